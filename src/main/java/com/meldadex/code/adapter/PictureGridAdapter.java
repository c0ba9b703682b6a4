/*
 * Backs a RecyclerView grid of picture URLs capped at nine cells, adding a final add tile while
 * fewer than nine pictures are present. Each holder sizes its image as a square one fifth of the
 * screen width and reports taps by cell position to the ViewsCallback set through setListener.
 */
package com.meldadex.code.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.meldadex.code.R;
import com.meldadex.code.base.BaseRecyclerAdapter;
import com.meldadex.code.callback.ViewsCallback;
import com.meldadex.code.util.StringUtils;
import com.meldadex.code.util.ViewUtils;

public class PictureGridAdapter extends BaseRecyclerAdapter<String, RecyclerView.ViewHolder> {
    private ViewsCallback clickListener;
    public String[] pictures;
    public PictureGridAdapter(Context context) {
        super(context);
    }

    public void setPictures(String[] pictures){
        this.pictures = pictures;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        PictureHolder holder = new PictureHolder(inflater.inflate(R.layout.item_picture, parent, false), this);
        return holder;
    }

    public void setListener(ViewsCallback callback) {
        clickListener = callback;
    }

    @Override
    public int getItemCount() {
        // Fewer than 9 pictures give one extra cell for the add tile; 3 pictures make 4 cells with
        // the add tile at position 3. At 9 or more, exactly 9 cells show and the add tile is gone.
        // items must not be null here.
        return items.size() < 9 ? items.size() + 1 : 9;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if(holder instanceof PictureHolder) {
            if (position < items.size()) {
                if (position == 0) {
                    // Only the first picture shows the title label; the add tile always hides it.
                    ViewUtils.setGone(false, ((PictureHolder) holder).titleText);
                } else {
                    ViewUtils.setGone(true, ((PictureHolder) holder).titleText);
                }
                // Empty URLs are skipped and no load is started.
                if (!StringUtils.isEmpty(items.get(position))) {
                    Glide.with(context).load(items.get(position)).dontAnimate().into(((PictureHolder) holder).pictureImage);
                }
            } else {
                ViewUtils.setGone(true, ((PictureHolder) holder).titleText);
                ((PictureHolder) holder).pictureImage.setImageResource(R.drawable.add);
            }
        }
    }

    public void clearPictures(){
        // A null list is left alone without a refresh; otherwise it is emptied and the grid
        // redraws with only the add tile.
        if(items == null){
            return;
        }
        items.clear();
        notifyDataSetChanged();
    }

    protected static class PictureHolder extends RecyclerView.ViewHolder {
        private ImageView pictureImage;
        private TextView titleText;

        private PictureGridAdapter adapter;
        public PictureHolder(View view, PictureGridAdapter adapter){
            super(view);
            this.adapter = adapter;
            pictureImage = (ImageView) view.findViewById(R.id.iv_picture);
            titleText = (TextView) view.findViewById(R.id.tv_title_page);
            // Fits five square tiles per row: screen width minus 13dp on each side, divided by
            // five, minus 2dp. On a 1080px screen at 3x density this gives (1080 - 78) / 5 = 200
            // in integer math, minus 6, for 194px.
            int imageWidth = (StringUtils.getScreenWidth(
                    this.adapter.context) - StringUtils.dpToPx(this.adapter.context, 13) * 2) / 5 - StringUtils.dpToPx(this.adapter.context, 2);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(imageWidth, imageWidth);
            layoutParams.width = imageWidth;
            layoutParams.height = imageWidth;
            layoutParams.setMargins(0, StringUtils.dpToPx(this.adapter.context, 8), 0, 0);
            pictureImage.setLayoutParams(layoutParams);
            pictureImage.setOnClickListener(itemClickListener);
        }

        private View.OnClickListener itemClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the keyboard first, then reports the cell's layout position; a tap on the
                // add tile reports items.size().
                int vId = v.getId();
                StringUtils.hideKeyboard(adapter.context, pictureImage);
                if (vId == R.id.iv_picture) {
                    if (adapter.clickListener != null) {
                        adapter.clickListener.onViewsUpdated(getLayoutPosition());
                    }
                }
            }
        };
    }
}
