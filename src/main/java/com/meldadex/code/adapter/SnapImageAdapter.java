/*
 * Shows local image files in a RecyclerView, decoding each path synchronously inside
 * onBindViewHolder and sizing the ImageView to the screen width minus 48 dp. Tall images are
 * capped at 1.5 times that width, and an empty path shows a default drawable instead.
 */
package com.meldadex.code.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.meldadex.code.R;
import com.meldadex.code.base.RecyclerListAdapter;
import com.meldadex.code.util.StringUtils;

/**
 * @Description: 生图adapter
 */
public class SnapImageAdapter extends RecyclerListAdapter<String> {

    public SnapImageAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SnapImageViewHolder(inflater.inflate(R.layout.item_snap_img, parent, false));
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof SnapImageViewHolder) {
            // An empty or null path shows the default drawable and skips decoding.
            if (TextUtils.isEmpty(items.get(position))) {
                ((SnapImageViewHolder) holder).image.setImageResource(R.drawable.bg_information_default0036);
            } else {
                Bitmap bitmap = decodeBitmap(items.get(position));
                // A file that cannot be decoded gives null, and the holder is then left as it was.
                if (bitmap != null) {
                    SnapImageViewHolder h = (SnapImageViewHolder) holder;
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) h.image.getLayoutParams();
                    int width = StringUtils.getScreenWidth(context) - StringUtils.dpToPx(context, 48);
                    int height;
                    layoutParams.width = width;

                    // For a 936 px target width, a 600 x 800 bitmap gives a scale of 1.56 and a
                    // height of 1248. A 600 x 1200 bitmap is taller than 1.5 x 600 = 900, so it is
                    // capped at 936 x 1.5 = 1404.
                    float imageScale = (float)width / bitmap.getWidth();
                    if (bitmap.getHeight() > bitmap.getWidth() * 1.5) {
                        layoutParams.height = (int) (width * 1.5);
                    } else {
                        height = (int) (imageScale * bitmap.getHeight());
                        layoutParams.height = height;
                    }

                    h.image.setLayoutParams(layoutParams);
                    h.image.setImageBitmap(bitmap);
                }
            }
        }
    }

    private Bitmap decodeBitmap(String path) {
        Bitmap bitmap = null;
        try {
            // The first attempt decodes at full size; only an OutOfMemoryError leads to the retry.
            bitmap = BitmapFactory.decodeFile(path);
        } catch (OutOfMemoryError e) {
            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // inSampleSize 2 decodes at half width and half height, a quarter of the pixels;
                // if that also fails the method returns null.
                options.inSampleSize = 2;
                bitmap = BitmapFactory.decodeFile(path, options);
            } catch (Exception | OutOfMemoryError e1) {
                e1.printStackTrace();
            }
        }
        return bitmap;
    }

    private static class SnapImageViewHolder extends RecyclerView.ViewHolder {
        private ImageView image;
        private View shadowView;

        public SnapImageViewHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.item_snap_iv);
            shadowView = itemView.findViewById(R.id.item_snap_v);
        }
    }


}
