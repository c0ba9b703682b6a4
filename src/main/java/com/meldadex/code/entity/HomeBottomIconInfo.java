/*
 * Holds a bottom tab's id, name and unselected and selected icons.
 */
package com.meldadex.code.entity;

public class HomeBottomIconInfo {
    public int tabId;
    public String tabName;
    public String iconNormal; // 未选中状态图标
    public String iconSelect; // 选中状态图标
}
