/*
 * Placeholder row holder with no data type whose bind method leaves the inflated view untouched.
 */
package com.meldadex.code.adapter.recycler.holder;

import android.view.View;

import com.meldadex.code.adapter.recycler.base.BaseViewHolder;

/**
 * 空容器
 */
public class EmptyViewHolder3 extends BaseViewHolder<Void> {




    public EmptyViewHolder3(View itemView) {
        super(itemView);
    }

    /**
     * Binding does nothing, so whatever the layout inflated for this row is shown as it is.
     */
    public void bindEmpty(Void data) {

    }
}
