/*
 * Fills one list row that shows either a Huodong or a MealDetail, using the same inflated layout
 * for both. obtain reuses the holder stored in a recycled row's tag. bindHuodong or bindMealDetail
 * then sets the image, the title with an optional VIP icon, a district, distance and host line, a
 * two-part price, the tag chips and the divider. Each bind records in itemType which kind it
 * showed and clears the other entity, so onCountChanged, received as the star view's callback,
 * writes the interest count to the entity now on screen. Tag lists are built once and cached on
 * the entity in showTags.
 */
package com.meldadex.code.holder;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meldadex.code.R;
import com.meldadex.code.activity.BaseActivity;
import com.meldadex.code.callback.CountCallback;
import com.meldadex.code.entity.Huodong;
import com.meldadex.code.entity.MealDetail;
import com.meldadex.code.util.StringUtils;
import com.meldadex.code.util.image.ImageLoader;
import com.meldadex.code.view.StarView;
import com.meldadex.code.view.TitleIconView;

import java.util.ArrayList;

/**
 * 地点专辑Sku
 */

public class AlbumSkuHolder implements CountCallback{

    public View rootView;

    private ImageView mealImage;
    private TitleIconView titleView;
    private TextView businessText;
    private TextView priceText;
    private LinearLayout flagsLayout;
    private final StarView starView;

    private ArrayList<TextView> tagViews;//5个sku标签

    private View dividerLine;
    /**
     * Must be set through setActivity before binding. While it is null, both binds skip the star
     * view entirely.
     */
    private BaseActivity activity;
    /**
     * 0 before any bind, 1 after bindHuodong and 2 after bindMealDetail. onCountChanged switches
     * on this value.
     */
    private int itemType;
    /**
     * After a bind, only one of huodong and mealDetail is non-null, because each bind sets the
     * other to null.
     */
    private Huodong huodong;
    private MealDetail mealDetail;

    public void setActivity(BaseActivity activity) {
        this.activity = activity;
    }

    private AlbumSkuHolder(ViewGroup parent) {
        rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_album_sku, parent, false);

        mealImage = (ImageView) rootView.findViewById(R.id.meal_img);
        starView = (StarView) rootView.findViewById(R.id.album_sku_item_star_view);
        titleView = (TitleIconView) rootView.findViewById(R.id.item_tv_title);
        businessText = (TextView) rootView.findViewById(R.id.business_txt);
        priceText = (TextView) rootView.findViewById(R.id.item_txt_price);

        flagsLayout = (LinearLayout) rootView.findViewById(R.id.ll_flags);
        dividerLine = rootView.findViewById(R.id.item_divider_line);

        tagViews = new ArrayList<TextView>(10);//sku最多只有五个标签
        tagViews.add((TextView) rootView.findViewById(R.id.item_sku_tag1));
        tagViews.add((TextView) rootView.findViewById(R.id.item_sku_tag2));
        tagViews.add((TextView) rootView.findViewById(R.id.item_sku_tag3));
        tagViews.add((TextView) rootView.findViewById(R.id.item_sku_tag4));
        tagViews.add((TextView) rootView.findViewById(R.id.item_sku_tag5));
        rootView.setTag(this);
    }

    /**
     * The argument order is parent first, which is the reverse of AlbumRestaurantHolder.obtain. A
     * non-null convertView must carry an AlbumSkuHolder tag.
     */
    public static AlbumSkuHolder obtain(ViewGroup parent, View convertView) {
        if (convertView == null) {
            return new AlbumSkuHolder(parent);
        }
        return (AlbumSkuHolder) convertView.getTag();
    }

    public void bindHuodong(Context context, Huodong huodong, boolean isHideLine) {
        if (huodong == null)
            return;
        this.huodong = huodong;
        // Clearing mealDetail and setting type 1 keeps onCountChanged from writing to a meal that
        // this recycled row showed before.
        mealDetail = null;
        itemType = 1;
        // An empty picUrl skips the load and clears the image, so a recycled row shows no previous image.
        if (!TextUtils.isEmpty(huodong.picUrl)) {
            ImageLoader.getInstance().displayImage(context, huodong.picUrl, mealImage);
        } else {
            mealImage.setImageDrawable(null);
        }
        if (huodong.isHaveEquities == 0) {
            titleView.setTitleWithIcon(huodong.title, 0);
        } else {
            titleView.setTitleWithIcon(huodong.title, R.drawable.vip_icon_inlet_2);
        }

        setBusinessLine(context, huodong.hostName, huodong.district, huodong.distance);
        // originalPrice becomes the struck-through reference price with the yuan suffix. Unlike
        // the meal path, a trailing ".00" is kept here.
        String price = huodong.originalPrice;
        if (!TextUtils.isEmpty(price)) {

            price = price + context.getResources().getString(R.string.yuan);
        }
        String priceHuodong=null;
        // A free activity shows only the free label, so neededCredits and the reference price are
        // not displayed.
        if(huodong.isFree==1){
            priceHuodong = context.getResources().getString(R.string.isFree);
            priceText.setText(priceHuodong);
        }else {
            setPriceText(context, huodong.neededCredits, price);
        }
        if (activity != null) {
            starView.bind(activity, 15, huodong.id, huodong.isInterested, this);
        }

        // Tags are built only when none are cached and at least one source exists. The VIP tag
        // comes first so that setTags can style slot one, then the categories, then the age range.
        // With no source, showTags stays null and setTags hides the row, and the same check
        // repeats on every later bind.
        if (huodong.showTags == null && ((huodong.categorys != null && huodong.categorys.size() > 0)|| !TextUtils.isEmpty(huodong.ageScope) || huodong.isHaveEquities==1)) {
            huodong.showTags = new ArrayList<String>(10);
            if (huodong.isHaveEquities == 1) {
                huodong.showTags.add(huodong.vipEqsTag);
            }
            if (huodong.categorys != null && huodong.categorys.size() > 0) {
                huodong.showTags.addAll(huodong.categorys);
            }

            if (!TextUtils.isEmpty(huodong.ageScope)) {
                huodong.showTags.add(huodong.ageScope);
            }

        }
        setTags(context, huodong.showTags, huodong.isHaveEquities == 1);
        setDividerVisible(isHideLine);
    }

    public void bindMealDetail(Context context, MealDetail mealDetail, boolean isHideLine) {
        if (mealDetail == null)
            return;
        this.mealDetail = mealDetail;
        // Clearing huodong and setting type 2 sends later counts to this meal instead of an
        // earlier activity in the same row.
        huodong = null;
        itemType = 2;
        if (!TextUtils.isEmpty(mealDetail.picUrl)) {
            ImageLoader.getInstance().displayImage(context, mealDetail.picUrl, mealImage);
        } else {
            mealImage.setImageDrawable(null);
        }
        if (mealDetail.isHaveEquities == 0) {
            titleView.setTitleWithIcon(mealDetail.title, 0);
        } else {
            titleView.setTitleWithIcon(mealDetail.title, R.drawable.vip_icon_inlet_2);
        }

        setBusinessLine(context, mealDetail.hostName, mealDetail.businessesDistrict, mealDetail.distance);
        String price = mealDetail.originalPrice;
        if (!TextUtils.isEmpty(price)) {
            // For example "58.00" becomes "58". The pattern matches a literal ".00" at the end.
            if (StringUtils.hasZeroDecimals(price)) {
                price = price.replaceFirst("\\.00$", "");
            }
            if (!TextUtils.isEmpty(price)) {
                price = price + context.getResources().getString(R.string.yuan);
            }
        }
        // priceStr is the main price and the trimmed originalPrice is the struck reference. For
        // example, "58.00" is shown as "58" followed by the yuan string.
        setPriceText(context, mealDetail.priceStr, price);
        // itemType was just set to 2, so only the first branch runs here; Huodong rows bind
        // the star view in bindHuodong.
        if (itemType == 2) {
            if (activity != null) {
                starView.bind(activity, 14, this.mealDetail.id, this.mealDetail.isInterested, this);
            }
        } else if (itemType == 1) {
            if (activity != null) {
                starView.bind(activity, 15, huodong.id, huodong.isInterested, this);
            }
        }
        // Unlike bindHuodong, the list is created whenever it is null, even if it stays empty, so
        // it is built only once per meal. The order is VIP tag, today-reserve label, categories,
        // style. An empty list still makes setTags hide the tag row.
        if (mealDetail.showTags == null) {
            mealDetail.showTags = new ArrayList<String>(10);
            if (mealDetail.isHaveEquities == 1) {
                mealDetail.showTags.add(mealDetail.vipEqsTag);
            }

            if (mealDetail.todayReserve == 1) {
                mealDetail.showTags.add(context.getString(R.string.today_reserve));
            }
            if (mealDetail.categorys != null && mealDetail.categorys.size() > 0) {
                mealDetail.showTags.addAll(mealDetail.categorys);
            }

            if (!TextUtils.isEmpty(mealDetail.style)) {
                mealDetail.showTags.add(mealDetail.style);
            }

        }
        setTags(context, mealDetail.showTags, mealDetail.isHaveEquities == 1);
        setDividerVisible(isHideLine);
    }

    /**
     * Fills at most the five tag views in order and ignores any further tags. Slot one gets the
     * VIP background and text color when hasEquities is true, which matches the binds that put the
     * VIP tag first. The other slots are shown up to lastIndex and hidden after it; for example,
     * three tags fill slots 1 to 3 and hide slots 4 and 5.
     */
    private void setTags(Context context, ArrayList<String> tags, boolean hasEquities) {
        if (tags == null || tags.size() == 0) {
            flagsLayout.setVisibility(View.GONE);
        } else {
            flagsLayout.setVisibility(View.VISIBLE);
            int tagCount = tags.size();
            int index = 0;
            int lastIndex = tagCount - 1;
            for (TextView textView : tagViews) {
                if (index == 0) {
                    if (hasEquities) {
                        textView.setBackgroundResource(R.drawable.shape_tag_bg_cba);
                        textView.setTextColor(ContextCompat.getColor(context, R.color.common_text));
                    } else {
                        textView.setBackgroundResource(R.drawable.shape_tag_bg_common);
                        textView.setTextColor(ContextCompat.getColor(context, R.color.color_5));
                    }

                    textView.setText(tags.get(index));
                } else {
                    if (index <= lastIndex) {
                        textView.setVisibility(View.VISIBLE);
                        textView.setText(tags.get(index));
                    } else {
                        textView.setVisibility(View.GONE);
                    }
                }
                index++;
            }
        }
    }

    /**
     * true hides the line, which is the opposite sense to showDividerLine in the restaurant
     * holder.
     */
    private void setDividerVisible(boolean isHideLine) {
        if (isHideLine) {
            dividerLine.setVisibility(View.GONE);
        } else {
            dividerLine.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Joins the main price and the struck reference price into one styled text.
     * findPriceSplitIndex decides where the large part ends. With index 3, characters 0 to 2 get
     * 14dp and the rest get 9dp, and with -1 the whole price is 14dp.
     */
    private void setPriceText(Context context, String price, String refPrice) {
        SpannableStringBuilder hostNamePrice = new SpannableStringBuilder();

        if (!TextUtils.isEmpty(price)) {
            int index = StringUtils.findPriceSplitIndex(price);
            SpannableString priceSpan = new SpannableString(price);
            priceSpan.setSpan(new AbsoluteSizeSpan(14, true), 0, index != -1 ? index : price.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            if (index != -1) {
                priceSpan.setSpan(new AbsoluteSizeSpan(9, true), index, price.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            priceSpan.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.color_1)), 0, price.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            hostNamePrice.append(priceSpan);
            if(!TextUtils.isEmpty(refPrice)) {
                // The two spaces are added only when a reference price follows, so a lone main
                // price has no trailing gap.
                hostNamePrice.append("  ");
            }
            hostNamePrice.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.common_text)), 0, price.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // The reference price is drawn at 9dp, struck through and in color_9. It is appended even
        // when there is no main price.
        if (!TextUtils.isEmpty(refPrice)) {
            SpannableString delete = new SpannableString(refPrice);
            delete.setSpan(new StrikethroughSpan(), 0, refPrice.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            delete.setSpan(new AbsoluteSizeSpan(9, true), 0, refPrice.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            delete.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.color_9)), 0, refPrice.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            hostNamePrice.append(delete);
        }
        priceText.setText(hostNamePrice);
    }

    @NonNull
    private ImageSpan createSeparator(Context context) {
        Drawable separator = ContextCompat.getDrawable(context, R.drawable.homepage_line);
        // The bounds start at 0, so these separators sit lower than the restaurant holder's, which
        // are raised by 8 pixels.
        separator.setBounds(0, 0, separator.getIntrinsicWidth(), separator.getIntrinsicHeight());
        return new ImageSpan(separator);
    }

    /**
     * The order is district, distance, host name. Distance and host name always get a separator
     * before them, even when nothing comes first, so a line with only a host name begins with a
     * separator.
     */
    private void setBusinessLine(Context context, String hostName, String businessesDistrict, String distance) {
        SpannableStringBuilder hostNameAndBusiness = new SpannableStringBuilder();

        if (!TextUtils.isEmpty(businessesDistrict)) {
            hostNameAndBusiness.append(businessesDistrict);
        }

        if (!StringUtils.isBlank(distance)) {
            SpannableString separator = new SpannableString(" ");
            separator.setSpan(createSeparator(context), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            hostNameAndBusiness.append(separator).append(distance);
        }

        if (!TextUtils.isEmpty(hostName)) {
            SpannableString separator = new SpannableString(" ");
            separator.setSpan(createSeparator(context), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            hostNameAndBusiness.append(separator).append(hostName);
        }
        businessText.setText(hostNameAndBusiness);
    }


    @Override
    public void onCountChanged(int count) {
        // Type 0 means nothing has been bound yet, so the count is dropped.
        switch (itemType) {
            case 1:
                huodong.isInterested = count;
                break;
            case 2:
                mealDetail.isInterested = count;
                break;
            default:
                break;
        }
    }
}
