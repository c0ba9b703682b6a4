/*
 * Builds a NewMemberEntity whose mainList holds one item per usable mainList entry, each read from
 * that entry's "content" object. Title, subTitle, subScheme and contentType are copied with
 * JsonFieldReader, then the whole contents array is decoded in one call into a list of a single
 * entity class chosen by contentType; for example 3 or 4 give EquityTabEntity and 666 gives
 * BannerMemberEntity. The raw List type lets one setter take all of these element types. Items
 * keep the input order, and entries without usable content are left out.
 */
package com.google.gson.deserializer;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.meldadex.code.retrofitok.responseEntity.BannerMemberEntity;
import com.meldadex.code.retrofitok.responseEntity.CheckingInHotelEntity;
import com.meldadex.code.retrofitok.responseEntity.EquityEntity;
import com.meldadex.code.retrofitok.responseEntity.EquityTabEntity;
import com.meldadex.code.retrofitok.responseEntity.NewMemberEntity;
import com.meldadex.code.retrofitok.responseEntity.NewMemberHeadEntityV2;
import com.meldadex.code.retrofitok.responseEntity.NewMemberOpenVipEntity;
import com.meldadex.code.retrofitok.responseEntity.OperationBannerEntity;
import com.meldadex.code.retrofitok.responseEntity.base.NewMemberCommonItemEntity;
import com.meldadex.code.util.image.GsonHelper;
import com.meldadex.code.util.JsonFieldReader;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the member page. Each mainList entry's "content" becomes an item whose contents class
 * follows contentType.
 */
public class NewMemberDeserializer implements JsonDeserializer<NewMemberEntity> {

    @Override
    public NewMemberEntity deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
            throws JsonParseException {
        // getAsJsonObject throws if the root is not a JSON object.
        JsonObject asJsonObject = json.getAsJsonObject();
        // A missing mainList gives null here, and is read as an empty list.
        JsonArray asJsonArray = asJsonObject.getAsJsonArray("mainList");
        // A mainList that is present but not an array throws in getAsJsonArray above instead of
        // reaching this check.
        if (asJsonArray == null) {
            asJsonArray = new JsonArray();
        }
        NewMemberEntity newMemberEntity = new NewMemberEntity();
        List<NewMemberCommonItemEntity> mainItemEntityList = new ArrayList<>();
        // Each mainList entry must be an object, and its "content" must be an object or missing; a
        // null entry, or a content that is a string, throws rather than being skipped.
        for (JsonElement mainJsonElement : asJsonArray) {
            // The item is created before the content check, so a skipped entry simply discards it.
            NewMemberCommonItemEntity itemEntity = new NewMemberCommonItemEntity<>();
            //每个item详细内容
            JsonObject itemJsonObject = mainJsonElement.getAsJsonObject().getAsJsonObject("content");
            // Entries with no content object are skipped.
            if (itemJsonObject == null) {
                continue;
            }
            // contentType is read first because it both labels the item and selects the element
            // class in the switch below.
            int contentType = JsonFieldReader.getInt(itemJsonObject, "contentType");
            itemEntity.setSubScheme(JsonFieldReader.getString(itemJsonObject, "subScheme"));
            itemEntity.setSubTitle(JsonFieldReader.getString(itemJsonObject, "subTitle"));
            itemEntity.setTitle(JsonFieldReader.getString(itemJsonObject, "title"));
            itemEntity.setContentType(contentType);
            // 获取所有contents 内容
            List baseEquityEntityList = null;
            JsonElement contentsElement = itemJsonObject.get("contents");
            // Items whose contents is missing, not an array, or empty are dropped from mainList
            // entirely, not kept with empty contents.
            if (contentsElement != null && contentsElement.isJsonArray() && contentsElement.getAsJsonArray().size() > 0) {
                JsonArray contentsArray = contentsElement.getAsJsonArray();
                //针对'不同类型'的数据进行转换
                switch (contentType) {
                    // Types 1 and 2 share one element class, as do 3 and 4.
                    case 1:
                    case 2:
                        // This uses the shared Gson from GsonHelper, not the context, so adapters
                        // registered only on the current Gson do not apply to these items.
                        baseEquityEntityList = GsonHelper.getInstance().gson.fromJson(contentsArray, new TypeToken<ArrayList<NewMemberHeadEntityV2>>() {
                        }.getType());
                        break;
                    case 3:
                    case 4:
                        // Uses the same shared Gson as the branch above.
                        baseEquityEntityList = GsonHelper.getInstance().gson.fromJson(contentsArray, new TypeToken<ArrayList<EquityTabEntity>>() {
                        }.getType());
                        break;
                    case 5:
                    case 7:
                    case 10:
                    case 11:
                        // Four unrelated type numbers all decode into EquityEntity.
                        baseEquityEntityList = GsonHelper.getInstance().gson.fromJson(contentsArray, new TypeToken<ArrayList<EquityEntity>>() {
                        }.getType());
                        break;
                    case 6:
                        baseEquityEntityList = GsonHelper.getInstance().gson.fromJson(contentsArray, new TypeToken<ArrayList<CheckingInHotelEntity>>() {
                        }.getType());
                        break;
                    case 8:
                        baseEquityEntityList = GsonHelper.getInstance().gson.fromJson(contentsArray, new TypeToken<ArrayList<NewMemberOpenVipEntity>>() {
                        }.getType());
                        break;
                    case 9:
                        baseEquityEntityList = GsonHelper.getInstance().gson.fromJson(contentsArray, new TypeToken<ArrayList<OperationBannerEntity>>() {
                        }.getType());
                        break;
                    // 666 is matched exactly; any number without a case leaves the list null.
                    case 666:
                        baseEquityEntityList = GsonHelper.getInstance().gson.fromJson(contentsArray, new TypeToken<ArrayList<BannerMemberEntity>>() {
                        }.getType());
                        break;
                }

                // A contentType with no case still reaches here, so the item is added with null
                // contents. Example: contentType 12 with contents [{}] matches no case,
                // setContents(null) runs, and the item still appears in mainList.
                itemEntity.setContents(baseEquityEntityList);
                mainItemEntityList.add(itemEntity);
            }
        }
        // mainItemEntityList starts as a new list, so mainList is never null; it is empty when no
        // entry had non-empty contents.
        newMemberEntity.setMainList(mainItemEntityList);
        return newMemberEntity;
    }


}
