/*
 * Counter with a title, a number and plus/minus image buttons. Taps move contentNumber by one
 * within miniNumber..maxNumber, notify the optional listeners with the new value, and then redraw
 * through setContent. The enabled state of the buttons marks the bounds, but setContent re-enables
 * both whenever it shows a value. A button is therefore only disabled when it is tapped again at
 * its bound.
 */
package com.meldadex.code.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meldadex.code.R;
import com.meldadex.code.util.ViewUtils;

public class NumberSelectorTextView extends RelativeLayout implements
        View.OnClickListener {
    private TextView titleText, numberText;
    private ImageView addButton;
    private ImageView minusButton;

    /**
     * With the single-argument constructor maxNumber stays 0 until set. setContent then stores
     * values but never displays them.
     */
    private int contentNumber = 1;
    private int miniNumber = 1;
    private int maxNumber;

    /**
     * Only raising the maximum touches the add button. It does not disable add or clamp the
     * current value.
     */
    public void setMaxNum(int maxNum) {
        if (maxNum > maxNumber) {
            addButton.setEnabled(true);
        }
        maxNumber = maxNum;
    }

    public void setMaxNumber(int maxNumber) {
        // A maximum of 1 hides both buttons and returns without storing the maximum.
        if(maxNumber == 1){
            setAddMinusEnabled(true);
            return;
        }else {
            setAddMinusEnabled(false);
        }
        this.maxNumber  = maxNumber;

        // A value above the new maximum is reset to the minimum, not to the maximum. For example,
        // content 5 with a new max of 3 becomes miniNumber 1.
        if(contentNumber>maxNumber){
            setContent(miniNumber);
        }
        if(!addButton.isEnabled() && maxNumber>contentNumber){
            addButton.setEnabled(true);
        }else if(addButton.isEnabled() && maxNumber<=contentNumber){
            addButton.setEnabled(false);
        }
    }

    public void setMiniNumber(int miniNumber) {
        this.miniNumber  = miniNumber;
        // A value below the new minimum is raised to it.
        if(contentNumber<miniNumber){
            setContent(this.miniNumber);
        }

        if(!minusButton.isEnabled() && miniNumber<contentNumber){
            minusButton.setEnabled(true);
        }else if(minusButton.isEnabled() && miniNumber>=contentNumber){
            minusButton.setEnabled(false);
        }
    }

    public int getContentNumber() {
        return contentNumber;
    }

    /**
     * Stores the value only; the text and buttons are not updated.
     */
    public void setAmount(int number) {
        contentNumber = number;
    }

    public NumberSelectorTextView(Context context) {
        super(context);
        init();
    }

    public NumberSelectorTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
        // 自定义属性赋值
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs,
                R.styleable.NumberSelector);
        String titleText = typedArray.getString(R.styleable.NumberSelector_titleText);
        contentNumber = typedArray.getInt(R.styleable.NumberSelector_contentNumber, 1);
        // Attribute defaults are 1 for the content, 9 for the maximum and 1 for the minimum.
        maxNumber=typedArray.getInt(R.styleable.NumberSelector_maxNumber, 9);
        miniNumber=typedArray.getInt(R.styleable.NumberSelector_miniNumber, 1);
        setTitle(titleText);
        setContent(contentNumber);
        typedArray.recycle();

        // Minus is disabled at or below the minimum. Only when that fails is add checked against
        // the maximum.
        if (contentNumber <= miniNumber) {
            minusButton.setEnabled(false);
        } else if (contentNumber >= maxNumber) {
            addButton.setEnabled(false);
        }
    }

    /**
     * 初始化
     */
    private void init() {
        LayoutInflater.from(getContext()).inflate(
                R.layout.item_horizontal_number_select, this, true);
        titleText = (TextView) findViewById(R.id.item_numberSelector_txt_title);
        numberText = (TextView) findViewById(R.id.item_numberSelector_txt_number);
        addButton = (ImageView) findViewById(R.id.item_numberSelector_txt_add);
        minusButton = (ImageView) findViewById(R.id.item_numberSelector_txt_minus);
        addButton.setOnClickListener(this);
        minusButton.setOnClickListener(this);
    }

    public void setTitle(String title) {
        if (titleText != null && !TextUtils.isEmpty(title)) {
            titleText.setText(title);
        }
    }

    /**
     * The value is stored even when it is out of range or there is no text view; in that case
     * nothing is displayed. An in-range value is shown and both buttons are enabled.
     */
    public void setContent(int value) {
        contentNumber = value;
        if(numberText==null || value<miniNumber || value>maxNumber){
            return;
        }
        numberText.setText(value+"");
        if(!addButton.isEnabled()){
            addButton.setEnabled(true);
        }
        if(!minusButton.isEnabled()){
            minusButton.setEnabled(true);
        }
    }

    public void onClick(View view) {
        int valueInt;
        int id = view.getId();
        if (id == R.id.item_numberSelector_txt_minus) {
            // Listeners receive the new value before the text is updated by setContent.
            if (contentNumber > miniNumber) {
                contentNumber--;
                valueInt = contentNumber;

                if ((contentNumber) == (maxNumber - 1)) {
                    if(!addButton.isEnabled()){
                        addButton.setEnabled(true);
                    }
                }

                if(numberChangeListener != null){
                    numberChangeListener.onNumberChanged(this,contentNumber);
                }
                if(addMinusListener!=null){
                    addMinusListener.onMinus(contentNumber);
                }
                setContent(valueInt);
            } else {
                // A tap at the minimum only disables minus; no listener is called.
                minusButton.setEnabled(false);
            }

        } else if (id == R.id.item_numberSelector_txt_add) {
            if (contentNumber < maxNumber) {
                contentNumber++;// 内容自增1
                valueInt =contentNumber;
                if (contentNumber > miniNumber) {
                    if(!minusButton.isEnabled()){
                        minusButton.setEnabled(true);
                    }
                }
                if(numberChangeListener != null){
                    numberChangeListener.onNumberChanged(this,contentNumber);
                }
                if(addMinusListener!=null){
                    addMinusListener.onAdd(contentNumber);
                }
                setContent(valueInt);
            }else if(contentNumber==maxNumber){
                addButton.setEnabled(false);
                if(numberChangeListener!=null){
                    numberChangeListener.onMaxReached();
                }
            }

        }
    }

    public int getMaxNumber() {
        return maxNumber;
    }

    /**
     * 数值变化了的监听器
     */
    public interface NumberChangeListener {
        void onMaxReached();

        void onNumberChanged(View view, int value);
    }

    public interface AddMinusListener{
        void onAdd(int amount);
        void onMinus(int amount);
    }

    private NumberChangeListener numberChangeListener;
    private AddMinusListener addMinusListener;

    public void setNumberChangeListener(NumberChangeListener listener) {
        numberChangeListener = listener;
    }

    public void setNumberAddAndDisChangedListener(AddMinusListener listener) {
        addMinusListener = listener;
    }

    public int getAmount(){
        return contentNumber;
    }

    /**
     * Passing true hides both buttons and false shows them, since the flag goes straight to
     * setGone.
     */
    public void setAddMinusEnabled(boolean visible){
        ViewUtils.setGone(visible,addButton,minusButton);
    }
}
