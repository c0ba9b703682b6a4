/*
 * Shows second-level travel-note categories as plain title rows. Bold text in common_text marks a
 * selected entry, and regular text in color_1 marks the rest. A tap only reports the row's layout
 * position to the ViewsCallback listener. Selection comes from each item's isSelected flag.
 */
package com.meldadex.code.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meldadex.code.R;
import com.meldadex.code.base.BaseRecyclerAdapter;
import com.meldadex.code.callback.ViewsCallback;
import com.meldadex.code.entity.RaidersCategory;

/**
 * 游记的二级分类
 */
public class RaidersSecondCategoryAdapter extends BaseRecyclerAdapter<RaidersCategory, RecyclerView.ViewHolder> {

    /**
     * May be null. Taps are then ignored.
     */
    private ViewsCallback listener;
    public RaidersSecondCategoryAdapter(Context context) {
        super(context);
    }

    public void setListener(ViewsCallback listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SecondCategoryViewHolder(inflater.inflate(R.layout.item_raiders_second_category, parent, false), this);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof SecondCategoryViewHolder) {
            ((SecondCategoryViewHolder) holder).bind(items.get(position));
        }
    }


    /**
     * A static holder that keeps the adapter so it can reach the listener and context.
     */
    protected static class SecondCategoryViewHolder extends RecyclerView.ViewHolder {

        private TextView titleView;
        private RaidersSecondCategoryAdapter adapter;

        public SecondCategoryViewHolder(View itemView, final RaidersSecondCategoryAdapter adapter) {
            super(itemView);
            this.adapter = adapter;
            bindViews(itemView);

            // The listener is read at click time, so it can be set after holders are created.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (adapter.listener != null) {
                        // getLayoutPosition gives the row's position in the current layout.
                        adapter.listener.onViewsUpdated(getLayoutPosition());
                    }
                }
            });
        }

        private void bindViews(View itemView) {
            titleView = (TextView) itemView.findViewById(R.id.item_raiders_second_title_tv);
        }

        private void bind(RaidersCategory item) {

            // A null item changes nothing, so the row keeps whatever it showed last.
            if (item != null) {
                titleView.setText(item.name);

                if (item.isSelected) {
                    titleView.setTextColor(ContextCompat.getColor(adapter.context, R.color.common_text));
                    titleView.setTypeface(null, Typeface.BOLD);
                } else {
                    // Both colour and typeface are reset, because reused holders may carry
                    // selected styling.
                    titleView.setTextColor(ContextCompat.getColor(adapter.context, R.color.color_1));
                    titleView.setTypeface(null, Typeface.NORMAL);
                }

            }
        }
    }
}
