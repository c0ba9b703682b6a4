/*
 * Feeds a ListView with a mixed list of TypeBean entries. Each entry's type code, and for ad rows
 * its AdsRow layout, maps to one of 14 view types. getView asks getItemViewType for the type, gets
 * a holder from that holder's factory method with convertView, casts the bean to the class the
 * type implies, binds it and returns the holder's root view. The fragment, pageName and sourceTag
 * set beforehand go to the restaurant, activity and banner holders. When showEmpty is true and
 * there are no items, one not-found row is shown.
 */
package com.meldadex.code.adapter;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.meldadex.code.R;
import com.meldadex.code.entity.AdsRow;
import com.meldadex.code.entity.BusinessFilter;
import com.meldadex.code.entity.ChoicenessProduct;
import com.meldadex.code.entity.HotCollections;
import com.meldadex.code.entity.Huodong;
import com.meldadex.code.entity.MealRaiderCollection;
import com.meldadex.code.entity.SkuArrayItem;
import com.meldadex.code.entity.SkuMember;
import com.meldadex.code.entity.TypeBean;
import com.meldadex.code.holder.CommunityHeaderHolder;
import com.meldadex.code.holder.FourColumnsAdsHolder;
import com.meldadex.code.holder.HotAlbumHolder;
import com.meldadex.code.holder.LifeMasterHolder;
import com.meldadex.code.holder.LoadingHolder;
import com.meldadex.code.holder.MealRaiderHolder;
import com.meldadex.code.holder.QuickEntranceHolder;
import com.meldadex.code.holder.RestaurantItemHolder;
import com.meldadex.code.holder.ScrollerBannerHolder;
import com.meldadex.code.holder.ThreeColumnsAdsHolder;
import com.meldadex.code.holder.TwoColumnsAdsHolder;
import com.meldadex.code.holder.sku.SkuMealHolder;
import com.meldadex.code.holder.sku.SkuMemberHolder;
import com.meldadex.code.holder.sku.SkuSubjectHolder;

import java.util.ArrayList;
import java.util.List;

public class TypeBeanAdapter extends BaseAdapter {
    /**
     * Public, so code that changes it directly must call notifyDataSetChanged itself.
     */
    public ArrayList<TypeBean> items = new ArrayList<>();
    private Fragment fragment;
    private String pageName;
    private String sourceTag;
    /**
     * When true and items is empty, getCount returns 1 and that row gets view type 7.
     */
    private boolean showEmpty = false;

    /**
     * A refresh clears the items first; empty or null data after a refresh still
     * calls notifyDataSetChanged, so the cleared list is redrawn here.
     */
    public void addData(List<TypeBean> data, boolean refresh) {
        if (refresh) {
            items.clear();
        }
        // Worked example: with refresh true and data null, the list is cleared and redrawn. With
        // refresh false and an empty list, nothing changes and nothing is redrawn.
        if(data==null||data.isEmpty()) {
            if (refresh) notifyDataSetChanged();
            return;
        }
        // Any non-empty batch turns the empty row off.
        showEmpty=false;
        items.addAll(data);
        notifyDataSetChanged();
    }

    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }

    public void setSource(String pageName) {
        // Stored in sourceTag, which getView passes to the banner's setSearchHint.
        this.sourceTag = pageName;
    }

    public void setPageName(String pageName) {
        // Passed to the banner holder's setSchemeUrl.
        this.pageName = pageName;
    }

    @Override
    public int getItemViewType(int position) {
        // Checked before items.get so an empty list is never indexed.
        if (items.size() == 0 && showEmpty) {
            return 7;
        }
        TypeBean typeBean = items.get(position);
        // Type codes map to view types as follows: 4 to 3, 1 to 9, 20 to 2, 3 to 0, 40 to 1, 5 to
        // 8, 30 to 4, 5 or 6, 50 to 10, 60 to 11, 21 to 12 and 110 to 13.
        if (typeBean.type == 4) {
            return 3;
        } else if (typeBean.type == 1) {
            return 9;
        } else if (typeBean.type == 20) {
            return 2;
        } else if (typeBean.type == 3) {
            return 0;
        } else if (typeBean.type == 40) {
            return 1;
        } else if (typeBean.type == 5) {
            return 8;
        } else if (typeBean.type == 30) {
            // For type 30 the bean must be an AdsRow. Layouts 2, 3 and 4 choose two-, three- or
            // four-column ads, and any other layout falls through.
            int layout = ((AdsRow) typeBean.bean).layout;
            if (layout == 2) {
                return 4;
            } else if (layout == 3) {
                return 5;
            } else if (layout == 4) {
                return 6;
            }
        } else if (typeBean.type == 50) {
            return 10;
        } else if (typeBean.type == 60) {
            return 11;
        } else if (typeBean.type == 21) {
            return 12;
        }else if (typeBean.type == 110) {
            return 13;
        }


        // Unmatched entries get BaseAdapter's default 0, so getView sends them down the banner
        // branch.
        return super.getItemViewType(position);
    }

    @Override
    public int getCount() {
        if (showEmpty && items.isEmpty()) {
            return 1;
        }
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns a boxed 0 rather than an entry when the list is empty.
        if (items.isEmpty())
            return 0;
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Must stay above the highest view type returned, 13, or ListView recycling fails.
        return 14;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        int itemViewType = getItemViewType(position);
        View view = convertView;
        if (itemViewType == 7) {
            //show empty
            LoadingHolder loadingHolder = LoadingHolder.obtain(convertView, parent, parent.getMeasuredHeight());
            loadingHolder.setStatus(R.drawable.no_found404, R.string.no_found);
            view = loadingHolder.getView();
            return view;
        }
        final TypeBean typeBean = items.get(position);
        if (itemViewType == 3) {
            //cardview
            RestaurantItemHolder holder = RestaurantItemHolder.obtain(convertView, parent);
            view = holder.itemView;
            if(fragment!=null) holder.setHost(null,fragment);
            // The last argument is true for every row except the last.
            holder.bind(parent.getContext(), (BusinessFilter) typeBean.bean, position != items.size() - 1);
        } else if (itemViewType == 9) {//活动列表
            SkuMealHolder holder = SkuMealHolder.from(parent, convertView, false);
            view = holder.itemView;
            if(typeBean.type == 1) {
                // Here the flag is the reverse of the card branch: it is true only for the last
                // row.
                holder.bindHuodong(parent.getContext(), (Huodong) typeBean.bean, position == items.size() - 1);
            }
            holder.setHost(null,fragment);
        } else if (itemViewType == 2) {
            SkuSubjectHolder holder = SkuSubjectHolder.from(convertView, parent);
            view = holder.itemView;
            holder.bind((ChoicenessProduct) typeBean.bean, position);
        } else if (itemViewType == 1) {
            //entrance
            QuickEntranceHolder instance = QuickEntranceHolder.obtain(convertView, parent);
            convertView = instance.rootView;
            // For quick entrances the bean is a raw List handed straight to the holder.
            instance.bindData((List) typeBean.bean);
            view = convertView;
        } else if (itemViewType == 0) {
            //banner
            ScrollerBannerHolder rHolder = ScrollerBannerHolder.obtain(convertView, parent);
            view = rHolder.itemView;
            // Banner clicks are tracked under this event name.
            rHolder.setTrackInfo("booking_banner_click", null);
            rHolder.setSchemeUrl(pageName);
            rHolder.setSearchHint(sourceTag);
            rHolder.bindAds(((AdsRow) typeBean.bean).content, position);
        } else if (itemViewType == 4) {
            TwoColumnsAdsHolder rHolder = TwoColumnsAdsHolder.from(convertView, parent);
            view = rHolder.rootView;
            rHolder.bind(parent.getContext(), (AdsRow) typeBean.bean, position);
        } else if (itemViewType == 5) {
            ThreeColumnsAdsHolder rHolder = ThreeColumnsAdsHolder.from(convertView, parent);
            view = rHolder.rootView;
            rHolder.bind(parent.getContext(), (AdsRow) typeBean.bean, position);
        } else if (itemViewType == 6) {
            FourColumnsAdsHolder rHolder = FourColumnsAdsHolder.from(convertView, parent);
            view = rHolder.rootView;
            rHolder.bind(parent.getContext(), (AdsRow) typeBean.bean, position);
        } else if (itemViewType == 8) {
            // Built from the R.layout.item_sku_ad layout, and its clicks are tracked under
            // "RS_operation_clk".
            CommunityHeaderHolder rHolder = CommunityHeaderHolder.create(convertView, parent, R.layout.item_sku_ad);
            view = rHolder.headerView;
            rHolder.setEventInfo("RS_operation_clk", null);
            rHolder.bindAds(((AdsRow) typeBean.bean).content, position);
        } else if (itemViewType == 10) {//大V带盐合集
            LifeMasterHolder rHolder = LifeMasterHolder.from(convertView, parent);
            view = rHolder.itemView;
            rHolder.bind((SkuArrayItem) typeBean.bean, position);
        } else if (itemViewType == 11) {//hot album
            HotAlbumHolder rHolder = HotAlbumHolder.from(convertView, parent);
            view = rHolder.itemView;
            rHolder.bind((HotCollections) typeBean.bean, position);
        } else if (itemViewType == 12) {//meal raider
            MealRaiderHolder instance = MealRaiderHolder.obtain(convertView, parent);
            convertView = instance.rootView;
            instance.bindData(parent.getContext(), (MealRaiderCollection) typeBean.bean);
            view = convertView;
        } else if (itemViewType == 13) {//membercard
            SkuMemberHolder holder = SkuMemberHolder.from(convertView, parent);
            view = holder.getView();
            // The member-card holder gets only the bean, not the context or position.
            holder.bind((SkuMember) typeBean.bean);
        }
        return view;
    }
}
