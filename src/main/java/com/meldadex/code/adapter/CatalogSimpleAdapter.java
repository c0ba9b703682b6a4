/*
 * Shows a flat list of catalog rows with no header, falling back to one full-height status row
 * when there are no items and an empty icon resource is set. The backing list stays null until the
 * first updateCatalogs, so getCount, getItemViewType and getItem all treat null as empty.
 * setEmptyResources and updateCatalogs both notify the list.
 */
package com.meldadex.code.adapter;

import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.meldadex.code.callback.ModeConstants;
import com.meldadex.code.entity.live.CatalogItem;
import com.meldadex.code.holder.CatalogHolder;
import com.meldadex.code.holder.LoadingHolder;

import java.util.ArrayList;
import java.util.List;

public class CatalogSimpleAdapter extends BaseAdapter {

    List<CatalogItem> catalogItems;
    int emptyIconRes;
    int emptyTextRes;

    public void setEmptyResources(@DrawableRes int emptyIconRes, @StringRes int emptyTextRes) {
        this.emptyIconRes = emptyIconRes;
        this.emptyTextRes = emptyTextRes;
        this.notifyDataSetChanged();
    }

    public void updateCatalogs(List<CatalogItem> items, boolean needClear) {
        // Lazy creation: before the first update there is no list, and the other methods treat
        // that as empty.
        if (catalogItems == null) {
            catalogItems = new ArrayList<>(20);
        }

        // needClear replaces the contents; otherwise the page is appended.
        if (needClear) {
            this.catalogItems.clear();
        }

        this.catalogItems.addAll(items);
        this.notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 (status row) applies only when empty with an icon, the same condition under which
        // getCount returns 1.
        if (emptyIconRes > 0
                && (catalogItems == null
                || catalogItems.size() == 0)) {

            return 0;
        }
        return 1;
    }

    @Override
    public int getCount() {
        if (catalogItems == null || catalogItems.isEmpty()) {
            // Without an empty icon the list shows no rows at all.
            return emptyIconRes > 0 ? 1 : 0;
        }
        return catalogItems.size();
    }

    @Override
    public Object getItem(int position) {
        // There is no header offset here, so item rows map directly to catalogItems index
        // position.
        return catalogItems == null || catalogItems.isEmpty() ? null : catalogItems.get(position);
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
            rootView = catalogHolder.getView();
            catalogHolder.bind(parent.getContext(), this.catalogItems.get(position));
        } else if (type == 0) {
            // The status row is sized to the parent's full measured height.
            final LoadingHolder loadingHolder = LoadingHolder.obtain(convertView, parent, parent.getMeasuredHeight());
            rootView = loadingHolder.getView();
            loadingHolder.setStatus(emptyIconRes, emptyTextRes);
        }
        return rootView;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }
}
