/*
 * Binds a search-result row for a restaurant: an image, a cuisine label, highlight text, the host
 * name and one joined line of per-capita price, cuisine style and business district. setupView and
 * bindData override hooks of LegacyClickableViewHolder: the first looks up the views and the
 * second receives each model. That model must be a TypeBean, and only a TypeBean wrapping a
 * SearchSkuMeal is drawn; any other payload leaves the row as it was.
 */
package com.meldadex.code.holder.sku;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.meldadex.code.R;
import com.meldadex.code.adapter.recycler.base.LegacyClickableViewHolder;
import com.meldadex.code.entity.SearchSkuMeal;
import com.meldadex.code.entity.TypeBean;
import com.meldadex.code.util.StringUtils;
import com.meldadex.code.util.image.ImageLoader;
import com.meldadex.code.widget.roundedimageview.RoundedImageView;

import java.util.ArrayList;

public class SkuRestaurantHolder extends LegacyClickableViewHolder {
    private TextView cuisineTag;
    private RoundedImageView restaurantImage;
    private TextView hostNameText;
    private TextView districtText;
    private TextView descText;


    @Override
    protected void bindData(@NonNull Object model) {
        // A model that is not a TypeBean makes this cast throw ClassCastException.
        bindRestaurant((TypeBean) model);
    }

    public SkuRestaurantHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void setupView(View view) {

        restaurantImage = (RoundedImageView) itemView.findViewById(R.id.sku_restaurant_img);
        cuisineTag = (TextView) itemView.findViewById(R.id.sku_label_tv);
        hostNameText = (TextView) itemView.findViewById(R.id.sku_host_name_tv);
        districtText = (TextView) itemView.findViewById(R.id.sku_business_district_tv);
        descText = (TextView) itemView.findViewById(R.id.sku_desc_tv);
    }

    public void bindRestaurant(@NonNull TypeBean typeBean) {

        Object model = typeBean.bean;

        if (model instanceof SearchSkuMeal) {

            SearchSkuMeal item = (SearchSkuMeal) model;

            if (item == null) {
                return;
            }

            ImageLoader.getInstance().displayImage(itemView.getContext(), item.picUrl, restaurantImage);


            // The cuisine style appears both as this label and inside the joined line below.
            if (StringUtils.isEmpty(item.cuisineStyle)) {
                cuisineTag.setVisibility(View.GONE);
            } else {
                cuisineTag.setVisibility(View.VISIBLE);
                cuisineTag.setText(item.cuisineStyle);
            }

            descText.setText(item.highLigth);
            hostNameText.setText(item.hostName);

            // Parts are added in the order price, cuisine, district, and empty fields are skipped.
            ArrayList<String> tags = new ArrayList<>();
            // The check is on price, but the text shown is the per-capita label followed by
            // priceStr.
            if (!StringUtils.isEmpty(item.price)) {
                tags.add(itemView.getContext().getString(R.string.per_capita) + item.priceStr);
            }

            if (!StringUtils.isEmpty(item.cuisineStyle)) {
                tags.add(item.cuisineStyle);
            }

            if (!StringUtils.isEmpty(item.businessesDistrict)) {
                tags.add(item.businessesDistrict);
            }
            districtText.setText(StringUtils.join(tags));
        }

    }
}
