/*
 * A three-tab bar for a personal center page (indices 0, 1 and 2, shown by dynamicTv, wishTv and
 * weededTv) with a 26dp by 3dp indicator line. Selecting a tab recolors the labels, disables the
 * chosen tab's layout and resets the indicator's layout params. The resulting layout pass runs
 * onMeasure, which moves the indicator horizontally to center it under the selected label. Taps
 * notify an OnTabSelectedListener, while selectTab changes the tab without notifying it.
 */
package com.meldadex.code.view;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meldadex.code.R;
import com.meldadex.code.util.StringUtils;

/**
 * 个人主页Tab
 */

public class PersonalCenterTabLayout extends RelativeLayout implements View.OnClickListener {

    /**
     * Measured label widths, refreshed on every onMeasure and used to center the indicator.
     */
    private int dynamicWidth;
    private int weededWidth;
    private int wishWidth;

    /**
     * Indicator size in pixels, from 26dp and 3dp in initViews.
     */
    private int indicatorWidth;
    private int indicatorHeight;

    private RelativeLayout dynamicLayout;
    private RelativeLayout weededLayout;
    private RelativeLayout wishLayout;

    private TextView dynamicTv;
    private TextView wishTv;
    private TextView weededTv;

    private ImageView dividerLine;

    /**
     * Reused buffers for label screen positions, turned into x positions relative to the
     * indicator's parent.
     */
    private int[] wishLocation = new int[2];
    private int[] weededLocation = new int[2];

    /**
     * 0 for dynamic, 1 for wish, 2 for weeded; it decides where onMeasure puts the indicator.
     */
    private int currentTab = 0;

    private RelativeLayout.LayoutParams dynamicParams, indicatorParams;

    private LayoutInflater inflater;

    private OnTabSelectedListener listener;

    /**
     * Left inset that centers the indicator under a label: (labelWidth - indicatorWidth) / 2,
     * using integer division before widening to float.
     */
    float dynamicOffset = 0, wishOffset = 0, weededOffset = 0;

    public interface OnTabSelectedListener {
        void onTabSelected(int currentTab);
    }

    public void setOnTabSelectedListener(OnTabSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Label widths are available only after the parent measure, so the offsets are computed
        // here. For example, a 120px label with a 78px indicator (26dp at density 3) gives (120 -
        // 78) / 2 = 21.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        dynamicWidth = dynamicTv.getMeasuredWidth();
        wishWidth = wishTv.getMeasuredWidth();
        weededWidth = weededTv.getMeasuredWidth();
        dynamicOffset = (dynamicWidth - indicatorWidth) / 2;
        wishOffset = (wishWidth - indicatorWidth) / 2;
        weededOffset = (weededWidth - indicatorWidth) / 2;

        // Screen x is turned into x inside the indicator's parent by subtracting the parent's
        // own screen x.
        wishTv.getLocationOnScreen(wishLocation);
        weededTv.getLocationOnScreen(weededLocation);
        int[] parentLocation = new int[2];
        ((View) dividerLine.getParent()).getLocationOnScreen(parentLocation);
        wishLocation[0] -= parentLocation[0];
        weededLocation[0] -= parentLocation[0];

        switch (currentTab) {
            case 1:
                dividerLine.setX(wishLocation[0] + wishOffset);
                break;
            case 2:
                dividerLine.setX(weededLocation[0] + weededOffset);
                break;
            case 0:
                // For tab 0 the move is posted to run after the current pass and uses
                // dynamicTv.getX() instead of screen coordinates.
                dividerLine.post(new Runnable() {
                    @Override
                    public void run() {
                        dividerLine.setX(dynamicTv.getX() + dynamicOffset);
                    }
                });
                break;
        }
    }

    public PersonalCenterTabLayout(Context context) {
        super(context);
        inflater = LayoutInflater.from(context);
        initViews();
    }

    public PersonalCenterTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflater = LayoutInflater.from(context);
        initViews();
    }

    public PersonalCenterTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflater = LayoutInflater.from(context);
        initViews();
    }

    private void initViews() {
        inflater.inflate(R.layout.layout_personal_center_tab, this, true);
        bindViews();
        setBackgroundColor(ContextCompat.getColor(getContext(), R.color.white));

        // Pixel size depends on screen density, so it is resolved from the context at
        // construction.
        indicatorHeight = StringUtils.dpToPx(getContext(), 3);
        indicatorWidth = StringUtils.dpToPx(getContext(), 26);
    }

    private void bindViews() {
        dynamicLayout = (RelativeLayout) findViewById(R.id.personal_center_tab_dynamic_layout);
        weededLayout = (RelativeLayout) findViewById(R.id.personal_center_tab_weeded_layout);
        wishLayout = (RelativeLayout) findViewById(R.id.personal_center_tab_wish_layout);

        dynamicTv = (TextView) findViewById(R.id.personal_center_tab_dynamic_tv);
        wishTv = (TextView) findViewById(R.id.personal_center_tab_wish_tv);
        weededTv = (TextView) findViewById(R.id.personal_center_tab_weeded_tv);

        dividerLine = (ImageView) findViewById(R.id.divider_line);

        // Clicks are taken on the wrapping layouts rather than the labels; onClick switches on
        // these layout ids.
        dynamicLayout.setOnClickListener(this);
        weededLayout.setOnClickListener(this);
        wishLayout.setOnClickListener(this);
    }

    public void setTabTitles(String dynamicNumber, String selectNumber, String wantNumber, String weededNumber) {
        // The count breakdown is added only when selectNumber is not exactly "0"; null or any
        // other text takes the span branch.
        if ("0".equals(selectNumber)) {
            dynamicTv.setText(getResources().getString(R.string.dynamic) + " " + dynamicNumber);
        } else {
            String dynamicStr = getResources().getString(R.string.dynamic) + " " + dynamicNumber;
            String selectStr = "（" + getResources().getString(R.string.tips_view_select) + " " + selectNumber + "）";
            SpannableStringBuilder builder = new SpannableStringBuilder();
            builder.append(dynamicStr);
            builder.append(selectStr);
            // Shrinks only the appended parenthesized part: the span runs from the end of
            // dynamicStr to the end of the builder. For example, "5" and "2" produce the dynamic
            // label and 5, followed by a smaller "（…2）".
            builder.setSpan(new AbsoluteSizeSpan(getResources().getDimensionPixelSize(R.dimen.dimen12sp)), dynamicStr.length(), builder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

            dynamicTv.setText(builder);
        }
        wishTv.setText(getResources().getString(R.string.enshrine_new_name) + " " + wantNumber);
        weededTv.setText(getResources().getString(R.string.user_track) + " " + weededNumber);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.personal_center_tab_dynamic_layout:
                selectDynamic();
                // The listener gets currentTab after the select call has updated it.
                if (listener != null)
                    listener.onTabSelected(currentTab);
                break;
            case R.id.personal_center_tab_weeded_layout:
                selectWeeded();
                if (listener != null)
                    listener.onTabSelected(currentTab);
                break;
            case R.id.personal_center_tab_wish_layout:
                selectWish();
                if (listener != null)
                    listener.onTabSelected(currentTab);
                break;
        }
    }

    private void selectDynamic() {
        // Disabling the selected layout means tapping it again fires no click, so the listener is
        // not notified twice for the same tab.
        dynamicLayout.setEnabled(false);
        wishLayout.setEnabled(true);
        weededLayout.setEnabled(true);

        dynamicTv.setTextColor(ContextCompat.getColor(getContext(), R.color.common_text));
        wishTv.setTextColor(ContextCompat.getColor(getContext(), R.color.common_text_light));
        weededTv.setTextColor(ContextCompat.getColor(getContext(), R.color.common_text_light));
        currentTab = 0;
        // The dynamic tab keeps its own cached params, while wish and weeded share
        // indicatorParams. In each case setLayoutParams requests the layout that repositions the
        // indicator.
        if (dynamicParams == null) {
            dynamicParams = new RelativeLayout.LayoutParams(indicatorWidth, indicatorHeight);
            dynamicParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        }
        dividerLine.setLayoutParams(dynamicParams);
    }

    private void selectWish() {
        dynamicLayout.setEnabled(true);
        weededLayout.setEnabled(true);
        wishLayout.setEnabled(false);

        dynamicTv.setTextColor(ContextCompat.getColor(getContext(), R.color.common_text_light));
        weededTv.setTextColor(ContextCompat.getColor(getContext(), R.color.common_text_light));
        wishTv.setTextColor(ContextCompat.getColor(getContext(), R.color.common_text));

        currentTab = 1;

        if (indicatorParams == null) {
            indicatorParams = new RelativeLayout.LayoutParams(indicatorWidth, indicatorHeight);
            indicatorParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        }
        dividerLine.setLayoutParams(indicatorParams);
    }

    private void selectWeeded() {
        dynamicLayout.setEnabled(true);
        wishLayout.setEnabled(true);
        weededLayout.setEnabled(false);

        dynamicTv.setTextColor(ContextCompat.getColor(getContext(), R.color.common_text_light));
        wishTv.setTextColor(ContextCompat.getColor(getContext(), R.color.common_text_light));
        weededTv.setTextColor(ContextCompat.getColor(getContext(), R.color.common_text));

        currentTab = 2;

        if (indicatorParams == null) {
            indicatorParams = new RelativeLayout.LayoutParams(indicatorWidth, indicatorHeight);
            indicatorParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        }
        dividerLine.setLayoutParams(indicatorParams);
    }

    /**
     * Unlike a tap, this does not call the listener; indices outside 0..2 are ignored.
     */
    public synchronized void selectTab(int tab) {
        switch (tab) {
            case 0:
                selectDynamic();
                break;
            case 1:
                selectWish();
                break;
            case 2:
                selectWeeded();
                break;
        }
    }

    /**
     * The layout toggled depends on the current tab: on 0 it is the wish layout, on 1 the dynamic
     * layout, and on 2 the weeded layout itself.
     */
    public void setTabEnabled(boolean enabled) {
        if (currentTab == 0) {
            wishLayout.setEnabled(enabled);
        } else if (currentTab == 1) {
            dynamicLayout.setEnabled(enabled);
        } else if (currentTab == 2) {
            weededLayout.setEnabled(enabled);
        }
    }
}
