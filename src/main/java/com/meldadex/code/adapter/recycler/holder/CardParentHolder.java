/*
 * Draws the header row of a card group and lets a tap expand or collapse its children. The
 * expanded state lives in the CardParent itself: bind reads isExpand to set the arrow, and the
 * click handler flips it before telling CardListCallback which rows to insert or remove.
 */
package com.meldadex.code.adapter.recycler.holder;

import android.annotation.TargetApi;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.meldadex.code.R;
import com.meldadex.code.callback.CardListCallback;
import com.meldadex.code.entity.CardParent;

public class CardParentHolder extends RecyclerView.ViewHolder {
    private final View itemView;
    private final TextView titleText;
    private final ImageView arrowImage;

    public CardParentHolder(View itemView) {
        super(itemView);
        this.itemView = itemView;
        titleText = (TextView) itemView.findViewById(R.id.title_tv);
        arrowImage = (ImageView) itemView.findViewById(R.id.expand_img);
    }

    public void bind(CardParent data, CardListCallback callback, int position) {
        // Type 3 headers show the bare title with no arrow and ignore taps. Other types show the
        // child count, e.g. title "Gold" with childNum 4 gives "Gold (4)", with the arrow at 90
        // degrees when expanded and 0 when collapsed.
        if (data.type == 3) {
            titleText.setText(data.title);
            arrowImage.setVisibility(View.GONE);
        } else {
            titleText.setText(data.title + " (" + data.childNum + ")");
            arrowImage.setVisibility(View.VISIBLE);
            if (data.isExpand) {
                arrowImage.setRotation(90f);
            } else {
                arrowImage.setRotation(0f);
            }
        }
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (data.type == 3) {
                    return;
                }
                // Groups with no children, or rows bound without a callback, ignore taps.
                // Collapsing passes childRowNum with the position, expanding passes the children
                // list; in both cases position is the one given at bind time.
                if (data.childNum > 0 && callback != null) {
                    if (data.isExpand) {
                        data.isExpand = false;
                        rotateArrow(90f, 0f);
                        callback.onPositionChanged(position, data.childRowNum);
                    } else {
                        data.isExpand = true;
                        rotateArrow(0f, 90f);
                        callback.onCardsLoaded(data.children, position);
                    }
                }
            }
        });
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void rotateArrow(float fromDegree, float toDegree) {
    }
}
