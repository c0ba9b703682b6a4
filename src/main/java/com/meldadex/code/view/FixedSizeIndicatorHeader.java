/*
 * Builds a row of text tabs from a string-array attribute, with a sliding indicator image placed
 * under the checked tab. The constructor reads the attributes, creates one tab per title, and
 * registers a one-shot global layout listener so the indicator can be placed once the tab
 * positions are known. A tap on a tab slides the indicator with a short translation animation,
 * moves the checked state, and reports the old and new index to the callback. Each tab's view id
 * equals its index, which is how clicks and findViewById map back to positions, and
 * currentPosition holds the index of the checked tab.
 */
package com.meldadex.code.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.meldadex.code.R;
import com.meldadex.code.callback.IndexChangeCallback;

public class FixedSizeIndicatorHeader extends FrameLayout implements View.OnClickListener,
        ViewTreeObserver.OnGlobalLayoutListener {
    private LinearLayout           tabContainer;
    private int                    tabPadding; // tab的间隔
    private boolean                centered;    // 居中
    private int                    currentPosition;
    private String[]               tabTitles;
    /**
     * Kept so a slide that is still running can be ended before a new one starts.
     */
    private ObjectAnimator         indicatorAnimator;
    private IndicatorImageView     indicator;
    /**
     * Despite its name, this holds the smallest text-bound width among the titles, set in addTab;
     * the indicator is sized to it and centred on each tab with it.
     */
    private int                    tabMaxWidth;
    private IndexChangeCallback tabChangeListener;

    public void setTabChangeListener(IndexChangeCallback tabChangeListener) {
        this.tabChangeListener = tabChangeListener;
    }

    public FixedSizeIndicatorHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FixedSizeIndicatorHeader);
        tabPadding = a.getDimensionPixelOffset(R.styleable.FixedSizeIndicatorHeader_tabPadding, 0);
        int textSize = a.getDimensionPixelSize(R.styleable.FixedSizeIndicatorHeader_fixedSizeIndicatorHeaderTextSize, 0);
        ColorStateList color = null;
        // -1 marks an absent attribute; both resource ids are checked against it below.
        int resColorId = a.getResourceId(R.styleable.FixedSizeIndicatorHeader_resColorId, -1);
        int resTextArrayId = a.getResourceId(R.styleable.FixedSizeIndicatorHeader_resTextArrayId, -1);
        if (resTextArrayId != -1) {
            tabTitles = getResources().getStringArray(resTextArrayId);
        }
        centered = a.getBoolean(R.styleable.FixedSizeIndicatorHeader_centered, false);
        a.recycle();

        LayoutInflater mInflater = LayoutInflater.from(context);
        mInflater.inflate(R.layout.view_fixed_size_lab, this, true);

        indicator = (IndicatorImageView) this.findViewById(R.id.view_fixed_size_indicator);
        tabContainer = (LinearLayout) this.findViewById(R.id.view_fixed_size_tabs);

        if (centered) {
            tabContainer.setGravity(Gravity.CENTER);
        }

        if (resColorId != -1) {
            color = android.support.v4.content.ContextCompat.getColorStateList(getContext(), resColorId);
        }
        if (tabTitles != null && tabTitles.length > 0) {

            // Tab left and right edges are zero until the first layout, so positioning waits for
            // it; onGlobalLayout removes the listener after one call.
            tabContainer.getViewTreeObserver().addOnGlobalLayoutListener(this);
            
            for (int index = 0; index < tabTitles.length; index++) {
                HomeTabIndicatorView tab = createTabView(color);
                tab.setTextSize(textSize);
                addTab(index, tab);
            }
            // Runs after the loop so the width is final before the indicator is sized.
            indicator.setWidth(tabMaxWidth);
        }
    }

    private void addTab(int index, HomeTabIndicatorView tab) {
        if (tabTitles == null || tab == null || index >= tabTitles.length) {
            return;
        }

        // currentPosition starts at 0, so the first tab is built checked.
        if (index == currentPosition) {
            tab.setChecked(true);
        }

        String title = tabTitles[index];
        tab.setText(title);
        
        Rect bounds = new Rect();
        Paint paint = tab.getPaint();
        paint.getTextBounds(title, 0, title.length(), bounds);
        
        // Keeps the minimum, with 0 treated as unset: titles measuring 48, 60 and 36 pixels give
        // 48, then 48, then 36.
        if (tabMaxWidth == 0) {
            tabMaxWidth = bounds.width();
        } else if (tabMaxWidth > bounds.width()) {
            tabMaxWidth = bounds.width();
        }

        // The id is the index; onClick and setCurrentPosition rely on this to find positions.
        tab.setId(index);
        tab.setOnClickListener(this);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // With zero padding the tabs share the width equally by weight; otherwise each keeps its
        // wrap width plus half the padding on each side, so neighbouring text sits tabPadding
        // apart.
        if (tabPadding == 0) {
            params.weight = 1;
        } else {
            tab.setPadding(tabPadding / 2, 0, tabPadding / 2, 0);
        }
        tabContainer.addView(tab, params);
    }

    /**
     * 创建一个tab view
     */
    public HomeTabIndicatorView createTabView(ColorStateList color) {
        HomeTabIndicatorView ret = new HomeTabIndicatorView(getContext());
        if (color != null) ret.setTextColor(color);
        return ret;
    }

    public void selectTab(int pos) {
        // The animation runs first, while currentPosition still holds the old index it starts
        // from.
        if (pos == currentPosition) return;
        animateIndicator(currentPosition, pos);
        setCurrentPosition(pos);
    }

    public void setCurrentPosition(int pos) {
        if (currentPosition == pos) return;
        // Looks up the tab by id, which is its index; a position with no tab leaves all state
        // unchanged.
        HomeTabIndicatorView tab = (HomeTabIndicatorView) findViewById(pos);
        if (tab == null) return;
        
        tab.setChecked(true);
        
        tab = (HomeTabIndicatorView) findViewById(currentPosition);
        if (tab != null) {
            tab.setChecked(false);
        }
        
        currentPosition = pos;
    }

    private void animateIndicator(int position, int newPosition) {
        if (tabTitles == null || tabTitles.length == 0) {
            return;
        }
        // Both positions must be existing child indexes of tabContainer, since getChildAt is used
        // without a bounds check.
        View v = tabContainer.getChildAt(position);
        // Centres the indicator on the tab: a tab spanning 100 to 300 with tabMaxWidth 40 gives
        // (100 + 300 - 40) / 2 = 180, so the indicator covers 180 to 220. The division is integer
        // division before the float conversion.
        float fromX = (v.getLeft() + v.getRight() - tabMaxWidth) / 2;

        v = tabContainer.getChildAt(newPosition);
        float toX = (v.getLeft() + v.getRight() - tabMaxWidth) / 2;
        // Compares against the indicator's layout left, not its current translationX.
        if (toX == indicator.getLeft()) {
            return;
        }

        // end() jumps the running slide to its final value so two animators never drive the same
        // property.
        if (indicatorAnimator != null && indicatorAnimator.isRunning()) {
            indicatorAnimator.end();
        }
        // The slide always restarts from the old tab's centred position, whatever translation the
        // indicator had.
        indicatorAnimator = ObjectAnimator.ofFloat(indicator, "translationX", fromX, toX);
        indicatorAnimator.setDuration(200);
        indicatorAnimator.start();
    }

    @Override
    public void onGlobalLayout() {
        // Removed first so placement happens once; sliding from tab 0 to currentPosition puts the
        // indicator under the checked tab after the first layout.
        tabContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        animateIndicator(0, currentPosition);
    }

    @Override
    public void onClick(View v) {
        // Tapping the checked tab does nothing and sends no callback.
        if (v.getId() == currentPosition) {
            return;
        }
        // Saved before selectTab overwrites currentPosition.
        int oldPosition = currentPosition;
        selectTab(v.getId());
        setCurrentPosition(v.getId());
        // getChildCount counts this header's own children from the inflated layout, not the tabs.
        if (tabChangeListener != null && getChildCount() > 0) {
            tabChangeListener.onIndexChanged(oldPosition, v.getId());
        }
    }
}
