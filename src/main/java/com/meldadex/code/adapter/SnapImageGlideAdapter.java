/*
 * Shows images through Glide in a RecyclerView and sizes each ImageView from the loaded bitmap.
 * Each bind starts two loads of the same path: one goes straight into the ImageView, and the other
 * loads a Bitmap into a SimpleTarget. That target sets the width to the screen width minus 78 dp,
 * works out the height and then sets the bitmap itself. The holder keeps the SimpleTarget so that
 * the next bind of the same holder can clear it first.
 */
package com.meldadex.code.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.meldadex.code.R;
import com.meldadex.code.base.RecyclerListAdapter;
import com.meldadex.code.util.StringUtils;
import com.meldadex.code.util.ViewUtils;

/**
 * @Description: 生图adapter
 */
public class SnapImageGlideAdapter extends RecyclerListAdapter<String> {

    public SnapImageGlideAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SnapImageGlideViewHolder(inflater.inflate(R.layout.item_snap_img, parent, false));
    }


    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof SnapImageGlideViewHolder) {
            // Without this, a late bitmap for the row this holder showed before could still resize
            // and overwrite its image.
            if (((SnapImageGlideViewHolder) holder).sizeTarget != null) {
                Glide.clear(((SnapImageGlideViewHolder) holder).sizeTarget);
                ((SnapImageGlideViewHolder) holder).sizeTarget = null;
            }
            // An empty path shows the default drawable and starts no Glide request, so sizeTarget
            // stays null.
            if (TextUtils.isEmpty(items.get(position))) {
                ((SnapImageGlideViewHolder) holder).image.setImageResource(R.drawable.bg_information_default0036);
            } else {
                DrawableTypeRequest<String> requestBuilder = Glide.with(context).load(items.get(position));
                // This first request puts the image into the view, while the bitmap request below
                // sets the layout size.
                requestBuilder.into(((SnapImageGlideViewHolder) holder).image);

                // The shadow view's state depends only on whether this is the first item.
                ViewUtils.setGone(position == 0, ((SnapImageGlideViewHolder) holder).shadowView);

                ((SnapImageGlideViewHolder) holder).sizeTarget = Glide.with(context)
                        .load(items.get(position))
                        .asBitmap()
                        .centerCrop()
                        .into(new com.bumptech.glide.request.target.SimpleTarget<Bitmap>(Integer.MIN_VALUE, Integer.MIN_VALUE) {
                            @Override
                            public void onResourceReady(Bitmap bitmap, com.bumptech.glide.request.animation.GlideAnimation<? super Bitmap> transition) {
                                // The callback captures the holder passed to this bind, so it
                                // writes into that holder's image view.
                                if (bitmap != null) {
                                    // A pending load is cleared when the holder is rebound to
                                    // another position.
                                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ((SnapImageGlideViewHolder) holder).image.getLayoutParams();
                                    int width = StringUtils.getScreenWidth(context) - StringUtils.dpToPx(context, 78);
                                    int height;
                                    layoutParams.width = width;

                                    // The height follows the bitmap's aspect ratio, up to 1.5
                                    // times the width. For a 900 px target, a 450 x 600 bitmap
                                    // gives a scale of 2 and a height of 1200, while a 450 x 900
                                    // bitmap is taller than 675 and is capped at 1350.
                                    float imageScale = (float) width / bitmap.getWidth();
                                    if (bitmap.getHeight() > bitmap.getWidth() * 1.5) {
                                        layoutParams.height = (int) (width * 1.5);
                                    } else {
                                        height = (int) (imageScale * bitmap.getHeight());
                                        layoutParams.height = height;
                                    }

                                    ((SnapImageGlideViewHolder) holder).image.setLayoutParams(layoutParams);
                                    ((SnapImageGlideViewHolder) holder).image.setImageBitmap(bitmap);
                                }
                            }
                        });

            }
        }
    }

    private static class SnapImageGlideViewHolder extends RecyclerView.ViewHolder {
        private ImageView image;
        private View shadowView;
        /**
         * Holds the SimpleTarget from the latest bind, or null after clearing or for an empty
         * path.
         */
        private com.bumptech.glide.request.target.SimpleTarget<Bitmap> sizeTarget;

        public SnapImageGlideViewHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.item_snap_iv);
            shadowView = itemView.findViewById(R.id.item_snap_v);
        }
    }


}
