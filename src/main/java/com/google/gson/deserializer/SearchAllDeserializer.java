/*
 * Flattens a search response into display rows. Each group in "searchData" and "recommendData"
 * becomes a run of BaseLists items tagged with topType values, and the runs are joined in group
 * order. A group's contentType picks how its "content" is read: as a list of RecommendUser wrapped
 * in one UserList, as products with one SearchSku row each, or as a list of Content items. Search
 * groups are framed by a Section header and, when flagged, a SearchMoreTip footer; recommendation
 * groups get no header. The two arrays are processed separately and stored in their own fields on
 * the SearchAll.
 */
package com.google.gson.deserializer;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.meldadex.code.entity.BaseLists;
import com.meldadex.code.entity.SearchAll;
import com.meldadex.code.entity.SearchMoreTip;
import com.meldadex.code.entity.SearchSku;
import com.meldadex.code.entity.SearchSkuEvent;
import com.meldadex.code.entity.SearchSkuMeal;
import com.meldadex.code.entity.Section;
import com.meldadex.code.entity.UserList;
import com.meldadex.code.entity.live.Content;
import com.meldadex.code.entity.live.RecommendUser;
import com.meldadex.code.util.JsonFieldReader;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 搜索res数据解析生成list
 */
public class SearchAllDeserializer implements JsonDeserializer<SearchAll> {

    @Override
    public SearchAll deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        SearchAll searchAll = new SearchAll();
        JsonObject rows = json.getAsJsonObject();

        // A missing or JSON null key leaves the matching field on SearchAll null, not an empty
        // list.
        JsonElement searchEle = rows.get("searchData");
        if (searchEle != null && !searchEle.isJsonNull()) {
            JsonArray searchData = rows.getAsJsonArray("searchData");
            searchAll.searchData = handleData(searchData, context, false);
        }
        JsonElement recommendEle = rows.get("recommendData");
        if (recommendEle != null && !recommendEle.isJsonNull()) {
            JsonArray recommendData = rows.getAsJsonArray("recommendData");
            searchAll.recommendData = handleData(recommendData, context, true);
        }
        return searchAll;
    }

    /**
     * 数据加入list
     *
     * @param array       大的JsonArray searchData或者recommendData
     * @param context     gson
     * @param isRecommend 是否推荐数据
     * @return ArrayList
     */
    private ArrayList<BaseLists> handleData(JsonArray array, JsonDeserializationContext context, boolean isRecommend) {
        // Returns null only for a null array; an array whose groups all yield nothing gives an
        // empty list.
        if (array == null) {
            return null;
        }
        ArrayList<BaseLists> lists = new ArrayList<>();

        for (int i = 0; i < array.size(); i++) {
            JsonObject itemObject = array.get(i).getAsJsonObject();
            // Group fields are read through JsonFieldReader; title goes to the section header,
            // while bottomDesc and desc go to the footer.
            int contentType = JsonFieldReader.getInt(itemObject, "contentType");
            //是否加载更多
            int isMoreResult = JsonFieldReader.getInt(itemObject, "isMoreResult");
            //title
            String title = JsonFieldReader.getString(itemObject, "title");
            String desc = JsonFieldReader.getString(itemObject, "desc");
            //加载更多
            String bottomDesc = JsonFieldReader.getString(itemObject, "bottomDesc");

            // Rows for one group are gathered in tempList so the header can be placed in front
            // once the items are known, and so a group with no items adds nothing at all.
            ArrayList<BaseLists> tempList = new ArrayList<>();

            Section section = null;
            //非推荐
            if (!isRecommend) {
                //多个分类在一起的时候，模块头
                section = new Section();
                section.topType = 5;
                section.tip = title;
            }
            // The footer is built for every group but is added only when isMoreResult is 1, and in
            // cases 2 and 3 only for non-recommend data.
            SearchMoreTip moreTip = new SearchMoreTip();
            moreTip.tip = bottomDesc;
            moreTip.desc = desc;
            moreTip.productType = contentType;
            moreTip.topType = 6;

            // Any contentType other than 1, 2 or 3 matches no case, so tempList stays empty and
            // the group adds no rows, not even a header.
            switch (contentType) {
                case 1:  //达人
                    UserList userList = new UserList();
                    userList.userList = JsonFieldReader.getObject(context, itemObject, "content", new TypeToken<List<RecommendUser>>() {
                    }.getType());
                    userList.topType = 0;
                    // Here the footer is added for recommend data as well, because the
                    // isMoreResult check sits outside the isRecommend test; a recommend group
                    // yields [userList] or [userList, moreTip].
                    if (userList.userList != null && userList.userList.size() != 0) {
                        if (!isRecommend) {
                            tempList.add(0, section);
                        }
                        tempList.add(userList);
                        if (isMoreResult == 1) {
                            tempList.add(tempList.size(), moreTip);
                        }
                    }
                    break;
                case 2: //商品
                    // A missing, null or empty "content" adds nothing for this group, like the
                    // other cases.
                    JsonElement productsEle = itemObject.get("content");
                    JsonArray products = productsEle == null || productsEle.isJsonNull() ? null : itemObject.getAsJsonArray("content");
                    if (products == null || products.size() == 0) {
                        break;
                    }
                    // Example: a search group with three products and isMoreResult 1 yields
                    // [section, sku, sku, sku with isHasLine, moreTip]; only the last product row
                    // carries isHasLine.
                    for (int j = 0; j < products.size(); j++) {
                        SearchSku searchSku = new SearchSku();
                        JsonObject productObject = products.get(j).getAsJsonObject();
                        int productType = JsonFieldReader.getInt(productObject, "productType");
                        String id = JsonFieldReader.getString(productObject, "id");
                        BaseLists productInfo = null;
                        // productType 3 reads productInfo as SearchSkuMeal with topType 1, and
                        // types 1 and 2 read it as SearchSkuEvent with topType 2; any other type
                        // leaves productInfo null and topType unset.
                        switch (productType) {
                            case 3:
                                searchSku.topType = 1;
                                productInfo = JsonFieldReader.getObject(context, productObject, "productInfo", new TypeToken<SearchSkuMeal>() {
                                }.getType());
                                break;
                            case 1:
                            case 2:
                                searchSku.topType = 2;
                                productInfo = JsonFieldReader.getObject(context, productObject, "productInfo", new TypeToken<SearchSkuEvent>() {
                                }.getType());
                                break;
                        }
                        searchSku.productInfo = productInfo;
                        searchSku.id = id;
                        searchSku.productType = productType;
                        if (j == products.size() - 1) {
                            searchSku.isHasLine = true;
                        }
                        tempList.add(searchSku);
                    }
                    //多个分类的时候加入模块头,以及加载更多
                    if (!isRecommend) {
                        tempList.add(0, section);
                        if (isMoreResult == 1) {
                            tempList.add(tempList.size(), moreTip);
                        }
                    }
                    break;
                case 3:
                    List<Content> contents = JsonFieldReader.getObject(context, itemObject, "content", new TypeToken<List<Content>>() {
                    }.getType());
                    if (contents != null && contents.size() != 0) {
                        for (int k = 0; k < contents.size(); k++) {
                            Content content = contents.get(k);
                            // dataType 4, 10 and 2 map to topType 4, and dataType 1 maps to
                            // topType 3; other dataTypes keep whatever topType the converted
                            // Content already had.
                            switch (content.dataType) {

                                case 4:
                                case 10:
                                    content.topType = 4;
                                    break;

                                case 1:
                                    content.topType = 3;
                                    break;

                                case 2:
                                    content.topType = 4;
                                    break;
                            }
                            if (k == contents.size() - 1) {
                                content.isHasLine = true;
                            }
                            tempList.add(content);
                        }
                        if (!isRecommend) {
                            tempList.add(0, section);
                            if (isMoreResult == 1) {
                                tempList.add(tempList.size(), moreTip);
                            }
                        }
                    }
                    break;
            }
            // Group runs are appended in input order, so the returned list reads group by group.
            lists.addAll(tempList);
        }
        return lists;
    }
}
