/*
 * Builds and binds a restaurant list row for an adapter that reuses row views. obtain inflates a
 * new row when none is given, and otherwise returns the holder stored in the row's tag. bind fills
 * the optional recommendation header, logo, name, red-packet badge, tip, up to four tags, up to
 * five comment tags, the dish picture, the follow star, the highlight and a joined detail line.
 * Without setHost, bind leaves the star unbound. Once bound, the star reports count changes
 * through onCountChanged, which updates the bound item.
 */
package com.meldadex.code.holder;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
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
import com.meldadex.code.util.ViewUtils;
import com.meldadex.code.util.image.ImageLoader;
import com.meldadex.code.view.StarView;
import com.meldadex.code.view.VipImageView;

import java.util.ArrayList;

public class RestaurantItemHolder implements CountCallback {

    /**
     * The inflated row. Its tag is this holder, which obtain relies on for reuse.
     */
    public View itemView;
    private VipImageView avatarImage;
    private ImageView redEnvelopeImage;
    private TextView nameView;
    private TextView tipView;
    private LinearLayout tagsLayout;
    private ArrayList<TextView> tagViews;
    private LinearLayout flagsLayout;
    private ArrayList<TextView> skuTagViews;
    private ImageView dishImage;
    private TextView entranceView;
    private TextView highlightView;
    private TextView labView;
    private View dividerLine;

    private final StarView starView;

    private BaseActivity activity;
    private Fragment fragment;
    private BusinessFilter businessFilter;

    private LinearLayout cellTitleLayout;
    private TextView cellTitleView;
    private TextView cellSubTitleView;

    /**
     * Private, so instances come only through obtain. Inflates item_restuarant without attaching
     * it to the parent, collects the four tag views and five comment-tag views in display order,
     * and tags the row with this holder.
     */
    private RestaurantItemHolder(ViewGroup parent) {
        itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_restuarant, parent, false);
        avatarImage = (VipImageView) itemView.findViewById(R.id.item_image_avatar);
        redEnvelopeImage = (ImageView) itemView.findViewById(R.id.red_envelopes_img);
        nameView = (TextView) itemView.findViewById(R.id.item_restaurant_name);
        tipView = (TextView) itemView.findViewById(R.id.item_restaurant_tip);
        tagsLayout = (LinearLayout) itemView.findViewById(R.id.item_restaurant_tags);
        tagViews = new ArrayList<>(8);
        tagViews.add((TextView) itemView.findViewById(R.id.item_restaurant_tag1));
        tagViews.add((TextView) itemView.findViewById(R.id.item_restaurant_tag2));
        tagViews.add((TextView) itemView.findViewById(R.id.item_restaurant_tag3));
        tagViews.add((TextView) itemView.findViewById(R.id.item_restaurant_tag4));
        flagsLayout = (LinearLayout) itemView.findViewById(R.id.ll_flags);
        entranceView = (TextView) itemView.findViewById(R.id.item_restaurant_entrance);
        starView = (StarView) itemView.findViewById(R.id.restaurant_item_star_view);
        highlightView = (TextView) itemView.findViewById(R.id.item_restaurant_description);
        labView = (TextView) itemView.findViewById(R.id.item_restaurant_lab);
        dividerLine = itemView.findViewById(R.id.item_restaurant__divider_line);
        dishImage = (ImageView) itemView.findViewById(R.id.item_restaurant_image);
        skuTagViews = new ArrayList<>(8);
        skuTagViews.add((TextView) itemView.findViewById(R.id.item_sku_tag1));
        skuTagViews.add((TextView) itemView.findViewById(R.id.item_sku_tag2));
        skuTagViews.add((TextView) itemView.findViewById(R.id.item_sku_tag3));
        skuTagViews.add((TextView) itemView.findViewById(R.id.item_sku_tag4));
        skuTagViews.add((TextView) itemView.findViewById(R.id.item_sku_tag5));

        cellTitleLayout = (LinearLayout) itemView.findViewById(R.id.item_restaurant_ll_cell_title);
        cellTitleView = (TextView) itemView.findViewById(R.id.item_restaurant_cell_title);
        cellSubTitleView = (TextView) itemView.findViewById(R.id.item_restaurant_cell_sub_title);

        itemView.setTag(this);
    }

    /**
     * The tag cast assumes a non-null itemView was built by this class; a row created by another
     * holder type would fail the cast.
     */
    public static RestaurantItemHolder obtain(View itemView, ViewGroup parent) {
        if (itemView == null) {
            return new RestaurantItemHolder(parent);
        } else {
            return (RestaurantItemHolder) itemView.getTag();
        }
    }

    /**
     * @param isShowLine 是否显示底线
     */
    public void bind(Context context, BusinessFilter dataList, boolean isShowLine) {
        // A null item returns early and leaves the row showing whatever it last bound.
        if (dataList == null) {
            return;
        }
        this.businessFilter = dataList;

        /** 推荐头部 */
        if (StringUtils.isEmpty(dataList.recommendTitle)) {
            cellTitleLayout.setVisibility(View.GONE);
        } else {
            // The subtitle is checked only when a title exists. An empty title hides the whole
            // header layout, subtitle included.
            cellTitleLayout.setVisibility(View.VISIBLE);
            cellTitleView.setText(dataList.recommendTitle);
            if (StringUtils.isEmpty(dataList.recommendSubHead)) {
                cellSubTitleView.setVisibility(View.GONE);
            } else {
                cellSubTitleView.setVisibility(View.VISIBLE);
                cellSubTitleView.setText(dataList.recommendSubHead);
            }
        }

        //头像
        avatarImage.setAvatar(dataList.logoUrl, dataList.isHaveEquities == 1);
        //商户名称
        nameView.setText(dataList.hostName);
        //红包图片
        if (dataList.isJoinRedPacket == 1) {
            redEnvelopeImage.setVisibility(View.VISIBLE);
        } else {
            redEnvelopeImage.setVisibility(View.GONE);
        }
        if (TextUtils.isEmpty(dataList.publicityWord)) {
            tipView.setVisibility(View.GONE);
        } else {
            tipView.setVisibility(View.VISIBLE);
            tipView.setText(dataList.publicityWord);
        }
        //tag
        if (dataList.tagArr == null || dataList.tagArr.size() == 0) {
            tagsLayout.setVisibility(View.GONE);
        } else {
            // Each of the four tag views shows the matching tagArr entry or is hidden. For
            // example, with two entries, tags 1 and 2 show and tags 3 and 4 are gone. Entries past
            // the fourth are never shown.
            tagsLayout.setVisibility(View.VISIBLE);
            int tagNum = dataList.tagArr.size();
            int index = 0;
            for (TextView tagView : tagViews) {
                if (index < tagNum) {
                    tagView.setVisibility(View.VISIBLE);
                    tagView.setText(dataList.tagArr.get(index));
                } else {
                    tagView.setVisibility(View.GONE);
                }
                index++;
            }
        }
        // The entrance view aligns its bottom to the comment-tag row when that row shows, and to
        // the detail line otherwise. addRule with the same verb replaces the anchor left by a
        // recycled row, and the params are applied after both branches.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) entranceView.getLayoutParams();
        if (dataList.commentTags == null || dataList.commentTags.length == 0) {
            layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.item_restaurant_lab);
            flagsLayout.setVisibility(View.GONE);
        } else {
            int num = dataList.commentTags.length;
            flagsLayout.setVisibility(View.VISIBLE);
            layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.ll_flags);
            // Walks all five slots. Slots past the array length are hidden, and a null or empty
            // string within range hides its slot as well, so at most the first five comment tags
            // appear.
            for (int i = 0; i < 5; i++) {
                if (i >= num) {
                    skuTagViews.get(i).setVisibility(View.GONE);
                    continue;
                }
                String commentTag = dataList.commentTags[i];
                TextView tv = skuTagViews.get(i);
                if (!TextUtils.isEmpty(commentTag)) {
                    tv.setVisibility(View.VISIBLE);
                    tv.setText(commentTag);
                } else {
                    tv.setVisibility(View.GONE);
                }
            }
        }
        entranceView.setLayoutParams(layoutParams);
        // Builds the dish image request with an empty transformation array and falls back to the
        // default drawable on error.
        ImageLoader.getInstance().buildRequest(context, dataList.picUrl, 0, new com.bumptech.glide.load.resource.bitmap.BitmapTransformation[0]).error(R.drawable.bg_information_default0036).into(dishImage);

        //设置是否已经关注
        if (activity != null) {
            // The activity wins when both hosts are set. The holder itself is passed as the
            // CountCallback, so follow-count changes from the star come back to onCountChanged.
            starView.bind(activity, 13, businessFilter.id, businessFilter.isInterested, this);
        } else if (fragment != null) {
            starView.bind(fragment, 13, businessFilter.id, businessFilter.isInterested, this);
        }

        highlightView.setText(dataList.highLigth);
        ViewUtils.setJoinedText(labView, dataList.priceStr, dataList.businessesDistrict, dataList.distance, dataList.cuisineStyle);
        dividerLine.setVisibility(isShowLine ? View.VISIBLE : View.GONE);
    }

    public void setHost(BaseActivity activity, Fragment fragment) {
        this.activity = activity;
        this.fragment = fragment;
    }

    @Override
    public void onCountChanged(int count) {
        // Writes the star's new count into the bound item's isInterested, so a later bind of the
        // same item shows the updated follow state.
        businessFilter.isInterested = count;
    }
}
