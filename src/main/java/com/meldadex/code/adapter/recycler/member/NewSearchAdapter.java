/*
 * Drives the search screen list, which has hot words, a history title, history entries, a
 * clear-history row, equity results and an equity-or-shop tab switch. Each of these is a
 * NewSearchViewModel type with its own layout. onCreateViewHolder builds the holder for a type,
 * and for the tab row it also attaches the listener held in tabListener. bindViewModel then casts
 * each model to the view model its holder takes. The history title and clear rows are bound with
 * null.
 */
package com.meldadex.code.adapter.recycler.member;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.meldadex.code.R;
import com.meldadex.code.adapter.recycler.base.MultiTypeAdapter;
import com.meldadex.code.adapter.recycler.holder.EmptyViewHolder;
import com.meldadex.code.adapter.recycler.holder.NewMemberEmptyViewHolder;
import com.meldadex.code.adapter.recycler.holder.RadioSwitchViewHolder;
import com.meldadex.code.adapter.recycler.holder.SearchClearHistoryHolder;
import com.meldadex.code.adapter.recycler.holder.SearchHistoryViewHolder;
import com.meldadex.code.adapter.recycler.holder.SearchHotWordsViewHolder;
import com.meldadex.code.entity.viewModel.NewMemberEquityViewModelV2;
import com.meldadex.code.entity.viewModel.NewSearchHistoryItemViewModel;
import com.meldadex.code.entity.viewModel.NewSearchHotWordsViewModel;
import com.meldadex.code.entity.viewModel.multiType.NewSearchViewModel;

public class NewSearchAdapter extends MultiTypeAdapter<NewSearchViewModel> {

    /**
     * Read only when a tab-switch holder is created, where it is passed to setSwitchListener.
     */
    private RadioSwitchViewHolder.OnTabSwitchListener tabListener;

    // 1：热词，2：历史标题，3：搜索历史，4：清除历史，5：搜索结果，6：切换tab
    @Override
    protected void bindViewModel(int itemViewType, Object model, RecyclerView.ViewHolder holder) {
        // The tab-switch type has no case here, so its holder is never bound; the listener
        // attached at creation is its only setup.
        switch (itemViewType){
            case NewSearchViewModel.TYPE_HOT_WORDS:
                ((SearchHotWordsViewHolder)holder).bind((NewSearchHotWordsViewModel) model);
                break ;
            case NewSearchViewModel.TYPE_SEARCH_HISTORY_TITLE:
                ((EmptyViewHolder)holder).bind(null);
                break ;
            case NewSearchViewModel.TYPE_SEARCH_HISTORY_ITEM:
                ((SearchHistoryViewHolder)holder).bind((NewSearchHistoryItemViewModel) model);
                break ;
            case NewSearchViewModel.TYPE_SEARCH_HISTORY_CLEAR:
                ((SearchClearHistoryHolder)holder).bind(null);
                break ;
            case NewSearchViewModel.TYPE_EQUITY_ITEM:
                ((NewMemberEmptyViewHolder)holder).bind((NewMemberEquityViewModelV2) model);
                break ;
        }


    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // One inflater, built from the parent's context, serves every case below.
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType){
            case NewSearchViewModel.TYPE_HOT_WORDS:
            {
                View itemView = inflater.inflate(R.layout.item_new_search_hot_words, parent, false);
                return new SearchHotWordsViewHolder(itemView) ;
            }
            case NewSearchViewModel.TYPE_SEARCH_HISTORY_TITLE:
            {
                View itemView = inflater.inflate(R.layout.item_new_search_history_title, parent, false);
                return new EmptyViewHolder(itemView);
            }
            case NewSearchViewModel.TYPE_SEARCH_HISTORY_ITEM:
            {
                View itemView = inflater.inflate(R.layout.item_new_search_history, parent, false);
                return new SearchHistoryViewHolder(itemView) ;
            }
            case NewSearchViewModel.TYPE_SEARCH_HISTORY_CLEAR:
            {
                View itemView = inflater.inflate(R.layout.item_new_search_clear_history, parent, false);
                return new SearchClearHistoryHolder(itemView) ;
            }
            case NewSearchViewModel.TYPE_EQUITY_ITEM:
            {
                View itemView = inflater.inflate(R.layout.item_new_member_equity, parent, false);
                return new NewMemberEmptyViewHolder(itemView) ;
            }
            case NewSearchViewModel.TYPE_EQUITY_OR_SHOP:
            {
                View itemView = inflater.inflate(R.layout.item_search_tab, parent, false);
                RadioSwitchViewHolder holder = new RadioSwitchViewHolder(itemView);
                // The listener is attached once at creation rather than at each bind.
                holder.setSwitchListener(tabListener);
                return holder;
            }
        }
        // Types without a case yield null.
        return null;
    }


}
