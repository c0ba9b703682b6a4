/*
 * Turns server JSON into view models: feed and section arrays become TypeBean lists whose numeric
 * type picks the Gson target class, and the city response becomes domestic and overseas tab
 * wrappers plus a city map keyed by id. Each array entry is handled on its own, so an unknown
 * type, empty data or a parse failure drops only that entry. parseCityData calls parseTabWrapper
 * per tab, which calls parseEquityTabs and applyTabs per city; the current city is decoded first
 * so those calls can update it in place.
 */
package com.meldadex.code.util;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.base.databases.DBOperation;
import com.google.gson.reflect.TypeToken;
import com.meldadex.code.entity.CityBean;
import com.meldadex.code.entity.CityEquityTabs;
import com.meldadex.code.entity.ContactImport;
import com.meldadex.code.entity.OperateCard;
import com.meldadex.code.entity.Raiders;
import com.meldadex.code.entity.TypeBean;
import com.meldadex.code.entity.live.CatalogItem;
import com.meldadex.code.entity.live.DiscoveryConfig;
import com.meldadex.code.entity.live.FeedsAd;
import com.meldadex.code.entity.live.FeedsImage;
import com.meldadex.code.entity.live.FeedsNearby;
import com.meldadex.code.entity.live.FeedsRecommendUser;
import com.meldadex.code.entity.live.FigTxt;
import com.meldadex.code.entity.live.InterestActivityBean;
import com.meldadex.code.entity.live.InterestRecommendRead;
import com.meldadex.code.entity.live.InterestRecommendReads;
import com.meldadex.code.entity.live.Live;
import com.meldadex.code.entity.live.Lived;
import com.meldadex.code.entity.live.Talent;
import com.meldadex.code.entity.live.Talents;
import com.meldadex.code.entity.wrapper.CityGroupModel;
import com.meldadex.code.entity.wrapper.CityParseWrapper;
import com.meldadex.code.entity.wrapper.CityTabWrapper;
import com.meldadex.code.util.image.CityManager;
import com.meldadex.code.util.image.GsonHelper;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ResponseParser {

    /**
     * Builds feed cards for a column itemWidth pixels wide; entries with any type outside the
     * handled codes are dropped, and a null or empty array yields a new empty list.
     */
    public static List<TypeBean> parseFeeds(int itemWidth, JSONArray dataArray) {
        if (dataArray == null || dataArray.length() == 0) return new ArrayList<>();
        int arrLen = dataArray.length();
        // Sized at twice the entry count, though each entry adds at most one bean.
        List<TypeBean> list = new ArrayList<>(arrLen * 2);
        for (int i = 0; i < arrLen; i++) {
            JSONObject object;
            try {
                object = dataArray.getJSONObject(i);
                int type = object.optInt("type");
                // optString gives the nested value's JSON text whether data is a string or an
                // object, and "" when the key is missing, which the next check skips.
                String data = object.optString("data");
                if (StringUtils.isEmpty(data)) continue;

                String schemaUrl = object.optString("schemeUrl");
                if (type == 91 || type == 94 || type == 99) {
                    FeedsImage image = GsonHelper.getInstance().gson.fromJson(data, FeedsImage.class);
                    // Height comes from StringUtils.getItemHeight using the width and the cover
                    // URL; analytic stores the type code as text, e.g. "91".
                    image.itemHeight = StringUtils.getItemHeight(itemWidth, image.coverPicUrl);
                    image.itemWidth = itemWidth;
                    image.schemeUrl = schemaUrl;
                    image.analytic = type + "";
                    list.add(new TypeBean(image, type));
                } else if (type == 97 || type == 96) {
                    FeedsNearby feedsNearby = GsonHelper.getInstance().gson.fromJson(data, FeedsNearby.class);
                    feedsNearby.title = object.optString("title");
                    feedsNearby.schemeUrl = schemaUrl;
                    list.add(new TypeBean(feedsNearby, type));
                } else if (type == 98) {
                    FeedsAd feedsAd = GsonHelper.getInstance().gson.fromJson(data, FeedsAd.class);
                    // Ads whose id DBOperation reports as disliked are skipped before any sizing.
                    if (DBOperation.getInstance().hasDislikedAd(feedsAd.id)) continue;
                    feedsAd.analytic = type + "";
                    feedsAd.itemWidth = itemWidth;
                    feedsAd.itemHeight = StringUtils.getItemHeight(itemWidth, feedsAd.picUrl);
                    list.add(new TypeBean(feedsAd, type));
                } else if (type == 95) {
                    FeedsRecommendUser feedsRecommendUser = GsonHelper.getInstance().gson.fromJson(data, FeedsRecommendUser.class);
                    feedsRecommendUser.schemeUrl = schemaUrl;
                    list.add(new TypeBean(feedsRecommendUser, type));
                }

                // A separate if rather than another else branch; since 100 matches none of the
                // codes above, an entry still yields at most one bean.
                if (type == 100) {
                    OperateCard operateCard = GsonHelper.getInstance().gson.fromJson(data, OperateCard.class);
                    operateCard.analytic = type + "";
                    operateCard.itemWidth = itemWidth;
                    operateCard.itemHeight = StringUtils.getItemHeight(itemWidth, operateCard.picUrl);
                    list.add(new TypeBean(operateCard, type));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    /**
     * Maps section entries to beans with the same per-entry skipping as parseFeeds but without
     * sizing; types outside the handled set are dropped.
     */
    public static List<TypeBean> parseTypeBeans(JSONArray dataArray) {
        if (dataArray == null || dataArray.length() == 0) return new ArrayList<>();
        int arrLen = dataArray.length();
        List<TypeBean> list = new ArrayList<>(arrLen * 2);
        for (int i = 0; i < arrLen; i++) {
            JSONObject object;
            try {
                object = dataArray.getJSONObject(i);
                int type = object.optInt("type");
                String data = object.optString("data");
                if (StringUtils.isEmpty(data)) continue;

                String schemaUrl = object.optString("schemeUrl");
                if (type == 1 || type == 21) { //照片分区
                    list.add(new TypeBean(GsonHelper.getInstance().gson.fromJson(data, FigTxt.class), type));
                } else if (type == 2) {
                    list.add(new TypeBean(GsonHelper.getInstance().gson.fromJson(data, Lived.class), type));
                } else if (type == 3) {
                    list.add(new TypeBean(GsonHelper.getInstance().gson.fromJson(data, Live.class), type));
                } else if (type == 4) {
                    list.add(new TypeBean(GsonHelper.getInstance().gson.fromJson(data, Raiders.class), type));
                } else if (type == 5) {
                    list.add(new TypeBean(GsonHelper.getInstance().gson.fromJson(data, CatalogItem.class), type));
                } else if (type == 6) {
                    list.add(new TypeBean(GsonHelper.getInstance().gson.fromJson(data, InterestActivityBean.class), type));
                } else if (type == 51 || type == 53) { //达人推荐
                    String title = object.optString("title");
                    // The anonymous TypeToken subclass keeps the generic argument at runtime, so
                    // Gson builds a List of Talent rather than a list of maps; data must be a JSON
                    // array here.
                    Type targetType = new TypeToken<List<Talent>>() {
                    }.getType();
                    List<Talent> talentList = GsonHelper.getInstance().gson.fromJson(data, targetType);
                    Talents talents = new Talents(title, talentList);
                    talents.schemeUrl = object.optString("schemeUrl");
                    list.add(new TypeBean(talents, type));
                } else if (type == 52) { //有趣阅读
                    String title = object.optString("title");
                    Type targetType = new TypeToken<List<InterestRecommendRead>>() {
                    }.getType();
                    List<InterestRecommendRead> readList = GsonHelper.getInstance().gson.fromJson(data, targetType);
                    InterestRecommendReads reads = new InterestRecommendReads(title, readList);
                    // Reading sections are added only with at least one item; talent sections are
                    // added even when their list is empty.
                    if (reads.data != null && reads.data.size() > 0) {
                        list.add(new TypeBean(reads, type));
                    }
                } else if (type == 58) { // 手机联系人
                    String title = object.optString("title");
                    ContactImport contactImport = GsonHelper.getInstance().gson.fromJson(data, ContactImport.class);
                    contactImport.title = title;
                    contactImport.schemeUrl = schemaUrl;
                    list.add(new TypeBean(contactImport, type));
                } else if (type == 54) {
                    list.add(new TypeBean(GsonHelper.getInstance().gson.fromJson(data, DiscoveryConfig.class), type));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    /**
     * Copies freshly parsed tabs onto the saved current city only when its id matches the city
     * being parsed; a null current city is ignored.
     */
    public static void applyTabs(CityBean cityBean, List<CityEquityTabs> tabs, int id) {
        if (cityBean != null && cityBean.id == id) {
            cityBean.setTabs(tabs);
        }
    }

    @NonNull
    public static List<CityEquityTabs> parseEquityTabs(@NonNull final JSONObject object) {
        List<CityEquityTabs> tabs = new ArrayList<>();
        JSONArray tabArray = object.optJSONArray("tabs");
        if (tabArray != null) {
            CityEquityTabs tabItem;
            JSONObject tabItemObj;
            int length = tabArray.length();
            for (int j = 0; j < length; j++) {
                tabItemObj = tabArray.optJSONObject(j);
                if (tabItemObj != null) {
                    tabItem = new CityEquityTabs(
                            tabItemObj.optString("name"),
                            tabItemObj.optInt("type"),
                            tabItemObj.optInt("ec"),
                            tabItemObj.optInt("tabIndex"),
                            tabItemObj.optString("link"),
                            tabItemObj.optString("picUrl")
                    );
                    tabs.add(tabItem);
                }
            }
        }
        return tabs;
    }

    /**
     * Fills the wrapper from one tab object: its name, then each group with its layout and name,
     * then each city. Every city is also put in tabCities under its id as text, so a later city
     * with the same id, in this tab or the next, replaces the earlier entry.
     */
    public static void parseTabWrapper(final JSONObject object,
                                       @NonNull final CityTabWrapper tabWrapper,
                                       final boolean isDomestic,
                                       @Nullable final CityBean currentBean,
                                       final HashMap<String, CityBean> tabCities) {
        if (object == null) return;
        tabWrapper.setDomesticTab(isDomestic);

        String tabName = object.optString("name");
        tabWrapper.setTabName(tabName);
        JSONArray groupArray = object.optJSONArray("list");
        if (groupArray != null && groupArray.length() > 0) {
            JSONObject groupItemObj;
            JSONObject cityItemObj;
            JSONArray childArray;
            String groupName;
            String layoutType;
            for (int i = 0; i < groupArray.length(); i++) {
                groupItemObj = groupArray.optJSONObject(i);
                if (groupItemObj != null) {
                    CityGroupModel groupModel = new CityGroupModel();
                    layoutType = groupItemObj.optString("layout");
                    groupModel.setLayout(layoutType);

                    groupName = groupItemObj.optString("name");
                    groupModel.setName(groupName);

                    childArray = groupItemObj.optJSONArray("list");
                    if (childArray != null) {
                        for (int j = 0; j < childArray.length(); j++) {
                            cityItemObj = childArray.optJSONObject(j);
                            if (cityItemObj != null) {
                                List<CityEquityTabs> tabs = parseEquityTabs(cityItemObj);
                                // optInt gives 0 for a missing id, so such cities all share the
                                // key "0" in tabCities.
                                int id = cityItemObj.optInt("id");
                                // Runs for every city, so if the current id appears more than once
                                // the current city ends up with the tabs of the last match.
                                applyTabs(currentBean, tabs, id);
                                CityBean cityItem = new CityBean(
                                        cityItemObj.optString("name"),
                                        id,
                                        cityItemObj.optInt("type"),
                                        groupName,
                                        tabs,
                                        cityItemObj.optString("cityAlias")
                                );
                                groupModel.add(cityItem);
                                tabCities.put(String.valueOf(id), cityItem);
                            }
                        }
                    }

                    // The layout string set above picks grid or item section; groups with no city
                    // list are added too, just empty.
                    if (groupModel.isGridLayout()) {
                        tabWrapper.addGridWrapper(groupModel);
                    } else {
                        tabWrapper.addItemWrapper(groupModel);
                    }
                }
            }
        }
    }

    /**
     * Returns null when data or its allCity array is missing; in the second case the VIP image has
     * already been passed to CityManager.
     */
    @Nullable
    public static CityParseWrapper parseCityData(JSONObject object) {
        JSONObject cityDataObj = object.optJSONObject("data");
        if (cityDataObj != null) {
            String lastSelectedCity = cityDataObj.optString("currentCity");
            JSONArray allCities = cityDataObj.optJSONArray("allCity");
            JSONObject extension = cityDataObj.optJSONObject("extension");
            if (null!=extension){
                JSONObject vipInfo = extension.optJSONObject("vipInfo");
                if (null!=vipInfo){
                   String vipBackImage= vipInfo.optString("vipBackImage");
                    // Side effect on the CityManager singleton, made before the city list is
                    // checked.
                    CityManager.getInstance().setMemberTabImage(vipBackImage);
                }
            }

            CityTabWrapper tabDomestic = new CityTabWrapper();
            CityTabWrapper tabOversea = new CityTabWrapper();
            HashMap<String, CityBean> tabCities = new HashMap<>();

            CityBean currentBean = null;
            if (!StringUtils.isEmpty(lastSelectedCity)) {
                // currentCity holds a JSON-encoded CityBean; it is decoded before the tabs so
                // applyTabs can refresh its tabs while the lists are parsed.
                currentBean = GsonHelper.getInstance().gson.fromJson(lastSelectedCity, CityBean.class);
            }

            if (allCities != null) {
                // Only the first two entries are read, index 0 as domestic and index 1 as
                // overseas; with fewer than two, both wrappers stay empty but a result is still
                // returned.
                if (allCities.length() >= 2) {
                    parseTabWrapper(allCities.optJSONObject(0), tabDomestic, true, currentBean, tabCities);
                    parseTabWrapper(allCities.optJSONObject(1), tabOversea, false, currentBean, tabCities);
                }

                return new CityParseWrapper(currentBean, tabDomestic, tabOversea, tabCities);
            }
        }
        return null;
    }

}
