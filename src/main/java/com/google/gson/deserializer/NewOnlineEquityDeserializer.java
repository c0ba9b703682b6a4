/*
 * Builds a NewOnlineEquityEntity from a response object, using only the first element of its
 * "newEquity" array and that element's "content" object. The equity list under "contents" is
 * converted with the Gson held by GsonHelper.getInstance() rather than with the deserialization
 * context, and "subTitle" is copied as a string. An entity is returned even when nothing is found,
 * so callers get an empty entity rather than null.
 */
package com.google.gson.deserializer;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.meldadex.code.entity.equity.NewOnlineEquityEntity;
import com.meldadex.code.retrofitok.responseEntity.EquityEntity;
import com.meldadex.code.util.image.GsonHelper;

import java.lang.reflect.Type;
import java.util.List;

/**
 * 新特权数据解析
 */
public class NewOnlineEquityDeserializer implements JsonDeserializer<NewOnlineEquityEntity> {
    @Override
    public NewOnlineEquityEntity deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        JsonObject contentObj = json.getAsJsonObject();
        JsonArray newEquity = contentObj.getAsJsonArray("newEquity");
        NewOnlineEquityEntity newOnlineEquityEntity = new NewOnlineEquityEntity();
        // Only element 0 is read; any further elements of newEquity are ignored.
        if (newEquity != null && newEquity.size() > 0) {
            JsonElement newEquityEle = newEquity.get(0);
            if (newEquityEle != null) {
                JsonObject newEquityEleObj = newEquityEle.getAsJsonObject();
                // If the first element lacks "content" or "contents", the matching fields are
                // left unset.
                JsonObject contentJsonObject = newEquityEleObj.getAsJsonObject("content");
                JsonArray contentArr = contentJsonObject == null ? null : contentJsonObject.getAsJsonArray("contents");
                List<EquityEntity> list = null;
                if (contentArr != null) {
                    // The array is written out with toString() and parsed again from text by that
                    // Gson instance, instead of being converted straight from the tree.
                    list = GsonHelper.getInstance().gson.fromJson(contentArr.toString(), new TypeToken<List<EquityEntity>>() {
                    }.getType());
                }
                // An empty contents array leaves newEquities unset, the same as a missing one.
                if (list != null && list.size() > 0) {
                    newOnlineEquityEntity.setNewEquities(list);
                }

                // A missing or JSON null subTitle is skipped.
                JsonElement subTitleEle = contentJsonObject == null ? null : contentJsonObject.get("subTitle");
                if (subTitleEle != null && !subTitleEle.isJsonNull()) {
                    newOnlineEquityEntity.setSubTitle(subTitleEle.getAsString());
                }
            }
        }

        return newOnlineEquityEntity;
    }
}
