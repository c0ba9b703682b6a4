/*
 * Builds and binds one list row that shows either an activity (Huodong) or a meal (MealDetail):
 * image, title with an optional VIP icon, a location line, a formatted price, up to five tag
 * labels and an interest star. from either inflates a new row or returns the holder kept in a
 * recycled view's tag. setHost must be called before binding for the star to be wired; it binds to
 * the activity first, else the fragment. Each bind records its model in mealType (1 activity, 2
 * meal) so a later star change updates that model and posts a BookEvent on the default EventBus.
 */
package com.meldadex.code.holder.sku;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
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
import com.meldadex.code.entity.eventbus.BookEvent;
import com.meldadex.code.util.StringUtils;
import com.meldadex.code.util.ViewUtils;
import com.meldadex.code.util.image.ImageLoader;
import com.meldadex.code.view.StarView;
import com.meldadex.code.view.TitleIconView;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

/**
 * List item showing either an activity or a meal.
 */
public class SkuMealHolder implements CountCallback {

    /**
     * The inflated row; its tag holds this holder so from can recover it.
     */
    public View itemView;

    private BaseActivity activity;
    private Fragment fragment;

    private ImageView mealImage;
    private ImageView todayFlag;
    private StarView starView;
    private TitleIconView titleView;
    private TextView businessText;
    private TextView priceText;
    private LinearLayout flagsLayout;
    /**
     * The five tag labels in layout order; bindTags fills them by index.
     */
    private ArrayList<TextView> tagViews;

    private View dividerLine;
    private boolean showTypeIcon;
    /**
     * 1 after bindHuodong, 2 after bindMeal, 0 before any bind; updateInterested writes to the
     * matching model.
     */
    private int mealType;

    private LinearLayout titleLayout;
    private TextView cellTitle;
    private TextView cellSubTitle;

    /**
     * After a bind only one of meal and huodong is non-null.
     */
    private MealDetail meal;
    private Huodong huodong;

    private SkuMealHolder(ViewGroup parent, boolean showTypeIcon) {

        this.showTypeIcon = showTypeIcon;
        // Inflated without attaching to the parent; the list attaches the returned view itself.
        this.itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sku, parent, false);

        mealImage = (ImageView) itemView.findViewById(R.id.meal_img);
        todayFlag = (ImageView) itemView.findViewById(R.id.today_flag_img);
        starView = (StarView) itemView.findViewById(R.id.sku_item_star_view);
        titleView = (TitleIconView) itemView.findViewById(R.id.item_tv_title);
        businessText = (TextView) itemView.findViewById(R.id.business_txt);
        priceText = (TextView) itemView.findViewById(R.id.item_txt_price);
        flagsLayout = (LinearLayout) itemView.findViewById(R.id.ll_flags);
        dividerLine = itemView.findViewById(R.id.item_divider_line);

        tagViews = new ArrayList<TextView>(10);

        tagViews.add((TextView) itemView.findViewById(R.id.item_sku_tag1));
        tagViews.add((TextView) itemView.findViewById(R.id.item_sku_tag2));
        tagViews.add((TextView) itemView.findViewById(R.id.item_sku_tag3));
        tagViews.add((TextView) itemView.findViewById(R.id.item_sku_tag4));
        tagViews.add((TextView) itemView.findViewById(R.id.item_sku_tag5));
        titleLayout = (LinearLayout) itemView.findViewById(R.id.item_restaurant_ll_cell_title);
        cellTitle = (TextView) itemView.findViewById(R.id.item_restaurant_cell_title);
        cellSubTitle = (TextView) itemView.findViewById(R.id.item_restaurant_cell_sub_title);
        // from reads this tag on reuse; without it a recycled view would give back null.
        itemView.setTag(this);
    }


    /**
     * A non-null convertView must have been built by this class, otherwise the cast of its tag
     * fails.
     */
    public static SkuMealHolder from(ViewGroup parent, View convertView, boolean showTypeIcon) {
        if (convertView == null) {
            return new SkuMealHolder(parent, showTypeIcon);
        } else {
            return (SkuMealHolder) convertView.getTag();
        }
    }

    public void bindHuodong(Context context, Huodong item, boolean hideDivider){

        huodong = item;
        meal = null;
        mealType = 1;

        // The recommendation header appears only with a recommendTitle; its subhead also needs its
        // own non-empty text.
        if (StringUtils.isEmpty(item.recommendTitle)) {
            titleLayout.setVisibility(View.GONE);
        } else {
            titleLayout.setVisibility(View.VISIBLE);
            cellTitle.setText(item.recommendTitle);

            if (StringUtils.isEmpty(item.recommendSubHead)) {
                cellSubTitle.setVisibility(View.GONE);
            } else {
                cellSubTitle.setVisibility(View.VISIBLE);
                cellSubTitle.setText(item.recommendSubHead);
            }
        }

        ImageLoader.getInstance().displayImage(context, item.picUrl, mealImage);

        // Only a value of 0 omits the icon; any other value shows the VIP icon.
        if(item.isHaveEquities == 0){

            titleView.setTitleWithIcon(item.title, 0);
        }else {
            titleView.setTitleWithIcon(item.title, R.drawable.vip_icon_inlet_2);
        }

        ViewUtils.setJoinedText(businessText, item.district, item.distance, item.hostName, item.duration);

        // A non-empty original price gets the yuan suffix, e.g. "99" becomes "99" followed by that
        // string.
        String price = item.originalPrice;

        if (!TextUtils.isEmpty(price)) {
            price += context.getResources().getString(R.string.yuan);
        }

        // Free activities show only the free label; neither credits nor the original price is
        // drawn.
        if(item.isFree == 1){
            String isFreeStr = context.getResources().getString(R.string.isFree);
            priceText.setText(isFreeStr);
        } else {
            // For activities the needed credits are the main price and the original price is shown
            // struck through.
            bindPrice(context, item.neededCredits, price);
        }

        // The type icon is loaded only when the holder was created with showTypeIcon.
        if (showTypeIcon) {
            ImageLoader.getInstance().displayImage(context, item.typeIcon, todayFlag);
        }

        // Activities pass 15 to the star, meals pass 14; with no host set the star is left
        // unbound.
        if (activity != null) {
            starView.bind(activity, 15, huodong.id, huodong.isInterested, this);
        } else if (fragment != null) {
            starView.bind(fragment, 15, huodong.id, huodong.isInterested, this);
        }

        // Tags are built once and cached on the model, so later binds reuse the list even if its
        // source fields change. With no VIP flag, categories or age scope, showTags stays null and
        // bindTags hides the tag row.
        if (item.showTags == null) {

            if ((item.categorys != null && item.categorys.size() > 0) || !TextUtils.isEmpty(item.ageScope) || item.isHaveEquities == 1) {

                // Order is VIP tag, then categories, then age scope; bindTags styles index 0
                // differently.
                item.showTags = new ArrayList<String>(10);

                if(item.isHaveEquities == 1){
                    item.showTags.add(item.vipEqsTag);
                }
                if (item.categorys != null && item.categorys.size() > 0) {
                    item.showTags.addAll(item.categorys);
                }

                if (!TextUtils.isEmpty(item.ageScope)) {
                    item.showTags.add(item.ageScope);
                }
            }
        }

        boolean isVip = false;

        // isVip follows only the value 1, while the title icon above appears for any value other
        // than 0.
        if(item.isHaveEquities == 1){
            isVip = true;
        }

        bindTags(context, item.showTags, isVip);

        // true hides the divider, false shows it.
        setDividerVisible(hideDivider);
    }

    public void bindMeal(Context context, MealDetail item, boolean hideDivider) {

        // Meals never show the recommendation header.
        titleLayout.setVisibility(View.GONE);

        meal = item;
        huodong = null;
        mealType = 2;

        ImageLoader.getInstance().displayImage(context, item.picUrl, mealImage);

        boolean isVip = false;

        if(item.isHaveEquities == 0) {
            titleView.setTitleWithIcon(item.title, 0);
        }else {
            titleView.setTitleWithIcon(item.title, R.drawable.vip_icon_inlet_2);
        }
        ViewUtils.setJoinedText(businessText, item.businessesDistrict, item.distance, item.hostName);

        String price = item.originalPrice;
        if (!TextUtils.isEmpty(price)) {
            // Drops a zero decimal part, e.g. "88.00" becomes "88" before the yuan suffix is
            // added. The pattern is a regex, so the dot is escaped to match only a literal ".".
            if (StringUtils.hasZeroDecimals(price)) {
                price = price.replaceFirst("\\.00", "");
            }
            // Checked again because the trim can empty it, e.g. ".00" becomes "" and gets no
            // suffix.
            if (!TextUtils.isEmpty(price)) {
                price += context.getResources().getString(R.string.yuan);
            }
        }
        // For meals the main price is priceStr and the trimmed original price is struck through.
        bindPrice(context, item.priceStr, price);

        if (showTypeIcon) {
            ImageLoader.getInstance().displayImage(context, item.typeIcon, todayFlag);
        }

        if (activity != null) {
            starView.bind(activity, 14, meal.id, meal.isInterested, this);
        } else if (fragment != null) {
            starView.bind(fragment, 14, meal.id, meal.isInterested, this);
        }

        // Unlike activities, the meal tag list is always created on first bind; if nothing is
        // added it stays empty and bindTags hides the row.
        if (meal.showTags == null) {

            meal.showTags = new ArrayList<String>(10);

            // Order is VIP tag, today-reserve label, categories, then style.
            if (meal.isHaveEquities == 1) {
                meal.showTags.add(meal.vipEqsTag);
            }

            if (meal.todayReserve == 1) {
                meal.showTags.add(context.getString(R.string.today_reserve));
            }

            if (meal.categorys != null && meal.categorys.size() > 0) {
                meal.showTags.addAll(meal.categorys);
            }

            if (!TextUtils.isEmpty(item.style)) {
                meal.showTags.add(item.style);
            }
        }

        if (meal.isHaveEquities == 1) {
            isVip = true;
        }

        bindTags(context, meal.showTags, isVip);

        setDividerVisible(hideDivider);
    }

    @Override
    public void onCountChanged(int count) {
        updateInterested(count);
    }

    /**
     * Posts a BookEvent with position -1 carrying the model id, new status and mealType; with
     * mealType 0 nothing happens.
     */
    private void updateInterested(int status) {

        if (mealType == 2) {

            meal.isInterested = status;

            BookEvent bookEvent = new BookEvent();
            bookEvent.position = -1;
            bookEvent.id = meal.id;
            bookEvent.status = meal.isInterested;
            bookEvent.type = mealType;

            EventBus.getDefault().post(bookEvent);

        } else if (mealType == 1) {
            huodong.isInterested = status;

            BookEvent bookEvent = new BookEvent();
            bookEvent.position = -1;
            bookEvent.id = huodong.id;
            bookEvent.status = huodong.isInterested;
            bookEvent.type = mealType;

            EventBus.getDefault().post(bookEvent);
        }
    }

    /**
     * Label 0 gets the first tag and a VIP or common style; labels 1 to 4 are shown when a tag
     * exists at their index and hidden otherwise. For example 3 tags fill labels 0 to 2 and hide 3
     * and 4; tags past the fifth are not shown.
     */
    private void bindTags(Context context, ArrayList<String> item, boolean isVip) {

        int index = 0;

        // The early return guarantees item.get(0) below has an element.
        if (item == null || item.size() == 0) {
            flagsLayout.setVisibility(View.GONE);
            return;
        } else {
            flagsLayout.setVisibility(View.VISIBLE);
        }
        int size = item.size();
        int lastIndex = size - 1;
        for (TextView tagView : tagViews) {
            if (index == 0) {
                if (isVip) {
                    tagView.setBackgroundResource(R.drawable.shape_tag_bg_cba);
                    tagView.setTextColor(ContextCompat.getColor(context, R.color.common_text));
                } else {
                    tagView.setBackgroundResource(R.drawable.shape_tag_bg_common);
                    tagView.setTextColor(ContextCompat.getColor(context, R.color.color_5));
                }
                tagView.setText(item.get(index));
            } else if (index <= lastIndex) {
                tagView.setVisibility(View.VISIBLE);
                tagView.setText(item.get(index));
            } else {
                tagView.setVisibility(View.GONE);
            }
            index++;
        }
    }

    private void setDividerVisible(boolean hideDivider) {
        if (hideDivider) {
            dividerLine.setVisibility(View.GONE);
        } else {
            dividerLine.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds the price line: the main price in color_1, 14sp up to the split index from
     * findPriceSplitIndex and 9sp after it, then two spaces and the original price struck through
     * at 9sp in color_9. Either part may be empty; with both empty the text is cleared.
     */
    private void bindPrice(Context context, String price, String originalPrice) {

        SpannableStringBuilder builder = new SpannableStringBuilder();

        if (!TextUtils.isEmpty(price)) {

            int index = StringUtils.findPriceSplitIndex(price);
            // without a unit the whole price keeps the larger size
            int largeEnd = index == -1 ? price.length() : index;
            SpannableString spannableString0 = new SpannableString(price);
            spannableString0.setSpan(new AbsoluteSizeSpan(14, true), 0, largeEnd, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            // A split index of -1 means no 9sp tail, so the whole main price stays at 14sp.
            if (index != -1) {
                spannableString0.setSpan(new AbsoluteSizeSpan(9, true), index, price.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }

            int color = ContextCompat.getColor(context, R.color.color_1);
            spannableString0.setSpan(new ForegroundColorSpan(color), 0, price.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

            builder.append(spannableString0);

            // The two-space gap is added only when an original price follows.
            if (!TextUtils.isEmpty(originalPrice)) {
                builder.append("  ");
            }
            builder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.common_text)), 0, price.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }

        // The original price is appended even when there is no main price.
        if (!TextUtils.isEmpty(originalPrice)) {
            SpannableString spannableString1 = new SpannableString(originalPrice);
            spannableString1.setSpan(new StrikethroughSpan(), 0, originalPrice.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            spannableString1.setSpan(new AbsoluteSizeSpan(9, true), 0, originalPrice.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            spannableString1.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.color_9)), 0, originalPrice.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            builder.append(spannableString1);
        }
        priceText.setText(builder);
    }

    /**
     * Either argument may be null; binds prefer the activity when both are set.
     */
    public void setHost(BaseActivity activity, Fragment fragmentHost) {
        fragment = fragmentHost;
        this.activity = activity;
    }
}
