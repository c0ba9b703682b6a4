/*
 * Shows a city's member-equity list and host-reservation list as one mixed RecyclerView, with a
 * sticky filter bar and two switchable tabs. loadData fetches the catalog rows (recommendations,
 * tab definitions, ad slots) and parses them into TypeBean rows, and the handler's tab-ready
 * message then resets the adapter, requests the current tab's page and appends those rows. Each
 * tab keeps its own next page, end flag, pid and fetched items, and TabEvent copies them into the
 * base page, noMoreFlag and pageToken fields that loadCurrentTabPage and onLoadMore read. Claiming
 * a free equity goes through a login check, then an equity-check presenter, then either a direct
 * card claim or a dialog. EventBus is registered in onCreate and onViewCreated and unregistered in
 * onDestroyView.
 */
package com.meldadex.code.activity.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.meldadex.code.R;
import com.meldadex.code.activity.BaseActivity;
import com.meldadex.code.activity.CouponListActivity;
import com.meldadex.code.activity.MemberGoodDetailActivity;
import com.meldadex.code.activity.RestaurantDetailActivity;
import com.meldadex.code.activity.fragment.dialog.ConfirmVipUseEquitiesDialog;
import com.meldadex.code.activity.fragment.dialog.EquityDialog;
import com.meldadex.code.adapter.ClickableRecyclerAdapter;
import com.meldadex.code.adapter.recycler.member.SkuMixAdapter;
import com.meldadex.code.base.YBaseListFragment;
import com.meldadex.code.entity.AbstractList;
import com.meldadex.code.entity.AbstractObject;
import com.meldadex.code.entity.AdsColumn;
import com.meldadex.code.entity.AdsRow;
import com.meldadex.code.entity.MemberGood;
import com.meldadex.code.entity.SearchBook;
import com.meldadex.code.entity.SearchSku;
import com.meldadex.code.entity.SearchSkuMeal;
import com.meldadex.code.entity.SkuRecommend;
import com.meldadex.code.entity.TabEvent;
import com.meldadex.code.entity.TypeBean;
import com.meldadex.code.entity.eventbus.MemberEvent;
import com.meldadex.code.entity.sku.SkuTab;
import com.meldadex.code.entity.viewModel.EquityDialogViewModel;
import com.meldadex.code.manager.StatisticsManager;
import com.meldadex.code.network.ApiClient;
import com.meldadex.code.network.RequestCallbacks;
import com.meldadex.code.network.ServerConfig;
import com.meldadex.code.retrofitok.ApiException;
import com.meldadex.code.retrofitok.presenter.BasePresenter;
import com.meldadex.code.retrofitok.presenter.MainPresenter;
import com.meldadex.code.retrofitok.presenter.PresenterFactory;
import com.meldadex.code.retrofitok.responseEntity.EquityReceiveCheckEntity;
import com.meldadex.code.retrofitok.responseEntity.ReceiveEquityCardEntity;
import com.meldadex.code.retrofitok.search.ApiParams;
import com.meldadex.code.util.StringUtils;
import com.meldadex.code.util.ToastUtil;
import com.meldadex.code.util.UrlBuilder;
import com.meldadex.code.util.image.CityManager;
import com.meldadex.code.util.image.GsonHelper;
import com.meldadex.code.util.image.LoginManager;
import com.meldadex.code.widget.filter.FilterView;
import com.meldadex.router.Router;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 特权城市 -- 会员权益 & host预定列表
 */
public class SkuPrivilegeListFragment extends YBaseListFragment implements View.OnClickListener, FilterView.OnFilterClickListener {

    /**
     * Built in showLoading with catalogId baked into its base URL; loadData truncates it back to
     * that base before each call, so rightText and cityId are not appended twice on refresh.
     */
    private UrlBuilder catalogRequest; // 获取预定、会员的通用接口

    /**
     * Rows from the latest catalog response, queued until the tab-ready message adds them to the
     * adapter and clears this list.
     */
    private List<TypeBean> pendingItems = new ArrayList<>();

    /**
     * Tab definitions from the item type 120 block; element 0 feeds the filter bar for the
     * privilege tab and element 1 for the reservation tab.
     */
    private ArrayList<SkuTab> skuTabs;
    private SkuMixAdapter adapter;
    /**
     * Every reservation item fetched so far, kept so that switching back to this tab can refill
     * the adapter without a new request.
     */
    private List<SearchSku> searchSkus = new ArrayList<>();
    /**
     * Every member good fetched so far; TabEvent re-adds these instead of reloading when the list
     * is not empty.
     */
    private List<MemberGood> memberGoods = new ArrayList<>();
    /**
     * Filled by parseAdsColumn and emptied by addTypeBeans, which removes each entry as it inserts
     * it.
     */
    private List<AdsRow> adsRows;

    // 混排了tab的item
    private List<TypeBean> baseItems = new ArrayList<>();

    /**
     * Passed as the value of every statistics event this fragment tracks.
     */
    private String title;
    private String catalogId;
    private String cityId;
    private String rightText = null;

    /**
     * Member-tab paging: next page to request and the end flag, where 1 makes onLoadMore stop
     * requesting.
     */
    private int nextMemberPage = 1;
    private int memberIsEnd = 0;

    /**
     * Reservation-tab paging, kept the same way as the member-tab fields.
     */
    private int nextSearchPage = 1;
    private int searchIsEnd = 0;

    /**
     * Read from extraData.hostSearchSchemeUrl on page 1; handed to the adapter as its section
     * title and returned by getSearchSchemeUrl.
     */
    private String searchSchemeUrl;

    /**
     * Derived from catalogId in onCreate ("22" gives 3, "2" gives 1, "12" gives 4, anything else
     * leaves 0) and sent as the "ec" parameter.
     */
    private int ecType;
    // 取哪个tab的数据，0是特权，1是预定
    private int tabIndex;

    // 在特权城市页面中的位置
    private FilterView filterView;
    /**
     * Found lazily inside the RecyclerView on the first scroll where the tab row is bound.
     */
    private LinearLayout tabLayout;
    /**
     * Reused buffers for getLocationOnScreen; index 1 holds the on-screen y coordinate that the
     * scroll listener compares.
     */
    private int[] filterLocation = new int[2];
    private int[] tabLocation = new int[2];


    /**
     * Filter tab to expand once the tab row reaches the top; -1 means none is pending. Set by
     * MemberEvent and reset by the scroll listener after it expands.
     */
    private int pendingTabType = -1;
    private int tabPosition;

    /**
     * Paging tokens returned as "pid" per tab, restored into pageToken when the tab is switched.
     */
    private String memberPid;
    private String searchPid;

    /**
     * Message codes for handler; code 1, used without a constant, hides the loading view and
     * completes the request.
     */
    private static final int msgToast = 10003;
    private static final int msgNotifyData = 10004;
    private static final int msgTabReady = 10005;
    private final int msgLoadFailed = 10007;

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the fragment.
     * loadData's callbacks report only through these messages and do not touch the views directly.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                loadingView.hideLoading();
                completeRequest();
            } else if (msg.what == msgToast) {
                ((BaseActivity) getActivity()).showToast(msg.obj.toString());
            } else if (msgNotifyData == msg.what) {
                adapter.notifyDataSetChanged();
            } else if (msg.what == msgTabReady) {
                // Order matters: the adapter is emptied, the current tab's page is requested, the
                // catalog rows are appended, and the queue is cleared so the next refresh does not
                // add them twice.
                adapter.clearItems();
                loadCurrentTabPage();
                // The first tab's filter data is shown here only when at least two tabs were
                // parsed.
                if (skuTabs != null && filterView != null && skuTabs.size() > 1) {
                    filterView.setTabData(skuTabs.get(0).data, 22);
                }
                adapter.addAll(pendingItems);
                adapter.setSectionTitle(searchSchemeUrl);
                pendingItems.clear();
                updateLoadState();
            } else if (msg.what == msgLoadFailed) {
                //防止数据错误时，一直显示loading菊花
                loadingView.showFailed();
            }
        }
    };

    /**
     * The filter argument becomes catalogId, which selects both the catalog request and ecType.
     */
    public static SkuPrivilegeListFragment newInstance(String filter, String cityId, String title, String rightText) {
        SkuPrivilegeListFragment f = new SkuPrivilegeListFragment();
        Bundle args = new Bundle();
        args.putString("catalogId", filter);
        args.putString("cityId", cityId);
        args.putString("rightText", rightText);
        f.setArguments(args);
        args.putString("title", title);
        return f;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        org.greenrobot.eventbus.EventBus.getDefault().register(this);
        if (getArguments() != null) {
            catalogId = getArguments().getString("catalogId");
            cityId = getArguments().getString("cityId");
            title = getArguments().getString("title");
            rightText = getArguments().getString("rightText");
            // An empty or missing cityId falls back to the current city from CityManager.
            if (TextUtils.isEmpty(cityId)) {
                cityId = CityManager.getInstance().getCurrentCityIdString(getContext());
            }
            switch (catalogId) {
                case "22":
                    ecType = 3;
                    break;
                case "2":
                    ecType = 1;
                    break;
                case "12":
                    ecType = 4;
                    break;
            }
        }
    }

    /**
     * Only catalogId is saved; onViewCreated reads it back before loadData builds the catalog
     * request.
     */
    @Override
    public void onSaveInstanceState(Bundle out) {
        super.onSaveInstanceState(out);
        out.putString("catalogId", catalogId);
    }

    /**
     * Registers this fragment as the filter bar's listener, so filter choices arrive in
     * onFilterSelected.
     */
    @Override
    protected void initViews(View v) {
        super.initViews(v);
        filterView = (FilterView) v.findViewById(R.id.sku_filter_view);
        filterView.setOnFilterClickListener(this);
    }

    /**
     * Creates the adapter, the scroll listener, both request URLs and both equity presenters.
     * loadData, loadCurrentTabPage and receiveEquity all dereference objects created here, so this
     * must run before any of them.
     */
    @Override
    protected void showLoading() {
        super.showLoading();
        adapter = new SkuMixAdapter(getContext());
        recyclerView.setAdapter(adapter);
        // 监听特殊分类滚动
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (tabLayout == null) {
                    tabLayout = (LinearLayout) recyclerView.findViewById(R.id.item_tab_layout);
                }
                if (tabLayout != null) {
                    filterView.getLocationOnScreen(filterLocation);
                    tabLayout.getLocationOnScreen(tabLocation);
                    // 如果不在显示，就不显示filter
                    if (tabLocation[1] > filterLocation[1]) {
                        filterView.setVisibility(View.INVISIBLE);
                    } else {
                        // 是否重复的header，做一次显示处理
                        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                        int firstPosition = linearLayoutManager.findFirstVisibleItemPosition();
                        // True once the tab row's top is at or above the status bar plus 50dp. For
                        // example, with a 72px status bar and 50dp = 150px, a tab row at y = 200
                        // gives 200 - 72 - 150 = -22, which passes.
                        if ((tabLocation[1] - StringUtils.getStatusBarHeight(getContext()) - StringUtils.dpToPx(getContext(), 50.0F)) <= 0) {
                            // With the first or second row still on screen the list is near its
                            // top, so the floating filter bar is kept hidden and the scroll
                            // handling ends here.
                            if (firstPosition == 1 || firstPosition == 0) {
                                filterView.setVisibility(View.INVISIBLE);
                                return;
                            }
                            // 点击了filter item，展开这个filter
                            if (pendingTabType != -1) {
                                filterView.expandTab(tabPosition, pendingTabType);
                                pendingTabType = -1;
                            }
                        }
                        filterView.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        // Endpoint for the paged tab contents; loadCurrentTabPage truncates it and appends the
        // paging and filter parameters.
        loader = new UrlBuilder(ServerConfig.getInstance().getMobileUrl() + "user/member/search-v5.8");
        catalogRequest = new UrlBuilder(ServerConfig.getInstance().getMobileUrl() + "catalogData/list-v5.8?siteId=-2&catalogId=" + catalogId);

        //添加item事件
        adapter.setOnItemClickListener(new ClickableRecyclerAdapter.OnItemClickListener<TypeBean>() {
            @Override
            public void onItemClick(View view, @NonNull TypeBean wrapper) {
                Object item = wrapper.bean;
                int id = view.getId();
                switch (id) {
                    case R.id.item_member_coupon_txt_get_for_free: {
                        if (item instanceof MemberGood) {
                            handleMemberGood((MemberGood) item);
                        }
                        break;
                    }
                }
            }
        });

        // Row selection opens a detail screen keyed by id: equitiesId for a MemberGood, id for a
        // SearchSkuMeal. Other row types are ignored.
        adapter.setOnItemSelectListener(new ClickableRecyclerAdapter.OnItemSelectListener<TypeBean>() {
            @Override
            public void onItemSelect(@NonNull TypeBean wrapper) {
                Object item = wrapper.bean;
                Context context = getContext();
                String id;
                if (item instanceof MemberGood) {
                    id = ((MemberGood) item).equitiesId;
                    // 统计点击行为
                    StatisticsManager.getInstance().trackEventWithValue(getContext(), "cityguide_junior_vipequities", title);
                    Intent mIntent = new Intent(context, MemberGoodDetailActivity.class);
                    mIntent.putExtra("id", id);
                    context.startActivity(mIntent);
                } else if (item instanceof SearchSkuMeal) {
                    id = ((SearchSkuMeal) item).id;
                    // 统计点击行为
                    StatisticsManager.getInstance().trackEventWithValue(getContext(), "cityguide_junior_hostclick", title);
                    Intent mIntent = new Intent(context, RestaurantDetailActivity.class);
                    mIntent.putExtra("id", id);
                    startActivity(mIntent);
                }
            }
        });
        // Both presenters are created here, so a claim started before showLoading has run would
        // find no presenter.
        requestEquityCheck();
        requestReceiveCard();
    }

    /**
     * Stores the requested filter tab and scrolls the row after the adapter's current position to
     * the top with zero offset. The scroll listener then performs the expansion.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MemberEvent event) {
        pendingTabType = event.tabType;
        tabPosition = event.pos;
        adapter.notifyDataSetChanged();
        int position = adapter.getCurrentPosition() + 1;
        ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(position, 0);
    }

    /**
     * Logged-in users claim directly when display is 1 or get a confirm dialog when it is 2; any
     * other display value does nothing. Logged-out users are routed to the login page.
     */
    private void handleMemberGood(MemberGood good) {
        Log.d("pierce_member", "memberGood:" + good);
        FragmentActivity activity = getActivity();
        if (LoginManager.getInstance().isLoggedIn(activity)) {
            switch (good.display) {
                case 1:
                    // 直接领取
                    receiveEquity(good);
                    break;
                case 2:
                    showConfirmDialog(good, activity);
                    break;
                default:
                    break;
            }
        } else {
            Router.getInstance().open(getContext(), "meldadex://login", null);
        }
    }

    /**
     * Shows the loading view and sends the equity id to the check presenter; the result arrives in
     * the callback set in requestEquityCheck.
     */
    private void receiveEquity(@NonNull MemberGood good) {
        loadingView.showLoading();
        equityCheckRequest.requestWith(good.equitiesId);
    }

    private MainPresenter<EquityReceiveCheckEntity, String> equityCheckRequest;

    /**
     * On success, a no-limit card is claimed right away through receiveCardCallback, with the
     * loading view left up until that callback hides it. Any other card hides the loading view and
     * shows an EquityDialog. A null result or an error only hides the loading view.
     */
    private void requestEquityCheck() {
        equityCheckRequest = PresenterFactory.equityCheckPresenter();
        equityCheckRequest.setCallback(new BasePresenter.Callback2<EquityReceiveCheckEntity, String>() {
            @Override
            public void onSuccess(EquityReceiveCheckEntity data, String equitiesId) {
                if (data != null) {
                    if (data.isNoLimitCard()) {
                        // 不限制购买的卡券，直接领取
                        receiveCardCallback.requestWith(new ApiParams(data.getVipEquitiesId(), data.getCardId()));
                    } else {
                        // 显示卡券领取弹框
                        loadingView.hideLoading();
                        EquityDialog equityDialog = EquityDialog.newInstance(EquityDialogViewModel.getDefaultModel(data));
                        getActivity().getSupportFragmentManager().beginTransaction().add(equityDialog, "").commitAllowingStateLoss();
                    }
                } else {
                    loadingView.hideLoading();

                }
            }
            @Override
            public void onError(@NonNull ApiException exception, String equitiesId) {
                loadingView.hideLoading();
            }
        });
    }

    private MainPresenter<ReceiveEquityCardEntity, ApiParams> receiveCardCallback;

    /**
     * On a successful claim, shows a toast, opens the coupon list in member mode and posts an
     * AbstractObject with code 112 and the equity id so other screens can refresh. An error only
     * hides the loading view.
     */
    private void requestReceiveCard() {
        receiveCardCallback = PresenterFactory.equityCardPresenter();
        receiveCardCallback.setCallback(new BasePresenter.Callback2<ReceiveEquityCardEntity, ApiParams>() {
            @Override
            public void onSuccess(ReceiveEquityCardEntity data, ApiParams params) {
                loadingView.hideLoading();
                //领取成功
                ToastUtil.showShort(getContext(), "领取成功~");
                Intent intent = new Intent(getContext(), CouponListActivity.class);
                intent.putExtra("isMember", true);
                getContext().startActivity(intent);
                // 发条EventBus通知更新数据
                org.greenrobot.eventbus.EventBus.getDefault().post(new AbstractObject<>(112, params.getEquityId()));
            }

            @Override
            public void onError(@NonNull ApiException exception, ApiParams params) {
                loadingView.hideLoading();
            }
        });
    }

    /**
     * The dialog receives only the equity id and is added with commitAllowingStateLoss, like the
     * EquityDialog.
     */
    private void showConfirmDialog(@NonNull MemberGood memberGood, FragmentActivity activity) {
        ConfirmVipUseEquitiesDialog dialog = ConfirmVipUseEquitiesDialog.newInstance(memberGood.equitiesId);
        activity.getSupportFragmentManager().beginTransaction().add(dialog, "ConfirmVipUseEquitiesDialog").commitAllowingStateLoss();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // onDestroyView unregisters from EventBus, so a view recreated from the back stack has to
        // register again here; the check avoids registering twice on the first pass after
        // onCreate.
        if (!org.greenrobot.eventbus.EventBus.getDefault().isRegistered(this)) {
            org.greenrobot.eventbus.EventBus.getDefault().register(this);
        }
        if (savedInstanceState != null) {
            catalogId = savedInstanceState.getString("catalogId");
        }
        loadData();
    }

    /**
     * Fetches the catalog rows. Each "doc" entry is read by itemType: 110 becomes one
     * recommendation row (type 2), and 120 becomes the tab list, added twice as rows of type 3 and
     * 4. A malformed entry is skipped without aborting the rest.
     */
    @Override
    protected void loadData() {
        super.loadData();
        // 加载tab等基础数据
        catalogRequest.truncateToBase();
        catalogRequest.appendParam("rightText", rightText);
        catalogRequest.appendParam("cityId", cityId);
        ApiClient.post(catalogRequest.toUrl(), null, null, new RequestCallbacks.ResultCallback() {
            @Override
            public void onSuccess(String response) {
                // Drops the response if the fragment is no longer attached, since the handler and
                // the resources need a live context.
                if (isDetached() || isRemoving() || getContext() == null) {
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONArray dataArray = jsonObject.getJSONArray("doc");
                    int len = dataArray.length();
                    // Capacity is twice the entry count because a single tab entry adds two rows.
                    ArrayList<TypeBean> baseData = new ArrayList<>(len * 2);
                    for (int i = 0; i < len; i++) {
                        try {
                            JSONObject theItem = dataArray.getJSONObject(i);
                            if (theItem.has("itemType")) {
                                int itemType = theItem.getInt("itemType");
                                Gson gson = GsonHelper.getInstance().gson;
                                switch (itemType) {
                                    case 110:
                                        try {
                                            JSONArray arr = theItem.getJSONArray("itemData");
                                            int subLen = arr.length();
                                            ArrayList<SkuRecommend> recommends = new ArrayList<>();
                                            for (int j = 0; j < subLen; j++) {
                                                SkuRecommend recommend = gson.fromJson(arr.getJSONObject(j).toString(), SkuRecommend.class);
                                                recommends.add(recommend);
                                            }
                                            baseData.add(new TypeBean(recommends, 2));
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        break;
                                    case 120:
                                        try {
                                            JSONArray arr = theItem.getJSONArray("itemData");
                                            int subLen = arr.length();
                                            // 添加一份tab数据，接口中的复制给别的tab
                                            skuTabs = new ArrayList<>();
                                            for (int j = 0; j < subLen; j++) {
                                                SkuTab sp = gson.fromJson(arr.getJSONObject(j).toString(), SkuTab.class);
                                                skuTabs.add(sp);
                                            }
                                            tabList = skuTabs;
                                            baseData.add(new TypeBean(skuTabs, 3));
                                            baseData.add(new TypeBean(skuTabs, 4));
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        break;
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // Ad ordering and the host search URL are read only for the first page.
                    if (page == 1) {
                        //获取广告数据，rocket的排序
                        if (!StringUtils.isEmpty(jsonObject.optString("extraData"))) {
                            // A missing "rocket" key throws, sends msgLoadFailed through the outer
                            // catch and skips addTypeBeans.
                            String rocket = jsonObject.getJSONObject("extraData").getString("rocket");
                            // 获取上墙列表的入口
                            searchSchemeUrl = jsonObject.getJSONObject("extraData").optString("hostSearchSchemeUrl");
                            parseAdsColumn(rocket);
                        }
                    }
                    addTypeBeans(baseData);

                } catch (Exception e) {
                    handler.sendEmptyMessage(msgLoadFailed);
                } finally {
                    handler.sendEmptyMessage(1);
                    handler.sendEmptyMessage(msgTabReady);
                }
            }

            @Override
            public void onError(int statusCode, String error) {
                // A failed catalog call shows the network-error toast, hides the loading view and
                // then switches it to the failed state, so it does not spin forever.
                if (isRemoving() || isDetached() || getContext() == null) {
                    return;
                }
                Message msg = handler.obtainMessage(msgToast);
                msg.obj = getResources().getString(R.string.netWorkError);
                handler.sendMessage(msg);
                handler.sendEmptyMessage(1);
                //防止数据错误时，一直显示loading菊花
                handler.sendEmptyMessage(msgLoadFailed);
            }
        });
    }

    /**
     * 把广告位插入到列表数据中，并缓存基础列表数据
     */
    private void addTypeBeans(ArrayList<TypeBean> baseData) {
        if (adsRows != null && adsRows.size() > 0) {
            for (int i = adsRows.size() - 1; i >= 0; i--) {
                if (adsRows.size() > i) {
                    AdsRow ads = adsRows.remove(i);
                    if (ads != null) {
                        int pos = ads.position - 1;
                        if (pos < baseData.size() && "reserveList".equals(ads.adsName)) {
                            baseData.add(pos, new TypeBean(ads, 1));
                        }
                    }
                }
            }
        }
        // baseItems keeps the final rows so TabEvent and a page-1 response can rebuild the adapter
        // from them.
        baseItems.clear();
        baseItems.addAll(baseData);
        pendingItems.addAll(baseData);
    }

    /**
     * An empty rocket string returns early and leaves adsRows as it was.
     */
    private void parseAdsColumn(String rocket) {
        if (StringUtils.isEmpty(rocket)) {
            return;
        }
        AdsColumn adsColumn = GsonHelper.getInstance().gson.fromJson(rocket, AdsColumn.class);
        adsRows = new ArrayList<>(40);
        // 没有返回reserveList时，补一个默认的reserveList项
        if (adsColumn.reserveList == null || adsColumn.reserveList.size() == 0) {
            AdsRow ads = new AdsRow();
            ads.adsName = "reserveList";
            ads.position = 1;
            adsColumn.reserveList = new ArrayList<>();
            adsColumn.reserveList.add(ads);
        }
        // 排序填充
        if (adsColumn.reserveList != null && adsColumn.reserveList.size() > 0 &&
                adsColumn.reserveBanner != null && adsColumn.reserveBanner.size() > 0) {
            adsRows.addAll(adsColumn.reserveList);
            adsRows.addAll(adsColumn.reserveBanner);
            Collections.sort(adsRows, new Comparator<AdsRow>() {
                @Override
                public int compare(AdsRow o1, AdsRow o2) {
                    return o1.position - o2.position;
                }
            });
        } else {
            if (adsColumn.reserveList != null && adsColumn.reserveList.size() > 0) {
                adsRows.addAll(adsColumn.reserveList);
            } else if (adsColumn.reserveBanner != null && adsColumn.reserveBanner.size() > 0) {
                adsRows.addAll(adsColumn.reserveBanner);
            }
        }
    }

    /**
     * Detaches both presenters and removes all pending handler messages, so no late response or
     * queued message touches the destroyed views.
     */
    @Override
    public void onDestroyView() {
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
        if (equityCheckRequest != null) {
            equityCheckRequest.detach();
        }
        if (receiveCardCallback != null) {
            receiveCardCallback.detach();
        }
        super.onDestroyView();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Set to the same list as skuTabs whenever a tab block is parsed.
     */
    private ArrayList<SkuTab> tabList;

    /**
     * Rebuilds the adapter from baseItems, then copies the chosen tab's saved paging into page,
     * noMoreFlag and pageToken. Cached items are re-added; an empty cache triggers a fresh request
     * for that tab.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(TabEvent event) {
        adapter.clearItems();
        adapter.addAll(baseItems);
        // 会员、预定切换
        if (event.getPosition() == 0) {
            StatisticsManager.getInstance().trackEventWithValue(getContext(), "cityguide_junior_tab_equity", title);
            adapter.setFilterType(0);
            // 切换filter
            if (skuTabs != null && skuTabs.size() > 0) {
                filterView.setTabData(skuTabs.get(0).data, 22);
            }
            // 会员tab
            this.page = nextMemberPage;
            noMoreFlag = memberIsEnd;
            pageToken = memberPid;
            tabIndex = 0;
            // A tab that has not reached its end clears the no-more footer; this method never sets
            // it back.
            if (noMoreFlag == 0) {
                recyclerView.setNoMore(false);
            }
            if (memberGoods != null && memberGoods.size() != 0) {
                adapter.addMemberGoods(page, memberGoods);
            } else {
                loadingView.showLoading();
                loadCurrentTabPage();
            }
        } else if (event.getPosition() == 1) {
            StatisticsManager.getInstance().trackEventWithValue(getContext(), "cityguide_junior_tab_host", title);
            // 切换filter
            if (skuTabs != null && skuTabs.size() > 1) {
                filterView.setTabData(skuTabs.get(1).data, 22);
            }
            adapter.setFilterType(1);
            // 预定tab
            this.page = nextSearchPage;
            noMoreFlag = searchIsEnd;
            pageToken = searchPid;
            tabIndex = 1;
            if (noMoreFlag == 0) {
                recyclerView.setNoMore(false);
            }
            if (searchSkus == null || searchSkus.size() == 0) {
                loadingView.showLoading();
                loadCurrentTabPage();
            } else {
                adapter.addSearchSkus(page, searchSkus);
            }
        }
    }

    /**
     * 加载当前的tab数据
     */
    private void loadCurrentTabPage() {
        // The server's "type" is the inverse of tabIndex: the reservation tab (1) sends 0, and the
        // privilege tab (0) or any other value sends 1.
        int type;
        switch (tabIndex) {
            case 1:
                type = 0;
                break;
            case 0:
                type = 1;
                break;
            default:
                type = 1;
                break;
        }
        loader.truncateToBase();
        loader.appendParam("type", type + "");
        // The city comes from CityManager's current city, not from the cityId argument used by the
        // catalog request.
        loader.appendParam("cityId", CityManager.getInstance().getCurrentCityIdString(getContext()));
        loader.appendParam("ec", ecType + "");
        loader.appendParam("page", page + "");
        loader.appendParam("pageSize", "10");
        // The filter keyword is appended raw as the string onFilterSelected received.
        if (!StringUtils.isEmpty(searchKeyword)) {
            loader.appendRaw(searchKeyword);
        }

        ApiClient.postOnMainThread(loader.toUrl(), null, null, null, new ApiClient.ResultCallback() {
            @Override
            public void onSuccess(Object response) {
                loadingView.hideLoading();
                try {
                    JSONObject object = new JSONObject(response.toString());
                    // A first-page response clears the cached items and paging of both tabs and
                    // rebuilds the adapter from baseItems before adding the new page.
                    if (SkuPrivilegeListFragment.this.page == 1) {
                        // reset data
                        memberGoods.clear();
                        searchSkus.clear();
                        nextMemberPage = 1;
                        memberIsEnd = 0;
                        memberPid = null;
                        nextSearchPage = 1;
                        searchIsEnd = 0;
                        searchPid = null;
                        adapter.clearItems();
                        adapter.addAll(baseItems);
                    }
                    // 会员、预定切换，分开处理
                    switch (tabIndex) {
                        // 会员
                        case 0:
                            Gson gson = GsonHelper.getInstance().gson;
                            String doc = object.optString("doc");
                            // Each chained assignment updates the shared paging fields and the
                            // member tab's own copy together; the adapter then receives the new
                            // next-page value, not the page that was requested.
                            SkuPrivilegeListFragment.this.page = nextMemberPage = object.optInt("nextPage");
                            SkuPrivilegeListFragment.this.noMoreFlag = memberIsEnd = object.optInt("isEnd");
                            SkuPrivilegeListFragment.this.pageToken = memberPid = object.optString("pid");
                            List<MemberGood> datum = gson.fromJson(doc, new TypeToken<List<MemberGood>>() {
                            }.getType());
                            // A missing "doc" makes fromJson return null, in which case nothing is
                            // added. Only JSONException is caught here.
                            if (datum != null) {
                                memberGoods.addAll(datum);
                                adapter.addMemberGoods(page, datum);
                            }
                            break;
                        // 预定
                        case 1:
                            // The reservation tab parses the whole response as a SearchBook, and
                            // its paging fields come from searchData rather than from the top
                            // level.
                            SearchBook book = GsonHelper.getInstance().gson.fromJson(response.toString(), new TypeToken<SearchBook>() {
                            }.getType());
                            if (book != null) {
                                AbstractList data = book.searchData;
                                if (data != null) {
                                    page = nextSearchPage = data.nextPage;
                                    pageToken = searchPid = data.pid;
                                    noMoreFlag = searchIsEnd = data.isEnd;
                                    ArrayList<SearchSku> searchSkus = data.doc;
                                    SkuPrivilegeListFragment.this.searchSkus.addAll(searchSkus);
                                    adapter.addSearchSkus(page, searchSkus);
                                }
                            }
                            break;
                    }
                    // A JSONException skips this call, so completeRequest does not run for a
                    // malformed body.
                    completeRequest();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(int statusCode, String error) {
                // Passes the current item count so the base class can tell an empty list from a
                // failed load-more.
                onLoadError(statusCode, error, adapter.getItemCount());
            }
        });
    }

    /**
     * Ignored while a load is running; otherwise it resets paging and reloads the catalog, whose
     * tab-ready message then refetches the current tab.
     */
    @Override
    public void onRefresh() {
        requestMode = 1;
        if (loading) {
            return;
        }
        resetPaging();
        loadData();
    }

    @Override
    public void onLoadMore() {
        requestMode = 2;
        // An end flag of 1 only shows the no-more footer; any other value requests the next page
        // of the current tab.
        if (noMoreFlag == 1) {
            recyclerView.setNoMore(true);
        } else {
            loadCurrentTabPage();
        }
    }

    public String getSearchSchemeUrl() {
        return searchSchemeUrl;
    }

    /**
     * Null until a filter is chosen; loadCurrentTabPage appends it when it is not empty.
     */
    private String searchKeyword;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_sku_sub_list;
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Stores the keyword for loadCurrentTabPage, resets paging and, when that leaves page at 1,
     * scrolls to the row after the adapter's current position before reloading.
     */
    @Override
    public void onFilterSelected(String filterKeyword) {
        searchKeyword = filterKeyword;
        loadingView.showLoading();
        resetPaging();
        if (this.page == 1) {
            recyclerView.scrollToPosition(adapter.getCurrentPosition() + 1);
        }
        loadCurrentTabPage();
    }
}
