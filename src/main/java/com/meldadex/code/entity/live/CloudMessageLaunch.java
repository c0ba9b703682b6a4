/*
 * IM message, tagged "meldadex:launch", describing a launch item by title, picture, scheme link,
 * delay and scale. encode and the byte-array constructor convert it to and from a UTF-8 JSON
 * object with five keys. writeToParcel and the Parcel constructor move it between components in
 * the same field sequence.
 */
package com.meldadex.code.entity.live;

import android.os.Parcel;
import android.os.Parcelable;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import org.json.JSONObject;

@MessageTag(value = "meldadex:launch", flag = MessageTag.ISCOUNTED | MessageTag.ISPERSISTED)
public class CloudMessageLaunch extends MessageContent {
    public int delayedTime;
    public String picUrl;
    public String schemeUrl;
    public String title;
    public String scale;

    public CloudMessageLaunch(byte[] data) {
        try {
            String jsonString = new String(data, "UTF-8");
            JSONObject jsonObject = new JSONObject(jsonString);

            // optString yields an empty string for a missing key and optInt yields 0, so a partial
            // payload still produces an object. A sent message with null fields comes back with
            // empty strings, because org.json drops keys whose value is null.
            title = jsonObject.optString("title");
            picUrl = jsonObject.optString("picUrl");
            schemeUrl = jsonObject.optString("schemeUrl");
            delayedTime = jsonObject.optInt("delayedTime");
            scale = jsonObject.optString("scale");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public byte[] encode() {
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("title", title);
            jsonObject.put("picUrl", picUrl);
            jsonObject.put("schemeUrl", schemeUrl);
            jsonObject.put("delayedTime", delayedTime);
            jsonObject.put("scale", scale);
            // Any exception yields an empty array rather than propagating.
            return jsonObject.toString().getBytes("UTF-8");
        } catch (Exception e) {
            return new byte[0];
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parcel order is title, picUrl, schemeUrl, delayedTime, scale; the Parcel constructor
        // must read in exactly that order.
        dest.writeString(this.title);
        dest.writeString(this.picUrl);
        dest.writeString(this.schemeUrl);
        dest.writeInt(this.delayedTime);
        dest.writeString(this.scale);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    protected CloudMessageLaunch(Parcel in) {
        this.title = in.readString();
        this.picUrl = in.readString();
        this.schemeUrl = in.readString();
        this.delayedTime = in.readInt();
        this.scale = in.readString();
    }

    public static final Parcelable.Creator<CloudMessageLaunch> CREATOR = new Parcelable.Creator<CloudMessageLaunch>() {
        @Override
        public CloudMessageLaunch createFromParcel(Parcel source) {
            return new CloudMessageLaunch(source);
        }

        @Override
        public CloudMessageLaunch[] newArray(int size) {
            return new CloudMessageLaunch[size];
        }
    };
}
