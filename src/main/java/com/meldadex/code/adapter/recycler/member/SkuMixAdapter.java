/*
 * Builds a mixed product list from TypeBean entries, each holding a bean and a type that is used
 * directly as the view type: 1 ad banner, 2 topics, 3 SKU tabs, 4 filter tabs, 5 member goods, 6
 * restaurant meals, 7 status row. The add methods append rows plus a trailing status row, and
 * onBindViewHolder casts each bean by the holder's class. getItemViewType caches the bean of a
 * type-3 row in skuTabs, and onCreateViewHolder passes it to the SkuTabHolder it creates, relying
 * on RecyclerView asking for a position's view type before it creates that holder. Binding a
 * filter row records its position for getCurrentPosition.
 */
package com.meldadex.code.adapter.recycler.member;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.meldadex.code.R;
import com.meldadex.code.adapter.ClickableRecyclerAdapter;
import com.meldadex.code.adapter.recycler.holder.FilterTabHolder;
import com.meldadex.code.adapter.recycler.holder.GoodHolder;
import com.meldadex.code.adapter.recycler.holder.LoadingViewHolder;
import com.meldadex.code.entity.AdsRow;
import com.meldadex.code.entity.FilterKindThird;
import com.meldadex.code.entity.MemberGood;
import com.meldadex.code.entity.SearchSku;
import com.meldadex.code.entity.SearchSkuMeal;
import com.meldadex.code.entity.TypeBean;
import com.meldadex.code.entity.sku.SkuTab;
import com.meldadex.code.holder.sku.AdBannerHolder;
import com.meldadex.code.holder.sku.SkuRestaurantHolder;
import com.meldadex.code.holder.sku.SkuTabHolder;
import com.meldadex.code.holder.sku.SkuTopicHolder;
import com.meldadex.code.view.LoadingView;

import java.util.ArrayList;
import java.util.List;

public class SkuMixAdapter extends ClickableRecyclerAdapter<TypeBean> {
    /**
     * Handed to every ad banner holder as its scheme URL when bound.
     */
    private String sectionTitle;
    /**
     * Bean of the type-3 row most recently seen by getItemViewType.
     */
    private ArrayList<SkuTab> skuTabs;
    /**
     * Picks which tab's data the filter row shows, through findTabData.
     */
    private int filterType;
    /**
     * Adapter position of the filter row most recently bound; 0 until one is bound.
     */
    private int currentPosition;

    public SkuMixAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case 1:
                return new AdBannerHolder(LayoutInflater.from(context).inflate(R.layout.item_scroller, parent, false));
            case 2:
                return new SkuTopicHolder(LayoutInflater.from(context).inflate(R.layout.item_sku_topic, parent, false));
            case 3:
                return new SkuTabHolder(LayoutInflater.from(context).inflate(R.layout.item_sku_tab, parent, false), skuTabs);
            case 4:
                return new FilterTabHolder(inflater.inflate(R.layout.item_member_filter, parent, false), 1);
            case 5:
                GoodHolder goodHolder = new GoodHolder(inflater.inflate(R.layout.item_member_card, parent, false));
                // Goods rows get both click and select listeners; restaurant rows below get only
                // the select listener.
                bindItemClickListener(goodHolder);
                bindItemSelectListener(goodHolder);
                return goodHolder;
            case 6:
                SkuRestaurantHolder restaurantHolder = new SkuRestaurantHolder(LayoutInflater.from(context).inflate(R.layout.item_sku_restaurant, parent, false));
                bindItemSelectListener(restaurantHolder);
                return restaurantHolder;
            case 7:
                // The status view is sized to the list's current measured height.
                return new LoadingViewHolder(new LoadingView(context), parent.getMeasuredHeight());
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The bean's class depends on the row type: AdsRow for banners, a list for topics and
        // tabs, MemberGood or SearchSkuMeal for items, and an Integer status for type 7.
        TypeBean typeBean = items.get(position);
        Object object = typeBean.bean;
        if (holder instanceof AdBannerHolder) {
            AdsRow row = (AdsRow) object;
            AdBannerHolder adBannerHolder = (AdBannerHolder) holder;
            adBannerHolder.setSchemeUrl(sectionTitle);
            adBannerHolder.bindAds(row.content, position);
        } else if (holder instanceof SkuTopicHolder) {
            SkuTopicHolder skuTopicHolder = (SkuTopicHolder) holder;
            skuTopicHolder.setTopics((List) object);
        } else if (holder instanceof FilterTabHolder) {
            currentPosition = position;
            FilterTabHolder filterTabHolder = (FilterTabHolder) holder;
            // If no tab has the chosen filterType, the filter holder receives null data.
            filterTabHolder.bindFilters(findTabData((List<SkuTab>) object, filterType), position);
        } else if (holder instanceof GoodHolder) {
            // A type-5 row whose bean is not a MemberGood is left unbound.
            if (object instanceof MemberGood) {
                GoodHolder goodHolder = (GoodHolder) holder;
                goodHolder.bind(typeBean);
            }
        } else if (holder instanceof SkuTabHolder) {
            SkuTabHolder tabHolder = (SkuTabHolder) holder;
            tabHolder.setTabs((List<SkuTab>) object);
        } else if (holder instanceof SkuRestaurantHolder) {
            SkuRestaurantHolder tabHolder = (SkuRestaurantHolder) holder;
            tabHolder.bindRestaurant(typeBean);
        } else if (holder instanceof LoadingViewHolder) {
            // Status 1 shows the no-match image and text, status 2 binds zero resources, and any
            // other value shows the not-found image and text.
            int status = (int) object;
            if (status == 1) {
                LoadingViewHolder loadingViewHolder = (LoadingViewHolder) holder;
                loadingViewHolder.bind(R.drawable.no_data, R.string.no_match_result);
            } else if (status == 2) {
                LoadingViewHolder loadingViewHolder = (LoadingViewHolder) holder;
                loadingViewHolder.bind(0, 0);
            } else {
                LoadingViewHolder loadingViewHolder = (LoadingViewHolder) holder;
                loadingViewHolder.bind(R.drawable.no_found404, R.string.no_found);
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        int viewType = items.get(position).type;
        if (viewType == 3) {
            // Cached here because onCreateViewHolder has only the view type, not the row, when it
            // builds the tab holder.
            skuTabs = (ArrayList<SkuTab>) items.get(position).bean;
        }
        return viewType;
    }

    public void setSectionTitle(String sectionTitle) {
        this.sectionTitle = sectionTitle;
    }

    public void addSearchSkus(int pageIndex, List<SearchSku> skuList) {
        // An empty or null result appends a single status-1 row.
        if (skuList == null || skuList.size() == 0) {
            items.add(new TypeBean(1, 7));
        } else {
            for (SearchSku row : skuList) {
                // Only product type 3 entries carrying a SearchSkuMeal become restaurant rows; all
                // others are skipped.
                if (row != null && row.productType == 3 && row.productInfo instanceof SearchSkuMeal) {
                    SearchSkuMeal meal = (SearchSkuMeal) row.productInfo;
                    items.add(new TypeBean(meal, 6));
                }
            }
            // The size check counts the whole result list, not only the rows added: page 1 with 3
            // results gets an extra status-2 row, while page 2 with 3 results or page 1 with 4
            // does not.
            if (pageIndex == 1 && skuList.size() < 4) {
                items.add(new TypeBean(2, 7));
            }
        }
        notifyDataSetChanged();
    }

    public void setFilterType(int filterType) {
        this.filterType = filterType;
    }

    /**
     * Follows the same rules as addSearchSkus, except that every good becomes a type-5 row.
     */
    public void addMemberGoods(int index, List<MemberGood> memberGoods) {
        if (memberGoods == null || memberGoods.size() == 0) {
            items.add(new TypeBean(1, 7));
        } else {
            for (MemberGood memberGood : memberGoods) {
                items.add(new TypeBean(memberGood, 5));
            }
            if (index == 1 && memberGoods.size() < 4) {
                items.add(new TypeBean(2, 7));
            }
        }
        notifyDataSetChanged();
    }

    /**
     * 返回 type 等于 productType 的第一个筛选项的数据，找不到时返回 null。
     */
    private ArrayList<FilterKindThird> findTabData(List<SkuTab> tabs, int productType) {
        for (int i = 0; i < tabs.size(); i++) {
            if (productType == tabs.get(i).type) {
                return tabs.get(i).data;
            }
        }
        return null;
    }

    public int getCurrentPosition() {
        return currentPosition;
    }
}
