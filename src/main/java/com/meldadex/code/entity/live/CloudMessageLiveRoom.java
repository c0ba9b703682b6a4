/*
 * IM message, tagged "meldadex:liveRoom", with a type string, a viewer, a text and live
 * statistics. In the JSON form, Gson first turns the viewer and statistics into JSON text, which
 * is stored as string values. Decoding therefore parses the outer object and then each of those
 * strings again. The Parcel form instead goes through ParcelUtils, field by field in a fixed
 * sequence.
 */
package com.meldadex.code.entity.live;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.meldadex.code.entity.FollowUser;
import com.meldadex.code.util.image.GsonHelper;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import org.json.JSONObject;

@MessageTag(value = "meldadex:liveRoom", flag = MessageTag.ISCOUNTED | MessageTag.ISPERSISTED)
public class CloudMessageLiveRoom extends MessageContent {
    public String type;
    public FollowUser viewer;
    public String message;
    public LiveBroadcastStatistics stat;

    /**
     * Only type is set; viewer, message and stat stay null until assigned.
     */
    public CloudMessageLiveRoom(String type) {
        this.type = type;
    }

    @Override
    public byte[] encode() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", type);
            // Gson writes a null viewer or stat as the text null, which Gson reads back as a null
            // object on decode.
            jsonObject.put("viewer", GsonHelper.getInstance().gson.toJson(viewer));
            jsonObject.put("message", message);
            jsonObject.put("stat", GsonHelper.getInstance().gson.toJson(stat));
            return jsonObject.toString().getBytes("UTF-8");
        } catch (Exception e) {
            return new byte[0];
        }
    }

    public CloudMessageLiveRoom(byte[] data) {
        try {
            String jsonString = new String(data, "UTF-8");
            JSONObject jsonObject = new JSONObject(jsonString);
            // Fields are filled one after another, so if a later step throws, the fields already
            // set keep their values and the rest stay at their defaults.
            if (jsonObject.has("type")) {
                type = jsonObject.optString("type");
            }
            String viewerString = jsonObject.optString("viewer");
            // An empty or missing viewer string skips Gson and leaves viewer null.
            if (!TextUtils.isEmpty(viewerString)) {
                viewer = GsonHelper.getInstance().gson.fromJson(viewerString, FollowUser.class);
            }
            message = jsonObject.optString("message");
            String statString = jsonObject.optString("stat");
            if (!TextUtils.isEmpty(statString)) {
                stat = GsonHelper.getInstance().gson.fromJson(statString, LiveBroadcastStatistics.class);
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
        // The Parcel constructor reads type, viewer, message and stat in this same order, passing
        // the class for the two objects.
        ParcelUtils.writeToParcel(dest, type);
        ParcelUtils.writeToParcel(dest, viewer);
        ParcelUtils.writeToParcel(dest, message);
        ParcelUtils.writeToParcel(dest, stat);
    }

    protected CloudMessageLiveRoom(Parcel in) {
        this.type = ParcelUtils.readFromParcel(in);
        this.viewer = ParcelUtils.readFromParcel(in, FollowUser.class);
        this.message = ParcelUtils.readFromParcel(in);
        this.stat = ParcelUtils.readFromParcel(in, LiveBroadcastStatistics.class);
    }

    public static final Parcelable.Creator<CloudMessageLiveRoom> CREATOR = new Parcelable.Creator<CloudMessageLiveRoom>() {
        @Override
        public CloudMessageLiveRoom createFromParcel(Parcel source) {
            return new CloudMessageLiveRoom(source);
        }

        @Override
        public CloudMessageLiveRoom[] newArray(int size) {
            return new CloudMessageLiveRoom[size];
        }
    };
}
