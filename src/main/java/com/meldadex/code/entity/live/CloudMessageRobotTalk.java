/*
 * Carries a robot chat line and its sender as a Rong IM custom message under the "meldadex:talk"
 * tag, and moves it between three forms. The byte[] constructor and encode handle a UTF-8 JSON
 * body for the network, the Parcel constructor, writeToParcel and CREATOR handle passing it
 * between Android components, and toTextMessage turns it into a standard TextMessage for display.
 * In the JSON the user is nested as a Gson-produced string rather than an object. Parcel reads
 * must follow the write order: content first, then user.
 */
package com.meldadex.code.entity.live;

import android.net.Uri;
import android.os.Parcel;

import com.meldadex.code.entity.FollowUser;
import com.meldadex.code.util.image.GsonHelper;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.TextMessage;

import org.json.JSONObject;

/**
 * 融云 机器人聊天消息自定义模拟消息
 */
@MessageTag(value = "meldadex:talk", flag = 3)
public class CloudMessageRobotTalk extends MessageContent {
    public String content;
    /**
     * Travels as a JSON-encoded string inside the body, and supplies the id, pen name and small
     * picture used by toTextMessage.
     */
    public FollowUser user;

    /**
     * Decodes the JSON body sent under the "meldadex:talk" tag; a key that is absent leaves its
     * field null, and a malformed or non-UTF-8 payload is only logged, leaving both fields null.
     */
    public CloudMessageRobotTalk(byte[] data) {
        try {
            JSONObject json = new JSONObject(new String(data, "UTF-8"));
            if (json.has("content")) {
                this.content = json.optString("content");
            }
            if (json.has("user")) {
                this.user = GsonHelper.getInstance().gson.fromJson(json.getString("user"), FollowUser.class);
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
            // Gson output is stored as a string value, so the body looks like
            // {"content":"...","user":"{...}"}; the decoding constructor depends on this by
            // reading the key with getString and handing that text to Gson.
            json.put("user", GsonHelper.getInstance().gson.toJson(this.user));
            return json.toString().getBytes("UTF-8");
        } catch (Exception e) {
            // When encoding fails, this returns an empty body instead of throwing to the caller.
            return new byte[]{};
        }
    }

    protected CloudMessageRobotTalk(Parcel in) {
        // Reads in the same order writeToParcel writes, content then user; swapping either side
        // would put each value in the other's field.
        this.content = ParcelUtils.readFromParcel(in);
        this.user = ParcelUtils.readFromParcel(in, FollowUser.class);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeToParcel(dest, this.content);
        ParcelUtils.writeToParcel(dest, this.user);
    }

    public static final Creator<CloudMessageRobotTalk> CREATOR = new Creator<CloudMessageRobotTalk>() {
        @Override
        public CloudMessageRobotTalk createFromParcel(Parcel in) {
            return new CloudMessageRobotTalk(in);
        }

        @Override
        public CloudMessageRobotTalk[] newArray(int size) {
            return new CloudMessageRobotTalk[size];
        }
    };
    public TextMessage toTextMessage(){
        TextMessage textMessage = new TextMessage(this.content);
        // Maps the sender onto Rong's UserInfo so the converted text message shows the pen name
        // and small avatar.
        UserInfo yUser = new UserInfo(user.id,user.penName, Uri.parse(user.showPicSmallUrl));
        textMessage.setUserInfo(yUser);
        return textMessage;
    }
    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append("content:").append(this.content).append("\n user=").append(this.user.toString());
        return buffer.toString();
    }
}
