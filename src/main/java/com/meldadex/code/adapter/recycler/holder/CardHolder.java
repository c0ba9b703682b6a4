/*
 * Fills a card row with the expiry time and image of the first card in a CardParent, and opens a
 * CardDialog with that card's details when the row is tapped. Each bind replaces the row click
 * listener, so a recycled row never keeps the handler of its previous card.
 */
package com.meldadex.code.adapter.recycler.holder;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.meldadex.code.R;
import com.meldadex.code.activity.fragment.dialog.CardDialog;
import com.meldadex.code.entity.Card;
import com.meldadex.code.entity.CardParent;
import com.meldadex.code.util.image.ImageLoader;

public class CardHolder extends RecyclerView.ViewHolder {
    private final Context context;
    private final TextView expireText;
    private final ImageView cardImage;

    public CardHolder(View itemView) {
        super(itemView);
        context = itemView.getContext();
        cardImage = (ImageView) itemView.findViewById(R.id.card_img);
        expireText = (TextView) itemView.findViewById(R.id.card_time_tv);
    }

    public void bind(CardParent data) {
        // A missing or empty card list clears the row so it keeps no previous contents or click handler.
        if (data == null || data.cardChild == null || data.cardChild.cards == null || data.cardChild.cards.size() == 0) {
            expireText.setText(null);
            cardImage.setImageDrawable(null);
            itemView.setOnClickListener(null);
            return;
        }
        // Only index 0 is shown; any later cards in the list are ignored by this row.
        final Card card = data.cardChild.cards.get(0);
        if (card != null) {
            expireText.setText(card.expirationTime);
            ImageLoader.getInstance().displayImage(itemView.getContext(), card.cardImg, cardImage);
        }
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null first card opens nothing.
                if (card == null) {
                    return;
                }
                CardDialog dialog = CardDialog.newInstance(card.details);
                // The dialog is added only when the row's context is a FragmentActivity; with any
                // other context the tap does nothing. commitAllowingStateLoss lets the transaction
                // commit even after the activity has saved its state.
                if (context instanceof FragmentActivity) {
                    FragmentActivity fragmentActivity = (FragmentActivity) context;
                    fragmentActivity.getSupportFragmentManager().beginTransaction().add(dialog, "card").commitAllowingStateLoss();
                }
            }
        });
    }
}
