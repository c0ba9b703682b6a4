/*
 * Shows first-level travel-note categories. Each row displays a name and is styled from the
 * entity's isSelected flag. A selected row is bold, uses common_text, and shows an underline sized
 * to the title width minus 32 dp. A tap only reports the row's layout position to the
 * ViewsCallback listener. Selection state lives in the RaidersCategory items, not in the adapter.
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
import com.meldadex.code.util.StringUtils;
import com.meldadex.code.util.ViewUtils;

/**
 * 游记一级分类的Adapter
 */
public class RaidersFirstCategoryAdapter extends BaseRecyclerAdapter<RaidersCategory, RecyclerView.ViewHolder> {

    /**
     * May be null. Taps are then ignored.
     */
    private ViewsCallback listener;

    public RaidersFirstCategoryAdapter(Context context) {
        super(context);
    }

    public void setListener(ViewsCallback listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FirstCategoryViewHolder(inflater.inflate(R.layout.item_raiders_first_category, parent, false), this);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof FirstCategoryViewHolder) {
            ((FirstCategoryViewHolder) holder).bind(items.get(position));
        }
    }

    /**
     * A static holder that keeps the adapter so it can reach the listener and context.
     */
    protected static class FirstCategoryViewHolder extends RecyclerView.ViewHolder {

        private TextView titleView;
        private View dividerView;
        private RaidersFirstCategoryAdapter adapter;

        public FirstCategoryViewHolder(View itemView, final RaidersFirstCategoryAdapter adapter) {
            super(itemView);
            this.adapter = adapter;
            bindViews(itemView);

            // The listener is read at click time, so calling setListener after holders exist still
            // takes effect.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (adapter.listener!=null){
                        // getLayoutPosition gives the row's position in the current layout, not
                        // the one at creation.
                        adapter.listener.onViewsUpdated(getLayoutPosition());
                    }
                }
            });
        }

        private void bindViews(View itemView) {
            titleView = (TextView) itemView.findViewById(R.id.item_raiders_title_tv);
            dividerView = itemView.findViewById(R.id.item_raiders_divider_view);
        }

        private void bind(RaidersCategory item) {
            if (item != null) {
                if (item.isSelected) {
                    // The divider is made visible before its size is changed below.
                    ViewUtils.setGone(false, dividerView);
                    titleView.setTextColor(ContextCompat.getColor(adapter.context, R.color.common_text));
                    titleView.setTypeface(null, Typeface.BOLD);
                    // Posting waits until the title has been laid out. Before that getWidth()
                    // returns 0. For example, a 200 px title at density 2 gives 200 − 64 = 136 px.
                    titleView.post(new Runnable() {
                        @Override
                        public void run() {
                            ViewGroup.LayoutParams params = dividerView.getLayoutParams();
                            params.width = titleView.getWidth() - StringUtils.dpToPx(adapter.context, 32.0F);
                            // Keeps the divider at its current pixel height.
                            params.height = dividerView.getHeight();
                            dividerView.setLayoutParams(params);
                        }
                    });

                } else {
                    // Unselected rows reset the typeface, divider and colour, because reused
                    // holders may still carry selected styling.
                    titleView.setTypeface(null, Typeface.NORMAL);
                    ViewUtils.setGone(true, dividerView);
                    titleView.setTextColor(ContextCompat.getColor(adapter.context, R.color.color_1));
                }
                titleView.setText(item.name);

            } else {
                // A null item blanks the title and leaves the styling as it was.
                titleView.setText("");
            }
        }

    }
}
