package com.meldadex.code.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.DialogInterface;
import android.net.Uri;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import com.google.gson.JsonObject;
import com.meldadex.code.AppRunner;
import com.meldadex.code.AppTest;
import com.meldadex.code.R;
import com.meldadex.code.activity.*;
import com.meldadex.code.entity.BusinessDetail;
import com.meldadex.code.view.ExpandCollapseTabView;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Dining and hotel jobs, each from Home through the app's routes and screens. */
public class DiningJobsTest extends AppTest {
    private Activity home;

    @Before
    public void setUp() throws Exception {
        // animations off, as in the device's developer options: the loading dots re-post frames without end
        ValueAnimator.class.getMethod("setDurationScale", float.class).invoke(null, 0f);
        home = AppRunner.home();
    }


    @Test
    public void browseCityGuideLists() throws Exception {
        // the booking tab: quick entrances, the nearby district with its restaurants, member privileges
        AppRunner.tap(home, "预订");
        AppRunner.idle(2000);
        assertTrue(AppRunner.find(home.getWindow().getDecorView(), "周边商圈") != null);
        assertTrue(AppRunner.find(home.getWindow().getDecorView(), "老弄堂本帮菜馆") != null);
        String daily = rows(AppRunner.route(home, "meldadex://catalog-recommend/1?cityId=2"));
        assertTrue(daily.contains("老弄堂本帮菜馆") && !daily.contains("粤珍轩"));
        assertTrue(rows(AppRunner.route(home, "meldadex://list/new")).contains("周末亲子烘焙课"));
        Activity near = AppRunner.route(home, "meldadex://list/near");
        assertTrue(rows(near).contains("老弄堂本帮菜馆"));
        AppRunner.tap(near, "返回");
        assertTrue(near.isFinishing());
        assertTrue(rows(AppRunner.route(home, "meldadex://booking-topic-features?catalogId=1")).contains("老弄堂本帮菜馆"));
    }

    @Test
    public void collectedRestaurantsRefresh() throws Exception {
        // my collected restaurants: once the last one is gone, a pull-down refresh empties the list
        logIn(home, "13800000002");
        SimpleListViewActivity a = (SimpleListViewActivity) AppRunner.route(home, "meldadex://my-host-collect");
        assertTrue(rows(a).contains("老弄堂本帮菜馆"));
        JsonObject weed = AppRunner.server().data().find("weeds", "userId", "10002");
        AppRunner.server().data().table("weeds").remove(weed);
        try {
            a.onPullDownToRefresh(null);
            AppRunner.idle(2000);
            assertTrue(!rows(a).contains("老弄堂本帮菜馆"));
        } finally {
            AppRunner.server().data().table("weeds").add(weed);
        }
    }

    @Test
    public void collectFirstOfTwoRestaurantsInDailyList() throws Exception {
        // adding the first row's restaurant to an album marks that row collected, not the last row bound
        logIn(home, "13800000001");
        JsonObject extra = AppRunner.server().data().find("restaurants", "id", "102").deepCopy();
        extra.addProperty("id", "199");
        extra.addProperty("cuisineId", "1");
        AppRunner.server().data().table("restaurants").add(extra);
        List<JsonObject> collected = AppRunner.server().data().table("sns_album_items");
        int before = collected.size();
        try {
            Activity a = AppRunner.route(home, "meldadex://catalog-recommend/1?cityId=2");
            List<View> all = new ArrayList<>();
            collect(a.getWindow().getDecorView(), all);
            List<View> rows = new ArrayList<>(); // the two rows, in order
            for (View v : all) {
                if (v.findViewById(R.id.restaurant_item_star_view) != null && v.getParent() instanceof RecyclerView) rows.add(v);
            }
            assertEquals(2, rows.size());
            rows.get(0).findViewById(R.id.restaurant_item_star_view).performClick();
            AppRunner.idle(1500);
            View sheet = ((DialogFragment) ((FragmentActivity) a).getSupportFragmentManager()
                    .findFragmentByTag("ChooseAlbumToAddDialog")).getView();
            sheet.findViewById(R.id.dialog_album_choose_btn_confirm).performClick();
            AppRunner.idle(500);
            rows.get(0).performClick();
            BusinessDetail detail = shadowOf(a).getNextStartedActivity().getParcelableExtra("data");
            assertEquals(1, detail.isInterested);
        } finally {
            AppRunner.server().data().table("restaurants").remove(extra);
            collected.subList(before, collected.size()).clear(); // the collect this test made
        }
    }

    @Test
    public void searchRestaurants() throws Exception {
        Activity a = AppRunner.route(home, "meldadex://search");
        EditText edit = a.findViewById(R.id.search_edit);
        edit.setText("本帮");
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        AppRunner.follow(a, 3000);
        assertTrue(rows(a).contains("老弄堂本帮菜馆"));
    }

    @Test
    public void filterRestaurantCatalogue() throws Exception {
        Activity a = AppRunner.route(home, "meldadex://search?bizType=2");
        assertTrue(a instanceof FilterActivity);
        assertTrue(rows(a).contains("老弄堂本帮菜馆"));
        // a cuisine's catalogue (本帮菜) lists only its restaurants
        String catalog = rows(AppRunner.route(home, "meldadex://catalog/1?title=" + Uri.encode("本帮菜")));
        assertTrue(catalog.contains("老弄堂本帮菜馆") && !catalog.contains("粤珍轩"));
        // a search with a keyword goes to the search-and-filter screen, whose filter tabs are rebuilt per value
        assertTrue(rows(AppRunner.route(home, "meldadex://search?bizType=2&keyword=" + Uri.encode("粤珍"))).contains("粤珍轩"));
    }

    @Test
    public void filterTabOpensAgainAfterOutsideTouch() throws Exception {
        // a touch outside the open filter popup (above the tab row) closes it: one tap on the tab opens it again
        Activity a = AppRunner.route(home, "meldadex://search?bizType=2");
        ExpandCollapseTabView tabs = a.findViewById(R.id.tab_view);
        View tab = tabs.getChildAt(0);
        tab.performClick();
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().getRootView();
        popup.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_OUTSIDE, 0, -3 * tabs.getHeight(), 0));
        assertTrue(!tabs.isPopupShowing());
        tab.performClick();
        assertTrue(tabs.isPopupShowing());
        // a touch on the tab row closes it too, and the tab's click that follows leaves it closed
        popup.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_OUTSIDE, 0, -tabs.getHeight() / 2f, 0));
        tab.performClick();
        assertTrue(!tabs.isPopupShowing());
    }

    @Test
    public void privilegeCatalogueBookingTabAfterRefresh() throws Exception {
        // a member catalogue: its booking tab, back to the equities, a pull-down refresh, then the booking tab again
        // (the tab row posts the chosen tab as a TabEvent)
        Activity a = AppRunner.route(home, "meldadex://catalog/2?isNewType=1&cityId=2");
        org.greenrobot.eventbus.EventBus.getDefault().post(new com.meldadex.code.entity.TabEvent(1));
        AppRunner.idle(1500);
        assertTrue(rows(a).contains("梧桐西餐厅"));
        org.greenrobot.eventbus.EventBus.getDefault().post(new com.meldadex.code.entity.TabEvent(0));
        for (android.support.v4.app.Fragment f : ((FragmentActivity) a).getSupportFragmentManager().getFragments()) {
            if (f instanceof com.meldadex.code.activity.fragment.SkuPrivilegeListFragment) {
                ((com.meldadex.code.activity.fragment.SkuPrivilegeListFragment) f).onRefresh();
            }
        }
        AppRunner.idle(1500);
        org.greenrobot.eventbus.EventBus.getDefault().post(new com.meldadex.code.entity.TabEvent(1));
        AppRunner.idle(1500);
        assertTrue(rows(a).contains("梧桐西餐厅"));
    }

    @Test
    public void viewRestaurantDetail() throws Exception {
        Activity a = AppRunner.route(home, "meldadex://host/101");
        assertTrue(a instanceof RestaurantDetailActivity);
        // the H5 detail is handed to the web view
        assertTrue(loaded(a).contains("老弄堂本帮菜馆"));
        assertTrue(((ImageView) a.findViewById(R.id.star_view_img)).getDrawable() != null); // the collect star shows
        // the restaurant's card shows its mini-program code, a QR image the server draws
        a.findViewById(R.id.header_right_share_snap_wechat).performClick();
        AppRunner.idle(3000);
        View card = ((DialogFragment) ((FragmentActivity) a).getSupportFragmentManager().findFragmentByTag("ResDialog")).getView();
        assertTrue(((ImageView) card.findViewById(R.id.snap_qr_code_iv)).getDrawable() != null);
        assertTrue(AppRunner.route(home, "meldadex://map?pos=31.2197,121.4752&title=x") instanceof MapActivity);
        // the organizer page of a restaurant (its events, by tab) shows the host
        assertTrue(rows(AppRunner.route(home, "meldadex://organizer/104")).contains("梧桐西餐厅"));
        // a poi's H5 page and a restaurant promotion open in their web views
        assertTrue(loaded(AppRunner.route(home, "meldadex://poi/102")).contains("粤珍轩"));
        assertTrue(loaded(AppRunner.route(home, "meldadex://host-sale/501")).contains("老弄堂满300减50"));
        // check in through the page's own check-in link: the visit is saved
        logIn(home, "13800000001");
        RestaurantDetailActivity r = (RestaurantDetailActivity) AppRunner.route(home, "meldadex://host/101");
        java.util.regex.Matcher link = java.util.regex.Pattern.compile("meldadex://checkin\\?[^\"']+").matcher(new String(
                new java.net.URL(loaded(r).split(" ")[0]).openStream().readAllBytes(), java.nio.charset.StandardCharsets.UTF_8));
        assertTrue(link.find() && r.shouldOverrideUrl(link.group()));
        AppRunner.idle(1500);
        assertTrue(AppRunner.server().data().find("weeds", "hostId", "101") != null);
        // the check-in's success dialog (it offers a review of the restaurant) shows
        assertTrue(r.getSupportFragmentManager().findFragmentByTag("weedSuccess") != null);
    }

    @Test
    public void bookTableAndCancel() throws Exception {
        logIn(home, "13800000001");
        Activity a = AppRunner.route(home, "meldadex://reserve/101");
        ((EditText) a.findViewById(R.id.book_restaurant_edt_name)).setText("张三");
        AppRunner.tap(a, "立即预订");
        Activity detail = AppRunner.follow(a, 5000);
        assertTrue(detail instanceof OrderBookSeatDetailActivity);
        assertTrue(AppRunner.find(detail.getWindow().getDecorView(), "联系电话") != null); // the rows carry their titles
        JsonObject order = lastOrder();
        assertEquals("seat", order.get("kind").getAsString());
        assertEquals(1, order.get("status").getAsInt());
        AppRunner.tap(detail, "取消预订");
        // the reasons dialog: pick the first reason and confirm
        View dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((android.widget.RadioGroup) dialog.findViewById(R.id.content_rg)).getChildAt(0).performClick();
        dialog.findViewById(R.id.ok_tv).performClick();
        AppRunner.follow(detail, 3000);
        assertEquals(3, lastOrder().get("status").getAsInt());
        // in my orders it is a seat booking, whose row opens the seat booking's detail
        Activity orders = AppRunner.route(home, "meldadex://booking-list");
        AppRunner.tap(orders, "老弄堂本帮菜馆");
        Activity seat = AppRunner.follow(orders, 4000);
        assertTrue(seat instanceof OrderBookSeatDetailActivity);
        assertTrue(AppRunner.find(seat.getWindow().getDecorView(), "老弄堂本帮菜馆") != null);
        // turned (recreated from its saved state), the detail shows the booking again
        org.robolectric.android.controller.ActivityController<OrderBookSeatDetailActivity> turned =
                org.robolectric.Robolectric.buildActivity(OrderBookSeatDetailActivity.class, seat.getIntent()).setup();
        AppRunner.idle(1000);
        turned.recreate();
        AppRunner.idle(2000);
        assertTrue(AppRunner.find(turned.get().getWindow().getDecorView(), "老弄堂本帮菜馆") != null);
    }

    @Test
    public void bookTableAfterTheScreenTurns() throws Exception {
        // the booking form opened from its link is recreated (the phone turns) before the user books
        logIn(home, "13800000001");
        Activity link = AppRunner.route(home, "meldadex://reserve/101");
        org.robolectric.android.controller.ActivityController<RestaurantBookingActivity> turned =
                org.robolectric.Robolectric.buildActivity(RestaurantBookingActivity.class, link.getIntent()).setup().recreate();
        Activity a = turned.get();
        AppRunner.idle(1000);
        ((EditText) a.findViewById(R.id.book_restaurant_edt_name)).setText("张三");
        AppRunner.tap(a, "立即预订");
        assertTrue(AppRunner.follow(a, 5000) instanceof OrderBookSeatDetailActivity);
        assertEquals("seat", lastOrder().get("kind").getAsString());
    }

    @Test
    public void setMealAndParty() throws Exception {
        logIn(home, "13800000006"); // a WeChat-bound account, as organizing a party asks
        Activity a = AppRunner.route(home, "meldadex://meal/401");
        assertTrue(a instanceof MealDetailActivity);
        assertTrue(loaded(a).contains("本帮四人套餐"));
        // the page hands the meal to the screen, whose pay button opens the order form
        assertEquals("本帮四人套餐", ((TextView) a.findViewById(R.id.detail_txt_title)).getText().toString());
        // its share sheet has the app config's heading, and copying gives the meal's page
        a.findViewById(R.id.share_img).performClick();
        android.app.Dialog sheet = ShadowDialog.getLatestDialog();
        assertEquals("分享给好友", ((TextView) sheet.findViewById(R.id.share_title)).getText().toString());
        sheet.findViewById(R.id.share_copy_to_clipboard).performClick();
        assertEquals(AppRunner.server().baseUrl() + "mobile/h5/meal/401", ((android.content.ClipboardManager) a.getSystemService(
                android.content.Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString());
        a.findViewById(R.id.meal_detail_btn_confirm).performClick();
        assertTrue(AppRunner.follow(a, 4000) instanceof MealOrderActivity);
        // organize a party: the button shows only with a WeChat client installed
        shadowOf(a.getPackageManager()).addPackage("com.tencent.mm");
        a = AppRunner.route(home, "meldadex://meal/401");
        a.findViewById(R.id.meal_detail_btn_organize).performClick();
        Activity form = AppRunner.follow(a, 4000);
        ((EditText) form.findViewById(R.id.meal_order_edt_nickName)).setText("宴请达人");
        assertTrue(AppRunner.find(form.getWindow().getDecorView(), "聚会时间") != null); // the form's rows carry their titles
        form.findViewById(R.id.meal_order_dateAndTime).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRunner.idle(300);
        form.findViewById(R.id.order_bottom_btn).performClick();
        Activity party = AppRunner.follow(form, 4000);
        assertTrue(party instanceof OrganizePartyDetailActivity);
        assertEquals(1, lastOrder().get("isParty").getAsInt());
        assertEquals("10006", lastOrder().get("userId").getAsString());
        // the party page's WeChat share link (its title and persons fill the config's texts) is shared
        java.util.regex.Matcher link = java.util.regex.Pattern.compile("meldadex://meal-party-share-weixin[^\"]+").matcher(new String(
                new java.net.URL(loaded(party).split(" ")[0]).openStream().readAllBytes(), java.nio.charset.StandardCharsets.UTF_8));
        assertTrue(link.find() && ((OrganizePartyDetailActivity) party).shouldOverrideUrl(link.group()));
        // the party's order detail opens the party's page
        Activity booked = AppRunner.route(home, "meldadex://party/2/" + lastOrder().get("id").getAsString());
        booked.findViewById(R.id.organize_detail_meal_goToSeeDetail).performClick();
        assertTrue(AppRunner.follow(booked, 3000) instanceof OrganizePartyDetailActivity);
    }

    @Test
    public void eventSignup() throws Exception {
        logIn(home, "13800000001");
        Activity a = AppRunner.route(home, "meldadex://event/301");
        assertTrue(a instanceof HuodongDetailActivity);
        assertTrue(loaded(a).contains("周末亲子烘焙课"));
        // the page hands the event to the screen, whose sign-up button opens the booking form
        assertEquals("周末亲子烘焙课", ((TextView) a.findViewById(R.id.detail_txt_title)).getText().toString());
        a.findViewById(R.id.bottom_confirm_btn).performClick();
        Activity form = AppRunner.follow(a, 4000);
        assertTrue(form instanceof InputBookingInfoActvity);
        ((EditText) form.findViewById(R.id.et_hotelName)).setText("张三");
        form.findViewById(R.id.bottom_btn).performClick();
        // a free event: the sign-up is stored and its result page follows
        assertTrue(AppRunner.follow(form, 4000) instanceof CommonPayResultActivity);
        assertEquals("event", lastOrder().get("kind").getAsString());
        // in my orders it opens as an event booking, whose product card opens the event
        Activity orders = AppRunner.route(home, "meldadex://booking-list");
        AppRunner.tap(orders, "周末亲子烘焙课");
        Activity detail = AppRunner.follow(orders, 4000);
        assertTrue(detail instanceof BookingManageDetailActivity);
        detail.findViewById(R.id.top_layout).performClick();
        assertTrue(loaded(AppRunner.follow(detail, 4000)).contains("周末亲子烘焙课"));
    }

    @Test
    public void invitationCard() throws Exception {
        Activity a = AppRunner.route(home, "meldadex://invitation2");
        assertTrue(a instanceof InvitationCardActivity);
        assertTrue(rows(a).length() > 2);
        a.findViewById(R.id.card_download).performClick(); // the card as shown goes to the gallery
        assertEquals("保存成功", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // the served card page hands over its share data at load, so the share row shows
        assertEquals("请柬", ((com.tencent.smtt.sdk.WebView) a.findViewById(R.id.invite_webview)).getTitle());
        assertEquals(View.VISIBLE, a.findViewById(R.id.card_share_layout).getVisibility());
        assertTrue(loaded(AppRunner.route(home, "meldadex://invitation-special")).contains("特别请柬"));
        // an order's card opened by a visitor (no login name): the page still opens, with the order
        com.meldadex.code.util.image.LoginManager.getInstance().logout(home);
        assertTrue(loaded(AppRunner.route(home, "meldadex://invitation2?orderType=2&orderId=9001")).endsWith("orderId=9001 请柬"));
    }

    @Test
    public void footprintMarkerOnLaterPage() throws Exception {
        // a user with 16 check-ins loads the second page and taps its restaurant on the map: that row is selected
        java.util.List<JsonObject> weeds = AppRunner.server().data().table("weeds");
        for (int i = 0; i < 16; i++) {
            JsonObject w = new JsonObject();
            w.addProperty("userId", "10003");
            w.addProperty("hostId", String.valueOf(101 + i % 6));
            w.addProperty("weedTime", 1765000000000L + i);
            AppRunner.server().data().insert("weeds", w);
        }
        try {
            logIn(home, "13800000003");
            UserWeededTrackActivity a = (UserWeededTrackActivity) AppRunner.route(home, "meldadex://checkin-poi");
            a.onLoadMore();
            AppRunner.idle(2000);
            java.lang.reflect.Field markers = UserWeededTrackActivity.class.getDeclaredField("idToMarker");
            markers.setAccessible(true);
            a.onMarkerClick(((java.util.Map<String, com.amap.api.maps.model.Marker>) markers.get(a)).values().iterator().next());
            assertEquals(15, com.meldadex.code.adapter.recycler.holder.FootprintViewHolder.getSelectedIndex());
        } finally {
            weeds.removeIf(w -> "10003".equals(com.meldadex.stubserver.SeedData.text(w, "userId")));
        }
    }

    @Test
    public void checkinFootprint() throws Exception {
        logIn(home, "13800000001");
        Activity a = AppRunner.route(home, "meldadex://checkin-poi");
        assertTrue(a instanceof UserWeededTrackActivity);
        assertTrue(rows(a).contains("粤珍轩"));
        // the footprint's share link (also its card's QR code) is a served page of the user's restaurants
        java.lang.reflect.Field share = UserWeededTrackActivity.class.getDeclaredField("shareUrl");
        share.setAccessible(true);
        assertTrue(new String(new java.net.URL((String) share.get(a)).openStream().readAllBytes(),
                java.nio.charset.StandardCharsets.UTF_8).contains("粤珍轩"));
    }

    @Test
    public void searchHotels() throws Exception {
        Activity a = AppRunner.route(home, "meldadex://hotel-travel-search");
        assertTrue(a instanceof HotelSearchActivity);
        assertTrue(rows(a).contains("外滩"));
        Activity hotel = AppRunner.route(home, "meldadex://host-room/702");
        assertTrue(loaded(hotel).contains("静安花园酒店"));
        // the page hands the hotel to the screen: its share sheet copies the hotel's page
        hotel.findViewById(R.id.share_img).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.share_copy_to_clipboard).performClick();
        assertEquals(AppRunner.server().baseUrl() + "mobile/h5/hostRoom/702", ((android.content.ClipboardManager) hotel.getSystemService(
                android.content.Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void hotelSearchShowsOpenVipBanner() throws Exception {
        // the server's first page says the hotel equity block shows (hotelEquityFlag 1)
        Activity a = AppRunner.route(home, "meldadex://hotel-travel-search");
        assertTrue(rows(a).contains("外滩"));
        assertEquals(View.VISIBLE, a.findViewById(R.id.open_vip_layout).getVisibility());
    }

    @Test
    public void bookHotelRoom() throws Exception {
        logIn(home, "13800000001");
        String info = "{\"hostId\":\"701\",\"roomId\":\"7011\",\"checkInTime\":\"2026-12-20\",\"checkOutTime\":\"2026-12-21\"}";
        Activity a = AppRunner.route(home, "meldadex://hotel-reserve?data=" + Uri.encode(info));
        assertTrue(a instanceof HotelBookActivity);
        List<View> all = new ArrayList<>();
        collect(a.getWindow().getDecorView(), all);
        for (View v : all) {
            if (v instanceof EditText && v.getId() != R.id.book_restaurant_edt_remark && v.getId() != R.id.contact_phone_edt) {
                ((EditText) v).setText("张三");
            }
        }
        ((EditText) a.findViewById(R.id.contact_phone_edt)).setText("13800000001");
        AppRunner.tap(a, "立即预订");
        Activity pay = AppRunner.follow(a, 5000);
        assertEquals("hotel", lastOrder().get("kind").getAsString());
        // paying stays unpaid here: the order waits on the pay screen
        assertTrue(pay instanceof HotelPayActivity);
        Activity detail = AppRunner.route(home, "meldadex://hotel-order-detail?orderId=" + lastOrder().get("id").getAsString());
        assertTrue(AppRunner.find(detail.getWindow().getDecorView(), "外滩江景酒店") != null);
        assertTrue(rows(AppRunner.route(home, "meldadex://hotel-wish-list")).contains("已为您找到酒店")); // my wish list
    }

    @Test
    public void hotelPriceDetailCountsRoomNights() throws Exception {
        // two nights, three rooms: the price detail's online-pay line is for 6 room-nights
        java.time.LocalDate in = java.time.LocalDate.now().plusDays(1);
        String info = "{\"hostId\":\"701\",\"roomId\":\"7012\",\"checkInTime\":\"" + in + "\",\"checkOutTime\":\"" + in.plusDays(2) + "\"}";
        Activity a = AppRunner.route(home, "meldadex://hotel-reserve?data=" + Uri.encode(info));
        a.findViewById(R.id.item_numberSelector_txt_add).performClick();
        a.findViewById(R.id.item_numberSelector_txt_add).performClick();
        a.findViewById(R.id.price_detail_tv).performClick();
        View detail = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertTrue(((TextView) detail.findViewById(R.id.popup_online_pay_tv)).getText().toString().startsWith("6  "));
    }

    private static JsonObject lastOrder() throws Exception {
        List<JsonObject> orders = AppRunner.server().data().table("orders");
        return orders.get(orders.size() - 1);
    }

    /** The page the screen's web view shows. */
    private static String loaded(Activity a) {
        List<View> all = new ArrayList<>();
        collect(a.getWindow().getDecorView(), all);
        for (View v : all) {
            if (v instanceof com.tencent.smtt.sdk.WebView && ((com.tencent.smtt.sdk.WebView) v).getUrl() != null) {
                return ((com.tencent.smtt.sdk.WebView) v).getUrl() + " " + ((com.tencent.smtt.sdk.WebView) v).getTitle();
            }
        }
        return "";
    }

    /** The texts of the screen's list rows, each row drawn by its adapter as the list would show it. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static String rows(Activity a) {
        List<View> all = new ArrayList<>();
        collect(a.getWindow().getDecorView(), all);
        List<View> cells = new ArrayList<>();
        for (View v : all) {
            if (v instanceof AdapterView && ((AdapterView<?>) v).getAdapter() != null) {
                Adapter ad = ((AdapterView<?>) v).getAdapter();
                for (int i = 0; i < ad.getCount(); i++) {
                    cells.add(ad.getView(i, null, (ViewGroup) v));
                }
            } else if (v instanceof RecyclerView && ((RecyclerView) v).getAdapter() != null) {
                RecyclerView.Adapter ad = ((RecyclerView) v).getAdapter();
                for (int i = 0; i < ad.getItemCount(); i++) {
                    RecyclerView.ViewHolder h = ad.createViewHolder((ViewGroup) v, ad.getItemViewType(i));
                    ad.bindViewHolder(h, i);
                    cells.add(h.itemView);
                }
            }
        }
        StringBuilder out = new StringBuilder();
        for (View cell : cells) {
            List<View> views = new ArrayList<>();
            collect(cell, views);
            for (View t : views) {
                if (t instanceof TextView) {
                    out.append(((TextView) t).getText()).append('|');
                }
            }
        }
        return out.toString();
    }

    private static void collect(View v, List<View> out) {
        out.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }
}
