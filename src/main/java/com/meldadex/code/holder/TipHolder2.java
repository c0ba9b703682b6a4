/*
 * Holds the tip label of a list row; bindView finds the label and tags the view with this holder,
 * and must run before setTipText.
 */
package com.meldadex.code.holder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.meldadex.code.R;

public class TipHolder2 {

    TextView tipText;

    public void bindView(View view) {
        tipText = (TextView) view.findViewById(R.id.tip_txt);
        view.setTag(this);
    }

    public void setTipText(Context context, String tip) {
        tipText.setText(tip);
    }
}
