/*
 * Holds a catalog section title row. The constructor inflates the title layout, finds the label
 * and spacer, and tags the root so obtain can return this holder for a recycled view. Titles are
 * set from a string or a string resource.
 */
package com.meldadex.code.holder;

import android.support.annotation.StringRes;
import android.support.v4.widget.Space;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meldadex.code.R;

public class TitleHolder2 {

    public View rootView;
    TextView titleText;
    Space spacer;

    public View getView() {
        return rootView;
    }

    public static TitleHolder2 obtain(int position, View view, ViewGroup parent) {
        return view == null ?
                new TitleHolder2(position, parent) : (TitleHolder2) view.getTag();
    }

    public TitleHolder2(int position, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        rootView = inflater.inflate(R.layout.item_topic_catalog_title, parent, false);
        spacer = (Space) rootView.findViewById(R.id.item_catalog_space);
        titleText = (TextView) rootView.findViewById(R.id.item_catalog_title);

        // position is read only here, so the spacer shows only for a holder first created at
        // position 0, and a reused holder keeps that choice.
        if (position == 0){
            spacer.setVisibility(View.VISIBLE);
        } else {
            spacer.setVisibility(View.GONE);
        }

        rootView.setTag(this);
    }

    public void setTitle(String title) {
        titleText.setText(title);
    }

    public void setTitleRes(@StringRes int resId) {
        titleText.setText(resId);
    }

}
