package com.meldadex.code.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.meldadex.code.R;
import com.meldadex.code.base.BaseRecyclerAdapter;
import com.meldadex.code.entity.HighlightText;
import com.meldadex.code.util.StringUtils;

/**
 * Shows HighlightText cards in a RecyclerView as text or image cards, picking the layout from each
 * item's type (0 text, 1 image). Text cards put content into a TextView. Image cards pass content
 * to Glide as the image source. Every image view is sized from one width, the screen width minus
 * 48dp, with its height at 0.66 of that width.
 */
public class HighlightCardAdapter extends BaseRecyclerAdapter<HighlightText, RecyclerView.ViewHolder> {


    /**
     * Computed once in the constructor. If the screen is 1080px wide and dpToPx gives 144px, the
     * width is 936 and the height is (int)(936 * 0.66) = 617.
     */
    private int itemWidth;

    public HighlightCardAdapter(Context context) {
        super(context);
        itemWidth = StringUtils.getScreenWidth(context)
                - StringUtils.dpToPx(context, 48.0F);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any other view type, including the 2 returned for an empty list, makes this return null.
        if (viewType == 0) {
            View inflate = inflater.inflate(R.layout.item_res_snap_card_txt, parent, false);
            TextCardViewHolder itemViewHolder = new TextCardViewHolder(inflate);
            return itemViewHolder;
        } else if (viewType == 1) {
            View inflate = inflater.inflate(R.layout.item_res_snap_card_img, parent, false);
            ImageCardViewHolder itemViewHolder = new ImageCardViewHolder(inflate);
            return itemViewHolder;
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The holder's class, not the item, decides how the row is bound, so text and image
        // holders never get the wrong data.
        if (holder instanceof TextCardViewHolder) {
            ((TextCardViewHolder) holder).textView.setText(items.get(position).content);
        } else if (holder instanceof ImageCardViewHolder) {
            Glide.with(context).load(items.get(position).content).into(((ImageCardViewHolder) holder).imageView);
        }
    }

    /**
     * type
     * 0:文字
     * 1:图片
     */
    @Override
    public int getItemViewType(int position) {
        // A null or empty list reports type 2, which matches neither card layout.
        if (items == null || items.size() == 0) return 2;
        return items.get(position).type;
    }

    private class TextCardViewHolder extends RecyclerView.ViewHolder {

        private TextView textView;

        public TextCardViewHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.item_res_snap_card_tv);
        }
    }

    private class ImageCardViewHolder extends RecyclerView.ViewHolder {

        private ImageView imageView;

        public ImageCardViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.item_res_snap_card_iv);
            // Resized once per inflated view in the constructor, so rebinding never recalculates
            // the size.
            ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
            layoutParams.width = itemWidth;
            layoutParams.height = (int) (itemWidth * 0.66);
            imageView.setLayoutParams(layoutParams);
        }
    }
}
