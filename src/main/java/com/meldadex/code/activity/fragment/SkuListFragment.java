/*
 * Shows one catalog's mixed feed in a pull-to-refresh list, loading it page by page from the
 * catalogData list endpoint and turning each server item into TypeBean rows for TypeBeanAdapter
 * according to its itemType. loadPage sends the request. Its callback parses the page, merges
 * reserve ad rows taken from page-1 extraData, expands subject items through flattenBeans into
 * flattenedItems, and then posts messages. The Handler built in the constructor makes every view
 * change in response to those messages. A floating ad from the same extraData is sized and placed
 * as fractions of the screen width and can be closed for good. EventBus interest events update
 * adapter rows on a background thread, which then asks the Handler to redraw.
 */
package com.meldadex.code.activity.fragment;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Process;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.google.gson.reflect.TypeToken;
import com.meldadex.code.R;
import com.meldadex.code.activity.BaseActivity;
import com.meldadex.code.activity.HuodongDetailActivity;
import com.meldadex.code.activity.RestaurantDetailActivity;
import com.meldadex.code.adapter.TypeBeanAdapter;
import com.meldadex.code.entity.Ad;
import com.meldadex.code.entity.AdsColumn;
import com.meldadex.code.entity.AdsRow;
import com.meldadex.code.entity.BusinessDetail;
import com.meldadex.code.entity.BusinessFilter;
import com.meldadex.code.entity.ChoicenessProduct;
import com.meldadex.code.entity.HotCollections;
import com.meldadex.code.entity.HotEnshrine;
import com.meldadex.code.entity.Huodong;
import com.meldadex.code.entity.HuodongDetail;
import com.meldadex.code.entity.LifeMaster;
import com.meldadex.code.entity.LocationInfo;
import com.meldadex.code.entity.MealDetail;
import com.meldadex.code.entity.MealRaiderCollection;
import com.meldadex.code.entity.PrivilegeCommodityEntity;
import com.meldadex.code.entity.SkuArrayItem;
import com.meldadex.code.entity.SkuMember;
import com.meldadex.code.entity.SkuSubject;
import com.meldadex.code.entity.TypeBean;
import com.meldadex.code.entity.eventbus.BookEvent;
import com.meldadex.code.entity.eventbus.SnsEvent;
import com.meldadex.code.entity.live.DiscoveryConfig;
import com.meldadex.code.manager.StatisticsManager;
import com.meldadex.code.network.ApiClient;
import com.meldadex.code.network.ServerConfig;
import com.meldadex.code.callback2.ResultCallback;
import com.meldadex.code.util.NetworkUtils;
import com.meldadex.code.util.StringUtils;
import com.meldadex.code.util.image.CityManager;
import com.meldadex.code.util.image.GsonHelper;
import com.meldadex.code.util.image.ImageLoader;
import com.meldadex.code.util.image.LocationHelper2;
import com.meldadex.code.util.image.VideoPlayer;
import com.meldadex.code.view.AdWebViewManager;
import com.meldadex.code.view.RepeatLoadingView;
import com.meldadex.code.widget.pulltorefresh.PullToRefreshBase;
import com.meldadex.code.widget.pulltorefresh.PullToRefreshListView;
import com.meldadex.router.Router;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * SKU list of a catalog.
 */
public class SkuListFragment extends BaseBookFragment implements View.OnClickListener, AbsListView.RecyclerListener, AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2 {

    private PullToRefreshListView pullRefreshListView;
    /**
     * Receives all view work from the network callback and from InterestUpdateThread;
     * onDestroyView drops its pending and delayed messages.
     */
    public Handler handler;
    private TypeBeanAdapter adapter;
    /**
     * Staging list that flattenBeans appends to. The msgLoadFinished branch hands it to the
     * adapter and then clears it, so it holds only the page being delivered.
     */
    private List<TypeBean> flattenedItems;
    /**
     * Set from the response's isEnd field; 1 marks the last page, which shows the footer and stops
     * pull-up loads from sending requests.
     */
    private int isEnd;
    /**
     * Set only by setUserVisibleHint, so the first time the page becomes visible triggers one
     * page-1 load.
     */
    private boolean hasLoaded;

    private String catalogId;
    private String cityId;
    private ImageView floatAdCloseButton;
    private RelativeLayout floatAdLayout;
    private ImageView floatAdImage;
    /**
     * Floating ad for the current feed. It is set from page-1 extraData while parseFloatAd is
     * true, and cleared by the close button, by the auto-hide timer or by a page 1 without
     * extraData.
     */
    private Ad floatAd;
    /**
     * Reserve ad rows sorted by 1-based position. flattenBeans removes each one as it handles it,
     * so they are only placed into the page that produced them.
     */
    private List<AdsRow> reserveRows;
    /**
     * Reused buffer of ids of ads flagged actual in the first ad row of a delivered page; it is
     * cleared before each fill and then queued as page views.
     */
    private List<String> actualAdIds = new ArrayList<>();
    /**
     * Becomes false once the float ad is closed or times out, and is saved in instance state, so
     * later page-1 reloads do not bring the ad back.
     */
    public boolean parseFloatAd = true;

    private RepeatLoadingView loadingView;
    private String title;

    /**
     * Packs catalogId, cityId and title into the arguments that onCreate reads back; an empty
     * cityId is replaced there by the current city.
     */
    public static SkuListFragment newInstance(String catalogId, String cityId, String title) {
        SkuListFragment fragment = new SkuListFragment();
        Bundle args = new Bundle();
        args.putString("catalogId", catalogId);
        args.putString("cityId", cityId);
        fragment.setArguments(args);
        args.putString("title", title);
        return fragment;
    }

    /**
     * The Handler is created here so it exists before any lifecycle callback. Its branches use
     * views that are assigned only in onViewCreated.
     */
    public SkuListFragment() {
        // Required public no-arg constructor
        flattenedItems = new ArrayList<TypeBean>();
        handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Message 1 ends the loading view and the pull-to-refresh animation; it is sent
                // after every request, whether it succeeded, failed or was skipped at the end of
                // the list.
                if (msg.what == 1) {
                    // 刷新完成
                    loadingView.hideLoading();
                    pullRefreshListView.onRefreshComplete();
                } else if (msg.what == msgToast) {
                    // Shows the string carried in obj, which onError sets to the network error
                    // text.
                    BaseActivity activity = (BaseActivity) getActivity();
                    activity.showToast(msg.obj.toString());
                } else if (msgNotifyData == msg.what) {
                    // Posted by InterestUpdateThread after it changes a row, so the adapter
                    // redraws on the main thread.
                    adapter.notifyDataSetChanged();
                } else if (msg.what == msgLoadFinished) {
                    // float ad image request sized from its frame
                    if (currentPage == 1 && floatAd != null) {
                        int screenWidth = getContext().getResources().getDisplayMetrics().widthPixels;
                        Glide.with(SkuListFragment.this).load(floatAd.picUrl)
                                .override((int) (floatAd.frameW * screenWidth), (int) (floatAd.frameH * screenWidth));
                    }
                    // The second argument is true only for page 1, so the adapter can tell a fresh
                    // feed from an appended page.
                    adapter.addData(flattenedItems, currentPage == 1);
                    adapter.setPageName(hostSearchSchemeUrl);
                    try {
                        //here we add pv
                        if (flattenedItems != null && flattenedItems.size() > 0) {
                            actualAdIds.clear();
                            for (int i = 0; i < flattenedItems.size(); i++) {
                                TypeBean typeBean = flattenedItems.get(i);
                                if (typeBean.type == 3) {
                                    List<Ad> sets = ((AdsRow) typeBean.bean).content;
                                    if (sets != null && sets.size() > 0) {
                                        for (int j = 0; j < sets.size(); j++) {
                                            Ad ad = sets.get(j);
                                            if (ad.actual) {
                                                actualAdIds.add(ad.id);
                                            }
                                        }
                                    }
                                    break;
                                }
                            }
                            AdWebViewManager.getInstance().queueAdPvs(actualAdIds);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // flattenBeans appends and never resets, so without this clear the next page
                    // would deliver this page's rows a second time.
                    flattenedItems.clear();
                    updateFooter();
                    // Runs after currentPage has been updated from the response, so showFloatAd
                    // compares the ad's pageAppear with the page just delivered.
                    showFloatAd(floatAd);
                } else if (msg.what == msgAppendItems) {
                    // Appends the list carried in obj without the page-1 flag.
                    List<TypeBean> items = (List<TypeBean>) msg.obj;
                    adapter.addData(items, false);
                } else if (msg.what == msgHideFloatAd) {
                    // Sent with a delay by showFloatAd when the ad has a closeTime; it has the
                    // same effect as tapping the close button.
                    floatAd = null;
                    parseFloatAd = false;
                    showFloatAd(null);
                } else if (msg.what == msgLoadFailed) {
                    // Sent when parsing throws and from onError; in the parse case the finally
                    // block then still sends 1 and msgLoadFinished.
                    loadingView.showNotFound();
                }
            }

        };
    }

    /**
     * Read from page-1 extraData; it is passed to the adapter as the page name and returned by
     * getHostSearchSchemeUrl, and stays null until page 1 has loaded.
     */
    private String hostSearchSchemeUrl;
    /**
     * Message codes for the Handler; they must stay distinct from each other and from 1, which
     * signals that a refresh is complete.
     */
    private final int msgToast = 10003;
    private final int msgNotifyData = 10004;
    private final int msgLoadFinished = 10005;
    private final int msgAppendItems = 10006;
    private final int msgLoadFailed = 10007;
    private final int msgHideFloatAd = 10008;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            catalogId = getArguments().getString("catalogId");
            cityId = getArguments().getString("cityId");
            title = getArguments().getString("title");
            // A missing or empty cityId falls back to the current city id from CityManager, turned
            // into a string by concatenating an empty string.
            if (TextUtils.isEmpty(cityId)) {
                cityId = CityManager.getInstance().getCurrentCityId(getContext()) + "";
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_sku_list, container, false);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("catalogId", catalogId);
        // position comes from the base class and is saved under "index"; parseFloatAd is saved so
        // a closed float ad stays closed after the fragment is recreated.
        outState.putInt("index", position);
        outState.putBoolean("parseFloatAd", parseFloatAd);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Saved state overrides the catalogId read from the arguments; cityId and title are always
        // taken from the arguments again in onCreate.
        if (savedInstanceState != null) {
            catalogId = savedInstanceState.getString("catalogId");
            position = savedInstanceState.getInt("index");
            parseFloatAd = savedInstanceState.getBoolean("parseFloatAd", true);
        }
        pullRefreshListView = (PullToRefreshListView) view.findViewById(R.id.pull_refresh_listview);
        // BOTH lets pull-down reload page 1 and pull-up fetch the next page.
        pullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        pullRefreshListView.setOnRefreshListener(this);
        // The scrap-heap callback, which drives video scrolling in onMovedToScrapHeap, is
        // installed only on releases before N.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            pullRefreshListView.getRefreshableView().setRecyclerListener(this);
        }
        pullRefreshListView.setOnItemClickListener(this);
        adapter = new TypeBeanAdapter();
        floatAdCloseButton = (ImageView) view.findViewById(R.id.sku_fragment_img_float_ad_close);
        floatAdCloseButton.setOnClickListener(this);
        adapter.setFragment(this);
        adapter.setSource(title);
        pullRefreshListView.setAdapter(adapter);
        floatAdImage = (ImageView) view.findViewById(R.id.sku_fragment_img_float_ad);
        floatAdImage.setOnClickListener(this);
        loadingView = (RepeatLoadingView) view.findViewById(R.id.loading_view);
        loadingView.startLoading();
        floatAdLayout = (RelativeLayout) view.findViewById(R.id.sku_fragment_book_ll_ad);
        // Pairs with the unregister call in onDestroyView; the two onEventMainThread methods
        // receive BookEvent and SnsEvent while the view exists.
        EventBus.getDefault().register(this);
        // The fragment at position 0 loads at once; the others wait for setUserVisibleHint.
        if (position == 0) {
            loadPage(1);
        }
    }

    /**
     * Shows the ad only when pageAppear + 1 equals currentPage, so pageAppear 0 appears on page 1;
     * any other page, or a null ad, hides the layout. All frame values are fractions of the screen
     * width.
     */
    public void showFloatAd(Ad ad) {
        if (ad != null && ad.pageAppear + 1 == currentPage) {
            if (ad.closeTime > 0) {
                // closeTime is in seconds; 5 posts msgHideFloatAd after 5000 ms.
                handler.sendEmptyMessageDelayed(msgHideFloatAd, ad.closeTime * 1000);
            }
            int width = getResources().getDisplayMetrics().widthPixels;
            // The entry animation plays only when the layout was hidden before, so showing it
            // again on a later page does not replay it.
            boolean needBeginAnimator = floatAdLayout.getVisibility() != View.VISIBLE;
            floatAdLayout.setVisibility(View.VISIBLE);
            floatAdCloseButton.setVisibility(ad.canClose == 1 ? View.VISIBLE : View.GONE);
            ViewGroup.LayoutParams layoutParams = floatAdImage.getLayoutParams();
            RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) layoutParams;
            rl.width = (int) (ad.frameW * width);
            rl.height = (int) (ad.frameH * width);
            floatAdImage.setLayoutParams(rl);

            RelativeLayout.LayoutParams padding = (RelativeLayout.LayoutParams) floatAdLayout.getLayoutParams();
            padding.leftMargin = (int) (ad.frameX * width);
            // The bottom margin is frameY minus frameH, times the width. For example, frameY 0.5
            // and frameH 0.2 on a 1000-pixel screen give 300 pixels.
            padding.bottomMargin = (int) ((ad.frameY - ad.frameH) * width);
            floatAdLayout.setLayoutParams(padding);
            ImageLoader.getInstance().displayImage(getContext(), ad.picUrl, floatAdImage);
            if (needBeginAnimator)
                floatAdLayout.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.float_ad_in));
        } else {
            floatAdLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Loads the first page the first time the fragment becomes visible.
     */
    @Override
    public void setUserVisibleHint(boolean visible) {
        super.setUserVisibleHint(visible);
        // The hint can arrive before the fragment is attached; without a context the first load
        // waits for a later call.
        if (getContext() == null) {
            return;
        }

        if (visible && !hasLoaded) {
            hasLoaded = true;
            loadPage(1);
        }
    }

    @Override
    public void onMovedToScrapHeap(View view) {
        // Acts only when the recycled row belongs to the current catalog and has scrolled up. With
        // a height of 500, a top of -400 returns, because 400 < 450; a top of -460 continues.
        if (isCurrentCatalog() && view.getTop() <= 0) {
            //当前页面的Item被回收
            if (Math.abs(view.getTop()) < view.getHeight() * 0.9f) {
                //仍有大部分在屏幕内
                return;
            }
            // Calls scrollToCurrent only when VideoPlayer reports a play state other than -1.
            if (VideoPlayer.getInstance().getPlayState() != -1) {
                scrollToCurrent(view, R.id.item_community_scroller);
            }
        }
    }

    private void updateFooter() {
        // isEnd 1 shows the footer layout and any other value hides it; this runs after every
        // delivered page.
        if (isEnd == 1) {
            pullRefreshListView.setmFooterLayout();
        } else {
            pullRefreshListView.setmFooterLayoutInVisible();
        }
    }

    /**
     * pid is echoed back from each response into the next request and reset to empty by pull-down.
     * currentPage always holds the page number the server returned, not the one requested.
     */
    private String pid = "";
    private int currentPage = 1;


    /**
     * With no network it shows a toast and the not-found view and sends nothing. Otherwise it
     * posts the request, and the callbacks report back only through Handler messages.
     */
    public void loadPage(final int page) {
        if (!NetworkUtils.isNetworkAvailable(getContext())) {
            showToast(getResources().getString(R.string.commonTipNoNetWork));
            loadingView.showNotFound();
            return;
        }
        // Page size is fixed at 10; page, catalogId, cityId and pid are formatted into the query
        // string.
        String url = String.format(ServerConfig.getInstance().getMobileUrl() + "catalogData/list-v4.0?catalogId=%s&cityId=%s&page=%s&pageSize=%s&siteId=-2&pid=%s", catalogId, cityId, page, 10, pid);

        // When a location is known it is sent as longitude then latitude with coordType 1;
        // otherwise the request has no position.
        LocationInfo info = LocationHelper2.getInstance().getLocation();
        if (info != null) {
            url += "&coordType=1&pos=" + info.longitude + "," + info.latitude;
        }

        ApiClient.post(url, null, null, new ResultCallback() {
            @Override
            public void onSuccess(String response) {
                // A response that arrives after the fragment is detached, removed or without a
                // context is dropped, and no message is sent.
                if (isDetached() || isRemoving() || getContext() == null) {
                    return;
                }

                try {
                    JSONObject jsonObj = new JSONObject(response);
                    // Missing isEnd or page fields read as 0. A reply without page therefore
                    // leaves currentPage 0, which the page-1 checks then treat as a later page.
                    isEnd = jsonObj.optInt("isEnd");
                    currentPage = jsonObj.optInt("page");
                    pid = jsonObj.optString("pid");
                    JSONArray datas = jsonObj.getJSONArray("doc");
                    int len = datas.length();
                    // Initial capacity is twice the item count because one server item can expand
                    // into several rows.
                    ArrayList<TypeBean> src = new ArrayList<TypeBean>(2 * len);
                    for (int i = 0; i < len; i++) {
                        try {
                            JSONObject data = datas.getJSONObject(i);
                            // Items without itemType are skipped, and unknown itemType values fall
                            // through the switch without adding rows.
                            if (!data.has("itemType")) {
                                continue;
                            }
                            int itemtype = data.getInt("itemType");
                            TypeBean typebean = null;
                            switch (itemtype) {
                                case 1: {
                                    JSONArray jsObjData = data.getJSONArray("itemData");
                                    int length = jsObjData.length();
                                    for (int k = 0; k < length; k++) {
                                        // Type 1 adds one Huodong row per element of itemData,
                                        // each with row type 1.
                                        typebean = new TypeBean(GsonHelper.getInstance().gson.fromJson(jsObjData.getJSONObject(k).toString(), Huodong.class), 1);
                                        src.add(typebean);
                                    }
                                    break;
                                }
                                case 7: {
                                    JSONArray jsObjData = data.getJSONArray("itemData");
                                    int length = jsObjData.length();
                                    for (int k = 0; k < length; k++) {
                                        // itemType 7 becomes row type 4, one BusinessFilter per
                                        // element.
                                        typebean = new TypeBean(GsonHelper.getInstance().gson.fromJson(jsObjData.getJSONObject(k).toString(), BusinessFilter.class), 4);
                                        src.add(typebean);
                                    }
                                    break;
                                }
                                case 30:
                                    // itemType 30 adds every AdsRow in itemData as its own row,
                                    // keeping type 30.
                                    List<AdsRow> adsRows = GsonHelper.getInstance().gson.fromJson(data.getString("itemData"), new TypeToken<List<AdsRow>>() {
                                    }.getType());
                                    if (adsRows != null) {
                                        for (AdsRow adsRow : adsRows) {
                                            typebean = new TypeBean(adsRow, itemtype);
                                            src.add(typebean);
                                        }
                                    }

                                    break;
                                case 40: {
                                    List<DiscoveryConfig> discoveryConfigs = GsonHelper.getInstance().gson.fromJson(data.getString("itemData"), new TypeToken<List<DiscoveryConfig>>() {
                                    }.getType());
                                    // itemType 40 keeps the whole DiscoveryConfig list as one row,
                                    // and only if it is non-empty.
                                    if (discoveryConfigs != null && discoveryConfigs.size() > 0) {
                                        typebean = new TypeBean(discoveryConfigs, itemtype);
                                        src.add(typebean);
                                    }
                                }
                                break;
                                case 50: {
                                    // itemType 50 requires iconUrl; if it is missing the JSON call
                                    // throws and the per-item catch skips the item.
                                    SkuArrayItem skuArrayItem = new SkuArrayItem();
                                    skuArrayItem.iconUrl = data.getString("iconUrl");
                                    JSONArray jsONArray = data.getJSONArray("itemData");
                                    if (jsONArray == null || jsONArray.length() == 0) {
                                        break;
                                    }
                                    int length = jsONArray.length();
                                    List<LifeMaster> lifeMasters = new ArrayList<>(length * 2);
                                    for (int k = 0; k < length; k++) {
                                        LifeMaster lifeMaster = GsonHelper.getInstance().gson.fromJson(jsONArray.getJSONObject(k).toString(), LifeMaster.class);
                                        // dataType above 5 is dropped and 2 to 5 collapse to 2,
                                        // while 0 and 1 are kept as they are. For example, 4
                                        // becomes 2 and 7 is removed. The row is added only if
                                        // something survives.
                                        if (lifeMaster.dataType <= 5) {
                                            if (lifeMaster.dataType >= 2 && lifeMaster.dataType <= 5) {
                                                lifeMaster.dataType = 2;
                                            }
                                            lifeMasters.add(lifeMaster);
                                        }
                                    }
                                    if (lifeMasters.size() > 0) {
                                        skuArrayItem.itemData = lifeMasters;
                                        typebean = new TypeBean(skuArrayItem, itemtype);
                                        src.add(typebean);
                                    }
                                }
                                break;

                                case 60: {
                                    // itemType 60 becomes one row only when its list has at least
                                    // one entry.
                                    HotCollections hotCollections = GsonHelper.getInstance().gson.fromJson(data.getString("itemData"), HotCollections.class);
                                    if (hotCollections == null || hotCollections.list == null || hotCollections.list.size() == 0) {
                                        break;
                                    }
                                    typebean = new TypeBean(hotCollections, itemtype);
                                    src.add(typebean);
                                }
                                break;
                                case 20: {
                                    // itemType 20 is wrapped in a SkuSubject with the item's
                                    // titles and link; flattenBeans later splits it into one row
                                    // per product.
                                    List<ChoicenessProduct> itemData = GsonHelper.getInstance().gson.fromJson(data.getString("itemData"), new TypeToken<List<ChoicenessProduct>>() {
                                    }.getType());
                                    if (itemData == null || itemData.size() == 0) {
                                        break;
                                    }
                                    SkuSubject skuProductSubject = new SkuSubject();
                                    skuProductSubject.itemData = itemData;
                                    skuProductSubject.itemTitle = data.optString("itemTitle");
                                    skuProductSubject.countStr = data.optString("countStr");
                                    skuProductSubject.itemViceTitle = data.optString("itemViceTitle");
                                    skuProductSubject.schemeUrl = data.optString("schemeUrl");
                                    typebean = new TypeBean(skuProductSubject, itemtype);
                                    src.add(typebean);
                                }

                                break;

                                case 110: {
                                    // itemType 110 is rejected only when its list is null, so an
                                    // empty member list still adds a row.
                                    ArrayList<PrivilegeCommodityEntity> memberArray = (ArrayList<PrivilegeCommodityEntity>) GsonHelper.getInstance().gson.fromJson(data.getString("itemData"), new TypeToken<List<PrivilegeCommodityEntity>>() {
                                    }.getType());
                                    if (memberArray == null) {
                                        break;
                                    }
                                    SkuMember member = new SkuMember();
                                    member.itemTitle = data.optString("itemTitle");
                                    member.countStr = data.optString("countStr");
                                    member.itemViceTitle = data.optString("itemViceTitle");
                                    member.schemeUrl = data.optString("schemeUrl");
                                    member.itemData = memberArray;
                                    typebean = new TypeBean(member, itemtype);
                                    src.add(typebean);

                                    break;
                                }
                                case 21: {
                                    // itemType 21 is parsed from the whole item object, not just
                                    // itemData, and needs at least three entries, or it is
                                    // skipped.
                                    MealRaiderCollection mealRaiderCollection = GsonHelper.getInstance().gson.fromJson(data.toString(), MealRaiderCollection.class);
                                    if (mealRaiderCollection.itemData == null || mealRaiderCollection.itemData.size() < 3) {
                                        break;
                                    }
                                    mealRaiderCollection.itemTitle = data.optString("itemTitle");
                                    mealRaiderCollection.countStr = data.optString("countStr");
                                    mealRaiderCollection.itemViceTitle = data.optString("itemViceTitle");
                                    mealRaiderCollection.schemeUrl = data.optString("schemeUrl");
                                    typebean = new TypeBean(mealRaiderCollection, itemtype);
                                    src.add(typebean);
                                    break;
                                }
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // Reserve ads, the float ad and hostSearchSchemeUrl come only with page 1.
                    // When page 1 has no extraData, the float ad is cleared.
                    if (currentPage == 1) {
                        if (!StringUtils.isEmpty(jsonObj.optString("extraData"))) {
                            String rocketData = jsonObj.getJSONObject("extraData").getString("rocket");
                            hostSearchSchemeUrl = jsonObj.getJSONObject("extraData").optString("hostSearchSchemeUrl");
                            parseAdsColumn(rocketData);
                        } else {
                            floatAd = null;
                        }
                    }
                    // Reserve rows are inserted before subjects are expanded, so their positions
                    // count server rows rather than single products.
                    flattenBeans(src); // merges ad rows and expands subjects into flattenedItems
                } catch (Exception e) {
                    // Any parse error that escapes the per-item catch marks the load as failed.
                    // The finally block still delivers whatever flattenedItems holds at that
                    // point.
                    handler.sendEmptyMessage(msgLoadFailed);
                } finally {
                    handler.sendEmptyMessage(1);
                    handler.sendEmptyMessage(msgLoadFinished);
                }
            }

            @Override
            public void onError(int statusCode, String errorBody) {
                if (isRemoving() || isDetached() || getContext() == null) {
                    return;
                }

                Message message = handler.obtainMessage(msgToast);
                message.obj = getResources().getString(R.string.netWorkError);
                handler.sendMessage(message);
                handler.sendEmptyMessage(1);
                handler.sendEmptyMessage(msgLoadFailed);
            }

        });
    }

    /**
     * Runs in two passes. It first inserts reserve ad rows into src at their 1-based positions,
     * then copies src into flattenedItems and expands each type-20 subject into one row per
     * product.
     */
    private void flattenBeans(ArrayList<TypeBean> src) {
        if (reserveRows != null && reserveRows.size() > 0) {
            // Walks from the highest index down, removing each row as it goes. A row whose
            // position lies past the end of src is removed but not inserted; with 3 rows, position
            // 5 gives index 4 and is skipped.
            for (int i = reserveRows.size() - 1; i >= 0; i--) {
                if (reserveRows.size() > i) {
                    AdsRow deal = reserveRows.remove(i);
                    if (deal != null) {
                        int pos = deal.position - 1;
                        if (pos < src.size()) {
                            // Rows named reserveBanner get row type 5; every other reserve row
                            // gets type 3, the type the page-view loop looks for.
                            int type = "reserveBanner".equals(deal.adsName) ? 5 : 3;
                            src.add(pos, new TypeBean(deal, type));
                        }
                    }
                }
            }
        }
        int size = src.size();
        for (int i = 0; i < size; i++) {
            TypeBean bean = src.get(i);
            // A subject with three products becomes three rows. The first carries the title,
            // subtitle and link, the last carries the count and link and is marked isEnd, and a
            // one-product subject gets both.
            if (bean.type == 20) {
                //专题的每个商品各占一行
                SkuSubject subject = (SkuSubject) bean.bean;
                int subjectSize = subject.itemData.size();
                for (int j = 0; j < subjectSize; j++) {
                    ChoicenessProduct choicenessProduct = subject.itemData.get(j);
                    if (j == 0) {
                        choicenessProduct.cellSchemeUrl = subject.schemeUrl;
                        choicenessProduct.itemTitle = subject.itemTitle;
                        choicenessProduct.itemViceTitle = subject.itemViceTitle;
                    }
                    if (j == subjectSize - 1) {
                        choicenessProduct.cellCountStr = subject.countStr;
                        choicenessProduct.cellSchemeUrl = subject.schemeUrl;
                        choicenessProduct.isEnd = true;
                    }
                    TypeBean newBean = new TypeBean(choicenessProduct, bean.type);
                    flattenedItems.add(newBean);
                }
            } else {
                flattenedItems.add(bean);
            }
        }
    }

    /**
     * Builds reserveRows from the rocket JSON and, while parseFloatAd is true, takes its
     * reserveFloat as the float ad. It does nothing when the string is empty.
     */
    private void parseAdsColumn(String adsData) {
        if (StringUtils.isEmpty(adsData))
            return;
        AdsColumn adsColumn = GsonHelper.getInstance().gson.fromJson(adsData, AdsColumn.class);
        reserveRows = new ArrayList<>(40);
        // A missing reserveList is replaced by a placeholder named reserveList at position 1, so
        // reserveBanner rows always take the merge-and-sort branch below.
        if (adsColumn.reserveList == null || adsColumn.reserveList.size() == 0) {
            AdsRow empty = new AdsRow();
            empty.adsName = "reserveList";
            empty.position = 1;
            adsColumn.reserveList = new ArrayList<>();
            adsColumn.reserveList.add(empty);
        }
        if (adsColumn.reserveList != null && adsColumn.reserveList.size() > 0 && adsColumn.reserveBanner != null && adsColumn.reserveBanner.size() > 0) {
            reserveRows.addAll(adsColumn.reserveList);
            reserveRows.addAll(adsColumn.reserveBanner);
            // Sorting in ascending position keeps rows from both lists in one order before
            // flattenBeans walks them from the end.
            Collections.sort(reserveRows, new Comparator<AdsRow>() {
                public int compare(AdsRow left, AdsRow right) {
                    return (left.position - right.position);
                }
            });
        } else if (adsColumn.reserveList != null && adsColumn.reserveList.size() > 0) {
            reserveRows.addAll(adsColumn.reserveList);
        } else if (adsColumn.reserveBanner != null && adsColumn.reserveBanner.size() > 0) {
            reserveRows.addAll(adsColumn.reserveBanner);
        }
        if (parseFloatAd) {
            floatAd = adsColumn.reserveFloat;
        }
    }

    @Override
    public void onDestroyView() {
        // Unregisters from EventBus to match onViewCreated and removes all pending messages,
        // including a delayed float-ad hide, before the views go away.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Resets the end flag and pid so page 1 is requested fresh.
        isEnd = 0;
        pid = "";
        loadPage(1);
        return;
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // At the end of the list this only finishes the refresh animation; otherwise it asks for
        // the page after the last one the server reported.
        if (isEnd == 1) {
            handler.sendEmptyMessage(1);
            return;
        }
        loadPage(currentPage + 1);
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View view, int arg2, long id) {
        // Looks the row up by id rather than by position, and ignores anything that is not a
        // TypeBean.
        Object obj = adapter.getItem((int) id);
        if (!(obj instanceof TypeBean)) {
            return;
        }
        TypeBean bean = (TypeBean) obj;
        // Restaurant rows open the restaurant detail screen with type 0, the row id as
        // positionInList, and a BusinessDetail preview.
        if (bean.bean instanceof BusinessFilter) {
            // 餐厅信息点击
            BusinessFilter entity = (BusinessFilter) bean.bean;
            Intent restaurantIntent = new Intent(getContext(), RestaurantDetailActivity.class);
            restaurantIntent.putExtra("type", 0);
            restaurantIntent.putExtra("positionInList", (int) id);
            restaurantIntent.putExtra("categoryId", entity.categoryId);
            restaurantIntent.putExtra("id", entity.id);
            restaurantIntent.putExtra("data", new BusinessDetail(entity.id, entity.logoUrl, entity.picUrl, entity.isInterested));
            this.startActivity(restaurantIntent);
            return;
        } else if (bean.type == 1) {
            Huodong entity = (Huodong) bean.bean;
            Intent intent = new Intent(getContext(), HuodongDetailActivity.class);
            Bundle bd = new Bundle();
            bd.putString("activityId", entity.id + "");
            bd.putInt("position", (int) id);
            bd.putInt("isInterested", entity.isInterested);
            bd.putInt("channelID", 3);
            bd.putParcelable("huodong", new HuodongDetail(entity.picUrl, entity.title, entity.isFree, entity.price, entity.originalPrice, entity.isInterested));
            intent.putExtras(bd);
            this.startActivity(intent);
            return;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BookEvent event) {
        // Ignores events while the adapter is empty or when the id is empty; otherwise the update
        // runs on a new InterestUpdateThread.
        if (adapter.items.size() == 0 || event == null) {
            return;
        }
        if (TextUtils.isEmpty(event.id)) {
            return;
        }
        InterestUpdateThread updateThread = new InterestUpdateThread(event.id, event.position, event.status);
        updateThread.start();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SnsEvent event) {
        if (adapter.items.size() == 0 || event == null) {
            return;
        }
        if (TextUtils.isEmpty(event.id)) {
            return;
        }
        // Only action 4 changes interest, and event.data carries the new state.
        if (event.action == 4) {
            InterestUpdateThread updateThread = new InterestUpdateThread(event.id, event.position, event.data);
            updateThread.start();
        }
    }

    /**
     * Applies one interest change to the adapter's rows off the main thread and requests a redraw
     * through msgNotifyData when it finds a match.
     */
    private class InterestUpdateThread extends Thread {

        String targetId;
        int position;
        int interestState;

        InterestUpdateThread(String targetId, int position, int state) {
            super();
            this.targetId = targetId;
            this.position = position;
            this.interestState = state;
        }

        /**
         * 检查是否是要修改的对象,如果修改成功则返回true
         */
        private boolean updateInterest(TypeBean bean) {
            // Returns true on the first match by id. BusinessFilter, Huodong and MealDetail rows
            // take the new state directly; HotCollections rows change a collect count instead.
            if (bean.bean instanceof BusinessFilter) {
                BusinessFilter entity = (BusinessFilter) bean.bean;
                if (targetId.equals(entity.id)) {
                    entity.isInterested = interestState;
                    bean.bean = entity;
                    return true;
                }
            } else if (bean.bean instanceof Huodong) {
                Huodong entity = (Huodong) bean.bean;
                if (targetId.equals(entity.id)) {
                    entity.isInterested = interestState;
                    bean.bean = entity;
                    return true;
                }
            } else if (bean.bean instanceof MealDetail) {
                MealDetail entity = (MealDetail) bean.bean;
                if (targetId.equals(entity.id)) {
                    entity.isInterested = interestState;
                    bean.bean = entity;
                    return true;
                }
            } else if (bean.bean instanceof HotCollections) {
                HotCollections hotCollections = (HotCollections) bean.bean;
                for (HotEnshrine hotEnshrine : hotCollections.list) {
                    //收藏数随状态增减,不小于0
                    if (TextUtils.equals(hotEnshrine.id, targetId)) {
                        try {
                            // State 1 adds one to the count and any other state removes one, never
                            // going below 0; a count of 0 stays 0.
                            if (interestState == 1) {
                                hotEnshrine.collectNum++;
                            } else {
                                int reducedCount = hotEnshrine.collectNum - 1;
                                hotEnshrine.collectNum = reducedCount < 0 ? 0 : reducedCount;
                            }
                        } catch (Exception e) {

                        }
                        return true;
                    }
                }
            }
            return false;
        }

        @Override
        public void run() {
            // Checks the event's position hint first, which cannot be index 0, then scans every
            // row; the first match sends one redraw and stops.
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
            try {
                int size = adapter.items.size();
                if ((position > 0) && (position < size)) {
                    TypeBean bean = adapter.items.get(position);
                    if (updateInterest(bean)) {
                        handler.sendEmptyMessage(msgNotifyData);
                        return;
                    }
                }

                for (int i = 0; i < size; i++) {
                    TypeBean bean = adapter.items.get(i);
                    if (updateInterest(bean)) {
                        handler.sendEmptyMessage(msgNotifyData);
                        return;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sku_fragment_img_float_ad:
                // A tap with no float ad does nothing; otherwise it records the
                // reserve_float_ad_cli event and opens the ad's schemeUrl through Router.
                if (floatAd == null) {
                    return;
                }

                StatisticsManager.getInstance().trackEvent(getContext(), "reserve_float_ad_cli");
                Router.getInstance().open(getContext(), floatAd.schemeUrl, null);
                break;
            case R.id.sku_fragment_img_float_ad_close:
                // Closing clears the ad and turns off parseFloatAd, which is saved with the
                // instance state, so later page-1 reloads do not show it again.
                floatAd = null;
                floatAdLayout.setVisibility(View.GONE);
                parseFloatAd = false;
                break;
        }
    }

    @Override
    protected void onShow() {
        // Runs when the page is shown and passes the list and the item_community_scroller id to
        // scrollMatchingChild.
        scrollMatchingChild(pullRefreshListView, R.id.item_community_scroller);
    }

    public String getHostSearchSchemeUrl() {
        // Returns null until a page 1 with extraData has loaded.
        return hostSearchSchemeUrl;
    }

}
