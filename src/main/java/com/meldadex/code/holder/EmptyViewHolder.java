/*
 * Holds the prompt text and image of an empty-list row. init caches them and tags the parent with
 * this holder, and showNoMatchResult, which needs init first, swaps in the no-match message and
 * the no-data image.
 */
package com.meldadex.code.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.meldadex.code.R;

public class EmptyViewHolder {
    private TextView promptView;
    private ImageView emptyImage;

    public void init(View parent) {
        promptView = (TextView) parent.findViewById(R.id.one_prompt);
        emptyImage = (ImageView) parent.findViewById(R.id.meal_empty_img);
        parent.setTag(this);
    }

    public void showNoMatchResult(Context context) {
        promptView.setText(context.getResources().getString(R.string.no_match_result));
        emptyImage.setImageResource(R.drawable.no_data);
    }
}
