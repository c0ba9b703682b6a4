/*
 * Lays out two catalog sections, the user's own catalogs and then followed catalogs, each headed
 * by a title row. When both lists are empty and a status icon is set, it shows a single
 * full-height status row instead. getCount, getItemViewType, getItem and isEnabled share one index
 * layout. With m own items and f followed items, row 0 is a title, rows 1..m are own items, row
 * m+1 is the second title, and rows from m+2 hold followed items. When only one list has items,
 * the layout drops to one title followed by that list.
 */
package com.meldadex.code.adapter;

import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.meldadex.code.R;
import com.meldadex.code.callback.ModeConstants;
import com.meldadex.code.entity.live.CatalogItem;
import com.meldadex.code.holder.CatalogHolder;
import com.meldadex.code.holder.LoadingHolder;
import com.meldadex.code.holder.TitleHolder2;

import java.util.ArrayList;
import java.util.List;

public class CatalogManageAdapter extends BaseAdapter {

    public List<CatalogItem> myCatalogs = new ArrayList<>(20);
    public List<CatalogItem> followCatalogs = new ArrayList<>(20);
    int headerIconRes;
    int headerTitleRes;

    /**
     * Chooses between the two pairs of title strings in getView; setOwnList does not notify, so a
     * change shows on the next redraw.
     */
    boolean isOwnList = true;

    public void setHeaderResources(@DrawableRes int iconRes, @StringRes int titleRes) {
        this.headerIconRes = iconRes;
        this.headerTitleRes = titleRes;
        this.notifyDataSetChanged();
    }

    public void setOwnList(boolean isOwnList) {
        this.isOwnList = isOwnList;
    }

    public void updateCatalogs(List<CatalogItem> followItems,List<CatalogItem> myItems, boolean needClear) {
        // Only a clearing call replaces myCatalogs; without needClear, myItems is ignored and only
        // followCatalogs grows, so paging appends followed catalogs only.
        if(needClear){
            if(!this.myCatalogs.isEmpty())
                this.myCatalogs.clear();
            this.myCatalogs.addAll(myItems);
            if(!this.followCatalogs.isEmpty())
                this.followCatalogs.clear();
        }
        this.followCatalogs.addAll(followItems);
        this.notifyDataSetChanged();
    }

    public void clearCatalogs() {
        this.myCatalogs.clear();
        this.followCatalogs.clear();
        this.notifyDataSetChanged();
    }

    @Override
    public boolean isEnabled(int position) {
        // Row 0 is a title or the status row and is never clickable.
        if (position == 0) {
            return false;
        }
        // 分割处不可点击
        if (myCatalogs.size() > 0 && myCatalogs.size() + 1 == position){
            return false;
        }
        return true;
    }

    @Override
    public int getItemViewType(int position) {

        if (position == 0) {
            // headerView, 缺省时为错误视图
            if ((myCatalogs.isEmpty() && followCatalogs.isEmpty()) && headerIconRes > 0)
                return 1;
            else{
                if(myCatalogs!=null&&!myCatalogs.isEmpty())
                    return 2;
                return 3;
            }
        }
        else if (myCatalogs != null
                && !myCatalogs.isEmpty()
                && position == myCatalogs.size() + 1) { //分割处
            // The separator after the own items reuses the followed-title type 3.
            return 3;
        }
        return 0;
    }

    @Override
    public int getCount() {
        // With m = 3 and f = 2 the count is 7. With only own items it is m + 1. Otherwise it is f
        // + 1, which gives a lone title row when both lists are empty and no status icon is set.
        if ((myCatalogs.isEmpty() && followCatalogs.isEmpty()) && headerIconRes > 0) { //缺省view
            return 1;
        }else if(myCatalogs!=null&&!myCatalogs.isEmpty()&&followCatalogs!=null&&!followCatalogs.isEmpty()){
            return myCatalogs.size()+followCatalogs.size()+2;
        }
        else if(myCatalogs!=null&&!myCatalogs.isEmpty()){
            return myCatalogs.size() + 1;
        }else{
            return followCatalogs.size() + 1;
        }
    }

    @Override
    public Object getItem(int position) {
        if(myCatalogs.isEmpty()&&followCatalogs.isEmpty())
            return null;
        else if(!myCatalogs.isEmpty()&&!followCatalogs.isEmpty()){
            // Title rows return an empty string rather than null; getView never casts them, since
            // they have title types. Followed items start at row m+2, so with m = 3, row 5 maps to
            // followCatalogs index 0.
            if(position==0||position==myCatalogs.size()+1) return "";
            else if(position<=myCatalogs.size())
                return myCatalogs.get(position-1);
            else
                return followCatalogs.get(position-2-myCatalogs.size());
        }else if(myCatalogs!=null&&!myCatalogs.isEmpty()) {
            // Single-section cases: the only title is at row 0, so items sit at position - 1.
            return myCatalogs.get(position - 1);
        }else{
            return followCatalogs.get(position - 1);
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rootView;
        final int type = getItemViewType(position);
        if (type == 0) {
            final CatalogHolder catalogHolder = CatalogHolder.obtain(ModeConstants.firstMode, convertView, parent);
            // Type 0 rows always map to a CatalogItem under the layout above, so the cast holds.
            catalogHolder.bind(parent.getContext(), (CatalogItem) getItem(position));
            rootView = catalogHolder.getView();
        } else if (type == 2) {
            final TitleHolder2 titleHolder = TitleHolder2.obtain(position, convertView, parent);
            titleHolder.setTitleRes(isOwnList?R.string.catalog_my_management:R.string.manage_chanel);
            rootView = titleHolder.getView();
        } else if(type == 3) {
            final TitleHolder2 titleHolder = TitleHolder2.obtain(position, convertView, parent);
            titleHolder.setTitleRes(isOwnList?R.string.catalog_my_follow:R.string.follow_chanel);
            rootView = titleHolder.getView();
        }else{
            // The status row takes the parent's full measured height because no header row is
            // shown alongside it.
            final LoadingHolder loadingHolder = LoadingHolder.obtain(convertView, parent, parent.getMeasuredHeight());
            loadingHolder.setStatus(headerIconRes, headerTitleRes);
            rootView = loadingHolder.getView();
        }
        return rootView;
    }

    @Override
    public int getViewTypeCount() {
        return 4;
    }
}
