/*
 * Builds an AlbumDetailList from one JSON object by copying id, sort and shareType, then uses
 * shareType to pick the Java class for the nested "data" object. The nested value is passed to
 * Gson's deserialization context through JsonFieldReader.getObject, so any adapters registered for
 * those classes apply to it. shareType has to be read before the switch, because the switch uses
 * it to choose the target class.
 */
package com.google.gson.deserializer;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.meldadex.code.entity.AlbumDetailList;
import com.meldadex.code.entity.BusinessFilter;
import com.meldadex.code.entity.Huodong;
import com.meldadex.code.entity.MealDetail;
import com.meldadex.code.entity.Raiders;
import com.meldadex.code.entity.Rank;
import com.meldadex.code.entity.live.FigTxt;
import com.meldadex.code.util.JsonFieldReader;

import java.lang.reflect.Type;

/**
 * 相册解析，按shareType解析data
 */
public class AlbumDeserializer implements JsonDeserializer<AlbumDetailList> {

    @Override
    public AlbumDetailList deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        // getAsJsonObject throws if the incoming element is not a JSON object, so an array or
        // scalar album aborts parsing here.
        JsonObject jsonObject = json.getAsJsonObject();
        AlbumDetailList albumDetailList = new AlbumDetailList();
        albumDetailList.id = JsonFieldReader.getString(jsonObject, "id");
        albumDetailList.sort = JsonFieldReader.getInt(jsonObject, "sort");
        albumDetailList.shareType = JsonFieldReader.getInt(jsonObject, "shareType");

        // Both 1 and 21 map to FigTxt. A value with no case, for example 2, leaves data unassigned
        // here, but the album is still returned with id, sort and shareType filled in.
        switch (albumDetailList.shareType) {
            case 1:
            case 21:
                albumDetailList.data = JsonFieldReader.getObject(context, jsonObject, "data", FigTxt.class);
                break;
            case 13:
                albumDetailList.data = JsonFieldReader.getObject(context, jsonObject, "data", BusinessFilter.class);
                break;
            case 14:
                albumDetailList.data = JsonFieldReader.getObject(context, jsonObject, "data", MealDetail.class);
                break;
            case 15:
                albumDetailList.data = JsonFieldReader.getObject(context, jsonObject, "data", Huodong.class);
                break;
            case 18:
                albumDetailList.data = JsonFieldReader.getObject(context, jsonObject, "data", Rank.class);
                break;
            case 4:
                albumDetailList.data = JsonFieldReader.getObject(context, jsonObject, "data", Raiders.class);
                break;
        }
        return albumDetailList;
    }

}
