/*
 * Shows one search-history keyword with a delete icon. A tap on the icon posts a clear-item
 * SearchHistoryEvent and a tap on the row posts an item-click event, both on the default EventBus
 * and both carrying the keyword, so a subscriber decides what happens. bind stores the keyword and
 * the list position that the listeners read.
 */
package com.meldadex.code.adapter.recycler.holder;

import android.view.View;
import android.widget.TextView;

import com.meldadex.code.R;
import com.meldadex.code.adapter.recycler.base.BaseViewHolder;
import com.meldadex.code.entity.eventbus.SearchHistoryEvent;
import com.meldadex.code.entity.viewModel.NewSearchHistoryItemViewModel;

import org.greenrobot.eventbus.EventBus;

public class SearchHistoryViewHolder extends BaseViewHolder<NewSearchHistoryItemViewModel> {
    private final TextView historyText;
    /**
     * -1 marks a holder bound to null; both click handlers then post nothing.
     */
    private int position;
    private String keyword;

    public SearchHistoryViewHolder(View view) {
        super(view);
        historyText = (TextView) findViewById(R.id.tv_history);
        View deleteHistory = findViewById(R.id.iv_deleteHistory);
        deleteHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (position != -1) {
                    EventBus.getDefault().post(SearchHistoryEvent.getClearItemEvent(keyword));
                }
            }
        });
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (position != -1) {
                    EventBus.getDefault().post(SearchHistoryEvent.getItemClickEvent(keyword));
                }
            }
        });
    }

    @Override
    public void bind(NewSearchHistoryItemViewModel item) {
        // A null item shows a dash and sets the -1 marker; keyword keeps its previous value but is
        // no longer sent.
        if (item == null) {
            position = -1;
            historyText.setText("-");
        } else {
            position = item.getPosOfList();
            keyword = item.getStr();
            historyText.setText(keyword);
        }
    }
}
