/*
 * Builds a filter bar that pairs a FilterTabView with one shared PopupWindow holding the panel for
 * the clicked tab. setTabData turns each FilterKindThird into a tab with a type code from 0 to 3
 * and builds the matching panel. A tab click comes back through onTabClick, which picks the panel
 * in selectFilterView and shows or hides the popup. When the user picks something in a panel, one
 * of the four panel callbacks stores the value, collapses the tab, and dismisses the popup. That
 * callback then merges all stored values with buildQueryString and passes the result to
 * OnFilterClickListener. A touch interceptor on the popup records where outside touches land, and
 * onDismiss reads those fields and shouldRestoreTab to decide whether to hide the bar, notify
 * OnFilterHideListener, and how to collapse the tab.
 */
package com.meldadex.code.widget.filter;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.meldadex.code.R;
import com.meldadex.code.activity.MeldaDexApplication;
import com.meldadex.code.entity.FilterKindFive;
import com.meldadex.code.entity.FilterKindFour;
import com.meldadex.code.entity.FilterKindThird;
import com.meldadex.code.manager.StatisticsManager;
import com.meldadex.code.util.StringUtils;
import com.meldadex.code.widget.filter.model.FilterTab;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FilterView extends LinearLayout implements
        PopupWindow.OnDismissListener, FilterDoubleListView.OnClickRightListener, FilterGridView.OnClickGridListener,
        FilterListView.OnClickListListener, FilterMultipleGridView.OnClickMultipleGridListener, FilterTabView.OnTabClickListener {

    private View tabContainer;
    private FilterTabView tabView;
    private FilterGridView gridView;
    private PopupWindow popupWindow;
    private Context context;
    private int popupHeight;
    private int screenWidth;
    private List<FilterKindThird> tabKinds;
    private OnFilterHideListener hideListener;
    private FilterDoubleListView doubleListView;
    private View popupContentView;
    private FilterListView listView;
    private FilterMultipleGridView multipleGridView;
    private HashMap<String, FilterGridView> gridViews;
    private String cityValue;
    private String screenValue;
    private HashMap<String, String> selectedValues = new HashMap<>();
    private String sortValue;
    private MeldaDexApplication application;
    private OnFilterClickListener filterClickListener;
    /**
     * When true, a dismissal not caused by touching a different tab hides this whole view as well,
     * and reopening the tab the popup came from counts as a hide.
     */
    private boolean showTabsAndPopTogether;
    /**
     * Cleared by panel selections that already collapsed the tab themselves, so the next onDismiss
     * skips its own collapse once and then sets this back to true.
     */
    private boolean shouldRestoreTab = true;
    /**
     * A copy of the latest touch the popup interceptor saw; onDismiss reports its raw coordinates
     * to the hide listener.
     */
    private MotionEvent lastTouchEvent;
    private int pageType = -1;
    /**
     * Set by the touch interceptor when the latest touch landed inside the tab strip's screen
     * bounds, with touchedIndex giving the tab under it.
     */
    private boolean touchedOnTab = false;
    /**
     * The tab index touched on the previous dismissal; compared with touchedIndex to detect a
     * second touch on the same tab.
     */
    private int lastTabIndex = -1;
    private int touchedIndex = 0;
    /**
     * Number of tabs built by setTabData; tabIndexAt divides the tab strip's width by it.
     */
    private int tabCount = 0;
    private boolean expandPending = false;
    private String doubleFirstParam;//双列筛选第一个参数
    /**
     * Vertical pixel offset from the offsetY styleable attribute; the popup is placed this far
     * below the status bar and is made shorter by the same amount.
     */
    private final int offsetY;

    public FilterView(Context context) {
        this(context, null);
    }

    public FilterView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }


    public FilterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.FilterView);
        // Read before initView runs, because initView uses offsetY to compute popupHeight.
        offsetY = array.getDimensionPixelSize(R.styleable.FilterView_offsetY, 0);
        array.recycle();
        initView(context);
    }

    public void setOnFilterClickListener(OnFilterClickListener listener) {
        this.filterClickListener = listener;
    }

    public void setOnFilterHideListener(OnFilterHideListener listener) {
        this.hideListener = listener;
    }

    private void initView(Context context) {
        gridViews = new HashMap<>();
        View view = LayoutInflater.from(context).inflate(R.layout.view_filter, this, true);
        tabView = (FilterTabView) view.findViewById(R.id.filter_tab_view);
        tabContainer = view.findViewById(R.id.ll_tabContainer);
        this.context = context;
        // The application object is only looked up when the context is an Activity; otherwise
        // application stays null and the setPushEnabled calls are skipped.
        if (this.context instanceof Activity) {
            application = (MeldaDexApplication) ((Activity) this.context).getApplication();
        }
        screenWidth = StringUtils.getScreenWidth(this.context);
        // Height of the screen below the popup's top edge, e.g. 1920 − 200 offsetY − 60 status bar
        // = 1660 pixels; every panel is built with this height.
        popupHeight = StringUtils.getScreenHeight(context) - offsetY - StringUtils.getStatusBarHeight(context);

        setOrientation(VERTICAL);
    }


    /**
     * pageType and tabKinds are stored even when the list is empty, but the tabs are only replaced
     * when there is at least one kind.
     */
    public void setTabData(List<FilterKindThird> tabKinds, int pageType) {
        this.pageType = pageType;
        this.tabKinds = tabKinds;

        ArrayList<FilterTab> tabs = new ArrayList<>();
        if (tabKinds == null || tabKinds.size() == 0) {
            return;
        }
        for (FilterKindThird third : tabKinds) {
            FilterTab tab = new FilterTab();
            tab.name = third.name;
            // The type code set here is later passed back as onTabClick's type and decides which
            // panel selectFilterView shows, and urlParam becomes the tab's id.
            switch (third.urlParam) {
                case "filter":// 筛选
                    if (third != null) {
                        List<FilterKindFour> filterKindFours = third.urlParamValues;
                        if (filterKindFours != null && filterKindFours.size() != 0) {
                            // A single value whose urlParam is "mc" uses the shared multiple-grid
                            // panel, while any other single value gets its own grid stored in
                            // gridViews under that urlParam.
                            if (filterKindFours.size() == 1 && filterKindFours.get(0) != null) {
                                String param = filterKindFours.get(0).urlParam;
                                if ("mc".equals(param)) {//1个数据无名称（参数Mc）
                                    tab.type = 0;
                                    tab.urlParam = param;
                                    ensureMultipleGridView(third);
                                } else {//1个数据有名称
                                    tab.type = 1;
                                    tab.urlParam = param;
                                    createGridView(param, filterKindFours.get(0));
                                }
                            } else {// 2个数据以上
                                // An empty or null value list leaves the tab's type and urlParam
                                // unset, though the tab is still added.
                                tab.type = 0;
                                if (third != null) {
                                    tab.urlParam = third.urlParam;
                                }
                                ensureMultipleGridView(third);
                            }
                        }
                    }
                    break;
                case "sort":// 默认排序
                    tab.type = 2;
                    tab.urlParam = third.urlParam;
                    ensureListView(third);
                    break;
                // Only a single value whose urlParam is "cityId" produces a two-column tab of type
                // 3; any other shape adds a tab without a type being set here.
                case "catalog":// 城市_商圈
                    if (third != null) {
                        List<FilterKindFour> filterKindFours = third.urlParamValues;
                        if (filterKindFours != null && filterKindFours.size() == 1) {
                            String param = filterKindFours.get(0).urlParam;
                            if ("cityId".equals(param)) {
                                tab.type = 3;
                                tab.urlParam = param;
                                ensureDoubleListView(filterKindFours.get(0));
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
            // Each kind produces exactly one tab, including unrecognised ones, so tabCount equals
            // tabKinds.size().
            tabs.add(tab);
        }
        tabCount = tabs.size();
        tabView.setTabs(tabs);
        // Registering this view as the tab listener routes every tab click into onTabClick.
        tabView.setOnTabClickListener(FilterView.this);
    }

    /**
     * Builds the popup lazily, once per PopupWindow instance. shouldShow true shows it with the
     * current popupContentView; false only dismisses it if it is showing.
     */
    private void showPopup(boolean shouldShow) {
        if (popupWindow == null) {
            popupWindow = new PopupWindow(popupContentView, screenWidth, popupHeight);
            // With the popup not focusable and outside touches enabled, a touch outside dismisses
            // it, and the interceptor below still sees that touch.
            popupWindow.setFocusable(false);
            popupWindow.setBackgroundDrawable(ContextCompat.getDrawable(context, R.color.color_50_black));
            popupWindow.setOutsideTouchable(true);
            // Returns false, so each touch is only recorded and continues to the popup as usual.
            popupWindow.setTouchInterceptor(new OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    touchedOnTab = isInsideTabs(event.getRawX(), event.getRawY());
                    if (touchedOnTab) {
                        touchedIndex = tabIndexAt(event.getRawX(), event.getRawY());
                    }
                    // The event passed in is owned by the framework, so a copy is kept and the
                    // previous copy is recycled to avoid holding more than one.
                    if (lastTouchEvent != null) {
                        lastTouchEvent.recycle();
                    }
                    lastTouchEvent = MotionEvent.obtain(event);
                    return false;
                }
            });
        }

        if (shouldShow) {
            showPopupWindow();
            // The dismiss listener is set on every show; onDismiss holds all the collapse and hide
            // handling.
            popupWindow.setOnDismissListener(this);
            return;
        }

        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * Swaps in the current panel before showing, because a single PopupWindow is reused for every
     * tab.
     */
    private void showPopupWindow() {
        if (popupContentView != null) {
            popupWindow.setContentView(popupContentView);
        }
        if (application != null) {
            application.setPushEnabled(true);
        }
        // Places the popup's top edge at offsetY below the status bar, so together with
        // popupHeight it reaches the bottom of the screen.
        popupWindow.showAtLocation(tabView, Gravity.NO_GRAVITY, 0, offsetY + StringUtils.getStatusBarHeight(context));

    }

    /**
     * Splits the tab strip's width into tabCount equal slots. For example, width 1080 with 3 tabs
     * gives 360-pixel slots, so x = left + 400 falls in slot 1. Returns −1 left of the strip or
     * beyond the fourth slot, and ignores y.
     */
    private int tabIndexAt(float x, float y) {
        int[] location = new int[2];
        tabView.getLocationOnScreen(location);
        int itemWidth = tabView.getWidth() / tabCount;
        if (x > location[0] && x <= location[0] + itemWidth) {
            return 0;
        } else if (x > location[0] + itemWidth && x <= location[0] + itemWidth * 2) {
            return 1;
        } else if (x > location[0] + itemWidth * 2 && x <= location[0] + itemWidth * 3) {
            return 2;
        } else if (x > location[0] + itemWidth * 3 && x <= location[0] + itemWidth * 4) {
            return 3;
        }
        return -1;
    }

    /**
     * Bounds are exclusive on the left and top edges and inclusive on the right and bottom,
     * matching the checks in tabIndexAt.
     */
    private boolean isInsideTabs(float x, float y) {
        int[] location = new int[2];
        tabView.getLocationOnScreen(location);
        int tabHeight = tabView.getHeight();
        int tabWidth = tabView.getWidth();
        return x > location[0] && x <= location[0] + tabWidth
                && y > location[1] && y <= location[1] + tabHeight;
    }

    public void setTabsAndPopShowAtTheSameTime(boolean showTogether) {
        this.showTabsAndPopTogether = showTogether;
    }

    @Override
    public void onDismiss() {
        // Hides and notifies when the touch that closed the popup was not on the tab strip, or
        // when the bar shows together with the popup and the same tab was touched twice in a row.
        // Touching a different tab just lets that tab's click open its panel.
        if (!touchedOnTab || (showTabsAndPopTogether && lastTabIndex == touchedIndex)) {
            if (showTabsAndPopTogether) {
                setVisibility(GONE);
            }
            if (hideListener != null) {
                if (lastTouchEvent == null) {
                    // With no recorded touch, the listener receives (0, 0).
                    hideListener.onHide(0f, 0f);
                } else {
                    hideListener.onHide(lastTouchEvent.getRawX(), lastTouchEvent.getRawY());
                }
            }
        }
        if (touchedOnTab) {
            lastTabIndex = touchedIndex;
        }
        if (shouldRestoreTab) {
            if (touchedOnTab) {
                // A touch on the tab strip will also deliver a click to that tab, so the selected
                // tab is collapsed with that click suppressed. Otherwise the click would re-expand
                // it right after the popup closed.
                tabView.collapseSelectedSkippingClick();
            } else {
                tabView.collapseSelected();
            }
            touchedOnTab = false;
        } else {
            shouldRestoreTab = true;
        }
        // Reverses the setPushEnabled(true) made in showPopupWindow.
        if (application != null) {
            application.setPushEnabled(false);
        }
    }

    public boolean isPopupShowing() {
        return popupWindow != null && popupWindow.isShowing();
    }

    /**
     * Also drops the PopupWindow, so the next showPopup builds a new one with a new touch
     * interceptor.
     */
    public void dismissPopup() {
        if (popupWindow != null) {
            if (popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
            popupWindow = null;
        }
    }

    @Override
    public void onTabClick(boolean isExpanded, int type, String tabId) {
        selectFilterView(isExpanded, type, tabId);
        String pageTyp = pageType + "";
        // Tracking events take the pageType value for every page type except 22, which uses its
        // own event names without a value.
        if (pageType != 22) {
            if ("bc".equals(tabId)) {//商圈
                StatisticsManager.getInstance().trackEventWithValue(context, "square_after_screen_businessdistrict", pageTyp);
            } else if ("filter".equals(tabId)) {//筛选
                StatisticsManager.getInstance().trackEventWithValue(context, "square_after_screen_screen", pageTyp);
            } else if ("sort".equals(tabId)) {//默认排序
                StatisticsManager.getInstance().trackEventWithValue(context, "square_after_screen_intelligence", pageTyp);
            } else if ("cityId".equals(tabId)) {//城市
                StatisticsManager.getInstance().trackEventWithValue(context, "square_after_screen_city", pageTyp);
            } else if ("pc".equals(tabId)) {//价格
                StatisticsManager.getInstance().trackEventWithValue(context, "square_after_screen_price", pageTyp);
            } else if ("starLevel".equals(tabId)) {//星级
                StatisticsManager.getInstance().trackEventWithValue(context, "cityguide_junior_screen_star", pageTyp);
            } else if ("cx".equals(tabId)) {
                StatisticsManager.getInstance().trackEventWithValue(context, "square_after_screen_cuisines", pageTyp);
            }
        } else {
            if ("bc".equals(tabId)) {//商圈
                StatisticsManager.getInstance().trackEvent(context, "cityguide_junior_screen_businessdistrict");
            } else if ("cx".equals(tabId)) {//菜系
                StatisticsManager.getInstance().trackEvent(context, "cityguide_junior_screen_cuisines");
            } else if ("filter".equals(tabId)) {//筛选
                StatisticsManager.getInstance().trackEvent(context, "cityguide_junior_screen_screen");
            } else if ("sort".equals(tabId)) {//默认排序
                StatisticsManager.getInstance().trackEvent(context, "cityguide_junior_screen_intelligence");
            }
        }

    }

    /**
     * Maps the type code to a panel: 0 is the shared multiple grid, 1 is the per-parameter grid
     * looked up by tabId, 2 is the sort list, and 3 is the two-column list. If the lookup fails,
     * the previously chosen panel stays in place.
     */
    private void selectFilterView(boolean shouldShow, int tabIndex, String tabId) {
        switch (tabIndex) {
            case 0://多filterView
                popupContentView = multipleGridView;
                break;
            case 1://单filterView
                if (gridViews.size() != 0) {
                    popupContentView = gridViews.get(tabId);
                }
                break;
            case 2://排序列表
                if (listView != null) {
                    popupContentView = listView;
                }
                break;
            case 3://城市商圈
                popupContentView = doubleListView;
                break;
            default:
                break;
        }
        showPopup(shouldShow);
    }

    //分两列的列表
    private void ensureDoubleListView(FilterKindFour filterKindFourBean) {
        // The panel is built once: later setTabData calls reuse it and do not reload its data.
        // setDoubleFirstParam must therefore run before the first setTabData for its key to reach
        // the first column.
        if (doubleListView == null) {
            doubleListView = new FilterDoubleListView(this.getContext(), popupHeight);
            if (filterKindFourBean != null) {
                doubleListView.setFirstListParam(doubleFirstParam);
                doubleListView.updateData(filterKindFourBean.urlParam, filterKindFourBean.urlParamValues);
                doubleListView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (popupWindow != null) {
                            tabView.collapseSelected();
                            // The tab is collapsed here, so onDismiss is told to skip its own
                            // collapse once.
                            shouldRestoreTab = false;
                            popupWindow.dismiss();
                        }
                    }
                });
                doubleListView.setOnClickRightListener(this);
            }
        }
    }

    //列表排序类型
    private void ensureListView(FilterKindThird filterKindFourBean) {
        // Built once like the two-column panel; it keeps the data of the first sort kind it was
        // given.
        if (listView == null) {
            listView = new FilterListView(this.getContext(), popupHeight);
            if (filterKindFourBean != null) {
                listView.setData(filterKindFourBean.urlParam, filterKindFourBean.urlParamValues);
                listView.setOnClickListListener(this);
                listView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (popupWindow != null) {
                            tabView.collapseSelected();
                            shouldRestoreTab = false;
                            popupWindow.dismiss();
                        }
                    }
                });
            }
        }
    }

    //筛选--》单filterView
    private void createGridView(String param, FilterKindFour data) {
        // Unlike the other panels, a new grid is created on every call and replaces any earlier
        // grid for the same parameter. The gridView field ends up pointing at the most recently
        // created one.
        gridView = new FilterGridView(this.getContext(), popupHeight);
        gridViews.put(param, gridView);
        if (data != null) {
            gridView.setData(data.urlParam, data.urlParamValues);
            gridView.setOnClickGridListener(this);
            gridView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (popupWindow != null) {
                        tabView.collapseSelected();
                        shouldRestoreTab = false;
                        popupWindow.dismiss();
                    }
                }
            });
        }

    }

    //强制刷新星级筛选栏
    public void setCurStarLevel(String curStartLevel){
        // Only affects the grid built last in setTabData.
        if(gridView!=null){
            gridView.setCurPos(curStartLevel);
        }
    }

    //筛选 ---》多filterView
    private void ensureMultipleGridView(FilterKindThird filterKindFourBean) {
        if (multipleGridView == null) {
            multipleGridView = new FilterMultipleGridView(this.getContext(), popupHeight);
            if (filterKindFourBean != null) {
                multipleGridView.setData(filterKindFourBean.urlParam, filterKindFourBean.urlParamValues);
                multipleGridView.setOnClickMultipleGridListener(this);
                // This click handler only dismisses the popup. Because it leaves shouldRestoreTab
                // true, onDismiss collapses the tab.
                multipleGridView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (popupWindow != null) {
                            popupWindow.dismiss();
                        }
                    }
                });
            }
        }
    }

    @Override
    public void onSelected(String cityParams) {
        // The city parameters replace any earlier city choice; the full query is rebuilt from all
        // stored choices afterwards.
        cityValue = cityParams;
        tabView.collapseSelected();
        shouldRestoreTab = false;
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        if (filterClickListener != null) {
            String newFilter = buildQueryString();//整合所有过滤条件
            LinkedHashMap<String, Object> params = buildParams(newFilter);
            StatisticsManager.getInstance().trackEventWithParams(context, "square_after_screen_city", params);
            filterClickListener.onFilterSelected(newFilter);
        }
    }

    /**
     * Turns the query string into tracking parameters. For example, "&pc=2&cx=5" splits into "",
     * "pc=2" and "cx=5", giving {pc=2, cx=5, ec_id=pageType}.
     */
    private LinkedHashMap<String, Object> buildParams(String newFilter) {
        String[] filters = newFilter.split("&");
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        for (String filter : filters) {
            if (StringUtils.isEmpty(filter)) {
                continue;
            }
            String[] keyAndValue = filter.split("=");
            // Segments without exactly one '=' are dropped, such as an empty segment or "a=b=c".
            if (keyAndValue.length == 2) {
                params.put(keyAndValue[0], keyAndValue[1]);
            }
        }
        params.put("ec_id", pageType);

        return params;
    }

    @Override
    public void onConfirm(String screenParams) {
        // The confirmed screen parameters replace the previous ones.
        screenValue = screenParams;
        String pageTyp = pageType + "";
        tabView.collapseSelected();
        shouldRestoreTab = false;
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        if (filterClickListener != null) {
            String newFilter = buildQueryString();//整合所有过滤条件
            LinkedHashMap<String, Object> params = buildParams(newFilter);
            if (pageType != 22) {
                StatisticsManager.getInstance().trackEventWithParams(context, "square_after_screen_screen", params);
            } else {
                StatisticsManager.getInstance().trackEventWithParams(context, "cityguide_junior_screen_screen", params);
            }
            filterClickListener.onFilterSelected(newFilter);
        }
    }

    @Override
    public void onCellClick(String key, FilterKindFive filterKindFiveBean) {
        if (filterKindFiveBean == null) {
            return;
        }
        String param = "&" + key + "=" + filterKindFiveBean.value;
        // Keyed by the grid's parameter, so choosing again in the same grid replaces the earlier
        // "&key=value" fragment rather than adding a second one.
        selectedValues.put(key, param);
        tabView.collapseSelected();
        shouldRestoreTab = false;
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        if (filterClickListener != null) {
            String newFilter = buildQueryString();//整合所有过滤条件
            LinkedHashMap<String, Object> params = buildParams(newFilter);
            if (pageType != 22) {
                if ("cx".equals(key)) {//菜系
                    StatisticsManager.getInstance().trackEventWithParams(context, "square_after_screen_cuisines", params);
                } else if ("bc".equals(key)) {//商圈
                    StatisticsManager.getInstance().trackEventWithParams(context, "square_after_screen_businessdistrict", params);
                } else if ("pc".equals(key)) {//价格
                    StatisticsManager.getInstance().trackEventWithParams(context, "square_after_screen_price", params);
                } else if ("starLevel".equals(key)) {//星级
                    // For star-level choices the tracking parameters also carry a fixed category
                    // label and the chosen cell's name.
                    params.put("ec_name", "出行");
                    params.put("star_level", filterKindFiveBean.name);
                    StatisticsManager.getInstance().trackEventWithParams(context, "cityguide_junior_screen_star", params);
                }
            } else {
                if ("cx".equals(key)) {//菜系
                    StatisticsManager.getInstance().trackEventWithParams(context, "square_after_junior_screen_cuisines", params);
                } else {//商圈
                    StatisticsManager.getInstance().trackEventWithParams(context, "square_after_junior_screen_businessdistrict", params);
                }
            }
            filterClickListener.onFilterSelected(newFilter);
        }
    }

    @Override
    public void onItemClick(String value) {
        // The chosen sort value replaces the previous one.
        sortValue = value;
        tabView.collapseSelected();
        shouldRestoreTab = false;
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        if (filterClickListener != null) {
            String newFilter = buildQueryString();//整合所有过滤条件
            LinkedHashMap<String, Object> params = buildParams(newFilter);
            // Tracking is only sent for page types 1, 3 and 22; the filter listener is notified
            // for every page type.
            switch (pageType) {
                case 1:
                    StatisticsManager.getInstance().trackEventWithParams(context, "square_after_screen_intelligence", params);
                    break;
                case 3:
                    StatisticsManager.getInstance().trackEventWithParams(context, "square_after_screen_intelligence", params);
                    break;
                case 22:
                    StatisticsManager.getInstance().trackEventWithParams(context, "cityguide_junior_screen_intelligence", params);
                    break;
                default:
                    break;
            }
            filterClickListener.onFilterSelected(newFilter);
        }
    }

    //所有的筛选条件
    @NonNull
    private String buildQueryString() {
        // Concatenates the stored fragments in a fixed group order: city, screen, the per-grid
        // values, then sort. The fragments are appended as they are, so each one must carry its
        // own "&" separator.
        StringBuilder builder = new StringBuilder();
        if (!StringUtils.isEmpty(cityValue)) {
            builder.append(cityValue);
        }
        if (!StringUtils.isEmpty(screenValue)) {
            builder.append(screenValue);
        }
        if (selectedValues != null) {
            // HashMap iteration order is unspecified, so the order of the per-grid fragments
            // inside the string can vary.
            for (Map.Entry<String, String> entry : selectedValues.entrySet()) {
                builder.append(entry.getValue());
            }
        }
        if (!StringUtils.isEmpty(sortValue)) {
            builder.append(sortValue);
        }

        return builder.toString();
    }

    /**
     * 展开
     */
    public void expandTab(int tabIndex, int index) {
        // Checks the tab at tabIndex and shows the panel for the type code index. The tab's
        // urlParam is used as the grid key, or null when no tab exists at that position.
        tabView.setItemExpand(tabIndex);
        FilterTab tab = tabView.getTab(tabIndex);
        if (tab != null) {
            selectFilterView(true, index, tab.urlParam);
        } else {
            selectFilterView(true, index, null);
        }
    }

    public void setDoubleFirstParam(String key) {
        // Null or empty keys are ignored, keeping any earlier value.
        if (StringUtils.isEmpty(key)) {
            return;
        }
        this.doubleFirstParam = key;
    }

    public interface OnFilterClickListener {
        /**
         * Receives the merged query string built by buildQueryString.
         */
        void onFilterSelected(String urlParam);
    }

    public interface OnFilterHideListener {
        /**
         * Receives the raw screen coordinates of the touch that closed the popup, or (0, 0) when
         * none was recorded.
         */
        void onHide(float x, float y);
    }

}
