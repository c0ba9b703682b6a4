/*
 * Carries a task gift-pack notice for a user, a user id and a toast text, as a Rong IM custom
 * message tagged "meldadex:taskPacket" and encoded as a flat UTF-8 JSON object. It parcels with
 * plain Parcel string calls. CREATOR builds each instance through the no-argument constructor and
 * then fills the fields, so CREATOR and writeToParcel must both keep userId before toast.
 */
package com.meldadex.code.entity.live;

import android.os.Parcel;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import org.json.JSONObject;

/**
 * 融云自定义消息 任务礼包
 */

@MessageTag(value = "meldadex:taskPacket", flag = 3)
public class CloudMessageTaskPacket extends MessageContent {
    public String userId;
    public String toast;

    public CloudMessageTaskPacket(byte[] data) {
        try {
            JSONObject json = new JSONObject(new String(data,"UTF-8"));
            // getString is only reached after has(), so a missing key leaves its field null. Any
            // parse error is caught without logging, which also leaves the fields null.
            if (json.has("userId")) this.userId= json.getString("userId");
            if (json.has("toast")) this.toast= json.getString("toast");
        } catch (Exception e) {
        }
    }

    public CloudMessageTaskPacket() {
    }

    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        try {
            json.put("userId", this.userId);
            json.put("toast", this.toast);
            return json.toString().getBytes("UTF-8");
        } catch (Exception e) {
            return new byte[0];
        }
    }

    public static final Creator<CloudMessageTaskPacket> CREATOR = new Creator<CloudMessageTaskPacket>() {
        @Override
        public CloudMessageTaskPacket createFromParcel(Parcel source) {
            CloudMessageTaskPacket cloudMessage=new CloudMessageTaskPacket();
            cloudMessage.userId=source.readString();
            cloudMessage.toast=source.readString();
            return cloudMessage;
        }

        @Override
        public CloudMessageTaskPacket[] newArray(int size) {
            return new CloudMessageTaskPacket[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
         dest.writeString(this.userId);
        dest.writeString(this.toast);

    }
}
