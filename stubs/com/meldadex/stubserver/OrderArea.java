/*
 * Replacement server (stand-in): the orders and payment area: payment orders for bookings, events, store
 * pay and hotels (the channel answers stay unpaid; an order whose coupon and balance cover it is paid at once), the
 * payback page and the valbedor result query (unpaid stays unpaid), pay-result reports, order lists and details,
 * re-dating, cancelling, refunds, store orders, coupons and promo-code exchange, member coupons, the wallet (balance, details,
 * withdrawal, WeChat binding) and gold coins. Works on the shared "orders" table. Seed: stubs/seed/order.json.
 */
package com.meldadex.stubserver;

import static com.meldadex.stubserver.SeedData.num;
import static com.meldadex.stubserver.SeedData.page;
import static com.meldadex.stubserver.SeedData.text;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

final class OrderArea implements StubServer.Area {
    private SeedData data;
    private StubServer server;

    @Override
    public void register(StubServer s) {
        server = s;
        data = s.data();
        for (String kind : new String[]{"commonPayment", "raisepayment", "hotelpayment"}) {
            s.on("api/ipay/subscribe/" + kind, this::pay);
        }
        s.on("api/ipay/wx/unifiedorder", req -> {
            req.params.put("payType", "4");
            return pay(req);
        });
        s.on("api/ipay/valbedor/query", req -> {
            JsonObject p = data.find("payments", "tn", req.body.replaceAll("(?s).*<tn>(.*)</tn>.*", "$1"));
            JsonObject o = p == null ? null : data.find("orders", "id", text(p, "orderId"));
            boolean paid = o != null && num(o, "status") == 1;
            String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><CpPay application=\"QueryOrder.Rsp\"><respCode>"
                    + (paid ? "0000" : "9891") + "</respCode><respDesc>" + (paid ? "支付成功" : "订单未支付") + "</respDesc>"
                    + (paid ? "<orderInfo>" + text(o, "orderNumber") + "</orderInfo>" : "") + "</CpPay>";
            return new StubServer.RawReply(xml.getBytes(StandardCharsets.UTF_8), "text/xml; charset=utf-8");
        });
        s.on("api/ipay/ret/payback/*", req -> resultPage(data.find("payments", "outTradeNo", req.tail("api/ipay/ret/payback/"))));
        s.on("api/ipay/ret/freeevent/*", req -> {
            JsonObject o = data.find("orders", "id", req.tail("api/ipay/ret/freeevent/"));
            JsonObject p = new JsonObject();
            p.addProperty("orderId", o == null ? "" : text(o, "id"));
            return resultPage(o == null ? null : p);
        });
        s.on("api/ipay/subscribe/notify", req -> {
            JsonObject body = JsonParser.parseString(req.body.isEmpty() ? "{}" : req.body).getAsJsonObject();
            JsonObject report = new JsonObject();
            report.addProperty("outTradeNo", text(body, "keyword"));
            report.addProperty("result", text(body, "index"));
            data.insert("pay_reports", report);
            return "ok";
        });
        s.on("mobile/order/list", req -> {
            String user = server.requireUserId(req);
            int type = req.intParam("statusType", 0);
            JsonArray rows = data.where("orders", o -> text(o, "userId").equals(user) && matches(o, type));
            JsonArray newest = new JsonArray();
            for (int i = rows.size() - 1; i >= 0; i--) {
                JsonObject o = rows.get(i).getAsJsonObject().deepCopy();
                o.addProperty("type", type(o));
                o.addProperty("id", productId(o));
                newest.add(o);
            }
            return StartArea.withBase(server, page(req, newest));
        });
        s.on("mobile/user/reserve/detail", req -> StartArea.withBase(server, detail(data.need("orders", req.require("subscribeId")))));
        s.on("mobile/shopPay/reserve/detail", req -> {
            JsonObject o = data.need("orders", req.require("subscribeId"));
            JsonObject d = new JsonObject();
            for (String f : new String[]{"hostId", "subscribeId", "picUrl", "title", "statusDesc", "totalPayAmount", "orderNumber",
                    "address", "actualPayAmount", "unDiscountAmount", "discountRule", "discountAmount"}) {
                d.add(f, o.get(f));
            }
            d.addProperty("payTime", o.has("payTime") ? text(o, "payTime") : "");
            return d;
        });
        s.on("mobile/meal/setreservedate/*", req -> {
            JsonObject o = data.need("orders", req.tail("mobile/meal/setreservedate/"));
            if (!text(o, "userId").equals(server.requireUserId(req)) || num(o, "status") != 1 || !"meal".equals(text(o, "kind"))) {
                throw new StubServer.ApiError("-1", "该订单不可改期");
            }
            String date = LocalDate.parse(req.require("orderDate")).toString();
            o.addProperty("date", date);
            o.addProperty("dateTime", (date + " " + req.param("orderTime", "")).trim());
            return detail(o);
        });
        s.on("mobile/seatHost/cancel/*", req -> {
            JsonObject o = data.need("orders", req.tail("mobile/seatHost/cancel/"));
            if (!text(o, "userId").equals(server.requireUserId(req)) || num(o, "status") == 2 || num(o, "status") == 3) {
                throw new StubServer.ApiError("-1", "订单不可取消");
            }
            o.addProperty("status", 3);
            o.addProperty("statusDesc", "已取消");
            o.addProperty("cancelReason", req.param("reason", ""));
            return "ok";
        });
        s.on("mobile/refund/predata/*", req -> {
            JsonObject o = data.need("orders", req.tail("mobile/refund/predata/").replaceAll(".*/", ""));
            if (num(o, "status") != 1) {
                throw new StubServer.ApiError("-1", "该订单不可退款");
            }
            JsonObject r = new JsonObject();
            r.addProperty("goodName", text(o, "title"));
            r.addProperty("payAmount", text(o, "payAmount"));
            r.addProperty("discountAmount", o.has("discountAmount") ? text(o, "discountAmount") : "0");
            r.addProperty("totalNum", Math.max(1, num(o, "count")));
            r.addProperty("leftNum", refundable(o));
            r.addProperty("usedPromocode", o.has("promoCode") ? 1 : 0);
            JsonObject amounts = new JsonObject();
            for (int n = 1; n <= refundable(o); n++) {
                amounts.addProperty(String.valueOf(n), plain(refundAmount(o, n)));
            }
            r.add("amountList", amounts);
            JsonArray reasons = new JsonArray();
            for (String reason : new String[]{"计划有变", "买多了/买错了", "其他原因"}) {
                reasons.add(reason);
            }
            r.add("reasons", reasons);
            return r;
        });
        s.on("mobile/refund/apply/*", req -> {
            JsonObject o = data.need("orders", req.tail("mobile/refund/apply/").replaceAll(".*/", ""));
            int n = req.intParam("refundNum", refundable(o));
            if (!text(o, "userId").equals(server.requireUserId(req)) || num(o, "status") != 1 || n < 1 || n > refundable(o)) {
                throw new StubServer.ApiError("-1", "该订单不可退款");
            }
            o.addProperty("refundAmount", plain(money(text(o, "refundAmount")).add(refundAmount(o, n))));
            o.addProperty("refundedNum", num(o, "refundedNum") + n);
            if (refundable(o) == 0) {
                o.addProperty("status", 2);
                o.addProperty("statusDesc", "已退款");
            }
            o.addProperty("refundReason", req.param("reason", ""));
            return "退款申请已提交";
        });
        s.on("mobile/host/item-v3.8/*", req -> {
            String id = req.tail("mobile/host/item-v3.8/");
            JsonObject r = data.find("restaurants", "id", id);
            if (r == null) {
                throw new StubServer.ApiError("404", "商家不存在");
            }
            JsonObject d = storeRule(id);
            // the pay screen counts in fen, thresholds included (the seed and the order keep yuan)
            d.addProperty("discountThreshold", num(d, "discountThreshold") * 100);
            d.addProperty("discountPerThreshold", num(d, "discountPerThreshold") * 100);
            d.addProperty("hostId", id);
            d.addProperty("title", text(r, "title"));
            d.addProperty("hostName", text(r, "title"));
            d.addProperty("address", text(r, "address"));
            d.addProperty("shopPay", 1);
            d.addProperty("orderRuleUrl", server.baseUrl() + "mobile/shopPay/rule");
            return d;
        });
        s.on("mobile/shopPay/order", req -> {
            String user = server.requireUserId(req);
            String hostId = req.require("hostId");
            BigDecimal total = money(req.require("totalPayAmount"));
            BigDecimal outside = money(req.param("unDiscountAmount", "0"));
            if (total.signum() <= 0 || outside.compareTo(total) > 0) {
                throw new StubServer.ApiError("-1", "金额有误");
            }
            JsonObject rule = storeRule(hostId);
            BigDecimal off = BigDecimal.ZERO;
            long threshold = num(rule, "discountThreshold");
            if ("1".equals(req.param("isJoinDiscount")) && num(rule, "discountType") == 1 && threshold > 0) {
                off = BigDecimal.valueOf(total.subtract(outside).intValue() / threshold * num(rule, "discountPerThreshold"));
            }
            JsonObject r = data.find("restaurants", "id", hostId);
            JsonObject o = new JsonObject();
            o.addProperty("kind", "store");
            o.addProperty("key", hostId);
            o.addProperty("userId", user);
            o.addProperty("bizType", 4);
            o.addProperty("orderType", 4);
            o.addProperty("subscribeType", "4");
            o.addProperty("orderNumber", "S" + System.currentTimeMillis());
            o.addProperty("title", r == null ? "到店买单" : text(r, "title"));
            o.addProperty("hostName", r == null ? "" : text(r, "title"));
            o.addProperty("address", r == null ? "" : text(r, "address"));
            o.addProperty("hostId", hostId);
            o.addProperty("dateTime", LocalDate.now().toString());
            o.addProperty("count", 1);
            o.addProperty("status", 0);
            o.addProperty("statusDesc", "待支付");
            o.addProperty("totalPayAmount", plain(total));
            o.addProperty("unDiscountAmount", plain(outside));
            o.addProperty("discountAmount", plain(off));
            o.addProperty("discountRule", text(rule, "discountDesc"));
            o.addProperty("actualPayAmount", plain(total.subtract(off)));
            o.addProperty("totalPay", plain(total.subtract(off)));
            o.addProperty("payAmount", plain(total.subtract(off)));
            o.addProperty("picUrl", server.baseUrl() + "static/banner.png");
            data.insert("orders", o);
            o.addProperty("id", text(o, "id"));
            o.addProperty("subscribeId", text(o, "id"));
            return o;
        });
        registerCoupons(s);
        registerWallet(s);
    }

    private void registerCoupons(StubServer s) {
        StubServer.Endpoint exchanged = req -> {
            String user = server.requireUserId(req);
            String subscribeId = req.param("subscribeId", "");
            JsonObject o = subscribeId.isEmpty() ? null : data.find("orders", "id", subscribeId);
            JsonArray usable = new JsonArray();
            JsonArray unusable = new JsonArray();
            for (JsonElement e : data.where("user_coupons", c -> text(c, "userId").equals(user))) {
                JsonObject c = coupon(text(e.getAsJsonObject(), "promocode"));
                if (c == null) {
                    continue;
                }
                List<String> reasons = new ArrayList<>();
                if (e.getAsJsonObject().get("used").getAsBoolean()) {
                    reasons.add("已使用");
                }
                if (LocalDate.parse(text(c, "endDate")).isBefore(LocalDate.now())) {
                    c.addProperty("expired", 1);
                    reasons.add("已过期");
                }
                if (o != null && money(text(o, "payAmount")).compareTo(money(text(c, "minAmount"))) < 0) {
                    reasons.add("不满足最低消费金额");
                }
                JsonArray why = new JsonArray();
                reasons.forEach(why::add);
                c.add("unableReasons", why);
                (reasons.isEmpty() ? usable : unusable).add(c);
            }
            JsonObject out = new JsonObject();
            out.add("alist", usable);
            out.add("ulist", unusable);
            out.add("bannerList", StartArea.withBase(server, data.where("coupon_banners", b -> true)));
            return out;
        };
        s.on("mobile/promocode/exchangedlist", exchanged);
        s.on("api/promocode/exchangedlist", exchanged);
        s.on("mobile/promocode/exchange", req -> {
            String user = server.requireUserId(req);
            String code = req.param("promocode", req.param("promoCode", "")).trim();
            JsonObject c = coupon(code);
            if (c == null) {
                throw new StubServer.ApiError("-1", "兑换码不存在");
            }
            if (LocalDate.parse(text(c, "endDate")).isBefore(LocalDate.now())) {
                throw new StubServer.ApiError("-1", "兑换码已过期");
            }
            if (data.where("user_coupons", u -> text(u, "userId").equals(user) && text(u, "promocode").equals(code)).size() > 0) {
                throw new StubServer.ApiError("-1", "该兑换码已兑换过");
            }
            JsonObject row = new JsonObject();
            row.addProperty("userId", user);
            row.addProperty("promocode", code);
            row.addProperty("used", false);
            data.insert("user_coupons", row);
            return c;
        });
        s.on("mobile/user/vipcenter/myCoupon", req -> {
            String user = server.requireUserId(req);
            boolean past = "1".equals(req.param("tabFlag"));
            JsonObject out = StartArea.withBase(server, page(req, data.where("member_coupons", c -> text(c, "userId").equals(user)
                    && "0".equals(text(c, "status")) != past))).getAsJsonObject();
            // the app's coupon rows read an empty status as unused (the use button shows) and "1" as used
            if (!past) {
                out.getAsJsonArray("doc").forEach(c -> c.getAsJsonObject().addProperty("status", ""));
            }
            return out;
        });
    }

    private void registerWallet(StubServer s) {
        s.on("api/purse/account/baseinfo", req -> {
            JsonObject w = wallet(server.requireUserId(req));
            JsonObject out = new JsonObject();
            out.addProperty("balance", text(w, "balance"));
            out.addProperty("inactiveAmount", text(w, "inactiveAmount"));
            out.addProperty("title", "我的钱包");
            out.addProperty("contents", w.has("wxOpenId") ? "已绑定微信" : "提现需先绑定微信");
            out.addProperty("presentPrompt", "提现金额将在1-3个工作日内到账");
            out.addProperty("popContent", "");
            out.addProperty("status", w.has("wxOpenId") ? 1 : 0);
            out.addProperty("myPurseTasks", "meldadex://my-purse-tasks");
            return out;
        });
        s.on("api/purse/wx/bind", req -> {
            JsonObject w = wallet(server.requireUserId(req));
            w.addProperty("wxOpenId", req.require("openId"));
            w.addProperty("wxNickName", req.param("nickName", ""));
            JsonObject out = new JsonObject();
            out.addProperty("status", 1);
            return out;
        });
        s.on("api/purse/account/details", req -> {
            String user = server.requireUserId(req);
            String type = req.param("type", "0");
            return page(req, newestFirst(data.where("wallet_details", d -> text(d, "userId").equals(user)
                    && ("1".equals(type) ? "收入".equals(text(d, "typeName")) : !"2".equals(type) || "提现".equals(text(d, "typeName"))))));
        });
        s.on("api/purse/withdraws-cash/apply", req -> {
            String user = server.requireUserId(req);
            JsonObject w = wallet(user);
            BigDecimal amount = money(req.require("amount")).movePointLeft(2);
            if (!w.has("wxOpenId")) {
                throw new StubServer.ApiError("-1", "请先绑定微信");
            }
            if (amount.signum() <= 0 || amount.compareTo(money(text(w, "balance"))) > 0) {
                throw new StubServer.ApiError("-1", "提现金额超出可用余额");
            }
            w.addProperty("balance", plain(money(text(w, "balance")).subtract(amount)));
            detail(user, "提现", "审核中", "-" + plain(amount), "提现到微信");
            JsonObject out = new JsonObject();
            out.addProperty("contents", "提现申请已提交，预计1-3个工作日到账");
            return out;
        });
        s.on("api/purse/usergolds/init", req -> {
            JsonObject g = golds(server.requireUserId(req));
            long rate = num(first("gold_config"), "rate");
            JsonObject out = new JsonObject();
            out.addProperty("golds", text(g, "golds"));
            out.addProperty("buttonValue", "兑换");
            out.addProperty("p", "金币说明");
            out.addProperty("p1", "完成任务可获得金币，" + rate + "金币可兑换1元，兑换后存入钱包");
            out.addProperty("erate", String.valueOf(rate));
            out.addProperty("serviceTel", text(first("gold_config"), "serviceTel"));
            out.addProperty("convertRMB", plain(BigDecimal.valueOf(num(g, "golds")).divide(BigDecimal.valueOf(rate), 2, RoundingMode.DOWN)));
            return out;
        });
        s.on("api/purse/usergolds/details", req -> {
            String user = server.requireUserId(req);
            return page(req, newestFirst(data.where("gold_details", d -> text(d, "userId").equals(user))));
        });
        s.on("api/purse/usergolds/exchangeRate", req -> {
            String user = server.requireUserId(req);
            JsonObject g = golds(user);
            long rate = num(first("gold_config"), "rate");
            long have = num(g, "golds");
            JsonObject out = new JsonObject();
            long coins;
            try {
                coins = Long.parseLong(req.require("userCoins").trim());
            } catch (NumberFormatException e) {
                throw new StubServer.ApiError("-1", "请输入金币数");
            }
            if (!"1".equals(req.param("handle"))) {
                // the typed amount, in whole units of the rate, if the user has that many
                long usable = coins / rate * rate;
                if (coins > have) {
                    throw new StubServer.ApiError("-1", "可兑换金币不足");
                }
                if (usable <= 0) {
                    throw new StubServer.ApiError("-1", "仅可兑换" + rate + "的整数倍");
                }
                out.addProperty("p", rate + "金币=1元，仅可兑换" + rate + "的整数倍");
                out.addProperty("RMB", String.valueOf(usable / rate));
                out.addProperty("userCoins", usable);
                return out;
            }
            if (coins <= 0 || coins > have || coins % rate != 0) {
                throw new StubServer.ApiError("-1", "可兑换金币不足");
            }
            g.addProperty("golds", have - coins);
            JsonObject gd = new JsonObject();
            gd.addProperty("userId", user);
            gd.addProperty("golds", "-" + coins);
            gd.addProperty("time", LocalDate.now().toString());
            gd.addProperty("brevityRemark", "兑换现金");
            data.insert("gold_details", gd);
            JsonObject w = wallet(user);
            BigDecimal rmb = BigDecimal.valueOf(coins / rate);
            w.addProperty("balance", plain(money(text(w, "balance")).add(rmb)));
            detail(user, "收入", "已到账", "+" + plain(rmb), "金币兑换");
            out.addProperty("status", 1);
            out.addProperty("golds", String.valueOf(have - coins));
            return out;
        });
    }

    /** Creates the payment of an order for the chosen channel; a fully discounted order is paid at once (2300). */
    private Object pay(StubServer.Request req) throws StubServer.ApiError {
        String user = server.requireUserId(req);
        String id = req.param("subscribeId", "");
        JsonObject o = id.isEmpty() ? data.find("orders", "orderNumber", req.require("orderNumber")) : data.need("orders", id);
        if (!text(o, "userId").equals(user)) {
            throw new StubServer.ApiError("-1", "订单不存在");
        }
        if (num(o, "status") != 0) {
            throw new StubServer.ApiError("-1", "订单状态不可支付");
        }
        BigDecimal due = money(text(o, "payAmount"));
        String code = req.param("promoCode", "");
        JsonObject userCoupon = null;
        if (!code.isEmpty()) {
            JsonObject c = coupon(code);
            userCoupon = first("user_coupons", u -> text(u, "userId").equals(user) && text(u, "promocode").equals(code)
                    && !u.get("used").getAsBoolean());
            if (c == null || userCoupon == null || due.compareTo(money(text(c, "minAmount"))) < 0) {
                throw new StubServer.ApiError("-1", "优惠券不可用");
            }
            due = due.subtract(money(text(c, "discountAmount")));
        }
        BigDecimal balance = money(req.param("saleAmount", "0")).movePointLeft(2);
        if (balance.compareTo(money(text(wallet(user), "balance"))) > 0) {
            throw new StubServer.ApiError("-1", "余额不足");
        }
        due = due.subtract(balance).max(BigDecimal.ZERO);
        String tradeNo = "T" + System.currentTimeMillis() + o.get("id").getAsString();
        JsonObject p = new JsonObject();
        p.addProperty("outTradeNo", tradeNo);
        p.addProperty("orderId", text(o, "id"));
        p.addProperty("payType", req.param("payType", ""));
        p.addProperty("amount", plain(due));
        p.addProperty("tn", "TN" + tradeNo);
        p.addProperty("status", "unpaid");
        data.insert("payments", p);
        JsonObject out = new JsonObject();
        out.addProperty("outTradeNo", tradeNo);
        out.addProperty("payOutTradeNo", tradeNo);
        if (due.signum() == 0) {
            if (userCoupon != null) {
                userCoupon.addProperty("used", true);
                o.addProperty("promoCode", code);
            }
            if (balance.signum() > 0) {
                JsonObject w = wallet(user);
                w.addProperty("balance", plain(money(text(w, "balance")).subtract(balance)));
                detail(user, "支出", "已完成", "-" + plain(balance), "订单支付");
            }
            p.addProperty("status", "paid");
            o.addProperty("status", 1);
            o.addProperty("statusDesc", "预订成功");
            o.addProperty("payTime", LocalDate.now().toString());
            JsonObject env = new JsonObject();
            env.addProperty("code", 2300);
            env.addProperty("message", "支付成功");
            env.add("data", out);
            return new StubServer.RawReply(env.toString().getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
        }
        switch (req.param("payType", "")) {
            case "4":
                out.addProperty("appId", "wx-stand-in");
                out.addProperty("partnerId", "1900000109");
                out.addProperty("prepay_id", "wx" + tradeNo);
                out.addProperty("package", "Sign=WXPay");
                out.addProperty("nonceStr", Long.toHexString(System.nanoTime()));
                out.addProperty("timeStamp", String.valueOf(System.currentTimeMillis() / 1000));
                out.addProperty("sign", Integer.toHexString(tradeNo.hashCode()));
                break;
            case "5":
                out.addProperty("payInfo", "out_trade_no=" + tradeNo + "&total_amount=" + plain(due) + "&subject=" + text(o, "title"));
                out.addProperty("payTotal", plain(due));
                out.addProperty("goodName", text(o, "title"));
                break;
            case "10":
                out.addProperty("payMode", req.param("payMode", "MUP"));
                out.addProperty("tranType", req.param("tranType", "0005"));
                out.addProperty("merchantId", "898000000000001");
                out.addProperty("queryUrl", server.baseUrl() + "api/ipay/valbedor/query");
                out.addProperty("tn", text(p, "tn"));
                break;
            default:
                out.addProperty("tn", text(p, "tn"));
                break;
        }
        return out;
    }

    private static StubServer.RawReply resultPage(JsonObject payment) {
        String state = payment == null ? "未找到支付记录" : "paid".equals(payment.has("status") ? payment.get("status").getAsString() : "")
                ? "支付成功" : "订单未支付，请在订单列表中继续支付";
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>支付结果</title></head><body><h3>" + state
                + "</h3></body></html>";
        return new StubServer.RawReply(html.getBytes(StandardCharsets.UTF_8), "text/html; charset=utf-8");
    }

    private static boolean matches(JsonObject o, int statusType) {
        int status = o.has("status") ? o.get("status").getAsInt() : 0;
        switch (statusType) {
            case 1:
                return status == 1;
            case 2:
                return status == 0;
            case 3:
                return status == 2 || status == 3;
            default:
                return true;
        }
    }

    private JsonObject detail(JsonObject o) {
        JsonObject d = new JsonObject();
        d.addProperty("id", productId(o));
        d.add("subscribeId", o.get("id"));
        d.addProperty("type", type(o));
        d.addProperty("status", num(o, "status"));
        d.addProperty("count", num(o, "count"));
        d.addProperty("personNum", Math.max(num(o, "reservePersons"), num(o, "count")));
        d.addProperty("canRefund", num(o, "status") == 1 ? 1 : 0);
        d.addProperty("canChangeTime", num(o, "status") == 1 && "meal".equals(text(o, "kind")) ? 1 : 0);
        d.addProperty("needReserveTime", 0);
        d.addProperty("canInvitation", 0);
        d.addProperty("isFree", money(text(o, "payAmount")).signum() == 0);
        d.addProperty("supportDiscount", 1);
        for (String f : new String[]{"orderNumber", "dateTime", "statusDesc", "picUrl", "title", "totalPay", "hostName", "contactName",
                "contactPhone"}) {
            d.addProperty(f, text(o, f));
        }
        d.addProperty("price", text(o, "payAmount"));
        d.addProperty("priceStr", "¥" + text(o, "payAmount"));
        d.addProperty("address", o.has("hostAddress") ? text(o, "hostAddress") : text(o, "address"));
        JsonObject product = new JsonObject();
        product.addProperty("id", text(o, "key"));
        product.addProperty("title", text(o, "title"));
        product.addProperty("personsMin", 1);
        product.addProperty("personsMax", Math.max(10, num(o, "count")));
        // the detail's product card opens the meal's or the event's page
        product.addProperty("htmlUrl", type(o) == 2 ? "meldadex://meal/" + text(o, "key")
                : type(o) == 1 ? "meldadex://event/" + text(o, "eventId") : "");
        d.add("product", product);
        if (num(o, "isParty") == 1) {
            // the party order screen binds its party and opens the party's page
            JsonObject party = new JsonObject();
            party.addProperty("participantsTotal", String.valueOf(num(o, "reservePersons")));
            party.addProperty("discountTotal", "0");
            party.addProperty("startTime", text(o, "dateTime"));
            party.addProperty("totalAmount", text(o, "payAmount"));
            party.addProperty("targetURL", text(o, "targetUrl"));
            d.add("partyInfo", party);
        }
        return d;
    }

    /** Portions of a paid order not refunded yet. */
    private static int refundable(JsonObject o) {
        return (int) (Math.max(1, num(o, "count")) - num(o, "refundedNum"));
    }

    /** What n portions of the order refund: their share of what was paid. */
    private static BigDecimal refundAmount(JsonObject o, int n) {
        return money(text(o, "payAmount")).multiply(BigDecimal.valueOf(n)).divide(BigDecimal.valueOf(Math.max(1, num(o, "count"))), 2, RoundingMode.HALF_UP);
    }

    /** The order's type as the order screens read it: 2 a meal, 1 an event, 0 others. */
    private static int type(JsonObject o) {
        return "meal".equals(text(o, "kind")) ? 2 : "event".equals(text(o, "kind")) ? 1 : 0;
    }

    /** The "id" the order screens take for the product a meal order is for (its meal); other orders keep their own id. */
    private static String productId(JsonObject o) {
        return "meal".equals(text(o, "kind")) ? text(o, "key") : text(o, "id");
    }

    private JsonObject storeRule(String hostId) {
        JsonObject rule = data.find("store_discounts", "hostId", hostId);
        JsonObject d = new JsonObject();
        d.addProperty("discountType", rule == null ? 0 : num(rule, "discountType"));
        d.addProperty("discountThreshold", rule == null ? 0 : num(rule, "discountThreshold"));
        d.addProperty("discountPerThreshold", rule == null ? 0 : num(rule, "discountPerThreshold"));
        d.addProperty("discountDesc", rule == null ? "" : text(rule, "discountDesc"));
        return d;
    }

    private JsonObject coupon(String code) {
        JsonObject c = data.find("promocodes", "promocode", code);
        return c == null ? null : c.deepCopy();
    }

    private JsonObject wallet(String user) {
        JsonObject w = data.find("wallets", "userId", user);
        if (w == null) {
            w = new JsonObject();
            w.addProperty("userId", user);
            w.addProperty("balance", "0.00");
            w.addProperty("inactiveAmount", "0.00");
            data.insert("wallets", w);
        }
        return w;
    }

    private JsonObject golds(String user) {
        JsonObject g = data.find("user_golds", "userId", user);
        if (g == null) {
            g = new JsonObject();
            g.addProperty("userId", user);
            g.addProperty("golds", 0);
            data.insert("user_golds", g);
        }
        return g;
    }

    private void detail(String user, String type, String status, String amount, String remark) {
        JsonObject d = new JsonObject();
        d.addProperty("userId", user);
        d.addProperty("transNo", "W" + System.nanoTime());
        d.addProperty("createTime", LocalDate.now().toString());
        d.addProperty("typeName", type);
        d.addProperty("statusStr", status);
        d.addProperty("amountStr", amount);
        d.addProperty("brevityRemark", remark);
        data.insert("wallet_details", d);
    }

    private JsonObject first(String table) {
        return first(table, r -> true);
    }

    private JsonObject first(String table, java.util.function.Predicate<JsonObject> test) {
        JsonArray rows = data.where(table, test);
        return rows.size() == 0 ? null : rows.get(0).getAsJsonObject();
    }

    private static JsonArray newestFirst(JsonArray rows) {
        JsonArray out = new JsonArray();
        for (int i = rows.size() - 1; i >= 0; i--) {
            out.add(rows.get(i));
        }
        return out;
    }

    private static BigDecimal money(String s) {
        try {
            return new BigDecimal(s == null || s.isEmpty() ? "0" : s);
        } catch (NumberFormatException e) {
            return BigDecimal.ZERO;
        }
    }

    private static String plain(BigDecimal v) {
        return v.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }
}
