/*
 * Replacement server (stand-in): the hotel area: hotels by city, district, star level and price for the
 * stay's dates, filters, districts, the hotel channel, reserve init with prices per date, room orders (left unpaid,
 * also added to the shared "orders" table), order info and cancel, and the wish list. Seed: stubs/seed/hotel.json.
 */
package com.meldadex.stubserver;

import static com.meldadex.stubserver.SeedData.page;
import static com.meldadex.stubserver.SeedData.text;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;

final class HotelArea implements StubServer.Area {
    private static final String[][] PRICES = {{"0-800", "800元以下"}, {"800-1500", "800-1500元"}, {"1500-", "1500元以上"}};
    private SeedData data;
    private StubServer server;

    @Override
    public void register(StubServer s) {
        server = s;
        data = s.data();
        s.on("mobile/filter/getByCityId", req -> {
            String city = req.param("cityId", "2");
            JsonArray kinds = new JsonArray();
            JsonArray districts = new JsonArray();
            data.where("hotel_districts", r -> text(r, "cityId").equals(city))
                    .forEach(e -> districts.add(option(text(e.getAsJsonObject(), "name"), text(e.getAsJsonObject(), "id"))));
            kinds.add(kind("商圈", "1", "businessDistrictId", districts));
            JsonArray stars = new JsonArray();
            data.where("hotel_stars", r -> true).forEach(e -> stars.add(option(text(e.getAsJsonObject(), "name"), text(e.getAsJsonObject(), "value"))));
            kinds.add(kind("星级", "3", "starLevel", stars));
            JsonArray prices = new JsonArray();
            for (String[] p : PRICES) {
                prices.add(option(p[1], p[0]));
            }
            kinds.add(kind("价格", "5", "price", prices));
            return kinds;
        });
        s.on("mobile/hotel/queryHotelList", req -> {
            String city = req.param("cityId", "2");
            String name = req.param("hostName", "");
            String district = req.param("businessDistrictId", "");
            String star = req.param("starLevel", "");
            String price = req.param("price", "");
            LocalDate in = date(req.param("checkInTime"), LocalDate.now());
            JsonArray found = new JsonArray();
            JsonArray hot = new JsonArray();
            for (JsonElement e : data.where("hotels", h -> text(h, "cityId").equals(city))) {
                JsonObject h = e.getAsJsonObject();
                JsonObject room = cheapestRoom(h);
                int vip = room == null ? 0 : priceOn(room, in);
                JsonObject item = item(h, room, vip, req);
                if (h.get("isHot").getAsBoolean()) {
                    hot.add(item);
                }
                if ((name.isEmpty() || text(h, "hostName").contains(name)) && (district.isEmpty() || text(h, "districtId").equals(district))
                        && (star.isEmpty() || text(h, "starLevel").equals(star)) && (price.isEmpty() || DiningArea.inRange(vip, price))) {
                    found.add(item);
                }
            }
            JsonObject out = new JsonObject();
            out.addProperty("cityId", city);
            out.addProperty("hotelEquityFlag", 1);
            out.add("hotelPageList", page(req, found));
            out.add("hotList", req.intParam("page", 1) == 1 ? hot : new JsonArray());
            out.add("guessLikeList", found.size() == 0 ? hot : new JsonArray());
            return out;
        });
        s.on("api/hotel/baseHmBusinessDistrict", req -> {
            String city = req.param("cityId", "2");
            return DiningArea.list(data.where("hotel_districts", r -> text(r, "cityId").equals(city)), r -> {
                JsonObject d = new JsonObject();
                d.add("id", r.get("id"));
                d.add("name", r.get("name"));
                d.add("meldadexCityId", r.get("cityId"));
                return d;
            });
        });
        s.on("api/hotel/getHotelMemberChanShow", req -> {
            String city = req.param("cityId", "2");
            JsonObject c = data.find("cities", "id", city);
            JsonObject out = new JsonObject();
            out.addProperty("cityId", city);
            out.addProperty("cityName", c == null ? "" : text(c, "name"));
            out.addProperty("searchButtonName", "搜索酒店");
            out.addProperty("topTitle", "会员酒店");
            out.addProperty("bottomTitle", "精选推荐");
            JsonArray banners = DiningArea.list(data.where("hotels", h -> text(h, "cityId").equals(city)), h -> {
                JsonObject b = new JsonObject();
                b.add("id", h.get("id"));
                b.addProperty("objectPic", server.baseUrl() + "static/banner.png");
                b.addProperty("reScheme", "meldadex://host-room/" + text(h, "id"));
                return b;
            });
            out.add("topBannerList", banners);
            out.add("bottomBannerList", banners);
            out.add("starLevelList", DiningArea.list(data.where("hotel_stars", r -> true), r -> {
                JsonObject st = r.deepCopy();
                st.addProperty("isDefault", "5".equals(text(r, "value")) ? 1 : 0);
                return st;
            }));
            return out;
        });
        s.on("mobile/hotel/reserveInit", req -> {
            JsonObject room = room(req.require("roomInfoId"));
            LocalDate in = date(req.require("checkInTime"), null);
            LocalDate out = date(req.require("checkOutTime"), null);
            JsonObject book = new JsonObject();
            book.addProperty("roomInfoId", text(room, "id"));
            book.addProperty("cardId", req.param("cardId", ""));
            book.addProperty("maxReserveNumber", Math.max(0, room.get("stock").getAsInt() - booked(text(room, "id"), in, out)));
            book.addProperty("maxReserveDay", 30);
            book.addProperty("isVip", server.currentUser(req) == null ? 0 : 1);
            book.addProperty("payMode", 1);
            book.addProperty("payType", 1);
            book.addProperty("fillNameType", 0);
            book.addProperty("onlinePayLablel", "在线支付");
            book.add("priceList", prices(room, in, out));
            return book;
        });
        s.on("mobile/hotel/room/order", req -> {
            JsonObject room = room(req.require("roomInfoId"));
            JsonObject hotel = data.find("hotels", "id", text(room, "hotelId"));
            LocalDate in = date(req.require("bookBeginTime"), null);
            LocalDate out = date(req.require("bookEndTime"), null);
            int rooms = req.intParam("reserveNumber", 0);
            String name = req.require("contactName");
            String phone = req.require("contactPhone");
            if (rooms <= 0 || !out.isAfter(in)) {
                throw new StubServer.ApiError("-1", "请选择房间数和入住日期");
            }
            if (room.get("stock").getAsInt() - booked(text(room, "id"), in, out) < rooms) {
                throw new StubServer.ApiError("-1", "该房型已满房");
            }
            int total = 0;
            for (JsonElement p : prices(room, in, out)) {
                total += Integer.parseInt(text(p.getAsJsonObject(), "vipPrice"));
            }
            total *= rooms;
            long nights = ChronoUnit.DAYS.between(in, out);
            JsonObject o = new JsonObject();
            o.addProperty("kind", "hotel");
            o.addProperty("key", text(room, "id"));
            o.addProperty("userId", userId(req));
            o.addProperty("bizType", 6);
            o.addProperty("orderType", 6);
            o.addProperty("orderNumber", "H" + System.currentTimeMillis());
            o.addProperty("title", text(hotel, "hostName"));
            o.addProperty("viceTitle", text(room, "roomName"));
            o.addProperty("hostName", text(hotel, "hostName"));
            o.addProperty("hostAddress", text(hotel, "address"));
            o.addProperty("hostId", hotel.get("id").getAsInt());
            o.addProperty("roomInfoId", text(room, "id"));
            o.addProperty("roomName", text(room, "roomName"));
            o.addProperty("bookBeginTime", in.toString());
            o.addProperty("bookEndTime", out.toString());
            o.addProperty("dateTime", in + " 至 " + out);
            o.addProperty("reserveNumber", String.valueOf(rooms));
            o.addProperty("count", rooms);
            o.addProperty("contactName", name);
            o.addProperty("contactPhone", phone);
            o.addProperty("bookRemark", req.param("bookRemark", ""));
            o.addProperty("status", 0);
            o.addProperty("statusDesc", "待支付");
            o.addProperty("totalPay", String.valueOf(total));
            o.addProperty("payAmount", String.valueOf(total));
            o.addProperty("orderDaysDisp", nights + "晚");
            o.addProperty("roomNightDesc", rooms + "间" + nights + "晚");
            o.addProperty("picUrl", server.baseUrl() + "static/banner.png");
            data.insert("orders", o);
            String id = text(o, "id");
            o.addProperty("id", id);
            o.addProperty("subscribeId", id);
            o.addProperty("subscribeType", "6");
            o.addProperty("schemeUrl", "meldadex://hotel-order-detail?orderId=" + id);
            JsonObject finish = new JsonObject();
            for (String f : new String[]{"id", "orderNumber", "statusDesc", "picUrl", "hostName", "roomName", "roomInfoId", "bookBeginTime",
                    "bookEndTime", "bookRemark", "contactName", "contactPhone", "payAmount", "orderDaysDisp", "subscribeType", "schemeUrl",
                    "roomNightDesc"}) {
                finish.add(f, o.get(f));
            }
            finish.addProperty("status", 0);
            finish.addProperty("payMode", 1);
            finish.addProperty("payType", 1);
            finish.addProperty("priceChangeFlag", 0);
            finish.addProperty("roomPrice", String.valueOf(total));
            finish.addProperty("vipPrice", String.valueOf(total));
            finish.addProperty("prepaidAmount", String.valueOf(total));
            finish.addProperty("orderDays", String.valueOf(nights));
            finish.addProperty("remainPayTime", 30 * 60 * 1000L);
            return finish;
        });
        s.on("mobile/hotel/room/orderInfo", req -> {
            JsonObject o = hotelOrder(req.require("id"));
            JsonObject info = new JsonObject();
            for (String f : new String[]{"id", "orderNumber", "status", "statusDesc", "contactName", "contactPhone", "bookBeginTime",
                    "bookEndTime", "hostName", "roomInfoId", "roomName", "picUrl", "reserveNumber", "bookRemark"}) {
                info.add(f, o.get(f));
            }
            info.addProperty("hostId", String.valueOf(o.get("hostId").getAsInt()));
            info.addProperty("hostInfoId", String.valueOf(o.get("hostId").getAsInt()));
            info.addProperty("reason", text(o, "cancelReason"));
            JsonArray names = new JsonArray();
            names.add(text(o, "contactName"));
            info.add("contactNameList", names);
            JsonArray reasons = new JsonArray();
            reasons.add("行程有变");
            reasons.add("订错了");
            reasons.add("其他原因");
            info.add("cancelReasons", reasons);
            return info;
        });
        s.on("mobile/hotel/room/orderCancel", req -> {
            JsonObject o = hotelOrder(req.require("id"));
            if (o.get("status").getAsInt() == 3) {
                throw new StubServer.ApiError("-1", "订单已取消");
            }
            o.addProperty("status", 3);
            o.addProperty("statusDesc", "已取消");
            o.addProperty("cancelReason", req.param("cancelReason", ""));
            return null;
        });
        // H5 hotel page (Urls.hostRoom + id): the rooms with tonight's price, each linking to the booking route.
        s.on("mobile/h5/hostRoom/*", req -> {
            JsonObject h = data.find("hotels", "id", req.path.substring("mobile/h5/hostRoom/".length()));
            if (h == null) {
                throw new StubServer.ApiError("-1", "酒店不存在");
            }
            LocalDate in = date(req.param("checkInTime"), LocalDate.now());
            LocalDate out = date(req.param("checkOutTime"), in.plusDays(1));
            StringBuilder b = new StringBuilder("<p>").append(text(h, "address")).append("</p><p>").append(text(h, "highlight")).append("</p>");
            for (JsonElement e : data.where("hotel_rooms", r -> text(r, "hotelId").equals(text(h, "id")))) {
                JsonObject r = e.getAsJsonObject();
                JsonObject info = new JsonObject();
                info.addProperty("hostId", text(h, "id"));
                info.addProperty("roomId", text(r, "id"));
                info.addProperty("checkInTime", in.toString());
                info.addProperty("checkOutTime", out.toString());
                b.append("<p><a href=\"meldadex://hotel-reserve?data=").append(java.net.URLEncoder.encode(info.toString(),
                        java.nio.charset.StandardCharsets.UTF_8)).append("\">").append(text(r, "roomName")).append(" ¥")
                        .append(priceOn(r, in)).append("</a></p>");
            }
            // the page hands the hotel to the screen (its share, review button and saved state need it)
            JsonObject d = new JsonObject();
            d.addProperty("hostInfoId", text(h, "id"));
            d.addProperty("hostName", text(h, "hostName"));
            d.addProperty("address", text(h, "address"));
            d.addProperty("shareTitle", text(h, "hostName"));
            d.addProperty("shareDesc", text(h, "highlight"));
            d.addProperty("shareUrl", server.baseUrl() + req.path);
            d.addProperty("sharePic", server.baseUrl() + "static/banner.png");
            d.addProperty("publishUrl", DiningArea.publishUrl(text(h, "id"), text(h, "hostName")));
            d.add("buttonMap", new JsonObject());
            return DiningArea.html(text(h, "hostName"), b.toString() + DiningArea.handOver(d));
        });
        s.on("mobile/hotel/hotelBookInquiryList", req -> {
            String user = userId(req);
            return page(req, data.where("hotel_wishes", r -> text(r, "userId").equals(user)));
        });
    }

    private JsonObject item(JsonObject h, JsonObject room, int vip, StubServer.Request req) {
        JsonObject i = new JsonObject();
        i.addProperty("id", text(h, "id"));
        i.addProperty("hostName", text(h, "hostName"));
        i.addProperty("highlight", text(h, "highlight"));
        i.addProperty("tags", text(h, "tags"));
        i.addProperty("cityName", text(h, "cityName"));
        JsonObject d = data.find("hotel_districts", "id", text(h, "districtId"));
        i.addProperty("businessesDistrict", d == null ? "" : text(d, "name"));
        i.addProperty("zoneName", d == null ? "" : text(d, "name"));
        JsonObject st = data.find("hotel_stars", "value", text(h, "starLevel"));
        i.addProperty("category", st == null ? "" : text(st, "name"));
        i.addProperty("vipPrice", String.valueOf(vip));
        i.addProperty("origPrice", room == null ? "" : text(room, "origPrice"));
        i.addProperty("origPriceStr", room == null ? "" : "¥" + text(room, "origPrice"));
        i.addProperty("isHot", h.get("isHot").getAsBoolean());
        i.addProperty("picUrl", server.baseUrl() + "static/banner.png");
        i.addProperty("schemeUrl", "meldadex://host-room/" + text(h, "id") + "?checkInTime=" + req.param("checkInTime", "")
                + "&checkOutTime=" + req.param("checkOutTime", ""));
        return i;
    }

    private JsonObject cheapestRoom(JsonObject hotel) {
        JsonObject best = null;
        for (JsonElement e : data.where("hotel_rooms", r -> text(r, "hotelId").equals(text(hotel, "id")))) {
            if (best == null || e.getAsJsonObject().get("vipPrice").getAsInt() < best.get("vipPrice").getAsInt()) {
                best = e.getAsJsonObject();
            }
        }
        return best;
    }

    /** The member price of a night: the room's price, plus its weekend extra on Friday and Saturday nights. */
    private static int priceOn(JsonObject room, LocalDate night) {
        boolean weekend = night.getDayOfWeek() == DayOfWeek.FRIDAY || night.getDayOfWeek() == DayOfWeek.SATURDAY;
        return room.get("vipPrice").getAsInt() + (weekend ? room.get("weekendExtra").getAsInt() : 0);
    }

    private static JsonArray prices(JsonObject room, LocalDate in, LocalDate out) {
        JsonArray list = new JsonArray();
        for (LocalDate d = in; d.isBefore(out); d = d.plusDays(1)) {
            JsonObject p = new JsonObject();
            p.addProperty("roomInfoId", text(room, "id"));
            p.addProperty("priceDate", d.toString());
            p.addProperty("vipPrice", String.valueOf(priceOn(room, d)));
            p.addProperty("origPrice", String.valueOf(room.get("origPrice").getAsInt() + priceOn(room, d) - room.get("vipPrice").getAsInt()));
            p.addProperty("status", 1);
            list.add(p);
        }
        return list;
    }

    /** Rooms of that type held by live orders on any night between in and out. */
    private int booked(String roomId, LocalDate in, LocalDate out) {
        int n = 0;
        for (JsonElement e : data.where("orders", o -> "hotel".equals(text(o, "kind")) && text(o, "key").equals(roomId)
                && o.get("status").getAsInt() != 3 && text(o, "bookBeginTime").compareTo(out.toString()) < 0
                && text(o, "bookEndTime").compareTo(in.toString()) > 0)) {
            n += e.getAsJsonObject().get("count").getAsInt();
        }
        return n;
    }

    private JsonObject room(String id) throws StubServer.ApiError {
        JsonObject r = data.find("hotel_rooms", "id", id);
        if (r == null) {
            throw new StubServer.ApiError("-1", "房型不存在");
        }
        return r;
    }

    private JsonObject hotelOrder(String id) throws StubServer.ApiError {
        JsonObject o = data.find("orders", "id", id);
        if (o == null || !"hotel".equals(text(o, "kind"))) {
            throw new StubServer.ApiError("-1", "订单不存在");
        }
        return o;
    }

    /** A date as yyyy-M-d (CalendarActivity writes months and days without zeros), or the default. */
    private static LocalDate date(String value, LocalDate def) throws StubServer.ApiError {
        try {
            String[] p = value.trim().split("-");
            return LocalDate.of(Integer.parseInt(p[0]), Integer.parseInt(p[1]), Integer.parseInt(p[2]));
        } catch (RuntimeException e) {
            if (def == null) {
                throw new StubServer.ApiError("-1", "日期格式不正确");
            }
            return def;
        }
    }

    private String userId(StubServer.Request req) {
        JsonObject u = server.currentUser(req);
        return u != null ? text(u, "id") : req.param("appUserId", "");
    }

    private static JsonObject kind(String name, String value, String urlParam, JsonArray values) {
        JsonObject k = new JsonObject();
        k.addProperty("name", name);
        k.addProperty("value", value);
        k.addProperty("urlParam", urlParam);
        k.add("urlParamValues", values);
        return k;
    }

    private static JsonObject option(String name, String value) {
        JsonObject o = new JsonObject();
        o.addProperty("name", name);
        o.addProperty("value", value);
        return o;
    }
}
