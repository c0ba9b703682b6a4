/*
 * Lists FilterKindFour options in a single-choice list, each with an icon. The choice is the index
 * selectedPosition, which starts at 0, so the first row is highlighted before any click. A click
 * stores the index, reports it to OnListPositionListener, and redraws every row. Binding then
 * shows the selection marker, the selIcon image and the common_text colour on the chosen row only.
 */
package com.meldadex.code.widget.filter.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.meldadex.code.R;
import com.meldadex.code.base.BaseRecyclerAdapter;
import com.meldadex.code.entity.FilterKindFour;
import com.meldadex.code.util.image.ImageLoader;

public class ListFilterAdapter extends BaseRecyclerAdapter<FilterKindFour, RecyclerView.ViewHolder> {
    /**
     * Starts at 0, so the first item counts as chosen until the user picks another.
     */
    private int selectedPosition = 0;
    private FilterKindFour selectedItem;
    private OnListPositionListener listener;

    public ListFilterAdapter(Context context) {
        super(context);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((ListViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public ListViewHolder createHolder(ViewGroup parent, int viewType) {
        return new ListViewHolder(LayoutInflater.from(context).inflate(R.layout.item_filter_list_right, parent, false));
    }

    public void bindHolder(ListViewHolder holder, int position) {
        holder.bind(items.get(position), position);
    }

    public FilterKindFour getSelectedItem() {
        // An index at or past the end, for example 5 after the list shrinks to 3 items, is reset
        // to 0 so the first item is returned.
        if (items.size() < selectedPosition || items.size() == selectedPosition) {
            selectedPosition = 0;
        }
        return items.get(selectedPosition);
    }

    public void setListener(OnListPositionListener listener) {
        this.listener = listener;
    }

    class ListViewHolder extends RecyclerView.ViewHolder {

        private final ImageView selectedIcon;
        private final ImageView icon;
        private final TextView titleView;

        public ListViewHolder(View itemView) {
            super(itemView);
            selectedIcon = (ImageView) itemView.findViewById(R.id.select_img);
            icon = (ImageView) itemView.findViewById(R.id.icon_img);
            titleView = (TextView) itemView.findViewById(R.id.condition_txt);
            // The icon is always visible. Only its image changes between the selected and
            // unselected states.
            icon.setVisibility(View.VISIBLE);
        }

        public void bind(FilterKindFour kindFour, final int position) {
            titleView.setText("" + kindFour.name);
            // Rows are styled from the index, not from any flag on the item. Each bind also
            // records the chosen FilterKindFour in selectedItem.
            if (selectedPosition == position) {
                selectedItem = kindFour;
                selectedIcon.setVisibility(View.VISIBLE);
                // The selected row uses selIcon, while the others use icon.
                ImageLoader.getInstance().displayWithPlaceholder(context, kindFour.selIcon, icon);
                titleView.setTextColor(ContextCompat.getColor(context, R.color.common_text));
            } else {
                selectedIcon.setVisibility(View.INVISIBLE);
                ImageLoader.getInstance().displayWithPlaceholder(context, kindFour.icon, icon);
                titleView.setTextColor(ContextCompat.getColor(context, R.color.color_1));
            }
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The index is stored before the listener runs, so the listener reads the new
                    // value through getSelectedItem.
                    selectedPosition = position;
                    if (listener != null) {
                        listener.onPositionSelected(position);
                    }
                    // A full refresh restyles both the old and the new row.
                    notifyDataSetChanged();
                }
            });
        }
    }

    public interface OnListPositionListener {
        void onPositionSelected(int position);
    }
}
