/*
 * A concrete grid pager whose cells are bound by EquityItemViewHolder. It extends the raw
 * BaseGridPager type, so data items reach the holder as Object and are cast there.
 */
package com.meldadex.code.widget.gridpager;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

/**
 * 描述：权益GridPager
 */

public class EquityGridPager extends BaseGridPager {

    @NonNull
    @Override
    protected GridItemViewHolder createViewHolder(View itemView) {
        return createEquityViewHolder(itemView);
    }

    public EquityGridPager(Context context) {
        super(context);
    }

    public EquityGridPager(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public EquityGridPager(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * A separate factory hook, so a subclass can return a different EquityItemViewHolder subclass
     * while createViewHolder stays unchanged.
     */
    @NonNull
    protected EquityItemViewHolder createEquityViewHolder(View itemView) {
        return new EquityItemViewHolder(itemView);
    }
}
