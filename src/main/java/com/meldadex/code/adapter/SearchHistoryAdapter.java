/*
 * Shows saved search terms, one per row, each with a clear button. Tapping clear removes the term
 * from the SearchHistory store and from this adapter's list, then redraws the list. When the list
 * becomes empty, it also posts Integer 0 on the EventBus. addAll replaces the shown terms instead
 * of adding to them.
 */
package com.meldadex.code.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meldadex.code.R;
import com.meldadex.code.util.SearchHistory;

import org.greenrobot.eventbus.EventBus;

import java.util.Collection;

/**
 * 搜索历史
 */
public class SearchHistoryAdapter extends BaseListAdapter<String> {

    /**
     * Store that keeps the history terms. The click handler creates it again if it is null.
     */
    private SearchHistory historyStore;

    public SearchHistoryAdapter(Context context) {
        super(context);
        historyStore = new SearchHistory(context);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        View view = convertView;
        HistoryHolder holder = null;
        if (view == null) {
            holder = new HistoryHolder();
            view = LayoutInflater.from(context).inflate(R.layout.search_history_item, parent, false);
            holder.historyLayout = (RelativeLayout) view.findViewById(R.id.history_layout);
            holder.nameTxt = (TextView) view.findViewById(R.id.search_name_txt);
            holder.clearImg = (ImageView) view.findViewById(R.id.history_clear_img);
            holder.lineView = view.findViewById(R.id.history_line);
            view.setTag(holder);
        } else {
            holder = (HistoryHolder) view.getTag();
        }

        if (items == null || items.size() == 0){
            return null;
        }
        int size = items.size();
        final String name = items.get(position).toString();
        holder.nameTxt.setText(name);
        // The divider under a row is hidden only on the last row. With 3 terms, position 2 hides
        // it and positions 0 and 1 show it.
        if (size - 1 == position){
            holder.lineView.setVisibility(View.GONE);
        } else {
            holder.lineView.setVisibility(View.VISIBLE);
        }

        // name is captured at bind time, so the tap removes the term that row showed.
        holder.clearImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (historyStore == null){
                    historyStore = new SearchHistory(context);
                }
                historyStore.removeItem(name);
                // List.remove(Object) removes only the first entry equal to name.
                items.remove(name);
                if (items.size() == 0){
                    // Integer 0 tells EventBus subscribers that the history is now empty. It is
                    // posted only when the last term goes.
                    EventBus.getDefault().post(0);
                }
                notifyDataSetChanged();
            }
        });
        return view;
    }

    @Override
    public void addAll(Collection<? extends String> collection) {
        // Clearing first makes addAll replace the list, so loading the history again never
        // duplicates rows.
        clear();
        super.addAll(collection);
    }

    class HistoryHolder {

        TextView nameTxt;
        RelativeLayout historyLayout;
        ImageView clearImg;
        View lineView;
    }
}
