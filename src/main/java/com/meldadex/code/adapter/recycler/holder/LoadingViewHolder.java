/*
 * Fixed-height list row that wraps a LoadingView. bind either shows an empty-state image with text
 * or makes the row invisible.
 */
package com.meldadex.code.adapter.recycler.holder;

import android.support.annotation.DrawableRes;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.meldadex.code.R;
import com.meldadex.code.view.LoadingView;

public class LoadingViewHolder  extends RecyclerView.ViewHolder{
    private final LoadingView loadingView;

    public LoadingViewHolder(View itemView, int height) {
        super(itemView);
        // The item view itself must be a LoadingView, or this cast throws.
        loadingView = (LoadingView) itemView;
        // Full width and the given height, using AbsListView params.
        loadingView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        loadingView.setBackgroundColor(ContextCompat.getColor(itemView.getContext(), R.color.color_f4));
    }

    public void bind(@DrawableRes int imageRes, int textRes) {
        // An image resource of 0 makes the row invisible, so it still keeps its height. Any other
        // value shows the empty state with textRes.
        if (imageRes == 0) {
            loadingView.setVisibility(View.INVISIBLE);
        } else {
            loadingView.showEmptyState(imageRes, textRes);
        }

    }
}
