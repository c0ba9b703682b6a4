/*
 * Holds one live or picture post and its comment, like-user and host sub-lists, and carries it
 * between Android components through a Parcel. writeToParcel flattens the fields into the parcel.
 * The protected Parcel constructor rebuilds them by reading the same values back in the same
 * sequence, so the two lists of calls together define one parcel layout. CREATOR is how the
 * platform reaches that constructor. Nested lists are rebuilt through the CREATOR of UserComment,
 * LivePicCharacterPraise and ShopInfo.
 */
package com.meldadex.code.entity.live;

import android.os.Parcel;
import android.os.Parcelable;

import com.meldadex.code.entity.EventInfoVO;
import com.meldadex.code.entity.ShopInfo;
import com.meldadex.code.entity.UserComment;

import java.util.List;

public class LivePicCharacter implements Parcelable {
    public int cityId;
    public long commentNum;
    public long likeUserNum;
    public String id;
    public String description;
    public int isBlock;
    public int isLike;
    public int isFollow;
    public String longitude;
    public String latitude;
    public List<String> picUrls;

    public int recommended;
    public String showPicSmallUrl;
    public String time;
    public String userId;
    public String userName;
    public String shareUrl;
    public String shareContent;
    public String shareImgUrl;
    /**
     * 直播评论列表
     */
    public List<UserComment> commentList;
    /**
     * Elements are LivePicCharacterPraise so the list can be parcelled as a typed list and rebuilt
     * with that class's CREATOR.
     */
    public List<LivePicCharacterPraise> likeUserList;
    public String videoTime;
    public int videoType;
    public String videoUrl;
    public int viewerNum;
    public String picUrl;
    public int isHot;
    public int isVip;
    public int isPublic;
    public String vipIcon;
    public String title;
    public int status;
    public List<ShopInfo> hostInfoList;
    public int isTalent;
    public int isCollection;
    /**
     * An array rather than a list. It is written with writeStringArray directly after picUrls, not
     * at its declaration position, and read back at that same point.
     */
    public String[] smallPicUrls;
    public long collectionNum;
    public String shareSnapUrl;
    public String eventId;
    public String eventHostId;
    public List<String> tabNameList;
    public List<String> tagNameList;
    public int isStar;
    /**
     * Written with writeParcelable, so the parcel stores the object's class name ahead of its
     * data.
     */
    public EventInfoVO eventInfoVO;

    /**
     * Leaves every field at its Java default (0 or null), so all lists stay null until assigned.
     */
    public LivePicCharacter() {
    }


    @Override
    public int describeContents() {
        // 0 declares that no file descriptors are among the flattened contents.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order of these writes is the parcel layout. Each write needs a read of the same type
        // at the same position in the Parcel constructor, or every later field is read from the
        // wrong offset. A new field has to be added at matching positions on both sides.
        dest.writeInt(this.cityId);
        dest.writeLong(this.commentNum);
        dest.writeLong(this.likeUserNum);
        dest.writeString(this.id);
        dest.writeString(this.description);
        dest.writeInt(this.isBlock);
        dest.writeInt(this.isLike);
        dest.writeInt(this.isFollow);
        dest.writeString(this.longitude);
        dest.writeString(this.latitude);
        dest.writeStringList(this.picUrls);
        dest.writeStringArray(this.smallPicUrls);
        dest.writeInt(this.recommended);
        dest.writeString(this.showPicSmallUrl);
        dest.writeString(this.time);
        dest.writeString(this.userId);
        dest.writeString(this.userName);
        dest.writeString(this.shareUrl);
        dest.writeString(this.shareContent);
        dest.writeString(this.shareImgUrl);
        // A null list is written as a length marker of -1, which createTypedArrayList turns back
        // into null rather than an empty list.
        dest.writeTypedList(this.commentList);
        dest.writeTypedList(this.likeUserList);
        dest.writeString(this.videoTime);
        dest.writeInt(this.videoType);
        dest.writeString(this.videoUrl);
        dest.writeInt(this.viewerNum);
        dest.writeString(this.picUrl);
        dest.writeInt(this.isHot);
        dest.writeInt(this.isVip);
        dest.writeString(vipIcon);
        dest.writeString(this.title);
        dest.writeInt(this.isPublic);
        dest.writeInt(this.status);
        dest.writeTypedList(this.hostInfoList);
        dest.writeInt(this.isTalent);
        dest.writeInt(this.isCollection);
        dest.writeLong(this.collectionNum);
        dest.writeString(this.shareSnapUrl);
        dest.writeStringList(tabNameList);
        dest.writeStringList(tagNameList);
        dest.writeString(eventId);
        dest.writeString(eventHostId);
        // flags is passed on so the nested object is written with the same write context as this
        // one.
        dest.writeParcelable(eventInfoVO,flags);
        dest.writeInt(this.isStar);
    }

    /**
     * Reads mirror writeToParcel one for one in type and order. For example, smallPicUrls is read
     * second among the collections, right after picUrls, which matches where it was written.
     */
    protected LivePicCharacter(Parcel in) {
        this.cityId = in.readInt();
        this.commentNum = in.readLong();
        this.likeUserNum = in.readLong();
        this.id = in.readString();
        this.description = in.readString();
        this.isBlock = in.readInt();
        this.isLike = in.readInt();
        this.isFollow = in.readInt();
        this.longitude = in.readString();
        this.latitude = in.readString();
        this.picUrls = in.createStringArrayList();
        this.smallPicUrls = in.createStringArray();
        this.recommended = in.readInt();
        this.showPicSmallUrl = in.readString();
        this.time = in.readString();
        this.userId = in.readString();
        this.userName = in.readString();
        this.shareUrl = in.readString();
        this.shareContent = in.readString();
        this.shareImgUrl = in.readString();
        this.commentList = in.createTypedArrayList(UserComment.CREATOR);
        this.likeUserList = in.createTypedArrayList(LivePicCharacterPraise.CREATOR);
        this.videoTime = in.readString();
        this.videoType = in.readInt();
        this.videoUrl = in.readString();
        this.viewerNum = in.readInt();
        this.picUrl = in.readString();
        this.isHot = in.readInt();
        this.isVip = in.readInt();
        this.vipIcon = in.readString();
        this.title = in.readString();
        this.isPublic = in.readInt();
        this.status = in.readInt();
        this.hostInfoList = in.createTypedArrayList(ShopInfo.CREATOR);
        this.isTalent = in.readInt();
        this.isCollection = in.readInt();
        this.collectionNum = in.readLong();
        this.shareSnapUrl = in.readString();
        this.tabNameList = in.createStringArrayList();
        this.tagNameList = in.createStringArrayList();
        this.eventId = in.readString();
        this.eventHostId = in.readString();
        // EventInfoVO's class loader lets the parcel resolve the stored class name when it
        // instantiates the nested object.
        this.eventInfoVO = in.readParcelable(EventInfoVO.class.getClassLoader());
        this.isStar = in.readInt();
    }

    /**
     * The platform looks up this static field by name to rebuild instances from a parcel.
     */
    public static final Creator<LivePicCharacter> CREATOR = new Creator<LivePicCharacter>() {
        @Override
        public LivePicCharacter createFromParcel(Parcel source) {
            return new LivePicCharacter(source);
        }

        @Override
        public LivePicCharacter[] newArray(int size) {
            // Returns an array of nulls of the requested size for the platform to fill.
            return new LivePicCharacter[size];
        }
    };
}
