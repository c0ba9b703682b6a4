/*
 * Models the helper's sync of a live room's audience as a Rong IM custom message tagged
 * "meldadex:liveSync": the viewer count as a string, the viewer list and the like count. The JSON
 * body, built by encode and read by the byte[] constructor, stores the list as a Gson-produced
 * string nested in the object. The Parcel constructor, writeToParcel and CREATOR carry the same
 * three fields between components, and both sides must keep the order viewerNum, viewerList,
 * likeNum.
 */
package com.meldadex.code.entity.live;

import android.os.Parcel;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.meldadex.code.entity.FollowUser;
import com.meldadex.code.util.image.GsonHelper;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.util.List;

import org.json.JSONObject;

/**
 * 融云 小助手同步用户观众列表自定义消息
 */
@MessageTag(value = "meldadex:liveSync", flag = 3)
public class CloudMessageSync extends MessageContent {
    // 在线用户数
    public String viewerNum;
    // 在线用户列表
    public List<FollowUser> viewerList;
    // 点赞数
    public int likeNum;

    /**
     * Decodes the "meldadex:liveSync" payload; likeNum stays 0 and the other fields stay null when
     * their keys are missing or parsing fails.
     */
    public CloudMessageSync(byte[] data) {
        try {
            JSONObject json = new JSONObject(new String(data, "UTF-8"));
            if (json.has("viewerNum")) {
                this.viewerNum = json.optString("viewerNum");
            }
            if (json.has("likeNum")) {
                // optInt also converts a numeric string; a value that cannot be converted gives 0.
                this.likeNum = json.optInt("likeNum");
            }
            // A missing key and an empty string both give an empty optString, so either one leaves
            // viewerList null. The anonymous TypeToken keeps the FollowUser element type, which a
            // plain List.class would lose to erasure.
            if (!TextUtils.isEmpty(json.optString("viewerList"))) {
                this.viewerList = GsonHelper.getInstance().gson.fromJson(json.getString("viewerList"),
                        new TypeToken<List<FollowUser>>() {
                        }.getType());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        try {
            json.put("likeNum", this.likeNum);
            json.put("viewerNum", this.viewerNum);
            // Gson writes a null list as the text "null", and it is stored as a string value,
            // which is the shape the decoder expects.
            json.put("viewerList", GsonHelper.getInstance().gson.toJson(this.viewerList));
            return json.toString().getBytes("UTF-8");
        } catch (Exception e) {
            return new byte[]{};
        }
    }

    protected CloudMessageSync(Parcel in) {
        this.viewerNum = ParcelUtils.readFromParcel(in);
        this.viewerList = ParcelUtils.readListFromParcel(in, FollowUser.class);
        this.likeNum = ParcelUtils.readIntFromParcel(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeToParcel(dest, this.viewerNum);
        ParcelUtils.writeToParcel(dest, this.viewerList);
        // Written as an Integer and read back with readIntFromParcel; it stays last in both
        // writeToParcel and the Parcel constructor.
        ParcelUtils.writeToParcel(dest, Integer.valueOf(this.likeNum));
    }

    public static final Creator<CloudMessageSync> CREATOR = new Creator<CloudMessageSync>() {
        @Override
        public CloudMessageSync createFromParcel(Parcel in) {
            return new CloudMessageSync(in);
        }

        @Override
        public CloudMessageSync[] newArray(int size) {
            return new CloudMessageSync[size];
        }
    };

}
