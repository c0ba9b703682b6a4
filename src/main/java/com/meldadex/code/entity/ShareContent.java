/*
 * Holds preset share text for several scenes, such as ordinary and other goods, member cards,
 * invitations, meal orders and a product menu, as public string fields. It can travel between
 * Android components as a Parcelable and through Java serialization. The Parcel constructor and
 * writeToParcel must handle the same fields in the same order, and CREATOR is how the platform
 * rebuilds an instance from a Parcel.
 */
package com.meldadex.code.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class ShareContent implements Parcelable, Serializable {

    /**
     * 商品分享文案 - start
     */
    //商品分享文案 - 普通商品
    /* 空间 */
    public String skuGuestQqspace;
    /* 新浪微博 */
    public String skuGuestWeibo;
    /* 微信 */
    public String skuGuestWeixin;
    /* qq */
    public String skuGuestQq;

    //商品分享文案 - 客从商品
    /* 新浪微博 */
    public String skuUserWeibo27;
    /* 微信 */
    public String skuUserWeixin27;
    /* qq */
    public String skuUserQq27;
    /* 空间 */
    public String skuUserQqspace27;

    //==================
    /**
     * 会员卡分享文案 - start
     */
    /* 新浪微博 */
    public String vipWeibo;
    /* 微信 */
    public String vipWeixin;
    /* 微信标题 */
    public String vipWeixinTitle;
    /**
     * 朋友圈标题*/
    public String vipPengyouquanTitle;
    /* qq */
    public String vipQq;
    /* qq标题 */
    public String vipQqTitle;
    /* 短信 */
    public String vipSms;

    /**
     * 会员卡分享文案 - end
     */

    //==================
    /**
     * 邀请有礼分享文案 - start
     */
    //邀请有礼分享文案 - 微信 描述
    public String invitationWeixin;
    //邀请有礼分享文案 - 微信 标题
    public String invitationWeixinTitle;
    /* 短信 */
    public String invitationSms;
    /* qq */
    public String invitationQq;
    /* qq 标题*/
    public String invitationQqTitle;

    /**
     * 邀请有礼分享文案 - end
     */


    //==================

    /**
     * 订餐分享文案 - start
     */
    public String mealPartyWeixin;

    /**
     * 订餐分享微信标题
     */
    public String mealPartyWeixinTitle;

    /**
     * 订餐分享朋友圈标题
     */
    public String mealPartyPengyouquanTitle;

    /**
     * 订餐分享 - end
     */


    /**
     * 产品分享文案
     * - start
     */
    public String skuUserShareMenuTitle;

    /**
     * Last field in the Parcel layout; a field added after it must also be appended at the end of
     * both writeToParcel and the Parcel constructor.
     */
    public String skuUserShareMenuDesc;

    /**
     * 产品分享文案 - end
     */


    public ShareContent() {
    }

    /**
     * Reads 25 strings back in exactly the order writeToParcel wrote them; a Parcel carries no
     * field names, so skipping or reordering one read shifts every later value, for example
     * removing the skuGuestWeibo read makes skuGuestWeixin receive the text written for
     * skuGuestWeibo.
     */
    protected ShareContent(Parcel in) {
        skuGuestQqspace = in.readString();
        skuGuestWeibo = in.readString();
        skuGuestWeixin = in.readString();
        skuGuestQq = in.readString();
        skuUserWeibo27 = in.readString();
        skuUserWeixin27 = in.readString();
        skuUserQq27 = in.readString();
        skuUserQqspace27 = in.readString();
        vipWeibo = in.readString();
        vipWeixin = in.readString();
        vipWeixinTitle = in.readString();
        vipPengyouquanTitle = in.readString();
        vipQq = in.readString();
        vipQqTitle = in.readString();
        vipSms = in.readString();
        invitationWeixin = in.readString();
        invitationWeixinTitle = in.readString();
        invitationSms = in.readString();
        invitationQq = in.readString();
        invitationQqTitle = in.readString();
        mealPartyWeixin = in.readString();
        mealPartyWeixinTitle = in.readString();
        mealPartyPengyouquanTitle = in.readString();
        skuUserShareMenuTitle = in.readString();
        skuUserShareMenuDesc = in.readString();
    }

    /**
     * The platform finds this static field by the name CREATOR; createFromParcel delegates to the
     * protected Parcel constructor and newArray returns an array of the given size filled with
     * nulls.
     */
    public static final Creator<ShareContent> CREATOR = new Creator<ShareContent>() {
        @Override
        public ShareContent createFromParcel(Parcel in) {
            return new ShareContent(in);
        }

        @Override
        public ShareContent[] newArray(int size) {
            return new ShareContent[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero because no file descriptors are written into the Parcel.
        return 0;
    }

    /**
     * Writes each string, including null ones, which readString later returns as null, so unset
     * fields survive the round trip as null; flags are not used.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(skuGuestQqspace);
        dest.writeString(skuGuestWeibo);
        dest.writeString(skuGuestWeixin);
        dest.writeString(skuGuestQq);
        dest.writeString(skuUserWeibo27);
        dest.writeString(skuUserWeixin27);
        dest.writeString(skuUserQq27);
        dest.writeString(skuUserQqspace27);
        dest.writeString(vipWeibo);
        dest.writeString(vipWeixin);
        dest.writeString(vipWeixinTitle);
        dest.writeString(vipPengyouquanTitle);
        dest.writeString(vipQq);
        dest.writeString(vipQqTitle);
        dest.writeString(vipSms);
        dest.writeString(invitationWeixin);
        dest.writeString(invitationWeixinTitle);
        dest.writeString(invitationSms);
        dest.writeString(invitationQq);
        dest.writeString(invitationQqTitle);
        dest.writeString(mealPartyWeixin);
        dest.writeString(mealPartyWeixinTitle);
        dest.writeString(mealPartyPengyouquanTitle);
        dest.writeString(skuUserShareMenuTitle);
        dest.writeString(skuUserShareMenuDesc);
    }
}
