package com.meldadex.code.entity;

import com.meldadex.code.callback.SuspensionItem;

/**
 * 带索引字母的列表项: 按baseIndexTag分组, 悬停标题也是它.
 */
public abstract class BaseIndexBean implements SuspensionItem {
    public String baseIndexTag;

    @Override
    public boolean isShowSuspension() {
        return true;
    }

    @Override
    public String getSuspensionTag() {
        return baseIndexTag;
    }
}
