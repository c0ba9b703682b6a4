/*
 * Shows one user's records on an AMap map and in a paged, pull-to-refresh list whose rows can be
 * swiped to delete. loadRecords fetches a page and fills the adapter. It then rebuilds the map
 * markers and the two lookup maps, and fits the camera to them through a delayed handler message.
 * Marker clicks and ItemChangeBean events keep the map and the list selection in step through
 * FootprintViewHolder's static selected index. Delete runs from the swipe menu through a confirm
 * dialog to weededRequest. Share first saves a map screenshot to the cache directory, then opens
 * the share dialog with userWeeded.
 */
package com.meldadex.code.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.meldadex.code.R;
import com.meldadex.code.adapter.recycler.holder.FootprintViewHolder;
import com.meldadex.code.adapter.recycler.member.WeedTrackAdapter;
import com.meldadex.code.base.ConfirmDeleteTrackDialog;
import com.meldadex.code.base.MyBaseDialogFragment;
import com.meldadex.code.entity.ListWeeded;
import com.meldadex.code.entity.LoginInfoBean;
import com.meldadex.code.entity.ShareParameter;
import com.meldadex.code.entity.WeedRecord;
import com.meldadex.code.entity.eventbus.ItemChangeBean;
import com.meldadex.code.entity.snap.UserWeeded;
import com.meldadex.code.manager.StatisticsManager;
import com.meldadex.code.network.ApiClient;
import com.meldadex.code.network.ServerConfig;
import com.meldadex.code.retrofitok.ApiException;
import com.meldadex.code.retrofitok.api.EquityApi;
import com.meldadex.code.retrofitok.presenter.BasePresenter;
import com.meldadex.code.retrofitok.presenter.EquityPresenter;
import com.meldadex.code.retrofitok.responseEntity.base.HttpResult;
import com.meldadex.code.util.ToastUtil;
import com.meldadex.code.util.image.ImageLoader;
import com.meldadex.code.util.image.LoginManager;
import com.meldadex.code.view.CircleImageView;
import com.meldadex.code.view.CommDialogFactory;
import com.meldadex.code.view.LoadingView;
import com.meldadex.code.widget.dialog.ShareAndReportDialog;

import io.reactivex.Observable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 用户的拔草足迹
 *
 */

public class UserWeededTrackActivity extends BaseActivity implements AMap.OnMarkerClickListener, XRecyclerView.LoadingListener {

    /**
     * The map view's lifecycle is forwarded by hand from onCreate, onResume, onPause,
     * onSaveInstanceState and onDestroy.
     */
    private MapView mapView;
    private AMap aMap;
    private TextView weededCountView;
    /**
     * 拔草排行
     */
    private TextView rankingView;
    /***
     * 拔草记录
     */
    private SwipeMenuRecyclerView recordsList;
    /**
     * The adapter owns the record list; after every successful load, records is reassigned to
     * adapter.getRecords(), so both refer to the same list.
     */
    private WeedTrackAdapter adapter;
    /**
     * Built on the first successful load and reused afterwards; until then shareMapScreenShot
     * saves the screenshot but never opens the share dialog.
     */
    private UserWeeded userWeeded;

    /**
     * Taken from the page number in each response rather than from the request; onLoadMore asks
     * for currentPage + 1.
     */
    private int currentPage = 1;
    /**
     * Set from hostList.isEnd == 1 on a non-empty response; onLoadMore checks it to stop paging.
     */
    private boolean isLastPage = false;
    /**
     * Both codes are handled in handler: the first ends the list's refresh or load-more indicator,
     * the second animates the camera to bounds.
     */
    private final int MSG_REFRESH_DONE = 1000;
    private final int MSG_MOVE_CAMERA = 1001;

    private CircleImageView avatarView;
    private LoadingView loadingView;
    /**
     * Zoom used when the camera centres on one selected record, from a marker click or an
     * ItemChangeBean event.
     */
    private float zoomLevel = 15;

    /**
     * Comes from the intent's data path or, failing that, the logged-in user; initViews compares
     * it to the logged-in id to decide whether the share button shows.
     */
    private String userId;
    /**
     * 店名与列表位置、{@link WeedRecord#id}与{@link Marker}的对应关系
     * 以供在{@link #onMarkerClick(Marker)}等方法中快速查找
     */
    private HashMap<String, Integer> nameToPosition = new HashMap<>(30);
    /**
     * Keyed by WeedRecord.id; every marker is removed from the map and both maps are cleared
     * before each load adds its markers.
     */
    private HashMap<String, Marker> idToMarker = new HashMap<>(30);
    private List<WeedRecord> records;
    /**
     * Built in onSuccess from every coordinate that parsed, and read only when MSG_MOVE_CAMERA
     * arrives; null until the first non-empty load.
     */
    private LatLngBounds bounds;

    /***********分享需要用到该参数******************/
    private String shareContent;
    private String shareImgUrl;
    private String shareTitle;
    private String shareUrl;
    private String shareWeibo;

    /**
     * Sends a delete for the record id that the confirm dialog returns; its callback is attached
     * in onCreate and the presenter is detached in onDestroy.
     */
    private EquityPresenter<Void, String> weededRequest = new EquityPresenter<Void, String>() {
        @Override
        protected Observable<HttpResult<Void>> fetch(EquityApi api, String s) {
            return api.deleteWeedUser(s);
        }
    };
    /**
     * Chooses between appending and replacing in onSuccess. onLoadMore sets it; onRefresh, any
     * error, and a non-empty appended page reset it.
     */
    private boolean loadingMore = false;
    /**
     * Zero-based index into records, written by the swipe menu click and read by the delete
     * callback.
     */
    private int selectedPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_weeded_track);
        // parseUserId must run before initViews, because initViews uses userId to show or hide the
        // share button.
        parseUserId();
        initViews(savedInstanceState);
        // The callback is set here, before any delete can be confirmed, so every response reaches
        // createDeleteCallback's handlers.
        weededRequest.setCallback(createDeleteCallback());
        // Registers for ItemChangeBean events handled in onEventMainThread; onDestroy unregisters.
        EventBus.getDefault().register(this);
    }

    private BasePresenter.Callback2<Void, String> createDeleteCallback() {
        return new BasePresenter.Callback2<Void, String>() {
            @Override
            public void onSuccess(Void aVoid, String s) {
                // The adapter position from the swipe menu was shifted by one to skip the list's
                // header row, so records and the app's adapter are both indexed by selectedPosition
                // (the list adds the header itself). selectedPosition is read here when the request
                // finishes, not when delete was tapped, so a second swipe before the response
                // arrives changes which row is removed.
                records.remove(selectedPosition);
                adapter.notifyItemRemoved(selectedPosition);
            }

            @Override
            public void onApiError(@NonNull ApiException e, String s) {
                ToastUtil.showShort(UserWeededTrackActivity.this, e.getMessage());
            }
        };
    }

    /**
     * A data path such as "/12345" gives userId "12345". A path of just "/" has length 1 and falls
     * back to the logged-in user. If no one is logged in, finish() is called, userId stays null,
     * and onCreate still goes on to initViews.
     */
    private void parseUserId() {
        Uri uri = getIntent().getData();
        if (uri != null && uri.getPath() != null && uri.getPath().length() > 1) {
            userId = uri.getPath().substring(1);
        } else {
            if (LoginManager.getInstance().isLoggedIn(this)) {
                userId = LoginManager.getInstance().getUserId();
            } else {
                finish();
                return;
            }
        }

    }

    private SwipeMenuCreator swipeMenuCreator = new SwipeMenuCreator() {
        @Override
        public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int viewType) {
            int width = getResources().getDimensionPixelSize(R.dimen.dime60dp);
            int height = getResources().getDimensionPixelSize(R.dimen.dime70dp);
            // 该类型的条目在删除按钮上方留出空白
            boolean addVerticalItem = viewType == 999;
            if (addVerticalItem) {
                int space = getResources().getDimensionPixelSize(R.dimen.dimen21);
                rightMenu.setOrientation(LinearLayout.VERTICAL);
                SwipeMenuItem blankItem = new SwipeMenuItem(UserWeededTrackActivity.this)
                        .setBackground(R.color.white)
                        .setHeight(space);
                rightMenu.addMenuItem(blankItem);
            } else {
                rightMenu.setOrientation(LinearLayout.HORIZONTAL);
            }
            SwipeMenuItem deleteItem = new SwipeMenuItem(UserWeededTrackActivity.this)
                    .setBackgroundColor(ContextCompat.getColor(UserWeededTrackActivity.this, R.color.common_main_light))
                    .setText("\u5220\u9664")
                    .setTextSize(14)
                    .setTextColor(Color.WHITE)
                    .setWidth(width)
                    .setHeight(height);
            rightMenu.addMenuItem(deleteItem);
        }
    };

    private SwipeMenuItemClickListener swipeItemClickListener = new SwipeMenuItemClickListener() {
        @Override
        public void onItemClick(SwipeMenuBridge menuBridge) {
            // Closes the swiped row before any dialog appears.
            menuBridge.closeMenu();

            int direction = menuBridge.getDirection(); // 左侧还是右侧菜单。
            // The list puts a header at adapter position 0, so adapter position 1 maps to records
            // index 0.
            selectedPosition = menuBridge.getAdapterPosition() - 1;
            int menuPosition = menuBridge.getPosition();
            // -1 为右侧菜单
            if (direction == -1) {
                if (records == null || records.isEmpty()) {
                    return;
                }
                // Drops clicks that map to the header or past the end of records, for example
                // after a reload shortened the list.
                if (selectedPosition < 0 || selectedPosition >= records.size()) {
                    return;
                }
                WeedRecord record = records.get(selectedPosition);
                if (record == null) {
                    return;
                }
                // The dialog carries the record id, and onConfirm hands that id to weededRequest;
                // the row itself is removed only in the success callback.
                ConfirmDeleteTrackDialog dialog = ConfirmDeleteTrackDialog.newInstance(record.id);
                dialog.setCallback(new MyBaseDialogFragment.Callback<String>() {
                    @Override
                    public void onConfirm(String param) {
                        weededRequest.requestWith(param);
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                // Added with an empty tag, so the dialog cannot be looked up by tag later.
                getSupportFragmentManager().beginTransaction()
                        .add(dialog, "")
                        .commit();
            }
        }
    };


    private void initViews(Bundle savedStates) {
        TextView titleText = (TextView) findViewById(R.id.header_txt_title);
        title = getString(R.string.title_weed_track_map);
        titleText.setText(title);
        // Back, go-to-ranking, the loading view's failed state and share all route to this
        // activity's onClick.
        findViewById(R.id.header_left_back).setOnClickListener(this);

        mapView = (MapView) findViewById(R.id.weed_track_mapView);
        mapView.onCreate(savedStates);
        aMap = mapView.getMap();
        aMap.setMapType(3);
        // Marker clicks go to onMarkerClick, which marks the matching list row as selected.
        aMap.setOnMarkerClickListener(this);
        aMap.getUiSettings().setZoomControlsEnabled(false);

        weededCountView = (TextView) findViewById(R.id.weed_track_txt_weeded);
        rankingView = (TextView) findViewById(R.id.weed_track_txt_ranking);
        findViewById(R.id.weed_track_txt_go_ranking).setOnClickListener(this);

        recordsList = (SwipeMenuRecyclerView) findViewById(R.id.weed_track_records);
        recordsList.setLayoutManager(new LinearLayoutManager(this));
        recordsList.setRefreshProgressStyle(23);
        recordsList.setLoadingMoreProgressStyle(23);
        recordsList.setArrowImageView(R.drawable.shape_transparent);
        // Pull-to-refresh calls onRefresh and scrolling to the end calls onLoadMore.
        recordsList.setLoadingListener(this);
        recordsList.setSwipeMenuCreator(swipeMenuCreator);
        recordsList.setSwipeMenuItemClickListener(swipeItemClickListener);
        adapter = new WeedTrackAdapter();

        recordsList.setAdapter(adapter);
        loadingView = (LoadingView) findViewById(R.id.loading_view);
        loadingView.setOnFailedClickListener(this);
        // The loading state stays until the first response; onSuccess or onError hides it.
        loadingView.startLoading();

        View share = findViewById(R.id.header_right_share);
        // Share is shown only when the viewed user is the logged-in user; otherwise the button
        // keeps its layout visibility and gets no listener.
        if (TextUtils.equals(userId, LoginManager.getInstance().getUserId())) {
            share.setVisibility(View.VISIBLE);
            share.setOnClickListener(this);
        }
        avatarView = (CircleImageView) findViewById(R.id.weed_track_img_avatar);
    }

    public void loadRecords(int page) {
        // Pages hold 15 rows; page 2, for example, adds "&page=2&pageSize=15" to the query.
        String url = String.format(ServerConfig.getInstance().getSnsUrl() + "user/getWeedHostListByUserId?userId=%s&page=%d&pageSize=15", userId, page);
        ApiClient.postOnMainThread(url, null, null, ListWeeded.class, new ApiClient.ResultCallback<ListWeeded>() {

            @Override
            public void onError(int errorCode, String message) {
                // Cleared first, so a failed load-more can be retried by scrolling again.
                loadingMore = false;
                // Skips view work once the activity is going away, since the response can arrive
                // after that.
                if (isDestroyed() || isFinishing()) {
                    return;
                }
                // Ends the pull or load-more indicator whether or not any rows came back.
                handler.sendEmptyMessage(MSG_REFRESH_DONE);
                if (loadingView.loading) {
                    loadingView.hideLoading();
                }
            }

            @Override
            public void onSuccess(ListWeeded model) {
                if (isDestroyed() || isFinishing()) {
                    return;
                }
                if (loadingView.loading) {
                    loadingView.hideLoading();
                }
                shareUrl = model.shareUrl;
                handler.sendEmptyMessage(MSG_REFRESH_DONE);
                currentPage = model.hostList.page;

                // An empty page 1 shows the empty state. Any empty page returns here, which skips
                // markers, bounds, share fields and isLastPage below.
                if (model.hostList.doc == null || model.hostList.doc.size() == 0) {
                    if (model.hostList.page == 1) {
                        loadingView.showFailedState(R.drawable.no_found404, R.string.tip_no_weed_record);
                    }
                    return;
                } else {
                    // Load-more appends the page; anything else replaces the list and scrolls back
                    // to the top.
                    if (loadingMore) {
                        loadingMore = false;
                        adapter.addRecords(model.hostList.doc);
                    } else {
                        adapter.setRecords(model.hostList.doc);
                        recordsList.scrollToPosition(0);
                    }
                    records = adapter.getRecords();
                }

                String weededNum = "";
                String ranking = "";
                // Counts, ranking and avatar come only with page 1. On later pages weededNum and
                // ranking stay empty, and userWeeded keeps the page-1 values for sharing.
                if (currentPage == 1) {//只有在第一页时设置
                    weededNum = getResources().getString(R.string.weeded_counts, TextUtils.isEmpty(model.myWeedNum) ? "0" : model.myWeedNum);
                    SpannableString content = new SpannableString(weededNum);
                    // Bolds from the first space to the end of the formatted text. If the text is
                    // "Weeded 12", the span covers " 12". The formatted string must contain a
                    // space for indexOf to give a valid start.
                    content.setSpan(new StyleSpan(Typeface.BOLD), weededNum.indexOf(" "), weededNum.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    weededCountView.setText(content);

                    ranking = getResources().getString(R.string.weeded_ranking, TextUtils.isEmpty(model.myRank) ? "0" : model.myRank);
                    SpannableString rankingSpan = new SpannableString(ranking);
                    rankingSpan.setSpan(new StyleSpan(Typeface.BOLD), ranking.indexOf(" "), ranking.length(),
                            Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    rankingView.setText(rankingSpan);
                    ImageLoader.getInstance().displayWithPlaceholder(UserWeededTrackActivity.this, model.showPicSmallUrl,
                            avatarView, R.drawable.avatar_m);

                }

                // After this block and the loop below, the map holds markers only for the page
                // just loaded, even when that page was appended.
                if (idToMarker.size() > 0) {
                    Iterator<Map.Entry<String, Marker>> iterator = idToMarker.entrySet().iterator();
                    while (iterator.hasNext()) {
                        Map.Entry<String, Marker> item = iterator.next();
                        item.getValue().remove();
                    }
                    idToMarker.clear();
                    nameToPosition.clear();
                }

                final LatLngBounds.Builder builder = new LatLngBounds.Builder();
                // One descriptor is decoded and shared by every marker in this page.
                BitmapDescriptor location = BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_location));
                // Starts one before the first new row. With 30 records after appending 15, it
                // starts at 14 and the first record gets 15. On a fresh page 1 of 15, it starts at
                // -1 and the first record gets 0.
                int position = records.size() - model.hostList.doc.size() - 1;
                for (WeedRecord record : model.hostList.doc) {
                    position++;
                    try {
                        // Coordinates arrive as strings. A record that fails to parse is left out
                        // of bounds and both maps, and a toast shows its raw values.
                        LatLng latLng = new LatLng(Double.parseDouble(record.latitudeGD), Double.parseDouble(record.longitudeGD));
                        builder.include(latLng);
                        Marker marker = aMap.addMarker(new MarkerOptions()
                                .position(latLng)
                                .snippet(record.businessDistrict)
                                .title(record.hostName)
                                .draggable(false)
                                .icon(location)
                        );
                        idToMarker.put(record.id, marker);
                        // The position is the record's index in the whole list, counting records
                        // that got no marker. Records with the same hostName overwrite each other here.
                        nameToPosition.put(record.hostName, position);
                    } catch (Exception e) {
                        e.printStackTrace();
                        showToast(record.latitudeGD + "," + record.longitudeGD + " " + record.hostName);
                    }
                }
                bounds = builder.build();
                // The 100 ms delay defers the camera move to handler, which fits bounds with 35 px
                // of padding.
                handler.sendEmptyMessageDelayed(MSG_MOVE_CAMERA, 100);

                // These fields feed share(); each non-empty load overwrites them, so they reflect
                // the latest page.
                shareContent = model.shareContent;
                shareImgUrl = model.shareImgUrl;
                shareTitle = model.shareTitle;
                shareUrl = model.shareUrl;
                shareWeibo = model.shareWeibo;

                //只存储分享需要的参数
                if (userWeeded == null) {
                    userWeeded = new UserWeeded();
                }
                userWeeded.shareContent = "\u626b\u7801\u770bTa\u7684\u62d4\u8349";
                userWeeded.shareSnapUrl = model.shareUrl;
                // weededNum and ranking are non-empty only on page 1, so this keeps page-1 values
                // in userWeeded.
                if (currentPage == 1) {
                    userWeeded.shopNum = weededNum;
                    userWeeded.ranking = ranking;
                }

                // Name, avatar and flags come from the logged-in user's login info, not from the
                // response.
                LoginInfoBean bean = LoginManager.getInstance().getLoginInfo();
                userWeeded.userName = bean.name;

                userWeeded.showSmallPic = bean.showPicSmallUrl;
                userWeeded.isVip = bean.isVip;
                userWeeded.isPublic = bean.isPublic;
                userWeeded.isTalent = bean.isTalent;

                // Set last, so only a non-empty page reaches it.
                isLastPage = model.hostList.isEnd == 1;
            }
        });
    }


    private void share() {
        // Stops when storage permission is missing; the screenshot already written stays in the
        // cache directory.
        if (!CommDialogFactory.checkStoragePermission(this)) {//检查存储卡权限
            return;
        }
        ShareParameter shareParameter = new ShareParameter();
        shareParameter.shareType = 12;
        shareParameter.shareTitle = shareTitle;
        shareParameter.shareContent = shareContent;
        shareParameter.sharePicUrl = shareImgUrl;
        shareParameter.shareUrl = shareUrl;
        shareParameter.title = getString(R.string.share_join_game);
        shareParameter.weibo = shareWeibo;
        // The dialog receives both the share parameters and userWeeded, which by now holds the
        // screenshot path.
        getSupportFragmentManager().beginTransaction().add(ShareAndReportDialog.newInstance(shareParameter, userWeeded), "shareDialog").commit();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.weed_track_txt_go_ranking) {
            StatisticsManager.getInstance().trackEvent(this.getApplicationContext(), "footprint_map_rank_list_cli");
            startActivity(new Intent(this, WeededRestaurantRankActivity.class));
        } else if (id == R.id.loading_view) {
            // Tapping the failed or empty state resets the loader and fetches page 1 again.
            loadingView.resetToLoading();
            loadRecords(1);
        } else if (id == R.id.header_left_back) {
            finish();
        } else if (id == R.id.header_right_share) {
            // Share takes a screenshot first; share() runs only from the screenshot callback.
            this.shareMapScreenShot();
        } else {
            super.onClick(v);
        }
    }

    /**
     * Bound to the looper of the thread that creates the activity, so its messages run on the main
     * thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (MSG_REFRESH_DONE == msg.what) {
                recordsList.refreshComplete();
            } else if (MSG_MOVE_CAMERA == msg.what) {
                // Guards against a move message that arrives before any page produced bounds.
                if (bounds != null) {
                    aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 35));
                }
            }
        }
    };

    @Override
    protected void onDestroy() {
        if (handler != null) {
            // Drops the pending delayed camera move so it cannot touch the map after
            // mapView.onDestroy.
            handler.removeCallbacksAndMessages(null);
        }
        if (mapView != null) {
            mapView.onDestroy();
        }
        // Matches the register in onCreate, so no events arrive after destruction.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
        if (recordsList != null) {
            recordsList.destroy();
            recordsList = null;
        }
        if (weededRequest != null) {
            // Detaches the presenter so a late delete response is not delivered to this finished
            // activity.
            weededRequest.detach();
            weededRequest = null;
        }
    }

    /**
     * Handles a selection change from the list. It restores the default icon on the previously
     * selected record's marker and marks the new record's marker. It centres the camera on the
     * record at FootprintViewHolder's current selected index, redraws the rows and opens the new
     * marker's info window.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ItemChangeBean itemBean) {
        //将原来选中地图上的marker恢复
        WeedRecord record = adapter.getRecord(itemBean.index);
        if (record != null) {
            Marker oMarker = idToMarker.get(record.id);
            BitmapDescriptor location = BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(
                    getResources(), R.drawable.ic_location));
            if (oMarker != null) {
                oMarker.setIcon(location);
            }
        }

        //更改当前选中的地图Marker
        Marker marker = idToMarker.get(itemBean.newId);
        BitmapDescriptor location = BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(
                getResources(), R.drawable.weeded_track_choosed));
        if (marker != null) {
            marker.setIcon(location);
        }

        try {
            // Reads the static selected index rather than a field of itemBean; a parse failure
            // leaves the camera where it is.
            WeedRecord selectedRecord = adapter.getRecord(FootprintViewHolder.getSelectedIndex());
            if (selectedRecord != null) {
                LatLng latLng = new LatLng(Double.parseDouble(selectedRecord.latitudeGD), Double.parseDouble(selectedRecord.longitudeGD));
                aMap.animateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(latLng, zoomLevel, 0, 0)));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        adapter.notifyDataSetChanged();
        if (marker != null) {
            marker.showInfoWindow();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mapView != null) {
            mapView.onResume();
        }
        // Reloads page 1 on every resume, including the first start and returns from other
        // screens, so the list is replaced unless a load-more is in progress.
        loadRecords(1);
    }

    /**
     * 暂停
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (mapView != null) {
            mapView.onPause();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mapView != null) {
            mapView.onSaveInstanceState(outState);
        }
    }

    public void shareMapScreenShot() {
        aMap.getMapScreenShot(new AMap.OnMapScreenShotListener() {
            @Override
            public void onMapScreenShot(Bitmap bitmap) {

            }

            @Override
            public void onMapScreenShot(Bitmap bitmap, int status) {
                // The timestamp goes down to the second, so each screenshot taken in a different
                // second gets its own file in the cache directory.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
                if (bitmap == null) {
                    return;
                }
                try {
                    File cacheDir = getCacheDir();
                    String fName = cacheDir.getAbsolutePath() + "/test_" + sdf.format(new Date()) + ".png";
                    FileOutputStream fos = new FileOutputStream(fName);
                    // Quality is ignored for PNG, which is lossless; the returned flag decides
                    // whether sharing goes ahead.
                    boolean written = bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);// 将bitmap信息写入指定的输出流
                    try {
                        fos.flush();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // Shares only when compress succeeded and a load has already built userWeeded.
                    if (written && userWeeded != null) {
                        userWeeded.mapScreenShotPath = fName;
                        share();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        marker.showInfoWindow();
        int index = FootprintViewHolder.getSelectedIndex();
        WeedRecord oRecord = adapter.getRecord(index);
        if (oRecord != null) {
            Marker oMarker = idToMarker.get(oRecord.id);
            BitmapDescriptor location = BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(
                    getResources(), R.drawable.ic_location));
            if (oMarker != null) {
                oMarker.setIcon(location);
            }
        }
        BitmapDescriptor chosenIcon = BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(
                getResources(), R.drawable.weeded_track_choosed));
        marker.setIcon(chosenIcon);
        // Looks up the row by the marker's title, which is the record's hostName set when the
        // marker was added.
        int position = nameToPosition.get(marker.getTitle());
        FootprintViewHolder.setSelectedIndex(position);
        try {
            WeedRecord record = adapter.getRecord(position);
            if (record != null) {
                LatLng latLng = new LatLng(Double.parseDouble(record.latitudeGD), Double.parseDouble(record.longitudeGD));
                aMap.animateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(latLng, zoomLevel, 0, 0)));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        adapter.notifyDataSetChanged();
        // Adds one for the list header; position 3, for example, scrolls to adapter row 4, while
        // position 0 is passed as 0.
        if (position > 0) {
            position += 1;
        }
        recordsList.smoothScrollToPosition(position);
        return true;
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh always replaces the list with page 1.
        loadingMore = false;
        loadRecords(1);
    }

    @Override
    public void onLoadMore() {
        // At the last page, the footer shows no-more instead of requesting; otherwise the next
        // page is fetched and appended in onSuccess.
        if (isLastPage) {
            recordsList.setNoMore(true);
        } else {
            loadingMore = true;
            loadRecords(currentPage + 1);
        }
    }
}
