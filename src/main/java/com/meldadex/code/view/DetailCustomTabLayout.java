/*
 * Provides the same two-tab hot and new switch with a sliding indicator as the other tab layout,
 * using its own layout resource. The unselected-text colour defaults to color_5 and the travel
 * distance uses the pictureDetailDescriptionMargin margin. Setup inflates the views and reads the
 * same CustomTabLayout style attributes, then measures the travel distance once after the first
 * layout. Taps and selectTab both go through selectHot or selectNew, but only taps notify the
 * listener.
 */
package com.meldadex.code.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meldadex.code.R;
import com.meldadex.code.util.StringUtils;
import com.meldadex.code.util.ViewUtils;

/**
 * 最热和最新切换的自定义tab
 */

public class DetailCustomTabLayout extends RelativeLayout implements View.OnClickListener {

    private LinearLayout hotLayout, newLayout;
    private TextView hotTextView, newTextView;// 最热和最新字体
    private View dividerLine;//switch indicator
    private View paddingView;//最热最新间 空view 改变padding的时候使用
    private int selectedTextColor, normalTextColor;// 字体被选中颜色
    private int indicatorHeight;//indicator高度
    /**
     * 0 selects the hot tab and 1 selects the new tab. The default of 0 matches the hot layout
     * starting disabled.
     */
    private int selectedIndex; //选中tab
    private int hotTextWidth;//热的宽度
    /**
     * Zero until the first layout pass has run, so any animation before that point moves the
     * indicator nowhere.
     */
    private float indicatorMoveDistance;//tab indicator要移动到的位置
    private Context context;
    private LayoutInflater inflater = null;
    private OnTabSelectedListener tabSelectedListener;
    /**
     * Created on first use and reused afterwards, one per direction.
     */
    private ObjectAnimator backAnimator, forwardAnimator;

    public DetailCustomTabLayout(Context context) {
        this(context, null);
    }

    public DetailCustomTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * initView inflates through the inflater, so the inflater is assigned first.
     */
    public DetailCustomTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflater = LayoutInflater.from(context);
        initView(attrs);
    }

    private void initView(AttributeSet attrs) {
        this.context = getContext();
        // Attaching to this view lets the findViewById calls below find the inflated children.
        inflater.inflate(R.layout.layout_detail_cunstom_tab, this, true);
        hotTextView = (TextView) findViewById(R.id.custom_tab_hot_tv);
        newTextView = (TextView) findViewById(R.id.custom_tab_new_tv);
        dividerLine = findViewById(R.id.custom_tab_divider_line);
        hotLayout = (LinearLayout) findViewById(R.id.custom_tab_hot_layout);
        newLayout = (LinearLayout) findViewById(R.id.custom_tab_new_layout);
        paddingView = findViewById(R.id.view_padding);
        // A disabled tab receives no clicks, so tapping the current tab does nothing.
        hotLayout.setEnabled(false);
        hotLayout.setOnClickListener(this);
        newLayout.setOnClickListener(this);
        // The attribute set of the other tab layout is reused, so the same XML attributes
        // configure this one.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CustomTabLayout);
        normalTextColor = a.getResourceId(R.styleable.CustomTabLayout_normalTextColor, R.color.color_5);
        selectedTextColor = a.getResourceId(R.styleable.CustomTabLayout_customTabLayoutSelectedTextColor, R.color.common_text);
        int indicatorColor = a.getResourceId(R.styleable.CustomTabLayout_customTabLayoutIndicatorColor, R.color.common_tab_indicator);
        indicatorHeight = a.getDimensionPixelSize(R.styleable.CustomTabLayout_customTabLayoutIndicatorHeight, StringUtils.dpToPx(context, 3.0F));
        int hotTabTText = a.getResourceId(R.styleable.CustomTabLayout_hotTabTText, R.string.hotest);
        int newTabText = a.getResourceId(R.styleable.CustomTabLayout_newTabText, R.string.lastest_live);
        boolean showPaddingView =  a.getBoolean(R.styleable.CustomTabLayout_showPaddingView, false);
        a.recycle();

        dividerLine.setBackgroundResource(indicatorColor);
        hotTextView.setText(hotTabTText);
        newTextView.setText(newTabText);
        // The padding view stays gone unless showPaddingView is true.
        ViewUtils.setGone(!showPaddingView, paddingView);
        // 获得view后的监听
        ViewTreeObserver vto = hotTextView.getViewTreeObserver();
        // Widths are only known after layout, so the distance is measured in this callback.
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {//监听
            @Override
            public void onGlobalLayout() {
                hotTextWidth = hotTextView.getMeasuredWidth();
                int padding = context.getResources().getDimensionPixelSize(R.dimen.pictureDetailDescriptionMargin);
                // For example, hot text 100 px wide with a 16 px margin and a padding view
                // measuring 0 gives 100 + 32 + 0 = 132 px.
                indicatorMoveDistance = hotTextWidth + padding * 2 + paddingView.getMeasuredWidth();
                // This listener only stores the distance. It does not reposition an indicator that
                // was already moved to the new tab.
                ViewTreeObserver vto = hotTextView.getViewTreeObserver();
                // Unregistering makes the measurement run once.
                vto.removeGlobalOnLayoutListener(this);
            }
        });
    }

    public void setOnTabSelectedListener(OnTabSelectedListener listener) {
        this.tabSelectedListener = listener;
    }

    public interface OnTabSelectedListener {
        /**
         * Called when a tab is selected
         * @param selectedIdx index
         */
        void onTabSelected(int selectedIdx);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }


    @Override
    public void onClick(View view) {
        // Each case changes the selection first, so the listener reads the updated index.
        switch (view.getId()) {
            case R.id.custom_tab_hot_layout:
                selectHot();
                if (tabSelectedListener != null) {
                    tabSelectedListener.onTabSelected(selectedIndex);
                }
                break;
            case R.id.custom_tab_new_layout:
                selectNew();
                if (tabSelectedListener != null) {
                    tabSelectedListener.onTabSelected(selectedIndex);
                }
                break;
        }
    }

    private void animateIndicatorToNew() {
        if (forwardAnimator == null) {
            forwardAnimator = ObjectAnimator.ofFloat(dividerLine, "translationX", 0, indicatorMoveDistance);
            forwardAnimator.setRepeatCount(0);
            forwardAnimator.setDuration(500);
        }
        // The values are reset on every start so that a distance measured after creation is used.
        // The tween always begins at 0.
        forwardAnimator.setFloatValues(0, indicatorMoveDistance);
        forwardAnimator.start();
    }

    private void animateIndicatorToHot() {
        if (backAnimator == null) {
            backAnimator = ObjectAnimator.ofFloat(dividerLine, "translationX", indicatorMoveDistance, 0);
            backAnimator.setRepeatCount(0);
            backAnimator.setDuration(500);
        }
        // The tween always runs from the full distance back to 0, taking 500 ms.
        backAnimator.setFloatValues(indicatorMoveDistance, 0);
        backAnimator.start();
    }

    /**
     * Selects hot: it greys out the new tab's text, disables the hot layout and slides the
     * indicator back.
     */
    private void selectHot() {
        selectedIndex = 0;
        hotLayout.setEnabled(false);
        newLayout.setEnabled(true);
        hotTextView.setTextColor(ContextCompat.getColor(context, selectedTextColor));
        newTextView.setTextColor(ContextCompat.getColor(context, normalTextColor));
        animateIndicatorToHot();
    }

    /**
     * Selects new, mirroring selectHot.
     */
    private void selectNew() {
        selectedIndex = 1;
        hotLayout.setEnabled(true);
        newLayout.setEnabled(false);
        hotTextView.setTextColor(ContextCompat.getColor(context, normalTextColor));
        newTextView.setTextColor(ContextCompat.getColor(context, selectedTextColor));
        animateIndicatorToNew();
    }

    /**
     * For selection from code, with no listener call. Values other than 0 and 1 are ignored.
     */
    public void selectTab(int index) {
        switch (index) {
            case 0:
                selectHot();
                break;
            case 1:
                selectNew();
                break;
        }
    }

}
