/*
 * Shows one preview bitmap with a name for each filter, and highlights a single selected entry.
 * names sets the item count, and bitmaps, given through setBitmaps, supplies the picture at the
 * same index. A tap moves the selection, redraws the old and new rows, and reports the new
 * position to the PageCallback.
 */
package com.meldadex.code.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.meldadex.code.R;
import com.meldadex.code.callback.PageCallback;

public class FilterImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private String[] names;
    /**
     * Indexed in step with names and read on every bind, so it must be set before the first bind
     * and hold at least names.length entries.
     */
    private Bitmap[] bitmaps;

    Context context;
    /**
     * Starts at 0, so the first filter is highlighted before any tap.
     */
    public int selectedPosition = 0;

    PageCallback listener;

    public void setListener(PageCallback listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Kept from the first parent so updateSelection can look up colors.
        if (context == null){
            context = parent.getContext();
        }

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_image_filter, parent, false);
        return new FilterViewHolder(view);
    }


    public FilterImageAdapter(String[] names) {
        this.names = names;
    }

    public void updateBitmap(Bitmap bitmap, int position) {
        // A null bitmap or a position past the array end leaves the array unchanged, but the row
        // is still redrawn. For example, position 5 with an array of length 5 is skipped.
        if (null != bitmap && position < bitmaps.length) {
            bitmaps[position] = bitmap;
        }
        notifyItemChanged(position);
    }


    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setBitmaps(Bitmap[] bitmaps) {
        this.bitmaps = bitmaps;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        FilterViewHolder vh = (FilterViewHolder) holder;

        if (position == selectedPosition) {
            vh.updateSelection(true);
        } else {
            vh.updateSelection(false);
        }
        vh.image.setImageBitmap(bitmaps[position]);
        vh.label.setText(names[position]);
    }

    @Override
    public int getItemCount() {
        // The count comes from names, not bitmaps.
        return names.length;
    }


    class FilterViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView label;

        /**
         * The selected row gets a frame background and a highlight text color; other rows get a
         * transparent background and the plain color.
         */
        public void updateSelection(boolean isSelected) {
            if (isSelected) {
                image.setBackgroundResource(R.drawable.shape_image_filter_choose);
                label.setTextColor(context.getResources().getColor(R.color.color_cba162));
            } else {
                image.setBackgroundResource(R.color.transparent);
                label.setTextColor(context.getResources().getColor(R.color.color_1));
            }
        }

        public FilterViewHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.image_iv);
            label  = (TextView) itemView.findViewById(R.id.image_tv);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The old position is saved so both rows rebind. Tapping row 2 while row 0 is
                    // selected redraws rows 0 and 2.
                    int temp = selectedPosition;
                    selectedPosition = getAdapterPosition();
                    notifyItemChanged(temp);
                    notifyItemChanged(selectedPosition);
                    if (listener != null) {
                        listener.onPositionSelected(getAdapterPosition());
                    }
                }
            });
        }
    }


}
