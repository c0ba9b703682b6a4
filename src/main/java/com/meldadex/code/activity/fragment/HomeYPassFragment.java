/*
 * Builds a tabbed membership page: a fixed member tab followed by one page per equity tab of the
 * current city, shown in a ViewPager with a TabLayout strip and a drop-down grid menu that lists
 * the same tabs. setupPages fills three index-aligned lists (titles, drawer items, fragments) from
 * the city's tabs. onPagerReady then styles the tab views and picks the first page, either the one
 * matching the ec argument or page 0. Tab selection, drawer clicks, EventBus events and login
 * callbacks all end in ViewPager.setCurrentItem, while the selected page and scroll state feed
 * click statistics. The city held in cityBean is read again on location and logout events before
 * pages are rebuilt.
 */
package com.meldadex.code.activity.fragment;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Looper;
import android.os.MessageQueue;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meldadex.code.R;
import com.meldadex.code.activity.HomeActivity;
import com.meldadex.code.activity.NewMemberActivity;
import com.meldadex.code.activity.NewSearchActivity;
import com.meldadex.code.activity.MeldaDexApplication;
import com.meldadex.code.adapter.DrawerTabAdapter;
import com.meldadex.code.adapter.pager.CommonViewPagerStateAdapter;
import com.meldadex.code.adapter.recycler.decor.GridPaddingDecoration;
import com.meldadex.code.base.fragment.BaseViewPagerFragment;
import com.meldadex.code.cache.AppConfigStore;
import com.meldadex.code.callback.LoginCallback;
import com.meldadex.code.callback.PageCallback;
import com.meldadex.code.controller.BengBengPopManager;
import com.meldadex.code.controller.BengBengPopView;
import com.meldadex.code.controller.HomeToolbarController;
import com.meldadex.code.entity.CityBean;
import com.meldadex.code.entity.CityEquityTabs;
import com.meldadex.code.entity.DialogIsShowByLoginEntity;
import com.meldadex.code.entity.LoginInfoBean;
import com.meldadex.code.entity.eventbus.BroughtEcEvent;
import com.meldadex.code.entity.eventbus.BroughtSEcEvent;
import com.meldadex.code.entity.eventbus.HeadInfoUpdateEvent;
import com.meldadex.code.entity.eventbus.LocationBackEvent;
import com.meldadex.code.entity.eventbus.ViewPagerScrollStateEvent;
import com.meldadex.code.entity.viewModel.DrawerTabViewModel;
import com.meldadex.code.manager.StatisticsManager;
import com.meldadex.code.network.ApiClient;
import com.meldadex.code.network.ServerConfig;
import com.meldadex.code.util.StatLog;
import com.meldadex.code.util.image.CityManager;
import com.meldadex.code.view.HomeYPassToolbar;
import com.meldadex.code.widget.filter.v2.SimpleAnimationListener;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The class implements the tab-click, toolbar and login callbacks itself, so this instance is the
 * listener handed to the drawer adapter and the toolbar in initView.
 */
public class HomeYPassFragment extends BaseViewPagerFragment implements View.OnClickListener, LoginCallback, PageCallback, DrawerTabAdapter.OnTabClickListener, HomeYPassToolbar.ToolbarListener {

    /**
     * KEY_EC chooses the equity tab to open first, and KEY_SE_EC is the sub-category handed only
     * to that tab's list fragment.
     */
    private static final String KEY_EC = "key_ec";

    private static final String KEY_SE_EC = "key_se_ec";

    private static final String KEY_CUR_CITY_ID = "key_cur_city_id";

    private static final String KEY_IS_SECOND = "key_is_second";
    /**
     * Config flag set by a successful equitiesLayer request; once true, requestMemberChooseDialog
     * sends nothing.
     */
    private static final String MEMBER_CHOOSE_DIALOG_SHOW = "member_choose_dialog_show";
    /**
     * Compared against String.valueOf(tab.ec) to choose the initial page and to decide which list
     * fragment receives secondEc.
     */
    private String ec;
    private String secondEc;
    private LinearLayout menuLayout;
    private DrawerTabAdapter menuAdapter;
    private RecyclerView menuRecycler;
    private TextView careText;
    private TextView careTabText;
    /**
     * Set from KEY_IS_SECOND, which only newSecondInstance writes; otherwise it defaults to false.
     */
    private boolean isSecond;
    /**
     * Position of the last tab seen by onTabSelected; page 0 is the member tab, so equity tabs are
     * looked up at currentTabIndex - 1.
     */
    private int currentTabIndex;
    private HomeYPassToolbar toolbar;

    /**
     * 记录ViewPager切换时Tab的Position
     */
    private TabLayout.OnTabSelectedListener tabSelectedListener;

    private HomeToolbarController homeToolbarController;

    /**
     * Bundles the three arguments read back in initData; any of them may be null, in which case
     * initData keeps the current city and ec stays null.
     */
    public static HomeYPassFragment newInstance(String ec, String secondEc, String cityId) {
        HomeYPassFragment fragment = new HomeYPassFragment();
        Bundle args = new Bundle();
        args.putString(KEY_EC, ec);
        args.putString(KEY_SE_EC, secondEc);
        args.putString(KEY_CUR_CITY_ID, cityId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Same arguments as newInstance, plus KEY_IS_SECOND set to true.
     */
    public static HomeYPassFragment newSecondInstance(String ec, String secondEc, String cityId) {
        HomeYPassFragment fragment = new HomeYPassFragment();
        Bundle args = new Bundle();
        args.putString(KEY_EC, ec);
        args.putString(KEY_SE_EC, secondEc);
        args.putString(KEY_CUR_CITY_ID, cityId);
        args.putBoolean(KEY_IS_SECOND, true);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Rebuilt together in setupPages and kept index-aligned: entry 0 is always the member tab and
     * entry n is page n of the pager.
     */
    private final List<String> tabTitles = new ArrayList<>();
    private final List<Fragment> fragments = new ArrayList<>();
    private final List<DrawerTabViewModel> drawerTabs = new ArrayList<>();

    private BengBengPopView bengBengController;
    /**
     * The city's raw tab list, which can include type 99 tabs without a link that get no page;
     * pageIndexOf converts indexes in this list to pager positions.
     */
    private List<CityEquityTabs> equityTabs;

    @Override
    @NonNull
    protected CommonViewPagerStateAdapter createPagerAdapter() {
        // The child fragment manager ties the page fragments to this fragment's lifecycle rather
        // than the activity's.
        return new CommonViewPagerStateAdapter(getChildFragmentManager());
    }


    /**
     * Overlay holding the grid menu; it is set VISIBLE before its enter animations and becomes
     * GONE only through an exit animation's end listener.
     */
    private FrameLayout dropDownLayout;
    private ValueAnimator expandAnimator;
    private ValueAnimator collapseAnimator;

    private Animation topInAnimation;
    private Animation topOutAnimation;

    private Animation alphaToZeroAnimation;
    private Animation alphaToOneAnimation;

    /**
     * True while the pager is in SCROLL_STATE_SETTLING; reportEquityTabClick uses it to tag a
     * selection as switch type 0 instead of 1.
     */
    private boolean isPageSettling = false;

    /**
     * False until the first onPagerReady call; that call selects by the ec argument, and later
     * calls select page 0.
     */
    private boolean tabsInitialized = false;

    private CityBean cityBean;

    @Override
    protected void initData(Bundle savedInstanceState) {
        // cityBean starts as the stored current city. A cityId argument that resolves to a known
        // city replaces it and is also saved as the global current city, so other readers of
        // CityManager see the same city; an unknown id changes neither.
        Bundle bundle = getArguments();
        cityBean = CityManager.getInstance().getCurrentCity(getContext());
        if (bundle != null) {
            ec = bundle.getString(KEY_EC);
            secondEc = bundle.getString(KEY_SE_EC);
            String cityId = bundle.getString(KEY_CUR_CITY_ID);
            if (cityId != null) {
                CityBean cityBean = CityManager.getInstance().findCityById(cityId, getContext());
                if (cityBean != null) {
                    CityManager.getInstance().setCurrentCity(getContext(), cityBean);
                    this.cityBean = cityBean;
                }
            }
            isSecond = bundle.getBoolean(KEY_IS_SECOND, false);
        }
        // Registered here and unregistered in onDestroy, so the @Subscribe handlers below receive
        // events from initData until destruction.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onResume() {
        StatLog.logWithKey("p_life", "onResume");
        super.onResume();
        // Any pop view still showing is dismissed each time the host resumes.
        if (bengBengController != null) {
            bengBengController.dismiss();
        }

        // The novice-square event is tracked only when the application's extra parameters hold a
        // non-empty url and the member tab (position 0) is selected; url and pic_url are copied
        // into a fresh map for the event.
        LinkedHashMap extraParams = MeldaDexApplication.getInstance().getExtraParams();
        if (extraParams.get("url") != null && !"".equals(extraParams.get("url")) && tabLayout.getSelectedTabPosition() == 0) {
            LinkedHashMap<String, Object> newHashMap = new LinkedHashMap<>();
            newHashMap.put("url", extraParams.get("url"));
            newHashMap.put("pic_url", extraParams.get("pic_url"));
            StatisticsManager.getInstance().trackEventWithParams(getContext(), "square_novice", newHashMap);
        }
    }

    @Override
    public void onPageShow() {
        StatLog.logWithKey("p_life", "onResume_Fragment");
        super.onPageShow();
        // onPageShow and onPageHide pass page visibility on to the pop view, while onResume and
        // onPause handle the host lifecycle with dismiss and pauseWebView.
        if (bengBengController != null) {
            bengBengController.onResume();
        }

        // The same novice-square tracking as in onResume, run when this page becomes visible.
        LinkedHashMap extraParams = MeldaDexApplication.getInstance().getExtraParams();
        if (extraParams.get("url") != null && !"".equals(extraParams.get("url")) && tabLayout.getSelectedTabPosition() == 0) {
            LinkedHashMap<String, Object> newHashMap = new LinkedHashMap<>();
            newHashMap.put("url", extraParams.get("url"));
            newHashMap.put("pic_url", extraParams.get("pic_url"));
            StatisticsManager.getInstance().trackEventWithParams(getContext(), "square_novice", newHashMap);
        }
    }

    @Override
    public void onPageHide() {
        StatLog.logWithKey("p_life", "onPause_Fragment");
        super.onPageHide();
        if (bengBengController != null) {
            bengBengController.onPause();
        }
    }

    @Override
    public void onPause() {
        StatLog.logWithKey("p_life", "onPause");
        super.onPause();
        if (bengBengController != null) {
            bengBengController.pauseWebView();
        }
    }

    @Override
    protected void initView(View rootView) {
        // Runs the base initView before tabLayout and viewPager are used below.
        super.initView(rootView);
        final View ivNewMenu = findView(R.id.tab_expand_img);
        dropDownLayout = findView(R.id.dropDownMenu);
        menuLayout = findView(R.id.llMenu);
        menuRecycler = findView(R.id.rcvMenu);
        careText = findView(R.id.tvCare);
        careTabText = findView(R.id.tabCare);
        // The drawer is a four-column grid backed by drawerTabs, the same list setupPages refills;
        // menuAdapter is notified after each rebuild.
        menuRecycler.setLayoutManager(new GridLayoutManager(getContext(), 4));
        menuRecycler.setHasFixedSize(true);
        menuRecycler.addItemDecoration(new GridPaddingDecoration(getContext()));
        menuAdapter = new DrawerTabAdapter(drawerTabs);
        menuRecycler.setAdapter(menuAdapter);
        menuAdapter.setOnTabClickListener(this);
        // Animations are loaded before any click listener is attached, because the click handlers
        // start them without null checks.
        loadAnimations();
        View bengBeng = findView(R.id.rl_bengBengContainer);
        // Its lifecycle calls come from onResume, onPause, onPageShow, onPageHide and onDestroy.
        bengBengController = new BengBengPopView(bengBeng, "7");
        ivNewMenu.setOnClickListener(this);
        dropDownLayout.setOnClickListener(this);

        // The guard keeps a repeated initView from attaching a second selection listener to the
        // same TabLayout.
        if (tabSelectedListener == null) {
            tabSelectedListener = createTabSelectedListener();
            tabLayout.addOnTabSelectedListener(tabSelectedListener);
        }

        requestMemberChooseDialog();

        toolbar = findView(R.id.hct);
        showCityName(toolbar);
        // This class is both a View.OnClickListener and a ToolbarListener, so the cast picks the
        // ToolbarListener overload of setOnClickListener.
        toolbar.setOnClickListener((HomeYPassToolbar.ToolbarListener) this);
        viewPager.addOnPageChangeListener(createPageChangeListener());
        // The expand arrow rotates from 0 to 180 degrees when the drop-down opens and back when it
        // closes, 300 ms each, the same as the alpha animations.
        expandAnimator = ObjectAnimator.ofFloat(ivNewMenu, "rotation", 0F, 180F);
        collapseAnimator = ObjectAnimator.ofFloat(ivNewMenu, "rotation", 180F, 0F);
        expandAnimator.setDuration(300);
        collapseAnimator.setDuration(300);

        // Returning false removes the idle handler after one run, so refreshPager runs once, the
        // next time the main queue goes idle after view setup.
        Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
            @Override
            public boolean queueIdle() {
                refreshPager();
                return false;
            }
        });
    }

    @NonNull
    private ViewPager.OnPageChangeListener createPageChangeListener() {
        return new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Only a move to page 0 restyles the care label here; leaving page 0 is handled in
                // onTabSelected.
                if (position == 0) {
                    careText.setTextColor(getResources().getColor(R.color.common_text));
                    careTabText.setVisibility(View.VISIBLE);
                    menuAdapter.setSelectedPosition(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                StatLog.logWithKey("pageScroll_p", "state--> " + state);
                // Recomputed on every state change, so it stays true only from SETTLING until the
                // next IDLE or DRAGGING state.
                isPageSettling = (state == ViewPager.SCROLL_STATE_SETTLING);
                // Rebroadcasts each scroll state so other subscribers can react to the pager's
                // motion.
                EventBus.getDefault().post(new ViewPagerScrollStateEvent(state));
            }
        };
    }

    /**
     * Starts true, so the first report after creation is also tagged as switch type 2.
     */
    private boolean isFirstTabClick = true;

    /**
     * Sends nothing for a null name. switch_type is "2" for the first report after creation or
     * after a drawer click, otherwise "0" while the pager is settling and "1" when it is not.
     */
    private void reportEquityTabClick(String name) {
        if (name == null) {
            return;
        }
        LinkedHashMap<String, Object> param = new LinkedHashMap<>();
        param.put("if_vip", StatisticsManager.getInstance().getVipFlag());
        param.put("tab_name", name);
        param.put("switch_type", isFirstTabClick ? "2" : (isPageSettling ? "0" : "1"));
        StatisticsManager.getInstance().trackEventWithParams(getContext(), "square_equity_tab_cli", param);
        // Cleared after the first report so only that one is tagged "2"; onTabClick sets it back
        // to true.
        isFirstTabClick = false;
    }

    /**
     * Reads the city through the application context and shows its display name, or blanks the
     * label when no current city is stored.
     */
    private void showCityName(HomeYPassToolbar toolbar) {
        CityBean city = CityManager.getInstance().getCurrentCity(context.getApplicationContext());
        if (city != null) {
            final String showedName = city.getShowedName();
            toolbar.getTvSelectCity().setText(showedName);
        } else {
            toolbar.getTvSelectCity().setText("");
        }
    }

    /**
     * A one-shot request, skipped once the flag is true. Only onSuccess sets the flag, so a failed
     * request is sent again on the next initView. Example: a cityId of 21 requests the mobile base
     * URL plus equitiesRecommend/equitiesLayer?cityId=21.
     */
    private void requestMemberChooseDialog() {
        if (!AppConfigStore.getInstance(getContext()).getBoolean(MEMBER_CHOOSE_DIALOG_SHOW)) {
            String cityId = CityManager.getInstance().getCurrentCityIdString(getContext());
            String url = ServerConfig.getInstance().getMobileUrl() + "equitiesRecommend/equitiesLayer?cityId=" + cityId;
            ApiClient.postOnMainThread(url, null, null, null, new ApiClient.ResultCallback() {
                @Override
                public void onSuccess(Object object) {
                    AppConfigStore.getInstance(HomeYPassFragment.this.getContext()).setBoolean(MEMBER_CHOOSE_DIALOG_SHOW, true);
                }

                @Override
                public void onError(int code, String response) {

                }
            });
        }
    }

    @NonNull
    private TabLayout.OnTabSelectedListener createTabSelectedListener() {
        return new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (tab != null) {
                    // currentTabIndex is updated before the lookup so the drawer highlight below
                    // follows the selected tab.
                    currentTabIndex = tab.getPosition();
                    String name = null;
                    // Page 0 carries the fixed member title. For other positions, the care-label
                    // restyle, drawer highlight and drop-down collapse happen only when position -
                    // 1 is inside equityTabs.
                    if (currentTabIndex == 0) {
                        name = getString(R.string.member_tab_one);
                    } else {
                        if (equityTabs != null && equityTabs.size() > (currentTabIndex - 1)) {
                            final CityEquityTabs equityTabs = HomeYPassFragment.this.equityTabs.get(currentTabIndex - 1);
                            if (equityTabs != null) {
                                name = equityTabs.name;
                            }
                            careText.setTextColor(getResources().getColor(R.color.color_5));
                            careText.setTextSize(14);
                            careText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                            careTabText.setVisibility(View.GONE);
                            menuAdapter.setSelectedPosition(currentTabIndex);
                            // Collapses the drop-down only if it is open, since the exit
                            // animations end by setting it GONE.
                            if (dropDownLayout.getVisibility() == View.VISIBLE) {
                                menuLayout.setBackgroundColor(Color.TRANSPARENT);
                                dropDownLayout.startAnimation(alphaToZeroAnimation);
                                dropDownLayout.startAnimation(topOutAnimation);
                                collapseAnimator.start();
                            }
                        }
                    }

                    if (name != null) {
                        reportEquityTabClick(name);
                    }

                    // The custom layout is inflated on demand, because the title and indicator
                    // views are looked up inside it.
                    if (tab.getCustomView() == null) {
                        tab.setCustomView(R.layout.tab_new_layout);
                    }

                    TextView title = tab.getCustomView().findViewById(R.id.tab_title);
                    title.setTextAppearance(getContext(), R.style.TabLayoutTextSize);

                    TextView indicator = tab.getCustomView().findViewById(R.id.tabIndicator);

                    // Title and indicator both get the measured text width plus 10 px, so the
                    // underline matches the text. Example: a title whose bounds are 48 px wide
                    // sets both widths to 58.
                    final CharSequence text = tab.getText();
                    if (text != null) {
                        title.setText(text);
                        tab.setCustomView(tab.getCustomView());
                        Paint p = title.getPaint();
                        Rect rect = new Rect();
                        final int len = tab.getText().length();
                        p.getTextBounds(text.toString(), 0, len, rect);
                        int width = rect.width() + 10;
                        title.setWidth(width);
                        indicator.setWidth(width);
                    }
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                // Unselected tabs switch to the second text style; the width set while selected is
                // kept.
                if (tab.getCustomView() == null) {
                    tab.setCustomView(R.layout.tab_new_layout);
                }
                TextView title = tab.getCustomView().findViewById(R.id.tab_title);
                title.setTextAppearance(getContext(), R.style.TabLayoutTextSize_two);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        };
    }

    @Override
    public Context getContext() {
        // Caches the host context in the inherited field on the first call; while
        // super.getContext() returns null the field stays null and is fetched again on the next
        // call.
        if (context == null) {
            context = super.getContext();
        }
        return context;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_y_pass;
    }

    @Override
    protected void onPagerReady() {
        // Gives every tab the unselected style and a width fitted to its title, the same measuring
        // as in onTabSelected.
        if (tabLayout != null) {
            TabLayout.Tab tab;
            final int tabCount = tabLayout.getTabCount();
            for (int i = 0; i < tabCount; i++) {
                tab = tabLayout.getTabAt(i);
                if (tab != null) {
                    if (tab.getCustomView() == null) {
                        tab.setCustomView(R.layout.tab_new_layout);
                    }


                    TextView title = tab.getCustomView().findViewById(R.id.tab_title);
                    title.setTextAppearance(getContext(), R.style.TabLayoutTextSize_two);

                    TextView indicator = tab.getCustomView().findViewById(R.id.tabIndicator);

                    // Resets the care label to its selected look: bold, 15sp, common text colour.
                    careText.setTextSize(15);
                    careText.setTextColor(getResources().getColor(R.color.common_text));
                    careText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

                    final CharSequence text = tab.getText();
                    if (text != null) {
                        title.setText(text);
                        tab.setCustomView(tab.getCustomView());
                        Paint p = title.getPaint();
                        Rect rect = new Rect();
                        final int len = tab.getText().length();
                        p.getTextBounds(text.toString(), 0, len, rect);
                        int width = rect.width() + 10;
                        title.setWidth(width);
                        indicator.setWidth(width);
                    }
                }
            }

            // The first call picks the page from the ec argument; later calls, such as after a
            // location change, go back to tab 0.
            if (tabsInitialized) {
                if (tabCount > 0) {
                    tab = tabLayout.getTabAt(0);
                    if (tab != null)
                        tab.select();
                }
            } else {
                tabsInitialized = true;
                selectInitialTab();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLocationBackEvent(LocationBackEvent event) {
        // Rebuilds every page for the newly located city and runs tab styling and selection again;
        // tabsInitialized is already true by then, so onPagerReady selects tab 0.
        cityBean = CityManager.getInstance().getCurrentCity(getContext());
        setupPages();
        onPagerReady();
    }

    @Override
    protected void setupPages() {
        // Clearing before refilling keeps the three lists aligned, and the member tab is added
        // first so it lands at index 0.
        tabTitles.clear();
        drawerTabs.clear();
        fragments.clear();
        addMemberTab();
        buildEquityFragments();

        // Pages and titles go to the pager adapter together; the drawer adapter already holds
        // drawerTabs and only needs a change notice.
        pagerAdapter.setPages(fragments, tabTitles);
        menuAdapter.notifyDataSetChanged();
    }

    private void buildEquityFragments() {
        // With no current city only the member page exists, and equityTabs keeps its previous
        // value.
        if (cityBean != null) {
            equityTabs = cityBean.getTabs();
            if (equityTabs != null) {
                String cityId = String.valueOf(cityBean.id);
                // tabIndex counts only tabs that get a page, so each drawer item's number equals
                // its pager position, with the member tab at 0.
                int tabIndex = 0;
                for (CityEquityTabs tab : equityTabs) {
                    String equityCate = String.valueOf(tab.ec);
                    // Type 99 tabs are web pages; without a link they get no page, title or drawer
                    // item, which is why pageIndexOf skips them.
                    if (99 == tab.type) {
                        final String link = tab.link;
                        if (link != null) {
                            fragments.add(NewMemberEquityWebFragment.newInstance(link));
                            tabTitles.add(tab.name);
                            drawerTabs.add(new DrawerTabViewModel(tab.name, tab.picUrl, ++tabIndex));
                        }
                    } else {
                        // Other tabs choose a fragment by category: "2" and "13" have their own
                        // fragments and the rest share the list fragment. secondEc goes only to
                        // the list whose category equals the ec argument; for example, ec "5" with
                        // secondEc "51" hands "51" to the category 5 list and null to every other
                        // list.
                        if ("2".equals(equityCate)) {
                            fragments.add(NewHotelFragment.newInstance());
                        } else if ("13".equals(equityCate)) {
                            fragments.add(new DiscountEquityFragment());
                        } else {
                            fragments.add(NewEquityListFragment.newInstance(equityCate, cityId, equityCate.equals(ec) ? secondEc : null));
                        }
                        tabTitles.add(tab.name);
                        drawerTabs.add(new DrawerTabViewModel(tab.name, tab.picUrl, ++tabIndex));
                    }
                }
            }
        }
    }

    private void addMemberTab() {
        String memberTabName = getString(R.string.member_tab_one);
        tabTitles.add(memberTabName);
        // The member drawer item uses CityManager's member tab image and the fixed number 0.
        drawerTabs.add(new DrawerTabViewModel(memberTabName, CityManager.getInstance().getMemberTabImage(), 0));
        NewMemberFragment newMemberFragment = new NewMemberFragment();
        fragments.add(newMemberFragment);
    }

    @Override
    public void onClick(View v) {
        // rlArrow and tab_expand_img toggle the drop-down by its visibility; dropDownMenu, the
        // overlay itself, only closes it; rlCare jumps to the member page; iv_back finishes the
        // host activity when there is one.
        switch (v.getId()) {
            case R.id.rlArrow:
            case R.id.tab_expand_img:
                StatisticsManager.getInstance().trackEvent(getContext(), "square_breadcrumb_cli");
                if (dropDownLayout.getVisibility() == View.GONE) {
                    // Opening dims the area behind the menu with translucent black, and VISIBLE
                    // must be set before animating because a GONE view is not drawn.
                    menuLayout.setBackgroundColor(Color.parseColor("#60000000"));
                    dropDownLayout.setVisibility(View.VISIBLE);
                    dropDownLayout.startAnimation(alphaToOneAnimation);
                    dropDownLayout.startAnimation(topInAnimation);
                    expandAnimator.start();
                } else {
                    // Closing leaves the view VISIBLE until an exit animation's end listener sets
                    // it GONE.
                    menuLayout.setBackgroundColor(Color.TRANSPARENT);
                    dropDownLayout.startAnimation(alphaToZeroAnimation);
                    dropDownLayout.startAnimation(topOutAnimation);
                    collapseAnimator.start();
                }
                break;
            case R.id.dropDownMenu:
                menuLayout.setBackgroundColor(Color.TRANSPARENT);
                dropDownLayout.startAnimation(alphaToZeroAnimation);
                dropDownLayout.startAnimation(topOutAnimation);
                collapseAnimator.start();
                break;
            case R.id.rlCare:
                // Restores the member tab's selected look, moves to page 0 and reports a
                // member-tab click before closing an open drop-down.
                careText.setTextColor(getResources().getColor(R.color.common_text));
                careText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                careText.setTextSize(15);
                careTabText.setVisibility(View.VISIBLE);
                viewPager.setCurrentItem(0);
                reportEquityTabClick(getString(R.string.member_tab_one));
                menuAdapter.setSelectedPosition(0);
                if (dropDownLayout.getVisibility() == View.VISIBLE) {
                    menuLayout.setBackgroundColor(Color.TRANSPARENT);
                    dropDownLayout.startAnimation(alphaToZeroAnimation);
                    dropDownLayout.startAnimation(topOutAnimation);
                    collapseAnimator.start();
                }
                break;
            case R.id.iv_back:
                Activity activity = getActivity();
                if (activity != null) {
                    activity.finish();
                }
                break;
        }
    }

    private void startSearchActivity() {
        // Started from the cached context; in this class it is reached only through the toolbar's
        // action click.
        getContext().startActivity(new Intent(getContext(), NewSearchActivity.class));
    }

    @Override
    public void onDestroy() {
        // Detaches listeners, unregisters from EventBus and clears the adapter. The rotation
        // animators are created in initView and cancelled without a null check, so destruction
        // expects initView to have run.
        super.onDestroy();
        tabLayout.removeOnTabSelectedListener(tabSelectedListener);
        viewPager.clearOnPageChangeListeners();
        EventBus.getDefault().unregister(this);
        pagerAdapter.clear();
        if (bengBengController != null) {
            bengBengController.release();
        }
        expandAnimator.cancel();
        collapseAnimator.cancel();
        if (topOutAnimation != null) {
            topOutAnimation.cancel();
        }
        if (topInAnimation != null) {
            topInAnimation.cancel();
        }
        if (alphaToZeroAnimation != null) {
            alphaToZeroAnimation.cancel();
        }
        if (alphaToOneAnimation != null) {
            alphaToOneAnimation.cancel();
        }
    }

    // region LoginCallback impl

    @Override
    public void onLoginSuccess(LoginInfoBean login) {
        // Only a non-null login flags the pop view to show after login.
        if (login != null) {
            if (bengBengController != null) {
                bengBengController.setNeedPopAfterLogin(true);
            }
        }

        // A new adapter instance is set before refreshPager, so the pages are rebuilt into an
        // adapter with no earlier pages; the pop manager then reloads its tabs.
        pagerAdapter = createPagerAdapter();
        viewPager.setAdapter(pagerAdapter);
        refreshPager();
        BengBengPopManager.getInstance().loadTabs();
    }

    /**
     * 关闭弹窗
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void dialogIsShowByLoginEntityEvent(DialogIsShowByLoginEntity dialogIsShowByLoginEntity) {
        // Delivered on the main thread; it does nothing before initView creates the pop view.
        if (bengBengController != null) {
            bengBengController.dismiss();
        }
    }

    @Override
    public void onLogout() {
        // The current city is read again before refreshPager so the rebuilt pages use it; the
        // toolbar controller is refreshed only if one has been set.
        cityBean = CityManager.getInstance().getCurrentCity(getContext());
        if (homeToolbarController != null) {
            homeToolbarController.refresh();
        }
        refreshPager();
    }

    @Override
    public void onLoginFailed(String prompt) {
        // Only the "backToMain" prompt moves the pager back to the member page; other failures
        // leave the page as it is.
        if ("backToMain".equals(prompt)) {
            viewPager.setCurrentItem(0);
        }
    }

    @Override
    public void onDismiss() {
        if (homeToolbarController != null) {
            homeToolbarController.showNotLoggedIn();
        }
    }

    // endregion

    @Subscribe
    public void onGetHeadInfoUpdate(HeadInfoUpdateEvent headInfoUpdateEvent) {
        // Uses EventBus's default thread mode, which delivers on the posting thread, so this label
        // update expects the event to be posted from the main thread.
        showCityName(toolbar);
    }

    @Subscribe
    public void onGetBroughtSeEc(BroughtEcEvent ecEvent) {
        // Opens the first equity tab whose category matches the event's ec. BroughtSEcEvent,
        // carrying the sub-category, is posted before the page switch, and neither happens when
        // the mapped page is outside the adapter; a null ec or a missing tab list does nothing.
        final String ec = ecEvent.getEc();
        if (equityTabs != null && ec != null) {
            for (int i = 0; i < equityTabs.size(); i++) {
                final CityEquityTabs tab = equityTabs.get(i);
                if (tab != null) {
                    if (ec.equals(String.valueOf(tab.ec))) {
                        if (viewPager != null) {
                            PagerAdapter pagerAdapter = viewPager.getAdapter();
                            if (pagerAdapter != null) {
                                int count = pagerAdapter.getCount();
                                // The member tab occupies page 0 and linkless web tabs have no
                                // page; the bound check keeps the jump inside the adapter's current
                                // page count.
                                int position = pageIndexOf(i);
                                if (position < count) {
                                    EventBus.getDefault().post(new BroughtSEcEvent(ecEvent.getSeEc(), ecEvent.getEc()));
                                    viewPager.setCurrentItem(position);
                                }
                            }
                        }
                        // Stops at the first match even when its page is out of range.
                        break;
                    }
                }
            }
        }
    }

    @Override
    public void onPositionSelected(int position) {
        // The position is used directly as the pager index, with the default smooth scroll.
        viewPager.setCurrentItem(position);
    }

    /**
     * 根据参数中的ec选中对应的Tab
     */
    private void selectInitialTab() {
        // Does nothing when the city has no tab list. Falls back to page 0 when ec is null,
        // matches no tab, or maps past the last page, as long as at least one equity tab exists.
        if (equityTabs != null) {
            boolean hasSwitchTab = false;
            if (ec != null) {
                for (int i = 0; i < equityTabs.size(); i++) {
                    final CityEquityTabs tab = equityTabs.get(i);
                    if (tab != null) {
                        if (ec.equals(String.valueOf(tab.ec))) {
                            if (viewPager != null) {
                                PagerAdapter pagerAdapter = viewPager.getAdapter();
                                if (pagerAdapter != null) {
                                    int count = pagerAdapter.getCount();
                                    // Same page mapping as elsewhere. For example, ec matching
                                    // the third equity tab (i = 2) selects page 3 when no earlier
                                    // tab was skipped.
                                    int position = pageIndexOf(i);
                                    if (position < count) {
                                        hasSwitchTab = true;
                                        viewPager.setCurrentItem(position);
                                    }
                                }
                            }
                            break;
                        }
                    }
                }
            }

            if (!hasSwitchTab) {
                if (equityTabs.size() > 0) {
                    if (viewPager != null) {
                        viewPager.setCurrentItem(0);
                    }
                }
            }
        }
    }

    /**
     * Counts the tabs that own a page, up to and including equityIndex; because the member page
     * comes first, that count is the pager position. Example: for tabs [A, B (type 99, no link),
     * C], C at index 2 counts A and C and returns 2, matching fragments [member, A, C], while B
     * returns fragments.size(), which is 3.
     */
    private int pageIndexOf(int equityIndex) {
        // Page 0 is the member tab; type 99 tabs without a link have no page.
        int position = 0;
        for (int j = 0; j <= equityIndex; j++) {
            final CityEquityTabs tab = equityTabs.get(j);
            if (tab != null && (99 != tab.type || tab.link != null)) {
                position++;
            }
        }
        final CityEquityTabs target = equityTabs.get(equityIndex);
        // A tab without a page maps past the last page, so callers' bound checks reject it.
        return (99 == target.type && target.link == null) ? fragments.size() : position;
    }

    private void loadAnimations() {
        // The two exit animations share one listener that sets the drop-down GONE when either
        // ends, and the alpha animations are fixed at 300 ms to match the arrow rotation.
        topInAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.top_in);

        final SimpleAnimationListener hiddenAnimatorListener = new SimpleAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                dropDownLayout.setVisibility(View.GONE);
            }
        };

        topOutAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.top_out);
        topOutAnimation.setAnimationListener(hiddenAnimatorListener);

        alphaToZeroAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.alpha_to_zero);
        alphaToZeroAnimation.setDuration(300);
        alphaToZeroAnimation.setAnimationListener(hiddenAnimatorListener);

        alphaToOneAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.alpha_to_one);
        alphaToOneAnimation.setDuration(300);
    }

    @Override
    protected int getTabLayoutId() {
        return R.id.tl;
    }

    @Override
    protected int getViewPagerId() {
        return R.id.vp;
    }

    @Override
    protected int getOffscreenPageLimit() {
        // A fixed value given to the base class; it does not change with the number of city tabs.
        return 20;
    }

    @Override
    public void onTabClick(int position) {
        // Closes the drop-down even if it is already closed, marks the next report as a drawer
        // click (switch type 2) and jumps without smooth scrolling to the page whose index equals
        // the drawer item's number from buildEquityFragments.
        menuLayout.setBackgroundColor(Color.TRANSPARENT);
        dropDownLayout.startAnimation(alphaToZeroAnimation);
        dropDownLayout.startAnimation(topOutAnimation);
        collapseAnimator.start();
        isFirstTabClick = true;
        viewPager.setCurrentItem(position, false);
    }

    @Override
    public void onActionClick() {
        startSearchActivity();
    }

    @Override
    public void onCityClick() {
        // The event is tracked even when context is null. The chooser opens only when the host is
        // HomeActivity or NewMemberActivity; any other host does nothing.
        StatisticsManager.getInstance().trackEventWithValue(context, "sns_city_select", "星程会员");
        if (context != null) {
            if (context instanceof HomeActivity) {
                final HomeActivity activity = (HomeActivity) context;
                activity.openCityChooser();
            } else if (context instanceof NewMemberActivity) {
                final NewMemberActivity activity = (NewMemberActivity) context;
                activity.openCitySelector();
            }
        }
    }
}
