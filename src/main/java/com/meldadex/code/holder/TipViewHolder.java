/*
 * Holds one text view for a tip message, and setTip replaces its text each time it is called.
 */
package com.meldadex.code.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.meldadex.code.R;

public class TipViewHolder extends RecyclerView.ViewHolder {
    TextView tipText;

    public TipViewHolder(View itemView) {
        super(itemView);
        tipText = itemView.findViewById(R.id.tip_txt);
    }

    public void setTip(String tip){
        tipText.setText(tip);
    }
}
