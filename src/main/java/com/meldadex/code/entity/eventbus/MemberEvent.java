package com.meldadex.code.entity.eventbus;

/**
 * 会员卡的筛选产生event
 * 首页会员权益tab的事件
 */

public class MemberEvent {

    public static final int SOURCE_HOME_MEMBER_RESTAURANT = 0; // 确定来自某个模块
    public static final int SOURCE_HOME_SKU = 1; // 确定来自某个模块

    /**
     * Pos value marking a filter-only event, as opposed to a module source.
     */
    public static final int POSITION_FILTER = 3; // 仅仅是筛选的情况

    public String one; // 餐厅的筛选条件
    public String two; // 餐厅的筛选条件
    public String three; // 餐厅的筛选条件
    public int pos; // 用于替代one,two,three
    public int source;

    public int tabType; // 这个用在点击餐厅权益tab，主要用于 美食、甜点、下午茶 选择为下标 byte 0 1 2

    /**
     * 构造方法
     * @param tabType       tab下标位置 0，1，2
     * @param pos           筛选 0，1，2，3,
     * @param source        用于检测原点
     */
    public MemberEvent(int tabType, int pos, int source){
        this.tabType = tabType;
        this.pos = pos;
        this.source = source;
    }
}
