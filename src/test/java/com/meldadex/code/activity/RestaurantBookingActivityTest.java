package com.meldadex.code.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ToggleButton;
import com.meldadex.code.AppRunner;
import com.meldadex.code.AppTest;
import com.meldadex.code.R;
import com.meldadex.code.entity.BusinessDetail;
import com.meldadex.code.widget.wheel.WheelView;
import java.time.LocalDate;
import java.time.format.TextStyle;
import java.util.Locale;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Table booking rules: the first free day and time are preset, the party size decides the private-room option; the form stops an order without a name. */
public class RestaurantBookingActivityTest extends AppTest {

    /**
     * Opens the party-size dialog, sets its wheel and confirms. The wheel is zero-based, so index
     * persons - 1 means 1 person is at index 0.
     */
    private static void pickPartySize(Activity booking, int persons) throws Exception {
        booking.findViewById(R.id.book_restaurant_count).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        wheel(dialog.getWindow().getDecorView()).setCurrentItem(persons - 1);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRunner.idle(100);
    }

    /**
     * Depth-first search that returns the first WheelView in the tree, or null if there is none.
     */
    private static WheelView wheel(View v) {
        if (v instanceof WheelView) {
            return (WheelView) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            WheelView w = wheel(((ViewGroup) v).getChildAt(i));
            if (w != null) {
                return w;
            }
        }
        return null;
    }

    @Test
    public void partySizeSwitchesThePrivateRoomAndANamelessFormSendsNothing() throws Exception {
        // as the restaurant page opens it: the detail of 老弄堂本帮菜馆, private rooms from 6 guests
        BusinessDetail detail = new BusinessDetail("101", "", "", 0);
        // This minimum decides both the room label below and the party size at which the room
        // toggle turns on.
        detail.roomPersonsMin = 6;
        Activity booking = AppRunner.start(new Intent(RuntimeEnvironment.getApplication(), RestaurantBookingActivity.class)
                .putExtra("bean", detail));
        // Leaves time for the reservable days and times to load before the presets are checked.
        AppRunner.idle(2000);
        ToggleButton room = booking.findViewById(R.id.book_restaurant_single_room_status);
        View hallAccept = booking.findViewById(R.id.book_restaurant_hall_accept);
        // the first reserve day and its first time are preset
        LocalDate today = LocalDate.now();
        // The expected label is month, day, the short Chinese weekday for today, then the first
        // time, 11:30.
        assertNotNull(AppRunner.find(booking.getWindow().getDecorView(), today.getMonthValue() + "月" + today.getDayOfMonth() + "日 "
                + today.getDayOfWeek().getDisplayName(TextStyle.SHORT, Locale.CHINA) + " 11:30"));
        assertNotNull(AppRunner.find(booking.getWindow().getDecorView(), "包房（6人以上）"));
        // The preset party size is below the minimum of 6, so the room toggle is off and the hall
        // option is hidden.
        assertFalse(room.isEnabled());
        assertEquals(View.GONE, hallAccept.getVisibility());

        // Exactly the minimum is enough: the toggle is enabled and checked, and the hall option
        // appears.
        pickPartySize(booking, 6);
        assertNotNull(AppRunner.find(booking.getWindow().getDecorView(), "6人"));
        assertTrue(room.isEnabled() && room.isChecked());
        assertEquals(View.VISIBLE, hallAccept.getVisibility());

        // Going back below the minimum both unchecks and disables the toggle.
        pickPartySize(booking, 5);
        assertFalse(room.isEnabled() || room.isChecked());
        assertEquals(View.GONE, hallAccept.getVisibility());

        // Counts every order before submitting, so the equal count afterwards shows that no order
        // was added.
        int orders = AppRunner.server().data().where("orders", o -> true).size();
        ((EditText) booking.findViewById(R.id.book_restaurant_edt_name)).setText(" ");
        booking.findViewById(R.id.book_restaurant_confirm).performClick();
        AppRunner.idle(1000);
        assertEquals("请输入昵称", ShadowToast.getTextOfLatestToast());
        assertEquals(orders, AppRunner.server().data().where("orders", o -> true).size());
    }
}
