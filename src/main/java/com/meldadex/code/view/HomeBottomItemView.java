/*
 * Shows one bottom-bar item with an icon, a label and a message count badge, inflated from a
 * layout. Icons come from drawable resources set by attributes with built-in fallbacks, optionally
 * replaced by remote images loaded from URLs; setChecked swaps between the normal and selected
 * versions and recolours the label from a colour state list. The checked flag is shared state, so
 * setIconUrls loads whichever URL matches the current state.
 */
package com.meldadex.code.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meldadex.code.R;
import com.meldadex.code.util.image.ImageLoader;

public class HomeBottomItemView extends RelativeLayout {

    TextView        text;
    ImageView       icon;
    TextView        messageNumber;
    ColorStateList  textColors;
    private boolean checked = false;
    private String normalIconUrl;
    private String selectedIconUrl;
    private int normalIconRes;
    private int selectedIconRes;

    public HomeBottomItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.item_home_bottom_bar, this, true);
        icon = (ImageView) findViewById(R.id.item_home_icon);
        text = (TextView) findViewById(R.id.item_home_text);
        messageNumber = (TextView) findViewById(R.id.item_home_message_number);

        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.BottomItemView);
        String labelText = a.getString(R.styleable.BottomItemView_labelText);
        // The fallback drawables apply when the attributes are absent.
        normalIconRes = a.getResourceId(R.styleable.BottomItemView_normalIconRes, R.drawable.homepage_icon_booking_normal);
        selectedIconRes = a.getResourceId(R.styleable.BottomItemView_selectedIconRes, R.drawable.homepage_icon_booking_pressed);
        icon.setImageResource(normalIconRes);
        text.setText(labelText);
        textColors = a.getColorStateList(R.styleable.BottomItemView_textColors);
        a.recycle();
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        if (checked) {
            // The resource is set first so the item shows an icon even when no URL is stored; a
            // stored URL then loads over it.
            icon.setImageResource(selectedIconRes);
            loadIcon(selectedIconUrl);
        } else {
            icon.setImageResource(normalIconRes);
            loadIcon(normalIconUrl);
        }
        if (textColors != null) {
            // The state set holds one state, state_checked when checked and state_enabled
            // otherwise; the first matching item of the list wins, and the second argument is
            // returned when none match.
            int[] stateSet = {
                    checked ? android.R.attr.state_checked : android.R.attr.state_enabled
            };
            int color = textColors.getColorForState(stateSet, R.color.sexColor);
            text.setTextColor(color);
        }
    }

    private void loadIcon(String iconUrl) {
        // Null or empty URLs are skipped, leaving the resource icon in place.
        if (TextUtils.isEmpty(iconUrl)) return;
        ImageLoader.getInstance().displayImage(icon.getContext(), iconUrl, icon);
    }

    public void setIconUrls(String normalUrl, String selectedUrl) {
        this.normalIconUrl = normalUrl;
        this.selectedIconUrl = selectedUrl;
        // Only the URL for the current state is loaded now; the other waits for the next
        // setChecked.
        if (checked) {
            loadIcon(selectedUrl);
        } else {
            loadIcon(normalUrl);
        }
    }

    public void setMessageNumber(int number) {
        // Zero or negative hides the badge; 7 shows "7" and 150 shows "99+".
        if (number <= 0) {
            messageNumber.setVisibility(View.GONE);
        } else {
            messageNumber.setVisibility(View.VISIBLE);
            String text = "";
            if (number > 99) {
                text = "99+";
            } else {
                text += number;
            }
            messageNumber.setText(text);
        }
    }

    public void setTextSize(float textSize) {
        if (text == null)
            return;
        text.setTextSize(textSize);
    }

    public void setTextViewText(String content) {
        if (text == null && TextUtils.isEmpty(content))
            return;
        text.setText(content);
    }
    
    /**
     * setMargins replaces all four margins, so top, right and bottom become 0; setting the params
     * again makes the badge lay out with the new margin.
     */
    public void setTipMessageTextMarginLeft(int margin){
        // 获取TextView的布局参数
    	RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) messageNumber.getLayoutParams();
        // 修改属性
    	layoutParams.setMargins(margin, 0, 0, 0);
        // 重新设置布局参数
    	messageNumber.setLayoutParams(layoutParams);
     }
}
