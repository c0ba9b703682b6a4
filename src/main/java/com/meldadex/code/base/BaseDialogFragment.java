package com.meldadex.code.base;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 对话框基类: 无标题、透明背景, 布局来自getLayoutId().
 * 各步骤按顺序回调(子类按需覆写): 读参数 -> 找控件(传入根视图) -> 填数据/设监听.
 */
public abstract class BaseDialogFragment extends DialogFragment {

    protected abstract int getLayoutId();

    /** 读取参数(onCreate中) */
    protected void readArguments() {
    }

    protected void loadArguments() {
    }

    protected void initArguments() {
    }

    /** 找控件 */
    protected void initViews(View view) {
    }

    protected void bindViews(View view) {
    }

    protected void initView(View view) {
    }

    /** 控件就绪后: 填数据、设监听 */
    protected void initData() {
    }

    protected void bindData() {
    }

    protected void loadData() {
    }

    protected void setListeners() {
    }

    protected void setupViews() {
    }

    protected void afterViews() {
    }

    protected void initListener() {
    }

    protected void onDialogReady() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style must be set before the dialog is created, hence in onCreate.
        setStyle(STYLE_NO_TITLE, 0);
        // Argument hooks run in onCreate, before any view exists.
        readArguments();
        loadArguments();
        initArguments();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The dialog exists by now; a transparent window lets only the layout's own background
        // show.
        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // View hooks run once each, in this fixed order, after inflation. A later hook may rely on
        // views found by an earlier one.
        initViews(view);
        bindViews(view);
        initView(view);
        initData();
        bindData();
        loadData();
        setListeners();
        setupViews();
        afterViews();
        initListener();
        onDialogReady();
    }
}
