package com.meldadex.code.entity;

import java.util.ArrayList;
import java.util.Map;

/**
 * <p>
 * 权益首页TabsBean
 *
 */
public class MemberTab {

    /**
     * 标签选项
     */
    public ArrayList<MemberTabsCity> cityTabs;

    /**
     * 当前城市
     */
    public City currentCity;

    /**
     * 当前页面剩余可兑换权益的数量
     */
    public int remainEquitiesTimes;

    /**
     * 会员页自定义左上角文案
     */
    public String TABText;

    /**
     * 会员页自定义右上角操作文案
     */
    public String FAQText;

    /**
     * 会员权益自定义标签
     */
    public Map<String, String> displayLabel;
}
