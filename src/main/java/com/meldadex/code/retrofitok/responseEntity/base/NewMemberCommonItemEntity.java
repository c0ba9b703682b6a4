/*
 * Describes one section of a member page list. An int content type selects which kind of section
 * it is, and the item also carries a title, a subtitle, a subScheme string and a generic list of
 * contents of type T. The TYPE_ constants name the section kinds, and MemberItemType is a
 * source-only IntDef that lets lint check values used where the annotation appears.
 */
package com.meldadex.code.retrofitok.responseEntity.base;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

//		1: 头部：我的会员卡信息展示
//		2：头部：登出状态的会员卡信息展示
//		3: 我的权益信息列表展示（包括已获得和马上可获得）
//		4：会员权益列表展示（包括已获得和马上可获得）
//		5: 酒店附近权益
//		6：酒店内的权益
//		7: 常用精选区
//		8：开通会员卡
//		9：运营推荐
public class NewMemberCommonItemEntity<T> {
    /**
     * new banner info
     */
    public static final int TYPE_NEW__BANNER_INFO = 666;
    /**
     * head info
     */
    public static final int TYPE_HEAD_MEMBER_INFO = 1;
    /**
     * head not member info
     */
    public static final int TYPE_HEAD_NOT_MEMBER_INFO = 2;
    /**
     * my equities
     */
    public static final int TYPE_MY_EQUITIES = 3;
    /**
     * all equities
     */
    public static final int TYPE_MEMBER_EQUITY = 4;
    /**
     * nearby equity
     */
    public static final int TYPE_NEARBY_EQUITY = 5;
    /**
     * checking in hotel
     */
    public static final int TYPE_CHECKING_IN_HOTEL = 6;
    /**
     * 常用精选
     */
    public static final int TYPE_RECENTLY_USED = 7;
    /**
     * 开通会员卡
     */
    public static final int TYPE_OPEN_VIP_BANNER = 8;
    /**
     * 运营推荐
     */
    public static final int TYPE_OPERATION_BANNER = 9;
    /**
     * 推薦权益
     */
    public static final int TYPE_RECOMMENDED_EQUITY = 10;
    /**
     * new online
     */
    public static final int TYPE_NEW_ONLINE = 11;

    /**
     * The MemberItemType annotation on the return value lets lint warn when the result is compared
     * with ints outside the listed constants.
     */
    public @MemberItemType
    int getContentType() {
        return contentType;
    }

    /**
     * Defaults to 0 until set, which is not one of the listed type constants.
     */
    private @MemberItemType
    int contentType;

    /**
     * Stores the given list reference as is; contents stays null until this is called.
     */
    public void setContents(List<T> contents) {
        this.contents = contents;
    }

    public List<T> getContents() {
        return contents;
    }

    private List<T> contents;

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * The parameter carries no MemberItemType annotation, so lint does not check the values passed
     * here.
     */
    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public String getSubScheme() {
        return subScheme;
    }

    public void setSubScheme(String subScheme) {
        this.subScheme = subScheme;
    }

    private String subTitle;
    private String title;
    private String subScheme;

    /**
     * Source retention keeps this annotation out of class files, so it only drives compile-time
     * lint checks; the listed constants are the values it accepts for contentType.
     */
    @IntDef({TYPE_HEAD_MEMBER_INFO, TYPE_HEAD_NOT_MEMBER_INFO, TYPE_MY_EQUITIES, TYPE_MEMBER_EQUITY, TYPE_NEARBY_EQUITY,
            TYPE_CHECKING_IN_HOTEL,TYPE_RECENTLY_USED, TYPE_OPEN_VIP_BANNER, TYPE_OPERATION_BANNER,
            TYPE_RECOMMENDED_EQUITY, TYPE_NEW_ONLINE})
    @Retention(RetentionPolicy.SOURCE)
    public @interface MemberItemType {
    }
}
