/*
 * Wraps an inflated follow-tip row: obtain makes a new row or reuses the holder found in a
 * recycled view's tag, and setTip sets the text shown.
 */
package com.meldadex.code.holder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meldadex.code.R;

public class NotLoginFollowTipHolder {

    TextView tipText;
    public View rootView;
    /**
     * Private, so rows are made only through obtain; the root view is tagged with the holder for
     * later reuse.
     */
    private NotLoginFollowTipHolder(ViewGroup parent) {
        rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_not_login_follow_tip, parent, false);
        tipText = (TextView) rootView.findViewById(R.id.tip_txt);
        rootView.setTag(this);
    }

    public static NotLoginFollowTipHolder obtain(ViewGroup parent, View convertView) {
        if (convertView == null) {
            return new NotLoginFollowTipHolder(parent);//no view to reuse, create a new one
        } else {
            return (NotLoginFollowTipHolder) convertView.getTag();//reuse the recycled view
        }
    }

    public void setTip(String tip) {
        tipText.setText(tip);
    }
}
