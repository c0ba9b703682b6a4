/*
 * Shows filter options as a grid of checkboxes where only one can be checked at a time. The chosen
 * option is held only as the index selectedPosition, with -1 meaning none. A click stores the
 * clicked index, passes it to the OnPositionChangeListener, and redraws every row so that only the
 * box at that index is checked. getSelectedItem and toFilterResult read the choice back, and
 * selectByValue sets it from an option value.
 */
package com.meldadex.code.widget.filter.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.meldadex.code.R;
import com.meldadex.code.base.BaseRecyclerAdapter;
import com.meldadex.code.entity.FilterKindFive;
import com.meldadex.code.widget.filter.model.FilterItem;

public class GridFilterAdapter extends BaseRecyclerAdapter<FilterKindFive, RecyclerView.ViewHolder> {
    private OnPositionChangeListener listener;
    /**
     * Index into items of the chosen option. The value -1 makes getSelectedItem and toFilterResult
     * return null.
     */
    private int selectedPosition = -1;
    /**
     * Zero turns truncation off in bind. A positive value cuts longer names down to that many
     * characters and adds "...".
     */
    private int maxLength=0;

    public GridFilterAdapter(Context context) {
        super(context);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((GridViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public GridViewHolder createHolder(ViewGroup parent, int viewType) {
        return new GridViewHolder(LayoutInflater.from(context).inflate(R.layout.item_filter_multiple_grid, parent, false));
    }

    public void bindHolder(GridViewHolder holder, int position) {
        holder.bind(position);
    }

    public void setListener(OnPositionChangeListener listener) {
        this.listener = listener;
    }

    public class GridViewHolder extends RecyclerView.ViewHolder {
        private final CheckBox checkBox;

        public GridViewHolder(View itemView) {
            super(itemView);
            checkBox = (CheckBox) itemView.findViewById(R.id.checkbox);
        }

        public void bind(final int position) {
            FilterKindFive item = items.get(position);
            if (maxLength != 0 && item.name != null) {
                // The length is checked on the trimmed name, but the characters are cut from the
                // untrimmed name. With maxLength 4, "Shanghai" has a trimmed length of 8, which is
                // more than 4, so the box shows "Shan...".
                if (item.name.trim().length() > maxLength) {
                    checkBox.setText(item.name.substring(0, maxLength) + "...");
                } else {
                    checkBox.setText(item.name);
                }
            } else {
                checkBox.setText(item.name);
            }
            // The checked state is set explicitly on every bind because recycled holders still
            // carry the previous row's state.
            if (position == selectedPosition) {
                checkBox.setChecked(true);
            }else {
                checkBox.setChecked(false);
            }
            checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        selectedPosition = position;
                        if (listener != null) {
                            listener.onPositionSelected(selectedPosition);
                        }
                        // A full refresh is needed so the row that was checked before is redrawn
                        // unchecked.
                        notifyDataSetChanged();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    public FilterKindFive getSelectedItem() {
        if (selectedPosition == -1) return null;
        // A position at or past the end, which can be left over from an earlier and longer list,
        // falls back to the first item instead.
        if (selectedPosition > items.size() || selectedPosition == items.size()) {
            selectedPosition = 0;
        }
        return items.get(selectedPosition);
    }
    @Nullable
    public FilterItem toFilterResult() {
        if (items == null || selectedPosition == -1) return null;
        if (selectedPosition > items.size() || selectedPosition == items.size()) {
            selectedPosition = 0;
        }
        FilterKindFive item = items.get(selectedPosition);
        if (item != null) {
            FilterItem filterItem = new FilterItem();
            filterItem.value = item.value;
            filterItem.name = item.name;
            return filterItem;
        }
        return null;
    }

    /**
     * Selects the first non-null item whose value equals the argument and returns it. It returns
     * null, leaving the selection unchanged, when either input is null or nothing matches.
     */
    public FilterKindFive selectByValue(String value) {
        if (items == null || value == null) {
            return null;
        }
        for (int i = 0; i < items.size(); i++) {
            FilterKindFive item = items.get(i);
            if (item == null) {
                continue;
            }
            if (value.equals(item.value)) {
                selectedPosition = i;
                // Only the newly selected row is rebound here.
                notifyItemChanged(i);
                return item;
            }
        }
        return null;
    }

    public interface OnPositionChangeListener {
        void onPositionSelected(int position);
    }
}
