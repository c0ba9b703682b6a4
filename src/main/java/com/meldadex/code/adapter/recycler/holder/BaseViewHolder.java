/*
 * Base RecyclerView holder that keeps the view type it was created with, so adapters can read it
 * back later.
 */
package com.meldadex.code.adapter.recycler.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class BaseViewHolder extends RecyclerView.ViewHolder{
    private int viewType;

    public BaseViewHolder(View itemView, int viewType){
        super(itemView);
        this.viewType = viewType;
    }

    public int getViewType() {
        return viewType;
    }

}
