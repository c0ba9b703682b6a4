/*
 * Content of one discovery post: circle info, creator profile, VIP and like state, pictures, link
 * fields and a list of shop entries. Most flags are ints that use 1 for yes and 0 for no; isVip
 * and isFocused turn two of them into booleans. Follow state is the only field this class changes,
 * through setFollowed and CancelFollowed, which getIsFollow and isFocused then reflect.
 * getTalentUnboxAddress picks the first shop from hostInfoList for views that show a single shop.
 */
package com.meldadex.code.entity.talent;

import java.io.Serializable;
import java.util.List;

/**
 * 发现首页
 */

public class TalentUnboxSubEntity implements Serializable {

    private int id;

    /**
     * 圈子标题
     */
    private String title;

    /**
     * 圈子封面（手机端）
     */
    private String coverPicUrl;

    /**
     * 圈子简介
     */
    private String interest;

    /**
     * 是否热门（热门  1          非热门  0）
     */
    private int isHot;

    /**
     * 是否明星（明星 1           非明星  0)
     */
    private int isStar;

    /**
     * 是否公开（公开 1           非公开  0)
     */
    private int isPublic;

    /**
     * 是否有头条（有  1     无（普通用户） 0）
     */
    private int isHeadlines;

    /**
     * 是否允许再次开通头条 1 允许 0不允许
     */
    private int isAllowHeadlines;

    /**
     * Kept as raw text; nothing here parses it as a date.
     */
    private String upgradeHeadlinesDate;

    /**
     * 头条升级城市
     */
    private String upgradeHeadlinesCity;

    /**
     * 谁创建了本条信息
     */
    private String userId;

    /**
     * 是否关注
     */
    private int isFollow;

    /**
     * 创建人昵称
     */
    private String userName;

    /**
     * 是否是达人(达人用户  1        普通用户  0)
     */
    private int isTalent;

    /**
     * 创建人简介
     */
    private String userDescription;

    /**
     * 是否是会员（会员 1           非会员 0）
     */
    private int isVip;

    /**
     * 创建人会员标识
     */
    private String vipStyle;

    /**
     * 创建人会员Icon
     */
    private String vipIcon;

    /**
     * 创建人会员标题
     */
    private String vipTitle;

    /**
     * 用户点赞数
     */
    private int likeUserNum;

    /**
     * 是否点赞（已赞 1           未赞  0）
     */
    private int isLike;

    /**
     * 创建时间
     */
    private String createTime;

    /**
     * 跳转人物页的scheme
     */
    private String userSchemeUrl;

    private String shareType;

    private String linkTitle;

    private String linkType;

    private String showPicSmallUrl;

    /**
     * Shop entries for the post. Only index 0 is exposed on its own, through
     * getTalentUnboxAddress; the whole list is available through getHostInfoList.
     */
    private List<TalentUnboxAddressEntity> hostInfoList;

    private List<String> picUrls;

    /**
     * Stored as a string apart from picUrls; nothing here checks it against the list size.
     */
    private String picNum;

    /**
     * The element type is a wildcard, so callers must cast entries themselves, and nothing except
     * null can be added through this reference.
     */
    private List<?> tabNameList;

    /**
     * 发布者ip地址
     */
    private String ip;

    public String getShowPicSmallUrl() {
        return showPicSmallUrl;
    }

    public String getUserDescription() {
        return userDescription;
    }

    public String getPicNum() {
        return picNum;
    }

    public String getVipStyle() {
        return vipStyle;
    }

    public String getUserSchemeUrl() {
        return userSchemeUrl;
    }

    public String getShareType() {
        return shareType;
    }

    public String getVipTitle() {
        return vipTitle;
    }

    public int getId() {
        return id;
    }

    public int getIsTalent() {
        return isTalent;
    }

    public String getUpgradeHeadlinesDate() {
        return upgradeHeadlinesDate;
    }

    public String getIp() {
        return ip;
    }

    public String getVipIcon() {
        return vipIcon;
    }

    public int getIsStar() {
        return isStar;   //是否为明星
    }

    public String getCoverPicUrl() {
        return coverPicUrl;
    }

    public int getIsHot() {
        return isHot;
    }

    public int getIsLike() {
        return isLike;  //是否点赞
    }

    public String getTitle() {
        return title;
    }

    public String getInterest() {
        return interest;  //描述
    }

    public int getIsPublic() {
        return isPublic;
    }

    public int getLikeUserNum() {
        return likeUserNum;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserId() {
        return userId;
    }

    public int getIsVip() {
        return isVip;
    }

    public int getIsHeadlines() {
        return isHeadlines;
    }

    public int getIsFollow() {
        return isFollow;
    }

    /**
     * Only changes local state by setting isFollow to 1, so isFocused returns true afterwards; no
     * request is sent from here.
     */
    public void setFollowed() {
        this.isFollow = 1;
    }

    /**
     * Reverses setFollowed by putting isFollow back to 0, which overwrites any other value it held
     * before.
     */
    public void CancelFollowed() {
        this.isFollow = 0;
    }

    public String getLinkTitle() {
        return linkTitle;
    }

    public int getIsAllowHeadlines() {
        return isAllowHeadlines;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getLinkType() {
        return linkType;
    }

    public String getUpgradeHeadlinesCity() {
        return upgradeHeadlinesCity;
    }

    public List<TalentUnboxAddressEntity> getHostInfoList() {
        return hostInfoList;
    }

    public List<?> getTabNameList() {
        return tabNameList;
    }

    /**
     * True only for exactly 1; any other value counts as non-VIP.
     */
    public boolean isVip() {
        return isVip == 1;
    }

    /**
     * Follows the same rule as isVip: only isFollow == 1 means followed.
     */
    public boolean isFocused() {
        return isFollow == 1;
    }

    public List<String> getPicUrls() {
        return picUrls;
    }

    /**
     * Returns null both when the list is absent and when it is empty, so callers need only one
     * null check. When there are two or more shops, only the first is returned.
     */
    public TalentUnboxAddressEntity getTalentUnboxAddress() {
        if (hostInfoList == null || hostInfoList.size() == 0) {
            return null;
        }
        return hostInfoList.get(0);
    }
}
