/*
 * Fills a BookDetail from a JSON object by copying integer, string and boolean fields one at a
 * time through JsonFieldReader, then deserializes the nested values through the Gson context. The
 * subscribeCode list uses a TypeToken so its element type is kept at runtime. The product field is
 * polymorphic, and the type value read earlier decides its class, so type must be read before
 * product.
 */
package com.google.gson.deserializer;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.meldadex.code.entity.BookDetail;
import com.meldadex.code.entity.HuodongDetail;
import com.meldadex.code.entity.MealDetail;
import com.meldadex.code.entity.PartyInfo;
import com.meldadex.code.entity.SubscribeCode;
import com.meldadex.code.util.JsonFieldReader;

import java.lang.reflect.Type;
import java.util.List;

public class BookDetailDeserializer implements JsonDeserializer<BookDetail> {
    @Override
    public BookDetail deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        BookDetail bookingDetail = new BookDetail();
        JsonObject jsonObject = json.getAsJsonObject();

        // The integer fields are read first, and type among them is used further down to choose
        // the class for product.
        bookingDetail.id = JsonFieldReader.getInt(jsonObject, "id");
        bookingDetail.type = JsonFieldReader.getInt(jsonObject, "type");
        bookingDetail.subscribeId = JsonFieldReader.getInt(jsonObject, "subscribeId");
        bookingDetail.status = JsonFieldReader.getInt(jsonObject, "status");
        bookingDetail.count = JsonFieldReader.getInt(jsonObject, "count");
        bookingDetail.personNum = JsonFieldReader.getInt(jsonObject, "personNum");
        bookingDetail.canRefund = JsonFieldReader.getInt(jsonObject, "canRefund");
        bookingDetail.canInvitation = JsonFieldReader.getInt(jsonObject, "canInvitation");
        bookingDetail.canChangeTime = JsonFieldReader.getInt(jsonObject, "canChangeTime");
        bookingDetail.needReserveTime = JsonFieldReader.getInt(jsonObject, "needReserveTime");

        bookingDetail.orderNumber = JsonFieldReader.getString(jsonObject, "orderNumber");
        bookingDetail.dateTime = JsonFieldReader.getString(jsonObject, "dateTime");
        bookingDetail.statusDesc = JsonFieldReader.getString(jsonObject, "statusDesc");
        bookingDetail.picUrl = JsonFieldReader.getString(jsonObject, "picUrl");
        bookingDetail.title = JsonFieldReader.getString(jsonObject, "title");
        bookingDetail.totalPay = JsonFieldReader.getString(jsonObject, "totalPay");
        bookingDetail.price = JsonFieldReader.getString(jsonObject, "price");
        bookingDetail.priceStr = JsonFieldReader.getString(jsonObject, "priceStr");
        bookingDetail.hostName = JsonFieldReader.getString(jsonObject, "hostName");
        bookingDetail.address = JsonFieldReader.getString(jsonObject, "address");
        bookingDetail.contactName = JsonFieldReader.getString(jsonObject, "contactName");
        bookingDetail.contactPhone = JsonFieldReader.getString(jsonObject, "contactPhone");

        // The anonymous TypeToken subclass keeps List<SubscribeCode> at runtime. Passing
        // List.class instead would lose the element type, and Gson would then build generic maps
        // rather than SubscribeCode objects.
        Type type = new TypeToken<List<SubscribeCode>>() {
        }.getType();
        bookingDetail.subscribeCode = JsonFieldReader.getObject(context, jsonObject, "subscribeCode", type);
        bookingDetail.eventFieldName = JsonFieldReader.getString(jsonObject, "eventFieldName");
        bookingDetail.eventFieldPrice = JsonFieldReader.getString(jsonObject, "eventFieldPrice");
        bookingDetail.isFree = JsonFieldReader.getBoolean(jsonObject, "isFree");
        // partyInfo is a nested object and goes through the context like product and
        // subscribeCode, so registered adapters for PartyInfo are used.
        bookingDetail.partyInfo = JsonFieldReader.getObject(context, jsonObject, "partyInfo", PartyInfo.class);
        // When type is 2, product is parsed as MealDetail, and when it is 1, as HuodongDetail. Any
        // other type, for example 0, leaves product unassigned even if a "product" key is present.
        if (bookingDetail.type == 2) {
            bookingDetail.product = JsonFieldReader.getObject(context, jsonObject, "product", MealDetail.class);
        } else if (bookingDetail.type == 1) {
            bookingDetail.product = JsonFieldReader.getObject(context, jsonObject, "product", HuodongDetail.class);
        }
        bookingDetail.supportDiscount = JsonFieldReader.getInt(jsonObject, "supportDiscount");
        return bookingDetail;
    }
}
