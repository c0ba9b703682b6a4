/*
 * Builds a vertically scrolling month calendar. It has a fixed row of seven weekday headings above
 * a ListView with one row per DayItem month, and a floating month title pinned over the list. The
 * view tree is built in the two-argument constructor, but the adapter and DateRangeController
 * exist only after setItems, so setItems must come before setStartEndDaySelectListener and
 * selectDay. Taps go through the controller, which changes the shared DayItem list and refreshes
 * the adapter. The scroll listener keeps the pinned title on the month of the first visible row
 * and slides it up as the next month arrives.
 */
package com.meldadex.code.widget.DatePicker;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meldadex.code.R;

import java.util.ArrayList;

public class DatePickerView extends RelativeLayout {

    private Context context;
    private ListView listView;

    /**
     * Columns start on Sunday, which matches DayItem.firstWeekday, where 0 is Sunday.
     */
    private String[] weekNames = {"日", "一", "二", "三", "四", "五", "六"};
    private LinearLayout weekTitleLayout;
    private TextView titleView;

    /**
     * This list is shared with the adapter and the controller, and the controller writes selection
     * marks straight into these objects.
     */
    private ArrayList<DayItem> items;
    /**
     * Holds the first visible position from the previous scroll callback; starting at -1 makes the
     * first callback always set the title text.
     */
    private int lastPosition = -1;
    private DateRangeController controller;

    public DatePickerView(Context context) {
        super(context);
    }

    public DatePickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Children are built only in this constructor, which is the one Android uses when the view
        // is inflated from XML.
        this.context = getContext();
        initAttributes();
        createWeekTitle();
        createDayList();
    }

    // 生成标题
    private void createWeekTitle() {
        weekTitleLayout = new LinearLayout(context);
        // The id lets the list container be placed BELOW this row.
        weekTitleLayout.setId(R.id.ll_week_title);
        weekTitleLayout.setOrientation(LinearLayout.HORIZONTAL);
        weekTitleLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        for (int i = 0; i < weekNames.length; i++) {
            TextView weekTitle = new TextView(context);
            // The first and last columns, Sunday and Saturday, get the weekend colour.
            if (i == 0 || i == weekNames.length - 1) {
                weekTitle.setTextColor(getResources().getColor(R.color.color_calendar_weekend));
            }
            weekTitle.setText(weekNames[i]);
            weekTitle.setGravity(Gravity.CENTER);
            // Zero width with weight 1 splits the row into seven equal columns.
            weekTitle.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            weekTitle.setPadding(0, CalendarUtils.dip2px(context, 10.0F), 0, CalendarUtils.dip2px(context, 10.0F));
            weekTitleLayout.addView(weekTitle);
        }

        addView(weekTitleLayout);
    }

    // 生成日期列表区域
    private void createDayList() {
        RelativeLayout listLayout = new RelativeLayout(context);
        RelativeLayout.LayoutParams listLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        listLayoutParams.addRule(RelativeLayout.BELOW, weekTitleLayout.getId());
        listLayout.setLayoutParams(listLayoutParams);
        listView = new ListView(context);
        listView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // An empty ColorDrawable removes the list's default press highlight.
        listView.setSelector(new ColorDrawable());
        listView.setDividerHeight(0);
        listLayout.addView(listView);

        // 生成日期标题
        titleView = new TextView(context);
        titleView.setPadding(0, CalendarUtils.dip2px(context, 5.0F), 0, CalendarUtils.dip2px(context, 5.0F));
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextColor(getResources().getColor(R.color.colorYearAndMonth));
        titleView.setBackgroundColor(getResources().getColor(R.color.colorAlphaGray));
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Pinned to the top of the list container and drawn over the list because it is added
        // after it; its topMargin is moved while scrolling.
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        titleView.setLayoutParams(params);
        listLayout.addView(titleView);

        addView(listLayout);
    }

    private void setupListView() {
        // Each setItems call creates a new controller and adapter, so a listener set earlier is
        // dropped and must be set again.
        controller = new DateRangeController(items);
        DayPickerAdapter adapter = new DayPickerAdapter(context, items, controller);
        // The controller needs the adapter to refresh rows after each selection.
        controller.setAdapter(adapter);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
              @Override
              public void onScrollStateChanged(AbsListView view, int scrollState) {
              }

              @Override
              public void onScroll(AbsListView view, int firstVisibleItem,
                                   int visibleItemCount, int totalItemCount) {
                  // Guards items.get against a position past the end of the data.
                  if (firstVisibleItem >= items.size()) {
                      return;
                  }
                  // Only when a new month reaches the top is the title offset reset and the title
                  // changed to that month's year and month.
                  if (firstVisibleItem != lastPosition) {
                      ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) titleView.getLayoutParams();
                      params.topMargin = 0;
                      titleView.setLayoutParams(params);
                      titleView.setText(CalendarUtils.formatYearMonth(items.get(firstVisibleItem).getYear(), items.get(firstVisibleItem).getMonth()));
                  }
                  // Sticky-header push: the bottom of the first child is where the next month row
                  // begins. Example: a title height of 40 px and a first-child bottom of 25 px
                  // give topMargin -15, so the title slides up 15 px; at 40 px or more the margin
                  // returns to 0.
                  View firstView = view.getChildAt(0);
                  if (null != firstView) {
                      int topViewHeight = titleView.getHeight();
                      int top = firstView.getBottom();
                      ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) titleView.getLayoutParams();
                      if (top < topViewHeight) {
                          params.topMargin = top - topViewHeight;
                          titleView.setLayoutParams(params);
                      } else if (params.topMargin != 0) {
                          params.topMargin = 0;
                          titleView.setLayoutParams(params);
                      }
                  }
                  lastPosition = firstVisibleItem;
              }
          }

        );
    }

    private void initAttributes() {
    }

    /**
     * Items must be non-null, because the adapter and the scroll listener call size() on the list.
     */
    public void setItems(ArrayList<DayItem> items) {
        this.items = items;
        setupListView();
    }

    /**
     * Only valid after setItems, since controller stays null until then.
     */
    public void setStartEndDaySelectListener(SelectListener listener) {
        this.controller.setListener(listener);
    }

    public ArrayList<DayItem> getItems() {
        return items;
    }

    // 选中指定年月中的某一天
    public void selectDay(int year, int month, int day) {
        DayItem dayItem = findItem(year, month);
        if (dayItem != null) {
            controller.selectItem(dayItem, day);
        }
    }

    /**
     * A linear scan returns the first item with this year and 1-based month, or null.
     */
    private DayItem findItem(int year, int month) {
        DayItem item;
        int size = items.size();
        for (int i = 0; i < size; i++) {
            item = items.get(i);
            int itemYear = item.getYear();
            int itemMonth = item.getMonth();
            if (itemYear == year && itemMonth == month) {
                return item;
            }
        }
        return null;
    }
}
