/*
 * Feeds a list with a location header row followed by one row per catalog item. When there are no
 * items but a status icon has been set, it shows the header plus a single status row instead.
 * updateCatalogs, clearCatalogs and setHeaderResources each call notifyDataSetChanged, and
 * getCount, getItemViewType, getItem and getView then share one layout: row 0 is the header and
 * row p maps to catalogItems index p - 1.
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
import com.meldadex.code.holder.LocationHolder;
import com.meldadex.code.holder.LoadingHolder;

import java.util.ArrayList;
import java.util.List;

public class CatalogListAdapter extends BaseAdapter {

    ArrayList<CatalogItem> catalogItems = new ArrayList<>(20);
    int headerIconRes;
    int headerTitleRes;
    public String headerText;

    public CatalogListAdapter(String text) {
        this.headerText = text;
    }

    public void setHeaderResources(@DrawableRes int iconRes, @StringRes int titleRes) {
        this.headerIconRes = iconRes;
        this.headerTitleRes = titleRes;
        this.notifyDataSetChanged();
    }

    public void setHeaderText(String cityText) {
        // No notifyDataSetChanged here, so the new header text appears only when the list next
        // redraws row 0.
        this.headerText = cityText;
    }

    public void updateCatalogs(List<CatalogItem> items, boolean needClear) {
        // needClear replaces the current items; without it the new page is appended after them.
        if (needClear){
            this.catalogItems.clear();
        }
        this.catalogItems.addAll(items);
        this.notifyDataSetChanged();
    }

    public void clearCatalogs() {
        this.catalogItems.clear();
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if (catalogItems.isEmpty()) { //缺省view
            // With no items there are 2 rows (header and status) only when an icon resource is
            // set; otherwise 0 rows, so the header disappears too. With 3 items the count is 4.
            return headerIconRes > 0 ? 2 : 0;
        }
        return catalogItems.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return 0;
        } else if (headerIconRes > 0 && catalogItems.isEmpty()) {
            return 2;
        }
        return 1;
    }

    @Override
    public Object getItem(int position) {

        // Null for the header and for the status row, since neither maps to a catalog item.
        return position == 0 || catalogItems.isEmpty() ? null : catalogItems.get(position - 1);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rootView = convertView;
        final int type = getItemViewType(position);
        if (type == 1) {
            final CatalogHolder catalogHolder = CatalogHolder.obtain(ModeConstants.firstMode, convertView, parent);
            CatalogItem catalogItem = catalogItems.get(position - 1);
            rootView = catalogHolder.getView();
            catalogHolder.bind(parent.getContext(), catalogItem);
        } else if (type == 0) {
            final LocationHolder holder = LocationHolder.obtain(rootView, parent);
            holder.setCity(headerText);
            rootView = holder.getView();
        } else if (type == 2) {
            final LoadingHolder loadingHolder = LoadingHolder.obtain(convertView, parent,
                    parent.getMeasuredHeight() - parent.getResources().getDimensionPixelSize(R.dimen.dimen74dp));
            rootView = loadingHolder.getView();
            loadingHolder.setStatus(headerIconRes, headerTitleRes);
        }
        return rootView;
    }

    @Override
    public int getViewTypeCount() {
        return 3;
    }
}
