/*
 * Holds one title TextView for a list row and sets its text.
 */
package com.meldadex.code.holder;

import android.view.View;
import android.widget.TextView;

import com.meldadex.code.R;
import com.meldadex.code.adapter.recycler.base.BaseViewHolder;

/**
 * 主标题
 */

public class TitleHolder extends BaseViewHolder<String> {

    private final TextView titleText;

    public TitleHolder(View itemView) {
        super(itemView);
        titleText = (TextView) findViewById(R.id.tvTitle);
    }

    public void setTitle(String title) {
        // Null is mapped to an empty string, so a recycled row never keeps its old title.
        titleText.setText(title == null ? "" : title);
    }
}
