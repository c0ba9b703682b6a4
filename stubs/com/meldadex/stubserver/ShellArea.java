/*
 * Replacement server (stand-in): the app shell's endpoints. The city picker's list, as
 * ResponseParser.parseCityData reads it: two tabs (domestic, overseas) of groups ("grid" groups such as the hot cities,
 * then one list group per initial), each city with its member-equity tabs; the hotel variant lists only the cities
 * that have hotels; currentCity is the listed city nearest the position the app sends. The Mine tab: the session
 * user with follow counts, the menu and the operate banners.
 * Seed: cities of stubs/seed/start.json, users/follows of account.json, the rest in stubs/seed/shell.json.
 */
package com.meldadex.stubserver;

import static com.meldadex.stubserver.SeedData.text;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Predicate;

final class ShellArea implements StubServer.Area {
    private SeedData data;

    @Override
    public void register(StubServer server) {
        data = server.data();
        server.on("mobile/city/dynmiclist-v6.1", req -> cityList(server, req, c -> true));
        server.on("mobile/city/hotelCityList", req -> cityList(server, req,
                c -> data.where("hotels", h -> text(h, "cityId").equals(text(c, "id"))).size() > 0));
        server.on("mobile/user/centre/mine", req -> mine(server, server.currentUser(req)));
    }

    private JsonElement mine(StubServer server, JsonObject user) {
        JsonObject out = new JsonObject();
        if (user != null) {
            String id = text(user, "id");
            JsonObject info = new JsonObject();
            info.addProperty("userId", id);
            info.add("userName", user.get("name"));
            info.add("picUrl", user.get("showPicSmallUrl"));
            for (String flag : new String[]{"isVip", "isStar", "isPublic", "isTalent"}) {
                info.addProperty(flag, user.has(flag) ? user.get(flag).getAsInt() : 0);
            }
            info.addProperty("attentiondNum", data.where("follows", f -> text(f, "userId").equals(id)).size());
            info.addProperty("fansNum", data.where("follows", f -> text(f, "followedUserId").equals(id)).size());
            info.addProperty("publishSchemeUrl", "meldadex://publish");
            info.addProperty("vipSchemeUrl", "meldadex://my-qr-code");
            info.addProperty("userTagsSchemeUrl", "meldadex://my-info-complete");
            info.add("userNewsList", new JsonArray());
            out.add("userInfo", info);
        } else {
            out.addProperty("loginButton", "登录/注册");
            out.addProperty("welcome", "登录后查看订单、优惠券和会员权益");
        }
        out.add("menuList", data.where("mine_menus", m -> true));
        out.add("operate", data.where("mine_operates", o -> true));
        return StartArea.withBase(server, out);
    }

    private JsonElement cityList(StubServer server, StubServer.Request req, Predicate<JsonObject> keep) {
        List<JsonObject> domestic = rows("cities", keep);
        List<JsonObject> foreign = rows("foreign_cities", keep);
        JsonObject out = new JsonObject();
        // the located city: the listed city nearest the position sent ("pos=lng,lat" or latitude/longitude), "" without one
        String[] pos = req.param("pos", req.param("longitude", "") + "," + req.param("latitude", "")).split(",");
        List<JsonObject> all = new ArrayList<>(domestic);
        all.addAll(foreign);
        JsonObject located = null;
        double best = Double.MAX_VALUE;
        for (JsonObject c : all) {
            if (pos.length == 2 && !pos[0].isEmpty() && c.has("latitude")) {
                double lat = Double.parseDouble(pos[1]);
                double dLat = c.get("latitude").getAsDouble() - lat;
                double dLng = (c.get("longitude").getAsDouble() - Double.parseDouble(pos[0])) * Math.cos(Math.toRadians(lat));
                if (dLat * dLat + dLng * dLng < best) {
                    best = dLat * dLat + dLng * dLng;
                    located = new JsonObject();
                    located.add("id", c.get("id"));
                    located.add("name", c.get("name"));
                }
            }
        }
        out.addProperty("currentCity", located == null ? "" : located.toString());
        JsonArray tabs = new JsonArray();
        tabs.add(tab("国内", domestic, groupsByInitial(domestic)));
        tabs.add(tab("海外", foreign, groupsBy(foreign, "region")));
        out.add("allCity", tabs);
        JsonArray ext = data.where("city_extension", r -> true);
        if (ext.size() > 0) {
            JsonObject extension = new JsonObject();
            extension.add("vipInfo", ext.get(0));
            out.add("extension", extension);
        }
        return StartArea.withBase(server, out);
    }

    private List<JsonObject> rows(String table, Predicate<JsonObject> keep) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : data.where(table, keep::test)) {
            out.add(e.getAsJsonObject());
        }
        return out;
    }

    /** The tab: its hot cities as a grid group, then the given list groups. */
    private JsonObject tab(String name, List<JsonObject> cities, Map<String, List<JsonObject>> listGroups) {
        JsonArray groups = new JsonArray();
        List<JsonObject> hot = new ArrayList<>();
        for (JsonElement h : data.where("hot_cities", r -> true)) {
            for (JsonObject c : cities) {
                if (text(c, "id").equals(text(h.getAsJsonObject(), "cityId"))) {
                    hot.add(c);
                }
            }
        }
        if (!hot.isEmpty()) {
            groups.add(group("热门城市", "grid", hot));
        }
        for (Map.Entry<String, List<JsonObject>> g : listGroups.entrySet()) {
            groups.add(group(g.getKey(), "list", g.getValue()));
        }
        JsonObject tab = new JsonObject();
        tab.addProperty("name", name);
        tab.add("list", groups);
        return tab;
    }

    private JsonObject group(String name, String layout, List<JsonObject> cities) {
        JsonArray list = new JsonArray();
        for (JsonObject c : cities) {
            JsonObject city = new JsonObject();
            city.add("id", c.get("id"));
            city.add("name", c.get("name"));
            city.add("tabs", data.where("city_tabs", t -> text(t, "cityId").isEmpty()
                    || text(t, "cityId").equals(text(c, "id"))));
            list.add(city);
        }
        JsonObject group = new JsonObject();
        group.addProperty("name", name);
        group.addProperty("layout", layout);
        group.add("list", list);
        return group;
    }

    private static Map<String, List<JsonObject>> groupsByInitial(List<JsonObject> cities) {
        Map<String, List<JsonObject>> groups = new TreeMap<>();
        for (JsonObject c : cities) {
            String alias = text(c, "cityAlias");
            groups.computeIfAbsent(alias.isEmpty() ? "#" : alias.substring(0, 1).toUpperCase(), k -> new ArrayList<>()).add(c);
        }
        return groups;
    }

    private static Map<String, List<JsonObject>> groupsBy(List<JsonObject> cities, String field) {
        Map<String, List<JsonObject>> groups = new TreeMap<>();
        for (JsonObject c : cities) {
            groups.computeIfAbsent(text(c, field), k -> new ArrayList<>()).add(c);
        }
        return groups;
    }
}
