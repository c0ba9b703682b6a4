/*
 * Parses a paged list response into a CikeList. The paging fields come first, then each element of
 * the doc array becomes a LiveCommon, and that element's own shareType picks the class for its
 * data object. Nested data is deserialized through the Gson context via JsonFieldReader.getObject,
 * so registered adapters for FigTxt, Lived and Raiders apply.
 */
package com.google.gson.deserializer;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.meldadex.code.entity.Raiders;
import com.meldadex.code.entity.live.CikeList;
import com.meldadex.code.entity.live.FigTxt;
import com.meldadex.code.entity.live.LiveCommon;
import com.meldadex.code.entity.live.Lived;
import com.meldadex.code.util.JsonFieldReader;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 辞客列表解析
 */
public class CikeDeserializer implements JsonDeserializer<CikeList> {

    @Override
    public CikeList deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {

        JsonObject jsonObject = json.getAsJsonObject();
        CikeList cikeList = new CikeList();
        cikeList.isEnd = JsonFieldReader.getInt(jsonObject, "isEnd");
        cikeList.nextPage = JsonFieldReader.getInt(jsonObject, "nextPage");
        cikeList.page = JsonFieldReader.getInt(jsonObject, "page");
        cikeList.totalRows = JsonFieldReader.getInt(jsonObject, "totalRows");
        cikeList.pid = JsonFieldReader.getString(jsonObject, "pid");
        List<LiveCommon> liveCommons = new ArrayList<>();
        JsonElement jsonElementDoc = jsonObject.get("doc");
        // A missing or JSON-null doc returns early with doc set to null, and the paging fields
        // already read are kept. An empty array skips this branch and yields an empty list
        // instead.
        if (null == jsonElementDoc || jsonElementDoc.isJsonNull()) {
            cikeList.doc = null;
            return cikeList;
        }
        // If doc is present but is not an array, getAsJsonArray throws and the whole list fails to
        // parse.
        JsonArray jsonArray = jsonObject.getAsJsonArray("doc");
        for (int i = 0; i < jsonArray.size(); i++) {
            LiveCommon live = new LiveCommon();
            // Each element must be a JSON object, otherwise this throws and no partial list is
            // returned.
            JsonObject jsonObject_data = jsonArray.get(i).getAsJsonObject();
            int shareType = JsonFieldReader.getInt(jsonObject_data, "shareType");
            live.sort = JsonFieldReader.getInt(jsonObject_data, "sort");
            live.id = JsonFieldReader.getString(jsonObject_data, "id");
            live.shareType = shareType;
            // 1 and 21 map to FigTxt, 2 to Lived and 4 to Raiders. Any other shareType still adds
            // the item with sort, id and shareType set, but with data left unassigned.
            switch (shareType) {
                case 1:
                case 21:
                    live.data = JsonFieldReader.getObject(context, jsonObject_data, "data", FigTxt.class);
                    break;
                case 2:
                    live.data = JsonFieldReader.getObject(context, jsonObject_data, "data", Lived.class);
                    break;
                case 4:
                    live.data = JsonFieldReader.getObject(context, jsonObject_data, "data", Raiders.class);
                    break;
            }
            liveCommons.add(live);
        }
        cikeList.doc = liveCommons;

        return cikeList;
    }
}
