/*
 * Models one membership benefit item (benefit, merchant, price, location, contact, share texts,
 * display label and stock counters) and makes it Parcelable so it can be handed between Android
 * components. The protected Parcel constructor and writeToParcel mirror each other: each field is
 * written and then read back in the same sequence. Adding, dropping or reordering a field
 * therefore means changing both together, or every later field lands in the wrong slot. CREATOR is
 * what the framework calls to rebuild instances and arrays. isAvailableVip turns the isVip code
 * into a boolean using the VIP status constants, and a second group of state codes reuses the same
 * int values.
 */
package com.meldadex.code.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

/**
 * <p>
 * 权益实体
 *
 */
public class MemberGood implements Parcelable {

    /**
     * Only this isVip value makes isAvailableVip return true.
     */
    public static final int VIP_NOT_EXPIRED = 1;//VIP未过期

    /**
     * Any isVip value other than 1, this 2 included, makes isAvailableVip return false.
     */
    public static final int VIP_EXPIRED = 2;//VIP 已过期

    /**
     * These state codes run from 0 to 3 and form their own scale. The values 1 and 2 are also the
     * VIP status values above, so compare a value only against constants of the group it was set
     * from.
     */
    public static final int NOT_VIE = 0;//非VIP未领取

    public static final int IMMEDIATELY_RECEIVE = 1;//非VIP立即领取

    public static final int IMMEDIATELY_USE = 2;//VIP未过期 立即使用

    public static final int HAS_USED = 3;//VIP未过期 已使用

    /**
     * 权益类型
     */
    public String equitiesType;
    /**
     * 商家编码
     */
    public String equitiesId;
    /**
     * 权益面值
     */
    public String equitiesWorth;
    /**
     * 权益图片
     */
    public String equitiesPic;
    /**
     * 名称
     */
    public String equitiesName;
    /**
     * 商家编码
     */
    public String hostId;
    /**
     * 商家名称
     */
    public String hostName;
    /**
     * 原价
     */
    public String price;
    /**
     * 菜系
     */
    public String cuisineStyle;
    /**
     * 商圈
     */
    public String businessDistrict;
    /**
     * 距离
     */
    public String distance;
    /**
     * 是否为VIP 是VIP 1 否则 0
     */
    public int isVip;
    /**
     * 是否是使用过 是VIP 1 否则 0
     */
    public int isUsed;
    /**
     * 经度
     */
    public String longitude;
    /**
     * 维度
     */
    public String latitude;
    /**
     * 坐标系
     */
    public int coordType;
    /**
     * 电话
     */
    public String contactNumber;
    /**
     * 地址
     */
    public String hostAddress;
    /**
     * 品类编码
     */
    public List<String> equitiesRules;
    /**
     * 描述
     */
    public String equitiesDesc;
    /**
     * 分享标题图片
     */
    public String shareImgUrl;
    /**
     * 分享点击URL
     */
    public String shareUrl;
    /**
     * 分享朋友圈标题
     */
    public String sharePengyouquanTitle;
    /**
     * 分享qq标题
     */
    public String shareQq;
    /**
     * 分享qq点击跳转URL
     */
    public String shareQqTitle;

    /**
     * 分享微博标题
     */
    public String shareWeibo;
    /**
     * 分享微信标题
     */
    public String shareWeixin;
    /**
     * 分享微信列表标题
     */
    public String shareWeixinTitle;
    /**
     * 小标题
     */
    public String subHead;
    /**
     * 权益Tab分享主标题
     */
    public String shareTitle;
    /**
     * 当前城市ID
     */
    public String currentCityId;

    /**
     * 刷新数据路由
     */
    public String refreshJS;

    /**
     * 原价
     */
    public String vipAvgPrice;

    /**
     * 权益标签名
     */
    public String equitiesLabel;

    /**
     * 权益滑动路由
     */
    public String grabSchemeUrl;

    /**
     * 详情权益展示标签 0:默认不展示标签 1:限时 2:新款
     */
    public int display;

    /**
     * 详情权益展示标签，限时，新款，open，展示按钮
     */
    public String displayLable;

    /**
     * 领取了，还能核销的张数
     */
    public int verificationNums;

    /**
     * 库存数量
     */
    public int stock;

    /**
     * Source-retained and without members, so the compiler drops it and it has no effect at run
     * time.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface EquityDisplay {
    }

    /**
     * Leaves every field at its Java default: null for the Strings and the list, 0 for the ints.
     */
    public MemberGood() {
    }

    /**
     * Must read exactly what writeToParcel wrote, field for field and type for type; readString
     * gives back null wherever null was written.
     */
    protected MemberGood(Parcel in) {
        equitiesType = in.readString();
        equitiesId = in.readString();
        equitiesWorth = in.readString();
        equitiesPic = in.readString();
        equitiesName = in.readString();
        hostId = in.readString();
        hostName = in.readString();
        price = in.readString();
        cuisineStyle = in.readString();
        businessDistrict = in.readString();
        distance = in.readString();
        isVip = in.readInt();
        isUsed = in.readInt();
        longitude = in.readString();
        latitude = in.readString();
        coordType = in.readInt();
        contactNumber = in.readString();
        hostAddress = in.readString();
        // A null list written by writeStringList comes back as null; otherwise a new ArrayList
        // holding the strings is built.
        equitiesRules = in.createStringArrayList();
        equitiesDesc = in.readString();
        shareImgUrl = in.readString();
        sharePengyouquanTitle = in.readString();
        shareQq = in.readString();
        shareQqTitle = in.readString();
        // shareUrl sits here in the stream, after shareQqTitle rather than at its declaration
        // position; writeToParcel puts it in the same slot.
        shareUrl = in.readString();
        shareWeibo = in.readString();
        shareWeixin = in.readString();
        shareWeixinTitle = in.readString();
        subHead = in.readString();
        shareTitle = in.readString();
        currentCityId = in.readString();
        refreshJS = in.readString();
        vipAvgPrice = in.readString();
        equitiesLabel = in.readString();
        grabSchemeUrl = in.readString();
        display = in.readInt();
        displayLable = in.readString();
        verificationNums = in.readInt();
        stock = in.readInt();
    }

    /**
     * Parcel uses this to rebuild instances; newArray only allocates an array of nulls of the
     * requested size.
     */
    public static final Creator<MemberGood> CREATOR = new Creator<MemberGood>() {
        @Override
        public MemberGood createFromParcel(Parcel in) {
            return new MemberGood(in);
        }

        @Override
        public MemberGood[] newArray(int size) {
            return new MemberGood[size];
        }
    };


    /**
     * Example: isVip 1 gives true, while isVip 2 or 0 gives false.
     */
    public boolean isAvailableVip() {
        return isVip == VIP_NOT_EXPIRED;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    /**
     * This write sequence is the contract the Parcel constructor reads back; the flags argument is
     * not used.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(equitiesType);
        dest.writeString(equitiesId);
        dest.writeString(equitiesWorth);
        dest.writeString(equitiesPic);
        dest.writeString(equitiesName);
        dest.writeString(hostId);
        dest.writeString(hostName);
        dest.writeString(price);
        dest.writeString(cuisineStyle);
        dest.writeString(businessDistrict);
        dest.writeString(distance);
        dest.writeInt(isVip);
        dest.writeInt(isUsed);
        dest.writeString(longitude);
        dest.writeString(latitude);
        dest.writeInt(coordType);
        dest.writeString(contactNumber);
        dest.writeString(hostAddress);
        // Writes the list length and then each string; a null list is written as a length of -1.
        dest.writeStringList(equitiesRules);
        dest.writeString(equitiesDesc);
        dest.writeString(shareImgUrl);
        dest.writeString(sharePengyouquanTitle);
        dest.writeString(shareQq);
        dest.writeString(shareQqTitle);
        // Written after shareQqTitle to match the read side.
        dest.writeString(shareUrl);
        dest.writeString(shareWeibo);
        dest.writeString(shareWeixin);
        dest.writeString(shareWeixinTitle);
        dest.writeString(subHead);
        dest.writeString(shareTitle);
        dest.writeString(currentCityId);
        dest.writeString(refreshJS);
        dest.writeString(vipAvgPrice);
        dest.writeString(equitiesLabel);
        dest.writeString(grabSchemeUrl);
        dest.writeInt(display);
        dest.writeString(displayLable);
        dest.writeInt(verificationNums);
        dest.writeInt(stock);
    }

    /**
     * Debug text built by concatenation: String fields are quoted, ints and the list are printed
     * raw, and a null field prints as null.
     */
    @Override
    public String toString() {
        return "MemberGood{" +
                "equitiesId='" + equitiesId + '\'' +
                ", equitiesWorth='" + equitiesWorth + '\'' +
                ", equitiesPic='" + equitiesPic + '\'' +
                ", equitiesName='" + equitiesName + '\'' +
                ", hostId='" + hostId + '\'' +
                ", hostName='" + hostName + '\'' +
                ", price='" + price + '\'' +
                ", cuisineStyle='" + cuisineStyle + '\'' +
                ", businessDistrict='" + businessDistrict + '\'' +
                ", distance='" + distance + '\'' +
                ", isVip=" + isVip +
                ", isUsed=" + isUsed +
                ", longitude='" + longitude + '\'' +
                ", latitude='" + latitude + '\'' +
                ", coordType=" + coordType +
                ", contactNumber='" + contactNumber + '\'' +
                ", hostAddress='" + hostAddress + '\'' +
                ", equitiesRules=" + equitiesRules +
                ", equitiesDesc='" + equitiesDesc + '\'' +
                ", shareImgUrl='" + shareImgUrl + '\'' +
                ", sharePengyouquanTitle='" + sharePengyouquanTitle + '\'' +
                ", shareQq='" + shareQq + '\'' +
                ", shareQqTitle='" + shareQqTitle + '\'' +
                ", shareUrl='" + shareUrl + '\'' +
                ", shareWeibo='" + shareWeibo + '\'' +
                ", shareWeixin='" + shareWeixin + '\'' +
                ", shareWeixinTitle='" + shareWeixinTitle + '\'' +
                ", subHead='" + subHead + '\'' +
                ", shareTitle='" + shareTitle + '\'' +
                ", currentCityId='" + currentCityId + '\'' +
                ", refreshJS='" + refreshJS + '\'' +
                ", vipAvgPrice='" + vipAvgPrice + '\'' +
                ", equitiesLabel='" + equitiesLabel + '\'' +
                ", grabSchemeUrl='" + grabSchemeUrl + '\'' +
                ", display=" + display +
                ", displayLable='" + displayLable + '\'' +
                ", verificationNums=" + verificationNums +
                ", stock=" + stock +
                '}';
    }
}
