/*
 * Like message for a live room, tagged "meldadex:livePraise", holding a long count and an int
 * duration. encode writes both into a UTF-8 JSON object, and the byte-array constructor reads back
 * whichever keys are present. The Parcel form writes duration before count. The constructors
 * taking a count and a duration build an outgoing message; one of them also hands raw bytes to
 * MessageContent.
 */
package com.meldadex.code.entity.live;

import android.os.Parcel;
import android.os.Parcelable;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import org.json.JSONObject;

/**
 * 点赞
 */
@MessageTag(value = "meldadex:livePraise", flag = MessageTag.ISCOUNTED | MessageTag.ISPERSISTED)
public class CloudMessagePraise extends MessageContent {

    /**
     * Kept as a long in every form: optLong in JSON and the long variant of ParcelUtils.
     */
    public long count;

    public int duration;

    public CloudMessagePraise(long count, int duration) {
        this.count = count;
        this.duration = duration;
    }

    public CloudMessagePraise(byte[] data, long count, int duration) {
        super(data);
        this.count = count;
        this.duration = duration;
    }

    @Override
    public byte[] encode() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("duration", duration);
            jsonObject.put("count", count);
            // For count 12 and duration 3 this yields a JSON object with duration 3 and count 12;
            // a failure yields an empty array.
            return jsonObject.toString().getBytes("UTF-8");
        } catch (Exception e) {
            return new byte[0];
        }
    }

    public CloudMessagePraise(byte[] data) {

        try {
            String jsonString = new String(data, "UTF-8");
            JSONObject jsonObject = new JSONObject(jsonString);

            // 点了多少次赞
            if (jsonObject.has("duration")) {
                duration = jsonObject.optInt("duration");
            }


            // 可以显示的赞数总和
            if (jsonObject.has("count")) {
                count = jsonObject.optLong("count");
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
        // Duration goes first even though count is declared first; the Parcel constructor reads in
        // this same order.
        ParcelUtils.writeToParcel(dest, duration);
        ParcelUtils.writeToParcel(dest, count);
    }

    protected CloudMessagePraise(Parcel in) {
        this.duration = ParcelUtils.readIntFromParcel(in);
        this.count = ParcelUtils.readLongFromParcel(in);
    }

    public static final Parcelable.Creator<CloudMessagePraise> CREATOR = new Parcelable.Creator<CloudMessagePraise>() {
        @Override
        public CloudMessagePraise createFromParcel(Parcel source) {
            return new CloudMessagePraise(source);
        }

        @Override
        public CloudMessagePraise[] newArray(int size) {
            return new CloudMessagePraise[size];
        }
    };
}
