/*
 * Custom RongCloud IM message, tagged "meldadex:address", that carries one int, isShow. encode
 * turns it into UTF-8 JSON for sending, and the byte-array constructor parses that JSON back.
 * writeToParcel and the Parcel constructor copy it across Android process boundaries.
 */
package com.meldadex.code.entity.live;

import android.os.Parcel;
import android.os.Parcelable;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import org.json.JSONObject;

/**
 * The flags mark the message as persisted and counted, for example toward unread counts, by the IM
 * library.
 */
@MessageTag(value = "meldadex:address", flag = MessageTag.ISCOUNTED | MessageTag.ISPERSISTED)
public class CloudMessageContacts extends MessageContent {
    public int isShow;

    public CloudMessageContacts(byte[] data, int isShow) {
        super(data);
        this.isShow = isShow;
    }

    @Override
    public byte[] encode() {
        JSONObject jsonObject = new JSONObject();
        try {
            // Yields {"isShow":1} for isShow 1. Any failure returns an empty array instead of
            // throwing.
            jsonObject.put("isShow", isShow);
            return jsonObject.toString().getBytes("UTF-8");
        } catch (Exception e) {
            return new byte[0];
        }
    }

    public CloudMessageContacts(byte[] data) {
        try {
            String jsonString = new String(data, "UTF-8");
            JSONObject jsonObject = new JSONObject(jsonString);
            // When the key is absent or the bytes fail to parse, isShow keeps its default of 0.
            if (jsonObject.has("isShow")) {
                isShow = jsonObject.optInt("isShow");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeToParcel(dest, isShow);
    }

    protected CloudMessageContacts(Parcel in) {
        this.isShow = ParcelUtils.readIntFromParcel(in);
    }

    public static final Parcelable.Creator<CloudMessageContacts> CREATOR = new Parcelable.Creator<CloudMessageContacts>() {
        @Override
        public CloudMessageContacts createFromParcel(Parcel source) {
            return new CloudMessageContacts(source);
        }

        @Override
        public CloudMessageContacts[] newArray(int size) {
            return new CloudMessageContacts[size];
        }
    };
}
