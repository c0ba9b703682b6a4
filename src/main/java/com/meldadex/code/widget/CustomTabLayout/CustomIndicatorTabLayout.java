/*
 * Builds a TabLayout whose tabs are inflated views, each holding a title TextView and its own
 * indicator view, which replace the built-in indicator. Colors, indicator size, text size and the
 * match-text-width flag are read once from XML attributes in the constructor, then used by
 * createTabView and applyTabStyle. On each selection a listener walks every tab: the selected one
 * gets the selected color and a visible indicator, and the rest get the unselected color with the
 * indicator hidden. Tabs added through addTextTab are also kept in customViews, and the pager
 * listener relies on the order of that list.
 */
package com.meldadex.code.widget.CustomTabLayout;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meldadex.code.R;

import java.util.ArrayList;
import java.util.List;

public class CustomIndicatorTabLayout extends TabLayout {

    /**
     * 选中后的指示器颜色
     */
    private int indicatorColor;

    /**
     * 未选中时的字体颜色
     */
    private int unselectedTextColor;

    /**
     * 选中时的字体颜色
     */
    private int selectedTextColor;

    /**
     * 指示器固定高度
     */
    private int indicatorHeight;

    /**
     * 指示器固定宽度
     */
    private int indicatorWidth;

    /**
     * tab标题文字大小
     */
    private int textSize;

    /**
     * 标志器是否要和文字等宽
     */
    private boolean matchTextWidth;

    /**
     * 文字的边界，用来计算宽和高
     * 和{@link TextPaint#getTextBounds(String, int, int, Rect)}方法一起使用
     */
    private Rect textBounds = new Rect();

    /**
     * 保存自定义的选项卡View
     */
    private List<View> customViews = new ArrayList<>();


    public CustomIndicatorTabLayout(Context context) {
        this(context, null);
    }

    public CustomIndicatorTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * All three constructors end here, so each instance reads its attributes and registers the
     * selection listener once.
     */
    public CustomIndicatorTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
        setupSelectionListener();
    }

    private void setupSelectionListener() {
        this.addOnTabSelectedListener(new OnTabSelectedListener() {
            @Override
            public void onTabSelected(Tab tab) {
                // Tab views are looked up by position on every selection. The loop returns, rather
                // than skipping, at the first position with no tab or no custom view, so later
                // tabs keep their previous style.
                for (int i = 0; i < getTabCount(); i++) {
                    Tab t = getTabAt(i);

                    if (t == null) {
                        return;
                    }

                    View view = t.getCustomView();

                    if (view == null) {
                        return;
                    }

                    // Both ids are expected in every custom view, since the results are
                    // dereferenced without a null check.
                    TextView textView = view.findViewById(R.id.tab_item_text);

                    View underline = view.findViewById(R.id.tab_item_indicator);

                    // The position comparison picks the selected tab; e.g. selecting position 2 of
                    // four tabs styles index 2 and resets 0, 1 and 3.
                    if (i == tab.getPosition()) {
                        applyTabStyle(textView, underline);
                    } else { // 未选中
                        textView.setTextColor(unselectedTextColor);
                        // 隐藏没有选中的控件
                        underline.setVisibility(View.INVISIBLE);

                    }

                }
            }

            @Override
            public void onTabUnselected(Tab tab) {

            }

            @Override
            public void onTabReselected(Tab tab) {

            }
        });
        // 它描述了所选中tab的指示器高度
        // 设置为0，这样我们就可以自己控制指示器的高度了
        setSelectedTabIndicatorHeight(0);
    }


    /**
     * Styles one tab as selected: selected text color and an indicator filled with indicatorColor.
     * When matchTextWidth is set, the indicator is also resized to the measured text width. The
     * indicator is made visible last, once its size is final.
     */
    private void applyTabStyle(TextView textView, View underline) {
        // 改变字体的颜色
        textView.setTextColor(selectedTextColor);

        underline.setBackgroundColor(indicatorColor);

        // 当自定义的tab的宽度和文字等宽
        if (matchTextWidth) {
            CharSequence textChar = textView.getText();

            if (textChar != null) {
                String text = textChar.toString();

                int textLen = textChar.length();

                // getTextBounds measures the drawn glyph box of the whole title with the
                // TextView's paint. A title whose glyphs span 84px gives an 84px indicator,
                // whatever the TextView's own width.
                textView.getPaint().getTextBounds(text, 0, textLen, textBounds);

                // The cast requires the indicator's parent in the tab layout to be a LinearLayout;
                // any other parent type throws ClassCastException here.
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) underline.getLayoutParams();

                // 滚动条、指示器的宽度
                params.width = textBounds.width();

                underline.setLayoutParams(params);
            }
        }

        // 显示选中控件
        underline.setVisibility(VISIBLE);
    }

    /**
     * 读取属性，初始化控件的属性
     *
     * @param context
     * @param attrs
     */
    private void readAttributes(Context context, AttributeSet attrs) {
        // Each value falls back to a resource or fixed default when the attribute is absent. The
        // TypedArray is recycled once all values are read.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CustomIndicatorTabLayout);

        indicatorColor = typedArray.getColor(R.styleable.CustomIndicatorTabLayout_indicatorColor,
                context.getResources().getColor(R.color.common_tab_indicator));

        unselectedTextColor = typedArray.getColor(R.styleable.CustomIndicatorTabLayout_unselectedTextColor,
                context.getResources().getColor(R.color.color_9));

        selectedTextColor = typedArray.getColor(R.styleable.CustomIndicatorTabLayout_selectedTextColor,
                context.getResources().getColor(R.color.common_text));

        // Defaults: 1px height, and 14sp for text size.
        indicatorHeight = typedArray.getDimensionPixelSize(R.styleable.CustomIndicatorTabLayout_indicatorHeight,
                1);

        // A width of 0 (the default) means no fixed indicator size; createTabView then leaves the
        // inflated layout's indicator width and height untouched.
        indicatorWidth = typedArray.getDimensionPixelSize(R.styleable.CustomIndicatorTabLayout_indicatorWidth,
                0);

        // The 14sp default is converted to pixels with the display metrics, e.g. 42px at a scale
        // of 3. createTabView applies textSize in pixel units, so the stored value must already be
        // in pixels.
        textSize = typedArray.getDimensionPixelSize(R.styleable.CustomIndicatorTabLayout_textSize,
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14,
                        context.getResources().getDisplayMetrics()));

        // Defaults to true, so unless disabled in XML the indicator follows the text width and
        // indicatorWidth is never applied as a width.
        matchTextWidth = typedArray.getBoolean(R.styleable.CustomIndicatorTabLayout_matchTextWidth,
                true);

        typedArray.recycle();
    }

    /**
     * 添加文本标题选项卡方法
     *
     * @param name 待添加的标题名称
     */
    public void addTextTab(String name) {
        // step1. 创建一个带有文本标题和指示器的Tab
        View view = createTabView(name);

        // The view is stored before the tab is added. This keeps customViews indexes aligned with
        // tab positions, as long as tabs are only added through this method; ViewPagerSyncListener
        // compares those indexes with tab positions.
        customViews.add(view);

        // step2. 创建一个选项卡，将view设置进去
        Tab tab = newTab().setCustomView(view);

        // step3. 添加选项卡到该控件中
        addTab(tab);
    }

    /**
     * 返回添加的选项卡集合
     *
     * @return customViews
     */
    public List<View> getCustomViewList() {
        // Returns the field itself, not a copy, so changes made through it alter the list
        // ViewPagerSyncListener walks.
        return customViews;
    }


    /**
     * 创建一个带有文本标题和指示器的Tab
     *
     * @param name 标题名称
     * @return 选项卡标题view
     */
    private View createTabView(String name) {
        // Inflated with this layout as parent but not attached, so the root gets layout params
        // from this parent; TabLayout attaches the view when the tab is added.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.item_tab_layout_custom_item, this, false);

        TextView textView = (TextView) view.findViewById(R.id.tab_item_text);

        // Sizes are only overridden when a fixed width is configured. In that case the height is
        // always applied, while the width is left for applyTabStyle when matchTextWidth is set.
        if (indicatorWidth > 0) {
            View underline = view.findViewById(R.id.tab_item_indicator);

            ViewGroup.LayoutParams params = underline.getLayoutParams();

            if (!matchTextWidth) {
                // 设置指示器的宽度
                params.width = indicatorWidth;
            }

            // 设置指示器的高度
            params.height = indicatorHeight;

            underline.setLayoutParams(params);
        }

        // 设置控件的字体
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

        // 设置控件上的文字
        textView.setText(name);

        return view;
    }

    @Override
    public void setupWithViewPager(@Nullable ViewPager viewPager) {
        // Does not call the superclass version; it only registers a listener, so tab selection
        // moves the pager and restyles the tabs. With a null pager, only the restyling happens.
        addOnTabSelectedListener(new ViewPagerSyncListener(viewPager, this));
    }

    /**
     * Inner class so it can call the enclosing layout's applyTabStyle. It repeats the constructor
     * listener's restyling, but walks the stored customViews list instead of the tabs.
     */
    public class ViewPagerSyncListener implements OnTabSelectedListener {
        private final ViewPager viewPager;
        private final CustomIndicatorTabLayout tabLayout;

        public ViewPagerSyncListener(ViewPager viewPager, CustomIndicatorTabLayout tabLayout) {
            this.viewPager = viewPager;
            this.tabLayout = tabLayout;
        }

        @Override
        public void onTabSelected(Tab tab) {
            if (viewPager != null) {
                // Assumes tab positions and pager pages share one order, e.g. tab 1 shows page 1.
                viewPager.setCurrentItem(tab.getPosition());
            }

            List<View> tabViews = tabLayout.getCustomViewList();

            // With no stored views, e.g. when tabs were not added through addTextTab, only the
            // pager move happens.
            if (tabViews == null || tabViews.size() == 0) {
                return;
            }

            for (int i = 0; i < tabViews.size(); i++) {
                View tabView = tabViews.get(i);

                if (tabView == null) {
                    return;
                }

                TextView textView = tabView.findViewById(R.id.tab_item_text);

                View underline = tabView.findViewById(R.id.tab_item_indicator);

                if (i == tab.getPosition()) {
                    // applyTabStyle belongs to the enclosing instance, while the unselected color
                    // is read from tabLayout; both are the same layout when the listener is built
                    // by setupWithViewPager.
                    applyTabStyle(textView, underline);
                } else {// 未选中
                    textView.setTextColor(tabLayout.unselectedTextColor);

                    // 隐藏没有选中的控件
                    underline.setVisibility(View.INVISIBLE);
                }
            }
        }

        @Override
        public void onTabUnselected(Tab tab) {

        }

        @Override
        public void onTabReselected(Tab tab) {

        }
    }

}
