/*
 * Drives the left column of a two-column filter, where each option carries a check flag, a
 * urlParam and a list of FilterKindSix children. The current option is kept in selected. That
 * field is picked up from check flags while rows are bound and moved by clicks, which also clear
 * the old flag and set the new one. When a click changes the choice to a different value, the
 * listener receives the new option's urlParam and children. buildUrlParam and toFilterResult
 * combine selected with the key given to setData.
 */
package com.meldadex.code.widget.filter.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meldadex.code.R;
import com.meldadex.code.base.BaseRecyclerAdapter;
import com.meldadex.code.entity.FilterKindFive;
import com.meldadex.code.entity.FilterKindSix;
import com.meldadex.code.widget.filter.model.FilterItem;

import java.util.List;

/**
 * filter条件筛选双列表左侧适配器
 *
 */

public class LeftFilterAdapter extends BaseRecyclerAdapter<FilterKindFive, RecyclerView.ViewHolder> {
    private LeftSelectListener listener;
    /**
     * Set both in bind, from any item whose check flag is true, and in onClick. A preset check
     * therefore becomes the selection once its row has been bound.
     */
    private FilterKindFive selected;
    /**
     * Query parameter name given to setData. While it is null or empty, buildUrlParam returns ""
     * and toFilterResult returns null.
     */
    private String key;

    public LeftFilterAdapter(Context context) {
        super(context);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((LeftViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public LeftViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_filter_double_left, parent, false);
        return new LeftViewHolder(view);
    }

    public void bindHolder(LeftViewHolder holder, int position) {
        LeftViewHolder viewHolder = holder;
        viewHolder.bind(position);
    }

    public void setListener(LeftSelectListener listener) {
        this.listener = listener;
    }

    /**
     * A null or empty list returns early and leaves both key and items unchanged.
     */
    public void setData(String key, List<FilterKindFive> filterKindFourList) {
        if (filterKindFourList == null || filterKindFourList.size() == 0)
            return;
        this.key = key;
        addAll(filterKindFourList);
    }

    public String buildUrlParam() {
        if (selected != null && !TextUtils.isEmpty(key)) {
            // With key "type" and a selected value of "3", this yields "&type=3".
            return "&" + key + "=" + selected.value;
        }
        return "";
    }

    @Nullable
    public FilterItem toFilterResult() {
        if (selected != null && !TextUtils.isEmpty(key)) {
            FilterItem filterItem = new FilterItem();
            filterItem.key = key;
            filterItem.value = selected.value;
            return filterItem;
        }
        return null;
    }


    public class LeftViewHolder extends RecyclerView.ViewHolder {

        private final LinearLayout layout;
        private TextView titleView;

        public LeftViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.condition_tv);
            layout = (LinearLayout) itemView.findViewById(R.id.layout_filter_list);
        }


        public void bind(final int position) {
            final FilterKindFive item = items.get(position);
            titleView.setText("" + item.name);
            // The checked option gets a white background and the others get color_f4.
            if (item.check) {
                selected = item;
                layout.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
            } else {
                layout.setBackgroundColor(ContextCompat.getColor(context, R.color.color_f4));

            }
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Without a listener a click does nothing, and the selection does not move
                    // either.
                    if (listener != null) {
                        String mPreviousItem = null;
                            // Clears the old flag so that, after the refresh, bind does not pick
                            // the old item up as selected again.
                            if (selected != null) {
                                selected.check = false;
                                mPreviousItem = selected.value;
                            }

                        // The chosen row's check flag is set.
                        selected = items.get(position);
                        selected.check = true;

                        String mCurrentItem = selected.value;

                        // 执行回调
                        if (!TextUtils.isEmpty(mPreviousItem)
                                && (!mPreviousItem.equals(mCurrentItem))) {
                            // Fires only when there was a previous selection with a non-empty
                            // value that differs from the new one. A first click with nothing
                            // selected, or a click on the same value, only changes the flags and
                            // redraws.
                            listener.onSelected(selected.urlParam, selected.urlParamValues);
                        }
                        // Every row is redrawn so the previously chosen row drops its white
                        // background.
                        notifyDataSetChanged();
                    }

                }
            });
        }
    }

    public interface LeftSelectListener {
        void onSelected(String urlParam, List<FilterKindSix> kindSix);
    }


}
