/*
 * Lists the options of one filter category, with a tick and a darker label on each option whose
 * check flag is set. Taps go to ChildClickCallback, which is expected to update the flags, and
 * then the list redraws. clear also resets the remembered tap index, while clearBaseSelection
 * leaves it as it is.
 */
package com.meldadex.code.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.meldadex.code.R;
import com.meldadex.code.callback.ChildClickCallback;
import com.meldadex.code.entity.FilterKindFive;

/**
 * 筛选对象列表adapter
 */
public class FilterListAdapter extends BaseListAdapter<FilterKindFive> {

    /**
     * Set to the tapped position and reset to -1, meaning none, by clear.
     */
    private int selectedIndex = -1;
    /**
     * Overwritten whenever a checked row is drawn, so it holds the last checked item rendered, not
     * necessarily the first.
     */
    private FilterKindFive selectedItem;

    private ChildClickCallback listener;

    public FilterListAdapter(Context context) {
        super(context);
    }

    public void setListener(ChildClickCallback listener) {
        this.listener = listener;
    }

    class  FilterListHolder{
        private TextView label;
        private ImageView check;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view;
        FilterListHolder holder;

        if(convertView == null){
            holder = new FilterListHolder();

            view = LayoutInflater.from(context).inflate(R.layout.item_filter_list,parent,false);
            holder.check = (ImageView) view.findViewById(R.id.select_img);
            holder.label = (TextView) view.findViewById(R.id.condition_txt);

            view.setTag(holder);
        }else {
            view = convertView;
            holder = (FilterListHolder) convertView.getTag();
        }

        FilterKindFive filterItemModel = items.get(position);

        holder.label.setText(""+filterItemModel.name);
        // INVISIBLE rather than GONE keeps the tick's space, so labels stay aligned whether
        // checked or not.
        if(filterItemModel.check){
            selectedItem = filterItemModel;
            holder.check.setVisibility(View.VISIBLE);
            holder.label.setTextColor(ContextCompat.getColor(context,R.color.common_text));
        }else{
            holder.check.setVisibility(View.INVISIBLE);
            holder.label.setTextColor(ContextCompat.getColor(context,R.color.color_1));
        }

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tap index is recorded and the list redrawn only when a listener is set.
                if (listener != null){
                    listener.onChildClick(v, position);
                    selectedIndex = position;
                    notifyDataSetChanged();
                }
            }
        });
        return view;
    }

    @Override
    public void clear() {
        super.clear();
        selectedIndex = -1;

    }

    /**
     * Empties the items through the base class but keeps selectedIndex, unlike clear.
     */
    public void clearBaseSelection(){
        super.clear();
    }
}
