/*
 * Lists footprint records with one FootprintViewHolder each, all built from the weed-track layout.
 * addRecords and setRecords both reset the selected index held statically on FootprintViewHolder
 * before refreshing, so a selection never survives a data change. Position 0 has its own view
 * type, so RecyclerView keeps its holder in a separate recycled pool from the other rows, although
 * the layout is the same.
 */
package com.meldadex.code.adapter.recycler.member;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.meldadex.code.R;
import com.meldadex.code.adapter.recycler.holder.FootprintViewHolder;
import com.meldadex.code.entity.WeedRecord;

import java.util.ArrayList;
import java.util.List;

public class WeedTrackAdapter extends RecyclerView.Adapter<FootprintViewHolder> {
    private List<WeedRecord> records = new ArrayList<>();

    public WeedRecord getRecord(int position) {
        // Out-of-range positions, including negatives, return null instead of throwing.
        if (records != null && position >= 0 && position < records.size()) {
            return records.get(position);
        }
        return null;
    }

    public void addRecords(List<WeedRecord> records) {
        FootprintViewHolder.setSelectedIndex(-1);
        if (this.records == null) {
            this.records = new ArrayList<>();
        }
        // Appends to the current records; the list is recreated first if setRecords left it null.
        this.records.addAll(records);
        notifyDataSetChanged();
    }

    public void setRecords(List<WeedRecord> records) {
        FootprintViewHolder.setSelectedIndex(-1);
        // Stores the caller's list itself, so later changes to it show here; null leaves the list
        // empty.
        this.records = records;
        notifyDataSetChanged();
    }

    public List<WeedRecord> getRecords() {
        return records;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return 999;
        }
        // Every other row gets RecyclerView's default type.
        return super.getItemViewType(position);
    }

    @Override
    public FootprintViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_weed_track, parent, false);
        return new FootprintViewHolder(view);
    }

    @Override
    public void onBindViewHolder(FootprintViewHolder holder, int position) {
        if (records == null) {
            return;
        }

        // The last flag is false only for the final record: with 5 records, position 4 passes
        // false.
        holder.bind(records.get(position), position, records.size() - 1 != position);
        holder.setPageEvent("footprint_map_host_cli");
    }

    @Override
    public int getItemCount() {
        if (records == null)
            return 0;
        return records.size();
    }
}
