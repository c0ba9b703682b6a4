/*
 * Shows filter tabs as check boxes, and only the tab at selectedPosition is drawn checked. A
 * click, handled only while a listener is set, moves selectedPosition, updates each tab model's
 * check flag, reports the position to the listener and redraws all tabs. setSelectedPosition
 * changes the drawn selection without touching the models' flags.
 */
package com.meldadex.code.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.meldadex.code.R;
import com.meldadex.code.entity.viewModel.DrawerTabViewModel;

import java.util.List;

/**
 * 过滤栏目 Adapter
 */
public class DrawerTabAdapter extends RecyclerView.Adapter {

    /**
     * Kept as passed, not copied, so the caller's later changes show after a refresh.
     */
    private List<DrawerTabViewModel> tabs;
    /**
     * Starts at 0, so the first tab is drawn checked before any click.
     */
    private int selectedPosition = 0;// 选中的position
    private DrawerTabAdapter.OnTabClickListener listener;

    public DrawerTabAdapter(List<DrawerTabViewModel> tabs) {
        this.tabs = tabs;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createTabHolder(parent, viewType);
    }

    public TabViewHolder createTabHolder(ViewGroup parent, int viewType) {
        return new TabViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_filter_multiple_grid, parent, false));
    }

    @Override
    public int getItemViewType(int position) {
        // Each position gets its own view type, so RecyclerView only reuses a holder at the same
        // position.
        return position;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindTabHolder((TabViewHolder) holder, position);
    }

    public void bindTabHolder(TabViewHolder holder, final int position) {
        final DrawerTabViewModel tab = tabs.get(position);
        holder.checkBox.setText(tab.getTabName());

        // Both states are set on every bind because the same holder may have been drawn checked
        // before.
        if (position == selectedPosition) {
            holder.checkBox.setChecked(true);
        } else {
            holder.checkBox.setChecked(false);
        }

        // position is final so the click handler keeps the row it was bound for.
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener the click changes neither selectedPosition nor the models,
                // and the box keeps its own toggle until the next refresh.
                if (listener != null) {
                    for (int i = 0; i < tabs.size(); i++) {
                        if (position == i) {
                            selectedPosition = position;
                            tabs.get(i).setCheck(true);
                        } else {
                            tabs.get(i).setCheck(false);
                        }
                    }
                    listener.onTabClick(position);
                    // The full refresh rebinds every box from selectedPosition, which unchecks the
                    // old tab and overrides the check box's own toggle.
                    notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return tabs.size();
    }

    public void setOnTabClickListener(DrawerTabAdapter.OnTabClickListener onTabClickListener) {
        this.listener = onTabClickListener;
    }

    /**
     * Only the drawn selection changes, and the tab models' check flags keep their old values.
     */
    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
        notifyDataSetChanged();
    }

    // 帅选列表条目 -点击事件
    public interface OnTabClickListener {
        void onTabClick(int position);
    }

    class TabViewHolder extends RecyclerView.ViewHolder {

        CheckBox checkBox;

        public TabViewHolder(View itemView) {
            super(itemView);
            checkBox = (CheckBox) itemView.findViewById(R.id.checkbox);
        }
    }

}
