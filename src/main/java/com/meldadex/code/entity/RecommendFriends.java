/*
 * Wraps the data shown after registration: a list of suggested users, counts and a type code for
 * further friends, a near-user flag and a talent share block. It parcels them in a fixed field
 * order that the Parcel constructor mirrors.
 */
package com.meldadex.code.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * 注册成功之后列表数据实体的包装类
 */
public class RecommendFriends implements Parcelable {
    public ArrayList<InviteUser> recommendFriends;
    public int moreFriendsType;
    public int moreFriendsNum;
    public int addressFriendNum;
    public int isRecommendNearUser;

    public UserTalentShareContent userTalentShareContent;

    public static final Creator<RecommendFriends> CREATOR = new Creator<RecommendFriends>() {
        @Override
        public RecommendFriends createFromParcel(Parcel in) {
            return new RecommendFriends(in);
        }

        @Override
        public RecommendFriends[] newArray(int size) {
            return new RecommendFriends[size];
        }
    };

    public RecommendFriends(){}

    protected RecommendFriends(Parcel in) {
        // createTypedArrayList uses InviteUser's creator directly, so elements carry no class
        // name, and it must stay paired with writeTypedList below.
        recommendFriends = in.createTypedArrayList(InviteUser.CREATOR);
        moreFriendsType = in.readInt();
        moreFriendsNum = in.readInt();
        addressFriendNum = in.readInt();
        isRecommendNearUser = in.readInt();
        // readParcelable needs a class loader that can find UserTalentShareContent, and a null
        // written by writeParcelable comes back as null.
        userTalentShareContent = in.readParcelable(UserTalentShareContent.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(recommendFriends);
        dest.writeInt(moreFriendsType);
        dest.writeInt(moreFriendsNum);
        dest.writeInt(addressFriendNum);
        dest.writeInt(isRecommendNearUser);
        dest.writeParcelable(userTalentShareContent, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
