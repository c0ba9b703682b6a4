/*
 * Shows up to three image thumbnails for a user, arranging them by how many URLs arrive. Tile
 * sizes are derived from the screen width once, at construction. setModel then picks a 3-, 2- or
 * 1-image arrangement, rewriting the layout params, max height and scale type of the reused
 * ImageViews so settings from an earlier arrangement do not carry over. A null or empty list hides
 * the whole layout.
 */
package com.meldadex.code.view;

import android.content.Context;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meldadex.code.R;
import com.meldadex.code.util.StringUtils;
import com.meldadex.code.util.image.ImageLoader;

import java.util.List;

public class TalentUserImagesLayout extends LinearLayout {

    private ImageView imageView1;
    private ImageView imageView2;
    private ImageView imageView3;

    private TextView countView;

    /**
     * Square tile sides in pixels for the 2- and 3-image rows, plus the gap between tiles.
     */
    private int twoImageSize, threeImageSize, imageGap;

    public TalentUserImagesLayout(Context context) {
        this(context, null);
    }

    public TalentUserImagesLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TalentUserImagesLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        // Sizes are computed before inflation and only here, so a later change in screen width is
        // not reflected.
        computeSizes();
        LayoutInflater.from(getContext()).inflate(R.layout.item_talent_images, this, true);
        imageView1 = findView(R.id.iv_1);
        imageView2 = findView(R.id.iv_2);
        imageView3 = findView(R.id.iv_3);
        countView = findView(R.id.tv_imageCount);
    }

    private void computeSizes() {
        imageGap = StringUtils.dpToPx(getContext(), 10.0F);

        int width = getContext().getResources().getDisplayMetrics().widthPixels;
        // Content width is the screen width minus 20 dp on each side. If dpToPx gives 30 for 10 dp
        // and 60 for 20 dp on a 1080 px screen, contentWidth is 960, twoImageSize is (960 - 30) /
        // 2 = 465 and threeImageSize is (960 - 60) / 3 = 300.
        int contentWidth = width - StringUtils.dpToPx(getContext(), 20.0F) * 2;
        twoImageSize = (contentWidth - imageGap) / 2;
        threeImageSize = (contentWidth - imageGap * 2) / 3;
    }

    @SuppressWarnings("unchecked")
    private <V extends View> V findView(@IdRes int id) {
        return (V) findViewById(id);
    }

    public void setModel(@Nullable List<String> images) {
        if (images == null || images.size() == 0) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        int imageCount = images.size();

        // With three or more images, only the first three are shown and countView carries the
        // total count.
        if (imageCount >= 3) {
            countView.setVisibility(VISIBLE);
            countView.setText(imageCount + "张");

            imageView1.setVisibility(VISIBLE);
            imageView2.setVisibility(VISIBLE);
            imageView3.setVisibility(VISIBLE);

            String image1 = images.get(0);
            String image2 = images.get(1);
            String image3 = images.get(2);

            LinearLayout.LayoutParams params1 = (LayoutParams) imageView1.getLayoutParams();
            LinearLayout.LayoutParams params2 = (LayoutParams) imageView2.getLayoutParams();
            LinearLayout.LayoutParams params3 = (LayoutParams) imageView3.getLayoutParams();

            params1.width = threeImageSize;
            params1.height = threeImageSize;
            params2.width = threeImageSize;
            params2.height = threeImageSize;
            params3.width = threeImageSize;
            params3.height = threeImageSize;

            // Only the middle tile carries margins, one gap on each side, which gives tile, gap,
            // tile, gap, tile.
            params2.setMargins(imageGap, 0, imageGap, 0);

            // Lifting the max height undoes the 345 dp cap that a single-image call may have set
            // on these reused views.
            imageView1.setMaxHeight(Integer.MAX_VALUE);
            imageView2.setMaxHeight(Integer.MAX_VALUE);
            imageView3.setMaxHeight(Integer.MAX_VALUE);
            imageView1.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView2.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView3.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ImageLoader.getInstance().displayImage(getContext(), image1, imageView1);
            ImageLoader.getInstance().displayImage(getContext(), image2, imageView2);
            ImageLoader.getInstance().displayImage(getContext(), image3, imageView3);
        } else if (imageCount == 2) {
            // With two images, the count label and the third tile are hidden.
            countView.setVisibility(GONE);

            imageView1.setVisibility(VISIBLE);
            imageView2.setVisibility(VISIBLE);
            imageView3.setVisibility(GONE);

            String image1 = images.get(0);
            String image2 = images.get(1);
            LinearLayout.LayoutParams params1 = (LayoutParams) imageView1.getLayoutParams();
            LinearLayout.LayoutParams params2 = (LayoutParams) imageView2.getLayoutParams();

            params1.width = twoImageSize;
            params1.height = twoImageSize;
            params2.width = twoImageSize;
            params2.height = twoImageSize;
            // Replaces the middle tile's two-sided margins from a 3-image call with a single left
            // gap.
            params2.setMargins(imageGap, 0, 0, 0);
            imageView1.setMaxHeight(Integer.MAX_VALUE);
            imageView2.setMaxHeight(Integer.MAX_VALUE);
            imageView1.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView2.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ImageLoader.getInstance().displayImage(getContext(), image1, imageView1);
            ImageLoader.getInstance().displayImage(getContext(), image2, imageView2);
        } else if (imageCount == 1) {
            // With one image, the tile wraps its content, keeps its aspect ratio through
            // adjustViewBounds and is capped at 345 dp tall.
            countView.setVisibility(GONE);

            imageView1.setVisibility(VISIBLE);
            imageView2.setVisibility(GONE);
            imageView3.setVisibility(GONE);

            String image1 = images.get(0);
            LinearLayout.LayoutParams params1 = (LayoutParams) imageView1.getLayoutParams();
            // Clears any margins left on the first tile, so the single image starts at the layout
            // edge.
            params1.setMargins(0, 0, 0, 0);
            // This writes width, so a width set by an earlier 2- or 3-image call does not stay
            // in place.
            params1.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            params1.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            imageView1.setAdjustViewBounds(true);
            imageView1.setMaxHeight(StringUtils.dpToPx(getContext(), 345.0F));
            // FIT_XY stretches the bitmap to the view bounds, which adjustViewBounds has sized to
            // the image's ratio.
            imageView1.setScaleType(ImageView.ScaleType.FIT_XY);
            ImageLoader.getInstance().displayImage(getContext(), image1, imageView1);
        } else {
            setVisibility(GONE);
        }
    }
}
