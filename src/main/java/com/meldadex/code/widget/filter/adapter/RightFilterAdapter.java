/*
 * Drives the right column of a two-column filter as a single-choice list of FilterKindSix options.
 * The chosen option is held in selected, which is read from check flags while rows are bound and
 * moved by clicks. A click clears the old flag, sets the new one, and passes the clicked option to
 * OnItemSelectListener. buildUrlParam and toFilterResult combine selected with the key given to
 * setData.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.meldadex.code.R;
import com.meldadex.code.base.BaseRecyclerAdapter;
import com.meldadex.code.entity.FilterKindSix;
import com.meldadex.code.widget.filter.model.FilterItem;

import java.util.List;

/**
 * filter条件筛选列表右侧单选适配器
 *
 */

public class RightFilterAdapter extends BaseRecyclerAdapter<FilterKindSix, RecyclerView.ViewHolder> {
    private OnItemSelectListener listener;
    /**
     * Taken from any row bound with its check flag set, and replaced on click. Until one of these
     * happens it is null, and buildUrlParam returns "".
     */
    private FilterKindSix selected;
    private String key;

    public RightFilterAdapter(Context context) {
        super(context);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((RightViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public RightViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_filter_double_list_right, parent, false);
        return new RightViewHolder(view);
    }

    public void bindHolder(RightViewHolder holder, int position) {
        RightViewHolder viewHolder=holder;
        viewHolder.bind(position);
    }

    public void setListener(OnItemSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Unlike the left adapter, this has no early return: the key is always replaced and the list
     * is passed straight to addAll.
     */
    public void setData(String key, List<FilterKindSix> filterKindFourList) {

        this.key = key;
        addAll(filterKindFourList);
    }

    public String buildUrlParam() {
        if (selected != null && !TextUtils.isEmpty(key)) {
            // With key "size" and a selected value of "2", this yields "&size=2".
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


    public class RightViewHolder extends RecyclerView.ViewHolder {
        private final ImageView selectIcon;
        private final TextView titleView;

        public RightViewHolder(View itemView) {
            super(itemView);
            selectIcon = (ImageView) itemView.findViewById(R.id.select_img);
             titleView = (TextView) itemView.findViewById(R.id.condition_tv);
        }

        public void bind(final int position) {
            final FilterKindSix item = items.get(position);
            titleView.setText("" + item.name);
            // The checked row shows the select icon and the common_text colour. The others hide
            // the icon and use color_1.
            if (item.check) {
                selected = item;
                selectIcon.setVisibility(View.VISIBLE);
                titleView.setTextColor(ContextCompat.getColor(context, R.color.common_text));
            } else {
                selectIcon.setVisibility(View.INVISIBLE);
                titleView.setTextColor(ContextCompat.getColor(context, R.color.color_1));

            }
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Without a listener, clicks change nothing.
                    if (listener != null) {
                        if (selected != null)
                            selected.check = false;
                        selected = items.get(position);
                        selected.check = true;
                        // Reported on every click, including a repeat click on the option that is
                        // already chosen.
                        listener.onItemSelected(items.get(position));
                        // Every row is redrawn so the old row hides its icon.
                        notifyDataSetChanged();
                    }

                }
            });
        }
    }


   public interface OnItemSelectListener {
        void onItemSelected(FilterKindSix kindSix);
    }

}
