package com.meldadex.code.entity;

/**
 * 列表中的分段标题行: tip为标题文字, type区分分段(如邀请列表 1已注册/0待邀请).
 */
public class Section extends BaseLists {
    public String tip;
    /**
     * type only tells sections apart; what each value means depends on the list.
     */
    public int type;
}
