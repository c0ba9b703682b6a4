/*
 * Holds one invitation record (addresses, ids, a name, a date, a style and a reply status) as a
 * Parcelable. The Parcel constructor near the top and writeToParcel at the bottom must keep the
 * same field order. Because the class declares only that protected constructor, Java generates no
 * no-argument constructor for it.
 */
package com.meldadex.code.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class Invitation implements Parcelable {

//      "address1"   :   文本      #地址1
//        "address2"   :   文本      #地址2
//        "encryptInvitationId"  :   文本   #邀请函唯一编码
//        "hostId"   :  文本      #邀请函商户ID
//        "name"   :   文本    #预约信息-人名
//        "styleId"   :  数字     #选择的邀请函样式类型（短信）
//        "subscribeDate"  :  文本      #预约日期
//        "subscribeId"    :   文本     #预约唯一ID
//        "subscribeType"   :   数字    #预约信息报名状态（1：回复明确能参加，2：回复了但由于特殊原因不能参加，3：已回复，未选择是否参加）
//        "title"   :  文本      #标题
//        "userId"   :   文本    #邀请函用户ID

    public String address1;
    public String address2;
    public String encryptInvitationId;
    public String hostId;
    public String name;
    /**
     * styleId and subscribeType are the only ints, the sixth and ninth of the eleven values on the
     * wire. Swapping either with a string misreads every value after it.
     */
    public int styleId;
    public String subscribeDate;
    public String subscribeId;
    public int subscribeType;
    public String title;
    public String userId;


    /**
     * Reads the eleven values in the order writeToParcel writes them; the assignments drop this.
     * but target the same fields.
     */
    protected Invitation(Parcel in) {
        address1 = in.readString();
        address2 = in.readString();
        encryptInvitationId = in.readString();
        hostId = in.readString();
        name = in.readString();
        styleId = in.readInt();
        subscribeDate = in.readString();
        subscribeId = in.readString();
        subscribeType = in.readInt();
        title = in.readString();
        userId = in.readString();
    }

    public static final Creator<Invitation> CREATOR = new Creator<Invitation>() {
        @Override
        public Invitation createFromParcel(Parcel in) {
            return new Invitation(in);
        }

        @Override
        public Invitation[] newArray(int size) {
            return new Invitation[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.address1);
        dest.writeString(this.address2);
        dest.writeString(this.encryptInvitationId);
        dest.writeString(this.hostId);
        dest.writeString(this.name);
        dest.writeInt(this.styleId);
        dest.writeString(this.subscribeDate);
        dest.writeString(this.subscribeId);
        dest.writeInt(this.subscribeType);
        dest.writeString(this.title);
        dest.writeString(this.userId);
    }
}
