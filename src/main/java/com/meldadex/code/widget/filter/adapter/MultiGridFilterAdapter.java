/*
 * Shows FilterKindFive options as a grid of checkboxes. Each option's check flag drives its box,
 * and the clicked positions are also kept, as decimal strings, in two sets. selectedKeys follows
 * every click, while pendingKeys is a snapshot taken by commitSelection. restoreSelection rolls
 * the flags and selectedKeys back to that snapshot, or clears everything when there is none. The
 * multiple flag decides whether a new check replaces the previous one or each box toggles on its
 * own. getCheckedItems and getCheckedItemsOrNull collect checked options from the flags.
 */
package com.meldadex.code.widget.filter.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.meldadex.code.R;
import com.meldadex.code.base.BaseRecyclerAdapter;
import com.meldadex.code.entity.FilterKindFive;

import java.util.ArrayList;
import java.util.HashSet;

public class MultiGridFilterAdapter extends BaseRecyclerAdapter<FilterKindFive, RecyclerView.ViewHolder> {

    /**
     * The option last checked while multiple is true, with its index stored in its pos field so
     * the next click can uncheck it.
     */
    private FilterKindFive selectedItem;

    /**
     * Zero turns truncation off in bind. A positive value cuts longer names down to that many
     * characters plus "...".
     */
    private int maxLength = 0;

    /**
     * 是否是单选
     */
    private boolean multiple = false;

    /**
     * 选中的位置
     */
    private HashSet<String> selectedKeys = new HashSet();

    /**
     * 缓存的位置
     */
    private HashSet<String> pendingKeys = new HashSet();

    public MultiGridFilterAdapter(Context context) {
        super(context);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((MultiGridViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public MultiGridViewHolder createHolder(ViewGroup parent, int viewType) {
        return new MultiGridViewHolder(LayoutInflater.from(context).inflate(R.layout.item_filter_multiple_grid, parent, false));
    }

    public void bindHolder(MultiGridViewHolder holder, int position) {
        holder.bind(position);
    }

    /**
     * A null or empty snapshot falls through to clearChecked, which unchecks every option and
     * empties selectedKeys.
     */
    public void restoreSelection() {
        if(pendingKeys != null && pendingKeys.size() > 0) {
            // With pendingKeys {"0","2"} and four items, items 0 and 2 are checked and items 1 and
            // 3 are unchecked.
            for(int i = 0, size = items.size(); i < size; ++i){
                items.get(i).check = isPendingPosition(i);
            }
            // The live set restarts from the committed positions.
            selectedKeys = new HashSet<>(pendingKeys);
        } else {
            clearChecked();
        }
        notifyDataSetChanged();
    }

    /**
     * Parses each stored key back into an int and compares it, so the keys must be decimal
     * integers like those written by addSelectedPosition.
     */
    private boolean isPendingPosition(int pos) {
        if(pendingKeys == null) {
            return false;
        }
        for(String value: pendingKeys) {
            if(pos == Integer.parseInt(value)) {
                return true;
            }
        }
        return false;
    }

    private void addSelectedPosition(int pos) {
        selectedKeys.add(String.valueOf(pos));
    }

    private void removeSelectedPosition(int pos) {
        selectedKeys.remove(String.valueOf(pos));
    }

    public void commitSelection() {
        // This stores a copy, so later clicks do not change the committed positions.
        pendingKeys = new HashSet<>(selectedKeys);
    }

    /**
     * Passing true also drops the committed snapshot, so a later restoreSelection clears all
     * checks. Passing false keeps the snapshot. The check flags are not touched in either case.
     */
    public void resetSelection(boolean resetPending) {
        if(resetPending) {
            pendingKeys = null;
        }
        selectedKeys = new HashSet<>();
    }

    /**
     * Reads the check flags, not selectedKeys.
     */
    public ArrayList<FilterKindFive> getCheckedItems(){
        ArrayList<FilterKindFive> checkedItems = new ArrayList<>();
        for (FilterKindFive item : items){
            if(item.check){
                checkedItems.add(item);
            }
        }
        return  checkedItems;
    }

    /**
     * Same scan as getCheckedItems, except that it returns null when items is null.
     */
    public ArrayList<FilterKindFive> getCheckedItemsOrNull(){
        if (items != null){
            ArrayList<FilterKindFive> checkedItems = new ArrayList<>();
            for (FilterKindFive item : items){
                if(item.check){
                    checkedItems.add(item);
                }
            }
            return  checkedItems;
        }
        return null;
    }

    public class MultiGridViewHolder extends RecyclerView.ViewHolder {
        private final CheckBox checkBox;

        public MultiGridViewHolder(View itemView) {
            super(itemView);
            checkBox = (CheckBox) itemView.findViewById(R.id.checkbox);
        }

        public void bind(final int position) {
            final FilterKindFive item = items.get(position);
            if (maxLength != 0 && item.name != null) {
                // The length is checked on the trimmed name, but the characters are cut from the
                // untrimmed name. With maxLength 3, "North" shows as "Nor...".
                if (item.name.trim().length() > maxLength) {
                    checkBox.setText(item.name.substring(0, maxLength) + "...");
                } else {
                    checkBox.setText(item.name);
                }
            } else {
                checkBox.setText(item.name);
            }
            // The box follows the item's flag, so restoreSelection and clearChecked take effect on
            // the next redraw.
            checkBox.setChecked(item.check);
            checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        CheckBox currentCheckBox = (CheckBox) v;
                        // In this mode a new check unchecks the item held in selectedItem and
                        // removes its key, so each check replaces the previous one.
                        if (multiple) {
                            if (currentCheckBox.isChecked()) {
                                if (selectedItem != null) {
                                    // A different position hands selectedItem over to the clicked
                                    // item. Checking the same position again only sets its flag
                                    // back.
                                    if (selectedItem.pos != position) {
                                        selectedItem.check = false;
                                        removeSelectedPosition(selectedItem.pos);
                                        selectedItem = item;
                                        selectedItem.check = true;
                                        selectedItem.pos = position;
                                    } else {
                                        selectedItem.check = true;
                                    }
                                } else {
                                    selectedItem = item;
                                    selectedItem.check = true;
                                    selectedItem.pos = position;
                                }
                                addSelectedPosition(position);
                            } else {
                                // Unchecking drops the item's key and forgets selectedItem, so the
                                // next check has nothing to replace.
                                selectedItem = item;
                                selectedItem.check = false;
                                removeSelectedPosition(position);
                                selectedItem = null;
                            }
                        } else {
                            // With multiple false, each box adds or removes only its own key and
                            // flag.
                            if (currentCheckBox.isChecked()) {
                                item.check = true;
                                addSelectedPosition(position);
                            }else{
                                removeSelectedPosition(position);
                                item.check = false;
                            }
                        }
                        // Every row is redrawn so a replaced checkbox shows as unchecked.
                        notifyDataSetChanged();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        }
    }

    public void setMultiple(boolean multiple){
        this.multiple = multiple;
    }

    public void clearChecked(){
        // Keeps pendingKeys, so a later restoreSelection can bring the committed checks back.
        resetSelection(false);
        for(FilterKindFive item: items) {
            item.check = false;
        }
        notifyDataSetChanged();
    }
}
