/*
 * Builds a LiveList from one JSON object: webcastTypeList and forenotice are passed to
 * JsonFieldReader.getObject together with the deserialization context, tip is read as a string,
 * and shareContent is assembled by hand as a paged list of LiveCommon items. Each doc entry keeps
 * its id, shareType and sort, and its data field is decoded into a class picked by shareType, so
 * one list can hold items whose payloads have different types. The order of doc entries in the
 * JSON is the order of the resulting list.
 */
package com.google.gson.deserializer;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.meldadex.code.entity.AbstractList;
import com.meldadex.code.entity.live.Live;
import com.meldadex.code.entity.live.LiveCommon;
import com.meldadex.code.entity.live.LiveForcast;
import com.meldadex.code.entity.live.LiveList;
import com.meldadex.code.entity.live.LiveModule;
import com.meldadex.code.entity.live.Lived;
import com.meldadex.code.util.JsonFieldReader;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the live list. shareContent is always non-null, even when it is missing from the JSON.
 */
public class LiveListDeserializer implements JsonDeserializer<LiveList> {

    @Override
    public LiveList deserialize(JsonElement json, Type typeOfT,
                                JsonDeserializationContext context) throws JsonParseException {
        // getAsJsonObject throws if the root is not a JSON object, for example an array or a bare
        // string.
        JsonObject jsonObject = json.getAsJsonObject();
        LiveList live = new LiveList();
        // The TypeToken keeps the List<LiveModule> element type for the context.
        Type type = new TypeToken<List<LiveModule>>() {
        }.getType();
        live.webcastTypeList = JsonFieldReader.getObject(context, jsonObject, "webcastTypeList", type);
        live.forenotice = JsonFieldReader.getObject(context, jsonObject, "forenotice", LiveForcast.class);
        live.tip = JsonFieldReader.getString(jsonObject, "tip");
        AbstractList<LiveCommon> shareContent = new AbstractList<>();
        JsonElement shareContentJsonElement = jsonObject.get("shareContent");
        // If shareContent is missing or null, the empty AbstractList is kept with its default
        // fields and a null doc.
        if (null != shareContentJsonElement && !shareContentJsonElement.isJsonNull()) {
            // The check above only excludes a missing or null value, so a shareContent that is
            // present but not an object, such as a string, makes this call throw.
            JsonObject shareContentJsonObject = jsonObject.getAsJsonObject("shareContent");
            shareContent.isEnd = JsonFieldReader.getInt(shareContentJsonObject, "isEnd");
            shareContent.nextPage = JsonFieldReader.getInt(shareContentJsonObject, "nextPage");
            shareContent.page = JsonFieldReader.getInt(shareContentJsonObject, "page");
            shareContent.pageSize = JsonFieldReader.getInt(shareContentJsonObject, "pageSize");
            shareContent.pid = JsonFieldReader.getString(shareContentJsonObject, "pid");
            // When doc is absent, shareContent.doc stays unset, which differs from an empty array
            // giving an empty list.
            JsonElement docJsonElement = shareContentJsonObject.get("doc");
            // getAsJsonArray throws when doc is an object or a primitive instead of an array.
            JsonArray jsonArray = null == docJsonElement || docJsonElement.isJsonNull()
                    ? null : docJsonElement.getAsJsonArray();
            if (null != jsonArray) {
                ArrayList<LiveCommon> liveCommons = new ArrayList<>();
                for (int i = 0; i < jsonArray.size(); i++) {
                    // Every doc element must be an object; a null or scalar entry throws here
                    // rather than being skipped.
                    JsonObject itemJsonObject = jsonArray.get(i).getAsJsonObject();
                    // shareType is read before the item is built because the switch below needs it
                    // to choose the data class.
                    int shareType = JsonFieldReader.getInt(itemJsonObject, "shareType");
                    int sort = JsonFieldReader.getInt(itemJsonObject, "sort");
                    String id = JsonFieldReader.getString(itemJsonObject, "id");
                    LiveCommon liveCommon = new LiveCommon();
                    liveCommon.id = id;
                    liveCommon.shareType = shareType;
                    liveCommon.sort = sort;
                    // 2 reads data as Lived and 3 as Live. Other types are still added, without
                    // data.
                    switch (shareType) {
                        case 2:
                            liveCommon.data = JsonFieldReader.getObject(context, itemJsonObject, "data", Lived.class);
                            break;
                        case 3:
                            liveCommon.data = JsonFieldReader.getObject(context, itemJsonObject, "data", Live.class);
                            break;
                    }
                    // Items are appended in doc order; sort is only stored and no sorting happens
                    // here.
                    liveCommons.add(liveCommon);
                }
                shareContent.doc = liveCommons;
            }
        }

        // This assignment sits outside the if, so every path sets shareContent, including when the
        // JSON has no shareContent at all.
        live.shareContent = shareContent;
        return live;
    }

}
