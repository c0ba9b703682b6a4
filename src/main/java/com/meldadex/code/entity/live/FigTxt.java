/*
 * Holds one picture-and-text post as public fields on top of BaseLists and moves it between
 * Android components through Java serialization or a Parcel. writeToParcel lets the superclass
 * write first and then writes every field in a fixed order. The Parcel constructor calls super(in)
 * and reads the same fields back in that order with the matching read call, so the two must always
 * change together. CREATOR is how Parcel rebuilds instances.
 */
package com.meldadex.code.entity.live;

import android.os.Parcel;
import android.os.Parcelable;

import com.meldadex.code.entity.BaseLists;
import com.meldadex.code.entity.EventInfoVO;
import com.meldadex.code.entity.ShopInfo;
import com.meldadex.code.entity.UserComment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The documented int flags use 0 for no and 1 for yes; they are parcelled with writeInt, so any
 * other value passes through unchanged.
 */
public class FigTxt extends BaseLists implements Parcelable, Serializable {

    public String cityId;
    public List<UserComment> commentList;
    /**
     * Parcelled on its own with writeLong; nothing here ties it to the size of commentList.
     */
    public long commentNum;
    public String createTime;
    public String description;
    public String id;
    public int isFollow;
    public int isLike;
    public int isVip;// 是否为综艺vip（0表示不是，1表示是）
    public String vipIcon;// VIP图片地址
    public int isPublic;// 是否公开（0不公开，1公开）
    public long likeUserNum;
    public String latitude;// 纬度
    public String longitude;// 经度
    public List<String> picUrls;
    public String recommendData;
    public String shareContent;
    public String shareImgUrl;
    public String shareType;
    public String shareUrl;// 分享的链接
    public String showPicSmallUrl;
    public List<String> smallPicUrls;
    public int status;/*图文状态（1图文创建编辑中（未发布），2图文已发布，3图文删除中，4图文已删除）*/
    public String time;// 发布时间
    public String userId;
    public String userName;
    public String geoDistance;
    public int isHot;// 是否是热门精选（0不是，1是）
    public ArrayList<ShopInfo> hostInfoList;// 该图文打的标签信息
    public int isTalent;//是否为达人（0表示不是，1表示是）
    public int isCollection;//是否收藏（0不收藏，1收藏）
    public long collectionNum;//收藏数
    public String shareSnapUrl;//分享图片
    public List<String> tabNameList;//所属tab名称
    public List<String> tagNameList;//所属tag名称
    public String recommendLevel;//推荐等级（热门分类/综合）
    public String eventId;
    public String eventHostId;
    public EventInfoVO eventInfoVO;
    public String title;
    public String schemeUrl;
    public int width;
    public int height;
    public List<LivePicCharacterPraise> likeUserList;
    public int isStar; //是否我的首页（0不是，1是）

    /**
     * Returns 0, flagging no file descriptors or other special objects in the flattened form.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.cityId);
        // writeTypedList writes a length and then each UserComment through its own writeToParcel;
        // the constructor reads it back with UserComment.CREATOR, and a null list comes back as
        // null.
        dest.writeTypedList(this.commentList);
        dest.writeLong(this.commentNum);
        dest.writeString(this.createTime);
        dest.writeString(this.description);
        dest.writeString(this.id);
        dest.writeInt(this.isFollow);
        dest.writeInt(this.isLike);
        dest.writeInt(this.isVip);
        dest.writeString(this.vipIcon);
        dest.writeInt(this.isPublic);
        dest.writeLong(this.likeUserNum);
        dest.writeString(this.latitude);
        dest.writeString(this.longitude);
        // Pairs with createStringArrayList in the constructor, which returns the strings in a new
        // ArrayList.
        dest.writeStringList(this.picUrls);
        dest.writeString(this.recommendData);
        dest.writeString(this.shareContent);
        dest.writeString(this.shareImgUrl);
        dest.writeString(this.shareType);
        dest.writeString(this.shareUrl);
        dest.writeString(this.showPicSmallUrl);
        dest.writeStringList(this.smallPicUrls);
        dest.writeInt(this.status);
        dest.writeString(this.time);
        dest.writeString(this.userId);
        dest.writeString(this.userName);
        dest.writeString(this.geoDistance);
        dest.writeInt(this.isHot);
        dest.writeTypedList(this.hostInfoList);
        dest.writeInt(this.isTalent);
        dest.writeInt(this.isCollection);
        dest.writeLong(this.collectionNum);
        dest.writeString(this.shareSnapUrl);
        dest.writeStringList(this.tabNameList);
        dest.writeStringList(this.tagNameList);
        dest.writeString(this.recommendLevel);
        dest.writeString(this.eventId);
        dest.writeString(this.eventHostId);
        // writeParcelable records the class name, so the reader needs a class loader that can find
        // EventInfoVO; the constructor passes that class's loader.
        dest.writeParcelable(this.eventInfoVO, flags);
        dest.writeString(this.title);
        dest.writeString(this.schemeUrl);
        dest.writeInt(this.width);
        dest.writeInt(this.height);
        dest.writeTypedList(this.likeUserList);
        // isStar is the last value written and the last read; inserting a field anywhere else
        // shifts every read after it.
        dest.writeInt(this.isStar);
    }

    /**
     * Leaves every field at its default: null for references, 0 for numbers.
     */
    public FigTxt() {
    }

    /**
     * Reads in exactly the order writeToParcel wrote: cityId, then commentList, then commentNum
     * and so on. Using readInt where writeLong was used, for example, would misalign every field
     * after it.
     */
    protected FigTxt(Parcel in) {
        super(in);
        this.cityId = in.readString();
        this.commentList = in.createTypedArrayList(UserComment.CREATOR);
        this.commentNum = in.readLong();
        this.createTime = in.readString();
        this.description = in.readString();
        this.id = in.readString();
        this.isFollow = in.readInt();
        this.isLike = in.readInt();
        this.isVip = in.readInt();
        this.vipIcon = in.readString();
        this.isPublic = in.readInt();
        this.likeUserNum = in.readLong();
        this.latitude = in.readString();
        this.longitude = in.readString();
        this.picUrls = in.createStringArrayList();
        this.recommendData = in.readString();
        this.shareContent = in.readString();
        this.shareImgUrl = in.readString();
        this.shareType = in.readString();
        this.shareUrl = in.readString();
        this.showPicSmallUrl = in.readString();
        this.smallPicUrls = in.createStringArrayList();
        this.status = in.readInt();
        this.time = in.readString();
        this.userId = in.readString();
        this.userName = in.readString();
        this.geoDistance = in.readString();
        this.isHot = in.readInt();
        this.hostInfoList = in.createTypedArrayList(ShopInfo.CREATOR);
        this.isTalent = in.readInt();
        this.isCollection = in.readInt();
        this.collectionNum = in.readLong();
        this.shareSnapUrl = in.readString();
        this.tabNameList = in.createStringArrayList();
        this.tagNameList = in.createStringArrayList();
        this.recommendLevel = in.readString();
        this.eventId = in.readString();
        this.eventHostId = in.readString();
        this.eventInfoVO = in.readParcelable(EventInfoVO.class.getClassLoader());
        this.title = in.readString();
        this.schemeUrl = in.readString();
        this.width = in.readInt();
        this.height = in.readInt();
        this.likeUserList = in.createTypedArrayList(LivePicCharacterPraise.CREATOR);
        this.isStar = in.readInt();
    }

    /**
     * Parcel calls createFromParcel to run the protected constructor and newArray to allocate
     * FigTxt arrays of the requested size.
     */
    public static final Parcelable.Creator<FigTxt> CREATOR = new Parcelable.Creator<FigTxt>() {
        @Override
        public FigTxt createFromParcel(Parcel source) {
            return new FigTxt(source);
        }

        @Override
        public FigTxt[] newArray(int size) {
            return new FigTxt[size];
        }
    };
}
