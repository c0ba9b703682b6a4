/*
 * Carries one social-interaction notification over an event bus. The action field says what
 * happened, the page and list constants say which screen or list raised it, and the position,
 * count and comment fields carry the details a receiver needs to patch its own copy. All codes are
 * plain ints, so nothing here checks that a field holds a value from the matching group.
 */
package com.meldadex.code.entity.eventbus;

import com.meldadex.code.entity.UserComment;

public class SnsEvent extends BaseEvent {

    /**
     * Expected to hold an ACTION_ code from 0 to 5. Those values overlap with the page codes
     * below, so only the field, not the value, tells them apart.
     */
    public int action;
    public int position;
    public int secondPosition;
    public int data;
    public int num;
    public UserComment comment;

    public static final int ACTION_PRAISE = 0;
    public static final int ACTION_ATTEND = 1;//关注
    public static final int ACTION_COMMENT = 2;//评论
    public static final int ACTION_DELETE = 3;//删除
    public static final int ACTION_COLLECTION = 4;//收藏
    public static final int ACTION_ENSHRINE = 5;//供奉

    /**
     * Page codes are not declared in numeric order (DISCOVERY 2 comes before FOLLOW 1), and
     * together they cover 0 to 28 with no gaps.
     */
    public static final int LIVE_LIST = 0;
    public static final int DISCOVERY = 2;//发现

    public static final int FOLLOW = 1; //关注
    public static final int CIKE = 4;//刺客

    public static final int TALENT = 3;
    public static final int NEARBY = 5;//同城
    public static final int TALK_DETAIL = 6;
    public static final int LIVE_SUB = 7;//直播
    public static final int PERSONAL_CENTER_LIST = 8;//我
    public static final int HOME_PERSONAL_CENTER_LIST = 9;//我
    public static final int ADD_FRIENDS_RECOMMEND_LIST = 10;//加好友 推荐
    public static final int CHANNEL_FOLLOWER_LIST = 11;//频道 关注页面
    public static final int DISCOVERY_TANLENT = 12;//达人按钮 详情
    public static final int GUIDE = 13;//攻略
    public static final int STAR_GUIDE = 14;//攻略
    public static final int IMG_TXT_DETAIL = 15;//图文
    public static final int LIVED_DETAIL = 16;//直播结束
    public static final int STAR_RAIDER = 17;//达人类似攻略
    public static final int DOING_DETAIL = 18;//时刻详情
    public static final int FOLLOW_USER = 19;
    public static final int FOLLOW_CHANNEL = 20;
    public static final int INTEREST_LIST = 21;
    public static final int ALBUM_DETAIL = 22;
    public static final int COMMIT_LIST = 23;
    public static final int DAILY_BENEFITS = 24;
    public static final int EVENT_ARTICLE_LIST = 25;
    public static final int RAIDER_DETAIL = 26;//H5攻略
    public static final int EXT_RAIDER_DETAIL = 27;//约玩 攻略
    public static final int MEMBER_CARD = 28;//会员卡

    /**
     * Each list code is its page code plus 100, e.g. NEARBY 5 and NEARBY_LIST 105, or TALK_DETAIL
     * 6 and TALK_DETAIL_LIST 106.
     */
    public static final int LIVE_LISTS = 100;//攻略详情列表
    public static final int DISCOVERY_LIST = 102;//发现列表
    public static final int FOLLOW_LIST = 101;//关注列表
    public static final int TALENT_LIST = 103;//达人列表
    public static final int CIKE_LIST = 104;//ciKe列表
    public static final int NEARBY_LIST = 105;//同城列表
    public static final int TALK_DETAIL_LIST = 106;//验客详情列表 点赞时关注后刷新数据使用

    //更新某一条数据
    public String id;

}
