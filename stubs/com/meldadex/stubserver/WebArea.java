/*
 * Replacement server (stand-in): the H5 pages the app opens in its web views, as plain HTML. Their
 * scripts use only what the app's web views handle: "meldadex://" links and location changes (routed by the app's
 * URL handlers, e.g. meldadex://broker?useType=back, meldadex://onNetworkStatusChange?callBack=f), JS bridges
 * and functions the app calls back. Pages: web/<path> (table web_pages; web/<page>/<item> shows the item's page,
 * "{item}" and "{param}" in a page's body and script take the item and query values; a page hands its data to the app
 * at load with a meldadex://broker?use=data link in its script; a page with a "guest" body is the session user's, with
 * "{code}" their invite code and "{url}" their invite address), the partner shops ymall/ and ykfc/
 * (table shop_goods, searchable with ?q=), the feedback form mobile/feedback, stored by mobile/feedback/save.
 * Seed: stubs/seed/web.json. "{base}" in seed text is the server root.
 */
package com.meldadex.stubserver;

import static com.meldadex.stubserver.SeedData.text;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.nio.charset.StandardCharsets;

final class WebArea implements StubServer.Area {
    private StubServer server;
    private SeedData data;

    @Override
    public void register(StubServer s) {
        server = s;
        data = s.data();
        s.on("web/*", req -> {
            String path = req.path.substring("web/".length());
            JsonObject page = data.find("web_pages", "path", path);
            if (page == null) {
                page = data.find("web_pages", "path", path.split("/")[0]);
            }
            if (page == null) {
                return html("页面不存在", "<p>页面不存在</p>", "");
            }
            String item = path.substring(path.indexOf('/') + 1);
            String body = text(page, "body").replace("{item}", esc(item));
            if (page.has("guest")) {
                // a page of the session user (the invite-code pages): a guest gets the page's "guest" body
                JsonObject user = server.currentUser(req);
                if (user == null) {
                    return html(text(page, "title"), text(page, "guest"), "");
                }
                // the user's code as mobile/promocode/exclusive-v2.5 gives it; the invite address opens membership with it
                String code = AccountArea.promoCode(user);
                body = body.replace("{code}", enc(code)).replace("{url}", enc(server.baseUrl() + "web/vip-payment?promoAlias=" + code));
            }
            String script = text(page, "script").replace("{item}", enc(item));
            for (String key : req.params.keySet()) {
                body = body.replace("{" + key + "}", esc(req.params.get(key)));
                script = script.replace("{" + key + "}", enc(req.params.get(key)));
            }
            // a value the request did not give (e.g. the user's name on a card opened before log-in) shows as nothing
            return html(text(page, "title"), body.replaceAll("\\{(?!base\\})\\w+\\}", ""), script);
        });
        s.on("ymall/*", req -> shop("ymall", "考拉商城", req));
        s.on("ykfc/*", req -> shop("ykfc", "肯德基", req));
        s.on("mobile/feedback", req -> html("意见反馈", "<form method='post' action='" + server.baseUrl()
                + "mobile/feedback/save'><textarea name='content'></textarea><input name='contact' placeholder='手机或邮箱'/>"
                + "<button type='submit'>提交</button></form>", ""));
        s.on("mobile/feedback/save", req -> {
            String content = req.param("content", "").trim();
            if (content.isEmpty()) {
                return html("意见反馈", "<p>请填写反馈内容</p><a href='" + server.baseUrl() + "mobile/feedback'>返回</a>", "");
            }
            JsonObject row = new JsonObject();
            row.addProperty("userId", text(server.currentUser(req), "id"));
            row.addProperty("content", content);
            row.addProperty("contact", req.param("contact", ""));
            row.addProperty("createTime", System.currentTimeMillis());
            data.insert("feedbacks", row);
            return html("意见反馈", "<p>感谢你的反馈，我们会尽快处理。</p>",
                    "location.href = 'meldadex://broker?useType=back';");
        });
    }

    /** A partner shop's goods, filtered by ?q= on the name, each with its own page (<shop>/goods/<id>). */
    private StubServer.RawReply shop(String shop, String title, StubServer.Request req) {
        String rest = req.path.substring(shop.length() + 1);
        JsonObject goods = rest.startsWith("goods/") ? data.find("shop_goods", "id", rest.substring("goods/".length())) : null;
        if (goods != null && text(goods, "shop").equals(shop)) {
            return html(text(goods, "name"), "<p>¥" + esc(text(goods, "price")) + "</p><a href='" + server.baseUrl() + shop
                    + "/'>返回" + esc(title) + "</a>", "");
        }
        String q = req.param("q", "");
        StringBuilder body = new StringBuilder("<ul>");
        for (JsonElement e : data.where("shop_goods", g -> text(g, "shop").equals(shop) && text(g, "name").contains(q))) {
            JsonObject g = e.getAsJsonObject();
            body.append("<li><a href='").append(esc(text(g, "link"))).append("'>").append(esc(text(g, "name")))
                    .append(" ¥").append(esc(text(g, "price"))).append("</a></li>");
        }
        return html(title, body.append("</ul>").toString(), "");
    }

    private StubServer.RawReply html(String title, String body, String script) {
        String base = server.baseUrl();
        return page(title.replace("{base}", base), body.replace("{base}", base), script.replace("{base}", base));
    }

    /** A page headed by its title, with the body and a script that runs at load. */
    static StubServer.RawReply page(String title, String body, String script) {
        String page = "<!DOCTYPE html><html><head><meta charset='utf-8'><title>" + esc(title) + "</title></head><body><h1>"
                + esc(title) + "</h1>" + body + (script.isEmpty() ? "" : "<script>" + script + "</script>") + "</body></html>";
        return new StubServer.RawReply(page.getBytes(StandardCharsets.UTF_8), "text/html; charset=utf-8");
    }

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("'", "&#39;").replace("\"", "&quot;");
    }

    /** A value as it goes into a link of a page's script (query-encoded). */
    static String enc(String s) {
        return java.net.URLEncoder.encode(s, StandardCharsets.UTF_8).replace("+", "%20");
    }
}
