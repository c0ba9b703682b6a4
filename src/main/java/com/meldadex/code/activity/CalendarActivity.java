/*
 * Picks a hotel check-in and check-out date. initViews takes the starting dates from extras set by
 * createIntent and lets the route's checkInTime and checkOutTime query parameters override them;
 * initData wires the header, the confirm button and the picker. The picker spans the start month
 * and the one after it, starting today, or three days later when opened from the VIP gallery, and
 * preselects the given dates. Its listener builds year-month-day strings and enables confirm only
 * once a range is chosen; confirm posts a HotelCalendarSelectEvent and finishes.
 */
package com.meldadex.code.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.meldadex.code.R;
import com.meldadex.code.activity.base.CommonActivity;
import com.meldadex.code.entity.eventbus.HotelCalendarSelectEvent;
import com.meldadex.code.widget.DatePicker.DatePickerView;
import com.meldadex.code.widget.DatePicker.DayItem;
import com.meldadex.code.widget.DatePicker.SelectListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;

/**
 * 日期选择
 * <p>
 * yyyy-MM-dd
 */
public class CalendarActivity extends CommonActivity {

    private String checkInDate;
    private String checkOutDate;
    private String checkInTime;
    private String checkOutTime;
    /**
     * When true, moves the first selectable day three days ahead and is passed to the first
     * DayItem and to the posted event.
     */
    private boolean fromVipGallery;
    private Button confirmButton;

    private DatePickerView datePicker;

    /**
     * Both date strings are expected as yyyy-MM-dd, the format initDates parses.
     */
    public static Intent createIntent(Context context, String checkInTime, String checkOutTime, boolean fromVipGallery) {
        Intent intent = new Intent(context, CalendarActivity.class);
        intent.putExtra("CHECK_IN_DATE", checkInTime);
        intent.putExtra("CHECK_OUT_DATE", checkOutTime);
        intent.putExtra("KEY_IS_FORM_VIP_GALLERY", fromVipGallery);
        return intent;
    }

    @Override
    protected void initViews() {
        Intent intent = getIntent();
        if (intent != null) {
            checkInTime = intent.getStringExtra("CHECK_IN_DATE");
            checkOutTime = intent.getStringExtra("CHECK_OUT_DATE");
            fromVipGallery = intent.getBooleanExtra("KEY_IS_FORM_VIP_GALLERY", false);
            Uri uri = intent.getData();
            if (uri != null) {
                String tempCheckInTime = uri.getQueryParameter("checkInTime");
                if (tempCheckInTime != null) {
                    checkInTime = tempCheckInTime;
                }

                String tempCheckOutTime = uri.getQueryParameter("checkOutTime");
                if (tempCheckOutTime != null) {
                    checkOutTime = tempCheckOutTime;
                }
            }
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        TextView mHeaderTitle = (TextView) findViewById(R.id.header_txt_title);
        mHeaderTitle.setText("入住离店时间");

        confirmButton = (Button) findViewById(R.id.bt_confirm);
        confirmButton.setOnClickListener(this);
        // Stays disabled until onRangeSelected reports a full range.
        confirmButton.setEnabled(false);

        View mBackBtn = findViewById(R.id.header_left_back);
        mBackBtn.setOnClickListener(this);

        initDatePicker();
    }

    /**
     * 初始化日期选择器
     */
    private void initDatePicker() {
        int startYear, startMonth, startDay;
        int endYear, endMonth;

        ArrayList<DayItem> items = new ArrayList<>();

        Calendar calendar = Calendar.getInstance();
        if (fromVipGallery) {
            // On the 30th of a 31-day month with the flag set, the start becomes the 2nd of the
            // next month, and the second DayItem becomes the month after that.
            calendar.add(Calendar.DAY_OF_YEAR, 3);
        }
        startYear = calendar.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so adding 1 gives 1 to 12.
        startMonth = calendar.get(Calendar.MONTH) + 1;
        startDay = calendar.get(Calendar.DAY_OF_MONTH);
        DayItem dayItem1 = new DayItem(startYear, startMonth, startDay, fromVipGallery);
        items.add(dayItem1);

        // Moves the same calendar on by one month to build the second, whole-month item.
        calendar.add(Calendar.MONTH, 1);
        endYear = calendar.get(Calendar.YEAR);
        endMonth = calendar.get(Calendar.MONTH) + 1;
        DayItem dayItem2 = new DayItem(endYear, endMonth);
        items.add(dayItem2);

        datePicker = (DatePickerView) findViewById(R.id.datePicker);
        datePicker.setItems(items);
        datePicker.setStartEndDaySelectListener(new SelectListener() {
            @Override
            public void onDaySelected(DayItem infoDate, int day) {
                StringBuilder sb = new StringBuilder();
                // Values are not zero-padded: month 3, day 5 gives "-3-5", not "-03-05".
                // checkOutDate is not cleared here, but confirm is disabled until a new range is
                // chosen.
                checkInDate = sb.append(infoDate.getYear()).append("-").append(infoDate.getMonth()).append("-").append(day).toString();
                confirmButton.setEnabled(false);
            }

            @Override
            public void onRangeSelected(DayItem infoDateStart, int startDay, DayItem infoDateEnd, int endDay) {
                StringBuilder sb = new StringBuilder();
                // Only the end date is built here; the check-in string comes from the earlier
                // onDaySelected call.
                checkOutDate = sb.append(infoDateEnd.getYear()).append("-").append(infoDateEnd.getMonth()).append("-").append(endDay).toString();
                confirmButton.setEnabled(true);
            }

            @Override
            public void onReset() {
                // Shows the maximum-stay toast when the picker resets a selection.
                showToast("您最多只能入住28天~");
            }
        });
        initDates();
    }

    /**
     * 初始化日期
     */
    private void initDates() {
        // If either date is missing, no days are preselected.
        if (checkInTime == null || checkOutTime == null) {
            return;
        }
        try {
            SimpleDateFormat mDateFormatter = new SimpleDateFormat("yyyy-MM-dd");
            Date date1 = mDateFormatter.parse(checkInTime);
            Date date2 = mDateFormatter.parse(checkOutTime);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date1);
            int startYear = calendar.get(Calendar.YEAR);
            int startMonth = calendar.get(Calendar.MONTH) + 1;
            int startDay = calendar.get(Calendar.DAY_OF_MONTH);

            calendar.setTime(date2);
            int endYear = calendar.get(Calendar.YEAR);
            int endMonth = calendar.get(Calendar.MONTH) + 1;
            int endDay = calendar.get(Calendar.DAY_OF_MONTH);
            // The start day is selected before the end day.
            datePicker.selectDay(startYear, startMonth, startDay);
            // A date that fails to parse is ignored, leaving the picker with no selection.
            datePicker.selectDay(endYear, endMonth, endDay);
        } catch (ParseException e) {
        }

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.bt_confirm) {
            // Returns only when both dates are null; if only one is set, the event is still posted
            // with the other as null.
            if (checkInDate == null && checkOutDate == null) {
                return;
            }
            EventBus.getDefault().post(new HotelCalendarSelectEvent(checkInDate, checkOutDate, fromVipGallery));
            finish();
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_calendar;
    }
}
