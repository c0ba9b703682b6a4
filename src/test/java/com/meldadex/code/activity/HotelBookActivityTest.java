package com.meldadex.code.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.meldadex.code.AppRunner;
import com.meldadex.code.AppTest;
import com.meldadex.code.R;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.temporal.TemporalAdjusters;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Hotel booking rules: the total is the nights' member prices times the rooms, one guest name per room, names joined in order. */
public class HotelBookActivityTest extends AppTest {

    private static void tap(Activity a, int id) throws Exception {
        a.findViewById(id).performClick();
        AppRunner.idle(300);
    }

    private static void guest(Activity a, int row, String name) {
        ViewGroup rows = a.findViewById(R.id.contact_layout);
        ((EditText) rows.getChildAt(row).findViewById(R.id.contact_name_edt)).setText(name);
    }

    @Test
    public void roomsScaleTheTotalAndEveryRoomNeedsAGuestName() throws Exception {
        // 豪华双床房 (member price 1280, +200 on Friday and Saturday nights): Thursday in, Saturday out = 1280 + 1480
        LocalDate in = LocalDate.now().plusDays(1).with(TemporalAdjusters.nextOrSame(DayOfWeek.THURSDAY));
        // Check-in is the first Thursday from tomorrow on. It is never today, and the two nights
        // are always Thursday and Friday.
        String data = "{\"hostId\":\"701\",\"roomId\":\"7012\",\"hostName\":\"外滩江景酒店\",\"checkInTime\":\"" + in
                + "\",\"checkOutTime\":\"" + in.plusDays(2) + "\"}";
        Activity book = AppRunner.start(new Intent(RuntimeEnvironment.getApplication(), HotelBookActivity.class)
                .setData(Uri.parse("meldadex://hotel-reserve?cardId=&data=" + Uri.encode(data))));
        AppRunner.idle(2000);
        TextView online = book.findViewById(R.id.online_pay_tv);
        // 1280 + 1480 = 2760, shown after two spaces and a full-width yen sign.
        assertEquals("在线付  ￥2760", online.getText().toString());

        // Add, add, minus leaves 2 rooms: 2760 × 2 = 5520, with one guest row per room.
        tap(book, R.id.item_numberSelector_txt_add);
        tap(book, R.id.item_numberSelector_txt_add);
        tap(book, R.id.item_numberSelector_txt_minus);
        assertEquals("在线付  ￥5520", online.getText().toString());
        assertEquals(2, ((ViewGroup) book.findViewById(R.id.contact_layout)).getChildCount());
        // the price detail lists the nights and the same total
        tap(book, R.id.price_detail_tv);
        PopupWindow detail = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // One row per night, two here, and the popup total matches the page.
        assertEquals(2, ((RecyclerView) detail.getContentView().findViewById(R.id.room_rv)).getAdapter().getItemCount());
        assertTrue(((TextView) detail.getContentView().findViewById(R.id.popup_online_pay_tv)).getText().toString().endsWith("5520"));
        detail.dismiss();

        // Counted before confirming so a refused booking can be shown to create no order.
        int orders = AppRunner.server().data().where("orders", o -> true).size();
        guest(book, 0, "张三");
        ((EditText) book.findViewById(R.id.contact_phone_edt)).setText("13812345678");
        tap(book, R.id.book_restaurant_confirm);
        // The second room's name is still empty, so the booking is refused even though the first
        // is filled.
        assertEquals("请填写入住人姓名", ShadowToast.getTextOfLatestToast());
        assertEquals(orders, AppRunner.server().data().where("orders", o -> true).size());

        guest(book, 1, "李四");
        tap(book, R.id.book_restaurant_confirm);
        AppRunner.idle(1500);
        JsonArray all = AppRunner.server().data().where("orders", o -> true);
        // The newest order is the last row.
        JsonObject order = all.get(all.size() - 1).getAsJsonObject();
        // Names are joined with a comma, no space, in row order.
        assertEquals("张三,李四", order.get("contactName").getAsString());
        assertEquals("2", order.get("reserveNumber").getAsString());
        // The begin time is stored as the ISO date of check-in.
        assertEquals(in.toString(), order.get("bookBeginTime").getAsString());
    }
}
