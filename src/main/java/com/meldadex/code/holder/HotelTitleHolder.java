package com.meldadex.code.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.meldadex.code.R;

/**
 * Section title row of the hotel page.
 */
public class HotelTitleHolder extends RecyclerView.ViewHolder {
    private final TextView titleText;

    public HotelTitleHolder(View itemView) {
        super(itemView);
        // The layout must contain a TextView with id tv_title, or setTitle throws a
        // NullPointerException.
        titleText = (TextView) itemView.findViewById(R.id.tv_title);
    }

    public void setTitle(String title) {
        titleText.setText(title);
    }
}
