/*
 * Binds an operation card image sized to the card's width and height. On a tap it records a
 * statistics event and opens the card's link. bind stores the link, analytic value and source tag
 * that onClick later reads.
 */
package com.meldadex.code.holder;

import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.meldadex.code.R;
import com.meldadex.code.entity.OperateCard;
import com.meldadex.code.manager.StatisticsManager;
import com.meldadex.code.util.StringUtils;
import com.meldadex.code.util.image.ImageLoader;
import com.meldadex.router.Router;

public class OperateCardHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    private final ImageView cardImage;
    private String linkUrl;
    private String analytic;
    private String sourceTag;

    public OperateCardHolder(View itemView) {
        super(itemView);
        this.cardImage = (ImageView) itemView.findViewById(R.id.item_feeds_img_img);
        itemView.setOnClickListener(this);
    }

    public void bind(OperateCard operateCard, String sourceTag) {
        this.sourceTag = sourceTag;
        ViewGroup.LayoutParams layoutParams = this.itemView.getLayoutParams();
        // The layout params are rewritten only when the card's size differs, so a row already at
        // that size is not given new params and laid out again.
        if (layoutParams.height != operateCard.itemHeight || layoutParams.width != operateCard.itemWidth) {
            layoutParams.width = operateCard.itemWidth;
            layoutParams.height = operateCard.itemHeight;
            this.itemView.setLayoutParams(layoutParams);
        } else {
            Log.d(getClass().getName(), "height=" + layoutParams.height);
        }

        // If the picture URL, the preload ratio or the preload data is empty, the card falls back
        // to a plain load with the avatar placeholder.
        if (StringUtils.isEmpty(operateCard.picUrl) || StringUtils.isEmpty(operateCard.preloadRatio) || StringUtils.isEmpty(operateCard.preloadEncrypt)) {
            ImageLoader.getInstance().displayWithPlaceholder(cardImage.getContext(),
                    operateCard.picUrl,
                    cardImage,
                    R.drawable.avatar_m);
        } else {
            // 后端返回的图片尺寸比例，仅做preview用
            int previewW = 0;
            int previewH = 0;

            // preloadRatio is read as "width,height", so "16,9" gives a 16 by 9 preview. Any other
            // number of parts leaves both values at 0.
            String[] ratio = operateCard.preloadRatio.split(",");
            if (ratio.length == 2) {
                previewW = Integer.valueOf(ratio[0]);
                previewH = Integer.valueOf(ratio[1]);
            }

            ImageLoader.getInstance().loadGenerated(cardImage.getContext(),
                    operateCard.picUrl,
                    operateCard.preloadEncrypt,
                    cardImage,
                    operateCard.itemWidth,
                    operateCard.itemHeight,
                    previewW, previewH);
        }

        this.linkUrl = operateCard.linkUrl;
        this.analytic = operateCard.analytic;
    }

    @Override
    public void onClick(View v) {
        // The event value joins the analytic value, source tag and link with commas, in that
        // order.
        StatisticsManager.getInstance().trackEventWithValue(v.getContext(), "sns_new_view_click", analytic + "," + sourceTag + "," + this.linkUrl);
        Router.getInstance().open(this.itemView.getContext(), linkUrl, null);
    }
}
