/*
 * Replacement server (stand-in): the live area: broadcasts (webcasts) by channel with the live ones
 * first, recorded videos, joining and leaving a room (viewers counted, peak and samples kept for the statistics),
 * likes synced by the host, room users' cards, gag and block, forecasts with reminders, going live and ending
 * (statistics from the room's own counts), per-broadcast and per-month statistics, video views and deletion.
 * A recorded video's comments are the community's comments under the video's id (sns/share/getComment?shareId=),
 * so the seed numbers videos apart from posts (from 101). Users and follows come from account.json. Seed: stubs/seed/live.json. "{base}" in seed text is the server root.
 */
package com.meldadex.stubserver;

import static com.meldadex.stubserver.SeedData.num;
import static com.meldadex.stubserver.SeedData.page;
import static com.meldadex.stubserver.SeedData.text;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Locale;
import java.util.function.Predicate;

final class LiveArea implements StubServer.Area {
    private StubServer server;
    private SeedData data;

    @Override
    public void register(StubServer s) {
        server = s;
        data = s.data();
        s.on("sns/share/getShareWebcastJson", req -> {
            JsonObject out = new JsonObject();
            out.add("webcastTypeList", base(data.where("webcast_types", t -> true)));
            JsonArray notices = data.where("forenotices", f -> num(f, "webcastTime") > System.currentTimeMillis() / 1000);
            if (notices.size() > 0) {
                JsonObject f = notices.get(0).getAsJsonObject();
                JsonObject notice = new JsonObject();
                notice.addProperty("title", text(f, "title"));
                notice.addProperty("picUrl", text(f, "picUrl"));
                notice.addProperty("tip", notices.size() + "场直播即将开始");
                notice.addProperty("schemeUrl", "meldadex://live-forecast");
                out.add("forenotice", base(notice));
            }
            JsonArray items = new JsonArray();
            int sort = 0;
            for (JsonElement w : webcasts(req, w -> num(w, "completeStatus") == 0)) {
                items.add(common(3, w.getAsJsonObject(), sort++));
            }
            for (JsonElement v : videos(req, v -> true)) {
                items.add(common(2, v.getAsJsonObject(), sort++));
            }
            out.add("shareContent", page(req, items));
            if (items.size() == 0) {
                out.addProperty("tip", "暂时没有直播，稍后再来看看吧");
            }
            return out;
        });
        s.on("sns/share/getShareWebcastListOnly", req -> page(req,
                webcasts(req, w -> num(w, "completeStatus") == 0 && typeMatches(req, w))));
        s.on("sns/share/getShareVideoList", req -> page(req, videos(req, v -> typeMatches(req, v))));
        s.on("sns/share/getShareWebcastTypeList", req -> base(data.where("webcast_types", t -> true)));
        s.on("sns/user/isAnchor", req -> {
            JsonObject me = server.requireUser(req);
            JsonObject out = new JsonObject();
            int state = anchorState(me);
            out.addProperty("isAnchor", state);
            out.addProperty("message", state == -1 ? "你正在直播中" : state == 1 ? "" : "达人才能开播哦");
            out.addProperty("chatId", "live_" + text(me, "id") + "_" + System.currentTimeMillis());
            out.addProperty("shareUrl", server.baseUrl() + "web/live-share");
            out.addProperty("linkUrl", server.baseUrl() + "web/anchor-apply");
            return out;
        });
        s.on("sns/share/saveShareWebcast", req -> {
            JsonObject me = server.requireUser(req);
            if (anchorState(me) != 1) {
                throw new StubServer.ApiError("-1", anchorState(me) == -1 ? "你正在直播中" : "暂无直播权限");
            }
            // the app sends the title URL-encoded inside the form
            String title = java.net.URLDecoder.decode(req.require("title"), "UTF-8").trim();
            if (title.isEmpty()) {
                throw new StubServer.ApiError("-1", "请输入直播标题");
            }
            if (data.find("webcast_types", "webcastType", req.require("webcastType")) == null) {
                throw new StubServer.ApiError("-1", "请选择直播频道");
            }
            JsonObject w = new JsonObject();
            w.addProperty("userId", text(me, "id"));
            w.addProperty("title", title);
            w.addProperty("picUrl", req.param("picUrl", ""));
            w.addProperty("webcastType", Integer.parseInt(req.param("webcastType")));
            w.addProperty("chatId", req.require("chatId"));
            w.addProperty("longitude", req.param("longitude", ""));
            w.addProperty("latitude", req.param("latitude", ""));
            w.addProperty("completeStatus", 0);
            w.addProperty("status", 1);
            w.addProperty("quality", 4);
            w.addProperty("likeNum", 0);
            w.addProperty("createTime", System.currentTimeMillis());
            data.insert("webcasts", w);
            stream(w);
            return live(w, req);
        });
        s.on("sns/share/resetShareWebcast", req -> {
            JsonObject w = own(req, req.require("id"));
            w.addProperty("completeStatus", 0);
            w.addProperty("status", 1);
            stream(w);
            return live(w, req);
        });
        s.on("sns/share/completeShareWebcast", req -> {
            JsonObject w = own(req, req.require("id"));
            w.addProperty("likeNum", Math.max(num(w, "likeNum"), req.intParam("likeNum", 0)));
            if (num(w, "completeStatus") == 0) {
                w.addProperty("completeStatus", 1);
                w.addProperty("status", 2);
                w.addProperty("endTime", System.currentTimeMillis());
                data.table("webcast_viewers").forEach(v -> {
                    if (text(v, "webcastId").equals(text(w, "id"))) {
                        v.addProperty("online", 0);
                    }
                });
                JsonObject video = new JsonObject();
                for (String k : new String[] {"userId", "title", "picUrl", "webcastType"}) {
                    video.add(k, w.get(k));
                }
                video.addProperty("webcastId", text(w, "id"));
                video.addProperty("videoUrl", server.baseUrl() + "live/replay/" + text(w, "id") + ".mp4");
                video.addProperty("videoTime", duration(w));
                video.addProperty("viewerNum", 0);
                video.addProperty("status", 1);
                video.addProperty("createTime", System.currentTimeMillis());
                data.insert("videos", video);
            }
            return stats(w);
        });
        s.on("sns/share/attendShareWebcast", req -> {
            JsonObject w = data.need("webcasts", req.require("id"));
            String uid = text(server.currentUser(req), "id");
            if (!uid.isEmpty() && num(w, "completeStatus") == 0) {
                if (data.find("chatroom_blocks", "key", text(w, "chatId") + "/" + uid) != null) {
                    throw new StubServer.ApiError("-1", "你已被主播移出直播间");
                }
                JsonObject v = viewer(w, uid);
                if (v == null) {
                    v = new JsonObject();
                    v.addProperty("webcastId", text(w, "id"));
                    v.addProperty("userId", uid);
                    data.table("webcast_viewers").add(v);
                }
                v.addProperty("online", 1);
                v.addProperty("time", System.currentTimeMillis());
                w.addProperty("peak", Math.max(num(w, "peak"), online(w).size()));
            }
            return live(w, req);
        });
        s.on("sns/share/quitShareWebcast", req -> {
            JsonObject w = data.need("webcasts", req.require("id"));
            JsonObject v = viewer(w, text(server.currentUser(req), "id"));
            if (v != null) {
                v.addProperty("online", 0);
            }
            return null;
        });
        s.on("sns/share/syncShareWebcastLikeNum", req -> {
            JsonObject w = own(req, req.require("id"));
            w.addProperty("likeNum", Math.max(num(w, "likeNum"), req.intParam("likeNum", 0)));
            JsonArray samples = w.has("samples") ? w.getAsJsonArray("samples") : new JsonArray();
            samples.add(online(w).size());
            w.add("samples", samples);
            JsonObject out = new JsonObject();
            out.addProperty("likeNum", num(w, "likeNum"));
            out.addProperty("viewerNum", String.valueOf(online(w).size()));
            return out;
        });
        s.on("sns/share/getShareWebcastStatById", req -> stats(data.need("webcasts", req.require("id"))));
        s.on("sns/user/getShareWebcastUser", req -> {
            JsonObject u = data.need("users", req.require("userId"));
            String chat = req.param("chatId", "");
            String uid = text(u, "id");
            JsonObject out = new JsonObject();
            out.addProperty("id", uid);
            out.addProperty("penName", text(u, "name"));
            out.addProperty("showPicSmallUrl", text(u, "showPicSmallUrl"));
            out.addProperty("attentionNum", count("follows", f -> text(f, "userId").equals(uid)));
            out.addProperty("fansNum", count("follows", f -> text(f, "followedUserId").equals(uid)));
            String me = text(server.currentUser(req), "id");
            out.addProperty("isFollow", count("follows", f -> text(f, "userId").equals(me)
                    && text(f, "followedUserId").equals(uid)) > 0 ? 1 : 0);
            out.addProperty("isGag", data.find("chatroom_gags", "key", chat + "/" + uid) != null ? 1 : 0);
            out.addProperty("isBlock", data.find("chatroom_blocks", "key", chat + "/" + uid) != null ? 1 : 0);
            out.addProperty("isFake", 0);
            return out;
        });
        s.on("sns/user/gagChatRoomUser", req -> {
            String key = hostOf(req) + "/" + data.need("users", req.require("userId")).get("id").getAsString();
            data.toggle("chatroom_gags", req.param("isGag", "1").equals("1"), "key", key);
            return null;
        });
        s.on("sns/user/blockChatRoomUser", req -> {
            String uid = data.need("users", req.require("userId")).get("id").getAsString();
            // the host blocks a viewer; the viewer's app, told by the room's BLOCK message, then blocks itself
            String key = (uid.equals(text(server.requireUser(req), "id")) ? req.require("chatId") : hostOf(req)) + "/" + uid;
            if (data.find("chatroom_blocks", "key", key) == null) {
                JsonObject b = new JsonObject();
                b.addProperty("key", key);
                data.table("chatroom_blocks").add(b);
            }
            JsonObject w = data.find("webcasts", "chatId", req.require("chatId"));
            JsonObject v = w == null ? null : viewer(w, uid);
            if (v != null) {
                v.addProperty("online", 0);
            }
            return null;
        });
        s.on("sns/share/getWebcastForenoticeList", req -> {
            String me = text(server.currentUser(req), "id");
            JsonArray rows = new JsonArray();
            SimpleDateFormat fmt = new SimpleDateFormat("MM月dd日 HH:mm", Locale.CHINA);
            for (JsonElement e : data.where("forenotices", f -> true)) {
                JsonObject f = e.getAsJsonObject().deepCopy();
                String id = text(f, "id");
                f.addProperty("remindNum", count("forenotice_reminds", r -> text(r, "forenoticeId").equals(id)));
                f.addProperty("isRemind", count("forenotice_reminds", r -> text(r, "forenoticeId").equals(id)
                        && text(r, "userId").equals(me)) > 0 ? 1 : 0);
                f.addProperty("webcastTimeStr", fmt.format(new Date(num(f, "webcastTime") * 1000)));
                withUser(f);
                rows.add(base(f));
            }
            return page(req, rows);
        });
        s.on("sns/share/forenoticeRemind", req -> {
            String me = text(server.requireUser(req), "id");
            String id = data.need("forenotices", req.require("forenoticeId")).get("id").getAsString();
            data.toggle("forenotice_reminds", req.param("isRemind", "1").equals("1"), "forenoticeId", id, "userId", me);
            return null;
        });
        s.on("sns/user/getShareWebcastStatListByUserId", req -> {
            String me = text(server.requireUser(req), "id");
            JsonArray rows = new JsonArray();
            for (JsonElement e : done(me)) {
                JsonObject w = e.getAsJsonObject();
                JsonObject st = stats(w);
                st.addProperty("time", day(w));
                rows.add(st);
            }
            return page(req, rows);
        });
        s.on("sns/user/getShareWebcastMonthStatListByUserId", req -> {
            String me = text(server.requireUser(req), "id");
            Map<String, JsonObject> months = new LinkedHashMap<>();
            for (JsonElement e : done(me)) {
                JsonObject w = e.getAsJsonObject();
                String month = day(w).substring(0, 7);
                JsonObject m = months.computeIfAbsent(month, k -> new JsonObject());
                m.addProperty("yearMonth", month);
                m.addProperty("likeNum", String.valueOf(num(m, "likeNum") + num(w, "likeNum")));
                m.addProperty("seconds", num(m, "seconds") + seconds(w));
                m.addProperty("count", num(m, "count") + 1);
                m.addProperty("viewers", num(m, "viewers") + average(w));
                m.addProperty("highViewerNum", String.valueOf(Math.max(num(m, "highViewerNum"), num(w, "peak"))));
                String days = text(m, "days").contains(day(w)) ? text(m, "days") : text(m, "days") + day(w) + ",";
                m.addProperty("days", days);
            }
            JsonArray rows = new JsonArray();
            for (JsonObject m : months.values()) {
                m.addProperty("webcastAvailableDays", String.valueOf(text(m, "days").split(",").length));
                m.addProperty("webcastTime", clock(num(m, "seconds")));
                m.addProperty("averageViewerNum", String.valueOf(num(m, "viewers") / num(m, "count")));
                rows.add(m);
            }
            return page(req, rows);
        });
        s.on("sns/share/recordShareVideoViewNum", req -> {
            JsonObject v = data.need("videos", req.require("id"));
            v.addProperty("viewerNum", num(v, "viewerNum") + 1);
            return null;
        });
        s.on("sns/share/delShareVideo", req -> {
            JsonObject v = data.need("videos", req.require("id"));
            if (!text(v, "userId").equals(text(server.requireUser(req), "id"))) {
                throw new StubServer.ApiError("-1", "只能删除自己的视频");
            }
            v.addProperty("status", 0);
            return null;
        });
        s.on("sns/share/getShareVideoById", req -> {
            JsonObject v = data.need("videos", req.require("id"));
            if (num(v, "status") != 1) {
                throw new StubServer.ApiError("4004", "视频已删除");
            }
            JsonObject u = data.find("users", "id", text(v, "userId"));
            String me = text(server.currentUser(req), "id");
            JsonObject out = new JsonObject();
            out.addProperty("id", text(v, "id"));
            out.addProperty("userId", text(v, "userId"));
            out.addProperty("nickName", u == null ? "" : text(u, "name"));
            out.addProperty("avatarUrl", u == null ? "" : text(u, "showPicSmallUrl"));
            out.addProperty("isVip", u == null ? 0 : num(u, "isVip"));
            out.addProperty("isTalent", u == null ? 0 : num(u, "isTalent"));
            out.addProperty("title", text(v, "title"));
            out.addProperty("content", text(v, "title"));
            out.addProperty("picUrl", text(v, "picUrl"));
            out.addProperty("videoUrl", text(v, "videoUrl"));
            out.addProperty("videoTime", text(v, "videoTime"));
            out.addProperty("viewerNum", num(v, "viewerNum"));
            out.addProperty("time", day(v));
            out.addProperty("isFollow", count("follows", f -> text(f, "userId").equals(me)
                    && text(f, "followedUserId").equals(text(v, "userId"))) > 0 ? 1 : 0);
            out.addProperty("commentNum", count("sns_comments", c -> text(c, "shareId").equals(text(v, "id"))));
            out.addProperty("shareUrl", server.baseUrl() + "web/video/" + text(v, "id"));
            return base(out);
        });
    }

    // ---- rows as the app reads them

    private JsonArray webcasts(StubServer.Request req, Predicate<JsonObject> test) {
        JsonArray out = new JsonArray();
        for (JsonElement e : data.where("webcasts", test::test)) {
            out.add(live(e.getAsJsonObject(), req));
        }
        return out;
    }

    private JsonArray videos(StubServer.Request req, Predicate<JsonObject> test) {
        JsonArray out = new JsonArray();
        for (JsonElement e : data.where("videos", v -> num(v, "status") == 1 && test.test(v))) {
            JsonObject v = e.getAsJsonObject().deepCopy();
            v.addProperty("time", day(v));
            withUser(v);
            v.addProperty("showPicSmallUrl", text(v, "userShowPicSmallUrl"));
            // the row's comment count and its share address, as the video's own page has them
            v.addProperty("commentNum", count("sns_comments", c -> text(c, "shareId").equals(text(v, "id"))));
            v.addProperty("shareUrl", server.baseUrl() + "web/video/" + text(v, "id"));
            out.add(base(v));
        }
        return out;
    }

    /** A broadcast with its anchor, viewers (the online ones) and the session user's follow state. */
    private JsonObject live(JsonObject w, StubServer.Request req) {
        JsonObject out = w.deepCopy();
        out.remove("samples");
        out.addProperty("smallPicUrl", text(w, "picUrl")); // the list cards' cover
        withUser(out);
        JsonArray viewers = new JsonArray();
        for (JsonElement e : online(w)) {
            JsonObject u = data.find("users", "id", text(e.getAsJsonObject(), "userId"));
            if (u != null) {
                JsonObject f = new JsonObject();
                f.addProperty("id", text(u, "id"));
                f.addProperty("name", text(u, "name"));
                f.addProperty("penName", text(u, "name"));
                f.addProperty("showPicSmallUrl", text(u, "showPicSmallUrl"));
                viewers.add(f);
            }
        }
        out.add("viewerList", viewers);
        out.addProperty("viewerNum", String.valueOf(viewers.size()));
        String me = text(server.currentUser(req), "id");
        out.addProperty("isFollow", count("follows", f -> text(f, "userId").equals(me)
                && text(f, "followedUserId").equals(text(w, "userId"))) > 0 ? 1 : 0);
        out.addProperty("shareUrl", server.baseUrl() + "web/live-share?id=" + text(w, "id"));
        return base(out);
    }

    /** -1 live now, 1 may go live (a talent or a listed anchor), 0 may not. */
    private int anchorState(JsonObject me) {
        if (data.where("webcasts", w -> text(w, "userId").equals(text(me, "id")) && num(w, "completeStatus") == 0).size() > 0) {
            return -1;
        }
        return num(me, "isTalent") == 1 || data.find("anchors", "userId", text(me, "id")) != null ? 1 : 0;
    }

    private JsonObject common(int shareType, JsonObject row, int sort) {
        JsonObject c = new JsonObject();
        c.addProperty("id", text(row, "id"));
        c.addProperty("shareType", shareType);
        c.addProperty("sort", sort);
        c.add("data", row);
        return c;
    }

    /** The numbers of a broadcast: viewers (all who came), peak, average of the host's samples, likes, length. */
    private JsonObject stats(JsonObject w) {
        JsonObject u = data.find("users", "id", text(w, "userId"));
        String uid = text(w, "userId");
        JsonObject out = new JsonObject();
        out.addProperty("id", text(w, "id"));
        out.addProperty("title", text(w, "title"));
        out.addProperty("userId", uid);
        out.addProperty("userName", u == null ? "" : text(u, "name"));
        out.addProperty("userShowPicSmallUrl", u == null ? "" : text(u, "showPicSmallUrl"));
        out.addProperty("viewerNum", String.valueOf(count("webcast_viewers", v -> text(v, "webcastId").equals(text(w, "id")))));
        out.addProperty("highViewerNum", String.valueOf(Math.max(num(w, "peak"), online(w).size())));
        out.addProperty("averageViewerNum", String.valueOf(average(w)));
        out.addProperty("likeNum", String.valueOf(num(w, "likeNum")));
        out.addProperty("webcastTime", duration(w));
        out.addProperty("attentionNum", String.valueOf(count("follows", f -> text(f, "userId").equals(uid))));
        out.addProperty("fansNum", String.valueOf(count("follows", f -> text(f, "followedUserId").equals(uid))));
        out.addProperty("shareUrl", server.baseUrl() + "web/live-share?id=" + text(w, "id"));
        out.addProperty("shareContent", text(w, "title"));
        out.addProperty("shareImgUrl", text(w, "picUrl"));
        return base(out);
    }

    private int average(JsonObject w) {
        JsonArray samples = w.has("samples") ? w.getAsJsonArray("samples") : new JsonArray();
        if (samples.size() == 0) {
            return online(w).size();
        }
        int sum = 0;
        for (JsonElement e : samples) {
            sum += e.getAsInt();
        }
        return Math.round(sum / (float) samples.size());
    }

    private void stream(JsonObject w) {
        String id = text(w, "id");
        JsonObject stream = new JsonObject();
        stream.addProperty("id", "stream-" + id);
        stream.addProperty("title", text(w, "title"));
        stream.addProperty("hub", "stand-in");
        stream.addProperty("publishKey", Long.toHexString(System.nanoTime()));
        w.addProperty("streamJosnString", stream.toString());
        w.addProperty("getStreamUrl", server.baseUrl() + "live/stream/" + id + ".flv");
    }

    private void withUser(JsonObject row) {
        JsonObject u = data.find("users", "id", text(row, "userId"));
        row.addProperty("userName", u == null ? "" : text(u, "name"));
        row.addProperty("userShowPicSmallUrl", u == null ? "" : text(u, "showPicSmallUrl"));
        row.addProperty("isVip", u == null ? 0 : num(u, "isVip"));
        row.addProperty("isTalent", u == null ? 0 : num(u, "isTalent"));
    }

    private JsonArray online(JsonObject w) {
        return data.where("webcast_viewers", v -> text(v, "webcastId").equals(text(w, "id")) && num(v, "online") == 1);
    }

    private JsonObject viewer(JsonObject w, String uid) {
        JsonArray rows = data.where("webcast_viewers", v -> text(v, "webcastId").equals(text(w, "id")) && text(v, "userId").equals(uid));
        return rows.size() == 0 ? null : rows.get(0).getAsJsonObject();
    }

    private JsonArray done(String userId) {
        return data.where("webcasts", w -> text(w, "userId").equals(userId) && num(w, "completeStatus") == 1);
    }

    private static boolean typeMatches(StubServer.Request req, JsonObject row) {
        String type = req.param("webcastType", "");
        return type.isEmpty() || type.equals("0") || text(row, "webcastType").equals(type);
    }

    private long seconds(JsonObject w) {
        long end = w.has("endTime") ? num(w, "endTime") : System.currentTimeMillis();
        return Math.max(0, (end - num(w, "createTime")) / 1000);
    }

    private String duration(JsonObject w) {
        return clock(seconds(w));
    }

    private static String clock(long s) {
        return String.format(Locale.ROOT, "%02d:%02d:%02d", s / 3600, s / 60 % 60, s % 60);
    }

    private static String day(JsonObject row) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(new Date(num(row, "createTime")));
    }

    /** The chat room of the host's own live broadcast that a gag or block applies to. */
    private String hostOf(StubServer.Request req) throws StubServer.ApiError {
        String chat = req.require("chatId");
        JsonObject w = data.find("webcasts", "chatId", chat);
        if (w == null || !text(w, "userId").equals(text(server.requireUser(req), "id"))) {
            throw new StubServer.ApiError("-1", "只有主播可以管理直播间");
        }
        return chat;
    }

    private JsonObject own(StubServer.Request req, String id) throws StubServer.ApiError {
        JsonObject w = data.need("webcasts", id);
        if (!text(w, "userId").equals(text(server.requireUser(req), "id"))) {
            throw new StubServer.ApiError("-1", "不是你的直播");
        }
        return w;
    }

    private int count(String table, Predicate<JsonObject> test) {
        return data.where(table, test).size();
    }

    private <T extends JsonElement> T base(T value) {
        @SuppressWarnings("unchecked")
        T out = (T) StartArea.withBase(server, value);
        return out;
    }
}
