package com.meldadex.code.widget.DatePicker;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Check-in/check-out range rules of the hotel calendar (two months, at most 28 nights), as CalendarActivity drives it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DatePickerViewTest {
    private final List<String> events = new ArrayList<>();
    private DatePickerView picker;
    private DayItem jan;
    private DayItem feb;

    @Before
    public void setUp() {
        picker = new DatePickerView(RuntimeEnvironment.getApplication(), Robolectric.buildAttributeSet().build());
        jan = new DayItem(2025, 1, 20);
        feb = new DayItem(2025, 2);
        picker.setItems(new ArrayList<>(Arrays.asList(jan, feb)));
        picker.setStartEndDaySelectListener(new SelectListener() {
            @Override
            public void onDaySelected(DayItem item, int day) {
                events.add("in " + item.getMonth() + "/" + day);
            }

            @Override
            public void onRangeSelected(DayItem start, int startDay, DayItem end, int endDay) {
                events.add("range " + start.getMonth() + "/" + startDay + "-" + end.getMonth() + "/" + endDay);
            }

            @Override
            public void onReset() {
                events.add("reset");
            }
        });
    }

    /** From Jan 20 (11 days left) the selectable window is the rest of January and Feb 1..17; from a 1st it stays in the month. */
    @Test
    public void selectableWindowCovers28DaysFromTheFirstDay() {
        assertEquals(60, jan.getOffset());
        assertEquals(17, feb.getOffset());
        DayItem march = new DayItem(2025, 3, 1);
        new DateRangeController(new ArrayList<>(Arrays.asList(march, new DayItem(2025, 4))));
        assertEquals(29, march.getOffset());
    }

    /** Two taps in one month make the range; a third tap starts a new check-in and clears the old marks. */
    @Test
    public void rangeInOneMonthThenATapStartsOver() {
        picker.selectDay(2025, 1, 22);
        picker.selectDay(2025, 1, 25);
        assertEquals(Arrays.asList("in 1/22", "range 1/22-1/25"), events);
        assertEquals(0, jan.getStatus());
        assertEquals(22, jan.getRangeMark());
        assertEquals(25, jan.getSelectMark());

        picker.selectDay(2025, 1, 28);
        assertEquals("in 1/28", events.get(2));
        assertEquals(1, jan.getStatus());
        assertEquals(28, jan.getRangeMark());
        assertEquals(28, jan.getSelectMark());
    }

    /** A range into the next month marks January to its last day and February from the 1st. */
    @Test
    public void rangeAcrossMonthsMarksBothMonths() {
        picker.selectDay(2025, 1, 25);
        picker.selectDay(2025, 2, 5);
        assertEquals("range 1/25-2/5", events.get(1));
        assertEquals(1, jan.getStatus());
        assertEquals(25, jan.getRangeMark());
        assertEquals(31, jan.getSelectMark());
        assertEquals(2, feb.getStatus());
        assertEquals(1, feb.getRangeMark());
        assertEquals(5, feb.getSelectMark());
    }

    /** More than 28 nights is refused and keeps the check-in day; an earlier day becomes the new check-in; the same day is ignored. */
    @Test
    public void tooLongEarlierAndSameDayTaps() {
        picker.selectDay(2025, 1, 25);
        picker.selectDay(2025, 2, 25);
        picker.selectDay(2025, 2, 10);
        picker.selectDay(2025, 1, 26);
        picker.selectDay(2025, 1, 22);
        picker.selectDay(2025, 1, 22);
        picker.selectDay(2025, 1, 24);
        assertEquals(Arrays.asList("in 1/25", "reset", "range 1/25-2/10", "in 1/26", "in 1/22", "range 1/22-1/24"), events);
    }

    /** A February starting on a Sunday fills 4 rows in a common year (2026) and needs a 5th for the 29th in a leap year (2032). */
    @Test
    public void februaryStartingOnSundayHasRowsForAllItsDays() {
        assertEquals(4, new DayItem(2026, 2).getRowCount());
        assertEquals(5, new DayItem(2032, 2).getRowCount());
    }
}
