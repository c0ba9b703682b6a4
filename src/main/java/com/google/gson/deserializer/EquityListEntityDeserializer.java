/*
 * Builds an EquityListEntity from a paged response. It copies the paging fields, then takes the
 * equity list and the banner list only from the content object of the first doc element. Those
 * nested lists are parsed with the Gson instance held by GsonHelper, not with the context passed
 * into this call, so they follow that instance's configuration.
 */
package com.google.gson.deserializer;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.meldadex.code.retrofitok.responseEntity.BannerEntity;
import com.meldadex.code.retrofitok.responseEntity.EquityEntity;
import com.meldadex.code.retrofitok.responseEntity.EquityListEntity;
import com.meldadex.code.util.image.GsonHelper;
import com.meldadex.code.util.JsonFieldReader;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class EquityListEntityDeserializer implements JsonDeserializer<EquityListEntity> {

    @Override
    public EquityListEntity deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
            throws JsonParseException {
        JsonObject asJsonObject = json.getAsJsonObject();
        // getAsJsonArray gives null when "doc" is absent, which the check below handles. A JSON
        // null is treated as absent; any other non-array value throws here.
        JsonArray doc = asJsonObject.has("doc") && asJsonObject.get("doc").isJsonNull() ? null
                : asJsonObject.getAsJsonArray("doc");
        EquityListEntity equityListEntity = new EquityListEntity();
        equityListEntity.setNextPage(JsonFieldReader.getInt(asJsonObject, "nextPage"));
        equityListEntity.setPageSize(JsonFieldReader.getInt(asJsonObject, "pageSize"));
        equityListEntity.setPid(JsonFieldReader.getString(asJsonObject, "pid"));
        equityListEntity.setPage(JsonFieldReader.getInt(asJsonObject, "page"));
        // Unlike the other paging values, totalRows is read and stored as a string.
        equityListEntity.setTotalRows(JsonFieldReader.getString(asJsonObject, "totalRows"));
        equityListEntity.setIsEnd(JsonFieldReader.getInt(asJsonObject, "isEnd"));
        // Only doc[0] is read, so for doc [{A},{B}] the content of B is ignored. An empty or
        // missing doc leaves list and banner unset.
        if (doc != null && doc.size() > 0) {
            JsonObject docJsonObject = doc.get(0).getAsJsonObject();
            // getAsJsonObject gives null when "content" is absent, which the next check handles,
            // but it throws if content is present and is not an object.
            JsonObject content = docJsonObject.getAsJsonObject("content");
            if (content != null) {
                JsonElement contentsElement = content.get("contents");
                List<EquityEntity> equityEntityList;
                // There are three outcomes. If contents is absent, setList is never called. If
                // contents is present but not an array, JSON null included, the list is set to
                // null. If it is an array, it is parsed into an ArrayList of EquityEntity.
                if (contentsElement != null) {
                    if (contentsElement.isJsonArray()) {
                        equityEntityList = GsonHelper.getInstance().gson.fromJson(contentsElement.getAsJsonArray(),
                                new TypeToken<ArrayList<EquityEntity>>() {
                                }.getType());
                    } else {
                        equityEntityList = null;
                    }
                    equityListEntity.setList(equityEntityList);
                }
                JsonElement bannerElement = content.get("banner");
                if (bannerElement != null) {
                    // banner follows the same rule as contents: absent means the setter is not
                    // called, a non-array sets null, and an array is parsed into BannerEntity
                    // items.
                    List<BannerEntity> bannerEntityList = null;
                    if (bannerElement.isJsonArray()) {
                        bannerEntityList = GsonHelper.getInstance().gson.fromJson(bannerElement.getAsJsonArray(),
                                new TypeToken<ArrayList<BannerEntity>>() {
                                }.getType());
                    }
                    equityListEntity.setBanner(bannerEntityList);
                }
            }
        }
        return equityListEntity;
    }
}
