/*
 * Generic over the item type T, reporting the parent, the touched view, the item and its position;
 * long clicks return a boolean result.
 */
package com.meldadex.code.callback;

import android.view.View;
import android.view.ViewGroup;

public interface ItemClickCallback<T> {
    /**
     * 点击事件回调
     * */
    public void onItemClicked(ViewGroup parent, View view, T t, int position);

    /**
     * 长按事件回调
     * */
    public boolean onItemLongClicked(ViewGroup parent, View view, T t, int position);
}
