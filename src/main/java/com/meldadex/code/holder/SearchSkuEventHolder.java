/*
 * Binds a search-result product row for product types 1 and 2, built from a SearchSku whose
 * productInfo is a SearchSkuEvent. initViews caches the views, keeps the three tag views in order
 * and stores the holder as the row's tag. bindItem or bindSku must come after initViews and fills
 * the image, title, price, label, tags and location line, registering a fresh click listener on
 * each bind. Type 2 opens a router link on tap, while type 1 starts the activity detail screen.
 * setLabelHidden may be called at any time and takes effect on the next bind.
 */
package com.meldadex.code.holder;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.meldadex.code.R;
import com.meldadex.code.activity.HuodongDetailActivity;
import com.meldadex.code.entity.BaseLists;
import com.meldadex.code.entity.HuodongDetail;
import com.meldadex.code.entity.SearchSku;
import com.meldadex.code.entity.SearchSkuEvent;
import com.meldadex.code.util.StringUtils;
import com.meldadex.router.Router;

import java.util.ArrayList;
import java.util.List;

public class SearchSkuEventHolder {

    private Context context;

    private ImageView logoImg;
    private TextView labelTv;
    private TextView titleTv;
    private TextView tagTv;
    private TextView priceTv;
    private LinearLayout tagsLayout;
    private ArrayList<TextView> tagViews;
    private View bottomView;
    /**
     * Read on every bind; when true the search-goods label is hidden instead of shown.
     */
    private boolean labelHidden;

    private View itemView;

    public void initViews(View view) {
        context = view.getContext();
        itemView = view;
        logoImg = (ImageView) view.findViewById(R.id.logo_img);
        labelTv = (TextView) view.findViewById(R.id.label_img);
        titleTv = (TextView) view.findViewById(R.id.title_tv);
        tagTv = (TextView) view.findViewById(R.id.tag_tv);
        priceTv = (TextView) view.findViewById(R.id.price_tv);
        tagsLayout = (LinearLayout) view.findViewById(R.id.item_restaurant_tags);
        // Order matters: setTags fills these views by index, so the first title goes to tag1.
        tagViews = new ArrayList<>(3);
        tagViews.add((TextView) view.findViewById(R.id.item_restaurant_tag1));
        tagViews.add((TextView) view.findViewById(R.id.item_restaurant_tag2));
        tagViews.add((TextView) view.findViewById(R.id.item_restaurant_tag3));
        bottomView = view.findViewById(R.id.bottom_view);
        view.setTag(this);
    }

    /**
     * Items that are not a SearchSku leave the row unchanged.
     */
    public void bindItem(BaseLists baseLists) {
        if (baseLists instanceof SearchSku){
            SearchSku searchSku = (SearchSku) baseLists;
            bindSku(searchSku);
        }
    }


    public void bindSku(SearchSku searchSku) {
        // Any other product type, or a productInfo that is not a SearchSkuEvent, leaves every view
        // as the previous binding left it.
        if (searchSku.productType == 1 || searchSku.productType == 2) {
            BaseLists info = searchSku.productInfo;
            final int productType = searchSku.productType;

            // isHasLine true means no bottom view. Both states are set explicitly for recycled
            // rows.
            if (searchSku.isHasLine){
                bottomView.setVisibility(View.GONE);
            } else{
                bottomView.setVisibility(View.VISIBLE);
            }

            if (info instanceof SearchSkuEvent){
                final SearchSkuEvent searchSkuEvent = (SearchSkuEvent) info;
                //跳转
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (productType == 2){
                            Router.getInstance().open(context, "meldadex://meal/" + searchSkuEvent.id, null);
                        }else {
                            Bundle bundle = new Bundle();
                            Intent intent = new Intent(context, HuodongDetailActivity.class);

                            bundle.putString("activityId", searchSkuEvent.id);
                            bundle.putParcelable("huodong", new HuodongDetail(
                                    searchSkuEvent.picUrl,
                                    searchSkuEvent.title,
                                    searchSkuEvent.isFree,
                                    "0.00",
                                    "0.00",
                                    searchSkuEvent.isInterested
                            ));
                            intent.putExtras(bundle);
                            context.startActivity(intent);
                        }
                    }
                });


                Glide.with(context).load(searchSkuEvent.picUrl).dontAnimate()
                        .placeholder(R.drawable.bg_information_default0036).into(logoImg);
                titleTv.setText(searchSkuEvent.title);
                // Type 2 shows priceStr. Type 1 shows the free text when isFree is 1, otherwise
                // neededCredits. An empty price hides the view.
                if (productType == 2){
                    String currentPrice = searchSkuEvent.priceStr;

                    if (StringUtils.isEmpty(currentPrice)) {
                        priceTv.setVisibility(View.GONE);
                    } else{
                        priceTv.setVisibility(View.VISIBLE);
                        priceTv.setText(currentPrice + "");
                    }
                } else{
                    // The free branch sets visibility too, since a recycled row may have hidden
                    // the view for an earlier empty price.
                    if (searchSkuEvent.isFree == 1) {
                        //免费
                        priceTv.setVisibility(View.VISIBLE);
                        priceTv.setText(R.string.isFree);
                    } else{
                        String priceStr = searchSkuEvent.neededCredits;
                        if (StringUtils.isEmpty(priceStr)) {
                            priceTv.setVisibility(View.GONE);
                        } else{
                            priceTv.setVisibility(View.VISIBLE);
                            priceTv.setText(priceStr + "");
                        }
                    }
                }

                //处理搜索商品的Label
                if (labelHidden){
                    labelTv.setVisibility(View.GONE);
                } else{
                    labelTv.setText(R.string.search_goods);
                    labelTv.setVisibility(View.VISIBLE);
                }

                // processTags builds showTags on the entity, and setTags then fills the three tag
                // views from it. The first tag gets VIP styling when isHaveEquities is 1.
                processTags(searchSkuEvent);
                setTags(context, searchSkuEvent.showTags, searchSkuEvent.isHaveEquities == 1);


                // Builds the location line from the business district (type 2) or district (type
                // 1), followed by the distance, joined with " | ". For example, "A" and "2km" give
                // "A | 2km", only "2km" gives "2km", and nothing gives an empty string that clears
                // a recycled row's text.
                StringBuilder content = new StringBuilder();
                ArrayList<String> todoList = new ArrayList<>();
                if (productType == 2){
                    if (!StringUtils.isEmpty(searchSkuEvent.businessesDistrict)) {
                        todoList.add(searchSkuEvent.businessesDistrict);
                    }
                } else{
                    if (!StringUtils.isEmpty(searchSkuEvent.district)) {
                        todoList.add(searchSkuEvent.district);
                    }
                }
                if (!StringUtils.isEmpty(searchSkuEvent.distance)) {
                    todoList.add(searchSkuEvent.distance);
                }

                if (todoList.size() != 0){
                    for (int i = 0 ; i < todoList.size() ; i++){
                        if (i != (todoList.size() -1)){
                            content.append(todoList.get(i));
                            content.append(" | ");
                        }else{
                            content.append(todoList.get(i));
                        }
                    }
                }
                tagTv.setText(content + "");
            }
        }
    }

    /**
     * Runs only while showTags is null, so a list once built is stored on the item and reused on
     * later binds. The list is created only if there is an equities tag, an age scope or a
     * category. Its order is the VIP tag, the age scope, then the categories, with style appended
     * last. For example, equities 0, ageScope "3-6", categorys [a, b] and style "s" give ["3-6",
     * a, b, "s"]. A style alone creates no list, so the tag row stays hidden.
     */
    private void processTags(SearchSkuEvent item) {
        if (item.showTags == null) {
            if (item.categorys != null && item.categorys.size() > 0
                    || !StringUtils.isEmpty(item.ageScope)
                    || item.isHaveEquities == 1) {
                item.showTags = new ArrayList<>(10);
                if (item.isHaveEquities == 1) {
                    item.showTags.add(item.vipEqsTag);
                }
                if (!StringUtils.isEmpty(item.ageScope)) {
                    item.showTags.add(item.ageScope);
                }
                if (item.categorys != null && item.categorys.size() > 0) {
                    item.showTags.addAll(item.categorys);
                }
            }
            if (item.showTags != null && !StringUtils.isEmpty(item.style)) {
                item.showTags.add(item.style);
            }
        }
    }

    public void setLabelHidden(boolean labelHidden) {
        this.labelHidden = labelHidden;
    }

    /**
     * Shows at most three titles, one per cached view; extra titles are ignored. An empty or null
     * list hides the whole tag row.
     */
    private void setTags(Context context, List<String> titles, boolean isVip) {
        if (titles == null || titles.size() == 0) {
            tagsLayout.setVisibility(View.GONE);
            return;
        }
        tagsLayout.setVisibility(View.VISIBLE);
        final int lastPosition = titles.size() - 1;
        int p = 0;
        for (TextView t : tagViews) {
            // The first view always receives the first title. Only its background and text color
            // depend on isVip.
            if (p == 0) {
                if (isVip) {
                    t.setBackgroundResource(R.drawable.shape_tag_bg_cba);
                    t.setTextColor(ContextCompat.getColor(context, R.color.common_text));
                } else {
                    t.setBackgroundResource(R.drawable.shape_tag_bg_common);
                    t.setTextColor(ContextCompat.getColor(context, R.color.color_5));
                }
                t.setText(titles.get(p));
            } else {
                // Later views show only while their index is within the list. With two titles,
                // tag2 is shown and tag3 is hidden.
                if (p <= lastPosition) {
                    t.setVisibility(View.VISIBLE);
                    t.setText(titles.get(p));
                } else {
                    t.setVisibility(View.GONE);
                }
            }
            p++;
        }
    }
}
