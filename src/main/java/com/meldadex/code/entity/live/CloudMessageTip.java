/*
 * Holds the text for the pop-up prompt shown at the top when a viewer enters. It is carried as a
 * Rong IM custom message tagged "meldadex:liveTip" with a single content field. The byte[]
 * constructor and encode convert it to and from a UTF-8 JSON body of the form {"content": ...}.
 * The Parcel constructor, writeToParcel and CREATOR convert it to and from an Android Parcel.
 */
package com.meldadex.code.entity.live;

import android.os.Parcel;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import org.json.JSONObject;

/**
 * 观众入口弹出提示
 */
@MessageTag(value = "meldadex:liveTip", flag = 3)
public class CloudMessageTip extends MessageContent {

    // 显示在顶部弹出框里面的内容
    public String content;

    /**
     * Decodes the "meldadex:liveTip" payload; a missing key or a parse failure leaves content null.
     */
    public CloudMessageTip(byte[] data) {
        try {
            JSONObject json = new JSONObject(new String(data, "UTF-8"));
            if (json.has("content")) {
                this.content = json.optString("content");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        try {
            json.put("content", this.content);
            // With a null content the key is left out, because Android's JSONObject.put with a
            // null value removes the mapping; the body then decodes back to a null content.
            return json.toString().getBytes("UTF-8");
        } catch (Exception e) {
            return new byte[]{};
        }
    }

    protected CloudMessageTip(Parcel in) {
        this.content = ParcelUtils.readFromParcel(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeToParcel(dest, this.content);
    }

    public static final Creator<CloudMessageTip> CREATOR = new Creator<CloudMessageTip>() {
        @Override
        public CloudMessageTip createFromParcel(Parcel in) {
            return new CloudMessageTip(in);
        }

        @Override
        public CloudMessageTip[] newArray(int size) {
            return new CloudMessageTip[size];
        }
    };
}
