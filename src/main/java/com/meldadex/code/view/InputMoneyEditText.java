/*
 * A compound money-entry widget with a title, an edit field and a unit label that removes any
 * just-typed character which breaks the amount format. onTextChanged records where the latest
 * insertion ended. afterTextChanged then switches the text size and unit label by whether the
 * field is empty, deletes one character when isValidMoney fails, and notifies the listener.
 * getInputMoneyInt turns the text into hundredths.
 */
package com.meldadex.code.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meldadex.code.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class InputMoneyEditText extends RelativeLayout implements TextWatcher {

    private TextView titleTxt;
    private TextView yuanTxt;
    private EditText moneyEdit;
    private OnInputClickListener clickListener;

    /**
     * These three values come only from XML attributes; the one-argument constructor leaves them
     * false and 0.
     */
    private boolean showUnit;
    private int layoutHeight;
    private int smallTextSize;
    /**
     * The text size that is restored whenever the field becomes empty.
     */
    private int defaultTextSize = getResources().getDimensionPixelSize(R.dimen.dimen13sp);
    /**
     * Keeps the small size and visible unit label from being reapplied on every keystroke; it is
     * reset only when the text empties.
     */
    private boolean smallTextApplied = false;
    /**
     * Written by onTextChanged, which runs before afterTextChanged reads it.
     */
    private int lastInputEnd = 0;
    private String title;

    public InputMoneyEditText(Context context) {
        super(context);
        initView(context);
    }

    public InputMoneyEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The attributes are read before initView, because initView already uses showUnit,
        // layoutHeight and title.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.inputmoney);
        showUnit = ta.getBoolean(R.styleable.inputmoney_showUnit, false);
        layoutHeight = ta.getDimensionPixelSize(R.styleable.inputmoney_layoutHeight, 0);
        smallTextSize = ta.getDimensionPixelSize(R.styleable.inputmoney_smallTextSize, 0);
        title = ta.getString(R.styleable.inputmoney_inputmoneyTitle);
        ta.recycle();
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.layout_input_money, this, true);
        titleTxt = view.findViewById(R.id.title_txt);
        moneyEdit = view.findViewById(R.id.money_txt);
        yuanTxt = view.findViewById(R.id.yuan_txt);
        // With attachToRoot true, inflate returns this widget, so these params become its own
        // layout params; the height is 0 when the layoutHeight attribute is absent.
        LayoutParams param = new LayoutParams(LayoutParams.MATCH_PARENT, layoutHeight);
        moneyEdit.addTextChangedListener(this);
        if (showUnit) {
            yuanTxt.setVisibility(VISIBLE);
        }
        titleTxt.setText(title);
        view.setLayoutParams(param);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // start + count is the offset just past the inserted text; for a pure deletion count is 0,
        // so it becomes the deletion point.
        lastInputEnd = start + count;
    }

    @Override
    public void afterTextChanged(Editable editable) {
        String moneyStr = editable.toString();
        if (TextUtils.isEmpty(moneyStr)) {
            moneyEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultTextSize);
            yuanTxt.setVisibility(GONE);
            smallTextApplied = false;
        } else if (smallTextSize != 0 && !smallTextApplied) {
            yuanTxt.setVisibility(VISIBLE);
            moneyEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, smallTextSize);
            smallTextApplied = true;
        }

        if (!TextUtils.isEmpty(moneyStr)) {
            // Only the last inserted character is removed, so a paste that breaks the format loses only its
            // final character; the delete re-enters this method and is checked again.
            int at = lastInputEnd > 0 ? lastInputEnd - 1 : editable.length() - 1;
            if(!isValidMoney(moneyStr)){
                //不是金额时，删除最后输入的字符
                editable.delete(at, at + 1);
            }
        }

        // Runs on every change, including the re-entry caused by the delete above and calls to
        // setInputMoney or clearInput.
        if (clickListener != null) {
            clickListener.onInputClick();
        }
    }

    public void setOnInputClickListener(OnInputClickListener listener) {
        clickListener = listener;
    }

    public String getInputMoney() {
        return moneyEdit.getText().toString();
    }

    /**
     * Example: "12.5" gives 12.5 × 100 = 1250. Empty text gives 0. "5." parses to 5.0 and gives
     * 500.
     */
    public int getInputMoneyInt() {
        String moneyStr = moneyEdit.getText().toString();
        float money = 0;
        if (!TextUtils.isEmpty(moneyStr)) {
            money = Float.valueOf(moneyStr);
        }
        return Math.round(money * 100);
    }

    /**
     * Null or empty input is ignored, so clearing the field has to go through clearInput.
     */
    public void setInputMoney(String money) {
        if (TextUtils.isEmpty(money)) {
            return;
        }
        moneyEdit.setText(money);
    }

    public void clearInput() {
        moneyEdit.setText("");
    }

    /**
     * 金额验证
     * 可以入数字、小数点后面保留两位
     */
    public boolean isValidMoney(String money) {
        // Because ^ anchors each alternative at the start, the group matches only once: either "0"
        // alone, or a digit from 1 to 9 followed by up to four digits. An optional "." with up to
        // two digits may follow. So "12345.67" and "5." match, while "123456", "01", ".5" and
        // "1.234" do not.
        String REGEX_MONEY = "((^0{1})|(^([1-9])([0-9]{0,4})))+([.][0-9]{0,2})?$";//金额格式
        Pattern pattern = Pattern.compile(REGEX_MONEY);
        Matcher matcher = pattern.matcher(money);
        return matcher.matches();
    }

    public interface OnInputClickListener {
        void onInputClick();
    }
}
