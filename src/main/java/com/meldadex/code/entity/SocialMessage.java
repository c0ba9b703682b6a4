/*
 * Represents one social post with its author, location, text, pictures, comments, likers, share
 * data, tag lists and several int flags. It is Parcelable and Serializable; the Parcel constructor
 * and writeToParcel agree on an order that differs from the field declaration order, and CREATOR
 * rebuilds instances from that stream.
 */
package com.meldadex.code.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

/**
 * 社交的消息对象
 *
 */
public class SocialMessage implements Parcelable, Serializable {

    public String cityId;

    /**
     * Parcelled with writeTypedList and createTypedArrayList through UserComment.CREATOR; Java
     * serialization of a post also needs each UserComment to be serializable.
     */
    public List<UserComment> commentList;

    public String commentNum;

    public String createTime;

    public String description;

    public String id;

    /**
     * Int flags such as isLike and isFollow carry no defined values in this class; unset they are
     * 0.
     */
    public int isLike;

    public int isFollow;

    public String latitude;

    public List<FollowUser> likeUserList;

    public int likeUserNum;

    public String longitude;

    public List<String> picUrls;

    public List<String> smallPicUrls;

    public String shareContent;

    public String shareUrl;

    public String shareImgUrl;

    public String recommended;

    public String showPicSmallUrl;

    public String shareSnapUrl;

    public int status;

    public String time;

    public String userId;

    public String userName;

    //隐藏的标签列表
    public List<String> tabNameList;
    //显示的标签列表
    public List<String> tagNameList;
    //是否是公开状态1-公开
    public int isPublic;
    //是否是达人
    public int isTalent;

    //是否是vip用户
    public int isVip;

    public SocialMessage() {
    }

    /**
     * Reads 29 values in writeToParcel's order, not declaration order: recommended follows
     * picUrls, and smallPicUrls comes after userName, so adding a field means placing its read and
     * write at the same spot in both methods.
     */
    protected SocialMessage(Parcel in) {
        cityId = in.readString();
        commentList = in.createTypedArrayList(UserComment.CREATOR);
        commentNum = in.readString();
        createTime = in.readString();
        description = in.readString();
        id = in.readString();
        isLike = in.readInt();
        isFollow = in.readInt();
        latitude = in.readString();
        // Typed lists written as null come back as null, and an empty list comes back as an empty
        // list.
        likeUserList = in.createTypedArrayList(FollowUser.CREATOR);
        likeUserNum = in.readInt();
        longitude = in.readString();
        picUrls = in.createStringArrayList();
        recommended = in.readString();
        showPicSmallUrl = in.readString();
        status = in.readInt();
        time = in.readString();
        userId = in.readString();
        userName = in.readString();
        smallPicUrls = in.createStringArrayList();
        shareContent = in.readString();
        shareUrl = in.readString();
        shareImgUrl = in.readString();
        shareSnapUrl = in.readString();
        tabNameList = in.createStringArrayList();
        tagNameList = in.createStringArrayList();
        isPublic = in.readInt();
        isTalent = in.readInt();
        isVip = in.readInt();
    }

    /**
     * Mixes strings, ints, typed lists and string lists; a type mismatch at any position misreads
     * every later value.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(cityId);
        dest.writeTypedList(commentList);
        dest.writeString(commentNum);
        dest.writeString(createTime);
        dest.writeString(description);
        dest.writeString(id);
        dest.writeInt(isLike);
        dest.writeInt(isFollow);
        dest.writeString(latitude);
        dest.writeTypedList(likeUserList);
        dest.writeInt(likeUserNum);
        dest.writeString(longitude);
        dest.writeStringList(picUrls);
        dest.writeString(recommended);
        dest.writeString(showPicSmallUrl);
        dest.writeInt(status);
        dest.writeString(time);
        dest.writeString(userId);
        dest.writeString(userName);
        dest.writeStringList(smallPicUrls);
        dest.writeString(shareContent);
        dest.writeString(shareUrl);
        dest.writeString(shareImgUrl);
        dest.writeString(shareSnapUrl);
        dest.writeStringList(tabNameList);
        dest.writeStringList(tagNameList);
        dest.writeInt(isPublic);
        dest.writeInt(isTalent);
        dest.writeInt(isVip);
    }

    @Override
    public int describeContents() {
        return 0;
    }


    /**
     * Rebuilds a SocialMessage through the protected Parcel constructor; newArray returns an array
     * of nulls.
     */
    public static final Creator<SocialMessage> CREATOR = new Creator<SocialMessage>() {
        @Override
        public SocialMessage createFromParcel(Parcel in) {
            return new SocialMessage(in);
        }

        @Override
        public SocialMessage[] newArray(int size) {
            return new SocialMessage[size];
        }
    };}
