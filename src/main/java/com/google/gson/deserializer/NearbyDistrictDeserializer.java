/*
 * Builds a NearbyDistrictEntity from a JSON object. It copies the scalar fields, then sorts each
 * dataList element by adsType into either an advertisement or a commodity entity, and both kinds
 * are parsed with GsonHelper's Gson instance. The current object is stored in a field so the
 * private helpers can read from it. Those helpers read whatever object the most recent deserialize
 * call stored there.
 */
package com.google.gson.deserializer;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.meldadex.code.entity.NearbyDistrictAdEntity;
import com.meldadex.code.entity.NearbyDistrictEntity;
import com.meldadex.code.entity.PrivilegeCommodityEntity;
import com.meldadex.code.util.image.GsonHelper;
import com.meldadex.code.util.JsonFieldReader;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class NearbyDistrictDeserializer implements JsonDeserializer<NearbyDistrictEntity> {
    //广告类型
    public static final int TYPE_ADVERTISE = 1;

    /**
     * Set at the start of each deserialize call and read by getString and getInt, so those helpers
     * are only meaningful during that call.
     */
    private JsonObject mAsJsonObject;

    @Override
    public NearbyDistrictEntity deserialize(JsonElement json, Type typeOfT,
                                            JsonDeserializationContext context) throws JsonParseException {
        mAsJsonObject = json.getAsJsonObject();
        NearbyDistrictEntity nearbyDistrictEntity = new NearbyDistrictEntity();
        nearbyDistrictEntity.id = getString("id");
        nearbyDistrictEntity.name = getString("name");
        nearbyDistrictEntity.picUrl = getString("picUrl");
        nearbyDistrictEntity.description = getString("description");
        nearbyDistrictEntity.schemeUrl = getString("schemeUrl");
        nearbyDistrictEntity.picMaskLayer = getString("picMaskLayer");
        nearbyDistrictEntity.totalRows = getInt("totalRows");
        // dataList stays null when the key is missing or JSON null, and becomes an empty list for
        // an empty array.
        List dataList = null;
        JsonElement dataListEle = mAsJsonObject.get("dataList");
        if (null != dataListEle && !dataListEle.isJsonNull()) {
            dataList = new ArrayList<>();
            //遍历dataList拿值
            for (JsonElement iEle : dataListEle.getAsJsonArray()) {
                JsonObject iObj = iEle.getAsJsonObject();
                // Elements with adsType 1 become NearbyDistrictAdEntity, and every other adsType
                // value becomes PrivilegeCommodityEntity.
                if (JsonFieldReader.getInt(iObj, "adsType") == TYPE_ADVERTISE) {//广告
                    //初始化广告列表
                    if (nearbyDistrictEntity.getAdvertises() == null) {
                        nearbyDistrictEntity.setAdvertises(new ArrayList<>());
                    }
                    List<NearbyDistrictAdEntity> advertises = nearbyDistrictEntity.getAdvertises();
                    NearbyDistrictAdEntity advertise = GsonHelper.getInstance().gson.fromJson(iObj, NearbyDistrictAdEntity.class);
                    //广告列表和总数据共用同一个对象
                    advertises.add(advertise);
                    // The same ad object goes into both lists, so a change through either list
                    // shows in the other. dataList keeps the original element order with ads and
                    // commodities mixed.
                    dataList.add(advertise);
                } else {
                    dataList.add(GsonHelper.getInstance().gson.fromJson(iObj, PrivilegeCommodityEntity.class));
                }
            }
        }
        //给总数据集合赋值
        nearbyDistrictEntity.dataList = dataList;
        return nearbyDistrictEntity;
    }

    /**
     * These helpers read from mAsJsonObject, so they must only run after deserialize has set it.
     */
    private String getString(String key) {
        return JsonFieldReader.getString(mAsJsonObject, key);
    }

    private int getInt(String key) {
        return JsonFieldReader.getInt(mAsJsonObject, key);
    }

}
