/*
 * Replacement server (stand-in): the dining area: restaurant and event search with filters, hot keys and
 * associate words, filter trees, the booking tab and city-guide lists, reserve days and seat orders (cancelled in
 * OrderArea), meals, parties, event orders, restaurant card QR codes, invitation styles, check-ins (weeds) and their
 * ranking, promotions, and the POI search of the AMap stand-in. Seed: stubs/seed/dining.json (with a WeChat-bound
 * user); the booking tab also reads member.json's equities. Orders are also added to the shared "orders" table
 * (OrderEntity rows) that the order list shows.
 */
package com.meldadex.stubserver;

import static com.meldadex.stubserver.SeedData.page;
import static com.meldadex.stubserver.SeedData.text;
import static com.meldadex.stubserver.WebArea.enc;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.time.LocalDate;
import java.time.format.TextStyle;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.function.Predicate;

final class DiningArea implements StubServer.Area {
    private static final String[][] PRICES = {{"0-150", "150元以下"}, {"150-400", "150-400元"}, {"400-", "400元以上"}};
    private static final String[][] SORTS = {{"0", "智能排序"}, {"1", "人均最低"}, {"2", "距离最近"}, {"3", "人均最高"}};

    private SeedData data;
    private StubServer server;

    @Override
    public void register(StubServer s) {
        server = s;
        data = s.data();
        for (String v : new String[]{"mobile/search-v4.2", "mobile/search-v3.9"}) {
            s.on(v, this::search);
        }
        s.on("mobile/fullSearch-v4.2", req -> {
            JsonObject book = search(req);
            JsonArray groups = new JsonArray();
            JsonArray docs = book.getAsJsonObject("searchData").getAsJsonArray("doc");
            if (docs.size() > 0) {
                JsonObject group = new JsonObject();
                group.addProperty("contentType", 2);
                group.addProperty("title", "预订");
                group.addProperty("isMoreResult", book.getAsJsonObject("searchData").get("isEnd").getAsInt() == 1 ? 0 : 1);
                group.add("content", docs);
                groups.add(group);
            }
            JsonObject out = new JsonObject();
            out.add("searchData", groups);
            out.add("recommendData", new JsonArray());
            return out;
        });
        s.on("mobile/search/associate", req -> {
            String key = req.param("key", "");
            JsonArray out = new JsonArray();
            for (JsonObject r : matching(req, key)) {
                JsonObject k = new JsonObject();
                k.addProperty("key", text(r, "title"));
                k.addProperty("type", r.has("fields") ? 1 : 2);
                k.addProperty("keyType", 0);
                k.addProperty("aboutResult", "1");
                k.addProperty("schemeUrl", (r.has("fields") ? "meldadex://event/" : "meldadex://host/") + text(r, "id"));
                out.add(k);
            }
            return out;
        });
        s.on("mobile/search/hostKeys-v4.2", req -> {
            String type = req.param("type", "0");
            JsonObject out = new JsonObject();
            JsonArray words = new JsonArray();
            data.where("hot_keys", r -> text(r, "type").equals(type)).forEach(e -> words.add(e.getAsJsonObject().get("word")));
            out.addProperty("pid", "hot-" + type);
            out.add("words", words);
            return out;
        });
        s.on("mobile/filter/list-v3.9/*", req -> filters(req.tail("mobile/filter/list-v3.9/")));
        s.on("mobile/filter/list-v4.2/*", req -> filters(req.tail("mobile/filter/list-v4.2/")));
        s.on("mobile/cityguide/morelist", req -> {
            String city = req.param("cityId", "2");
            if ("5".equals(req.param("dataType"))) {
                return page(req, list(data.where("districts", r -> text(r, "cityId").equals(city)), r -> {
                    JsonObject d = r.deepCopy();
                    d.addProperty("schemeUrl", "meldadex://search?bizType=2&district=" + text(r, "id"));
                    return d;
                }));
            }
            if ("7".equals(req.param("dataType"))) {
                String ct = req.param("ct", "");
                JsonObject out = page(req, list(data.where("restaurants", r -> text(r, "cityId").equals(city)
                        && (ct.isEmpty() || text(r, "cuisineId").equals(ct))), this::product));
                JsonArray kinds = new JsonArray();
                kinds.add(kind("全部", "", null, null));
                for (JsonObject c : data.table("cuisines")) kinds.add(kind(text(c, "name"), text(c, "id"), null, null));
                JsonObject filter = new JsonObject();
                filter.add("filter", kinds);
                JsonArray extra = new JsonArray();
                extra.add(filter);
                out.add("extraData", extra);
                return out;
            }
            return page(req, list(restaurants(city), this::product));
        });
        s.on("api/cityguide/servicePrivilege", req -> StartArea.withBase(server, servicePrivilege(req.param("cityId", "2"))));
        s.on("mobile/topic/bookingTopicFeatures", req -> page(req, list(restaurants(req.param("cityId", "2")), this::product)));
        s.on("mobile/catalogData/list-v5.8-daily", req -> page(req, list(data.where("restaurants", r ->
                text(r, "cityId").equals(req.param("cityId", "2")) && (req.param("catalogId", "").isEmpty()
                        || text(r, "cuisineId").equals(req.param("catalogId")))), r -> meal(r, null))));
        // A catalogue page: the city's restaurants of the cuisine (itemType 7), then its events (itemType 1).
        s.on("mobile/catalogData/list-v4.0", req -> {
            String city = req.param("cityId", "2");
            String catalog = req.param("catalogId", "");
            double[] at = pos(req.param("pos"));
            boolean cuisine = data.find("cuisines", "id", catalog) != null;
            JsonObject page = page(req, list(data.where("restaurants", r -> text(r, "cityId").equals(city)
                    && (!cuisine || text(r, "cuisineId").equals(catalog))), r -> meal(r, at)));
            JsonArray doc = new JsonArray();
            JsonObject hosts = new JsonObject();
            hosts.addProperty("itemType", 7);
            hosts.add("itemData", page.get("doc"));
            doc.add(hosts);
            if (page.get("page").getAsInt() == 1 && !cuisine) {
                JsonObject events = new JsonObject();
                events.addProperty("itemType", 1);
                events.add("itemData", list(data.where("dining_events", r -> text(r, "cityId").equals(city)), r -> eventInfo(r, at)));
                doc.add(events);
            }
            page.add("doc", doc);
            return StartArea.withBase(server, page);
        });
        // An organizer's page: the restaurant and its events, ongoing (status 0) or ended (1).
        s.on("mobile/host/item-v4.7/*", req -> {
            JsonObject r = restaurant(req.tail("mobile/host/item-v4.7/"));
            boolean ended = req.intParam("status", 0) == 1;
            String now = java.time.LocalDateTime.now().toString().replace('T', ' ');
            JsonArray events = list(data.where("dining_events", e -> text(e, "hostName").equals(text(r, "title"))
                    && (text(e, "beginTime").compareTo(now) < 0) == ended), e -> eventInfo(e, null));
            JsonObject host = new JsonObject();
            host.addProperty("id", text(r, "id"));
            host.addProperty("title", text(r, "title"));
            host.addProperty("hostName", text(r, "title"));
            host.addProperty("picUrl", server.baseUrl() + "static/banner.png");
            host.addProperty("hostLogoUrl", server.baseUrl() + "static/pop.png");
            host.addProperty("goodsCount", String.valueOf(events.size()));
            host.addProperty("schemeUrl", "meldadex://host/" + text(r, "id"));
            JsonObject out = new JsonObject();
            out.add("hostInfo", host);
            out.add("dataList", page(req, events));
            return StartArea.withBase(server, out);
        });
        s.on("mobile/choice/newSukList", req -> page(req, near(req, false)));
        s.on("mobile/nearsearch", req -> page(req, near(req, true)));
        s.on("mobile/user/vipcenter/myHostCollect", req -> {
            String user = userId(req);
            return page(req, list(data.where("weeds", w -> text(w, "userId").equals(user)), w -> {
                JsonObject r = data.find("restaurants", "id", text(w, "hostId"));
                JsonObject m = new JsonObject();
                m.addProperty("hostId", r == null ? 0 : r.get("id").getAsInt());
                m.addProperty("hostName", r == null ? "" : text(r, "title"));
                m.addProperty("hostPicUrl", server.baseUrl() + "static/banner.png");
                m.addProperty("cuisineStyle", r == null ? "" : cuisine(r));
                m.addProperty("address", r == null ? "" : text(r, "address"));
                m.addProperty("schemeUrl", "meldadex://host/" + text(w, "hostId"));
                return m;
            }));
        });
        s.on("mobile/seatHost/reserveDays/*", req -> {
            JsonObject host = restaurant(req.tail("mobile/seatHost/reserveDays/"));
            return page(req, days(LocalDate.now(), 7, host.getAsJsonArray("times"), date ->
                    host.get("seats").getAsInt() - booked("seat", text(host, "id"), date)));
        });
        s.on("mobile/seatHost/order", this::seatOrder);
        s.on("mobile/seatHost/reserve/detail/*", req -> seatDetail(data.need("orders", req.tail("mobile/seatHost/reserve/detail/"))));
        // a meal's bookable days from a date, for booking and for re-dating an order
        for (String path : new String[]{"mobile/meal/reserve-v3.9/", "mobile/meal/reserve/"}) {
            s.on(path + "*", req -> {
                String[] parts = req.tail(path).split("/");
                JsonObject meal = data.find("meals", "id", parts[0]);
                if (meal == null) {
                    throw new StubServer.ApiError("-1", "套餐不存在");
                }
                LocalDate from = parts.length > 1 ? LocalDate.parse(parts[1]) : LocalDate.now();
                return page(req, days(from, req.intParam("count", 7), meal.getAsJsonArray("times"), date ->
                        meal.get("stock").getAsInt() - booked("meal", text(meal, "id"), date)));
            });
        }
        s.on("mobile/meal/order", req -> mealOrder(req, false));
        s.on("mobile/party/addParty", req -> mealOrder(req, true));
        s.on("mobile/party/detail", req -> {
            JsonObject o = data.need("orders", req.require("id"));
            // the share links (WeChat, Moments) carry the title and persons that the app's share texts take
            String share = "?url=" + enc(server.baseUrl() + "mobile/party/detail?id=" + text(o, "id")) + "&title=" + enc(text(o, "title"))
                    + "&num=" + o.get("reservePersons").getAsInt();
            return html(text(o, "title"), "<p>" + text(o, "dateTime") + " · " + o.get("reservePersons").getAsInt() + "人</p><p>"
                    + text(o, "hostName") + " " + text(o, "hostAddress") + "</p><p>" + text(o, "statusDesc") + "</p><p><a href=\"meldadex://meal-party-share-weixin"
                    + share + "\">微信好友</a> <a href=\"meldadex://meal-party-share-pengyouquan" + share + "\">朋友圈</a></p>");
        });
        s.on("mobile/event/order", this::eventOrder);
        // H5 detail pages (Urls.host / poi / event + id): what the page shows and links into the app's routes.
        for (String kind : new String[]{"host", "poi"}) {
            s.on("mobile/h5/" + kind + "/*", req -> {
                JsonObject r = restaurant(req.tail("mobile/h5/" + kind + "/"));
                StringBuilder b = new StringBuilder("<p>").append(district(r)).append(" · ").append(cuisine(r)).append(" · 人均¥")
                        .append(r.get("price").getAsInt()).append("</p><p>").append(text(r, "address")).append(" ").append(text(r, "tel"))
                        .append("</p><p>").append(text(r, "recommendDesc")).append("：").append(text(r, "specialty"))
                        .append("</p><p><a href=\"meldadex://reserve/").append(text(r, "id")).append("\">订座</a></p>")
                        // check-in: the app saves the user's visit, then calls the page back (callBackJs) to mark it
                        .append("<p id=\"checkin\"><a href=\"meldadex://checkin?callBackJs=onCheckin\">打卡</a></p>")
                        .append("<script>function onCheckin() { document.getElementById('checkin').innerHTML = '已打卡'; }</script>");
                for (JsonElement m : data.where("meals", x -> text(x, "hostId").equals(text(r, "id")))) {
                    b.append("<p><a href=\"meldadex://meal/").append(text(m.getAsJsonObject(), "id")).append("\">")
                            .append(text(m.getAsJsonObject(), "title")).append(" ¥").append(text(m.getAsJsonObject(), "price")).append("</a></p>");
                }
                b.append("<p><a href=\"meldadex://map?pos=").append(text(r, "latitude")).append(",").append(text(r, "longitude"))
                        .append("&title=").append(text(r, "title")).append("\">地图</a></p>");
                b.append(handOver(hostDetail(r)));
                return html(text(r, "title"), b.toString());
            });
        }
        // The restaurant card's mini-program code: a QR code of the scene (host id, and the sharing user when known).
        s.on("mobile/wechat/sappCode", req -> {
            String scene = req.require("scene") + (req.param("u") == null ? "" : "&u=" + req.param("u"));
            return StubServer.RawReply.qrCode(scene, 240);
        });
        // H5 promotion page (Urls.hostSale + saleId): the sale and its restaurant, handing the share data to the app shell.
        s.on("mobile/h5/hostSale/*", req -> {
            JsonObject p = data.find("host_sales", "saleId", req.tail("mobile/h5/hostSale/"));
            if (p == null) {
                throw new StubServer.ApiError("-1", "优惠不存在");
            }
            JsonObject r = restaurant(text(p, "hostId"));
            JsonObject d = new JsonObject();
            d.addProperty("hostId", text(p, "hostId"));
            d.addProperty("saleName", text(p, "saleName"));
            d.addProperty("shareDesc", text(r, "title") + " " + text(p, "saleDesc"));
            d.addProperty("shareUrl", server.baseUrl() + req.path);
            d.addProperty("sPicUrl", text(p, "salePic").replace("{base}", server.baseUrl()));
            return html(text(p, "saleName"), "<p>" + text(r, "title") + " · " + text(p, "typeDesc") + "</p><p>" + text(p, "saleDesc")
                    + "</p><p>" + text(p, "beginDate") + "至" + text(p, "endDate") + "</p>" + handOver(d));
        });
        s.on("mobile/h5/meal/*", req -> {
            JsonObject m = data.find("meals", "id", req.tail("mobile/h5/meal/"));
            if (m == null) {
                throw new StubServer.ApiError("-1", "套餐不存在");
            }
            JsonObject r = restaurant(text(m, "hostId"));
            int left = m.get("stock").getAsInt() - booked("meal", text(m, "id"), LocalDate.now().toString());
            // the page hands its detail to the app shell (broker link, use=data), as the app's detail screens expect
            JsonObject d = new JsonObject();
            for (String f : new String[]{"id", "title", "hostId", "price"}) {
                d.addProperty(f, text(m, f));
            }
            d.addProperty("hostName", text(r, "title"));
            d.addProperty("address", text(r, "address"));
            d.addProperty("priceStr", "¥" + text(m, "price"));
            d.addProperty("picUrl", server.baseUrl() + "static/banner.png");
            d.addProperty("flag", left > 0 ? 1 : 2);
            d.addProperty("supportParty", 1);
            d.addProperty("maxNum", left);
            d.addProperty("shareDesc", text(r, "title") + " " + text(m, "title"));
            d.addProperty("shareUrl", server.baseUrl() + req.path);
            return html(text(m, "title"), "<p>" + text(r, "title") + " " + text(r, "address") + "</p><p>¥" + text(m, "price")
                    + " 剩余" + left + "</p>" + handOver(d));
        });
        s.on("mobile/h5/event/*", req -> {
            JsonObject e = data.find("dining_events", "id", req.tail("mobile/h5/event/"));
            if (e == null) {
                throw new StubServer.ApiError("-1", "活动不存在");
            }
            StringBuilder b = new StringBuilder("<p>").append(text(e, "beginTime")).append(" ").append(text(e, "hostName"))
                    .append("</p><p>").append(text(e, "address")).append("</p>");
            JsonObject d = new JsonObject();
            JsonArray fields = new JsonArray();
            int maxLeft = 0;
            for (JsonElement f : e.getAsJsonArray("fields")) {
                JsonObject field = f.getAsJsonObject();
                int left = field.get("stock").getAsInt() - booked("event", text(field, "id"), null);
                b.append("<p>").append(text(field, "title")).append(" ").append(field.get("price").getAsInt() == 0 ? "免费" : "¥" + text(field, "price"))
                        .append(" 剩余").append(left).append("</p>");
                JsonObject fm = new JsonObject();
                fm.addProperty("id", text(field, "id"));
                fm.addProperty("eventId", text(e, "id"));
                fm.addProperty("fieldName", text(field, "title"));
                fm.addProperty("beginTime", text(e, "beginTime"));
                fm.addProperty("neededCredits", text(field, "price"));
                fm.addProperty("maxJoinNum", text(field, "stock"));
                fm.addProperty("totalJoinNum", String.valueOf(field.get("stock").getAsInt() - left));
                maxLeft = Math.max(maxLeft, left);
                fields.add(fm);
            }
            // the page hands its detail to the app shell (broker link, use=data), as the detail screen expects
            for (String f : new String[]{"id", "title", "price"}) {
                d.addProperty(f, text(e, f));
            }
            d.addProperty("isFree", e.get("price").getAsInt() == 0 ? 1 : 0);
            d.addProperty("flag", 1);
            d.addProperty("maxNum", maxLeft);
            d.add("reserveType", e.get("reserveType"));
            d.addProperty("shareDesc", text(e, "hostName") + " " + text(e, "title"));
            d.addProperty("shareUrl", server.baseUrl() + req.path);
            d.add("field", fields);
            b.append(handOver(d));
            return html(text(e, "title"), b.toString());
        });
        s.on("api/config/invitationStyles", req -> styles(false));
        s.on("api/config/invitationSpecialStyles", req -> styles(true));
        s.on("sns/user/saveUserWeed", req -> {
            String user = server.requireUserId(req);
            JsonObject host = restaurant(req.require("hostId"));
            JsonObject weed = data.find("weeds", "key", user + "/" + text(host, "id"));
            if (weed == null) {
                weed = new JsonObject();
                weed.addProperty("key", user + "/" + text(host, "id"));
                weed.addProperty("userId", user);
                weed.addProperty("hostId", text(host, "id"));
                weed.addProperty("weedTime", System.currentTimeMillis());
                data.insert("weeds", weed);
            }
            int count = data.where("weeds", w -> text(w, "userId").equals(user)).size();
            JsonObject out = new JsonObject();
            out.addProperty("title", "拔草成功");
            out.addProperty("content", "你已在" + text(host, "title") + "拔草\n累计拔草" + count + "家");
            out.addProperty("linkUrl", "meldadex://checkin-poi");
            out.addProperty("iconUrl", "{base}static/pop.png");
            out.addProperty("styleType", 1);
            out.addProperty("expiredTime", 3000);
            return StartArea.withBase(server, out);
        });
        s.on("sns/user/getWeedHostListByUserId", req -> {
            String user = req.param("userId", userId(req));
            JsonArray weeds = data.where("weeds", w -> text(w, "userId").equals(user));
            JsonArray records = list(weeds, w -> {
                JsonObject r = data.find("restaurants", "id", text(w, "hostId"));
                JsonObject rec = new JsonObject();
                rec.addProperty("id", text(w, "hostId"));
                rec.addProperty("hostName", r == null ? "" : text(r, "title"));
                rec.addProperty("hostPicUrl", server.baseUrl() + "static/banner.png");
                rec.addProperty("weedTime", w.get("weedTime").getAsLong());
                rec.addProperty("city", r == null ? "" : text(r, "cityName"));
                rec.addProperty("businessDistrict", r == null ? "" : district(r));
                rec.addProperty("cuisineStyle", r == null ? "" : cuisine(r));
                rec.addProperty("price", r == null ? "" : "¥" + r.get("price").getAsInt());
                rec.addProperty("hostSchemelUrl", "meldadex://host/" + text(w, "hostId"));
                rec.addProperty("latitudeGD", r == null ? "" : text(r, "latitude"));
                rec.addProperty("longitudeGD", r == null ? "" : text(r, "longitude"));
                return rec;
            });
            JsonObject out = new JsonObject();
            out.addProperty("myWeedNum", String.valueOf(weeds.size()));
            out.addProperty("myRank", String.valueOf(rank(user)));
            out.addProperty("shareTitle", "我的拔草足迹");
            out.addProperty("shareContent", "我已拔草" + weeds.size() + "家餐厅");
            out.addProperty("shareUrl", server.baseUrl() + "mobile/weed/share?userId=" + user);
            out.addProperty("shareImgUrl", server.baseUrl() + "static/banner.png");
            out.add("hostList", page(req, records));
            return out;
        });
        // the footprint's shared page (its share link and card QR code): the user's checked-in restaurants
        s.on("mobile/weed/share", req -> {
            StringBuilder b = new StringBuilder();
            for (JsonElement w : data.where("weeds", w -> text(w, "userId").equals(req.param("userId", "")))) {
                b.append("<p>").append(text(data.find("restaurants", "id", text(w.getAsJsonObject(), "hostId")), "title")).append("</p>");
            }
            return html("拔草足迹", b.toString());
        });
        s.on("sns/user/deleteWeedUser", req -> {
            String key = server.requireUserId(req) + "/" + req.require("hostId");
            List<JsonObject> rows = data.table("weeds");
            synchronized (rows) {
                rows.removeIf(w -> (text(w, "userId") + "/" + text(w, "hostId")).equals(key));
            }
            return null;
        });
        s.on("sns/user/getAllWeedRankList", req -> {
            List<JsonObject> ranks = ranking();
            String me = userId(req);
            JsonObject out = new JsonObject();
            JsonArray all = new JsonArray();
            ranks.forEach(all::add);
            out.add("weedRankList", page(req, all));
            for (JsonObject r : ranks) {
                if (text(r, "userId").equals(me)) {
                    out.add("myWeedRank", r);
                }
            }
            out.addProperty("backgroundPicUrl", server.baseUrl() + "static/banner.png");
            return out;
        });
        s.on("mobile/hostSale/list", req -> {
            String user = server.requireUserId(req);
            String today = LocalDate.now().toString();
            JsonArray usable = new JsonArray();
            JsonArray disable = new JsonArray();
            for (JsonElement e : data.where("host_sales", r -> text(r, "userId").equals(user))) {
                JsonObject p = e.getAsJsonObject().deepCopy();
                boolean expired = text(p, "endDate").compareTo(today) < 0;
                boolean used = p.get("used").getAsBoolean();
                p.addProperty("saleTime", text(p, "beginDate") + "至" + text(p, "endDate"));
                p.addProperty("statusDesc", used ? "已使用" : expired ? "已过期" : "");
                p.addProperty("isHighlight", LocalDate.parse(text(p, "endDate")).minusDays(7).toString().compareTo(today) < 0 ? 1 : 0);
                (used || expired ? disable : usable).add(p);
            }
            JsonObject out = new JsonObject();
            out.add("usableList", usable);
            out.add("disableList", disable);
            return StartArea.withBase(server, out);
        });
        s.on("api/amap/place/around", req -> {
            double[] at = pos(req.param("location"));
            int radius = req.intParam("radius", 50000);
            String key = req.param("keywords", "");
            JsonArray out = new JsonArray();
            for (JsonElement e : data.where("restaurants", r -> (text(r, "title") + text(r, "address")).contains(key)
                    && (at == null || distance(at, r) <= radius))) {
                JsonObject r = e.getAsJsonObject();
                JsonObject p = new JsonObject();
                p.addProperty("name", text(r, "title"));
                p.addProperty("address", text(r, "address"));
                p.add("latitude", r.get("latitude"));
                p.add("longitude", r.get("longitude"));
                p.addProperty("tel", text(r, "tel"));
                p.addProperty("distance", at == null ? 0 : (int) distance(at, r));
                p.addProperty("cityname", text(r, "cityName"));
                p.addProperty("adname", district(r));
                out.add(p);
            }
            int size = req.intParam("offset", 20);
            int from = req.intParam("page", 0) * size;
            JsonArray pageRows = new JsonArray();
            for (int i = from; i < Math.min(out.size(), from + size); i++) {
                pageRows.add(out.get(i));
            }
            return pageRows;
        });
    }

    /** A restaurant as the detail screen reads it (BusinessDetail), with its first member equity. */
    private JsonObject hostDetail(JsonObject r) {
        JsonObject d = new JsonObject();
        for (String[] f : new String[][]{{"hostId", "id"}, {"title", "title"}, {"hostName", "title"}, {"address", "address"},
                {"contactNumber", "tel"}, {"cityId", "cityId"}, {"cityName", "cityName"}, {"latitude", "latitude"},
                {"longitude", "longitude"}, {"shareDesc", "recommendDesc"}}) {
            d.addProperty(f[0], text(r, f[1]));
        }
        d.addProperty("avgPrice", "¥" + r.get("price").getAsInt());
        d.addProperty("canBook", 1);
        d.addProperty("categoryId", r.get("cuisineId").getAsInt());
        d.add("roomPersonsMin", r.get("roomPersonsMin"));
        d.add("tags", r.get("tags"));
        JsonArray highs = new JsonArray();
        highs.add(text(r, "specialty"));
        d.add("highs", highs);
        JsonArray pics = new JsonArray();
        pics.add(server.baseUrl() + "static/banner.png");
        d.add("headPics", pics);
        d.addProperty("picUrl", server.baseUrl() + "static/banner.png");
        d.addProperty("sharePicUrl", server.baseUrl() + "static/banner.png");
        d.addProperty("logoUrl", server.baseUrl() + "static/pop.png");
        d.addProperty("shareUrl", server.baseUrl() + "mobile/h5/host/" + text(r, "id"));
        // the review button and the check-in success dialog open the publish route on this restaurant
        d.addProperty("publishUrl", publishUrl(text(r, "id"), text(r, "title")));
        d.addProperty("countOfInterested", data.where("weeds", w -> text(w, "hostId").equals(text(r, "id"))).size());
        JsonArray vip = new JsonArray();
        for (JsonElement e : data.where("equities", e -> "1".equals(text(e, "ec")) && text(e, "objectId").equals(text(r, "id")))) {
            JsonObject v = new JsonObject();
            v.addProperty("title", text(e.getAsJsonObject(), "title"));
            v.addProperty("equitiesName", text(e.getAsJsonObject(), "equityName"));
            v.addProperty("highlightContent", text(e.getAsJsonObject(), "title") + "：" + text(e.getAsJsonObject(), "equityName"));
            v.addProperty("equitiesPic", text(e.getAsJsonObject(), "objectPic").replace("{base}", server.baseUrl()));
            vip.add(v);
        }
        d.addProperty("isHaveEquities", vip.size() > 0 ? 1 : 0);
        d.add("vipEquitiesText", vip);
        return d;
    }

    // ---- city guide ----

    /** The booking tab: quick entrances and the first district of the city with its restaurants, then a tab per member equity category. */
    private JsonObject servicePrivilege(String city) {
        JsonArray sections = new JsonArray();
        sections.add(section(2, "快捷入口", "", "", list(data.where("guide_entrances", r -> true), r -> {
            JsonObject e = r.deepCopy();
            e.addProperty("schemeUrl", text(r, "schemeUrl").replace("{city}", city));
            return e;
        })));
        for (JsonElement d : data.where("districts", r -> text(r, "cityId").equals(city))) {
            JsonArray hosts = list(data.where("restaurants", r -> text(r, "districtId").equals(text(d.getAsJsonObject(), "id"))), r -> {
                JsonObject c = privilege(data.find("equities", "objectId", text(r, "id")));
                c.addProperty("id", text(r, "id"));
                c.addProperty("hostName", text(r, "title"));
                c.addProperty("price", "人均¥" + r.get("price").getAsInt());
                c.addProperty("schemeUrl", "meldadex://host/" + text(r, "id"));
                return c;
            });
            if (hosts.size() > 0) {
                JsonObject district = d.getAsJsonObject().deepCopy();
                district.addProperty("schemeUrl", "meldadex://search?bizType=2&district=" + text(district, "id"));
                district.addProperty("totalRows", hosts.size());
                district.add("dataList", hosts);
                sections.add(section(5, "周边商圈", text(district, "description"), "meldadex://list/cityBusinessCircle", district));
                break;
            }
        }
        JsonArray tabs = new JsonArray();
        for (JsonElement c : data.where("equity_categories", r -> true)) {
            String ec = text(c.getAsJsonObject(), "ec");
            JsonArray items = list(data.where("equities", e -> text(e, "cityId").equals(city) && text(e, "ec").equals(ec)), this::privilege);
            if (items.size() > 0) {
                JsonObject tab = section(Integer.parseInt(ec), "会员" + text(c.getAsJsonObject(), "equitiesName") + "特权",
                        items.size() + "项会员专享", text(c.getAsJsonObject(), "reScheme"), null);
                tab.addProperty("equityCode", Integer.parseInt(ec));
                tab.add("dataList", items);
                tabs.add(tab);
            }
        }
        JsonObject out = new JsonObject();
        out.add("sectionList", sections);
        out.add("tabList", tabs);
        return out;
    }

    private static JsonObject section(int type, String title, String word, String more, JsonElement content) {
        JsonObject s = new JsonObject();
        s.addProperty("dataType", type);
        s.addProperty("title", title);
        s.addProperty("publicityWord", word);
        s.addProperty("moreLink", more);
        s.add("content", content);
        return s;
    }

    /** A member equity (member.json) as a privilege card, with its restaurant's price, cuisine and district. */
    private JsonObject privilege(JsonObject e) {
        JsonObject c = new JsonObject();
        if (e == null) {
            return c;
        }
        JsonObject r = "1".equals(text(e, "ec")) ? data.find("restaurants", "id", text(e, "objectId")) : null;
        c.addProperty("id", text(e, "id"));
        c.addProperty("equityType", e.get("ec").getAsInt());
        c.addProperty("objectName", text(e, "objectName"));
        c.addProperty("hostName", text(e, "objectName"));
        c.addProperty("equitiesName", text(e, "equityName"));
        c.addProperty("highlight", text(e, "title"));
        c.addProperty("tag", e.getAsJsonArray("strTags").size() > 0 ? e.getAsJsonArray("strTags").get(0).getAsString() : "");
        c.addProperty("picUrl", text(e, "objectPic"));
        c.addProperty("equitiesPic", text(e, "objectPic"));
        c.addProperty("schemeUrl", text(e, "reScheme"));
        c.addProperty("vipPrice", text(e, "vipStrPrice"));
        c.addProperty("origPrice", text(e, "saleStrPrice"));
        c.addProperty("origPriceStr", "¥" + text(e, "saleStrPrice"));
        c.addProperty("zoneName", text(e, "address"));
        c.addProperty("businessesDistrict", r == null ? text(e, "address") : district(r));
        c.addProperty("businessDistrict", r == null ? text(e, "address") : district(r));
        if (r != null) {
            c.addProperty("avgPrice", "¥" + r.get("price").getAsInt());
            c.addProperty("cuisineStyle", cuisine(r));
        }
        return c;
    }

    // ---- search ----

    private JsonObject search(StubServer.Request req) {
        String key = req.param("key", "").trim();
        List<JsonObject> found = matching(req, key);
        String sort = req.param("sort", "0");
        double[] at = pos(req.param("pos"));
        if ("1".equals(sort) || "3".equals(sort)) {
            Comparator<JsonObject> byPrice = Comparator.comparingInt(r -> r.get("price").getAsInt());
            found.sort("1".equals(sort) ? byPrice : byPrice.reversed());
        } else if ("2".equals(sort) && at != null) {
            found.sort(Comparator.comparingDouble(r -> distance(at, r)));
        }
        JsonArray docs = list(toArray(found), r -> sku(r, at));
        JsonObject out = new JsonObject();
        out.add("searchData", page(req, docs));
        if (docs.size() == 0) {
            out.add("recommendData", list(toArray(restaurants(req.param("cityId", "2"))), r -> sku(r, at)));
        }
        return StartArea.withBase(server, out).getAsJsonObject();
    }

    /** Restaurants (and, unless bizType is 2, events) of the city that match the key and the filter parameters. */
    private List<JsonObject> matching(StubServer.Request req, String key) {
        String city = req.param("cityId", "");
        String biz = req.param("bizType", "");
        String catalog = req.param("catalog", "0");
        String district = req.param("district", "");
        String price = req.param("price", "");
        Predicate<JsonObject> test = r -> (city.isEmpty() || text(r, "cityId").equals(city))
                && (key.isEmpty() || (text(r, "title") + text(r, "address") + text(r, "specialty") + text(r, "style")
                + (r.has("cuisineId") ? cuisine(r) + district(r) : "")).contains(key))
                && (district.isEmpty() || text(r, "districtId").equals(district))
                && (price.isEmpty() || inRange(r.get("price").getAsInt(), price));
        List<JsonObject> out = new ArrayList<>();
        if (!"1".equals(biz)) {
            data.where("restaurants", r -> test.test(r) && ("0".equals(catalog) || text(r, "cuisineId").equals(catalog)))
                    .forEach(e -> out.add(e.getAsJsonObject()));
        }
        if (!"2".equals(biz)) {
            data.where("dining_events", r -> test.test(r) && ("0".equals(catalog) || text(r, "style").equals(catalog)))
                    .forEach(e -> out.add(e.getAsJsonObject()));
        }
        return out;
    }

    /** The city's events (productType 1) and restaurants (2), newest events first or, when byDistance, nearest first. */
    private JsonArray near(StubServer.Request req, boolean byDistance) {
        String city = req.param("cityId", "2");
        String type = req.param("type", "");
        double[] at = pos(req.param("pos"));
        List<JsonObject> rows = new ArrayList<>();
        data.where("dining_events", r -> text(r, "cityId").equals(city) && type.isEmpty())
                .forEach(e -> rows.add(e.getAsJsonObject()));
        rows.sort(Comparator.comparing((JsonObject r) -> text(r, "beginTime")).reversed());
        data.where("restaurants", r -> text(r, "cityId").equals(city) && (type.isEmpty() || text(r, "cuisineId").equals(type)))
                .forEach(e -> rows.add(e.getAsJsonObject()));
        if (byDistance && at != null) {
            rows.sort(Comparator.comparingDouble(r -> distance(at, r)));
        }
        return list(rows, r -> {
            JsonObject sku = new JsonObject();
            sku.addProperty("productType", r.has("fields") ? 1 : 2);
            sku.add("productInfo", r.has("fields") ? eventInfo(r, at) : meal(r, at));
            return StartArea.withBase(server, sku).getAsJsonObject();
        });
    }

    private JsonObject sku(JsonObject r, double[] at) {
        JsonObject sku = new JsonObject();
        boolean event = r.has("fields");
        sku.addProperty("productType", event ? 1 : 3);
        sku.addProperty("id", text(r, "id"));
        sku.add("productInfo", event ? eventInfo(r, at) : meal(r, at));
        return sku;
    }

    private JsonObject meal(JsonObject r, double[] at) {
        JsonObject m = new JsonObject();
        m.addProperty("id", text(r, "id"));
        m.addProperty("title", text(r, "title"));
        m.addProperty("hostName", text(r, "title"));
        m.addProperty("address", text(r, "address"));
        m.addProperty("cuisineStyle", cuisine(r));
        m.addProperty("categoryId", text(r, "cuisineId"));
        m.addProperty("price", text(r, "price"));
        m.addProperty("priceStr", "¥" + r.get("price").getAsInt());
        m.addProperty("latitude", text(r, "latitude"));
        m.addProperty("longitude", text(r, "longitude"));
        m.addProperty("businessesDistrict", district(r));
        m.addProperty("cityId", text(r, "cityId"));
        m.addProperty("recommendDesc", text(r, "recommendDesc"));
        m.addProperty("specialty", text(r, "specialty"));
        m.add("tagArr", r.get("tags"));
        m.addProperty("picUrl", "{base}static/banner.png");
        m.addProperty("logoUrl", "{base}static/pop.png");
        m.addProperty("linkUrl", "meldadex://host/" + text(r, "id"));
        if (at != null) {
            m.addProperty("distance", String.format(Locale.ROOT, "%.1fkm", distance(at, r) / 1000));
        }
        return m;
    }

    private JsonObject eventInfo(JsonObject r, double[] at) {
        JsonObject e = new JsonObject();
        for (String f : new String[]{"id", "title", "hostName", "address", "style", "latitude", "longitude"}) {
            e.addProperty(f, text(r, f));
        }
        e.add("categorys", r.get("categorys"));
        e.addProperty("businessesDistrict", district(r));
        e.addProperty("picUrl", "{base}static/banner.png");
        e.addProperty("sPicUrl", "{base}static/banner.png");
        int price = r.get("price").getAsInt();
        e.addProperty("isFree", price == 0 ? 1 : 0);
        e.addProperty("priceStr", price == 0 ? "免费" : "¥" + price);
        e.addProperty("todayReserve", 1);
        e.addProperty("isOnlineTimeNew", 1);
        e.addProperty("dataType", "0");
        e.addProperty("linkUrl", "meldadex://event/" + text(r, "id"));
        if (at != null) {
            e.addProperty("distance", String.format(Locale.ROOT, "%.1fkm", distance(at, r) / 1000));
        }
        return e;
    }

    /** The filter tree of a city: bizType 2 (restaurants) and 1 (events), each with catalog, filter and sort. */
    private JsonObject filters(String city) {
        JsonArray bizTypes = new JsonArray();
        JsonArray cuisines = new JsonArray();
        cuisines.add(kind("全部", "0", null, null));
        data.where("cuisines", r -> true).forEach(e -> cuisines.add(kind(text(e.getAsJsonObject(), "name"), text(e.getAsJsonObject(), "id"), null, null)));
        bizTypes.add(biz("餐厅", "2", cuisines, city));
        JsonArray styles = new JsonArray();
        styles.add(kind("全部", "0", null, null));
        for (JsonElement e : data.where("dining_events", r -> text(r, "cityId").equals(city))) {
            String style = text(e.getAsJsonObject(), "style");
            if (!styles.toString().contains("\"" + style + "\"")) {
                styles.add(kind(style, style, null, null));
            }
        }
        bizTypes.add(biz("活动", "1", styles, city));
        return kind(null, null, "bizType", bizTypes);
    }

    private JsonObject biz(String name, String value, JsonArray catalogs, String city) {
        JsonArray districts = new JsonArray();
        data.where("districts", r -> text(r, "cityId").equals(city))
                .forEach(e -> districts.add(kind(text(e.getAsJsonObject(), "name"), text(e.getAsJsonObject(), "id"), null, null)));
        JsonArray prices = new JsonArray();
        for (String[] p : PRICES) {
            prices.add(kind(p[1], p[0], null, null));
        }
        JsonArray groups = new JsonArray();
        groups.add(kind("商圈", "district", "district", districts));
        groups.add(kind("人均", "price", "price", prices));
        JsonArray perCatalog = new JsonArray();
        for (JsonElement c : catalogs) {
            perCatalog.add(kind(text(c.getAsJsonObject(), "name"), text(c.getAsJsonObject(), "value"), "filter", groups));
        }
        JsonArray sorts = new JsonArray();
        for (String[] s : SORTS) {
            sorts.add(kind(s[1], s[0], null, null));
        }
        JsonArray kinds = new JsonArray();
        kinds.add(kind("分类", "999", "catalog", catalogs));
        kinds.add(kind("筛选", "3", "catalog", perCatalog));
        kinds.add(kind("排序", "4", "sort", sorts));
        return kind(name, value, "type", kinds);
    }

    private static JsonObject kind(String name, String value, String urlParam, JsonArray values) {
        JsonObject k = new JsonObject();
        k.addProperty("name", name);
        k.addProperty("value", value);
        if (urlParam != null) {
            k.addProperty("urlParam", urlParam);
            k.add("urlParamValues", values);
        }
        return k;
    }

    // ---- orders ----

    private Object seatOrder(StubServer.Request req) throws StubServer.ApiError {
        JsonObject host = restaurant(req.require("hostInfoId"));
        String date = req.require("reserveDate");
        String time = req.require("reserveTime");
        int persons = req.intParam("personNum", 0);
        String name = req.require("contactName");
        String phone = req.require("contactPhone");
        if (persons <= 0) {
            throw new StubServer.ApiError("-1", "请选择到店人数");
        }
        if (!phone.matches("1\\d{10}")) {
            throw new StubServer.ApiError("-1", "手机号码格式不正确");
        }
        if (host.get("seats").getAsInt() - booked("seat", text(host, "id"), date) < persons) {
            throw new StubServer.ApiError("-1", "该时段座位已订满");
        }
        boolean room = "1".equals(req.param("isRoom"));
        JsonObject o = newOrder(req, "seat", host, 5, 4, date + " " + time, persons, 0);
        o.addProperty("contactName", name);
        o.addProperty("contactPhone", phone);
        o.addProperty("contactSex", req.param("contactSex", "1"));
        o.addProperty("bookRemark", req.param("bookRemark", ""));
        o.addProperty("isRoom", room ? 1 : 0);
        o.addProperty("status", 1);
        o.addProperty("statusDesc", "预订成功");
        o.addProperty("schemeUrl", "meldadex://order/4/" + text(o, "id"));
        JsonObject out = new JsonObject();
        out.addProperty("isHostOnWork", 1);
        out.addProperty("seatBookingId", text(o, "id"));
        out.addProperty("contactName", name);
        out.addProperty("contactPhone", phone);
        out.addProperty("reservePersons", persons);
        out.addProperty("reserveTime", date + " " + time);
        out.addProperty("roomMsg", room ? "包房" : "大厅");
        out.addProperty("bookMsg", text(host, "title") + " " + persons + "人");
        return out;
    }

    private JsonObject seatDetail(JsonObject o) {
        JsonObject d = new JsonObject();
        for (String f : new String[]{"contactName", "contactPhone", "contactSex", "bookRemark", "hostName", "statusDesc", "dateTime"}) {
            d.addProperty(f, text(o, f));
        }
        d.addProperty("address", text(o, "hostAddress"));
        d.addProperty("hostPicUrl", server.baseUrl() + "static/banner.png");
        d.add("reservePersons", o.get("reservePersons"));
        d.add("status", o.get("status"));
        d.add("subscribeId", o.get("id"));
        d.addProperty("hostId", String.valueOf(o.get("hostId").getAsInt()));
        d.addProperty("orderType", "4");
        d.addProperty("orderInstruction", "请按预订时间到店，座位保留15分钟");
        JsonArray reasons = new JsonArray();
        reasons.add("行程有变");
        reasons.add("订错了");
        reasons.add("其他原因");
        d.add("cancelReasons", reasons);
        return d;
    }

    private Object mealOrder(StubServer.Request req, boolean party) throws StubServer.ApiError {
        JsonObject meal = data.find("meals", "id", req.require("mealId"));
        if (meal == null) {
            throw new StubServer.ApiError("-1", "套餐不存在");
        }
        int count = req.intParam("mealNum", 0);
        String phone = req.require("orderPhone");
        req.require("userName");
        String when = party ? req.require("partyTime") : req.require("orderDate") + " " + req.param("orderTime", "");
        if (count <= 0) {
            throw new StubServer.ApiError("-1", "请选择份数");
        }
        if (meal.get("stock").getAsInt() - booked("meal", text(meal, "id"), when.substring(0, 10)) < count) {
            throw new StubServer.ApiError("-1", "所选日期已售罄");
        }
        JsonObject host = restaurant(text(meal, "hostId"));
        int price = meal.get("price").getAsInt();
        JsonObject o = newOrder(req, "meal", host, party ? 3 : 2, party ? 3 : 2, when, party ? req.intParam("partyPersonNum", 0) : count,
                price * count);
        o.addProperty("title", text(meal, "title"));
        o.addProperty("key", text(meal, "id"));
        o.addProperty("count", count);
        o.addProperty("mealId", text(meal, "id"));
        o.addProperty("contactPhone", phone);
        o.addProperty("isParty", party ? 1 : 0);
        o.addProperty("status", 0);
        o.addProperty("statusDesc", "待支付");
        String target = server.baseUrl() + "mobile/party/detail?id=" + text(o, "id");
        o.addProperty("targetUrl", target);
        JsonObject out = new JsonObject();
        out.addProperty("id", text(o, "id"));
        out.addProperty("subscribeId", text(o, "id"));
        out.addProperty("title", text(meal, "title"));
        out.addProperty("price", String.valueOf(price));
        out.addProperty("dateTime", when);
        out.addProperty("count", String.valueOf(count));
        out.addProperty("totalPay", String.valueOf(price * count));
        out.addProperty("orderType", party ? 3 : 2);
        out.addProperty("supportDiscount", 1);
        out.addProperty("targetUrl", target);
        return out;
    }

    private Object eventOrder(StubServer.Request req) throws StubServer.ApiError {
        JsonObject event = data.find("dining_events", "id", req.require("eventInfoId"));
        if (event == null) {
            throw new StubServer.ApiError("-1", "活动不存在");
        }
        String fieldId = req.require("eventFieldId");
        JsonObject field = null;
        for (JsonElement f : event.getAsJsonArray("fields")) {
            if (text(f.getAsJsonObject(), "id").equals(fieldId)) {
                field = f.getAsJsonObject();
            }
        }
        int num = req.intParam("subscribeNum", 0);
        req.require("mobilePhone");
        if (field == null || num <= 0) {
            throw new StubServer.ApiError("-1", "请选择场次和人数");
        }
        if (field.get("stock").getAsInt() - booked("event", fieldId, null) < num) {
            throw new StubServer.ApiError("-1", "名额不足");
        }
        int total = field.get("price").getAsInt() * num;
        JsonObject host = new JsonObject();
        host.addProperty("id", text(event, "id"));
        host.addProperty("title", text(event, "hostName"));
        host.addProperty("address", text(event, "address"));
        JsonObject o = newOrder(req, "event", host, 1, 1, text(event, "beginTime"), num, total);
        o.addProperty("title", text(event, "title"));
        o.addProperty("key", fieldId);
        o.addProperty("eventId", text(event, "id"));
        o.addProperty("status", total == 0 ? 1 : 0);
        o.addProperty("statusDesc", total == 0 ? "报名成功" : "待支付");
        o.addProperty("isFree", total == 0);
        JsonObject out = new JsonObject();
        out.addProperty("id", text(o, "id"));
        out.addProperty("orderNumber", text(o, "orderNumber"));
        out.addProperty("subscribeNum", String.valueOf(num));
        out.addProperty("status", String.valueOf(o.get("status").getAsInt()));
        out.addProperty("eventInfoId", text(event, "id"));
        out.addProperty("eventFieldId", fieldId);
        out.addProperty("beginTime", text(event, "beginTime"));
        out.addProperty("eventTitle", text(event, "title"));
        out.addProperty("eventFieldTitle", text(field, "title"));
        out.addProperty("eventAddress", text(event, "address"));
        out.addProperty("totalPay", String.valueOf(total));
        out.addProperty("payType", total == 0 ? "0" : "1");
        return out;
    }

    /** Adds an order row (OrderEntity fields plus kind, key and date) to the shared "orders" table. */
    private JsonObject newOrder(StubServer.Request req, String kind, JsonObject host, int bizType, int orderType, String when,
                                int persons, int total) {
        JsonObject o = new JsonObject();
        o.addProperty("kind", kind);
        o.addProperty("key", text(host, "id"));
        o.addProperty("date", when.length() >= 10 ? when.substring(0, 10) : when);
        o.addProperty("userId", userId(req));
        o.addProperty("bizType", bizType);
        o.addProperty("orderType", orderType);
        o.addProperty("orderNumber", "D" + System.currentTimeMillis());
        o.addProperty("title", text(host, "title"));
        o.addProperty("hostName", text(host, "title"));
        o.addProperty("hostAddress", text(host, "address"));
        o.addProperty("hostId", host.get("id").getAsInt());
        o.addProperty("dateTime", when);
        o.addProperty("reservePersons", persons);
        o.addProperty("count", persons);
        o.addProperty("totalPay", String.valueOf(total));
        o.addProperty("payAmount", String.valueOf(total));
        o.addProperty("picUrl", server.baseUrl() + "static/banner.png");
        data.insert("orders", o);
        o.addProperty("id", text(o, "id"));
        o.addProperty("subscribeId", text(o, "id"));
        return o;
    }

    /** Seats / portions / places taken by live orders of that kind, key and date (any date when null). */
    private int booked(String kind, String key, String date) {
        int n = 0;
        for (JsonElement e : data.where("orders", o -> text(o, "kind").equals(kind) && text(o, "key").equals(key)
                && (date == null || text(o, "date").equals(date)) && o.get("status").getAsInt() != 3)) {
            n += "meal".equals(kind) ? e.getAsJsonObject().get("count").getAsInt() : e.getAsJsonObject().get("reservePersons").getAsInt();
        }
        return n;
    }

    private static JsonArray days(LocalDate from, int count, JsonArray times, java.util.function.Function<String, Integer> left) {
        JsonArray out = new JsonArray();
        for (int i = 0; i < count; i++) {
            LocalDate d = from.plusDays(i);
            JsonObject day = new JsonObject();
            int stock = Math.max(0, left.apply(d.toString()));
            day.addProperty("date", d.getMonthValue() + "月" + d.getDayOfMonth() + "日 "
                    + d.getDayOfWeek().getDisplayName(TextStyle.SHORT, Locale.CHINA));
            day.addProperty("calendar", d.toString());
            day.addProperty("isShowInventory", 1);
            day.addProperty("currentStock", stock);
            day.add("time", times.deepCopy());
            out.add(day);
        }
        return out;
    }

    // ---- check-ins ----

    private int rank(String user) {
        List<JsonObject> ranks = ranking();
        for (JsonObject r : ranks) {
            if (text(r, "userId").equals(user)) {
                return r.get("rank").getAsInt();
            }
        }
        return 0;
    }

    private List<JsonObject> ranking() {
        java.util.Map<String, Integer> counts = new java.util.HashMap<>();
        data.where("weeds", w -> true).forEach(e -> counts.merge(text(e.getAsJsonObject(), "userId"), 1, Integer::sum));
        List<JsonObject> out = new ArrayList<>();
        counts.entrySet().stream().sorted((a, b) -> b.getValue() - a.getValue()).forEach(en -> {
            JsonObject u = data.find("users", "id", en.getKey());
            JsonObject r = new JsonObject();
            r.addProperty("userId", en.getKey());
            r.addProperty("userName", u == null ? "用户" + en.getKey() : text(u, "name"));
            r.addProperty("showPicSmallUrl", server.baseUrl() + "static/avatar.png");
            r.addProperty("weedNum", String.valueOf(en.getValue()));
            r.addProperty("rank", out.size() + 1);
            r.addProperty("isPublic", 1);
            out.add(r);
        });
        return out;
    }

    private Object styles(boolean special) {
        JsonObject out = new JsonObject();
        out.add("styles", data.where("invitation_styles", r -> r.get("special").getAsBoolean() == special));
        return StartArea.withBase(server, out);
    }

    // ---- helpers ----

    /** The publish route on a place, which review buttons and success dialogs open. */
    static String publishUrl(String hostId, String hostName) {
        return "meldadex://publish?hostId=" + hostId + "&hostName=" + enc(hostName);
    }

    /** The script with which a page hands its data to the app shell (broker link, use=data), as the detail screens expect. */
    static String handOver(JsonObject data) {
        return "<script>location.href = 'meldadex://broker?use=data&data=" + enc(data.toString()) + "';</script>";
    }

    static StubServer.RawReply html(String title, String body) {
        String page = "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>" + title + "</h3>"
                + body + "</body></html>";
        return new StubServer.RawReply(page.getBytes(java.nio.charset.StandardCharsets.UTF_8), "text/html; charset=utf-8");
    }

    private JsonObject restaurant(String id) throws StubServer.ApiError {
        JsonObject r = data.find("restaurants", "id", id);
        if (r == null) {
            throw new StubServer.ApiError("-1", "商户不存在");
        }
        return r;
    }

    private List<JsonObject> restaurants(String city) {
        List<JsonObject> out = new ArrayList<>();
        data.where("restaurants", r -> text(r, "cityId").equals(city)).forEach(e -> out.add(e.getAsJsonObject()));
        return out;
    }

    private JsonObject product(JsonObject r) {
        JsonObject p = new JsonObject();
        p.addProperty("id", text(r, "id"));
        p.addProperty("title", text(r, "title"));
        p.addProperty("viceTitle", district(r) + " · " + cuisine(r));
        p.addProperty("description", text(r, "recommendDesc"));
        p.addProperty("picUrl", server.baseUrl() + "static/banner.png");
        p.addProperty("sPicUrl", server.baseUrl() + "static/banner.png");
        p.addProperty("schemeUrl", "meldadex://host/" + text(r, "id"));
        return p;
    }

    private String cuisine(JsonObject r) {
        JsonObject c = data.find("cuisines", "id", text(r, "cuisineId"));
        return c == null ? "" : text(c, "name");
    }

    private String district(JsonObject r) {
        JsonObject d = data.find("districts", "id", text(r, "districtId"));
        return d == null ? "" : text(d, "name");
    }

    private String userId(StubServer.Request req) {
        JsonObject u = server.currentUser(req);
        return u != null ? text(u, "id") : req.param("appUserId", req.param("userId", ""));
    }

    static JsonArray list(JsonArray rows, java.util.function.Function<JsonObject, JsonObject> map) {
        JsonArray out = new JsonArray();
        rows.forEach(e -> out.add(map.apply(e.getAsJsonObject())));
        return out;
    }

    private static JsonArray list(List<JsonObject> rows, java.util.function.Function<JsonObject, JsonObject> map) {
        return list(toArray(rows), map);
    }

    private static JsonArray toArray(List<JsonObject> rows) {
        JsonArray out = new JsonArray();
        rows.forEach(out::add);
        return out;
    }

    static boolean inRange(int value, String range) {
        String[] p = range.split("-", -1);
        return (p[0].isEmpty() || value >= Integer.parseInt(p[0])) && (p.length < 2 || p[1].isEmpty() || value < Integer.parseInt(p[1]));
    }

    private static double[] pos(String lngLat) {
        if (lngLat == null || !lngLat.contains(",")) {
            return null;
        }
        try {
            String[] p = lngLat.split(",");
            return new double[]{Double.parseDouble(p[1].trim()), Double.parseDouble(p[0].trim())};
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** Metres from the point (lat, lng) to the row's position. */
    private static double distance(double[] at, JsonObject r) {
        double lat1 = Math.toRadians(at[0]);
        double lat2 = Math.toRadians(r.get("latitude").getAsDouble());
        double dLng = Math.toRadians(r.get("longitude").getAsDouble() - at[1]);
        double a = Math.pow(Math.sin((lat2 - lat1) / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(a));
    }
}
