/*
 * IM message, tagged "meldadex:message", carrying five counters: comments, follows, likes, system
 * notices and collections. encode and the byte-array constructor convert them to and from UTF-8
 * JSON, using the readInt helper to default absent keys to 0. The Parcel form writes and reads
 * them in one fixed order. The class also implements Serializable and has a no-argument
 * constructor for building an empty message.
 */
package com.meldadex.code.entity.live;

import android.os.Parcel;
import android.os.Parcelable;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.io.Serializable;

import org.json.JSONObject;

@MessageTag(value = "meldadex:message", flag = MessageTag.ISCOUNTED | MessageTag.ISPERSISTED)
public class CloudMessagePushMessage extends MessageContent implements Serializable {

    public int commentNum;
    public int followNum;
    public int likeNum;
    public int systemNum;
    public int collectNum;

    @Override
    public byte[] encode() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("commentNum", commentNum);
            jsonObject.put("followNum", followNum);
            jsonObject.put("likeNum", likeNum);
            jsonObject.put("systemNum", systemNum);
            jsonObject.put("collectNum", collectNum);
            return jsonObject.toString().getBytes("UTF-8");
        } catch (Exception e) {
            return new byte[0];
        }
    }

    public CloudMessagePushMessage(byte[] data) {

        try {
            // Only decoding or JSON parsing can throw here, and that happens before any counter is
            // set, so a bad payload leaves all five counters at 0.
            String jsonString = new String(data, "UTF-8");
            JSONObject jsonObject = new JSONObject(jsonString);

            commentNum = readInt(jsonObject, "commentNum");
            followNum = readInt(jsonObject, "followNum");
            likeNum = readInt(jsonObject, "likeNum");
            systemNum = readInt(jsonObject, "systemNum");
            collectNum = readInt(jsonObject, "collectNum");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns 0 for a missing key. For a present key, optInt also returns 0 when the value is
     * neither a number nor numeric text, so {"likeNum":"3"} gives 3 and {"likeNum":"x"} gives 0.
     */
    private int readInt(JSONObject jsonObject, String name) {
        if (jsonObject.has(name)) {
            return jsonObject.optInt(name);
        }
        return 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order here is commentNum, followNum, likeNum, systemNum, collectNum; the Parcel
        // constructor reads in the same order.
        ParcelUtils.writeToParcel(dest, commentNum);
        ParcelUtils.writeToParcel(dest, followNum);
        ParcelUtils.writeToParcel(dest, likeNum);
        ParcelUtils.writeToParcel(dest, systemNum);
        ParcelUtils.writeToParcel(dest, collectNum);
    }

    protected CloudMessagePushMessage(Parcel in) {
        commentNum = ParcelUtils.readIntFromParcel(in);
        followNum = ParcelUtils.readIntFromParcel(in);
        likeNum = ParcelUtils.readIntFromParcel(in);
        systemNum = ParcelUtils.readIntFromParcel(in);
        collectNum = ParcelUtils.readIntFromParcel(in);
    }

    public CloudMessagePushMessage() {
    }

    public static final Parcelable.Creator<CloudMessagePushMessage> CREATOR = new Parcelable.Creator<CloudMessagePushMessage>() {
        @Override
        public CloudMessagePushMessage createFromParcel(Parcel source) {
            return new CloudMessagePushMessage(source);
        }

        @Override
        public CloudMessagePushMessage[] newArray(int size) {
            return new CloudMessagePushMessage[size];
        }
    };
}
