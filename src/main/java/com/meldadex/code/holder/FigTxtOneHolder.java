/*
 * Binds a list row that shows one figTxt picture, sizing the image view to the picture's aspect
 * ratio within fixed bounds. The constructor converts the bounds to pixels and caps the maximum at
 * the content width. onBindContext measures the first small URL once and stores the size back into
 * figTxt.width and figTxt.height. Later binds reuse those stored values before passing them to
 * ImageLoader.displaySized.
 */
package com.meldadex.code.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.meldadex.code.R;
import com.meldadex.code.entity.live.FigTxt;
import com.meldadex.code.util.StringUtils;
import com.meldadex.code.util.image.ImageLoader;

import java.util.List;

public class FigTxtOneHolder extends FigTxtViewHolder {
    private ImageView imageView;
    /**
     * 指定范围
     */
    private int maxWidth, minWidth, baseWidth;
    /**
     * Screen width minus 30 dp, the widest the image may be; maxWidth is lowered to it on narrow
     * screens.
     */
    private int contentWidth;
    private int imageWidth;

    public static FigTxtOneHolder create(ViewGroup parent, View convertView) {
        if (convertView == null) {
            return new FigTxtOneHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_fig_txt_one, parent, false), null);
        } else {
            return (FigTxtOneHolder) convertView.getTag();
        }
    }

    public FigTxtOneHolder(View itemView, String tab) {
        super(itemView);
        tabFlag = tab;
        baseWidth = StringUtils.dpToPx(itemView.getContext(), 230);
        minWidth = StringUtils.dpToPx(itemView.getContext(), 115);
        maxWidth = StringUtils.dpToPx(itemView.getContext(), 345);
        imageView = (ImageView) itemView.findViewById(R.id.multi_figtxt_view);
        contentWidth = StringUtils.getScreenWidth(itemView.getContext()) - StringUtils.dpToPx(itemView.getContext(), 30);
        if (maxWidth > contentWidth) {
            maxWidth = contentWidth;
        }
        itemView.setTag(this);
        imageView.setOnClickListener(this);

    }

    @Override
    public void bind(Context context, FigTxt item, int position, int section) {
        // A null item returns before the base bind, so the row keeps what it last showed.
        if (item == null) {
            return;
        }
        super.bind(context, item, position, section);

    }

    @Override
    protected void onBindContext(Context context) {
        List<String> smallPicUrls = figTxt.smallPicUrls;
        final ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();

        //设置imageview的大小
        String path = smallPicUrls.get(0);
        // Zero in either stored dimension means the size has not been worked out yet.
        if (figTxt.height * figTxt.width == 0) {
            int[] size = StringUtils.getImageSize(path);
            if (size == null || (size[0] == 0 || size[1] == 0)) {
                imageWidth = contentWidth;
                layoutParams.height = (int) (imageWidth * 0.66d); //由于是按车宽来做的排版，这里在知道图片宽高之前，无法计算imageview的高度，120(图片高度)/180(图片宽度）
            } else {
                // Width is baseWidth scaled by size[0] over size[1], clamped, and height follows
                // from the clamped width. At 2 px per dp on a 720 px screen (base 460, min 230,
                // max 690 capped to 660), 400 by 300 gives 613 wide by 459 high, while 100 by 400
                // gives 115, raised to 230, so 920 high.
                imageWidth = baseWidth * size[0] / size[1];
                if (imageWidth < minWidth) {
                    imageWidth = minWidth;
                } else if (imageWidth > maxWidth) {
                    imageWidth = maxWidth;
                }
                layoutParams.height = imageWidth * size[1] / size[0];
            }

            layoutParams.width = imageWidth;
            imageView.setLayoutParams(layoutParams);
            // The computed size is saved into the item, so later binds of the same item skip
            // measuring.
            figTxt.width = layoutParams.width;
            figTxt.height = layoutParams.height;
        } else {
            // Params are reset only when they differ from the stored size.
            if (figTxt.width != layoutParams.width || figTxt.height != layoutParams.height) {
                layoutParams.width = figTxt.width;
                layoutParams.height = figTxt.height;
                imageView.setLayoutParams(layoutParams);
            }
        }


        ImageLoader.getInstance().displaySized(imageView.getContext(), path, imageView, R.drawable.bg_information_default0036, layoutParams.width, layoutParams.height);

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.multi_figtxt_view){
            openDetail(v.getContext(), figTxt, 0);
        }else {
            super.onClick(v);
        }
    }

}
