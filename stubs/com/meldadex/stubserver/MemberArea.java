/*
 * Replacement server (stand-in): the member and equity area: the member channel with the head card,
 * categories and recommended equities, paged recommendations, equity lists and search by city, category and
 * keyword, hot words, claim checks (membership card, limits), claiming a card (added to the user's member coupons
 * that the coupon list shows) and using it, my equities, new equities, the equity map, the discount homepage,
 * brand orders (created unpaid in the shared "orders" table) and their QR codes, chosen merchants, member activities,
 * the YPass page, the card package, and the coupon center: activities, collecting, reminders and the pop-up list.
 * Seed: stubs/seed/member.json.
 */
package com.meldadex.stubserver;

import static com.meldadex.stubserver.SeedData.num;
import static com.meldadex.stubserver.SeedData.page;
import static com.meldadex.stubserver.SeedData.text;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.function.Predicate;

final class MemberArea implements StubServer.Area {
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private SeedData data;
    private StubServer server;

    @Override
    public void register(StubServer s) {
        server = s;
        data = s.data();
        s.on("api/member/card/channel", req -> {
            String city = req.param("cityId", "2");
            JsonObject user = server.currentUser(req);
            JsonArray main = new JsonArray();
            JsonObject head = new JsonObject();
            JsonArray cards = user == null ? new JsonArray() : cards(text(user, "id"));
            head.addProperty("isVip", cards.size() > 0 ? 1 : 0);
            head.addProperty("isNewUser", req.intParam("type", 1) == 1 ? 1 : 0);
            head.addProperty("userId", user == null ? "" : text(user, "id"));
            head.addProperty("userName", user == null ? "游客" : text(user, "name"));
            head.addProperty("userHeadPic", user == null ? "" : text(user, "showPicSmallUrl"));
            head.addProperty("cardName", cards.size() > 0 ? text(cards.get(0).getAsJsonObject(), "cardName") : "");
            int used = user == null ? 0 : data.where("member_coupons", c -> text(c, "userId").equals(text(user, "id"))
                    && !"0".equals(text(c, "status"))).size();
            head.addProperty("usedEquitiesCount", String.valueOf(used));
            head.addProperty("strUsedEquities", "已使用" + used + "次");
            head.addProperty("myEquities", "我的权益");
            head.addProperty("myEquitiesScheme", "meldadex://my-equity");
            head.addProperty("activationVip", cards.size() > 0 ? "" : "开通会员");
            head.addProperty("activationVipScheme", "meldadex://vip-payment");
            main.add(section(1, "", "", one(head)));
            main.add(section(3, "权益分类", "", withBase(data.where("equity_categories", c -> true))));
            main.add(section(5, "推荐权益", "meldadex://vip-equity-recommend", equities(e -> text(e, "cityId").equals(city), 0, 4)));
            if (cards.size() == 0) {
                JsonObject vip = new JsonObject();
                vip.addProperty("title", "城市会员");
                vip.addProperty("meldadexVip", "开通会员，尊享全城权益");
                vip.addProperty("yearPrice", "198元/年");
                vip.addProperty("immediateOpen", "立即开通");
                vip.addProperty("openScheme", "meldadex://vip-payment");
                main.add(section(8, "", "", one(vip)));
            }
            JsonObject out = new JsonObject();
            out.add("mainList", main);
            return out;
        });
        s.on("api/member/card/getRecommendEquity", req -> {
            String city = req.param("cityId", "2");
            return paged(req, "推荐权益", equities(e -> text(e, "cityId").equals(city), 0, Integer.MAX_VALUE), null);
        });
        s.on("api/search/list", req -> {
            String city = req.param("cityId", "2");
            String ec = req.param("ec", "0");
            String seec = req.param("seec", "");
            String key = req.param("key", "").trim();
            JsonArray found = equities(e -> text(e, "cityId").equals(city) && ("0".equals(ec) || text(e, "ec").equals(ec))
                    && (seec.isEmpty() || "null".equals(seec) || text(e, "seec").equals(seec))
                    && (key.isEmpty() || (text(e, "objectName") + text(e, "equityName") + text(e, "title")).contains(key)),
                    0, Integer.MAX_VALUE);
            return paged(req, "权益列表", found, withBase(data.where("equity_banners", b -> "0".equals(ec) || text(b, "ec").equals(ec))));
        });
        s.on("api/show/hotWordsList", req -> {
            JsonObject out = new JsonObject();
            out.add("equityList", data.where("hot_words", w -> true));
            out.add("titles", new JsonArray());
            return out;
        });
        s.on("api/sub/tab", req -> {
            JsonArray values = new JsonArray();
            for (JsonElement e : data.where("equity_categories", c -> true)) {
                JsonObject v = new JsonObject();
                v.addProperty("name", text(e.getAsJsonObject(), "equitiesName"));
                v.addProperty("value", text(e.getAsJsonObject(), "ec"));
                v.addProperty("urlParam", "ec");
                values.add(v);
            }
            JsonObject kind = new JsonObject();
            kind.addProperty("name", "分类");
            kind.addProperty("value", "ec");
            kind.addProperty("urlParam", "ec");
            kind.add("urlParamValues", values);
            JsonObject out = new JsonObject();
            out.addProperty("name", "全部");
            out.addProperty("link", "");
            out.addProperty("order", "0");
            out.add("data", one(kind));
            return new StubServer.RawReply(Envelope.GSON.toJson(out).getBytes(java.nio.charset.StandardCharsets.UTF_8), "application/json");
        });
        s.on("api/equities/receive/check", req -> check(req, req.require("vipEquitiesId")));
        s.on("mobile/equities/equitiesCheck", req -> check(req, req.param("equityId", req.param("equitiesCode", ""))));
        s.on("api/user/member/getEquitiesCard/*", req -> {
            String user = server.requireUserId(req);
            JsonObject e = equity(req.path.substring("api/user/member/getEquitiesCard/".length()));
            String cardId = req.require("cardId");
            if (!has(cards(user), cardId)) {
                throw new StubServer.ApiError("-1", "会员卡不可用");
            }
            if (left(user, e) <= 0) {
                throw new StubServer.ApiError("-1", "已达领取上限");
            }
            JsonObject c = new JsonObject();
            c.addProperty("userId", user);
            c.addProperty("hostVipEquitiesId", e.get("id").getAsInt());
            c.addProperty("userVipEquitiesMapId", e.get("id").getAsInt());
            c.addProperty("cardId", cardId);
            equityFields(e, c);
            c.addProperty("address", text(e, "address"));
            c.addProperty("sum", "1");
            c.addProperty("status", "0");
            c.addProperty("cardStatusDisplay", "未使用");
            c.addProperty("expiryDate", text(e, "expiryDate"));
            c.addProperty("schemeUrl", text(e, "reScheme"));
            data.insert("member_coupons", c);
            JsonObject out = new JsonObject();
            out.addProperty("id", text(c, "id"));
            out.addProperty("cardId", cardId);
            out.addProperty("vipEquitiesId", text(e, "id"));
            out.addProperty("equitiesName", text(e, "equityName"));
            out.addProperty("price", text(e, "vipStrPrice"));
            out.addProperty("durationDate", text(e, "expiryDate"));
            out.addProperty("remainEquitiesTimes", String.valueOf(left(user, e)));
            return out;
        });
        StubServer.Endpoint use = req -> {
            String user = server.requireUserId(req);
            // the app sends the equity's id (its coupons' hostVipEquitiesId): one unused coupon of it is used
            JsonObject q = equity(req.path.replaceAll(".*/", ""));
            JsonArray mine = data.where("member_coupons", m -> text(m, "userId").equals(user)
                    && text(m, "hostVipEquitiesId").equals(text(q, "id")) && "0".equals(text(m, "status")));
            if (mine.size() == 0) {
                throw new StubServer.ApiError("-1", left(user, q) < num(q, "limitTimes") ? "该权益已使用" : "权益不存在");
            }
            JsonObject c = mine.get(0).getAsJsonObject();
            c.addProperty("status", "1");
            c.addProperty("cardStatusDisplay", "已使用");
            JsonObject out = new JsonObject();
            out.addProperty("saveAmount", text(c, "equitiesWorth"));
            BigDecimal total = BigDecimal.ZERO;
            for (JsonElement e : data.where("member_coupons", m -> text(m, "userId").equals(user) && "1".equals(text(m, "status")))) {
                total = total.add(new BigDecimal(text(e.getAsJsonObject(), "equitiesWorth").isEmpty() ? "0"
                        : text(e.getAsJsonObject(), "equitiesWorth")));
            }
            out.addProperty("totalSaveAmount", total.toPlainString());
            out.addProperty("remainEquitiesTimes", String.valueOf(mine.size() - 1));
            out.addProperty("totalEquitiesTimes", text(q, "limitTimes"));
            out.addProperty("publishUrl", DiningArea.publishUrl(text(q, "objectId"), text(q, "objectName")));
            out.addProperty("welfareSchemeUrl", "meldadex://vip-equity-recommend");
            return out;
        };
        s.on("mobile/user/member/useEquitiesCard/*", use);
        s.on("mobile/user/member/useVipEquities/*", use);
        s.on("api/member/card/getMyEquitiesInfo", req -> {
            String user = server.requireUserId(req);
            JsonArray items = new JsonArray();
            for (JsonElement e : data.where("member_coupons", c -> text(c, "userId").equals(user))) {
                JsonObject c = e.getAsJsonObject();
                JsonObject item = new JsonObject();
                item.addProperty("name", text(c, "equitiesName"));
                item.addProperty("expirationTime", text(c, "expiryDate"));
                item.addProperty("useCount", "0".equals(text(c, "status")) ? "未使用" : "已使用");
                items.add(item);
            }
            JsonObject content = new JsonObject();
            content.addProperty("title", "我的权益");
            content.addProperty("titleIcon", server.baseUrl() + "static/pop.png");
            content.add("contents", items);
            JsonObject wrap = new JsonObject();
            wrap.add("content", content);
            JsonObject out = new JsonObject();
            out.add("myEqInfos", one(wrap));
            return out;
        });
        s.on("api/member/card/getNewOnlineEquity", req -> {
            String city = req.param("cityId", "2");
            JsonObject content = new JsonObject();
            content.addProperty("subTitle", "本周上新");
            content.add("contents", equities(e -> text(e, "cityId").equals(city) && e.get("isNew").getAsBoolean(), 0, Integer.MAX_VALUE));
            JsonObject wrap = new JsonObject();
            wrap.add("content", content);
            JsonObject out = new JsonObject();
            out.add("newEquity", one(wrap));
            return out;
        });
        s.on("api/member/card/getMapModelInfo", req -> {
            String city = req.param("cityId", "2");
            JsonArray list = equities(e -> text(e, "cityId").equals(city) && e.has("latitudeGD"), 0, Integer.MAX_VALUE);
            JsonArray pois = new JsonArray();
            for (JsonElement e : list) {
                JsonObject q = e.getAsJsonObject();
                JsonObject p = new JsonObject();
                p.add("latitudeGD", q.get("latitudeGD"));
                p.add("longitudeGD", q.get("longitudeGD"));
                p.add("objectName", q.get("objectName"));
                p.add("reScheme", q.get("reScheme"));
                p.addProperty("ecIcon", server.baseUrl() + "static/pop.png");
                pois.add(p);
            }
            JsonObject content = new JsonObject();
            content.addProperty("title", "附近权益");
            content.add("contents", list);
            JsonObject wrap = new JsonObject();
            wrap.addProperty("contentType", 5);
            wrap.add("content", content);
            JsonObject out = new JsonObject();
            out.add("mapModel", one(wrap));
            out.add("mapPoi", pois);
            return out;
        });
        s.on("api/voucher/homepage", req -> {
            String city = req.param("cityId", "2");
            JsonObject out = new JsonObject();
            out.add("sections", withBase(data.where("voucher_sections", v -> text(v, "cityId").equals(city))));
            return out;
        });
        s.on("mobile/equitiesRecommend/equitiesLayer", req -> {
            String city = req.param("cityId", "2");
            return equities(e -> text(e, "cityId").equals(city), 0, 3);
        });
        s.on("mobile/equitiesRecommend/landingPage", req -> {
            String city = req.param("cityId", "2");
            JsonArray out = new JsonArray();
            for (JsonElement e : equities(q -> text(q, "cityId").equals(city), 0, Integer.MAX_VALUE)) {
                JsonObject q = e.getAsJsonObject();
                JsonObject m = new JsonObject();
                m.add("hostEquitiesId", q.get("id"));
                m.add("hostInfoId", q.get("objectId"));
                m.add("hostName", q.get("objectName"));
                m.add("equitiesname", q.get("equityName"));
                m.add("equitiesDesc", q.get("title"));
                m.add("equitiesPic", q.get("objectPic"));
                m.add("businessesDistrictName", q.get("address"));
                m.add("vipPrice", q.get("vipStrPrice"));
                m.add("hostHighlight", q.get("title"));
                m.add("detailsInfo", q.get("address"));
                m.addProperty("reserveTag", "查看权益");
                m.add("reserveTagSchemeUrl", q.get("reScheme"));
                m.addProperty("reserveStatus", 1);
                out.add(m);
            }
            return out;
        });
        s.on("mobile/privileged/list", req -> {
            String city = req.param("cityId", "2");
            return page(req, withBase(data.where("member_activities", a -> text(a, "activityCityId").equals(city))));
        });
        s.on("mobile/catalogData/ypass", req -> {
            JsonObject user = server.currentUser(req);
            JsonArray cards = user == null ? new JsonArray() : cards(text(user, "id"));
            JsonObject info = new JsonObject();
            info.addProperty("isVip", cards.size() > 0 ? 1 : 0);
            info.addProperty("userName", user == null ? "游客" : text(user, "name"));
            info.addProperty("userPicUrl", user == null ? "" : text(user, "showPicSmallUrl"));
            info.addProperty("vipTitle", cards.size() > 0 ? text(cards.get(0).getAsJsonObject(), "cardName") : "城市会员");
            info.addProperty("button", cards.size() > 0 ? "查看权益" : "开通会员");
            info.addProperty("schemeUrl", cards.size() > 0 ? "meldadex://my-equity" : "meldadex://vip-payment");
            JsonArray coupons = new JsonArray();
            if (user != null) {
                for (JsonElement e : data.where("member_coupons", c -> text(c, "userId").equals(text(user, "id")))) {
                    JsonObject c = new JsonObject();
                    c.addProperty("id", e.getAsJsonObject().get("id").getAsInt());
                    c.add("title", e.getAsJsonObject().get("equitiesName"));
                    c.add("subTitle", e.getAsJsonObject().get("hostName"));
                    c.add("expiredDate", e.getAsJsonObject().get("expiryDate"));
                    c.addProperty("count", 1);
                    c.addProperty("surplus", "0".equals(text(e.getAsJsonObject(), "status")) ? "1" : "0");
                    coupons.add(c);
                }
            }
            JsonObject privilege = new JsonObject();
            privilege.add("privilegeList", new JsonArray());
            privilege.add("couponList", withBase(coupons));
            JsonObject out = new JsonObject();
            out.addProperty("tabName", "会员");
            out.addProperty("cityId", req.param("cityId", "2"));
            out.addProperty("greetTitle", "欢迎来到会员广场");
            out.add("userInfo", info);
            out.add("privilege", privilege);
            out.add("operateData", new JsonArray());
            out.addProperty("schemeUrl", "meldadex://vipSquare");
            out.addProperty("viceTitle", "全城权益 一卡畅享");
            return out;
        });
        s.on("mobile/user/cardpackage/mypackage", req -> {
            String user = server.requireUserId(req);
            JsonArray list = new JsonArray();
            for (JsonElement e : data.where("user_member_cards", c -> text(c, "userId").equals(user))) {
                JsonObject c = e.getAsJsonObject();
                JsonObject detail = new JsonObject();
                detail.add("cardId", c.get("cardId"));
                detail.add("cardName", c.get("cardName"));
                detail.addProperty("title", text(c, "cardName"));
                detail.addProperty("subTitle", c.has("master") && c.get("master").getAsBoolean() ? "主卡" : "");
                detail.addProperty("cardType", c.has("activated") && c.get("activated").getAsBoolean() ? 3 : 2);
                detail.addProperty("expirationTime", "2027-12-31");
                detail.add("equities", new JsonArray());
                JsonObject card = new JsonObject();
                card.add("cardId", c.get("cardId"));
                card.add("cardName", c.get("cardName"));
                card.addProperty("cardImg", server.baseUrl() + "static/banner.png");
                card.addProperty("expirationTime", "2027-12-31");
                card.add("details", detail);
                list.add(card);
            }
            JsonObject group = new JsonObject();
            group.addProperty("code", 1);
            group.addProperty("title", "我的会员卡");
            group.add("cards", list);
            JsonObject out = new JsonObject();
            out.addProperty("value", "添加会员卡");
            out.addProperty("linkUrl", "meldadex://vip-payment");
            out.add("cpackage", one(group));
            return out;
        });
        s.on("mobile/user/cardpackage/masterOrActivate", req -> {
            String user = server.requireUserId(req);
            String cardId = req.require("cardId");
            JsonArray mine = data.where("user_member_cards", c -> text(c, "userId").equals(user));
            if (!has(cards(user), cardId)) {
                throw new StubServer.ApiError("-1", "会员卡不存在");
            }
            for (JsonElement e : mine) {
                JsonObject c = e.getAsJsonObject();
                boolean it = text(c, "cardId").equals(cardId);
                if ("1".equals(req.param("type"))) {
                    c.addProperty("activated", it || (c.has("activated") && c.get("activated").getAsBoolean()));
                } else if (it || "3".equals(req.param("type"))) {
                    c.addProperty("master", it && "3".equals(req.param("type")));
                }
            }
            return "ok";
        });
        s.on("mobile/brand/equity/qr", req -> {
            return StubServer.RawReply.qrCode(req.require("codeId"), 300);
        });
        registerBrand(s);
        registerCouponCenter(s);
        registerCatalog(s);
    }

    /** A category page (catalogData/list-v5.8, the category by its catalogId): popular equities, the tabs and their filters; its two lists. */
    private void registerCatalog(StubServer s) {
        s.on("mobile/catalogData/list-v5.8", req -> {
            String city = req.param("cityId", "2");
            JsonObject cat = data.find("equity_categories", "catalogId", req.param("catalogId", ""));
            String ec = cat == null ? "0" : text(cat, "ec");
            JsonArray top = new JsonArray();
            for (JsonElement e : equities(q -> inCategory(q, city, ec), 0, 4)) {
                JsonObject q = e.getAsJsonObject();
                JsonObject m = new JsonObject();
                m.add("modelName", q.get("objectName"));
                m.add("modelDesc", q.get("equityName"));
                m.add("modelPicUrl", q.get("objectPic"));
                m.add("modelSchemaUrl", q.get("reScheme"));
                top.add(m);
            }
            JsonArray subs = new JsonArray();
            data.where("equity_subcategories", c -> text(c, "ec").equals(ec)).forEach(c -> subs.add(option(c.getAsJsonObject(), "name", "seec")));
            JsonArray cuisines = new JsonArray();
            data.where("cuisines", c -> true).forEach(c -> cuisines.add(option(c.getAsJsonObject(), "name", "id")));
            JsonArray tabs = new JsonArray();
            tabs.add(tab(0, "会员权益", "分类", "seec", subs));
            tabs.add(tab(1, "预订", "菜系", "cx", cuisines));
            JsonArray doc = new JsonArray();
            for (JsonArray items : new JsonArray[]{top, tabs}) {
                JsonObject item = new JsonObject();
                item.addProperty("itemType", items == top ? 110 : 120);
                item.add("itemData", items);
                doc.add(item);
            }
            JsonObject out = new JsonObject();
            out.addProperty("title", cat == null ? "" : text(cat, "equitiesName"));
            out.add("doc", doc);
            return out;
        });
        // type 1: the category's equities (sub-category seec) with the user's button; type 0: the city's restaurants (cuisine cx)
        s.on("mobile/user/member/search-v5.8", req -> {
            String city = req.param("cityId", "2");
            String ec = req.param("ec", "0");
            JsonObject user = server.currentUser(req);
            String uid = user == null ? "" : text(user, "id");
            if (req.intParam("type", 1) == 1) {
                String seec = req.param("seec", "");
                JsonArray goods = new JsonArray();
                for (JsonElement e : equities(q -> inCategory(q, city, ec) && (seec.isEmpty() || text(q, "seec").equals(seec)), 0, Integer.MAX_VALUE)) {
                    JsonObject q = e.getAsJsonObject();
                    JsonObject g = new JsonObject();
                    g.add("equitiesId", q.get("id"));
                    equityFields(q, g);
                    g.add("price", q.get("vipStrPrice"));
                    g.add("hostId", q.get("objectId"));
                    g.add("businessDistrict", q.get("address"));
                    boolean unused = data.where("member_coupons", c -> text(c, "userId").equals(uid)
                            && text(c, "hostVipEquitiesId").equals(text(q, "id")) && "0".equals(text(c, "status"))).size() > 0;
                    g.addProperty("isVip", !uid.isEmpty() && cards(uid).size() > 0 ? 1 : 0);
                    g.addProperty("display", unused ? 2 : !uid.isEmpty() && left(uid, q) <= 0 ? 3 : 1);
                    goods.add(g);
                }
                return page(req, cheapestFirst(req, goods, g -> text(g, "price")));
            }
            String cx = req.param("cx", "");
            JsonArray hosts = new JsonArray();
            for (JsonElement e : data.where("restaurants", r -> ("0".equals(ec) || "1".equals(ec)) && text(r, "cityId").equals(city)
                    && (cx.isEmpty() || text(r, "cuisineId").equals(cx)))) {
                JsonObject r = e.getAsJsonObject();
                JsonObject m = new JsonObject();
                for (String f : new String[]{"id", "title", "address", "cityId", "specialty", "recommendDesc", "latitude", "longitude"}) {
                    m.add(f, r.get(f));
                }
                m.add("hostName", r.get("title"));
                m.add("highLigth", r.get("recommendDesc"));
                m.add("tagArr", r.get("tags"));
                m.addProperty("cuisineStyle", text(data.find("cuisines", "id", text(r, "cuisineId")), "name"));
                m.addProperty("price", text(r, "price"));
                m.addProperty("priceStr", "¥" + text(r, "price"));
                m.addProperty("picUrl", server.baseUrl() + "static/banner.png");
                JsonObject sku = new JsonObject();
                sku.addProperty("productType", 3);
                sku.add("id", r.get("id"));
                sku.add("productInfo", m);
                hosts.add(sku);
            }
            JsonObject out = new JsonObject();
            out.add("searchData", page(req, cheapestFirst(req, hosts, h -> text(h.getAsJsonObject("productInfo"), "price"))));
            return out;
        });
    }

    private static boolean inCategory(JsonObject equity, String city, String ec) {
        return text(equity, "cityId").equals(city) && ("0".equals(ec) || text(equity, "ec").equals(ec));
    }

    /** The equity's fields under the names that a claimed card and a category list item give them. */
    private static void equityFields(JsonObject equity, JsonObject into) {
        into.addProperty("equitiesName", text(equity, "equityName"));
        into.addProperty("equitiesDesc", text(equity, "title"));
        into.addProperty("equitiesPic", text(equity, "objectPic"));
        into.addProperty("equitiesWorth", text(equity, "saleStrPrice"));
        into.addProperty("hostName", text(equity, "objectName"));
    }

    private static JsonObject option(JsonObject row, String name, String value) {
        JsonObject o = new JsonObject();
        o.add("name", row.get(name));
        o.add("value", row.get(value));
        return o;
    }

    /** The rows as they are, or by price (lowest first) when the list is sorted so (sort=1). */
    private static JsonArray cheapestFirst(StubServer.Request req, JsonArray rows, java.util.function.Function<JsonObject, String> price) {
        if (!"1".equals(req.param("sort"))) {
            return rows;
        }
        java.util.List<JsonElement> list = new java.util.ArrayList<>();
        rows.forEach(list::add);
        list.sort(java.util.Comparator.comparing(e -> new BigDecimal(price.apply(e.getAsJsonObject()))));
        JsonArray out = new JsonArray();
        list.forEach(out::add);
        return out;
    }

    /** A list tab (type 0 equities, 1 restaurants) with its filters: the values of urlParam, and the sort order. */
    private static JsonObject tab(int type, String name, String filterName, String urlParam, JsonArray values) {
        JsonObject four = new JsonObject();
        four.addProperty("name", filterName);
        four.addProperty("urlParam", urlParam);
        four.add("urlParamValues", values);
        JsonObject third = new JsonObject();
        third.addProperty("name", filterName);
        third.addProperty("urlParam", "filter");
        third.add("urlParamValues", one(four));
        JsonObject sort = new JsonObject();
        sort.addProperty("name", "排序");
        sort.addProperty("urlParam", "sort");
        sort.add("urlParamValues", new JsonArray());
        for (String order : new String[]{"默认排序", "价格最低"}) {
            JsonObject o = new JsonObject();
            o.addProperty("name", order);
            o.addProperty("value", String.valueOf(sort.getAsJsonArray("urlParamValues").size()));
            o.addProperty("urlParam", "sort");
            sort.getAsJsonArray("urlParamValues").add(o);
        }
        JsonObject tab = new JsonObject();
        tab.addProperty("type", type);
        tab.addProperty("tabName", name);
        JsonArray filters = one(third);
        filters.add(sort);
        tab.add("data", filters);
        return tab;
    }

    private void registerBrand(StubServer s) {
        s.on("mobile/brand/order/fillOrder", req -> {
            JsonObject user = server.currentUser(req);
            JsonObject e = equity(req.require("equityId"));
            JsonObject out = new JsonObject();
            out.addProperty("equitiesId", text(e, "id"));
            out.addProperty("equitiesName", text(e, "equityName"));
            out.addProperty("price", text(e, "vipStrPrice"));
            out.addProperty("maxNum", num(e, "limitTimes"));
            out.addProperty("prompt", "购买后请在有效期内到店使用");
            out.addProperty("picUrl", text(e, "objectPic"));
            out.addProperty("userId", user == null ? "" : text(user, "id"));
            return out;
        });
        s.on("mobile/brand/order/confirmOrder", req -> {
            String user = server.requireUserId(req);
            JsonObject e = equity(req.require("equityId"));
            int num = Math.max(1, req.intParam("equityNum", 1));
            JsonObject out = new JsonObject();
            if (num > num(e, "limitTimes")) {
                out.addProperty("stockStatus", 0);
                out.addProperty("prompt", "超出可购买数量");
                return out;
            }
            BigDecimal total = new BigDecimal(text(e, "vipStrPrice")).multiply(BigDecimal.valueOf(num));
            JsonObject o = new JsonObject();
            o.addProperty("kind", "brand");
            o.addProperty("key", text(e, "id"));
            o.addProperty("userId", user);
            o.addProperty("brandEquityId", text(e, "id"));
            o.addProperty("orderType", 7);
            o.addProperty("subscribeType", "7");
            o.addProperty("orderNumber", "B" + System.currentTimeMillis());
            o.addProperty("title", text(e, "equityName"));
            o.addProperty("equitiesName", text(e, "equityName"));
            o.addProperty("hostName", text(e, "objectName"));
            o.addProperty("cardId", req.param("cardId", ""));
            o.addProperty("quantity", String.valueOf(num));
            o.addProperty("count", num);
            o.addProperty("status", 0);
            o.addProperty("statusDesc", "待支付");
            o.addProperty("payAmount", total.setScale(2).toPlainString());
            o.addProperty("totalPay", total.setScale(2).toPlainString());
            o.addProperty("vipPrice", text(e, "vipStrPrice"));
            o.addProperty("picUrl", text(e, "objectPic"));
            o.addProperty("createTime", LocalDateTime.now().format(TIME));
            o.addProperty("expireTime", "900");
            o.addProperty("orderDaysDisp", "有效期至" + text(e, "expiryDate"));
            data.insert("orders", o);
            o.addProperty("id", text(o, "id"));
            o.addProperty("subscribeId", text(o, "id"));
            o.addProperty("schemeUrl", "meldadex://brand-order-detail?orderId=" + text(o, "id"));
            out.addProperty("stockStatus", 1);
            out.addProperty("prompt", "");
            out.add("order", o);
            return out;
        });
        s.on("api/brand/equity/orderInfo", req -> {
            String user = server.requireUserId(req);
            JsonObject o = data.find("orders", "id", req.require("id"));
            if (o == null || !text(o, "userId").equals(user) || !"brand".equals(text(o, "kind"))) {
                throw new StubServer.ApiError("-1", "订单不存在");
            }
            JsonObject out = new JsonObject();
            for (String f : new String[]{"id", "picUrl", "quantity", "subscribeType", "schemeUrl"}) {
                out.add(f, o.get(f));
            }
            out.addProperty("equityName", text(o, "equitiesName"));
            out.addProperty("price", text(o, "payAmount"));
            out.addProperty("origPrice", text(o, "vipPrice"));
            out.addProperty("status", num(o, "status"));
            out.addProperty("statusName", text(o, "statusDesc"));
            out.addProperty("buyTime", text(o, "createTime"));
            out.addProperty("supportDiscount", "1");
            out.addProperty("supportAccountBalance", "1");
            out.addProperty("useRule", "到店出示券码使用");
            out.add("equityCodeList", new JsonArray());
            return out;
        });
    }

    private void registerCouponCenter(StubServer s) {
        s.on("api/couponActivity/center", req -> {
            JsonObject user = server.currentUser(req);
            String uid = user == null ? "" : text(user, "id");
            JsonArray activities = new JsonArray();
            for (JsonElement e : data.where("ticket_activities", a -> true)) {
                JsonObject a = e.getAsJsonObject().deepCopy();
                String state = state(a);
                a.addProperty("status", state);
                a.addProperty("statusName", "1".equals(state) ? "未开始" : "2".equals(state) ? "进行中" : "已结束");
                a.add("coupons", coupons(uid, text(a, "id"), state));
                activities.add(a);
            }
            JsonObject out = new JsonObject();
            out.add("activities", withBase(activities));
            JsonObject remind = user == null ? null : data.find("coupon_reminders", "userId", uid);
            out.addProperty("isNotification", remind == null ? 0 : num(remind, "on"));
            return out;
        });
        s.on("api/couponActivity/collect", req -> {
            String user = server.requireUserId(req);
            JsonObject a = data.find("ticket_activities", "id", req.require("activityId"));
            JsonObject c = data.find("ticket_coupons", "id", req.require("couponId"));
            if (a == null || c == null || !text(c, "activityId").equals(text(a, "id"))) {
                throw new StubServer.ApiError("-1", "优惠券不存在");
            }
            if (!"2".equals(state(a))) {
                throw new StubServer.ApiError("-1", "1".equals(state(a)) ? "活动未开始" : "活动已结束");
            }
            if (collected(user, text(c, "id"))) {
                throw new StubServer.ApiError("-1", "已领取过该券");
            }
            JsonObject row = new JsonObject();
            row.addProperty("userId", user);
            row.addProperty("couponId", text(c, "id"));
            data.insert("collected_coupons", row);
            JsonObject out = c.deepCopy();
            out.addProperty("status", "0");
            out.addProperty("btnText", "已领取");
            return StartArea.withBase(server, out);
        });
        s.on("api/couponActivity/notification/set", req -> {
            String user = server.requireUserId(req);
            JsonObject r = data.find("coupon_reminders", "userId", user);
            if (r == null) {
                r = new JsonObject();
                r.addProperty("userId", user);
                data.insert("coupon_reminders", r);
            }
            r.addProperty("on", "1".equals(req.param("isNotification")) ? 1 : 0);
            return null;
        });
        s.on("api/couponActivity/list", req -> {
            JsonObject user = server.currentUser(req);
            String uid = user == null ? "" : text(user, "id");
            JsonArray all = new JsonArray();
            for (JsonElement e : data.where("ticket_activities", a -> "2".equals(state(a)))) {
                all.addAll(coupons(uid, text(e.getAsJsonObject(), "id"), "2"));
            }
            JsonObject out = new JsonObject();
            out.addProperty("backImg", server.baseUrl() + "static/banner.png");
            out.addProperty("frontImg", server.baseUrl() + "static/pop.png");
            out.addProperty("title", "领券中心");
            out.addProperty("btnText", "查看更多");
            out.addProperty("schemeUrl", "meldadex://ticket-center");
            out.add("coupons", all);
            return out;
        });
    }

    /** Claim check: 1 = open a page (not a member / nothing left), 0 = claim with the only card, 2 = pick a card. */
    private JsonObject check(StubServer.Request req, String equityId) throws StubServer.ApiError {
        String user = server.requireUserId(req);
        JsonObject e = equity(equityId);
        JsonArray cards = cards(user);
        JsonObject out = new JsonObject();
        out.addProperty("vipEquitiesId", text(e, "id"));
        out.addProperty("remainCount", String.valueOf(left(user, e)));
        if (cards.size() == 0) {
            out.addProperty("status", 1);
            out.addProperty("title", "开通会员即可领取");
            out.addProperty("desc", "城市会员尊享全城权益");
            out.addProperty("leftBtn", "取消");
            out.addProperty("rightBtn", "去开通");
            out.addProperty("schemeUrl", "meldadex://vip-payment");
        } else if (left(user, e) <= 0) {
            out.addProperty("status", 1);
            out.addProperty("title", "已达领取上限");
            out.addProperty("desc", "可在我的卡券中查看已领取的权益");
            out.addProperty("leftBtn", "取消");
            out.addProperty("rightBtn", "去查看");
            out.addProperty("schemeUrl", "meldadex://my-coupon");
        } else {
            out.addProperty("status", cards.size() == 1 ? 0 : 2);
            out.addProperty("title", "领取" + text(e, "equityName"));
            out.addProperty("desc", "剩余可领" + left(user, e) + "次");
            out.addProperty("leftBtn", "取消");
            out.addProperty("rightBtn", "领取");
            out.addProperty("cardId", text(cards.get(0).getAsJsonObject(), "cardId"));
            out.add("cardList", cards);
        }
        return out;
    }

    private JsonArray coupons(String user, String activityId, String state) {
        JsonArray out = new JsonArray();
        for (JsonElement e : data.where("ticket_coupons", c -> text(c, "activityId").equals(activityId))) {
            JsonObject c = e.getAsJsonObject().deepCopy();
            boolean got = !user.isEmpty() && collected(user, text(c, "id"));
            c.addProperty("status", got ? "0" : "2".equals(state) ? "1" : "2");
            c.addProperty("btnText", got ? "已领取" : "2".equals(state) ? "立即领取" : "1".equals(state) ? "即将开始" : "已结束");
            out.add(c);
        }
        return out;
    }

    private static String state(JsonObject activity) {
        LocalDateTime now = LocalDateTime.now();
        if (now.isBefore(LocalDateTime.parse(text(activity, "startTime"), TIME))) {
            return "1";
        }
        return now.isAfter(LocalDateTime.parse(text(activity, "endTime"), TIME)) ? "3" : "2";
    }

    private boolean collected(String user, String couponId) {
        return data.where("collected_coupons", r -> text(r, "userId").equals(user) && text(r, "couponId").equals(couponId)).size() > 0;
    }

    private long left(String user, JsonObject equity) {
        int taken = data.where("member_coupons", c -> text(c, "userId").equals(user)
                && text(c, "hostVipEquitiesId").equals(text(equity, "id"))).size();
        return num(equity, "limitTimes") - taken;
    }

    private JsonArray cards(String user) {
        JsonArray out = new JsonArray();
        for (JsonElement e : data.where("user_member_cards", c -> text(c, "userId").equals(user))) {
            JsonObject c = new JsonObject();
            c.add("cardId", e.getAsJsonObject().get("cardId"));
            c.add("cardName", e.getAsJsonObject().get("cardName"));
            c.add("payMode", e.getAsJsonObject().get("payMode"));
            out.add(c);
        }
        return out;
    }

    private static boolean has(JsonArray cards, String cardId) {
        for (JsonElement c : cards) {
            if (text(c.getAsJsonObject(), "cardId").equals(cardId)) {
                return true;
            }
        }
        return false;
    }

    private JsonObject equity(String id) throws StubServer.ApiError {
        JsonObject e = data.find("equities", "id", id);
        if (e == null) {
            throw new StubServer.ApiError("-1", "权益不存在");
        }
        return StartArea.withBase(server, e).getAsJsonObject();
    }

    private JsonArray equities(Predicate<JsonObject> test, int from, int max) {
        JsonArray rows = withBase(data.where("equities", test));
        JsonArray out = new JsonArray();
        for (int i = from; i < rows.size() && out.size() < max; i++) {
            out.add(rows.get(i));
        }
        return out;
    }

    /** A page (page, pageSize) of equities as the list reply: paging fields and doc[0].content{contents, banner}. */
    private static JsonObject paged(StubServer.Request req, String title, JsonArray all, JsonArray banner) {
        JsonObject page = page(req, all);
        JsonObject content = new JsonObject();
        content.addProperty("contentType", 5);
        content.addProperty("title", title);
        content.add("contents", page.remove("doc"));
        if (banner != null && req.intParam("page", 1) == 1) {
            content.add("banner", banner);
        }
        JsonObject doc = new JsonObject();
        doc.addProperty("contentType", 5);
        doc.add("content", content);
        page.add("doc", one(doc));
        return page;
    }

    private static JsonObject section(int contentType, String title, String scheme, JsonArray contents) {
        JsonObject content = new JsonObject();
        content.addProperty("contentType", contentType);
        content.addProperty("title", title);
        content.addProperty("subTitle", scheme.isEmpty() ? "" : "查看更多");
        content.addProperty("subScheme", scheme);
        content.add("contents", contents);
        JsonObject item = new JsonObject();
        item.add("content", content);
        return item;
    }

    private static JsonArray one(JsonElement e) {
        JsonArray a = new JsonArray();
        a.add(e);
        return a;
    }

    private JsonArray withBase(JsonArray rows) {
        return StartArea.withBase(server, rows).getAsJsonArray();
    }
}
