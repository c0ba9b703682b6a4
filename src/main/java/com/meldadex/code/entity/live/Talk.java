/*
 * Holds one tag channel's data, filled from JSON by Gson, and carries it between Android
 * components as a Parcelable. writeToParcel flattens the fields into a Parcel. The protected
 * Parcel constructor, reached through CREATOR, reads them back in the same sequence. Parcel values
 * carry no names, so the two methods must stay in lock step.
 */
package com.meldadex.code.entity.live;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.meldadex.code.entity.ChannelAdminPrivilege;
import com.meldadex.code.entity.FollowUser;

import java.util.ArrayList;
import java.util.List;

public class Talk implements Parcelable {
    public String description;
    public String id;
    public String picUrl;
    public String title;
    public String shareUrl;
    public String shareImgUrl;
    public String contentNum;
    public int isUserDefined;
    public List<FigTxtAndVideo> simpleContentList;

    public int followNum;
    public ArrayList<FollowUser> followUserList;
    public FollowUser tagAdmin;
    public ChannelAdminPrivilege tagAdminPrivilege;
    public int status;

    public int newContentNum;
    public int isEvent;
    public int isTagFollow;// 0 未关注 1已关注
    public int isSubmitAdmin;//0有免审资格  1没有
    /**
     * Gson reads this array from either the extraTags or the tags key and writes it back under
     * extraTags.
     */
    @SerializedName(value = "extraTags",alternate = "tags")
    public String[] extraTags;

    // 以下为小部落首页需要
    public String smallPicUrl;// 首页小部落的缩略图
    public int isHot;// 1 热门 0为非热门
    public String plate;// {"plateId":"1","plateName":"这里是名字"}
    /**
     * The JSON key is spelled resSchemelUrl, so the field name can change freely but the
     * annotation value must keep that spelling or the route is not parsed.
     */
    @SerializedName("resSchemelUrl")
    public String resSchemeUrl;// 部落的路由


    /**
     * No field holds a file descriptor, so the content flags are 0.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write sequence here is the wire layout the Parcel constructor reads; a new field needs a
     * write here and the matching read there at the same position.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.description);
        dest.writeString(this.id);
        dest.writeString(this.picUrl);
        dest.writeString(this.title);
        dest.writeString(this.shareUrl);
        dest.writeString(this.shareImgUrl);
        dest.writeString(this.contentNum);
        dest.writeInt(this.isUserDefined);
        // writeTypedList stores a null list as a marker that createTypedArrayList turns back into
        // null, so a null list stays null after the round trip.
        dest.writeTypedList(this.simpleContentList);
        dest.writeInt(this.followNum);
        dest.writeTypedList(this.followUserList);
        // writeParcelable records the concrete class name before the data, and the reader resolves
        // that name through the class loader it is given.
        dest.writeParcelable(this.tagAdmin, flags);
        dest.writeParcelable(this.tagAdminPrivilege, flags);
        dest.writeInt(this.status);
        dest.writeInt(this.newContentNum);
        dest.writeInt(this.isEvent);
        dest.writeInt(this.isTagFollow);
        dest.writeInt(this.isSubmitAdmin);
        dest.writeStringArray(this.extraTags);
        // These four are written in a different order than they are declared; the constructor
        // reads them in this written order, which is the order that matters.
        dest.writeString(this.resSchemeUrl);
        dest.writeString(this.plate);
        dest.writeInt(this.isHot);
        dest.writeString(this.smallPicUrl);
    }

    /**
     * Reads every value in exactly the order writeToParcel wrote it; one read out of place shifts
     * all later values, for example an int read where a string was written.
     */
    protected Talk(Parcel in) {
        this.description = in.readString();
        this.id = in.readString();
        this.picUrl = in.readString();
        this.title = in.readString();
        this.shareUrl = in.readString();
        this.shareImgUrl = in.readString();
        this.contentNum = in.readString();
        this.isUserDefined = in.readInt();
        // A written list of three items comes back as a new ArrayList of three, each built by
        // FigTxtAndVideo.CREATOR.
        this.simpleContentList = in.createTypedArrayList(FigTxtAndVideo.CREATOR);
        this.followNum = in.readInt();
        this.followUserList = in.createTypedArrayList(FollowUser.CREATOR);
        this.tagAdmin = in.readParcelable(FollowUser.class.getClassLoader());
        this.tagAdminPrivilege = in.readParcelable(ChannelAdminPrivilege.class.getClassLoader());
        this.status = in.readInt();
        this.newContentNum = in.readInt();
        this.isEvent = in.readInt();
        this.isTagFollow = in.readInt();
        this.isSubmitAdmin = in.readInt();
        // createStringArray returns null when null was written, so extraTags may still be null
        // after unparceling.
        this.extraTags = in.createStringArray();
        this.resSchemeUrl = in.readString();
        this.plate = in.readString();
        this.isHot = in.readInt();
        this.smallPicUrl = in.readString();
    }

    /**
     * Android looks up this static CREATOR to rebuild Talk objects from a Parcel and to allocate
     * arrays of them.
     */
    public static final Parcelable.Creator<Talk> CREATOR = new Parcelable.Creator<Talk>() {
        @Override
        public Talk createFromParcel(Parcel source) {
            return new Talk(source);
        }

        @Override
        public Talk[] newArray(int size) {
            return new Talk[size];
        }
    };
}
