/*
 * Replacement server (stand-in): the account area: SMS/voice codes (issued and printed to stdout),
 * log-in by code, password or third party, sessions (cookie "sid"), binding a phone, passwords, the profile,
 * the upload token and the upload store behind the Qiniu replacement, push/watermark/social settings, follow,
 * fans and block relations, recommendations, interests and notifications. Seed: stubs/seed/account.json.
 */
package com.meldadex.stubserver;

import static com.meldadex.stubserver.SeedData.num;
import static com.meldadex.stubserver.SeedData.page;
import static com.meldadex.stubserver.SeedData.text;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;

final class AccountArea implements StubServer.Area {
    private static final String[] PRIVATE_FIELDS = {"password", "hobbyTypeIds", "watermark", "datingSwitch", "externalId"};
    private static final String[] PUSH_FIELDS = {null, "pushComment", "pushFollow", "pushSysNotf", "pushShareHot", "pushShareWebcast",
        "pushOfficalNotf", "pushAttention", "noDisturb", "pushPurchaseSuccess", "pushOrderWillExpire", "pushRefundSuccess",
        "pushGetCoupons", "pushCouponsWillExpire"};
    private static final int CODE_MINUTES = 10;
    private static final int MAX_PASSWORD_FAILURES = 5;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Integer> passwordFailures = new ConcurrentHashMap<>();
    private StubServer server;
    private SeedData data;

    @Override
    public void register(StubServer server) {
        this.server = server;
        this.data = server.data();
        // Codes: the phone is the last 11 digits of phoneCode (a timestamp is put before it).
        server.on("mobile/smscode/send", req -> issueCode(req, "sms"));
        server.on("mobile/smscode/voice", req -> issueCode(req, "voice"));
        server.on("mobile/user/unified/smsCodeLogin", req -> {
            String phone = req.require("mobilePhone");
            useCode(phone, req.require("smsCode"));
            JsonObject user = data.find("users", "mobilephone", phone);
            if (user == null) {
                user = newUser("用户" + phone.substring(Math.max(0, phone.length() - 4)));
                user.addProperty("mobilephone", phone);
            } else {
                user.addProperty("isNew", 0);
            }
            return startSession(req, user);
        });
        server.on("mobile/user/unified/login", req -> {
            String account = req.require("accountNo");
            String sent = req.require("password");
            if (passwordFailures.getOrDefault(account, 0) >= MAX_PASSWORD_FAILURES) {
                throw new StubServer.ApiError("1009", "密码错误次数过多，请使用验证码登录");
            }
            JsonObject user = first("users", u -> account.equals(text(u, "mobilephone")) || account.equals(text(u, "email")));
            if (user == null || !passwordMatches(text(user, "password"), sent)) {
                passwordFailures.merge(account, 1, Integer::sum);
                throw new StubServer.ApiError("1001", "账号或密码错误");
            }
            passwordFailures.remove(account);
            user.addProperty("isNew", 0);
            return startSession(req, user);
        });
        server.on("mobile/user/externalLogin/v3.7", req -> {
            if (!req.require("type").matches("[345]")) { // 3/4/5: Weibo/QQ/WeChat authorised; else failed or cancelled
                throw new StubServer.ApiError("-1", "第三方授权未完成，请重试");
            }
            String externalId = req.require("type") + ":" + req.param("unionId", req.require("appId"));
            JsonObject user = data.find("users", "externalId", externalId);
            if (user == null) {
                user = newUser(req.param("nickName", "用户"));
                user.addProperty("externalId", externalId);
                user.addProperty("showPicUrl", req.param("showPicUrl", ""));
                user.addProperty("showPicSmallUrl", req.param("showPicUrl", ""));
                user.addProperty("gender", req.param("gender", ""));
            } else {
                user.addProperty("isNew", 0);
            }
            return startSession(req, user);
        });
        // the session's user again, as log-in answers (RefreshLoginService at start and on meldadex://refreshLogin)
        server.on("mobile/user/unified/refreshLogin", req -> {
            JsonObject user = server.requireUser(req);
            JsonObject out = publicUser(user, user);
            out.addProperty("isAnchor", num(user, "isTalent") == 1 || data.find("anchors", "userId", text(user, "id")) != null ? 1 : 0);
            return out;
        });
        server.on("mobile/user/logout", req -> {
            String sid = req.cookie("sid");
            List<JsonObject> sessions = data.table("sessions");
            synchronized (sessions) {
                sessions.removeIf(s -> text(s, "sid").equals(sid));
            }
            return null;
        });
        server.on("api/m/user/bindMobile/v3.7", req -> {
            JsonObject user = server.requireUser(req);
            String phone = req.require("mobilePhone");
            JsonObject owner = data.find("users", "mobilephone", phone);
            if (owner != null && owner != user) {
                throw new StubServer.ApiError("1002", "该手机号已绑定其他账号");
            }
            useCode(phone, req.require("smsCode"));
            user.addProperty("mobilephone", phone);
            if (req.param("passWord") != null) {
                user.addProperty("password", req.param("passWord"));
            }
            return publicUser(user, user);
        });
        server.on("api/user/resetPassWord", req -> setPassword(req.require("params"), req.require("code"), req.require("pass")));
        server.on("api/user/updatePassWordByVerifyCode",
            req -> setPassword(req.require("mobile"), req.require("verifyCode"), req.require("newPass")));
        server.on("mobile/user/improve", req -> {
            JsonObject user = server.requireUser(req);
            user.addProperty("name", req.require("nickName"));
            if (req.param("showPicUrl") != null) {
                user.addProperty("showPicUrl", req.param("showPicUrl"));
                user.addProperty("showPicSmallUrl", req.param("showPicUrl"));
            }
            if (req.param("birthday") != null) {
                user.addProperty("birthday", req.param("birthday"));
            }
            user.addProperty("gender", req.param("gender", "2"));
            user.addProperty("isCompleteInfo", 1);
            return publicUser(user, user);
        });
        registerProfile();
        registerUpload();
        registerSettings();
        registerRelations();
        registerDiscovery();
        registerNotifications();
    }

    private void registerProfile() {
        server.on("mobile/userInfo/modify/nameAndEmail", req -> {
            JsonObject user = server.requireUser(req);
            copy(req, "userName", user, "name");
            copy(req, "emailInfo", user, "email");
            copy(req, "shortDesc", user, "shortDescription");
            return publicUser(user, user);
        });
        server.on("mobile/userInfo/modify/gender", req -> {
            JsonObject user = server.requireUser(req);
            user.addProperty("gender", req.require("gender"));
            return publicUser(user, user);
        });
        server.on("mobile/userInfo/modify/birthday", req -> {
            JsonObject user = server.requireUser(req);
            user.addProperty("birthday", req.require("birthday"));
            return publicUser(user, user);
        });
        server.on("mobile/userInfo/modify/area", req -> {
            JsonObject user = server.requireUser(req);
            user.addProperty("provinceId", req.require("provinceId"));
            String cityId = req.require("cityId");
            user.addProperty("cityId", cityId);
            JsonObject city = data.find("cities", "id", cityId);
            if (city != null) {
                user.addProperty("cityName", text(city, "name"));
            }
            return publicUser(user, user);
        });
        // The member card's QR code: an image of the user's card number (a URL to it in the reply).
        server.on("mobile/user/vipcard/qrcodeImageUrl",
            req -> server.baseUrl() + "mobile/user/vipcard/qrcode?userId=" + text(server.requireUser(req), "id"));
        server.on("mobile/user/vipcard/qrcode", req -> {
            String card = "MDVIP" + text(userById(req.require("userId")), "id");
            return StubServer.RawReply.qrCode(card, 240);
        });
        server.on("mobile/user/vip/check", req -> {
            JsonObject out = new JsonObject();
            out.addProperty("isVip", String.valueOf(num(server.requireUser(req), "isVip")));
            return out;
        });
    }

    /** The upload token, the store that the Qiniu replacement posts to, and the stored files. */
    private void registerUpload() {
        server.on("mobile/getUpToken", req -> {
            JsonObject token = new JsonObject();
            token.addProperty("upToken", UUID.randomUUID().toString());
            token.addProperty("userId", text(server.requireUser(req), "id"));
            token.addProperty("upTokenExpired", System.currentTimeMillis() / 1000 + 3600);
            data.insert("up_tokens", token);
            return token;
        });
        server.on("qiniu/upload", req -> {
            JsonObject token = data.find("up_tokens", "upToken", req.require("token"));
            if (token == null || token.get("upTokenExpired").getAsLong() < System.currentTimeMillis() / 1000) {
                throw new StubServer.ApiError("401", "invalid upload token");
            }
            byte[] bytes = Base64.getDecoder().decode(req.require("file"));
            String key = req.param("key", UUID.randomUUID().toString());
            JsonObject file = new JsonObject();
            file.addProperty("key", key);
            file.addProperty("size", bytes.length);
            file.addProperty("data", req.require("file"));
            List<JsonObject> files = data.table("uploads");
            synchronized (files) {
                files.removeIf(f -> text(f, "key").equals(key));
            }
            data.insert("uploads", file);
            JsonObject out = new JsonObject();
            out.addProperty("key", key);
            out.addProperty("hash", Integer.toHexString(Arrays.hashCode(bytes)));
            return out;
        });
        server.on("qiniu/file", req -> {
            JsonObject file = data.find("uploads", "key", req.require("key"));
            if (file == null) {
                throw new StubServer.ApiError("404", "no file");
            }
            byte[] bytes = Base64.getDecoder().decode(text(file, "data"));
            boolean png = bytes.length > 3 && bytes[1] == 'P' && bytes[2] == 'N' && bytes[3] == 'G';
            return new StubServer.RawReply(bytes, png ? "image/png" : "image/jpeg");
        });
        // picType 0 avatar, 1 name card, 2 car licence, 3 live cover: the key becomes a file URL of this server.
        server.on("mobile/user/updatePortrait", req -> {
            JsonObject user = server.requireUser(req);
            String url = server.baseUrl() + "qiniu/file?key=" + req.require("picUrl");
            switch (req.param("picType", "0")) {
                case "1":
                    user.addProperty("nameCardPicUrl", url);
                    break;
                case "2":
                    user.addProperty("carLicensePicUrl", url);
                    break;
                case "3":
                    break;
                default:
                    user.addProperty("showPicUrl", url);
                    user.addProperty("showPicSmallUrl", url);
            }
            JsonObject out = new JsonObject();
            out.addProperty("showPicSmallUrl", url);
            out.addProperty("showPicUrl", url);
            return out;
        });
    }

    private void registerSettings() {
        server.on("sns/user/getUserPushSetting", req -> pushSettings(server.requireUser(req)));
        // pushType 1..13 names the switch (PUSH_FIELDS); the system master switch (3) sets its sub-switches too.
        server.on("sns/user/setUserPushSetting", req -> {
            JsonObject settings = pushSettings(server.requireUser(req));
            int type = req.intParam("pushType", -1);
            int state = req.intParam("pushState", -1);
            if (type < 1 || type >= PUSH_FIELDS.length || (state != 0 && state != 1)) {
                throw new StubServer.ApiError("-1", "参数错误");
            }
            settings.addProperty(PUSH_FIELDS[type], state);
            if (type == 3) {
                for (int t : new int[]{4, 5, 6, 9, 10, 11, 12, 13}) {
                    settings.addProperty(PUSH_FIELDS[t], state);
                }
            }
            return new JsonArray();
        });
        server.on("sns/user/getUserWatermark", req -> watermark(server.requireUser(req)));
        server.on("sns/user/setUserWatermark", req -> {
            JsonObject user = server.requireUser(req);
            user.addProperty("watermark", Math.max(0, req.intParam("watermark", 0)));
            return watermark(user);
        });
        server.on("sns/user/getUserSocialSetting", req -> socialSetting(server.requireUser(req)));
        server.on("sns/user/setUserSocialSetting", req -> {
            JsonObject user = server.requireUser(req);
            user.addProperty("datingSwitch", req.intParam("datingSwitch", 0) == 1 ? 1 : 0);
            return socialSetting(user);
        });
    }

    private void registerRelations() {
        StubServer.Endpoint follow = req -> {
            JsonObject user = server.requireUser(req);
            String target = req.require("followedUserId");
            setFollow(user, target, req.intParam("isFollow", 1) == 1);
            JsonObject out = new JsonObject();
            out.addProperty("isFollow", relation(user, target));
            return out;
        };
        server.on("sns/user/followUser", follow);
        server.on("sns/user/followAddressUser", follow);
        server.on("sns/user/followUsers", req -> {
            JsonObject user = server.requireUser(req);
            for (String id : req.require("followedUserIds").split(",")) {
                if (!id.trim().isEmpty()) {
                    setFollow(user, id.trim(), true);
                }
            }
            return null;
        });
        server.on("sns/user/blockUser", req -> {
            JsonObject user = server.requireUser(req);
            String target = req.require("blockUserId");
            data.toggle("blocks", req.intParam("isBlock", 1) == 1, "userId", text(user, "id"), "blockUserId", target);
            return null;
        });
        server.on("sns/user/searchAttention", req -> relationList(req, true));
        server.on("sns/user/searchFans", req -> relationList(req, false));
        server.on("sns/user/getUserDetail", req -> {
            JsonObject viewer = server.currentUser(req);
            JsonObject user = userById(req.require("userId"));
            JsonObject out = publicUser(user, viewer);
            out.addProperty("userTagsSchemeUrl", "meldadex://list/talent?userId=" + text(user, "id"));
            // the profile's "collected" count: album entries holding the user's posts
            out.addProperty("collectedNum", count("sns_album_items", i -> text(data.find("sns_shares", "id", text(i, "objectId")), "userId").equals(text(user, "id"))));
            return out;
        });
        server.on("sns/user/getUserDetailSnapShot", req -> {
            JsonObject user = userById(req.require("userId"));
            JsonObject card = new JsonObject();
            for (String f : new String[]{"id", "name", "gender", "cityName", "shortDescription", "showPicSmallUrl", "showPicUrl",
                "vipIcon", "vipStyle", "vipTitle"}) {
                card.addProperty(f, text(user, f));
            }
            card.addProperty("fansNum", String.valueOf(count("follows", f -> text(f, "followedUserId").equals(text(user, "id")))));
            for (String f : new String[]{"likedNum", "shareNum", "shareHotNum"}) {
                card.addProperty(f, String.valueOf(num(user, f)));
            }
            card.addProperty("title", text(user, "name") + "的名片");
            card.addProperty("shareSnapUrl", server.baseUrl() + "share/user?userId=" + text(user, "id"));
            card.addProperty("shareSnapDesc", "扫码查看" + text(user, "name") + "的主页");
            card.addProperty("behaviorTitle", "最近动态");
            card.addProperty("behaviorDesc", text(user, "shortDescription"));
            card.add("behaviorPics", user.has("behaviorPics") ? user.get("behaviorPics") : new JsonArray());
            return card;
        });
    }

    private void registerDiscovery() {
        // Users I don't follow yet (not me, not blocked), talents first.
        server.on("sns/user/getRecommendFollowFriend", req -> {
            JsonObject user = server.requireUser(req);
            JsonArray out = new JsonArray();
            for (JsonObject u : strangers(user)) {
                JsonObject p = new JsonObject();
                p.addProperty("id", text(u, "id"));
                p.addProperty("penName", text(u, "name"));
                p.addProperty("showPicSmallUrl", text(u, "showPicSmallUrl"));
                p.addProperty("recommendDescription", num(u, "isTalent") == 1 ? "达人推荐" : text(u, "shortDescription"));
                p.addProperty("isFollow", relation(user, text(u, "id")));
                p.add("picUrlList", u.has("behaviorPics") ? u.get("behaviorPics") : new JsonArray());
                out.add(p);
            }
            return out;
        });
        server.on("sns/user/getRecommendFriends", req -> {
            JsonObject user = server.requireUser(req);
            List<JsonObject> strangers = strangers(user);
            int pageSize = req.intParam("pageSize", 10);
            int page = req.intParam("page", 1);
            JsonArray friends = new JsonArray();
            for (int i = (page - 1) * pageSize; i < Math.min(strangers.size(), page * pageSize); i++) {
                friends.add(inviteUser(user, strangers.get(i)));
            }
            JsonObject out = new JsonObject();
            out.add("recommendFriends", friends);
            out.addProperty("moreFriendsType", 0);
            out.addProperty("moreFriendsNum", Math.max(0, strangers.size() - page * pageSize));
            out.addProperty("addressFriendNum", 0);
            out.addProperty("isRecommendNearUser", 1); // shows the "people nearby" entry (share/nearUser)
            return out;
        });
        // Contacts: those with an account go under attention, the rest can be invited (userFriend: [{mobilePhone|phone, penName|name}]).
        server.on("sns/user/getAddressBookFriends", req -> {
            JsonObject user = server.requireUser(req);
            JsonArray attention = new JsonArray();
            JsonArray invitation = new JsonArray();
            JsonElement contacts = com.google.gson.JsonParser.parseString(req.param("userFriend", "[]"));
            for (JsonElement e : contacts.isJsonArray() ? contacts.getAsJsonArray() : new JsonArray()) {
                JsonObject c = e.getAsJsonObject();
                String phone = first(c, "mobilePhone", "phone", "phoneNumber").replaceAll("[^0-9]", "");
                JsonObject u = phone.isEmpty() ? null : data.find("users", "mobilephone", phone);
                if (u != null && u != user) {
                    JsonObject i = inviteUser(user, u);
                    i.addProperty("mobilePhone", phone);
                    i.addProperty("status", 1); // joined: the list offers 关注 (0 offers 邀请)
                    attention.add(i);
                } else if (u == null && !phone.isEmpty()) {
                    JsonObject i = new JsonObject();
                    i.addProperty("mobilePhone", phone);
                    i.addProperty("nickName", first(c, "penName", "name", "nickName", "displayName"));
                    i.addProperty("penName", text(i, "nickName"));
                    i.addProperty("status", 0);
                    invitation.add(i);
                }
            }
            JsonObject out = new JsonObject();
            out.add("attentionUsers", attention);
            out.add("invitationUsers", invitation);
            out.addProperty("attentionTip", attention.size() + "位通讯录好友已加入");
            out.addProperty("invitationTip", "邀请" + invitation.size() + "位好友加入");
            out.addProperty("message", "一起来发现身边的好店吧"); // the invite SMS text
            return out;
        });
        server.on("sns/user/getHobbyTypeList", req -> {
            Set<String> chosen = hobbies(server.requireUser(req));
            JsonArray out = new JsonArray();
            for (JsonElement e : data.where("hobby_types", h -> !h.has("parentId"))) {
                JsonObject parent = e.getAsJsonObject().deepCopy();
                JsonArray subs = new JsonArray();
                for (JsonElement s : data.where("hobby_types", h -> text(h, "parentId").equals(text(parent, "id")))) {
                    JsonObject sub = s.getAsJsonObject().deepCopy();
                    sub.addProperty("isSelected", chosen.contains(text(sub, "id")) ? 1 : 0);
                    subs.add(sub);
                }
                parent.addProperty("isSelected", chosen.contains(text(parent, "id")) ? 1 : 0);
                parent.add("subList", subs);
                out.add(parent);
            }
            return out;
        });
        server.on("sns/user/setUserHobbyType", req -> {
            JsonObject user = server.requireUser(req);
            user.addProperty("hobbyTypeIds", req.param("typeIds", ""));
            user.addProperty("isSubmitInterestsTag", 1);
            return null;
        });
        // Talents (isTalent) whose interests meet mine, then the other talents.
        server.on("sns/user/getRecommendTalentsForRegister", req -> {
            JsonObject user = server.requireUser(req);
            Set<String> mine = hobbies(user);
            JsonArray first = new JsonArray();
            JsonArray rest = new JsonArray();
            for (JsonObject u : strangers(user)) {
                if (num(u, "isTalent") == 1) {
                    Set<String> theirs = hobbies(u);
                    theirs.retainAll(mine);
                    (theirs.isEmpty() ? rest : first).add(talent(u));
                }
            }
            first.addAll(rest);
            return first;
        });
        server.on("sns/user/getInterestTypeListByUserId", req -> {
            JsonObject user = server.currentUser(req);
            Set<String> mine = user == null ? new HashSet<>() : hobbies(user);
            JsonArray chosen = new JsonArray();
            JsonArray others = new JsonArray();
            for (JsonElement e : data.where("hobby_types", h -> !h.has("parentId"))) {
                JsonObject h = e.getAsJsonObject();
                JsonObject interest = new JsonObject();
                interest.addProperty("id", text(h, "id"));
                interest.addProperty("title", text(h, "name"));
                boolean picked = mine.contains(text(h, "id")) || data.where("hobby_types",
                    s -> text(s, "parentId").equals(text(h, "id")) && mine.contains(text(s, "id"))).size() > 0;
                (picked ? chosen : others).add(interest);
            }
            chosen.addAll(others);
            return chosen;
        });
        // Talents whose interests lie in the interest (the type or one of its sub-types).
        server.on("sns/user/getRecommendTalentListByInterestId", req -> {
            String interest = req.require("interestId");
            Set<String> ids = new HashSet<>();
            ids.add(interest);
            for (JsonElement e : data.where("hobby_types", h -> text(h, "parentId").equals(interest))) {
                ids.add(text(e.getAsJsonObject(), "id"));
            }
            JsonObject viewer = server.currentUser(req);
            JsonArray out = new JsonArray();
            for (JsonElement e : data.where("users", u -> num(u, "isTalent") == 1 && u != viewer)) {
                Set<String> theirs = hobbies(e.getAsJsonObject());
                theirs.retainAll(ids);
                if (!theirs.isEmpty()) {
                    out.add(talent(e.getAsJsonObject()));
                }
            }
            return page(req, out);
        });
        // People in my city (everyone's city when not logged in), nearNum of them, paged under dataList.
        server.on("share/nearUser", req -> {
            JsonObject viewer = server.currentUser(req);
            String city = viewer == null ? null : text(viewer, "cityId");
            JsonArray near = new JsonArray();
            for (JsonElement e : data.where("users", u -> u != viewer && (city == null || text(u, "cityId").equals(city)))) {
                near.add(talent(e.getAsJsonObject()));
            }
            JsonObject out = new JsonObject();
            out.addProperty("nearNum", near.size());
            out.add("dataList", page(req, near));
            return out;
        });
        server.on("mobile/promocode/exclusive-v2.5", req -> {
            JsonObject out = new JsonObject();
            out.addProperty("promocode", promoCode(server.requireUser(req)));
            return out;
        });
        server.on("sns/user/getUserTalentShareContents", req -> {
            JsonArray out = new JsonArray();
            for (JsonObject u : strangers(server.requireUser(req))) {
                if (num(u, "isTalent") == 1) {
                    out.add(talent(u));
                }
            }
            return out;
        });
    }

    private void registerNotifications() {
        // notificationTypes: comma list (1 like, 2/3 comment, 5 follow, 9 collect); newest first.
        server.on("secure/message/getSnsNotification", req -> {
            JsonObject user = server.requireUser(req);
            Set<String> types = new HashSet<>(Arrays.asList(req.param("notificationTypes", "").split(",")));
            JsonArray rows = data.where("notifications", n -> text(n, "userId").equals(text(user, "id"))
                && types.contains(text(n, "notificationType")));
            JsonArray out = new JsonArray();
            for (int i = rows.size() - 1; i >= 0; i--) {
                JsonObject n = rows.get(i).getAsJsonObject().deepCopy();
                n.addProperty("time", text(n, "createTime"));
                JsonObject from = data.find("users", "id", text(n, "fromUserId"));
                if (from != null) {
                    n.addProperty("fromUserName", text(from, "name"));
                    n.addProperty("fromUserShowPicSmallUrl", text(from, "showPicSmallUrl"));
                    n.addProperty("isFollow", relation(user, text(from, "id")));
                    n.addProperty("isVip", num(from, "isVip"));
                    n.addProperty("isTalent", num(from, "isTalent"));
                }
                out.add(n);
            }
            return page(req, out);
        });
        server.on("secure/message/getSystemNotification", req -> {
            JsonObject user = server.requireUser(req);
            JsonArray rows = data.where("system_notices", n -> !n.has("userId") || text(n, "userId").equals(text(user, "id")));
            JsonArray out = new JsonArray();
            for (int i = rows.size() - 1; i >= 0; i--) {
                out.add(rows.get(i));
            }
            return page(req, out);
        });
        server.on("secure/message/delNotification", req -> {
            JsonObject user = server.requireUser(req);
            String id = req.require("id");
            List<JsonObject> rows = data.table("notifications");
            boolean removed;
            synchronized (rows) {
                removed = rows.removeIf(n -> text(n, "id").equals(id) && text(n, "userId").equals(text(user, "id")));
            }
            if (!removed) {
                throw new StubServer.ApiError("404", "通知不存在");
            }
            return null;
        });
    }

    // ---- codes, sessions, passwords

    private Object issueCode(StubServer.Request req, String channel) throws StubServer.ApiError {
        String phoneCode = req.require("phoneCode");
        req.require("sign");
        String phone = phoneCode.length() > 11 ? phoneCode.substring(phoneCode.length() - 11) : phoneCode;
        if (!phone.matches("1\\d{10}")) {
            throw new StubServer.ApiError("1003", "手机号格式不正确");
        }
        if ("4".equals(req.param("type")) && data.find("users", "mobilephone", phone) == null) {
            throw new StubServer.ApiError("1004", "该手机号未注册");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        JsonObject row = new JsonObject();
        row.addProperty("phone", phone);
        row.addProperty("code", code);
        row.addProperty("type", req.param("type", ""));
        row.addProperty("expires", System.currentTimeMillis() + CODE_MINUTES * 60_000L);
        data.insert("sms_codes", row);
        System.out.println("[AccountArea] " + channel + " code for " + phone + ": " + code);
        return null;
    }

    /** Checks and uses up the latest unexpired code issued to the phone. */
    private void useCode(String phone, String code) throws StubServer.ApiError {
        List<JsonObject> codes = data.table("sms_codes");
        synchronized (codes) {
            for (int i = codes.size() - 1; i >= 0; i--) {
                JsonObject c = codes.get(i);
                if (text(c, "phone").equals(phone) && c.get("expires").getAsLong() > System.currentTimeMillis()) {
                    if (!text(c, "code").equals(code)) {
                        throw new StubServer.ApiError("1005", "验证码错误");
                    }
                    codes.remove(i);
                    return;
                }
            }
        }
        throw new StubServer.ApiError("1006", "验证码已失效，请重新获取");
    }

    private Object setPassword(String phone, String code, String password) throws StubServer.ApiError {
        JsonObject user = data.find("users", "mobilephone", phone);
        if (user == null) {
            throw new StubServer.ApiError("1004", "该手机号未注册");
        }
        useCode(phone, code);
        user.addProperty("password", password);
        passwordFailures.remove(phone);
        return null;
    }

    /**
     * The password as stored (plain in the seed, or as the app sent it when set) against what the log-in sent:
     * equal, or equal to the app's own encoding of the stored one (SignUtils md5/encrypt/encodePassword/encode).
     */
    private static boolean passwordMatches(String stored, String sent) {
        if (stored.isEmpty()) {
            return false;
        }
        if (stored.equals(sent)) {
            return true;
        }
        for (String name : new String[]{"md5", "encrypt", "encodePassword", "encode"}) {
            try {
                Object encoded = Class.forName("com.meldadex.code.util.SignUtils").getMethod(name, String.class).invoke(null, stored);
                if (sent.equals(encoded)) {
                    return true;
                }
            } catch (ReflectiveOperationException | RuntimeException | LinkageError ignored) {
                // that encoding is not there
            }
        }
        return false;
    }

    private JsonObject newUser(String name) {
        JsonObject user = new JsonObject();
        user.addProperty("name", name);
        user.addProperty("isNew", 1);
        user.addProperty("isCompleteInfo", 0);
        user.addProperty("showPicSmallUrl", "");
        user.addProperty("password", "");
        data.insert("users", user);
        user.addProperty("id", user.get("id").getAsString());
        return user;
    }

    private JsonObject startSession(StubServer.Request req, JsonObject user) {
        JsonObject session = new JsonObject();
        String sid = UUID.randomUUID().toString().replace("-", "");
        session.addProperty("sid", sid);
        session.addProperty("userId", text(user, "id"));
        data.table("sessions").add(session);
        req.setCookie("sid", sid);
        JsonObject out = publicUser(user, user);
        // may go live: a talent or a listed anchor (live.json), as sns/user/isAnchor answers
        out.addProperty("isAnchor", num(user, "isTalent") == 1 || data.find("anchors", "userId", text(user, "id")) != null ? 1 : 0);
        return out;
    }

    private JsonObject userById(String id) throws StubServer.ApiError {
        JsonObject user = data.find("users", "id", id);
        if (user == null) {
            throw new StubServer.ApiError("404", "用户不存在");
        }
        return user;
    }

    /** The user as others (viewer) see them: counts, follow and block state; no private fields. */
    private JsonObject publicUser(JsonObject user, JsonObject viewer) {
        JsonObject out = user.deepCopy();
        for (String f : PRIVATE_FIELDS) {
            out.remove(f);
        }
        String id = text(user, "id");
        out.addProperty("attentionNum", count("follows", f -> text(f, "userId").equals(id)));
        out.addProperty("fansNum", count("follows", f -> text(f, "followedUserId").equals(id)));
        if (viewer != user) {
            out.remove("mobilephone");
            out.remove("email");
            out.remove("birthday");
        }
        if (viewer != null && viewer != user) {
            out.addProperty("isFollow", relation(viewer, id));
            out.addProperty("isBlock", isBlocked(viewer, id) ? "1" : "0");
        } else {
            out.addProperty("isBlock", "0");
        }
        return out;
    }

    // ---- relations

    /** 0 none, 1 I follow them, 2 they follow me, 3 both. */
    private int relation(JsonObject me, String otherId) {
        String id = text(me, "id");
        boolean out = count("follows", f -> text(f, "userId").equals(id) && text(f, "followedUserId").equals(otherId)) > 0;
        boolean in = count("follows", f -> text(f, "userId").equals(otherId) && text(f, "followedUserId").equals(id)) > 0;
        return (out ? 1 : 0) + (in ? 2 : 0);
    }

    private void setFollow(JsonObject me, String targetId, boolean follow) throws StubServer.ApiError {
        userById(targetId);
        String id = text(me, "id");
        if (id.equals(targetId)) {
            throw new StubServer.ApiError("-1", "不能关注自己");
        }
        JsonObject row = data.toggle("follows", follow, "userId", id, "followedUserId", targetId);
        if (follow) {
            row.addProperty("createTime", System.currentTimeMillis());
            JsonObject note = new JsonObject();
            note.addProperty("userId", targetId);
            note.addProperty("fromUserId", id);
            note.addProperty("notificationType", 5);
            note.addProperty("content", "关注了你");
            note.addProperty("createTime", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date()));
            data.insert("notifications", note);
        }
    }

    private boolean isBlocked(JsonObject me, String otherId) {
        return count("blocks", b -> text(b, "userId").equals(text(me, "id")) && text(b, "blockUserId").equals(otherId)) > 0;
    }

    /** Whom userId follows (attention) or who follows them (fans), as FollowUser rows seen by the session user. */
    private Object relationList(StubServer.Request req, boolean attention) throws StubServer.ApiError {
        JsonObject viewer = server.currentUser(req);
        String userId = req.param("userId", viewer == null ? null : text(viewer, "id"));
        userById(userId == null ? "" : userId);
        JsonArray out = new JsonArray();
        JsonArray rows = data.where("follows", f -> text(f, attention ? "userId" : "followedUserId").equals(userId));
        for (int i = rows.size() - 1; i >= 0; i--) {
            JsonObject f = rows.get(i).getAsJsonObject();
            JsonObject u = data.find("users", "id", text(f, attention ? "followedUserId" : "userId"));
            if (u != null) {
                JsonObject row = new JsonObject();
                row.addProperty("id", text(u, "id"));
                row.addProperty("name", text(u, "name"));
                row.addProperty("penName", text(u, "name"));
                row.addProperty("showPicSmallUrl", text(u, "showPicSmallUrl"));
                row.addProperty("description", text(u, "shortDescription"));
                row.addProperty("createTime", f.has("createTime") ? f.get("createTime").getAsLong() : 0);
                row.addProperty("isFollow", viewer == null ? 0 : relation(viewer, text(u, "id")));
                for (String flag : new String[]{"isVip", "isPublic", "isTalent", "isStar"}) {
                    row.addProperty(flag, num(u, flag));
                }
                out.add(row);
            }
        }
        return page(req, out);
    }

    private List<JsonObject> strangers(JsonObject me) {
        String id = text(me, "id");
        List<JsonObject> out = new java.util.ArrayList<>();
        for (JsonElement e : data.where("users", u -> !text(u, "id").equals(id) && (relation(me, text(u, "id")) & 1) == 0
            && !isBlocked(me, text(u, "id")))) {
            out.add(e.getAsJsonObject());
        }
        out.sort((a, b) -> Long.compare(num(b, "isTalent"), num(a, "isTalent")));
        return out;
    }

    private JsonObject inviteUser(JsonObject me, JsonObject u) {
        JsonObject i = new JsonObject();
        i.addProperty("userId", text(u, "id"));
        i.addProperty("penName", text(u, "name"));
        i.addProperty("nickName", text(u, "name"));
        i.addProperty("showPicSmallUrl", text(u, "showPicSmallUrl"));
        i.addProperty("isFollow", relation(me, text(u, "id")));
        for (String flag : new String[]{"isVip", "isPublic", "isTalent", "isStar"}) {
            i.addProperty(flag, num(u, flag));
        }
        return i;
    }

    private JsonObject talent(JsonObject u) {
        JsonObject t = new JsonObject();
        t.addProperty("userId", text(u, "id"));
        t.addProperty("userName", text(u, "name"));
        t.addProperty("showPicSmallUrl", text(u, "showPicSmallUrl"));
        t.addProperty("description", text(u, "shortDescription"));
        t.addProperty("talentType", text(u, "talentType"));
        t.addProperty("talentData", text(u, "talentData"));
        StringBuilder hobby = new StringBuilder();
        for (String h : hobbies(u)) {
            JsonObject type = data.find("hobby_types", "id", h);
            if (type != null) {
                hobby.append(hobby.length() == 0 ? "" : " ").append(text(type, "name"));
            }
        }
        t.addProperty("hobby", hobby.toString());
        for (String flag : new String[]{"isVip", "isPublic", "isTalent", "isStar"}) {
            t.addProperty(flag, num(u, flag));
        }
        t.add("contentList", new JsonArray());
        return t;
    }

    private Set<String> hobbies(JsonObject user) {
        Set<String> out = new HashSet<>();
        for (String id : text(user, "hobbyTypeIds").split(",")) {
            if (!id.trim().isEmpty()) {
                out.add(id.trim());
            }
        }
        return out;
    }

    // ---- settings

    private JsonObject pushSettings(JsonObject user) {
        JsonObject row = data.find("push_settings", "userId", text(user, "id"));
        if (row == null) {
            row = new JsonObject();
            row.addProperty("userId", text(user, "id"));
            for (int t = 1; t < PUSH_FIELDS.length; t++) {
                row.addProperty(PUSH_FIELDS[t], t == 8 ? 0 : 1);
            }
            data.table("push_settings").add(row);
        }
        return row;
    }

    private JsonObject watermark(JsonObject user) {
        JsonObject out = new JsonObject();
        out.addProperty("centerWatermarkPicUrl", server.baseUrl() + "qiniu/file?key=watermark-center");
        out.addProperty("southeastWatermarkPicUrl", server.baseUrl() + "qiniu/file?key=watermark-corner");
        out.addProperty("watermark", num(user, "watermark"));
        return out;
    }

    private JsonObject socialSetting(JsonObject user) {
        JsonObject out = new JsonObject();
        out.addProperty("userId", text(user, "id"));
        out.addProperty("datingSwitch", num(user, "datingSwitch"));
        return out;
    }

    // ---- helpers

    private JsonObject first(String table, Predicate<JsonObject> test) {
        JsonArray rows = data.where(table, test);
        return rows.size() == 0 ? null : rows.get(0).getAsJsonObject();
    }

    private int count(String table, Predicate<JsonObject> test) {
        return data.where(table, test).size();
    }

    private static void copy(StubServer.Request req, String param, JsonObject user, String field) {
        if (req.param(param) != null) {
            user.addProperty(field, req.param(param));
        }
    }

    private static String first(JsonObject o, String... keys) {
        for (String k : keys) {
            if (!text(o, k).isEmpty()) {
                return text(o, k);
            }
        }
        return "";
    }

    /** The user's own promo (invite) code, given once as MD<id> and kept. */
    static String promoCode(JsonObject user) {
        if (text(user, "promocode").isEmpty()) {
            user.addProperty("promocode", "MD" + text(user, "id"));
        }
        return text(user, "promocode");
    }
}
