/*
 * Builds and fills one restaurant row of a list. The holder inflates the row layout once, caches
 * its child views and stores itself as the root view's tag, so obtain can hand back the same
 * holder when the adapter recycles a row. bind copies one BusinessFilter into the cached views. It
 * shows or hides the red-packet icon, the tip, the tag row and the comment-tag row according to
 * which fields are filled, and it builds a price, district, distance and cuisine line with image
 * separators. The holder keeps the last bound filter so that onCountChanged, which it receives as
 * the star view's callback, can write the new interest count back into it.
 */
package com.meldadex.code.holder;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meldadex.code.R;
import com.meldadex.code.activity.BaseActivity;
import com.meldadex.code.callback.CountCallback;
import com.meldadex.code.entity.BusinessFilter;
import com.meldadex.code.util.StringUtils;
import com.meldadex.code.util.image.ImageLoader;
import com.meldadex.code.view.CircleImageView;
import com.meldadex.code.view.StarView;

import java.util.ArrayList;

public class AlbumRestaurantHolder implements CountCallback {
    /**
     * Returned to the adapter as the row view, and its tag holds this holder.
     */
    public View rootView;

    private CircleImageView avatarImage;
    private ImageView redEnvelopeImage;
    private TextView nameText;
    private TextView tipText;

    private LinearLayout tagsLayout;
    private ArrayList<TextView> tagViews;
    private LinearLayout flagsLayout;
    private TextView entranceText;
    private StarView starView;
    private TextView descriptionText;
    private TextView labText;
    private View dividerLine;

    private ImageView picImage;
    private ArrayList<TextView> skuTagViews;
    /**
     * Used only to bind the star view, so it must be set through setActivity before bind. bind
     * passes it on as it stands.
     */
    private BaseActivity activity;
    /**
     * The last filter passed to bind. onCountChanged writes into it, so it has to be set by a
     * first bind before any count arrives.
     */
    private BusinessFilter filter;

    public void setActivity(BaseActivity activity) {
        this.activity = activity;
    }

    private AlbumRestaurantHolder(ViewGroup parent) {
        rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_album_restuarant, parent, false);
        avatarImage = (CircleImageView) rootView.findViewById(R.id.item_image_avatar);
        redEnvelopeImage = (ImageView) rootView.findViewById(R.id.red_envelopes_img);
        nameText = (TextView) rootView.findViewById(R.id.item_restaurant_name);
        tipText = (TextView) rootView.findViewById(R.id.item_restaurant_tip);
        tagsLayout = (LinearLayout) rootView.findViewById(R.id.item_restaurant_tags);
        // The capacity of 8 is only a sizing hint. Four tag views are added, so at most the first
        // four entries of tagArr are ever shown.
        tagViews = new ArrayList<>(8);
        tagViews.add((TextView) rootView.findViewById(R.id.item_restaurant_tag1));
        tagViews.add((TextView) rootView.findViewById(R.id.item_restaurant_tag2));
        tagViews.add((TextView) rootView.findViewById(R.id.item_restaurant_tag3));
        tagViews.add((TextView) rootView.findViewById(R.id.item_restaurant_tag4));

        flagsLayout = (LinearLayout) rootView.findViewById(R.id.ll_flags);
        entranceText = (TextView) rootView.findViewById(R.id.item_restaurant_entrance);
        starView = (StarView) rootView.findViewById(R.id.album_restaurant_item_star_view);
        descriptionText = (TextView) rootView.findViewById(R.id.item_restaurant_description);
        labText = (TextView) rootView.findViewById(R.id.item_restaurant_lab);
        dividerLine = rootView.findViewById(R.id.item_restaurant_divider_line);

        picImage = (ImageView) rootView.findViewById(R.id.item_restaurant_image);
        // Five comment-tag views. The loop in bind counts to 5 and relies on this list holding
        // exactly five.
        skuTagViews = new ArrayList<>(8);
        skuTagViews.add((TextView) rootView.findViewById(R.id.item_sku_tag1));
        skuTagViews.add((TextView) rootView.findViewById(R.id.item_sku_tag2));
        skuTagViews.add((TextView) rootView.findViewById(R.id.item_sku_tag3));
        skuTagViews.add((TextView) rootView.findViewById(R.id.item_sku_tag4));
        skuTagViews.add((TextView) rootView.findViewById(R.id.item_sku_tag5));
        // Storing the holder as the tag is what lets obtain recover it from a recycled
        // convertView.
        rootView.setTag(this);
    }

    /**
     * A non-null convertView must be a row created by this holder. Otherwise the tag cast fails or
     * yields null.
     */
    public static AlbumRestaurantHolder obtain(View convertView, ViewGroup parent) {
        if (convertView == null) {
            return new AlbumRestaurantHolder(parent);
        }
        return (AlbumRestaurantHolder) convertView.getTag();
    }

    public void bind(Context context, BusinessFilter filter, boolean showDividerLine) {
        // A null filter returns at once and leaves every view showing what the recycled row last
        // held.
        if (filter == null)
            return;
        this.filter = filter;
        ImageLoader.getInstance().displayWithPlaceholder(context, filter.logoUrl, avatarImage, R.drawable.restaurant_default_avatar);
        nameText.setText(filter.hostName);
        if (filter.isJoinRedPacket == 1) {
            redEnvelopeImage.setVisibility(View.VISIBLE);
        } else {
            redEnvelopeImage.setVisibility(View.GONE);
        }

        if (TextUtils.isEmpty(filter.publicityWord)) {
            tipText.setVisibility(View.GONE);
        } else {
            tipText.setVisibility(View.VISIBLE);
            tipText.setText(filter.publicityWord);
        }
        if (filter.tagArr == null || filter.tagArr.size() == 0) {
            tagsLayout.setVisibility(View.GONE);
        } else {
            tagsLayout.setVisibility(View.VISIBLE);

            // Views past the tag count are hidden so that a recycled row loses tags left from an
            // earlier, longer list. For example, three tags fill and show tag1 to tag3 and hide
            // tag4.
            int tagCount = filter.tagArr.size();
            int index = 0;
            for (TextView textView : tagViews) {
                if (index < tagCount) {
                    textView.setVisibility(View.VISIBLE);
                    textView.setText(filter.tagArr.get(index));
                } else {
                    textView.setVisibility(View.GONE);
                }
                index++;
            }
        }
        // addRule replaces any earlier ALIGN_BOTTOM anchor. This lets a recycled row switch
        // between aligning the entrance text to the comment-tag row and aligning it to the detail
        // line, and setLayoutParams afterwards applies the change.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) entranceText.getLayoutParams();
        if (filter.commentTags != null && filter.commentTags.length != 0) {

            int tagCount = filter.commentTags.length;

            flagsLayout.setVisibility(View.VISIBLE);
            layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.ll_flags);
            // Entries beyond five are ignored, and an empty string hides its slot. For example,
            // {"a", "", "b"} shows slots 1 and 3 and hides slots 2, 4 and 5.
            for (int i = 0; i < 5; i++) {
                if (i >= tagCount) {
                    skuTagViews.get(i).setVisibility(View.GONE);
                } else {
                    String text = filter.commentTags[i];
                    TextView textView = skuTagViews.get(i);
                    if (!TextUtils.isEmpty(text)) {
                        textView.setVisibility(View.VISIBLE);
                        textView.setText(text);
                    } else {
                        textView.setVisibility(View.GONE);
                    }

                }
            }
        } else {
            layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.item_restaurant_lab);
            flagsLayout.setVisibility(View.GONE);
        }
        entranceText.setLayoutParams(layoutParams);
        // When the load fails, error() puts the default drawable into the picture view.
        ImageLoader.getInstance().buildRequest(context, filter.picUrl, 0, new com.bumptech.glide.load.resource.bitmap.BitmapTransformation[0])
                .error(R.drawable.bg_information_default0036)
                .into(picImage);
        // The holder passes itself as the CountCallback, so a count delivered to onCountChanged is
        // stored in the bound filter.
        starView.bind(activity, 13, this.filter.id, this.filter.isInterested, this);
        descriptionText.setText(filter.highLigth);
        setDetailLine(context, filter.cuisineStyle, filter.businessesDistrict, filter.distance, filter.priceStr);
        dividerLine.setVisibility(showDividerLine ? View.VISIBLE : View.GONE);
    }

    /**
     * 设置详细信息下的一行标签
     *
     * @param context
     * @param cuisine  菜系
     * @param busLoc   商圈位置
     * @param distance 距离
     * @param price    餐厅参考价
     */
    private void setDetailLine(Context context, String cuisine, String busLoc, String distance, String price) {
        // Pieces are added in the order price, district, distance, cuisine. Only the district
        // checks whether text comes before it. Distance and cuisine always get a separator first,
        // so with no price or district the line starts with one. For example, price "80", no
        // district, distance "1km" and cuisine "Thai" gives "80 | 1km | Thai", where each bar is a
        // one-character image span.
        SpannableStringBuilder sbDetailLine = new SpannableStringBuilder();

        if (!TextUtils.isEmpty(price)) {
            sbDetailLine.append(price);
        }
        if (!TextUtils.isEmpty(busLoc)) {
            if (sbDetailLine.length() > 0) {
                // Each separator is a single space covered by its own ImageSpan, so that space is
                // drawn as the line drawable.
                SpannableString separator = new SpannableString(" ");
                separator.setSpan(createSeparator(context), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                sbDetailLine.append(separator);
            }
            sbDetailLine.append(busLoc);
        }

        if (!StringUtils.isBlank(distance)) {
            SpannableString separator = new SpannableString(" ");
            separator.setSpan(createSeparator(context), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            sbDetailLine.append(separator).append(distance);
        }

        if (!TextUtils.isEmpty(cuisine)) {
            SpannableString separator = new SpannableString(" ");
            separator.setSpan(createSeparator(context), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            sbDetailLine.append(separator).append(cuisine);
        }
        labText.setText(sbDetailLine);
    }

    @NonNull
    private ImageSpan createSeparator(Context context) {
        Drawable separator = ContextCompat.getDrawable(context, R.drawable.homepage_line);
        // A top bound of -8 raises the drawable eight pixels compared with bounds that start at 0.
        separator.setBounds(0, -8, separator.getIntrinsicWidth(), separator.getIntrinsicHeight());
        return new ImageSpan(separator);
    }

    @Override
    public void onCountChanged(int count) {
        // Only the filter bound last is updated, because bind overwrites the field on every call.
        filter.isInterested = count;
    }
}
