/*
 * Builds a SearchBook from a search response in which "searchData" is one paged object and
 * "recommendData" is a flat array of products. The paged object's counters and pid are copied into
 * an AbstractList whose doc list is filled by parseContent. The same parseContent turns the
 * recommend array straight into a list. Each product becomes a SearchSku carrying id, productType
 * and a productInfo read as a meal or an event.
 */
package com.google.gson.deserializer;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.meldadex.code.entity.AbstractList;
import com.meldadex.code.entity.BaseLists;
import com.meldadex.code.entity.SearchBook;
import com.meldadex.code.entity.SearchSku;
import com.meldadex.code.entity.SearchSkuEvent;
import com.meldadex.code.entity.SearchSkuMeal;
import com.meldadex.code.util.JsonFieldReader;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * 搜索res数据解析生成list
 */
public class SearchBookDeserializer implements JsonDeserializer<SearchBook> {

    @Override
    public SearchBook deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        SearchBook searchBook = new SearchBook();
        JsonObject rows = json.getAsJsonObject();

        // A missing or JSON null key leaves that field of SearchBook null.
        JsonElement searchEle = rows.get("searchData");
        if (searchEle != null && !searchEle.isJsonNull()) {
            JsonObject searchData = rows.getAsJsonObject("searchData");
            searchBook.searchData = handleData(searchData, context);
        }
        JsonElement recommendEle = rows.get("recommendData");
        if (recommendEle != null && !recommendEle.isJsonNull()) {
            JsonArray recommendData = rows.getAsJsonArray("recommendData");
            searchBook.recommendData = parseContent(context, recommendData);
        }
        return searchBook;
    }

    /**
     * 数据加入list
     *
     * @param object   单个大的JsonObject
     * @param context gson
     * @return AbstractList
     */
    private AbstractList<SearchSku> handleData(JsonObject object, JsonDeserializationContext context) {
        // Returns null only for a null object; the caller already filters out missing and JSON
        // null values.
        if (object == null) {
            return null;
        }
        AbstractList<SearchSku> abstractList = new AbstractList<>();
        abstractList.isEnd = JsonFieldReader.getInt(object, "isEnd");
        abstractList.nextPage = JsonFieldReader.getInt(object, "nextPage");
        abstractList.page = JsonFieldReader.getInt(object, "page");
        abstractList.pageSize = JsonFieldReader.getInt(object, "pageSize");
        abstractList.pid = JsonFieldReader.getString(object, "pid");
        JsonArray docs = object.getAsJsonArray("doc");
        abstractList.doc = parseContent(context, docs);
        return abstractList;
    }

    /**
     * Used for both the paged doc array and the recommend array. Items keep input order, and one
     * SearchSku is added per element, even when its productType matches no case.
     */
    private ArrayList<SearchSku> parseContent(JsonDeserializationContext context, JsonArray docs) {
        ArrayList<SearchSku> list = new ArrayList<>();
        for (int i = 0; i < docs.size(); i++) {
            JsonObject productObject = docs.get(i).getAsJsonObject();
            SearchSku searchSku = new SearchSku();
            BaseLists productInfo = null;
            int productType = JsonFieldReader.getInt(productObject, "productType");
            String id = JsonFieldReader.getString(productObject, "id");
            // Type 3 reads productInfo as SearchSkuMeal, and types 1 and 2 read it as
            // SearchSkuEvent; any other type leaves productInfo null. Unlike the search-all
            // parsing, no topType or isHasLine is set here.
            switch (productType) {
                case 3:
                    productInfo = JsonFieldReader.getObject(context, productObject, "productInfo", new TypeToken<SearchSkuMeal>() {
                    }.getType());
                    break;
                case 1:
                case 2:
                    productInfo = JsonFieldReader.getObject(context, productObject, "productInfo", new TypeToken<SearchSkuEvent>() {
                    }.getType());
                    break;
            }
            searchSku.productType = productType;
            searchSku.id = id;
            searchSku.productInfo = productInfo;
            list.add(searchSku);
        }
        return list;

    }


}
