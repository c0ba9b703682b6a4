/*
 * Builds a RecommendedEquitiesEntity from a paged response. The paging fields are copied first,
 * and then the equity list is taken from doc[0].content.contents. Any break in that chain (doc
 * missing or empty, a null first element, or no content object) makes the whole result null, and
 * the paging values already read are discarded. When the chain is intact, the entity always gets a
 * NewMemberCommonItemEntity wrapper, whose contents may be null.
 */
package com.google.gson.deserializer;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.meldadex.code.retrofitok.responseEntity.EquityEntity;
import com.meldadex.code.retrofitok.responseEntity.RecommendedEquitiesEntity;
import com.meldadex.code.retrofitok.responseEntity.base.NewMemberCommonItemEntity;
import com.meldadex.code.util.image.GsonHelper;
import com.meldadex.code.util.JsonFieldReader;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 特权
 */
public class RecommendedEquitiesDeserializer implements JsonDeserializer<RecommendedEquitiesEntity> {
    @Override
    public RecommendedEquitiesEntity deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        JsonObject obj = json.getAsJsonObject();
        if (obj == null) {
            return null;
        }
        int isEnd = JsonFieldReader.getInt(obj, "isEnd");
        int nextPage = JsonFieldReader.getInt(obj, "nextPage");
        int page = JsonFieldReader.getInt(obj, "page");
        int pageSize = JsonFieldReader.getInt(obj, "pageSize");
        String pid = JsonFieldReader.getString(obj, "pid");
        String totalRows = JsonFieldReader.getString(obj, "totalRows");
        RecommendedEquitiesEntity recommendedEquitiesEntity = new RecommendedEquitiesEntity();
        recommendedEquitiesEntity.setIsEnd(isEnd);
        recommendedEquitiesEntity.setNextPage(nextPage);
        recommendedEquitiesEntity.setPage(page);
        recommendedEquitiesEntity.setPageSize(pageSize);
        recommendedEquitiesEntity.setPid(pid);
        recommendedEquitiesEntity.setTotalRows(totalRows);
        // getAsJsonArray returns null when "doc" is absent, and the check below turns that into a
        // null result.
        JsonArray docArr = obj.getAsJsonArray("doc");

        if (docArr == null || docArr.size() == 0) {
            return null;
        }
        JsonElement docArrEle = docArr.get(0);
        if (docArrEle == null) {
            return null;
        }
        JsonObject docArrEleJsonObj = docArrEle.getAsJsonObject();
        if (docArrEleJsonObj == null) {
            return null;
        }
        JsonObject contentObj = docArrEleJsonObj.getAsJsonObject("content");
        if (contentObj == null) {
            return null;
        }

        List<EquityEntity> list = null;
        JsonElement contents = contentObj.get("contents");
        // contentType is stored on the entity as text, so a value of 3 becomes "3".
        int contentType = JsonFieldReader.getInt(contentObj, "contentType");
        recommendedEquitiesEntity.setContentType(String.valueOf(contentType));
        // A contents value that is missing or is not an array leaves list null; the wrapper below
        // is still created, holding that null list.
        if (contents != null && contents.isJsonArray()) {
            JsonArray contentArr = contents.getAsJsonArray();
            // The GsonHelper instance converts the JsonArray directly, without a text round trip
            // and without the deserialization context.
            list = GsonHelper.getInstance().gson.fromJson(contentArr, new TypeToken<ArrayList<EquityEntity>>() {
            }.getType());
        }

        NewMemberCommonItemEntity<EquityEntity> newMemberCommonItemEntity = new NewMemberCommonItemEntity<>();
        newMemberCommonItemEntity.setContents(list);
        recommendedEquitiesEntity.setEntity(newMemberCommonItemEntity);
        return recommendedEquitiesEntity;
    }
}
