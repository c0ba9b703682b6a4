/*
 * Replacement server (stand-in): the community area: picture posts and guides with their pictures
 * (stored by the Qiniu replacement in the account area's upload store), likes, comments, rejects and reports;
 * feeds by interest, city, followed users and talents; channels (share tags) with catalogues, followers,
 * admins and their edits; events; guide categories; albums with items, collections and comments; search over
 * posts, channels and users. Users, follows and hobby types come from account.json, cities from start.json,
 * restaurants and check-ins (weeds) from dining.json. Seed: stubs/seed/community.json.
 */
package com.meldadex.stubserver;

import static com.meldadex.stubserver.SeedData.num;
import static com.meldadex.stubserver.SeedData.page;
import static com.meldadex.stubserver.SeedData.text;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.function.Function;
import java.util.function.Predicate;

final class CommunityArea implements StubServer.Area {
    private StubServer server;
    private SeedData data;

    @Override
    public void register(StubServer s) {
        server = s;
        data = s.data();
        registerFeeds(s);
        registerPosts(s);
        registerTags(s);
        registerGuides(s);
        registerAlbums(s);
        registerSearch(s);
    }

    // ---- feeds

    private void registerFeeds(StubServer s) {
        s.on("sns/share/getDiscoveryJson", req -> {
            JsonArray interests = new JsonArray();
            interests.add(interest("0", "推荐"));
            interests.add(interest("-2", "关注"));
            for (JsonElement e : data.where("hobby_types", h -> text(h, "parentId").isEmpty())) {
                interests.add(interest(text(e.getAsJsonObject(), "id"), text(e.getAsJsonObject(), "name")));
            }
            JsonObject out = new JsonObject();
            out.add("interestTypeList", interests);
            JsonArray hot = data.where("sns_tags", t -> num(t, "isHot") == 1);
            if (hot.size() > 0) {
                JsonObject topic = new JsonObject();
                topic.addProperty("title", "#" + text(hot.get(0).getAsJsonObject(), "title") + "#");
                topic.addProperty("type", 1);
                topic.addProperty("schemeUrl", "meldadex://share-tag?id=" + text(hot.get(0).getAsJsonObject(), "id"));
                out.add("hotKeyWord", topic);
            }
            return out;
        });
        s.on("sns/share/getShareWaterfallByByInterestId", req -> {
            String interestId = req.param("interestId", "0");
            JsonObject out = new JsonObject();
            if (interestId.equals("-2") || interestId.equals("-3")) {
                Predicate<JsonObject> followed = followedBy(uid(req));
                out.add("shareList", page(req, map(posts(req, p -> followed.test(p)), p -> typedPost(p, req))));
                return out;
            }
            String city = req.param("cityId", "");
            JsonArray rows = posts(req, p -> (interestId.equals("0") || text(p, "interestId").equals(interestId))
                    && (city.isEmpty() || interestId.equals("0") || text(p, "cityId").equals(city)));
            out.add("shareList", page(req, map(rows, p -> typed(91, feedsImage(p, req)))));
            if (req.intParam("page", 1) == 1) {
                out.add("tags", map(data.where("sns_tags", t -> num(t, "isHot") == 1), this::interestsTag));
            }
            return out;
        });
        s.on("sns/share/getLatestShareContentList", req -> page(req, map(posts(req, p -> true), p -> common(p, req))));
        s.on("sns/share/getShareArticlesByCityId", req -> {
            String city = req.param("cityId", "");
            return page(req, map(posts(req, p -> city.isEmpty() || text(p, "cityId").equals(city)), p -> typedPost(p, req)));
        });
        s.on("sns/share/getMyAttentionUserBehaviorByDiscover", req -> {
            Predicate<JsonObject> followed = followedBy(uid(req));
            JsonObject out = new JsonObject();
            out.add("shareList", page(req, map(posts(req, followed), p -> typedPost(p, req))));
            return out;
        });
        s.on("sns/user/getWaterfallUserTalentUserBehavior", req -> {
            JsonArray talents = new JsonArray();
            for (JsonElement e : data.where("users", u -> num(u, "isTalent") == 1)) {
                JsonObject u = e.getAsJsonObject();
                JsonObject t = userFields(u, req);
                t.addProperty("talentType", text(u, "talentType"));
                t.addProperty("talentData", text(u, "talentData"));
                t.addProperty("description", text(u, "shortDescription"));
                t.addProperty("fansNum", data.where("follows", f -> text(f, "followedUserId").equals(text(u, "id"))).size());
                t.add("contentList", map(posts(req, p -> text(p, "userId").equals(text(u, "id"))), p -> {
                    JsonObject c = new JsonObject();
                    c.addProperty("id", text(p, "id"));
                    c.addProperty("title", text(p, "title"));
                    c.addProperty("picNum", urls(p).size());
                    c.addProperty("picUrl", urls(p).size() > 0 ? urls(p).get(0).getAsString() : "");
                    c.addProperty("shareType", num(p, "shareType"));
                    c.addProperty("userId", text(u, "id"));
                    c.addProperty("userName", text(u, "name"));
                    c.addProperty("userShowPicSmallUrl", text(u, "showPicSmallUrl"));
                    return c;
                }));
                talents.add(t);
            }
            JsonObject out = new JsonObject();
            out.add("recommendDataList", page(req, talents));
            return out;
        });
        s.on("sns/user/getUserBehavior", req -> {
            String user = req.param("userId", uid(req));
            return page(req, map(posts(req, p -> text(p, "userId").equals(user)), p -> track(p, req)));
        });
        s.on("sns/share/getArticleListByEventId", req -> {
            JsonObject event = data.need("sns_events", req.require("eventId"));
            JsonObject out = new JsonObject();
            out.addProperty("title", text(event, "title"));
            out.addProperty("description", text(event, "description"));
            out.addProperty("picUrl", url(text(event, "picKey")));
            out.addProperty("hostId", text(event, "hostId"));
            out.add("articleList", page(req, map(posts(req, p -> text(p, "eventId").equals(text(event, "id"))), p -> figTxt(p, req))));
            return out;
        });
        s.on("sns/share/getProcessingEventShareTabList", req -> page(req, map(activeEvents(req.param("cityId", "")), this::shareTab)));
        s.on("sns/share/getChallengeList", req -> {
            JsonArray items = map(activeEvents(req.param("cityId", "")), e -> {
                JsonObject c = new JsonObject();
                c.addProperty("id", text(e, "id"));
                c.addProperty("title", text(e, "title"));
                c.addProperty("description", text(e, "description"));
                c.addProperty("picUrl", url(text(e, "picKey")));
                c.addProperty("objectId", text(e, "id"));
                c.addProperty("objectType", 1);
                c.addProperty("schemeUrl", "meldadex://event-feeds/" + text(e, "id"));
                return c;
            });
            JsonArray out = new JsonArray();
            if (items.size() > 0) {
                JsonObject group = new JsonObject();
                group.addProperty("title", "进行中的挑战");
                // 57: a tip row (the group's title and link) followed by its events, as HomeMessageFragment.showChallenges lays them out
                group.addProperty("shareType", 57);
                group.addProperty("schemeUrl", "meldadex://share-topic-list");
                group.add("data", items);
                out.add(group);
            }
            return out;
        });
        s.on("sns/user/saveUserTaskRedPacket", req -> {
            JsonObject row = new JsonObject();
            row.addProperty("userId", uid(req));
            row.addProperty("shareId", req.param("shareId", ""));
            row.addProperty("taskType", req.param("taskType", ""));
            data.insert("sns_red_packet_tasks", row);
            return null;
        });
    }

    // ---- posts, likes, comments

    private void registerPosts(StubServer s) {
        s.on("sns/share/getShareArticleById", req -> {
            JsonObject p = data.need("sns_shares", req.require("id"));
            if (num(p, "status") != 1) {
                throw new StubServer.ApiError("4004", "内容已删除");
            }
            return figTxt(p, req);
        });
        s.on("sns/share/getRecommendShareWaterfallByShareId", req -> {
            JsonObject p = data.need("sns_shares", req.require("shareId"));
            String city = req.param("cityId", text(p, "cityId"));
            return page(req, map(posts(req, o -> !text(o, "id").equals(text(p, "id")) && num(o, "shareType") == 1
                    && (text(o, "cityId").equals(city) || text(o, "interestId").equals(text(p, "interestId")))), o -> {
                JsonObject t = typed(91, feedsImage(o, req));
                t.addProperty("id", text(o, "id"));
                t.addProperty("schemeUrl", "meldadex://article/" + text(o, "id"));
                return t;
            }));
        });
        s.on("sns/share/likeShare", req -> {
            String me = server.requireUserId(req);
            String id = req.require("shareId");
            data.need("sns_shares", id);
            JsonObject like = data.toggle("sns_likes", req.param("isLike", "1").equals("1"), "shareId", id, "userId", me);
            if (like != null) {
                like.addProperty("createTime", System.currentTimeMillis());
            }
            return likes(id).size();
        });
        s.on("sns/share/searchShareLiked", req -> page(req, map(likes(req.require("shareId")), l -> praise(user(text(l, "userId")), req))));
        s.on("sns/user/getWeedUserListByHostId", req -> {
            String host = req.require("hostId");
            return page(req, map(data.where("weeds", w -> text(w, "hostId").equals(host)), w -> praise(user(text(w, "userId")), req)));
        });
        // a post's or a recorded video's comments, keyed by its id (videos are numbered apart from posts: see live.json)
        comments(s, "sns_comments", "shareId", (id, req) -> data.find("sns_shares", "id", id) != null ? data.find("sns_shares", "id", id) : data.need("videos", id),
                this::comment, "sns/share/getComment", "sns/share/saveComment", "sns/share/likeComment", "sns/share/delComment");
        for (String path : new String[]{"sns/share/delShareArticle", "sns/share/delShareGuide"}) {
            s.on(path, req -> {
                JsonObject p = data.need("sns_shares", req.require("id"));
                if (!text(p, "userId").equals(server.requireUserId(req))) {
                    throw new StubServer.ApiError("403", "无权删除");
                }
                p.addProperty("status", 0);
                return null;
            });
        }
        s.on("sns/share/saveUserShareReject", req -> record(req, "sns_rejects"));
        s.on("sns/user/blockShare", req -> record(req, "sns_rejects"));
        s.on("sns/user/closeRecommendInterestUser", req -> record(req, "sns_closed_recommends"));
        s.on("sns/share/reportShare", req -> record(req, "sns_reports"));
        s.on("sns/share/saveFailureShareOut", req -> record(req, "sns_share_failures"));
        s.on("sns/share/saveNewShareArticle", req -> {
            String me = server.requireUserId(req);
            JsonObject p = new JsonObject();
            p.addProperty("shareType", 1);
            p.addProperty("userId", me);
            p.addProperty("cityId", req.param("cityId", text(user(me), "cityId")));
            p.addProperty("interestId", firstInterest(user(me)));
            p.addProperty("title", req.param("title", ""));
            p.addProperty("description", req.param("description", ""));
            p.add("picKeys", split(req.require("picUrls"), ","));
            p.add("tagNames", split(req.param("tagNames", ""), ","));
            p.add("tabNames", split(req.param("tabNames", ""), ","));
            p.addProperty("eventId", req.param("eventId", ""));
            p.addProperty("hostIds", req.param("hostIds", ""));
            p.addProperty("latitude", req.param("latitude", ""));
            p.addProperty("longitude", req.param("longitude", ""));
            p.addProperty("createTime", System.currentTimeMillis());
            p.addProperty("status", 1);
            p.addProperty("isHot", 0);
            p.addProperty("id", String.valueOf(data.insert("sns_shares", p).get("id").getAsLong()));
            JsonObject u = user(me);
            JsonObject out = new JsonObject();
            out.addProperty("id", text(p, "id"));
            out.addProperty("objectId", text(p, "id"));
            out.addProperty("objectType", 1);
            out.addProperty("userId", me);
            out.addProperty("userName", text(u, "name"));
            out.addProperty("userShowPicSmallUrl", text(u, "showPicSmallUrl"));
            out.addProperty("time", time(p));
            out.add("data", figTxt(p, req));
            return out;
        });
        s.on("mobile/search/recommendAndNearPoiList", req -> {
            String city = req.param("cityId", "-1");
            String key = req.param("key", "");
            return page(req, map(data.where("restaurants", r -> (city.equals("-1") || text(r, "cityId").equals(city))
                    && (key.isEmpty() || text(r, "title").contains(key) || text(r, "address").contains(key))), r -> {
                JsonObject o = r.deepCopy();
                o.addProperty("hostId", text(r, "id"));
                o.addProperty("tag", text(r, "specialty"));
                return o;
            }));
        });
    }

    // ---- channels (share tags)

    private void registerTags(StubServer s) {
        s.on("secure/sns/share/getShareTagConfig", req -> map(data.where("sns_tag_catalogs", c -> true), c -> c));
        s.on("secure/sns/share/getShareTagListByType", req -> {
            int type = req.intParam("type", 1);
            String me = uid(req);
            String city = req.param("cityId", "");
            JsonArray rows;
            if (type == 2) {
                rows = data.where("sns_tags", t -> isTagFollowed(t, me));
                if (rows.size() == 0) {
                    throw new StubServer.ApiError("4000", "还没有关注的频道");
                }
            } else {
                rows = data.where("sns_tags", t -> type == 3 ? text(t, "cityId").equals(city) : num(t, "type") == type || num(t, "isHot") == 1);
            }
            JsonObject out = new JsonObject();
            out.add("dataList", page(req, map(rows, t -> catalogItem(t, me))));
            out.add("manageTagList", map(data.where("sns_tags", t -> !me.isEmpty() && text(t, "adminUserId").equals(me)), t -> catalogItem(t, me)));
            return out;
        });
        s.on("sns/share/getShareTagById", req -> talk(data.need("sns_tags", req.require("id")), req));
        s.on("sns/user/followTag", req -> {
            String me = server.requireUserId(req);
            String id = data.need("sns_tags", req.require("tagId")).get("id").getAsString();
            data.toggle("sns_tag_follows", req.param("isFollow", "1").equals("1"), "tagId", id, "userId", me);
            return null;
        });
        // a user's channels: those the user follows, and those the user moderates
        s.on("sns/user/getMyTagList", req -> {
            String id = data.need("users", req.require("userId")).get("id").getAsString();
            JsonObject out = new JsonObject();
            out.add("dataList", page(req, map(data.where("sns_tags", t -> isTagFollowed(t, id)), t -> catalogItem(t, id))));
            out.add("manageTagList", map(data.where("sns_tags", t -> text(t, "adminUserId").equals(id)), t -> catalogItem(t, id)));
            return out;
        });
        s.on("sns/share/getShareTagContentList", req -> {
            JsonObject tag = data.need("sns_tags", req.require("tagId"));
            JsonArray rows = posts(req, p -> inTag(p, tag) && !contains(tag.get("hidden"), text(p, "id")));
            if (req.param("sortType", "1").equals("0")) {
                List<JsonElement> list = new ArrayList<>();
                rows.forEach(list::add);
                list.sort(Comparator.comparingInt(e -> -likes(text(e.getAsJsonObject(), "id")).size()));
                rows = new JsonArray();
                list.forEach(rows::add);
            }
            return page(req, map(rows, p -> common(p, req)));
        });
        s.on("sns/share/getShareTagFollowUserList", req -> {
            JsonObject tag = data.need("sns_tags", req.require("tagId"));
            JsonObject out = new JsonObject();
            JsonObject admin = user(text(tag, "adminUserId"));
            if (admin != null) {
                out.add("admin", followUser(admin, req));
            }
            out.add("attentionList", page(req, map(data.where("sns_tag_follows", f -> text(f, "tagId").equals(text(tag, "id"))
                    && !text(f, "userId").equals(text(tag, "adminUserId"))), f -> followUser(user(text(f, "userId")), req))));
            return out;
        });
        s.on("sns/share/saveShareTagAdminApply", req -> {
            JsonObject tag = data.need("sns_tags", req.require("tagId"));
            JsonObject apply = new JsonObject();
            apply.addProperty("tagId", text(tag, "id"));
            apply.addProperty("userId", server.requireUserId(req));
            apply.addProperty("description", req.require("description"));
            apply.addProperty("createTime", System.currentTimeMillis());
            data.insert("sns_tag_applies", apply);
            return null;
        });
        s.on("sns/share/updateShareTagByAdmin", req -> {
            JsonObject tag = data.need("sns_tags", req.require("tagId"));
            if (!text(tag, "adminUserId").equals(server.requireUserId(req))) {
                throw new StubServer.ApiError("403", "只有版主可以管理频道");
            }
            if (req.param("description") != null) {
                tag.addProperty("description", req.param("description"));
            }
            String content = req.param("shareId", req.param("tagContentId", ""));
            if (req.param("hide", "").equals("1")) {
                addTo(tag, "hidden", content);
            }
            if (!req.param("top", "").isEmpty()) {
                tag.addProperty("topShareId", req.param("top").equals("1") ? content : "");
            }
            return null;
        });
        s.on("sns/share/getShareTagByCityId", req -> {
            String city = req.param("cityId", "");
            JsonArray rows = data.where("sns_tags", t -> text(t, "cityId").isEmpty() || text(t, "cityId").equals(city));
            JsonObject out = new JsonObject();
            JsonArray titles = new JsonArray();
            rows.forEach(t -> titles.add(text(t.getAsJsonObject(), "title")));
            out.add("articleTag", titles);
            out.add("proposedTagList", map(rows, t -> {
                JsonObject o = new JsonObject();
                o.addProperty("tagId", text(t, "id"));
                o.addProperty("tagName", text(t, "title"));
                o.addProperty("contentNum", posts(null, p -> inTag(p, t)).size());
                return o;
            }));
            out.addProperty("content", "分享你的发现");
            out.addProperty("isExistTab", activeEvents(city).size() > 0 ? 1 : 0);
            return out;
        });
    }

    // ---- guides

    private void registerGuides(StubServer s) {
        s.on("sns/share/guide/*", this::guidePage);
        s.on("sns/share/getShareGuideCategoryList", req -> {
            JsonArray out = new JsonArray();
            JsonObject all = new JsonObject();
            all.addProperty("id", "0");
            all.addProperty("name", "推荐");
            all.add("subList", new JsonArray());
            out.add(all);
            for (JsonElement e : data.where("sns_guide_categories", c -> text(c, "parentId").isEmpty())) {
                JsonObject c = e.getAsJsonObject().deepCopy();
                c.add("subList", map(data.where("sns_guide_categories", sub -> text(sub, "parentId").equals(text(c, "id"))), sub -> sub));
                out.add(c);
            }
            return out;
        });
        s.on("sns/share/getShareGuideListByCategoryId", req -> {
            String category = req.param("categoryId", "0");
            return page(req, map(data.where("sns_shares", p -> num(p, "shareType") == 4 && num(p, "status") == 1
                    && (category.equals("0") || contains(split(text(p, "categoryIds"), ","), category))), p -> raiders(p, req)));
        });
    }

    /** A guide's page (Urls.shareGuide + id): its text, and the "data" message (broker link) that fills the app's bar. */
    private StubServer.RawReply guidePage(StubServer.Request req) throws StubServer.ApiError {
        JsonObject p = data.need("sns_shares", req.path.substring(req.path.lastIndexOf('/') + 1));
        JsonObject d = raiders(p, req);
        d.addProperty("shareType", 4);
        for (String js : new String[]{"barLike", "barComment", "delComment", "likeComment"}) {
            d.addProperty(js + "JS", js);
        }
        String data = URLEncoder.encode(d.toString(), StandardCharsets.UTF_8);
        return WebArea.page(text(p, "title"), "<p>" + WebArea.esc(text(p, "content")) + "</p>", "function barLike(v){} function barComment(c){} "
                + "function delComment(c){} function likeComment(c){} location.href = 'meldadex://broker?use=data&data=" + data + "';");
    }

    // ---- albums

    private void registerAlbums(StubServer s) {
        s.on("sns/share/getShareAlbumById", req -> album(needAlbum(req.require("id"), req), req));
        s.on("sns/share/getShareAlbumContentList", req -> {
            JsonObject album = needAlbum(req.require("id"), req);
            return page(req, map(sorted(data.where("sns_album_items", i -> text(i, "albumId").equals(text(album, "id"))), "createTime", false), i -> {
                JsonObject p = data.find("sns_shares", "id", text(i, "objectId"));
                JsonObject o = new JsonObject();
                o.addProperty("id", text(i, "objectId"));
                o.addProperty("shareType", num(i, "objectType"));
                o.addProperty("sort", 0);
                if (p != null && num(p, "status") == 1) {
                    o.add("data", num(p, "shareType") == 4 ? raiders(p, req) : figTxt(p, req));
                }
                return o;
            }));
        });
        s.on("sns/share/getHotAlbumList", req -> {
            JsonArray rows = sorted(data.where("sns_albums", a -> num(a, "status") == 1 && num(a, "isPrivate") == 0), "createTime", false);
            List<JsonElement> list = new ArrayList<>();
            rows.forEach(list::add);
            list.sort(Comparator.comparingInt(a -> -collects(text(a.getAsJsonObject(), "id")).size()));
            JsonArray out = new JsonArray();
            list.forEach(out::add);
            return page(req, map(out, a -> album(a, req)));
        });
        s.on("sns/share/getMyAlbumList", req -> {
            String user = req.param("userId", server.requireUserId(req));
            boolean mine = user.equals(uid(req));
            JsonObject out = new JsonObject();
            out.add("myShareAlbumList", map(albumsOf(user, mine), a -> album(a, req)));
            out.add("myCollectShareAlbumList", page(req, map(data.where("sns_album_collects", c -> text(c, "userId").equals(user)),
                    c -> album(data.find("sns_albums", "id", text(c, "albumId")), req))));
            return out;
        });
        s.on("sns/share/getMyCreatedAlbumList", req -> map(albumsOf(server.requireUserId(req), true), a -> album(a, req)));
        s.on("sns/share/saveAlbum", req -> {
            JsonObject a = new JsonObject();
            a.addProperty("userId", server.requireUserId(req));
            a.addProperty("title", req.require("title"));
            a.addProperty("isPrivate", req.intParam("isPrivate", 0));
            a.addProperty("createTime", System.currentTimeMillis());
            a.addProperty("status", 1);
            a.addProperty("id", String.valueOf(data.insert("sns_albums", a).get("id").getAsLong()));
            return album(a, req);
        });
        s.on("sns/share/editAlbum", req -> {
            JsonObject a = ownAlbum(req);
            a.addProperty("title", req.param("title", text(a, "title")));
            a.addProperty("isPrivate", req.intParam("isPrivate", (int) num(a, "isPrivate")));
            return album(a, req);
        });
        s.on("sns/share/delAlbum", req -> {
            ownAlbum(req).addProperty("status", 0);
            return null;
        });
        s.on("sns/share/collectAlbum", req -> {
            String me = server.requireUserId(req);
            String id = needAlbum(req.require("objectId"), req).get("id").getAsString();
            data.toggle("sns_album_collects", req.param("isCollection", "1").equals("1"), "albumId", id, "userId", me);
            JsonObject out = new JsonObject();
            out.addProperty("collectNum", collects(id).size());
            return out;
        });
        s.on("sns/user/saveShareCollection", req -> {
            String me = server.requireUserId(req);
            String objectId = req.require("objectId");
            JsonObject a = req.param("albumId", "").isEmpty() ? null : data.find("sns_albums", "id", req.param("albumId"));
            if (a == null && !req.param("title", "").isEmpty()) {
                a = new JsonObject();
                a.addProperty("userId", me);
                a.addProperty("title", req.param("title"));
                a.addProperty("isPrivate", 0);
                a.addProperty("createTime", System.currentTimeMillis());
                a.addProperty("status", 1);
                a.addProperty("id", String.valueOf(data.insert("sns_albums", a).get("id").getAsLong()));
            }
            boolean add = req.param("isCollection", "1").equals("1");
            String only = a == null ? null : text(a, "id");
            data.table("sns_album_items").removeIf(i -> text(i, "objectId").equals(objectId) && (only == null ? !add && isOwnAlbum(text(i, "albumId"), me) : text(i, "albumId").equals(only)));
            if (add) {
                if (a == null || !text(a, "userId").equals(me)) {
                    throw new StubServer.ApiError("-1", "请选择收藏夹");
                }
                JsonObject item = new JsonObject();
                item.addProperty("albumId", text(a, "id"));
                item.addProperty("objectId", objectId);
                item.addProperty("objectType", req.intParam("objectType", 1));
                item.addProperty("createTime", System.currentTimeMillis());
                data.table("sns_album_items").add(item);
            }
            return a == null ? null : album(a, req);
        });
        comments(s, "sns_album_comments", "albumId", this::needAlbum, this::albumComment,
                "sns/share/getAlbumCommentList", "sns/share/saveShareAlbumComment", "sns/share/likeAlbumComment", "sns/share/delShareAlbumComment");
    }

    /** Finds the row a comment belongs to (a post, an album) by its id, or fails. */
    private interface Parent {
        JsonObject find(String id, StubServer.Request req) throws StubServer.ApiError;
    }

    /**
     * The comment endpoints of a post or an album (paths: list, save, like, delete): the comments of the row named by
     * the request's parentField (newest first), a comment saved by the user, a like set on or off (table "..._likes"),
     * and a comment deleted by its writer or the owner of its row.
     */
    private void comments(StubServer s, String table, String parentField, Parent parent,
                          java.util.function.BiFunction<JsonObject, StubServer.Request, JsonObject> reply, String... paths) {
        s.on(paths[0], req -> {
            String id = req.require(parentField);
            return page(req, map(sorted(data.where(table, c -> text(c, parentField).equals(id) && num(c, "status") == 1), "createTime", false), c -> reply.apply(c, req)));
        });
        s.on(paths[1], req -> {
            String me = server.requireUserId(req);
            String content = req.require("content").trim();
            if (content.isEmpty()) {
                throw new StubServer.ApiError("-1", "评论内容不能为空");
            }
            JsonObject c = new JsonObject();
            c.addProperty(parentField, parent.find(req.require(parentField), req).get("id").getAsString());
            c.addProperty("userId", me);
            c.addProperty("content", content);
            c.addProperty("parentId", req.param("parentId", ""));
            c.addProperty("createTime", System.currentTimeMillis());
            c.addProperty("status", 1);
            return reply.apply(data.insert(table, c), req);
        });
        s.on(paths[2], req -> {
            String me = server.requireUserId(req);
            String id = req.require("id");
            data.toggle(table.replaceAll("s$", "_likes"), req.param("isLike", "1").equals("1"), "commentId", id, "userId", me);
            return null;
        });
        s.on(paths[3], req -> {
            String me = server.requireUserId(req);
            JsonObject c = data.need(table, req.param("id", req.param("behaviorId")));
            if (!text(c, "userId").equals(me) && !text(parent.find(text(c, parentField), req), "userId").equals(me)) {
                throw new StubServer.ApiError("403", "无权删除");
            }
            c.addProperty("status", 0);
            return null;
        });
    }

    // ---- search

    private void registerSearch(StubServer s) {
        s.on("sns/share/searchSnsData", req -> {
            String key = req.param("key", "");
            switch (req.param("type", "3")) {
                case "1":
                    return page(req, map(data.where("users", u -> !key.isEmpty() && text(u, "name").contains(key)), u -> recommendUser(u, req)));
                case "2":
                    return page(req, map(data.where("sns_tags", t -> !key.isEmpty() && text(t, "title").contains(key)), this::channel));
                default:
                    return page(req, map(posts(req, p -> !key.isEmpty() && (text(p, "title").contains(key)
                            || text(p, "description").contains(key) || text(p, "content").contains(key))), p -> content(p)));
            }
        });
        s.on("sns/share/getSearchRecommendData", req -> {
            JsonObject out = new JsonObject();
            JsonArray words = new JsonArray();
            data.where("sns_search_words", w -> true).forEach(w -> words.add(text(w.getAsJsonObject(), "word")));
            out.add("wordList", words);
            out.add("tagList", map(data.where("sns_tags", t -> num(t, "isHot") == 1), this::channel));
            out.add("userList", map(data.where("users", u -> num(u, "isTalent") == 1), u -> recommendUser(u, req)));
            return out;
        });
    }

    // ---- views of the rows

    private JsonObject figTxt(JsonObject p, StubServer.Request req) {
        JsonObject o = userFields(user(text(p, "userId")), req);
        String id = text(p, "id");
        o.addProperty("id", id);
        o.addProperty("shareType", text(p, "shareType"));
        o.addProperty("title", text(p, "title"));
        o.addProperty("description", text(p, "description"));
        o.addProperty("cityId", text(p, "cityId"));
        o.addProperty("createTime", text(p, "createTime"));
        o.addProperty("time", time(p));
        o.addProperty("status", num(p, "status") == 1 ? 0 : 1); // the app reads 0 as a live post, else deleted
        o.addProperty("isHot", num(p, "isHot"));
        o.addProperty("latitude", text(p, "latitude"));
        o.addProperty("longitude", text(p, "longitude"));
        o.addProperty("eventId", text(p, "eventId"));
        JsonArray pics = urls(p);
        o.add("picUrls", pics);
        o.add("smallPicUrls", pics);
        o.addProperty("picUrl", pics.size() > 0 ? pics.get(0).getAsString() : "");
        o.add("tagNameList", array(p, "tagNames"));
        o.add("tabNameList", array(p, "tabNames"));
        JsonArray likes = likes(id);
        o.addProperty("likeUserNum", likes.size());
        o.addProperty("isLike", contains(likes, "userId", uid(req)) ? 1 : 0);
        o.add("likeUserList", map(likes, l -> praise(user(text(l, "userId")), req)));
        JsonArray comments = sorted(data.where("sns_comments", c -> text(c, "shareId").equals(id) && num(c, "status") == 1), "createTime", false);
        o.addProperty("commentNum", comments.size());
        JsonArray latest = new JsonArray();
        for (int i = 0; i < Math.min(3, comments.size()); i++) {
            latest.add(comment(comments.get(i).getAsJsonObject(), req));
        }
        o.add("commentList", latest);
        JsonArray inAlbums = data.where("sns_album_items", i -> text(i, "objectId").equals(id));
        o.addProperty("collectionNum", inAlbums.size());
        o.addProperty("isCollection", contains(inAlbums, i -> isOwnAlbum(text(i, "albumId"), uid(req))) ? 1 : 0);
        o.addProperty("schemeUrl", (num(p, "shareType") == 4 ? "meldadex://share-guide/" : "meldadex://article/") + id);
        o.addProperty("shareUrl", server.baseUrl() + "sns/share/page?id=" + id);
        o.addProperty("shareSnapUrl", server.baseUrl() + "sns/share/page?id=" + id);
        o.addProperty("shareImgUrl", o.get("picUrl").getAsString());
        o.addProperty("shareContent", text(p, "description"));
        // the place or event strip under the post (and its link): the first tagged restaurant, else the post's event
        JsonObject host = data.find("restaurants", "id", text(p, "hostIds").split(",")[0]);
        if (host != null) {
            JsonObject h = new JsonObject();
            h.addProperty("id", text(host, "id"));
            h.addProperty("hostName", text(host, "title"));
            h.addProperty("hostType", "1");
            h.addProperty("hostSchemelUrl", "meldadex://host/" + text(host, "id"));
            o.add("hostInfoList", new JsonArray());
            o.getAsJsonArray("hostInfoList").add(h);
        }
        JsonObject event = data.find("sns_events", "id", text(p, "eventId"));
        if (event != null) {
            JsonObject e = new JsonObject();
            e.addProperty("id", text(event, "id"));
            e.addProperty("title", text(event, "title"));
            e.addProperty("mPicUrl", url(text(event, "picKey")));
            e.addProperty("eventSchemelUrl", "meldadex://event-feeds/" + text(event, "id"));
            o.add("eventInfoVO", e);
        }
        return o;
    }

    private JsonObject feedsImage(JsonObject p, StubServer.Request req) {
        JsonObject o = figTxt(p, req);
        JsonArray pics = o.getAsJsonArray("picUrls");
        String cover = pics.size() > 0 ? pics.get(0).getAsString() : "";
        o.addProperty("coverPicUrl", cover);
        o.addProperty("smallCoverPicUrl", cover);
        o.addProperty("picNum", String.valueOf(pics.size()));
        java.util.regex.Matcher size = java.util.regex.Pattern.compile("_(\\d+)x(\\d+)\\.").matcher(cover);
        o.addProperty("preloadRatio", size.find() ? size.group(1) + "," + size.group(2) : "1,1");
        JsonObject interest = data.find("hobby_types", "id", text(p, "interestId"));
        o.addProperty("interest", interest == null ? "" : text(interest, "name")); // the card's tag shows the interest's name
        o.addProperty("userSchemeUrl", "meldadex://user/" + text(p, "userId"));
        // the card's place (1) or event (2) label and its link, from the detail's strip
        boolean atHost = o.has("hostInfoList");
        JsonObject link = atHost ? o.getAsJsonArray("hostInfoList").get(0).getAsJsonObject() : o.getAsJsonObject("eventInfoVO");
        if (link != null) {
            o.addProperty("linkType", atHost ? "1" : "2");
            o.addProperty("linkTitle", text(link, atHost ? "hostName" : "title"));
            o.addProperty("linkSchemeUrl", text(link, atHost ? "hostSchemelUrl" : "eventSchemelUrl"));
        }
        o.remove("commentList");
        o.remove("likeUserList");
        return o;
    }

    private JsonObject raiders(JsonObject p, StubServer.Request req) {
        JsonObject o = figTxt(p, req);
        o.addProperty("introduction", text(p, "description"));
        o.addProperty("content", text(p, "content"));
        o.addProperty("publishTime", o.get("time").getAsString());
        o.addProperty("categoryIds", text(p, "categoryIds"));
        o.addProperty("status", text(p, "status"));
        o.addProperty("schemeUrl", "meldadex://share-guide/" + text(p, "id"));
        o.add("categoryList", map(data.where("sns_guide_categories", c -> contains(split(text(p, "categoryIds"), ","), text(c, "id"))), c -> c));
        o.remove("commentList");
        o.remove("likeUserList");
        return o;
    }

    /** A list entry typed by its shareType (LiveCommon / CikeList doc). */
    private JsonObject common(JsonObject p, StubServer.Request req) {
        JsonObject o = new JsonObject();
        o.addProperty("id", text(p, "id"));
        o.addProperty("shareType", num(p, "shareType"));
        o.addProperty("sort", 0);
        o.add("data", num(p, "shareType") == 4 ? raiders(p, req) : figTxt(p, req));
        return o;
    }

    private JsonObject typedPost(JsonObject p, StubServer.Request req) {
        return num(p, "shareType") == 4 ? typed(4, raiders(p, req)) : typed(1, figTxt(p, req));
    }

    /** A user's track (UserTrackLoader): who, when, the object's type and id, and the post under data. */
    private JsonObject track(JsonObject p, StubServer.Request req) {
        JsonObject t = typedPost(p, req);
        JsonObject u = user(text(p, "userId"));
        JsonObject o = new JsonObject();
        o.addProperty("id", text(p, "id"));
        o.addProperty("userId", text(p, "userId"));
        o.addProperty("userName", text(u, "name"));
        o.addProperty("userShowPicSmallUrl", text(u, "showPicSmallUrl"));
        o.addProperty("time", time(p));
        o.addProperty("objectType", t.get("type").getAsInt());
        o.addProperty("objectId", text(p, "id"));
        o.addProperty("discription", "");
        o.add("data", t.get("data"));
        return o;
    }

    private static JsonObject typed(int type, JsonObject item) {
        JsonObject o = new JsonObject();
        o.addProperty("type", type);
        o.add("data", item);
        o.addProperty("schemeUrl", text(item, "schemeUrl"));
        return o;
    }

    private JsonObject comment(JsonObject c, StubServer.Request req) {
        JsonObject u = user(text(c, "userId"));
        JsonObject o = userFields(u, req);
        o.addProperty("id", text(c, "id"));
        o.addProperty("commentId", text(c, "id"));
        o.addProperty("content", text(c, "content"));
        o.addProperty("createTime", c.get("createTime").getAsLong());
        o.addProperty("time", time(c));
        o.addProperty("status", num(c, "status"));
        o.addProperty("shareArticleId", num(c, "shareId"));
        o.addProperty("userShowPicSmallUrl", text(u, "showPicSmallUrl"));
        JsonArray likes = data.where("sns_comment_likes", l -> text(l, "commentId").equals(text(c, "id")));
        o.addProperty("commentLikeNum", likes.size());
        o.addProperty("isUserLikeComment", contains(likes, "userId", uid(req)) ? 1 : 0);
        parent(o, data.find("sns_comments", "id", text(c, "parentId")));
        return o;
    }

    private JsonObject albumComment(JsonObject c, StubServer.Request req) {
        JsonObject o = comment(c, req);
        o.addProperty("albumId", text(c, "albumId"));
        o.addProperty("createTime", time(c));
        o.addProperty("status", text(c, "status"));
        JsonArray likes = data.where("sns_album_comment_likes", l -> text(l, "commentId").equals(text(c, "id")));
        o.addProperty("commentLikeNum", likes.size());
        o.addProperty("isUserLikeComment", contains(likes, "userId", uid(req)) ? 1 : 0);
        parent(o, data.find("sns_album_comments", "id", text(c, "parentId")));
        return o;
    }

    private void parent(JsonObject o, JsonObject parent) {
        if (parent != null) {
            JsonObject pu = user(text(parent, "userId"));
            o.addProperty("parentId", text(parent, "id"));
            o.addProperty("parentUserId", text(pu, "id"));
            o.addProperty("parentUserName", text(pu, "name"));
            o.addProperty("parentUserShowPicSmallUrl", text(pu, "showPicSmallUrl"));
        }
    }

    private JsonObject album(JsonObject a, StubServer.Request req) {
        String id = text(a, "id");
        JsonObject o = userFields(user(text(a, "userId")), req);
        o.addProperty("id", id);
        o.addProperty("title", text(a, "title"));
        o.addProperty("isPrivate", num(a, "isPrivate"));
        o.addProperty("status", num(a, "status") == 1 ? 0 : 1); // the app reads 1 as deleted
        o.addProperty("createTime", a.get("createTime").getAsLong());
        o.addProperty("time", time(a));
        JsonArray items = data.where("sns_album_items", i -> text(i, "albumId").equals(id));
        o.addProperty("contentNum", String.valueOf(items.size()));
        JsonArray pics = new JsonArray();
        for (JsonElement i : items) {
            JsonObject p = data.find("sns_shares", "id", text(i.getAsJsonObject(), "objectId"));
            if (p != null && urls(p).size() > 0 && pics.size() < 3) {
                pics.add(urls(p).get(0));
            }
        }
        o.add("picUrls", pics);
        o.addProperty("picUrl", pics.size() > 0 ? pics.get(0).getAsString() : "");
        JsonArray collects = collects(id);
        o.addProperty("collectNum", collects.size());
        o.addProperty("collectStr", collects.size() + "人收藏");
        o.addProperty("isCollection", contains(collects, "userId", uid(req)) ? 1 : 0);
        o.addProperty("commentNum", String.valueOf(data.where("sns_album_comments", c -> text(c, "albumId").equals(id) && num(c, "status") == 1).size()));
        o.addProperty("schemeUrl", "meldadex://album/" + id);
        o.addProperty("shareUrl", server.baseUrl() + "sns/share/album?id=" + id);
        o.addProperty("shareContent", text(a, "title"));
        o.addProperty("shareImgUrl", o.get("picUrl").getAsString());
        return o;
    }

    private JsonObject talk(JsonObject t, StubServer.Request req) {
        String me = uid(req);
        JsonObject o = catalogItem(t, me);
        o.addProperty("contentNum", String.valueOf(posts(null, p -> inTag(p, t)).size()));
        o.addProperty("status", 1);
        o.addProperty("isTagFollow", isTagFollowed(t, me) ? 1 : 0);
        o.addProperty("isSubmitAdmin", data.where("sns_tag_applies", a -> text(a, "tagId").equals(text(t, "id")) && text(a, "userId").equals(me)).size() > 0 ? 1 : 0);
        o.addProperty("shareUrl", server.baseUrl() + "sns/share/tag?id=" + text(t, "id"));
        o.addProperty("shareImgUrl", url(text(t, "picKey")));
        JsonObject admin = user(text(t, "adminUserId"));
        if (admin != null) {
            o.add("tagAdmin", followUser(admin, req));
        }
        JsonObject privilege = new JsonObject();
        int isAdmin = !me.isEmpty() && text(t, "adminUserId").equals(me) ? 1 : 0;
        privilege.addProperty("isAdmin", isAdmin);
        privilege.addProperty("editDiscription", isAdmin);
        privilege.addProperty("editHide", isAdmin);
        privilege.addProperty("editTop", isAdmin);
        o.add("tagAdminPrivilege", privilege);
        o.add("simpleContentList", map(posts(null, p -> inTag(p, t)), p -> {
            JsonObject c = new JsonObject();
            c.addProperty("id", text(p, "id"));
            c.addProperty("picNum", urls(p).size());
            c.addProperty("picUrl", urls(p).size() > 0 ? urls(p).get(0).getAsString() : "");
            c.addProperty("shareType", num(p, "shareType"));
            return c;
        }));
        return o;
    }

    private JsonObject catalogItem(JsonObject t, String me) {
        JsonObject o = new JsonObject();
        String id = text(t, "id");
        o.addProperty("id", id);
        o.addProperty("title", text(t, "title"));
        o.addProperty("description", text(t, "description"));
        o.addProperty("picUrl", url(text(t, "picKey")));
        o.addProperty("smallPicUrl", url(text(t, "picKey")));
        o.addProperty("isHot", num(t, "isHot"));
        o.addProperty("isEvent", num(t, "isEvent"));
        o.addProperty("plate", text(t, "plate"));
        o.addProperty("contentNum", posts(null, p -> inTag(p, t)).size());
        JsonArray followers = data.where("sns_tag_follows", f -> text(f, "tagId").equals(id));
        o.addProperty("followNum", followers.size());
        o.add("followUserList", map(followers, f -> followUser(user(text(f, "userId")), null)));
        o.addProperty("isManager", !me.isEmpty() && text(t, "adminUserId").equals(me) ? 1 : 0);
        o.addProperty("schemeUrl", "meldadex://share-tag?id=" + id);
        return o;
    }

    private JsonObject interestsTag(JsonObject t) {
        JsonObject o = new JsonObject();
        o.addProperty("id", text(t, "id"));
        o.addProperty("title", text(t, "title"));
        o.addProperty("description", text(t, "description"));
        o.addProperty("smallPicUrl", url(text(t, "picKey")));
        o.addProperty("schemeUrl", "meldadex://share-tag?id=" + text(t, "id"));
        return o;
    }

    private JsonObject channel(JsonObject t) {
        JsonObject o = new JsonObject();
        o.addProperty("id", text(t, "id"));
        o.addProperty("title", text(t, "title"));
        o.addProperty("picUrl", url(text(t, "picKey")));
        o.addProperty("contentNum", posts(null, p -> inTag(p, t)).size());
        o.addProperty("schemeUrl", "meldadex://share-tag?id=" + text(t, "id"));
        return o;
    }

    private JsonObject shareTab(JsonObject e) {
        JsonObject o = new JsonObject();
        o.addProperty("id", text(e, "id"));
        o.addProperty("tab", text(e, "tab"));
        o.addProperty("title", text(e, "title"));
        o.addProperty("picUrl", url(text(e, "picKey")));
        o.addProperty("redPacketNum", text(e, "redPacketNum"));
        o.addProperty("endTime", e.get("endTime").getAsLong());
        o.addProperty("remainingTime", (e.get("endTime").getAsLong() - System.currentTimeMillis()) / 86400000L + "天");
        return o;
    }

    private JsonObject content(JsonObject p) {
        JsonObject u = user(text(p, "userId"));
        JsonObject o = new JsonObject();
        o.addProperty("id", text(p, "id"));
        o.addProperty("title", text(p, "title"));
        o.addProperty("content", text(p, "description"));
        o.add("picUrls", urls(p));
        o.addProperty("picUrl", urls(p).size() > 0 ? urls(p).get(0).getAsString() : "");
        o.addProperty("userId", text(u, "id"));
        o.addProperty("userName", text(u, "name"));
        o.addProperty("showPicSmallUrl", text(u, "showPicSmallUrl"));
        for (String f : new String[]{"isVip", "isPublic", "isTalent", "isStar"}) {
            o.addProperty(f, num(u, f));
        }
        o.addProperty("dataType", num(p, "shareType"));
        o.addProperty("schemeUrl", num(p, "shareType") == 4 ? "meldadex://share-guide/" + text(p, "id") : "meldadex://article/" + text(p, "id"));
        return o;
    }

    /** The author fields of a post, comment or album, with whether the session user follows the author. */
    private JsonObject userFields(JsonObject u, StubServer.Request req) {
        JsonObject o = new JsonObject();
        o.addProperty("userId", text(u, "id"));
        o.addProperty("userName", text(u, "name"));
        o.addProperty("showPicSmallUrl", text(u, "showPicSmallUrl"));
        for (String f : new String[]{"isVip", "isPublic", "isTalent", "isStar"}) {
            o.addProperty(f, num(u, f));
        }
        o.addProperty("vipIcon", text(u, "vipIcon"));
        o.addProperty("isFollow", req != null && follows(uid(req), text(u, "id")) ? 1 : 0);
        return o;
    }

    private JsonObject followUser(JsonObject u, StubServer.Request req) {
        JsonObject o = userFields(u, req);
        o.addProperty("id", text(u, "id"));
        o.addProperty("name", text(u, "name"));
        o.addProperty("penName", text(u, "name"));
        o.addProperty("description", text(u, "shortDescription"));
        o.addProperty("contribute", data.where("sns_shares", p -> text(p, "userId").equals(text(u, "id")) && num(p, "status") == 1).size());
        return o;
    }

    private JsonObject praise(JsonObject u, StubServer.Request req) {
        JsonObject o = followUser(u, req);
        o.addProperty("showPicUrl", text(u, "showPicUrl"));
        o.addProperty("hobby", text(u, "hobbyTypeIds"));
        return o;
    }

    private JsonObject recommendUser(JsonObject u, StubServer.Request req) {
        JsonObject o = followUser(u, req);
        o.addProperty("fans", data.where("follows", f -> text(f, "followedUserId").equals(text(u, "id"))).size());
        return o;
    }

    private static JsonObject interest(String id, String title) {
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("title", title);
        return o;
    }

    // ---- queries

    /** Live posts and guides, newest first, without those the session user rejected or blocked. */
    private JsonArray posts(StubServer.Request req, Predicate<JsonObject> test) {
        String me = req == null ? "" : uid(req);
        return sorted(data.where("sns_shares", p -> num(p, "status") == 1 && test.test(p)
                && (me.isEmpty() || (data.where("sns_rejects", r -> text(r, "userId").equals(me) && text(r, "shareId").equals(text(p, "id"))).size() == 0
                && data.where("blocks", b -> text(b, "userId").equals(me) && text(b, "blockUserId").equals(text(p, "userId"))).size() == 0))), "createTime", false);
    }

    private Predicate<JsonObject> followedBy(String me) {
        return p -> !me.isEmpty() && follows(me, text(p, "userId"));
    }

    private boolean follows(String me, String other) {
        return !me.isEmpty() && data.where("follows", f -> text(f, "userId").equals(me) && text(f, "followedUserId").equals(other)).size() > 0;
    }

    private boolean isTagFollowed(JsonObject t, String me) {
        return !me.isEmpty() && data.where("sns_tag_follows", f -> text(f, "tagId").equals(text(t, "id")) && text(f, "userId").equals(me)).size() > 0;
    }

    private static boolean inTag(JsonObject p, JsonObject tag) {
        return contains(p.get("tagNames"), text(tag, "title"));
    }

    private JsonArray likes(String shareId) {
        return sorted(data.where("sns_likes", l -> text(l, "shareId").equals(shareId)), "createTime", false);
    }

    private JsonArray collects(String albumId) {
        return data.where("sns_album_collects", c -> text(c, "albumId").equals(albumId));
    }

    private JsonArray activeEvents(String city) {
        long now = System.currentTimeMillis();
        return data.where("sns_events", e -> e.get("endTime").getAsLong() > now && (text(e, "cityId").isEmpty() || city.isEmpty() || text(e, "cityId").equals(city)));
    }

    private JsonArray albumsOf(String user, boolean withPrivate) {
        return sorted(data.where("sns_albums", a -> text(a, "userId").equals(user) && num(a, "status") == 1 && (withPrivate || num(a, "isPrivate") == 0)), "createTime", false);
    }

    private boolean isOwnAlbum(String albumId, String me) {
        JsonObject a = data.find("sns_albums", "id", albumId);
        return a != null && !me.isEmpty() && text(a, "userId").equals(me);
    }

    private JsonObject needAlbum(String id, StubServer.Request req) throws StubServer.ApiError {
        JsonObject a = data.need("sns_albums", id);
        if (num(a, "status") != 1 || (num(a, "isPrivate") == 1 && !text(a, "userId").equals(uid(req)))) {
            throw new StubServer.ApiError("4004", "收藏夹不存在");
        }
        return a;
    }

    private JsonObject ownAlbum(StubServer.Request req) throws StubServer.ApiError {
        JsonObject a = needAlbum(req.require("id"), req);
        if (!text(a, "userId").equals(server.requireUserId(req))) {
            throw new StubServer.ApiError("403", "只能编辑自己的收藏夹");
        }
        return a;
    }

    private String firstInterest(JsonObject u) {
        for (String id : text(u, "hobbyTypeIds").split(",")) {
            JsonObject h = data.find("hobby_types", "id", id.trim());
            if (h != null) {
                return text(h, "parentId").isEmpty() ? text(h, "id") : text(h, "parentId");
            }
        }
        return "1";
    }

    private Object record(StubServer.Request req, String table) {
        JsonObject row = new JsonObject();
        req.params.forEach(row::addProperty);
        row.addProperty("userId", uid(req));
        row.addProperty("createTime", System.currentTimeMillis());
        data.insert(table, row);
        return null;
    }

    // ---- helpers

    private JsonObject user(String id) {
        return data.find("users", "id", id);
    }

    private String uid(StubServer.Request req) {
        return text(server.currentUser(req), "id");
    }

    private String url(String key) {
        return key.isEmpty() || key.startsWith("http") ? key : server.baseUrl() + "qiniu/file?key=" + key;
    }

    private JsonArray urls(JsonObject p) {
        JsonArray out = new JsonArray();
        array(p, "picKeys").forEach(k -> out.add(url(k.getAsString())));
        return out;
    }

    private static String time(JsonObject row) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(row.get("createTime").getAsLong()));
    }

    private static JsonArray array(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    private static JsonArray split(String s, String sep) {
        JsonArray out = new JsonArray();
        for (String part : s.split(sep)) {
            if (!part.trim().isEmpty()) {
                out.add(part.trim());
            }
        }
        return out;
    }

    private static void addTo(JsonObject o, String key, String value) {
        if (!o.has(key)) {
            o.add(key, new JsonArray());
        }
        o.getAsJsonArray(key).add(value);
    }

    private static boolean contains(JsonElement array, String value) {
        return array != null && array.isJsonArray() && array.getAsJsonArray().contains(new JsonPrimitive(value));
    }

    private static boolean contains(JsonArray rows, String field, String value) {
        return contains(rows, r -> !value.isEmpty() && text(r, field).equals(value));
    }

    private static boolean contains(JsonArray rows, Predicate<JsonObject> test) {
        for (JsonElement e : rows) {
            if (test.test(e.getAsJsonObject())) {
                return true;
            }
        }
        return false;
    }

    private static JsonArray sorted(JsonArray rows, String field, boolean ascending) {
        List<JsonObject> list = new ArrayList<>();
        rows.forEach(e -> list.add(e.getAsJsonObject()));
        Comparator<JsonObject> c = Comparator.comparingLong(r -> r.has(field) ? r.get(field).getAsLong() : 0L);
        list.sort(ascending ? c : c.reversed());
        JsonArray out = new JsonArray();
        list.forEach(out::add);
        return out;
    }

    private static JsonArray map(JsonArray rows, Function<JsonObject, JsonObject> f) {
        JsonArray out = new JsonArray();
        rows.forEach(e -> out.add(f.apply(e.getAsJsonObject())));
        return out;
    }
}
