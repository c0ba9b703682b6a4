/*
 * Shows a list of card rows, and each item's mode picks the layout: 0 for a parent row, 1 for a
 * large child card, 2 for a double child card. Parent holders get dataListener, through which they
 * insert loaded child cards below themselves or remove them again. After either change the adapter
 * asks the registered OnLoadMoreListener for more data at a given position.
 */
package com.meldadex.code.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.meldadex.code.R;
import com.meldadex.code.adapter.recycler.holder.CardHolder;
import com.meldadex.code.adapter.recycler.holder.CardParentHolder;
import com.meldadex.code.adapter.recycler.holder.DoubleCardHolder;
import com.meldadex.code.base.BaseRecyclerAdapter;
import com.meldadex.code.callback.CardListCallback;
import com.meldadex.code.entity.CardParent;

import java.util.List;

public class CardParentAdapter extends BaseRecyclerAdapter<CardParent, RecyclerView.ViewHolder> {

    public CardParentAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view type is the item's mode as returned by getItemViewType, and a mode other than
        // 0, 1 or 2 gets no holder.
        switch (viewType) {
            case 1:
                return new CardHolder(inflater.inflate(R.layout.item_cards_big_child, parent, false));
            case 2:
                return new DoubleCardHolder(inflater.inflate(R.layout.item_cards_child, parent, false));
            case 0:
                return new CardParentHolder(inflater.inflate(R.layout.item_cards_parent, parent, false));
            default:
                return null;
        }
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).mode;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof CardParentHolder) {
            ((CardParentHolder) holder).bind(items.get(position), dataListener, position);
        } else if (holder instanceof DoubleCardHolder) {
            ((DoubleCardHolder) holder).bind(items.get(position));
        } else if (holder instanceof CardHolder) {
            ((CardHolder) holder).bind(items.get(position));
        }
    }

    /**
     * Shared by every parent row, and the position it receives is the one that row was bound with
     * in onBindViewHolder.
     */
    private CardListCallback dataListener = new CardListCallback() {
        @Override
        public void onCardsLoaded(List<CardParent> cards, int position) {
            if (cards == null || cards.size() == 0) return;
            for (CardParent card : cards) {
                // Cards go in one after another directly below the parent: a parent at 4 with
                // three cards puts them at 5, 6 and 7, which leaves position at 7.
                addItem(card, position + 1);
                position++;
            }
            notifyDataSetChanged();
            // More is requested only when exactly one item follows the inserted block, so with 9
            // items and position 7 it calls onLoadMore(8).
            if (position == items.size() - 2 && loadMoreListener != null) {
                loadMoreListener.onLoadMore(position + 1);
            }
        }

        @Override
        public void onPositionChanged(int position, int cardIndex) {
            while (cardIndex>0) {
                // Removes the cardIndex rows below the parent starting from the farthest one, so
                // lower indices stay valid: position 4 and cardIndex 3 remove 7, then 6, then 5.
                removeItemSilently(position + (cardIndex--));
            }
            // One refresh covers all the removals above.
            notifyDataSetChanged();
            if (loadMoreListener != null)
                loadMoreListener.onLoadMore(position);
        }
    };

    public interface OnLoadMoreListener {
        void onLoadMore(int position);
    }

    /**
     * Optional, and both callbacks skip the load-more request while it is null.
     */
    private OnLoadMoreListener loadMoreListener;

    public void setLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

}
