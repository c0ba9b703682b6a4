/*
 * Shows FilterKindSix items as a grid of check boxes whose checked state lives in each item's
 * check flag, not in the views. getView labels and checks each recycled box from its item. It then
 * installs a click listener that edits those flags and calls notifyDataSetChanged, so every
 * visible box is redrawn from the model. In single-choice mode selectedItem tracks the one checked
 * item so the previous one can be cleared; in multi-choice mode each box maps straight onto its
 * own flag.
 */
package com.meldadex.code.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.meldadex.code.R;
import com.meldadex.code.entity.FilterKindSix;

import java.util.Iterator;
import java.util.List;

/**
 * 可勾选的筛选项网格，支持单选或多选
 */
public class FilterGridAdapter extends BaseListAdapter<FilterKindSix> {

    public FilterGridAdapter(Context ctx) {
        super(ctx);
    }


    /**
     * Last item seen as checked, set both while binding and on click; single-choice mode clears
     * its flag before checking another.
     */
    private FilterKindSix selectedItem;
    private boolean singleChoice = true;
    /**
     * Zero turns truncation off; otherwise names whose trimmed length exceeds this value are cut
     * to this many characters.
     */
    private int maxNameLength = 0;

    public void setSingleChoice(boolean singleChoice) {
        this.singleChoice = singleChoice;
    }

    public void setMaxNameLength(int maxNameLength) {
        this.maxNameLength = maxNameLength;
    }

    /**
     * Clears every item's flag but leaves selectedItem pointing at its old item.
     */
    public void uncheckAll() {
        Iterator<FilterKindSix> iterator = items.iterator();
        while (iterator.hasNext()) {
            iterator.next().check = false;
        }
        notifyDataSetChanged();
    }

    public List<FilterKindSix> getItems() {
        return items;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        FilterItemHolder holder;
        if (convertView == null) {
            holder = new FilterItemHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_filter_grid, parent, false);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkbox);
            convertView.setTag(holder);
        } else {
            holder = (FilterItemHolder) convertView.getTag();
        }
        FilterKindSix filterKindFive = items.get(position);
        // With maxNameLength 4, "Beijing" (7 characters after trimming) shows as "Beij..."; the
        // cut counts from the untrimmed start, so any leading spaces stay in the prefix.
        if (maxNameLength == 0 || filterKindFive.name == null) {
            holder.checkBox.setText(filterKindFive.name);
        } else {
            if (filterKindFive.name.trim().length() > maxNameLength) {
                String name = filterKindFive.name.substring(0, maxNameLength) + "...";
                holder.checkBox.setText(name);
            } else {
                holder.checkBox.setText(filterKindFive.name);
            }
        }

        // Checked items re-seed selectedItem on every bind, so a preset check flag becomes the one
        // that single-choice mode clears on the next pick.
        if (filterKindFive.check) {
            selectedItem = items.get(position);
            holder.checkBox.setChecked(true);
        } else {
            holder.checkBox.setChecked(false);
        }
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    CheckBox checkBox = (CheckBox) v;
                    if (singleChoice) {
                        // Tapping an already checked box in single-choice mode leaves the model
                        // unchanged, so the refresh below draws it checked again; a tap cannot
                        // clear the only choice.
                        if (checkBox.isChecked()) {
                            if (selectedItem != null) {
                                selectedItem.check = false;
                            }
                            selectedItem = items.get(position);
                            selectedItem.check = true;
                        }
                    } else {
                        if (checkBox.isChecked()) {
                            items.get(position).check = true;
                        } else {
                            items.get(position).check = false;
                        }
                    }
                    FilterGridAdapter.this.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        return convertView;
    }

    class FilterItemHolder {

        CheckBox checkBox;
    }
}
