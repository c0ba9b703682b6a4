/*
 * Splits fragment setup into data first, then views. onCreate runs initData before any UI exists,
 * onCreateView inflates getLayoutId once and keeps the root in a ViewHolder, and onViewCreated
 * hands that root to initView. The holder serves findView and survives view recreation until
 * onDestroy clears it, so a later onCreateView returns the same root instead of inflating again.
 */
package com.meldadex.code.base.fragment;

import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.meldadex.code.activity.MeldaDexApplication;
import com.meldadex.code.base.TopFragment;
import com.meldadex.code.util.ToastUtil;
import com.meldadex.code.util.ViewHolder;

/**
 * Fragment基类
 * 统一初始化页面逻辑：初始化数据，初始化View分别对应不同的函数
 */
public abstract class BaseFragment extends TopFragment {
    //页面View 助手
    private ViewHolder viewHelper;

    /**
     * Final so subclasses cannot reorder this; their setup belongs in initData, which receives the
     * saved state.
     */
    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //初始化页面数据数据，优先于UI
        initData(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        //View Layout 如果不可用，则创建View，否则使用之前的View
        if (viewHelper == null) {
            // Inflated only when no holder exists; on a return from the back stack the earlier
            // root is reused.
            View view = inflater.inflate(getLayoutId(), null);
            viewHelper = new ViewHolder(view);
        }
        return viewHelper.getItemView();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);//初始化页面控件View
    }

    /**
     * 获取Layout ID如页面布局.xml
     *
     * @return id
     */
    @LayoutRes
    protected abstract int getLayoutId();

    /**
     * 初始化Fragment元素数据，优先于UI
     */
    protected abstract void initData(Bundle savedInstanceState);

    /**
     * 初始化View，在OnCreateView完毕之后
     */
    protected abstract void initView(View rootView);

    /**
     * Goes through the holder, so it only works between the first onCreateView and onDestroy;
     * outside that span viewHelper is null.
     */
    protected <T extends View> T findView(@IdRes int viewId) {
        return viewHelper.findView(viewId);
    }

    /**
     * 当Fragment销毁的时候将缓存的View解除绑定
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // 销毁所有的View
        if (viewHelper != null) {
            viewHelper.clearViews();
            // Nulled so the next creation of this fragment inflates a fresh layout.
            viewHelper = null;
        }
        MeldaDexApplication.getRefWatcher(getContext()).watch(getContext());
    }

    protected void showToast(String msg) {
        ToastUtil.showShort(getContext(), msg);
    }
}
