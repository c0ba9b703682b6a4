package com.meldadex.code.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import com.google.gson.JsonObject;
import com.meldadex.code.AppRunner;
import com.meldadex.code.AppTest;
import com.meldadex.code.R;
import com.meldadex.code.activity.BrandPrivilegeConfirmActivity;
import com.meldadex.code.activity.CommonWebViewBaseActivity;
import com.meldadex.code.entity.PayedShare;
import com.meldadex.stubserver.SeedData;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Member square, equities, coupon center and orders, payment, coupons, wallet, from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class MemberPayJobsTest extends AppTest {
    private Activity home;
    private SeedData data;

    @Before
    public void start() throws Exception {
        home = AppRunner.home();
        data = AppRunner.server().data();
    }

    /** Waits until the screen shows the text. */
    private static View await(Activity a, String text) throws Exception {
        for (int t = 0; t < 8000; t += 200) {
            View v = AppRunner.find(a.getWindow().getDecorView(), text);
            if (v != null) {
                return v;
            }
            AppRunner.idle(200);
        }
        StringBuilder out = new StringBuilder();
        AppRunner.dump(a.getWindow().getDecorView(), "", out);
        throw new AssertionError("no \"" + text + "\" on " + a.getClass().getSimpleName() + "\n" + out);
    }

    private static String toast() throws Exception {
        for (int t = 0; t < 5000 && ShadowToast.getTextOfLatestToast() == null; t += 100) {
            AppRunner.idle(100);
        }
        return ShadowToast.getTextOfLatestToast();
    }

    /** Taps the text in the dialog fragment the screen shows (dialogs have their own window). */
    private static void tapInDialog(FragmentActivity a, String text) throws Exception {
        for (int t = 0; t < 8000; t += 200) {
            AppRunner.idle(200);
            for (Fragment f : a.getSupportFragmentManager().getFragments()) {
                View v = f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null
                        ? AppRunner.find(((DialogFragment) f).getDialog().getWindow().getDecorView(), text) : null;
                if (v != null) {
                    while (!v.isClickable() && v.getParent() instanceof View) {
                        v = (View) v.getParent();
                    }
                    v.performClick();
                    return;
                }
            }
        }
        throw new AssertionError("no dialog shows \"" + text + "\"");
    }

    private static void tapId(Activity a, int id) throws Exception {
        a.findViewById(id).performClick();
        AppRunner.idle(300);
    }

    @Test
    public void browseMemberSquare() throws Exception {
        AppRunner.tap(home, "会员");
        RecyclerView square = home.findViewById(R.id.rv);
        await(home, "美食");
        // further down: the equities of the chosen city (上海), none of another city's
        square.scrollToPosition(square.getAdapter().getItemCount() - 1);
        await(home, "外滩江景酒店");
        assertNull(AppRunner.find(home.getWindow().getDecorView(), "观影5折"));
    }

    @Test
    public void searchEquities() throws Exception {
        tapId(home, R.id.rl_action);
        Activity search = AppRunner.follow(home, 4000);
        await(search, "红烧肉");
        EditText input = search.findViewById(R.id.et_search);
        input.setText("红烧肉");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        await(search, "招牌红烧肉一份");
    }

    @Test
    public void snapUpShareWithoutShareData() throws Exception {
        // the equity page asks for its share sheet but hands no share data: the sheet still opens
        DialogFragment sheet = snapUpSheet("");
        assertTrue(sheet.getDialog().isShowing());
    }

    @Test
    public void snapUpShareToWeibo() throws Exception {
        // the equity page hands its share data: sharing it to Weibo leaves that data as the page gave it
        DialogFragment sheet = snapUpSheet("&data=" + Uri.encode("{\"shareWeibo\":\"早茶套餐8折 \",\"shareUrl\":\""
                + AppRunner.server().baseUrl() + "web/host-member/802\"}"));
        sheet.getDialog().findViewById(R.id.share_sina).performClick();
        AppRunner.idle(300);
        assertEquals("早茶套餐8折 ", ((PayedShare) sheet.getArguments().getParcelable("freeGoMemberShare")).shareWeibo);
    }

    /** The equity page asks for its snap-up share sheet, with these query parameters: returns the sheet. */
    private DialogFragment snapUpSheet(String query) throws Exception {
        CommonWebViewBaseActivity detail = (CommonWebViewBaseActivity) AppRunner.route(home, "meldadex://host-member/802");
        AppRunner.idle(500);
        detail.shouldOverrideUrl("meldadex://broker?use=snap-up-share" + query);
        AppRunner.idle(500);
        return (DialogFragment) ((FragmentActivity) detail).getSupportFragmentManager().findFragmentByTag("freeGoShare");
    }

    @Test
    public void claimEquity() throws Exception {
        data.reload(); // the seeded free coupons, whichever tests of this class ran before
        logIn(home, "13800000001");
        CommonWebViewBaseActivity detail = (CommonWebViewBaseActivity) AppRunner.route(home, "meldadex://host-member/802");
        // the equity page hands over its data at load: its share sheet copies the equity's page
        AppRunner.idle(500);
        detail.findViewById(R.id.header_right_share).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.share_copy_to_clipboard).performClick();
        assertEquals(AppRunner.server().baseUrl() + "web/host-member/802", ((android.content.ClipboardManager) detail.getSystemService(
                android.content.Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString());
        ShadowToast.reset();
        // then the user's tap on "claim"
        detail.shouldOverrideUrl("meldadex://broker?use=get-equity");
        tapInDialog(detail, "领取");
        assertEquals("领取成功~", toast());
        Activity list = AppRunner.follow(detail, 4000);
        assertNotNull(data.where("member_coupons", c -> "802".equals(c.get("hostVipEquitiesId").getAsString())).get(0));
        await(list, "2可用免费券");
        // its category's list offers the claimed equity's use: the use shows what it saved and links on
        Activity food = confirmUse(list);
        AppRunner.idle(2000);
        DialogFragment used = (DialogFragment) useDialog(food).getChildFragmentManager().findFragmentByTag("Equities");
        assertEquals("使用成功，本次节省120元，累计已节省120元", ((TextView) used.getDialog().findViewById(R.id.vip_title_tv)).getText().toString());
        used.getDialog().findViewById(R.id.tv_right).performClick();
        await(AppRunner.follow(food, 4000), "招牌红烧肉一份");
        // the row still offers it, but a second use is refused
        AppRunner.tap(food, "立即使用");
        ShadowToast.reset();
        useDialog(food).getDialog().findViewById(R.id.ok_tv).performClick();
        assertEquals("该权益已使用", toast());
    }

    @Test
    public void closeEquityUseBeforeItsReply() throws Exception {
        logIn(home, "13800000001");
        // the user holds a claimed, unused coupon of 粤珍轩's equity, whose row offers its use
        JsonObject coupon = data.toggle("member_coupons", true, "userId", "10001", "hostVipEquitiesId", "802", "status", "0");
        // the use is confirmed, then the dialog closed before the server answers: the use still counts
        DialogFragment confirm = useDialog(confirmUse(home));
        confirm.getDialog().findViewById(R.id.tv_right).performClick();
        AppRunner.idle(2000);
        assertFalse(confirm.isAdded());
        assertEquals("1", coupon.get("status").getAsString());
    }

    /** Opens the food category's list and confirms the use its last row offers: returns the list. */
    private static Activity confirmUse(Activity from) throws Exception {
        Activity food = AppRunner.route(from, "meldadex://catalog/2?isNewType=1&cityId=2");
        RecyclerView rows = food.findViewById(R.id.recycler_view);
        rows.scrollToPosition(rows.getAdapter().getItemCount() - 1);
        await(food, "立即使用");
        AppRunner.tap(food, "立即使用");
        useDialog(food).getDialog().findViewById(R.id.ok_tv).performClick();
        return food;
    }

    private static DialogFragment useDialog(Activity food) {
        return (DialogFragment) ((FragmentActivity) food).getSupportFragmentManager().findFragmentByTag("ConfirmVipUseEquitiesDialog");
    }

    @Test
    public void myNewAndNearbyEquities() throws Exception {
        logIn(home, "13800000001");
        await(AppRunner.route(home, "meldadex://my-equity"), "老弄堂招牌红烧肉一份");
        await(AppRunner.route(home, "meldadex://new-equity-list"), "招牌红烧肉一份");
        await(AppRunner.route(home, "meldadex://near-equity-map"), "附近权益");
        await(AppRunner.route(home, "meldadex://vip-equity-recommend"), "招牌红烧肉一份");
        // the card package shows the user's seeded card group (groups without cards are left out)
        await(AppRunner.route(home, "meldadex://cardPackage"), "我的会员卡");
    }

    @Test
    public void buyMembershipHandsOffToPayment() throws Exception {
        logIn(home, "13800000001");
        CommonWebViewBaseActivity buy = (CommonWebViewBaseActivity) AppRunner.route(home, "meldadex://vip-payment");
        View web = buy.findViewById(R.id.member_buy_web);
        assertTrue(((com.tencent.smtt.sdk.WebView) web).getUrl().startsWith(AppRunner.server().baseUrl() + "web/vip-payment?isWeixin="));
        // the page hands the order to Alipay, whose stand-in answers cancelled: the screen stays on the unpaid page
        buy.shouldOverrideUrl("meldadex://broker?use=pay&scheme=alipay&callbackJS=payBack&data="
                + Uri.encode("{\"payOutTradeNo\":\"V1\",\"payInfo\":\"out_trade_no=V1\"}"));
        AppRunner.idle(500);
        assertFalse(buy.isFinishing());
    }

    @Test
    public void brandPrivilegeOrderStaysUnpaid() throws Exception {
        logIn(home, "13800000001");
        // as EquityDialog opens it for a brand equity claimed with card C1
        Activity confirm = AppRunner.start(new Intent(home, BrandPrivilegeConfirmActivity.class)
                .putExtra("equitiesId", "803").putExtra("cardId", "C1"));
        await(confirm, "寿司拼盘买一送一");
        tapId(confirm, R.id.pay);
        Activity pay = AppRunner.follow(confirm, 4000);
        JsonObject order = data.find("orders", "kind", "brand");
        assertEquals("99.00", order.get("payAmount").getAsString());
        AppRunner.tap(pay, "支付宝");
        ShadowToast.reset();
        tapId(pay, R.id.meal_pay_bottomBar);
        assertEquals("支付已取消", toast());
        assertEquals("unpaid", data.find("payments", "orderId", order.get("id").getAsString()).get("status").getAsString());
        assertEquals(0, order.get("status").getAsInt());
        // the order's own link opens its success page on this order
        await(AppRunner.route(home, order.get("schemeUrl").getAsString()), "寿司拼盘买一送一");
    }

    @Test
    public void claimCouponInTicketCenter() throws Exception {
        logIn(home, "13800000001");
        Activity center = AppRunner.route(home, "meldadex://ticket-center");
        // the center opens on the upcoming activity; the running one holds the claimable coupons
        await(center, "每日10:00开抢");
        AppRunner.tap(center, "每日10:00开抢");
        await(center, "立即领取");
        AppRunner.tap(center, "立即领取");
        await(center, "已领取");
        assertEquals(1, data.where("collected_coupons", r -> "10001".equals(r.get("userId").getAsString())
                && "601".equals(r.get("couponId").getAsString())).size());
    }

    @Test
    public void payBookingOrderStaysUnpaid() throws Exception {
        logIn(home, "13800000001");
        Activity pay = AppRunner.route(home, "meldadex://pay/2/9001");
        await(pay, "老弄堂本帮菜馆 双人套餐");
        // the coupon picked on the coupon screen comes back to the pay screen (as the system returns a result)
        tapId(pay, R.id.meal_pay_composeTextView_choosePromoteCode);
        Activity coupons = AppRunner.follow(pay, 4000);
        await(coupons, "新人立减券");
        AppRunner.tap(coupons, "新人立减券");
        shadowOf(pay).receiveResult(coupons.getIntent(), shadowOf(coupons).getResultCode(), shadowOf(coupons).getResultIntent());
        AppRunner.tap(pay, "支付宝");
        tapId(pay, R.id.meal_pay_bottomBar);
        AppRunner.follow(pay, 4000);
        JsonObject payment = data.find("payments", "orderId", "9001");
        assertNotNull(payment);
        assertEquals("268.00", payment.get("amount").getAsString());
        assertEquals("5", payment.get("payType").getAsString()); // the aliPay key pays with payType 5
        assertEquals("unpaid", payment.get("status").getAsString());
        assertEquals(0, data.find("orders", "id", "9001").get("status").getAsInt());
    }

    @Test
    public void payAtStore() throws Exception {
        logIn(home, "13800000001");
        Activity below = AppRunner.route(home, "meldadex://host-order/101"); // 每满100减10: 86 is below it
        ((com.meldadex.code.view.InputMoneyEditText) below.findViewById(R.id.input_total_money_txt)).setInputMoney("86");
        assertEquals("86元", ((TextView) below.findViewById(R.id.real_pay_money_txt)).getText().toString());
        Activity store = AppRunner.route(home, "meldadex://host-order/104"); // 每满200减30
        assertNotNull(AppRunner.find(store.getWindow().getDecorView(), "消费总额")); // the amount field has its title
        ((com.meldadex.code.view.InputMoneyEditText) store.findViewById(R.id.input_total_money_txt)).setInputMoney("450");
        assertEquals("390元", ((TextView) store.findViewById(R.id.real_pay_money_txt)).getText().toString());
        AppRunner.tap(store, "支付宝");
        tapId(store, R.id.pay_bottom_btn);
        AppRunner.follow(store, 4000);
        JsonObject order = data.find("orders", "kind", "store");
        assertEquals("390.00", order.get("payAmount").getAsString());
        assertEquals("unpaid", data.find("payments", "orderId", order.get("id").getAsString()).get("status").getAsString());
    }

    @Test
    public void myOrdersDetailAndRefund() throws Exception {
        logIn(home, "13800000001");
        Activity orders = AppRunner.route(home, "meldadex://booking-list");
        await(orders, "粤珍轩 早茶套餐");
        // the status tabs head the list
        assertTrue(orders.findViewById(R.id.sliding_tabs).getBottom() <= orders.findViewById(R.id.live_viewpager).getTop());
        AppRunner.tap(orders, "粤珍轩 早茶套餐");
        Activity detail = AppRunner.follow(orders, 4000);
        await(detail, "粤珍轩 早茶套餐");
        // its product card opens the meal's page
        tapId(detail, R.id.top_layout);
        assertTrue(AppRunner.follow(detail, 4000) instanceof com.meldadex.code.activity.MealDetailActivity);
        // change the date: the first bookable day and time, then confirm
        tapId(detail, R.id.booking_time_layout);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRunner.idle(300);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRunner.idle(1000);
        JsonObject order = data.find("orders", "id", "9002");
        assertNotEquals("2026-12-24", order.get("date").getAsString());
        assertEquals(order.get("date").getAsString() + " 18:00", order.get("dateTime").getAsString());
        tapId(detail, R.id.refund_layout);
        Activity refund = AppRunner.follow(detail, 4000);
        await(refund, "计划有变");
        AppRunner.tap(refund, "计划有变");
        tapId(refund, R.id.confirm_refund);
        AppRunner.idle(1000);
        assertTrue(refund.isFinishing());
        assertEquals(2, order.get("status").getAsInt());
    }

    @Test
    public void exchangePromoCode() throws Exception {
        logIn(home, "13800000001");
        Activity coupons = AppRunner.route(home, "meldadex://my-coupon");
        await(coupons, "新人立减券");
        ((EditText) coupons.findViewById(R.id.coupon_edit_couponCode)).setText("DINE50");
        tapId(coupons, R.id.coupon_item_buttonPromoGet);
        await(coupons, "周末聚餐券");
        assertEquals(1, data.where("user_coupons", r -> "DINE50".equals(r.get("promocode").getAsString())).size());
        // the header's rules button shows the coupon rules page
        tapId(coupons, R.id.header_right_share);
        AppRunner.idle(1000);
        Fragment rules = ((FragmentActivity) coupons).getSupportFragmentManager().findFragmentByTag("couponRules");
        assertEquals("优惠券使用规则", ((com.tencent.smtt.sdk.WebView) rules.getView().findViewById(R.id.detail_fragment_web_content)).getTitle());
        // the coupon list's free tab: the claimed coupon's row shows its use button, and the use is made from there
        FragmentActivity list = (FragmentActivity) AppRunner.route(home, "meldadex://my-coupon-list?index=1");
        await(list, "未使用");
        AppRunner.tap(list, "未使用");
        AppRunner.idle(1000);
        DialogFragment used = (DialogFragment) list.getSupportFragmentManager().findFragmentByTag("Equities");
        assertTrue(((TextView) used.getDialog().findViewById(R.id.vip_title_tv)).getText().toString().startsWith("使用成功，本次节省68元"));
    }

    @Test
    public void couponRowWithoutRulesShowsNone() throws Exception {
        // 周末聚餐券 has no rules: bound to the row that showed 新人立减券's rules, it shows none
        logIn(home, "13800000001");
        JsonObject code = data.find("promocodes", "promocode", "DINE50");
        code.addProperty("rules", "");
        JsonObject mine = new JsonObject();
        mine.addProperty("userId", "10001");
        mine.addProperty("promocode", "DINE50");
        mine.addProperty("used", false);
        data.insert("user_coupons", mine);
        try {
            Activity list = AppRunner.route(home, "meldadex://my-coupon-list");
            await(list, "新人立减券");
            RecyclerView rows = list.findViewById(R.id.coupon_list);
            RecyclerView.ViewHolder row = rows.getAdapter().createViewHolder(rows, 1);
            rows.getAdapter().bindViewHolder(row, 1);
            rows.getAdapter().bindViewHolder(row, 2);
            assertEquals("", ((TextView) row.itemView.findViewById(R.id.coupon_item_rule)).getText().toString());
        } finally {
            code.addProperty("rules", "使用规则");
            data.table("user_coupons").remove(mine);
        }
    }

    @Test
    public void promoCodeExchangedAfterLeavingCouponList() throws Exception {
        // the user leaves the coupon list before the exchange's reply (exchanged, not for this order) comes
        logIn(home, "13800000003");
        JsonObject code = data.find("promocodes", "promocode", "DINE50");
        code.addProperty("suitable", "0");
        try {
            org.robolectric.android.controller.ActivityController<com.meldadex.code.activity.CouponListActivity> c =
                    org.robolectric.Robolectric.buildActivity(com.meldadex.code.activity.CouponListActivity.class,
                            AppRunner.route(home, "meldadex://my-coupon-list").getIntent()).setup();
            await(c.get(), "新人立减券");
            ((EditText) c.get().findViewById(R.id.coupon_edit_couponCode)).setText("DINE50");
            c.get().findViewById(R.id.coupon_item_buttonPromoGet).performClick();
            c.pause().stop().destroy();
            AppRunner.idle(2000);
            assertEquals(1, data.where("user_coupons", r -> "10003".equals(r.get("userId").getAsString())
                    && "DINE50".equals(r.get("promocode").getAsString())).size());
        } finally {
            code.addProperty("suitable", "周末订座可用");
            data.table("user_coupons").removeIf(r -> "10003".equals(r.get("userId").getAsString())
                    && "DINE50".equals(r.get("promocode").getAsString()));
        }
    }

    @Test
    public void walletAndGoldCoins() throws Exception {
        logIn(home, "13800000001");
        Activity purse = AppRunner.route(home, "meldadex://my-purse");
        await(purse, "已绑定微信");
        // withdraw 10 yuan of the 35.50: taken from the balance, pending review
        AppRunner.tap(purse, "提现");
        Activity take = AppRunner.follow(purse, 4000);
        ((EditText) take.findViewById(R.id.money_number_edit)).setText("10");
        tapId(take, R.id.take_money_btn);
        AppRunner.follow(take, 4000);
        assertEquals("25.50", data.find("wallets", "userId", "10001").get("balance").getAsString());
        assertEquals("审核中", data.find("wallet_details", "amountStr", "-10.00").get("statusStr").getAsString());
        tapId(purse, R.id.task_red);
        assertEquals("钱包任务", ((com.tencent.smtt.sdk.WebView) AppRunner.follow(purse, 4000).findViewById(R.id.doing_webView)).getTitle());
        Activity gold = AppRunner.route(home, "meldadex://myGolds");
        await(gold, "1250");
        JsonObject golds = data.find("user_golds", "userId", "10001");
        JsonObject wallet = data.find("wallets", "userId", "10001");
        int before = golds.get("golds").getAsInt();
        java.math.BigDecimal balance = wallet.get("balance").getAsBigDecimal();
        tapId(gold, R.id.exchange_tv);
        FragmentActivity exchange = (FragmentActivity) AppRunner.follow(gold, 4000);
        ((EditText) exchange.findViewById(R.id.money_number_edit)).setText("850");
        tapId(exchange, R.id.take_money_btn);
        Fragment confirm = null;
        for (int t = 0; t < 5000 && confirm == null; t += 200) {
            AppRunner.idle(200);
            confirm = exchange.getSupportFragmentManager().findFragmentByTag("exchangeDialog");
        }
        confirm.getView().findViewById(R.id.dialog_confirm_tv).performClick();
        AppRunner.idle(1000);
        // 850 typed: the whole hundreds of it are exchanged, not the whole balance
        assertEquals(before - 800, golds.get("golds").getAsInt());
        assertEquals(0, balance.add(java.math.BigDecimal.valueOf(8)).compareTo(wallet.get("balance").getAsBigDecimal()));
        // the purse's details: the withdrawals tab, picked while a pull-down reload is still running, lists withdrawals only
        tapId(purse, R.id.header_right_txt);
        com.meldadex.code.activity.WalletDetailActivity details = (com.meldadex.code.activity.WalletDetailActivity) AppRunner.follow(purse, 4000);
        await(details, "收入");
        tapId(details, R.id.header_layout);
        details.onPullDownToRefresh(null);
        details.onChildClick(null, 2);
        AppRunner.idle(2000);
        await(details, "-10.00");
        assertEquals("提现", ((TextView) details.findViewById(R.id.header_txt_title)).getText().toString());
        assertNull(AppRunner.find(details.getWindow().getDecorView(), "收入"));
    }
}
