/*
 * Shows each element of a JSONArray as one wheel row, using the element's toString form; the row
 * count follows the array's length at each call.
 */
package com.meldadex.code.adapter;

import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meldadex.code.R;
import com.meldadex.code.widget.wheel.adapter.WheelAdapter;

import org.json.JSONArray;
import org.json.JSONException;

@Deprecated
public class JsonWheelAdapter implements WheelAdapter {
    JSONArray jsonArray;

    public JsonWheelAdapter(JSONArray jsonArray){
        this.jsonArray = jsonArray;
    }

    @Override
    public int getItemsCount() {
        // The array is held by reference, so elements added to it later are counted here.
        return jsonArray.length();
    }

    @Override
    public View getItemView(int index, View reuseView, ViewGroup parent) {

        if(reuseView == null){
            reuseView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_wheel_layout, parent, false);
        }

        TextView textView = (TextView)reuseView.findViewById(R.id.item_layout_wheal_txt_text);

        try {
            // In org.json, get throws JSONException when the index is out of range or holds no
            // value. The exception is only printed, so a reused row keeps the text it showed
            // before.
            textView.setText(jsonArray.get(index).toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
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
