package com.meldadex.code.adapter.recycler.holder;

import android.view.View;

import com.meldadex.code.adapter.recycler.base.BaseViewHolder;
import com.meldadex.code.entity.eventbus.SearchHistoryEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * "清除历史" row: a tap asks for the whole search history to be cleared.
 */
public class SearchClearHistoryHolder extends BaseViewHolder<Void> {

    public SearchClearHistoryHolder(View view) {
        super(view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row clears nothing itself; whoever subscribes to SearchHistoryEvent does the
                // clearing.
                EventBus.getDefault().post(SearchHistoryEvent.getClearAllEvent());
            }
        });
    }

    /**
     * Nothing to bind, since the row carries no data.
     */
    public void bind(Void data) {
    }
}
