/*
 * Replacement server (stand-in): the endpoints of the app's start and the analytics collector.
 * Seed: stubs/seed/start.json. "{base}" in seed text becomes the server's root URL.
 */
package com.meldadex.stubserver;

import static com.meldadex.stubserver.SeedData.text;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.zip.GZIPInputStream;
import javax.imageio.ImageIO;

final class StartArea implements StubServer.Area {
    private static final String[] SINGLE_AD_SLOTS = {"splash", "quickBanner", "reserveFloat"};

    @Override
    public void register(StubServer server) {
        SeedData data = server.data();
        // Ad slots by type (5 splash, 105 guide flow, ...), for the city (rows without city are everywhere).
        server.on("api/rocket/launch", req -> {
            String type = req.require("type");
            String city = req.param("cityId", "");
            JsonObject column = new JsonObject();
            for (JsonElement e : data.where("rockets", r -> text(r, "type").equals(type)
                    && (text(r, "cityId").isEmpty() || text(r, "cityId").equals(city)))) {
                JsonObject row = e.getAsJsonObject();
                String slot = text(row, "slot");
                if (java.util.Arrays.asList(SINGLE_AD_SLOTS).contains(slot)) {
                    column.add(slot, row.get("ad"));
                } else {
                    if (!column.has(slot)) {
                        column.add(slot, new JsonArray());
                    }
                    column.getAsJsonArray(slot).add(row.get("ad"));
                }
            }
            return withBase(server, column);
        });
        server.on("api/config/init", req -> withBase(server, first(data, "app_config")));
        server.on("mobile/app/mobile/config", req -> withBase(server, first(data, "app_star")));
        // The latest version of the app type; none (null) when the client says it has that version already.
        server.on("mobile/appVersion/versionInfo", req -> {
            String appType = req.param("appType", "1");
            JsonArray rows = data.where("app_versions", r -> text(r, "appType").equals(appType));
            if (rows.size() == 0) {
                return null;
            }
            JsonObject latest = rows.get(rows.size() - 1).getAsJsonObject();
            String version = req.param("version");
            if (version != null && compareVersions(version, text(latest, "promptUpdateVersion")) >= 0) {
                return null;
            }
            return withBase(server, latest);
        });
        // Provinces, each with its cities.
        server.on("api/config/procityList", req -> {
            JsonArray out = new JsonArray();
            for (JsonElement p : data.where("provinces", r -> true)) {
                String pid = text(p.getAsJsonObject(), "id");
                JsonObject item = new JsonObject();
                item.add("provincename", p);
                item.add("cityname", data.where("cities", c -> text(c, "provinceId").equals(pid)));
                out.add(item);
            }
            return out;
        });
        // Home head columns of the city, with the session user's state.
        server.on("api/headcolumn/triple", req -> {
            String city = req.param("cityGameCityId", "");
            JsonObject user = server.currentUser(req);
            JsonObject out = new JsonObject();
            for (JsonElement e : data.where("home_heads", r -> text(r, "cityId").isEmpty() || text(r, "cityId").equals(city))) {
                JsonObject head = e.getAsJsonObject().deepCopy();
                String column = text(head, "column");
                head.remove("column");
                head.remove("cityId");
                head.addProperty("isLogin", user == null ? "2" : "1");
                if (user != null) {
                    head.addProperty("userName", text(user, "name"));
                    head.addProperty("picUrl", text(user, "showPicSmallUrl"));
                    head.addProperty("isVip", "1".equals(text(user, "isVip")) ? "1" : "2");
                }
                out.add(column, head);
            }
            return withBase(server, out);
        });
        // Pop-ups of the city per home tab, unexpired; afterLogins is the one shown after log-in.
        server.on("api/appPopup/list", req -> {
            String city = req.param("cityId", "");
            long now = System.currentTimeMillis();
            JsonArray pops = data.where("app_popups", r -> (text(r, "cityId").isEmpty() || text(r, "cityId").equals(city))
                    && r.get("expiredTime").getAsLong() > now);
            JsonObject out = new JsonObject();
            JsonArray tabs = new JsonArray();
            for (JsonElement t : data.where("popup_tabs", r -> true)) {
                JsonObject tab = t.getAsJsonObject().deepCopy();
                JsonArray tabPops = new JsonArray();
                for (JsonElement p : pops) {
                    JsonObject pop = p.getAsJsonObject();
                    if (!pop.get("afterLogin").getAsBoolean() && text(pop, "tabId").equals(text(tab, "tabId"))) {
                        tabPops.add(pop);
                    }
                }
                tab.add("pops", tabPops);
                tabs.add(tab);
            }
            out.add("tabs", tabs);
            for (JsonElement p : pops) {
                if (p.getAsJsonObject().get("afterLogin").getAsBoolean()) {
                    out.add("afterLogins", p);
                    break;
                }
            }
            return withBase(server, out);
        });
        // Analytics collector (com.obrefen.dace, given ServerConfig's getApiHost() as its host by StatisticsManager,
        // posts to _rig.app): the body is GZIP+Base64 JSON; each batch is stored.
        server.on("_rig.app", req -> {
            JsonObject row = new JsonObject();
            row.addProperty("et", req.param("et", ""));
            row.addProperty("ts", req.param("ts", ""));
            row.add("batch", decodeBatch(req.body));
            data.insert("dace_batches", row);
            return null;
        });
        for (String name : new String[]{"splash", "banner", "pop", "avatar", "live1", "live2", "video2", "forecast1", "forecast2",
                "live-food", "live-travel", "live-coffee"}) {
            server.on("static/" + name + ".png", req -> new StubServer.RawReply(png(name), "image/png"));
        }
    }

    private static JsonElement decodeBatch(String body) {
        try (GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(Base64.getMimeDecoder().decode(body.trim())))) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return JsonParser.parseString(out.toString(StandardCharsets.UTF_8));
        } catch (IOException | RuntimeException e) {
            return new com.google.gson.JsonPrimitive(body);
        }
    }

    private static byte[] png(String name) throws IOException {
        BufferedImage img = new BufferedImage(360, "splash".equals(name) ? 640 : 200, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(Math.abs(name.hashCode()) & 0x7f7f7f | 0x404040));
        g.fillRect(0, 0, img.getWidth(), img.getHeight());
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    private static JsonObject first(SeedData data, String table) throws StubServer.ApiError {
        JsonArray rows = data.where(table, r -> true);
        if (rows.size() == 0) {
            throw new StubServer.ApiError("-1", "no " + table);
        }
        return rows.get(0).getAsJsonObject();
    }

    /** Dotted versions compared number by number ("7.10" > "7.9"). */
    static int compareVersions(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(i < x.length ? num(x[i]) : 0, i < y.length ? num(y[i]) : 0);
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }

    private static int num(String s) {
        try {
            return Integer.parseInt(s.replaceAll("\\D", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** A copy of the value with "{base}" replaced by the server's root URL. */
    static JsonElement withBase(StubServer server, JsonElement value) {
        return JsonParser.parseString(Envelope.GSON.toJson(value).replace("{base}", server.baseUrl()));
    }
}
