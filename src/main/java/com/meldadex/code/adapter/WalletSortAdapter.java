/*
 * Shows a single-choice list of wallet sort options, each with an icon and a name, and marks the
 * selected row with a check image. A row tap first reports the view and position to the listener,
 * then moves the mark and redraws. clear moves the mark back to the first row.
 */
package com.meldadex.code.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.meldadex.code.R;
import com.meldadex.code.callback.ChildClickCallback;
import com.meldadex.code.entity.WalletTakeMoneySort;

public class WalletSortAdapter extends BaseListAdapter<WalletTakeMoneySort> {

    private ChildClickCallback sortListener;
    /**
     * Row that carries the check mark; it starts at 0, so the first row is marked before any tap.
     */
    private int selectedPosition = 0;

    public WalletSortAdapter(Context context) {
        super(context);

    }

    public void setSortListener(ChildClickCallback listener){
        this.sortListener = listener;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        SortViewHolder holder = null;
        if (convertView == null) {
            holder = new SortViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_filter_list_right, parent, false);

            holder.selectedIcon = (ImageView) convertView.findViewById(R.id.select_img);
            holder.sortIcon = (ImageView) convertView.findViewById(R.id.icon_img);
            holder.conditionText = (TextView) convertView.findViewById(R.id.condition_txt);
            // Made visible once when the row is created and never hidden afterwards.
            holder.sortIcon.setVisibility(View.VISIBLE);
            convertView.setTag(holder);
        } else {
            holder = (SortViewHolder) convertView.getTag();
        }

        WalletTakeMoneySort sort = items.get(position);
        holder.conditionText.setText(sort.name + "");

        if (selectedPosition == position) {
            holder.selectedIcon.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the check's space, so the row contents stay aligned across rows.
            holder.selectedIcon.setVisibility(View.INVISIBLE);
        }
        holder.sortIcon.setImageResource(sort.iconDrawable);
        // The listener is replaced on every bind so it captures this row's position. The callback
        // runs before selectedPosition changes.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sortListener != null) {
                    sortListener.onChildClick(v, position);
                }
                selectedPosition = position;
                notifyDataSetChanged();
            }
        });
        return convertView;
    }


    /**
     * Emptying the list also moves the mark back to row 0 for whatever data comes next.
     */
    @Override
    public void clear() {
        super.clear();
        selectedPosition = 0;
    }


    class SortViewHolder {

        private TextView conditionText;
        private ImageView selectedIcon;
        private ImageView sortIcon;
    }
}
