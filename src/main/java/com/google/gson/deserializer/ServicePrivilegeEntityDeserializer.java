/*
 * Assembles a ServicePrivilegeEntity as an ordered list of CityGuide blocks plus a list of ad ids.
 * deserialize runs three passes over the same object in a fixed order: section blocks, rocket ad
 * blocks inserted by position, then tab blocks. Each block records its dataType, moreLink,
 * publicityWord and title. Its content is converted through the context into a type chosen by
 * dataType or equityCode. All JSON access goes through the isNotNull, getInt, getString and
 * getType helpers of BaseJsonParser.
 */
package com.google.gson.deserializer;

import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.meldadex.code.entity.Ad;
import com.meldadex.code.entity.AdsRow;
import com.meldadex.code.entity.CityGuide;
import com.meldadex.code.entity.HotelPrivilegeEntity;
import com.meldadex.code.entity.LifeMaster;
import com.meldadex.code.entity.NearbyDistrictAdEntity;
import com.meldadex.code.entity.NearbyDistrictEntity;
import com.meldadex.code.entity.PrivilegeCommodityEntity;
import com.meldadex.code.entity.SkuArrayItem;
import com.meldadex.code.entity.live.DiscoveryConfig;
import com.meldadex.code.retrofitok.responseEntity.DiscountItemEntity;
import com.meldadex.code.retrofitok.responseEntity.ServicePrivilegeEntity;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ServicePrivilegeEntityDeserializer extends BaseJsonParser<ServicePrivilegeEntity> {
    @Override
    public ServicePrivilegeEntity deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        JsonObject obj = json.getAsJsonObject();
        ServicePrivilegeEntity entity = new ServicePrivilegeEntity();
        // datas and adIds are taken from the entity and handed to the parsers, which only append
        // to them or insert into them; no setter is called for them afterwards.
        List<CityGuide> datas = entity.getCityGuides();
        //解析广告
        List<String> adIds = entity.getAdIds();
        // Sections must be parsed before rocket, because rocket positions are indexes into the
        // section blocks already in datas; tabs are added afterwards, so they never shift those
        // indexes.
        parseSectionList(context, obj, datas, adIds);
        parseRocket(context, obj, entity, datas, adIds);
        //解析tab
        parseTabList(context, obj, datas);
        return entity;
    }

    /**
     * Adds one tab block, marked with isTabType, per object in tabList; a missing key, a non-array
     * value or a non-object element is skipped without error.
     */
    private void parseTabList(JsonDeserializationContext context, JsonObject obj, List<CityGuide> datas) {
        if (isNotNull(obj, "tabList")){
            JsonElement tabList = obj.get("tabList");
            if (tabList.isJsonArray()){
                JsonArray tabs = obj.getAsJsonArray("tabList");
                for (JsonElement taby : tabs) {
                    if (taby.isJsonObject()){
                        JsonObject tabObj = taby.getAsJsonObject();
                        CityGuide cityGuide = new CityGuide();
                        int equityCode = getInt(tabObj, "equityCode");
                        cityGuide.dataType = equityCode;
                        cityGuide.moreLink = getString(tabObj, "moreLink");
                        cityGuide.publicityWord = getString(tabObj, "publicityWord");
                        cityGuide.title = getString(tabObj,"title");
                        cityGuide.isTabType = true;

                        List<?> content = null;
                        // equityCode 2 reads dataList as hotel entities, 13 reads it as discount
                        // items, and any other code reads it as commodity entities; in each case a
                        // null or empty list drops the tab.
                        switch (equityCode) {
                            case 2://酒店
                                content = (List<HotelPrivilegeEntity>) getType(context, tabObj, "dataList", new TypeToken<List<HotelPrivilegeEntity>>() {
                                }.getType());
                                if (content != null && content.size() > 0) {
                                    cityGuide.content = content;
                                    datas.add(cityGuide);
                                }
                                break;
                            case 13:
                                content = (List<DiscountItemEntity>) getType(context, tabObj, "dataList", new TypeToken<List<DiscountItemEntity>>() {
                                }.getType());
                                if (content != null && content.size() > 0) {
                                    cityGuide.content = content;
                                    datas.add(cityGuide);
                                }
                                break;
                            default:
                                content = (List<PrivilegeCommodityEntity>) getType(context, tabObj, "dataList", new TypeToken<List<PrivilegeCommodityEntity>>() {
                                }.getType());
                                if (content != null && content.size() > 0) {
                                    cityGuide.content = content;
                                    datas.add(cityGuide);
                                }
                                break;
                            }
                        }
                    }
                }
            }
        }

    /**
     * Handles only dataType 2, 5 and 10; sections of any other type are built and then discarded
     * without being added.
     */
    private void parseSectionList(JsonDeserializationContext context, JsonObject obj, List<CityGuide> datas, List<String> adIds) {
        //解析sectionlist
        if (isNotNull(obj, "sectionList")) {
            JsonElement sectionList = obj.get("sectionList");
            if (sectionList.isJsonArray()) {
                JsonArray list = obj.getAsJsonArray("sectionList");
                for (JsonElement section : list) {
                    if (section.isJsonObject()) {
                        JsonObject sectionData = section.getAsJsonObject();

                        // dataType chooses the content type in the switch below and is also stored
                        // on the block.
                        int type = getInt(sectionData, "dataType");

                        CityGuide cityGuide = new CityGuide();
                        cityGuide.dataType = type;
                        cityGuide.moreLink = getString(sectionData, "moreLink");
                        cityGuide.publicityWord = getString(sectionData, "publicityWord");
                        cityGuide.title = getString(sectionData, "title");

                        switch (type) {
                            case 2:
                                //解析content
                                if (isNotNull(sectionData, "content")) {
                                    JsonElement content = sectionData.get("content");
                                    if (content.isJsonArray()) {
                                        // content is converted through the context as a List of
                                        // DiscoveryConfig and then cast to ArrayList.
                                        Object data = getType(context, sectionData.getAsJsonArray("content"), new TypeToken<List<DiscoveryConfig>>() {
                                        }.getType());
                                        if (data != null) {
                                            ArrayList<DiscoveryConfig> configs = (ArrayList<DiscoveryConfig>) data;
                                            if (configs != null && configs.size() > 0) {
                                                boolean needCut = false;
                                                // At most 16 configs are kept: 20 configs become the
                                                // first 16, and 16 or fewer are kept as they are
                                                // (exactly 16 are copied into a new list of the same
                                                // items).
                                                if (configs.size() >= 16) {
                                                    needCut = true;
                                                }
                                                //超过16个截取出前16个
                                                if (needCut) {
                                                    ArrayList<DiscoveryConfig> temps = new ArrayList<>(20);
                                                    for (int i = 0; i < 16; i++) {
                                                        temps.add(configs.get(i));
                                                    }
                                                    configs = temps;
                                                }
                                                cityGuide.content = configs;
                                                datas.add(cityGuide);
                                            }

                                        }
                                    }
                                }
                                break;
                            case 5://周边地区
                                if (isNotNull(sectionData, "content")) {
                                    JsonElement content = sectionData.get("content");
                                    if (content.isJsonObject()) {
                                        NearbyDistrictEntity data = (NearbyDistrictEntity) getType(context, sectionData.getAsJsonObject("content"),
                                                new TypeToken<NearbyDistrictEntity>() {
                                                }.getType());
                                        // The id of each non-null advertise is collected into
                                        // adIds.
                                        if (data != null) {
                                            List<NearbyDistrictAdEntity> advertises = data.getAdvertises();
                                            if (advertises != null && advertises.size() > 0) {
                                                for (NearbyDistrictAdEntity advertise : advertises) {
                                                    if (advertise != null) {
                                                        adIds.add(advertise.id);
                                                    }
                                                }
                                            }
                                        }
                                        // The block is added whenever content is a JSON object,
                                        // even if conversion gives null; cases 2 and 10 add a
                                        // block only for a non-empty result.
                                        cityGuide.content = data;
                                        datas.add(cityGuide);
                                    }
                                }
                                break;

                            case 10:
                                if (isNotNull(sectionData, "content")) {
                                    JsonElement content = sectionData.get("content");
                                    if (content.isJsonObject()) {
                                        // getRawType is passed here, so the content is converted
                                        // to plain SkuArrayItem.
                                        Object data = getType(context, sectionData.getAsJsonObject("content"), new TypeToken<SkuArrayItem>() {
                                        }.getRawType());
                                        if (data != null) {
                                            SkuArrayItem skuArrayItem = (SkuArrayItem) data;
                                            if (skuArrayItem != null && skuArrayItem.itemData != null) {
                                                List<LifeMaster> itemDatas = skuArrayItem.itemData;
                                                int size = itemDatas.size();
                                                // Any item dataType from 2 to 5 is folded into 2, so
                                                // 4 becomes 2, while 1 and 6 stay as they are.
                                                for (int i = 0; i < size; i++) {
                                                    LifeMaster lifeData = itemDatas.get(i);
                                                    if (lifeData.dataType <= 5 && lifeData.dataType >= 2) {
                                                        lifeData.dataType = 2;
                                                    }
                                                }

                                                // An item list that is present but empty drops the
                                                // block.
                                                if (size > 0) {
                                                    cityGuide.content = skuArrayItem;
                                                    datas.add(cityGuide);
                                                }

                                            }
                                        }


                                    }
                                }
                                break;
                        }

                    }

                }
            }
        }
    }

    /**
     * Merges the reserveBanner and reserveList rows, sorts them by position, and inserts each
     * non-empty row into datas as its own block. The reserveFloat ad is set on the entity
     * separately.
     */
    private void parseRocket(JsonDeserializationContext context, JsonObject obj, ServicePrivilegeEntity entity, List<CityGuide> datas, List<String> adIds) {
        if (isNotNull(obj, "rocket")) {
            JsonElement rocket = obj.get("rocket");
            if (rocket.isJsonObject()) {
                JsonObject rocketObj = obj.getAsJsonObject("rocket");
                List<AdsRow> ads = new ArrayList<>();
                if (isNotNull(rocketObj, "reserveBanner")) {
                    JsonArray bannerArray = rocketObj.getAsJsonArray("reserveBanner");
                    if (bannerArray.size() > 0) {
                        Object data = getType(context, bannerArray, new TypeToken<List<AdsRow>>() {
                        }.getType());
                        if (data != null) {
                            List<AdsRow> reserve = (List<AdsRow>) data;
                            if (reserve != null && reserve.size() > 0) {
                                ads.addAll(reserve);
                            }
                        }
                    }
                }

                // Rows from both keys go into one list, so their positions share a single
                // ordering.
                if (isNotNull(rocketObj, "reserveList")) {
                    JsonArray listArray = rocketObj.getAsJsonArray("reserveList");
                    if (listArray.size() > 0) {
                        Object data = getType(context, listArray, new TypeToken<List<AdsRow>>() {
                        }.getType());
                        if (data != null) {
                            List<AdsRow> reserve = (List<AdsRow>) data;
                            if (reserve != null && reserve.size() > 0) {
                                ads.addAll(reserve);
                            }
                        }
                    }
                }

                if (ads.size() > 0) {
                    //按照position字段排序
                    Collections.sort(ads, new Comparator<AdsRow>() {
                        @Override
                        public int compare(AdsRow o1, AdsRow o2) {
                            // Sorts ascending by position; Collections.sort is stable, so rows
                            // with equal positions keep their merged order, banner rows before
                            // list rows.
                            return o1.position - o2.position;
                        }
                    });

                    // The loop walks the sorted list from its end and removes each row, so the
                    // highest position is inserted first. Each insert uses datas as it stands, so
                    // a lower position inserted later shifts the rows already placed. With
                    // sections [A, B, C] and rows at positions 1 and 3, position 3 goes to index
                    // 2, giving [A, B, X3, C], and then position 1 goes to index 0, giving [X1, A,
                    // B, X3, C].
                    for (int i = ads.size() - 1; i >= 0; i--) {
                        if (ads.size() <= i) {
                            continue;
                        }
                        AdsRow adsRow = ads.remove(i);
                        //数据为空跳过
                        if (adsRow == null || adsRow.content == null || adsRow.content.size() == 0) {
                            continue;
                        }

                        // position is 1-based, and an index equal to datas.size() appends. A
                        // position of 0 or below, or beyond size + 1, drops the row, and its ad
                        // ids are then not collected either.
                        int index = adsRow.position - 1;
                        if (index < 0 || index > datas.size()) {
                            continue;
                        } else {
                            CityGuide cityGuide = new CityGuide();
                            // adsName sets the block type: 100 for "reserveList", and 101 for any
                            // other name, including null.
                            cityGuide.dataType = TextUtils.equals(adsRow.adsName, "reserveList") ? 100 : 101;
                            cityGuide.content = adsRow;
                            datas.add(index, cityGuide);
                        }
                        ArrayList<Ad> content = adsRow.content;
                        if (content != null) {
                            for (Ad ad : content) {
                                // Only ads with actual set have their ids collected.
                                if (ad.actual) {
                                    adIds.add(ad.id);
                                }
                            }
                        }

                    }
                }

                // reserveFloat is read after the rows and independently of them. A converted float
                // ad is set on the entity, and its id is collected only when it is non-empty and
                // actual is set.
                Object data = getType(context, rocketObj, "reserveFloat", new TypeToken<Ad>() {
                }.getType());
                if (data != null) {
                    Ad bottomAd = (Ad) data;
                    if (bottomAd != null) {
                        entity.setFloatAd(bottomAd);
                        if (!TextUtils.isEmpty(bottomAd.id)&&bottomAd.actual) {
                            adIds.add(bottomAd.id);
                        }
                    }
                }

            }
        }
    }
}
