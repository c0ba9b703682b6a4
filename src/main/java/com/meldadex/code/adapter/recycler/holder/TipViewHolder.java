/*
 * Shows a single tip string in a recycler row and resets the text to color_9 on every setTip call,
 * so a recycled row always shows the same color.
 */
package com.meldadex.code.adapter.recycler.holder;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.meldadex.code.R;

/**
 * 提示信息
 */

public class TipViewHolder extends BaseViewHolder {
    private final Context context;
    private TextView tipText;

    public TipViewHolder(View itemView, int viewType) {
        super(itemView, viewType);
        context = itemView.getContext();
        tipText = (TextView) itemView.findViewById(R.id.tip_tv);
    }

    public void setTip(String tip) {
        tipText.setTextColor(ContextCompat.getColor(context, R.color.color_9));
        tipText.setText(tip);
    }
}
