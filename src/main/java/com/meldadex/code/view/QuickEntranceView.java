/*
 * Shows a horizontal, non-focusable RecyclerView of entry items whose widths are computed once in
 * the constructor. The inputs are the screen width, the styled items-per-page count and the styled
 * spacing. setItems picks one of two precomputed widths by list size and hands the items, that
 * width and the chosen item layout to the adapter, so setLayoutId must be called before setItems
 * to take effect.
 */
package com.meldadex.code.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.meldadex.code.R;
import com.meldadex.code.adapter.DiscoveryConfigAdapter;
import com.meldadex.code.util.StringUtils;

import java.util.List;

/**
 * 快捷入口
 */
public class QuickEntranceView extends LinearLayout {

    /**
     * The default of 4 is overwritten in the constructor by the styled value, which also falls
     * back to 4.
     */
    private int itemsPerPage = 4;
    private final int itemSpacing;
    private final int itemWidth;
    private final int fixedItemWidth;

    private final DiscoveryConfigAdapter adapter;
    private final RecyclerView itemScroller;
    private final View contentView;

    private int layoutId;

    public QuickEntranceView(Context context) {
        this(context, null);
    }

    public QuickEntranceView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QuickEntranceView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.StyleQuickEntrance);
        itemsPerPage = typedArray.getInt(R.styleable.StyleQuickEntrance_itemsPerPage, 4);
        // The fallback of 24 is taken as raw pixels, not dp.
        itemSpacing = typedArray.getDimensionPixelOffset(R.styleable.StyleQuickEntrance_quickEntranceItemSpacing, 24);
        typedArray.recycle();

        // Half an extra slot is reserved so the next item peeks in at the edge. Example: a 1080 px
        // screen, 4 per page and 24 px spacing give 4.5 slots and (1080 - 108) / 4.5 = 216, so
        // itemWidth is 240 with the spacing folded in.
        float width =  itemsPerPage + 0.5f;
        float itemWidthFloat = (StringUtils.getScreenWidth(getContext()) - itemSpacing * width) / width;
        // This is always a quarter of the screen, whatever itemsPerPage is; on 1080 px it is 270.
        fixedItemWidth  = StringUtils.getScreenWidth(getContext()) / 4;
        itemWidth = (int) (itemWidthFloat + itemSpacing);

        setOrientation(HORIZONTAL);
        // Passing this view as root with attach set to true adds the layout as a child and returns
        // this view itself, so findViewById searches inside it.
        contentView = LayoutInflater.from(getContext()).inflate(R.layout.view_quick_entrance, this, true);

        itemScroller = (RecyclerView) contentView.findViewById(R.id.item_scroller);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        itemScroller.setHasFixedSize(true);
        itemScroller.setFocusable(false);
        itemScroller.setFocusableInTouchMode(false);
        itemScroller.setLayoutManager(layoutManager);


        adapter = new DiscoveryConfigAdapter(context);
        itemScroller.setAdapter(adapter);
    }

    public void setLayoutId(@LayoutRes int layoutId) {
        this.layoutId = layoutId;
    }

    /**
     * Lists that fit on one page use the fixed quarter-screen width and longer ones use the
     * peeking width. Each call replaces the adapter data and redraws every item.
     */
    public void setItems(List<?> items) {
        int width = itemWidth;
        if (items.size() <= itemsPerPage) {
            width = fixedItemWidth;
        }
        adapter.setData(items, width, layoutId);
        adapter.notifyDataSetChanged();
    }
}
