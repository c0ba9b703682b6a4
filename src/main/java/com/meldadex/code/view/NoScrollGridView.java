/*
 * GridView that measures itself to the full height of its content instead of scrolling. It can
 * also mark one child as selected by swapping background resources between the old and new child.
 */
package com.meldadex.code.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

/**
 * GridView不能滚动，高度按全部内容展开
 */

public class NoScrollGridView extends GridView {

    public NoScrollGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A measure spec keeps its mode in the top two bits, so the size is shifted right by two
        // to fit. AT_MOST with this size lets every row be measured.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

    /**
     * -1 means nothing is selected. setChecked changes no background until both background fields
     * hold positive resource ids.
     */
    private int selectedIndex = -1;
    private int checkedBackground = -1;
    private int normalBackground = -1;

    /**
     * index is a child index among the laid-out children. An index with no child leaves
     * selectedIndex unchanged, although the old child has already been reset.
     */
    public void setChecked(int index){
        if(selectedIndex>-1 && normalBackground>0){
            View selectedView = this.getChildAt(selectedIndex);
            if(selectedView!=null){
                selectedView.setBackgroundResource(normalBackground);
            }
        }
        if(index>-1 && checkedBackground>0){
            View selectedView = this.getChildAt(index);
            if(selectedView!=null){
                selectedView.setBackgroundResource(checkedBackground);
                selectedIndex = index;
            }
        }
    }
}
