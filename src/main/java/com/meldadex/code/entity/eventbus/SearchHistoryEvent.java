/*
 * Describes one search-history action, tagged as clear-all, clear-item or item-click, with the
 * entry text where it applies.
 */
package com.meldadex.code.entity.eventbus;

/**
 * @Description: (搜索历史)
 */

public class SearchHistoryEvent {
    public static final int TAG_CLEAR_ALL = 1;   // 清除所有
    public static final int TAG_CLEAR_ITEM = 2; // 清除单条
    public static final int TAG_ITEM_CLICK = 3; // 点击单条

    private String str; // 单条文本
    private int tag;   // 上述三种类型

    /**
     * The constructor is private, so events come only from the three factories, each of which
     * pairs a tag with the right text.
     */
    private SearchHistoryEvent(String str, int tag) {
        this.str = str;
        this.tag = tag;
    }

    public static SearchHistoryEvent getClearAllEvent() {
        // Clear-all targets no single entry, so str is null here and callers of getStr must allow
        // for that.
        SearchHistoryEvent event = new SearchHistoryEvent(null, TAG_CLEAR_ALL);
        return event;
    }

    public static SearchHistoryEvent getClearItemEvent(String item) {
        SearchHistoryEvent event = new SearchHistoryEvent(item, TAG_CLEAR_ITEM);
        return event;
    }

    public static SearchHistoryEvent getItemClickEvent(String item) {
        SearchHistoryEvent event = new SearchHistoryEvent(item, TAG_ITEM_CLICK);
        return event;
    }

    public String getStr() {
        return str;
    }

    public int getTag() {
        return tag;
    }
}
