/*
 * Lays out two cards side by side in one row, each with its expiry time and image, and opens a
 * CardDialog with a card's details when its half is tapped. The constructor sizes both halves once
 * from the screen width. bind fills the left half from the first card and the right half from the
 * second, and hides the right half when there is only one card.
 */
package com.meldadex.code.adapter.recycler.holder;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meldadex.code.R;
import com.meldadex.code.activity.fragment.dialog.CardDialog;
import com.meldadex.code.entity.Card;
import com.meldadex.code.entity.CardParent;
import com.meldadex.code.util.StringUtils;
import com.meldadex.code.util.image.ImageLoader;

import java.util.List;

public class DoubleCardHolder extends RecyclerView.ViewHolder {
    private final Context context;
    private final TextView leftTimeText;
    private final TextView rightTimeText;
    private final ImageView leftImage;
    private final ImageView rightImage;
    private final RelativeLayout leftLayout;
    private final RelativeLayout rightLayout;

    public DoubleCardHolder(View itemView) {
        super(itemView);
        context = itemView.getContext();
        leftLayout = (RelativeLayout) itemView.findViewById(R.id.left_layout);
        leftImage = (ImageView) itemView.findViewById(R.id.left_img);
        leftTimeText = (TextView) itemView.findViewById(R.id.left_card_time_tv);

        rightLayout = (RelativeLayout) itemView.findViewById(R.id.right_layout);
        rightImage = (ImageView) itemView.findViewById(R.id.right_img);
        rightTimeText = (TextView) itemView.findViewById(R.id.right_card_time_tv);

        // Each half gets half of the screen width left after a 75dp allowance, and its height
        // keeps a 150:93 ratio. For example, a 1080px screen at density 3 gives (1080 - 225) / 2 =
        // 427px wide and 427 * 93 / 150 = 264px high; multiplying before dividing leaves the
        // integer rounding to the last step.
        int measureWidth = (StringUtils.getScreenWidth(context) - StringUtils.dpToPx(context, 75)) / 2;

        ViewGroup.LayoutParams leftParams = leftLayout.getLayoutParams();
        ViewGroup.LayoutParams rightParams = rightLayout.getLayoutParams();

        leftParams.width = measureWidth;
        leftParams.height = measureWidth * 93 / 150;
        leftLayout.setLayoutParams(leftParams);

        rightParams.width = measureWidth;
        rightParams.height = measureWidth * 93 / 150;
        rightLayout.setLayoutParams(rightParams);
    }

    public void bind(CardParent data) {
        // A null parent, a null child or an empty card list returns at once and leaves the views
        // as the last bind set them.
        if (data == null || data.cardChild == null
                || data.cardChild.cards.size() == 0) {
            return;
        }

        final List<Card> cards = data.cardChild.cards;
        int size = cards.size();
        final Card cardOne = cards.get(0);
        leftTimeText.setText(cardOne.expirationTime);
        ImageLoader.getInstance().displayImage(itemView.getContext(), cardOne.cardImg, leftImage);
        leftLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CardDialog dialog = CardDialog.newInstance(cardOne.details);
                if (context instanceof FragmentActivity) {
                    FragmentActivity fragmentActivity = (FragmentActivity) context;
                    fragmentActivity.getSupportFragmentManager().beginTransaction().add(dialog, "cardOne").commitAllowingStateLoss();
                }
            }
        });

        // INVISIBLE rather than GONE keeps the right half's space, so a single card keeps the same
        // size and position as in a full row. The early return leaves the right half's text, image
        // and listener as they were.
        if (size == 1) {
            rightLayout.setVisibility(View.INVISIBLE);
            return;
        } else {
            rightLayout.setVisibility(View.VISIBLE);
        }

        // Only the first two cards are shown; any further entries in the list are ignored.
        final Card cardTwo = cards.get(1);
        rightTimeText.setText(cardTwo.expirationTime);
        ImageLoader.getInstance().displayImage(itemView.getContext(), cardTwo.cardImg, rightImage);

        rightLayout.setVisibility(View.VISIBLE);
        rightLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CardDialog dialog = CardDialog.newInstance(cardTwo.details);
                if (context instanceof FragmentActivity) {
                    FragmentActivity fragmentActivity = (FragmentActivity) context;
                    fragmentActivity.getSupportFragmentManager().beginTransaction().add(dialog, "cardTwo").commitAllowingStateLoss();
                }
            }
        });
    }
}
