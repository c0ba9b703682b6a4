/*
 * Supplies wheel-picker rows from a list of date choices. Each row shows the date, followed by
 * either a remaining-stock note or a sold-out label. Row views are inflated once and then reused,
 * and the observer hooks keep nothing.
 */
package com.meldadex.code.adapter;

import android.database.DataSetObserver;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meldadex.code.R;
import com.meldadex.code.entity.DateChoiceBean;
import com.meldadex.code.widget.wheel.adapter.WheelAdapter;

import java.util.List;

public class DateChoiceAdapter implements WheelAdapter {
    List<DateChoiceBean> items;

    public DateChoiceAdapter(List<DateChoiceBean> items){
        this.items = items;
    }
    @Override
    public int getItemsCount() {
        return items.size();
    }

    @Override
    public View getItemView(int index, View reuseView, ViewGroup parent) {
        // Inflate only when the wheel has no view to give back; a reused view just gets its text
        // replaced.
        if(reuseView == null){
            reuseView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_wheel_layout, parent, false);
        }

        TextView textView = (TextView)reuseView.findViewById(R.id.item_layout_wheal_txt_text);
        DateChoiceBean item = items.get(index);
        String text = item.date;
        // With stock above zero, the count is appended only when isShowInventory equals 1. For
        // example, a stock of 3 fills the remaining-number string with 3 and puts it after seven
        // spaces.
        if(item.currentStock > 0){
            if(1 == item.isShowInventory && item.currentStock > 0){
                text = text + "       " + String.format(parent.getContext().getString(R.string.tips_meal_remaining_number), item.currentStock);
            }
        }else {
            // At zero or negative stock, time must hold at least one entry. Its first entry is
            // appended only when it equals the localized sold-out text; otherwise the bare date
            // shows.
            if(TextUtils.equals(item.time.get(0), parent.getContext().getString(R.string.sold_out))){
                text = text + "       " + item.time.get(0);
            }

        }
        textView.setText(text);
        return reuseView;
    }

    @Override
    public View getEmptyItemView(View reuseView, ViewGroup parent) {
        return null;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {

    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {

    }
}
