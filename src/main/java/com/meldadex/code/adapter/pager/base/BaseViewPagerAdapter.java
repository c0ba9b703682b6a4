/*
 * Keeps its own list of page items for a ViewPager and leaves building and removing pages to
 * subclasses through createPage and destroyPage. updateItems replaces the list and notifies the
 * pager. Because getItemPosition always returns POSITION_NONE, every existing page is destroyed
 * and rebuilt after each update. isViewFromObject compares by identity, so createPage has to
 * return the page View itself.
 */
package com.meldadex.code.adapter.pager.base;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseViewPagerAdapter<T> extends PagerAdapter {
    protected List<T> items = new ArrayList<>();

    public BaseViewPagerAdapter(List<T> items) {
        replaceItems(items);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    protected void replaceItems(List<T> items) {
        // Clearing first and then copying keeps the list owned by the adapter; a null argument
        // leaves it empty, so getCount returns 0.
        this.items.clear();
        if (items != null) {
            this.items.addAll(items);
        }
    }

    public void updateItems(List<T> items) {
        replaceItems(items);
        notifyDataSetChanged();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return createPage(container, position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        destroyPage(container, position, object);
    }

    protected abstract Object createPage(ViewGroup container, int position);

    protected abstract void destroyPage(ViewGroup container, int position, Object object);

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
