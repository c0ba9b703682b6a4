/*
 * Callback that takes an action on a view's item and shows message text.
 */
package com.meldadex.code.callback;

import android.view.View;

/**
 * 数据操作接口
 */
public interface ItemActionCallback {

    void onItemAction(View view, Object item);

    void showMessage(String msg);
}
