/*
 * Post card that shows one large image sized from the image's aspect ratio. The size is worked out
 * once from the first small picture URL and then cached on the FigTxt, so later binds reuse it.
 * The width is kept between 115dp and 345dp, and never wider than the screen minus 30dp. A tap on
 * the image opens the detail screen. Other taps go to the parent card's handler.
 */
package com.meldadex.code.adapter.recycler.holder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.meldadex.code.R;
import com.meldadex.code.entity.live.FigTxt;
import com.meldadex.code.util.StringUtils;
import com.meldadex.code.util.image.ImageLoader;

import java.util.List;

public class MultiImageViewHolder extends FigTxtViewHolder implements View.OnClickListener {
    private ImageView multiImageView;
    /**
     * All three widths are stored in pixels after the dp conversion.
     */
    private int baseWidth;//230
    private int minWidth;//115
    private int maxWidth;//345
    /**
     * Screen width minus 30dp. It also caps maxWidth when the screen is narrow.
     */
    private int availableWidth;
    private int imageWidth;

    public MultiImageViewHolder(View itemView, int viewType) {
        super(itemView, viewType);
        baseWidth = StringUtils.dpToPx(itemView.getContext(), 230);
        minWidth = StringUtils.dpToPx(itemView.getContext(), 115);
        maxWidth = StringUtils.dpToPx(itemView.getContext(), 345);
        multiImageView = (ImageView) itemView.findViewById(R.id.multi_figtxt_view);
        availableWidth = StringUtils.getScreenWidth(itemView.getContext()) - StringUtils.dpToPx(itemView.getContext(), 30);
        if (maxWidth > availableWidth) {
            maxWidth = availableWidth;
        }
        // The item view carries this holder as its tag.
        itemView.setTag(this);
        multiImageView.setOnClickListener(this);

    }

    @Override
    public void bind(Context context, FigTxt data, int position, int sourceType) {
        if (data == null) {
            return;
        }
        super.bind(context, data, position, sourceType);
    }

    @Override
    protected void onBindContent(Context context) {
        final List<String> urls = figTxt.smallPicUrls;
        //模块一：图片模块
        ViewGroup.LayoutParams layoutParams = multiImageView.getLayoutParams();
        // Only the first small URL is shown, so the list must have at least one entry.
        String imageUrl = urls.get(0);
        // The product is 0 when either dimension is 0, meaning no size has been cached yet.
        if (figTxt.height * figTxt.width == 0) {
            int[] size = StringUtils.getImageSize(imageUrl);
            // When the size can't be read, the image uses the full available width and 0.66 of it
            // as height. For example, 990px gives a height of 653px.
            if (size == null || size[0] == 0 || size[1] == 0) {
                layoutParams.height = (int) (availableWidth * 0.66);
                imageWidth = availableWidth;
            } else {
                int sizeWidth = size[0];
                int sizeHeight = size[1];
                // Width is 230dp scaled by the aspect ratio; e.g. a 400×800 image gives 115dp. The
                // height follows the clamped width at the image's aspect ratio.
                imageWidth = baseWidth * sizeWidth / sizeHeight;
                if (imageWidth < minWidth) {
                    imageWidth = minWidth;
                } else if (imageWidth > maxWidth) {
                    imageWidth = maxWidth;
                }
                // Height keeps the aspect ratio after clamping. For a 1200×400 image, the width
                // 230×3 = 690dp is clamped to 345dp, so the height is 345×400/1200 = 115dp.
                // Integer division rounds down.
                layoutParams.height = imageWidth * sizeHeight / sizeWidth;
            }
            layoutParams.width = imageWidth;
            multiImageView.setLayoutParams(layoutParams);
            // The pixel size is written back to figTxt, so later binds take the cached branch.
            figTxt.width = layoutParams.width;
            figTxt.height = layoutParams.height;
        } else if (figTxt.width != layoutParams.width || figTxt.height != layoutParams.height) {
            layoutParams.width = figTxt.width;
            layoutParams.height = figTxt.height;
            multiImageView.setLayoutParams(layoutParams);
        }
        // The image is loaded at exactly the size of the layout params.
        ImageLoader.getInstance().displaySized(multiImageView.getContext(), imageUrl, multiImageView, R.drawable.bg_information_default0036, layoutParams.width, layoutParams.height);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.multi_figtxt_view://多图
                openDetail(v.getContext(), figTxt, 0);
                break;
            default:
                super.onClick(v);
                break;
        }
    }

}
