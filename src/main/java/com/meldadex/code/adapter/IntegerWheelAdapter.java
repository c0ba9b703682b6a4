/*
 * Shows a list of integers as wheel rows, one number per row, reusing any row view the wheel hands
 * back.
 */
package com.meldadex.code.adapter;

import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meldadex.code.R;
import com.meldadex.code.widget.wheel.adapter.WheelAdapter;

import java.util.List;

public class IntegerWheelAdapter implements WheelAdapter {

    List<Integer> items;

    public IntegerWheelAdapter(List<Integer> items){
        this.items = items;
    }

    /**
     * Replaces the list reference only; since no observers are kept, nothing here tells the wheel
     * to redraw.
     */
    public void setItems(List<Integer> items){
        this.items = items;
    }

    @Override
    public int getItemsCount() {
        // The count is read from the current list at each call, so after setItems it reflects the
        // new list.
        return items.size();
    }

    @Override
    public View getItemView(int index, View reuseView, ViewGroup parent) {
        if(reuseView == null){
            reuseView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_wheel_layout, parent, false);
        }

        TextView textView = (TextView)reuseView.findViewById(R.id.item_layout_wheal_txt_text);

        // A null element prints as the text "null", because String.valueOf receives the Integer as
        // an Object.
        textView.setText("" + String.valueOf(items.get(index)));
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
