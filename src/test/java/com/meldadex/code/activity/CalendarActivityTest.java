package com.meldadex.code.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;
import com.meldadex.code.AppRunner;
import com.meldadex.code.AppTest;
import com.meldadex.code.R;
import com.meldadex.code.widget.DatePicker.DatePickerView;
import java.time.LocalDate;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The hotel list's check-in/check-out range as CalendarActivity edits it: shown range, single day, new range back to the list. */
public class CalendarActivityTest extends AppTest {

    private static void pick(DatePickerView picker, LocalDate day) {
        picker.selectDay(day.getYear(), day.getMonthValue(), day.getDayOfMonth());
    }

    private static String shown(LocalDate day) {
        // Month and day are not zero-padded, e.g. March 5 shows as "-3-5". This must match how the
        // list prints the range.
        return day.getYear() + "-" + day.getMonthValue() + "-" + day.getDayOfMonth();
    }

    @Test
    public void listDatesOpenTheCalendarAndTheNewRangeComesBack() throws Exception {
        LocalDate today = LocalDate.now();
        // The list opens on the range today+2 to today+4, so any range read back later must have
        // come from the calendar.
        Activity hotels = AppRunner.start(new Intent(RuntimeEnvironment.getApplication(), HotelSearchActivity.class)
                .setData(Uri.parse("meldadex://hotel-travel-search?cityId=2&checkInTime=" + today.plusDays(2)
                        + "&checkOutTime=" + today.plusDays(4))));
        AppRunner.idle(1000);
        hotels.findViewById(R.id.head_search_layout).performClick();
        // The calendar is started from the intent the list fired, so its result goes back to this
        // list.
        Activity calendar = AppRunner.start(shadowOf(hotels).getNextStartedActivity());
        DatePickerView picker = calendar.findViewById(R.id.datePicker);
        TextView confirm = calendar.findViewById(R.id.bt_confirm);
        // The range carried in from the list already counts as complete, so confirm starts
        // enabled.
        assertTrue(confirm.isEnabled());

        // One pick starts a new range. A single day is not a stay, so confirm is off until the
        // second pick.
        pick(picker, today.plusDays(1));
        assertFalse(confirm.isEnabled());
        // A later day closes the range at today+1 to today+3.
        pick(picker, today.plusDays(3));
        assertTrue(confirm.isEnabled());
        confirm.performClick();
        AppRunner.idle(500);

        assertTrue(calendar.isFinishing());
        assertEquals(shown(today.plusDays(1)), ((TextView) hotels.findViewById(R.id.start_time_tv)).getText().toString());
        assertEquals(shown(today.plusDays(3)), ((TextView) hotels.findViewById(R.id.end_time_tv)).getText().toString());
    }
}
