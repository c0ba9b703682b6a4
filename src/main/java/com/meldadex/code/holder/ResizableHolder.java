package com.meldadex.code.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * Feed card holder that sizes its picture to the width and height computed for the waterfall
 * column, so the cell has its final size before the picture loads.
 */
public class ResizableHolder extends RecyclerView.ViewHolder {

    public ResizableHolder(View itemView) {
        super(itemView);
    }

    protected void resizeImage(ImageView view, int width, int height) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // Skips views without layout params and non-positive sizes, keeping their current size.
        if (params == null || width <= 0 || height <= 0) return;
        // Params are only re-applied when a size changed, avoiding a layout request on every bind.
        if (params.width != width || params.height != height) {
            params.width = width;
            params.height = height;
            view.setLayoutParams(params);
        }
    }
}
