/*
 * Holds a single title text view and shows the given string in it, with null shown as empty text.
 */
package com.meldadex.code.adapter.recycler.holder;

import android.view.View;
import android.widget.TextView;

import com.meldadex.code.R;
import com.meldadex.code.adapter.recycler.base.BaseViewHolder;

public class TitleHolder extends BaseViewHolder<String> {

    private final TextView titleView;


    public TitleHolder(View itemView) {
        super(itemView);
        titleView = (TextView) itemView.findViewById(R.id.tv_title);
    }


    public void bindTitle(String title) {
        titleView.setText(title == null ? "" : title);
    }
}
