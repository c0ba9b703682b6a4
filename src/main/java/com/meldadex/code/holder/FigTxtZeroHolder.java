/*
 * Holder for a list row with no pictures; it adds only an inflate-or-reuse factory around the base
 * holder.
 */
package com.meldadex.code.holder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.meldadex.code.R;

public class FigTxtZeroHolder extends FigTxtViewHolder {

    /**
     * A recycled view must carry this holder as its tag.
     */
    public static FigTxtZeroHolder create(ViewGroup parent, View convertView) {
        if (convertView == null) {
            return new FigTxtZeroHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_fig_txt_zero, parent, false));
        } else {
            return (FigTxtZeroHolder) convertView.getTag();
        }
    }

    public FigTxtZeroHolder(View itemView) {
        super(itemView);
    }
}
