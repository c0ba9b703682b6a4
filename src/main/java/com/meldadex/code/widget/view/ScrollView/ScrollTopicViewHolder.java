/*
 * Builds and binds the view for one slide of a scrolling topic carousel, shows an ad's title,
 * picture and a mask overlay chosen by its link type, and reports clicks. create() either inflates
 * a fresh holder or returns the one stored in a reused view's tag, and bind() then fills it with
 * one Ad and the positions that a click hands back to the callback.
 */
package com.meldadex.code.widget.view.ScrollView;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.meldadex.code.R;
import com.meldadex.code.callback.ItemActionCallback;
import com.meldadex.code.entity.Ad;
import com.meldadex.code.entity.ScrollViewPosition;
import com.meldadex.code.util.StringUtils;
import com.meldadex.code.util.image.ImageLoader;
import com.meldadex.code.widget.roundedimageview.RoundedImageView;

public class ScrollTopicViewHolder implements View.OnClickListener {
    public View itemView;

    private ImageView flagView;
    private TextView titleView;
    private RoundedImageView imageAd;
    private RoundedImageView imageMask;
    private Ad ad;
    private ItemActionCallback callback;
    /**
     * Neither position value is read here except to be passed back unchanged in the click payload.
     */
    private int position;
    private int realPosition;
    private String source;


    private ScrollTopicViewHolder(ViewGroup containerView, ItemActionCallback callback, int cornerRadiusDp) {
        this.callback = callback;
        // Inflated with attachToRoot false, so the caller adds itemView to the container itself.
        itemView = LayoutInflater.from(containerView.getContext())
                .inflate(R.layout.item_scroller_topic_view, containerView, false);
        imageAd = itemView.findViewById(R.id.image_ad);
        imageMask = itemView.findViewById(R.id.iv_mask);
        titleView = itemView.findViewById(R.id.scroll_title_tv);
        flagView = itemView.findViewById(R.id.scroll_flag_img);
        itemView.setOnClickListener(this);
        // A radius of 0 keeps the layout's own corners; otherwise the dp value is converted to
        // pixels and applied to both the picture and the mask, so the overlay keeps the picture's
        // outline.
        if (cornerRadiusDp != 0) {
            float radius = StringUtils.dpToPx(containerView.getContext(), cornerRadiusDp);
            imageAd.setCornerRadius(radius);
            imageMask.setCornerRadius(radius);
        }
        // The tag lets create() return this same holder when the view is reused.
        itemView.setTag(this);
    }

    /**
     * 静态初始化ViewHolder
     *
     * @param itemView    view
     * @param containerView 父控件
     * @param actionCallback      OnItemClickLister
     * @param cornerRadiusDp 圆角单位dp
     * @return ScrollTopicViewHolder
     */
    public static ScrollTopicViewHolder create(View itemView, ViewGroup containerView, ItemActionCallback actionCallback, int cornerRadiusDp) {
        if (itemView == null) {
            return new ScrollTopicViewHolder(containerView, actionCallback, cornerRadiusDp);
        }
        // On reuse, the callback and corner radius passed in are ignored, because the holder
        // already set up on that view is returned as is.
        return (ScrollTopicViewHolder) itemView.getTag();
    }

    /**
     * 填充数据
     *
     * @param context context
     * @param ad data
     * @param position position
     * @param realPosition real position
     * @param source source
     */
    public void bind(Context context, Ad ad, int position, int realPosition, String source) {
        this.realPosition = realPosition;
        this.position = position;
        this.ad = ad;
        this.source = source;
        titleView.setText(ad.title);
        // Link type 0 and 2 each set their own mask image, and 1 clears the mask's background; any
        // other value leaves the mask as the previous bind left it.
        switch (ad.linkType){
            case 0:
                imageMask.setImageResource(R.drawable.icon_topic_masking);
                break;
            case 1:
                imageMask.setBackground(null);
                break;
            case 2:
                imageMask.setImageResource(R.drawable.icon_red_packet_masking);
                break;
            default:
                break;
        }

        // The same default drawable serves as placeholder and error image, no bitmap
        // transformations are applied, and dontAnimate skips the transition.
        ImageLoader.getInstance()
                .buildRequest(context, ad.picUrl, R.drawable.bg_information_default0036, new BitmapTransformation[0])
                .error(R.drawable.bg_information_default0036)
                .dontAnimate()
                .into(imageAd);
    }

    @Override
    public void onClick(View v) {
        // Clicks on link type 20 are swallowed, and the check reads ad, so it relies on bind()
        // having run first.
        if (callback == null || ad.linkType == 20){
            return;
        }
        callback.onItemAction(v, new ScrollViewPosition(position, realPosition, source));
    }
}
