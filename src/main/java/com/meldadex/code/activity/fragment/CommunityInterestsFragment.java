/*
 * Shows one interest's feed as a two-column staggered grid, loaded page by page from the SNS
 * waterfall endpoint. Network callbacks and a cache-reading thread do not touch views; they post
 * MSG_* codes to a handler that fills the adapter, scrolls, and ends the refresh or load-more
 * state. A first-page response is written to a per-interest file cache, and that cache is read
 * when the view is created, so earlier content can appear before the network answers. Scrolling
 * near the end requests the next page using the server's pid cursor, and the furthest visible
 * position is reported on stop, on hiding and on pull refresh. SnsEvents from EventBus remove a
 * matching item or update its like state.
 */
package com.meldadex.code.activity.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Process;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.meldadex.code.R;
import com.meldadex.code.adapter.FeedsAdapter;
import com.meldadex.code.callback2.ResultCallback;
import com.meldadex.code.cache.CacheFileStore;
import com.meldadex.code.entity.Ad;
import com.meldadex.code.entity.Interest;
import com.meldadex.code.entity.TypeBean;
import com.meldadex.code.entity.eventbus.CommunityScrollEvent;
import com.meldadex.code.entity.eventbus.SnsEvent;
import com.meldadex.code.entity.live.FeedsAd;
import com.meldadex.code.entity.live.FeedsBaseModel;
import com.meldadex.code.entity.live.InterestsTag;
import com.meldadex.code.manager.FloatAdManager;
import com.meldadex.code.manager.StatisticsManager;
import com.meldadex.code.network.ApiClient;
import com.meldadex.code.network.ServerConfig;
import com.meldadex.code.task.LifeContentSaver;
import com.meldadex.code.util.StringUtils;
import com.meldadex.code.util.ViewUtils;
import com.meldadex.code.util.ResponseParser;
import com.meldadex.code.util.image.CityManager;
import com.meldadex.code.util.image.GsonHelper;
import com.meldadex.code.view.AdWebViewManager;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

public class CommunityInterestsFragment extends CommunityInterestsBaseFragment {

    private StaggeredGridLayoutManager layoutManager;
    public FeedsAdapter adapter;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_community_interest, container, false);
    }

    @Override
    public void onViewCreated(final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Half the screen width after 10dp of margin on each side. For example, 1080 px at density
        // 3 gives (1080 - 60) / 2 = 510, which parseFeeds uses to size each entry.
        columnWidth = (int) ((dm.widthPixels - 10 * dm.density * 2) / 2);
        layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);

        recyclerView.setLayoutManager(layoutManager);
        // interest and isAllInterest must already be set here; onCreate computes isAllInterest
        // before the view exists.
        adapter = new FeedsAdapter(interest, this, isAllInterest);
        recyclerView.setAdapter(adapter);
        // Only the all-interests tab inflates the refresh-count banner; elsewhere refreshNumLayout
        // stays null, and showRefreshNum never runs for other interests.
        if (isAllInterest) {
            ViewStub stub = (ViewStub) view.findViewById(R.id.fragment_interest_refresh_num);
            stub.inflate();
            refreshNumLayout = (LinearLayout) view.findViewById(R.id.refresh_num_layout);
            refreshNumLayout.setVisibility(View.GONE);
            refreshNumText = (TextView) view.findViewById(R.id.refresh_num_tv);
        }
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            // Holds the last visible position of each of the two columns and is reused on every
            // call.
            int[] positions = new int[2];
            // 0 means no direction yet, 1 means down and 2 means up. An event is posted only when
            // the direction flips, so the first gesture posts nothing.
            private int lastDirection = 0;
            private boolean scrollingDown;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // 5 is the marker set by resetPosition. While it holds, a state change only
                // measures the real last visible position and does not load, so paging waits for a
                // later idle state.
                if (lastVisiblePosition == 5) {
                    layoutManager.findLastVisibleItemPositions(positions);
                    lastVisiblePosition = Math.max(positions[0], positions[1]);
                } else {
                    if (newState == RecyclerView.SCROLL_STATE_IDLE && scrollingDown) {
                        layoutManager.findLastVisibleItemPositions(positions);
                        lastVisiblePosition = Math.max(positions[0], positions[1]);
                        // Loads ahead once the last visible item is within 8 of the end. With 40
                        // items and last visible position 31, 32 >= 32 triggers page + 1. The
                        // second argument is true only when the very last item is visible.
                        if (lastVisiblePosition + 1 >= layoutManager.getItemCount() - 8) {
                            // A scroll-triggered load is not a user refresh, so the refresh-count
                            // banner stays hidden for it.
                            refreshedByUser = false;
                            loadData(page + 1, (lastVisiblePosition + 1) >= layoutManager.getItemCount());
                        }
                    }
                }
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        // Turning up after moving down posts VISIBLE, and turning down after
                        // moving up posts GONE.
                        if (!scrollingDown) {
                            if (lastDirection == 1) {
                                org.greenrobot.eventbus.EventBus.getDefault().post(new CommunityScrollEvent(View.VISIBLE));
                            }
                            lastDirection = 2;
                        } else {
                            if (lastDirection == 2) {
                                org.greenrobot.eventbus.EventBus.getDefault().post(new CommunityScrollEvent(View.GONE));
                            }
                            lastDirection = 1;
                        }
                        break;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (dy != 0) {
                    // A zero dy keeps the previous direction, so horizontal-only or empty
                    // callbacks do not reset it.
                    scrollingDown = dy > 0;
                }
            }
        });
        // Paired with unregister in onDestroyView, so events are received only while the view
        // exists.
        org.greenrobot.eventbus.EventBus.getDefault().register(this);
//      加载离线缓存
        new CacheLoadThread().start();
    }

    @Override
    public void onDestroyView() {
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    private void reportBrowsePosition() {
        // Reports only when the position has moved since the last report; updating
        // lastReportedPosition stops repeated onStop or hide calls from sending the same range
        // again.
        if(lastReportedPosition != lastVisiblePosition && adapter != null) {
            // The saver runs on its own thread with the adapter's item list, the current and
            // previous positions, and the interest id.
            new LifeContentSaver(adapter.items, lastVisiblePosition, lastReportedPosition, interest.id).start();
            lastReportedPosition = lastVisiblePosition;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        reportBrowsePosition();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Hiding a tab that has scrolled reports its position. Showing a tab whose position is
        // still 0 sets the marker, so the next scroll measures before paging.
        if(!isVisibleToUser  && lastVisiblePosition != 0 && interest != null) {
            reportBrowsePosition();
        }else if(isVisibleToUser && lastVisiblePosition == 0) {
            resetPosition();
        }
    }

    @Override
    public synchronized void loadData(int page, boolean scrollingDown) {
        // The flag is cleared only by MSG_LOAD_COMPLETE on the main thread. Both onError and the
        // finally block in onSuccess send it, so each request ends the busy state whether it
        // succeeds or fails.
        if (loading) {
            return;
        }
        loading = true;
        // Page size is fixed at 20 per request, and the city id comes from CityManager for the
        // current context.
        String url = String.format(ServerConfig.getInstance().getSnsUrl() +
                "share/getShareWaterfallByByInterestId?interestId=%s&page=%d&cityId=%s&pageSize=20&siteId=-2", interest.id, page, CityManager.getInstance().getCurrentCityIdString(getContext()));

        // Later pages carry the pid cursor returned by the previous response; page 1 starts
        // without one.
        if (page != 1) {
            url += "&pid=" + pid;
        } else {
            if (!initialLoaded) {
                initialLoaded = true;
            }
        }
        ApiClient.post(url, null, null, new ResultCallback() {
            @Override
            public void onError(int errorCode, String message) {
                // Sent before the message check, so loading is reset even when the error has no
                // text to show.
                handler.sendEmptyMessage(MSG_LOAD_COMPLETE);
                if (TextUtils.isEmpty(message)) {
                    return;
                }

                Message msg = handler.obtainMessage(MSG_TOAST);
                msg.obj = message;
                handler.sendMessage(msg);
            }

            @Override
            public void onSuccess(String result) {

                try {
                    JSONObject jsonObject = new JSONObject(result);
                    JSONObject jsonDoc = jsonObject.getJSONObject("shareList");
                    // The page number is taken from the response rather than from the request, and
                    // it decides first-page versus load-more below.
                    CommunityInterestsFragment.this.page = jsonDoc.getInt("page");
                    String refreshNum = jsonObject.optString("shareRefreshNum");
                    // Called on the callback's thread; showRefreshNum moves its view work to the
                    // UI thread itself.
                    showRefreshNum(refreshNum);
                    isEnd = jsonDoc.getInt("isEnd");
                    pid = jsonDoc.getString("pid");
                    String rocket = jsonObject.optString("rocket");
                    // Cleared on every response, then refilled from the float ad here and, for a
                    // first page, from tags and ads in the handler.
                    rocketIds.clear();
                    if (!StringUtils.isEmpty(rocket)) {
                        JSONObject rocketObject = jsonObject.getJSONObject("rocket");
                        if (FloatAdManager.showFloatAd) {
                            String snsFloat = rocketObject.optString("snsFloat");
                            if (!StringUtils.isEmpty(snsFloat)) {
                                Ad ad = GsonHelper.getInstance().gson.fromJson(snsFloat, Ad.class);
                                // Only a parsed ad with a non-empty id and actual set contributes
                                // its id.
                                if (ad != null && !TextUtils.isEmpty(ad.id) && ad.actual) {
                                    rocketIds.add(ad.id);
                                }
                            }
                        }
                    }
                    JSONArray jsonArray = jsonDoc.getJSONArray("doc");
                    List<TypeBean> list = ResponseParser.parseFeeds(columnWidth, jsonArray);
                    // Has its own try, because getJSONArray throws when "tags" is absent, and that
                    // must not drop the feed page.
                    try {
                        JSONArray jsonArrayTag = jsonObject.getJSONArray("tags");

                        if (jsonArrayTag.length() > 0) {
                            Type listType = new TypeToken<List<InterestsTag>>() {
                            }.getType();
                            List<InterestsTag> tags = GsonHelper.getInstance().gson.fromJson(jsonArrayTag.toString(), listType);
                            // Inserted at the front as a type 90 entry; the handler and
                            // onReceiveSNSEvent recognise that type as a tag list.
                            list.add(0, new TypeBean(tags, 90));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Message msg = null;
                    // Page 1 replaces the adapter contents and is also saved under getPageKey, so
                    // the next view creation can show it from cache; other pages are appended.
                    if (CommunityInterestsFragment.this.page == 1) {
                        msg = handler.obtainMessage(MSG_FIRST_PAGE);
                        new CacheFileStore(getPageKey()).save(getContext(), list);
                    } else {
                        msg = handler.obtainMessage(MSG_LOAD_MORE);
                    }
                    msg.obj = list;
                    handler.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Runs even when parsing fails, so the page is still tracked, the parent is
                    // notified and loading is cleared.
                    if (interest != null) {
                        StatisticsManager.getInstance().trackEventWithValue(getContext(), "sns_page", interest.title + "," + CommunityInterestsFragment.this.page);
                    }
                    // Hands the page number to a parent HomeCommunityFragment through
                    // onFloatAdAppear; any other parent gets nothing.
                    notifyParentPage(CommunityInterestsFragment.this.page);
                    handler.sendEmptyMessage(MSG_LOAD_COMPLETE);
                }
            }
        });
    }


    private void notifyParentPage(int page) {
        if (getParentFragment() instanceof HomeCommunityFragment) {
            ((HomeCommunityFragment) getParentFragment()).onFloatAdAppear(page);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A recreated fragment loses its fields, so interest is restored from the state saved by
        // onSaveInstanceState; otherwise it is whatever was assigned before onCreate.
        if (savedInstanceState != null && savedInstanceState.containsKey("interest")) {
            interest = (Interest) savedInstanceState.getParcelable("interest");
        }
        // The all-interests tab is the one whose id equals "0".
        isAllInterest = interest != null && TextUtils.equals(ALL_INTERESTS_ID, interest.id);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (interest != null) {
            outState.putParcelable("interest", interest);
        }
    }


    @Override
    public void f_() {
        // Cleared first, so any non-zero position differs from it and is always reported before
        // the position is reset. refreshedByUser then lets the response show the refresh-count
        // banner.
        lastReportedPosition = 0;
        if(lastVisiblePosition != 0) {
            reportBrowsePosition();
        }
        resetPosition();
        refreshedByUser = true;
        super.f_();
    }

    private void resetPosition() {
        // Marks the position as unmeasured for onScrollStateChanged, which then measures before
        // loading more.
        lastVisiblePosition = 5;
    }

    private String getPageKey(){
        // Cache key per interest id; saving in onSuccess and loading in CacheLoadThread must build
        // the same key.
        return "V4.11_interest_"+ interest.id;
    }

    /**
     * Message codes for the handler below; each code selects one branch in handleMessage.
     */
    protected final int MSG_FIRST_PAGE = 101;
    protected final int MSG_LOAD_MORE = 102;
    protected final int MSG_LOAD_COMPLETE = 103;
    protected final int MSG_REMOVE_ITEM = 104;
    protected final int MSG_TOAST = 105;
    protected final int MSG_ITEM_CHANGED = 107;

    /**
     * Created on the main thread, so network callbacks and the cache thread hand UI work to it
     * here.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what == MSG_FIRST_PAGE) {

                // true replaces the current items. This branch handles both the cached list and
                // page 1 from the network.
                adapter.addItems((List<TypeBean>) msg.obj, true);
                int[] first = new int[2];
                //保证第一个位置元素全显
                layoutManager.findFirstVisibleItemPositions(first);
                int firstVisiblePosition = Math.min(first[0], first[1]);
                // If either column has scrolled past its first item, the list is smoothly scrolled
                // back to the top.
                if(firstVisiblePosition != 0) {
                    recyclerView.smoothScrollToPosition(0);
                }
                List<TypeBean> typeBeen = (List<TypeBean>) msg.obj;
                if (typeBeen != null && typeBeen.size() > 0) {
                    for (int i = 0; i < typeBeen.size(); i++) {
                        TypeBean typeBean = typeBeen.get(i);
                        // Collects ids from tags flagged isRocket == 1 and from type 98 ad
                        // entries, adds them to those already gathered from the response, and
                        // queues them all through AdWebViewManager.
                        if (typeBean.type == 90) {
                            List<InterestsTag> tags = (List<InterestsTag>) typeBean.bean;
                            for (InterestsTag interestsTag : tags) {
                                if (interestsTag.isRocket == 1) {
                                    rocketIds.add(interestsTag.id);
                                }
                            }
                        } else if (typeBean.type == 98) {
                            FeedsAd feedsAd = (FeedsAd) typeBean.bean;
                            rocketIds.add(feedsAd.id);
                        }
                    }
                    AdWebViewManager.getInstance().queueAdPvs(rocketIds);
                }
            } else if (msg.what == MSG_LOAD_MORE) {
                adapter.addItems((List<TypeBean>) msg.obj, false);
                // The end flag from the response decides whether the footer shows no-more or just
                // stops loading.
                if(isEnd == 1) {
                    recyclerView.setNoMore(true);
                }else {
                    recyclerView.loadMoreComplete();
                }


            } else if (msg.what == MSG_LOAD_COMPLETE) {
                // Reached after every request, so the next loadData call may proceed.
                loading = false;
                // Page 1 ends the pull-refresh header; other pages end the load-more footer.
                if(page == 1) {
                    recyclerView.refreshComplete();
                }else if(isEnd == 1) {
                    recyclerView.setNoMore(true);
                }else {
                    recyclerView.loadMoreComplete();
                }
            } else if (msg.what == MSG_REMOVE_ITEM) {
                // The index is shifted by one for notification, as it is for MSG_ITEM_CHANGED.
                adapter.notifyItemRemoved(msg.arg1 + 1);
            } else if (msg.what == MSG_TOAST) {
                showMessage(msg.obj.toString());

            } else if (msg.what == MSG_ITEM_CHANGED) {
                try {
                    adapter.notifyItemChanged(msg.arg1 + 1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };
    //最后一个可见位置
    private int lastVisiblePosition;
    /**
     * Position last sent to LifeContentSaver; compared with lastVisiblePosition so the same
     * position is not reported twice.
     */
    private int lastReportedPosition;
    private int columnWidth = 0;
    private boolean isAllInterest = false;
    private LinearLayout refreshNumLayout;
    private TextView refreshNumText;

    private class CacheLoadThread extends Thread {
        /**
         * A visible tab reads its cache at default priority and a hidden one at the lowest, so
         * off-screen tabs compete less with the visible one.
         */
        private final int loadPriority;

        CacheLoadThread() {
            // The priority is chosen here on the calling thread and applied to the new thread
            // when it runs.
            loadPriority = getUserVisibleHint() ? Process.THREAD_PRIORITY_DEFAULT : Process.THREAD_PRIORITY_LOWEST;
        }

        @Override
        public void run() {
            Process.setThreadPriority(loadPriority);
            List<TypeBean> list = (List<TypeBean>) new CacheFileStore(getPageKey()).load(getContext());
            // With nothing cached, nothing is posted and the grid waits for the network's first
            // page.
            if (list != null) {
                Message msg = handler.obtainMessage(MSG_FIRST_PAGE);
                msg.obj = list;
                handler.sendMessage(msg);
            }
        }
    }

    /**
     * Filled by the network callback and by the handler, then passed to queueAdPvs.
     */
    List<String> rocketIds = new ArrayList<>();

    /**
     * Runs on the main thread and changes adapter.items directly; a removal is notified to the
     * adapter at once through the handler.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveSNSEvent(SnsEvent event) {
        try {
            List<TypeBean> items = adapter.items;
            int size = items.size();
            for (int i = 0; i < size; i++) {
                TypeBean typeBean = items.get(i);
                // These entry types are skipped before any id check; type 90 is the tag list built
                // in onSuccess.
                if (typeBean.type == 95 || typeBean.type == 97 || 96 == typeBean.type || typeBean.type == 90 || 100 == typeBean.type) {
                    continue;
                }
                FeedsBaseModel bean = (FeedsBaseModel) typeBean.bean;
                // An entry matches when its bean id equals the event id. A type 98 ad with
                // linkType 18 can also match through the last path segment of its schemeUrl:
                // ".../share/123" yields "123".
                if (!TextUtils.equals(bean.id, event.id)) {
                    if (typeBean.type != 98) {
                        continue;
                    } else {
                        FeedsAd feedsAd = (FeedsAd) typeBean.bean;
                        if (feedsAd.linkType != 18) {
                            continue;
                        }
                        String tempId = feedsAd.schemeUrl.substring(feedsAd.schemeUrl.lastIndexOf("/") + 1);
                        if (!TextUtils.equals(event.id, tempId)) {
                            continue;
                        }
                    }
                }
                // Action 3 removes the entry and action 0 copies the like flag and count. Any
                // other action leaves a matching entry untouched and keeps scanning.
                if (event.action == 3) {
                    items.remove(typeBean);
                    Message msg = handler.obtainMessage(MSG_REMOVE_ITEM);
                    msg.arg1 = i;
                    handler.dispatchMessage(msg);
                    // Only the first match is handled; returning at once also stops the loop from
                    // reading past the shortened list.
                    return;
                } else if (event.action == 0) {
                    bean.isLike = event.data;
                    bean.likeUserNum = event.num;
                    Message msg = handler.obtainMessage(MSG_ITEM_CHANGED);
                    msg.arg1 = i;
                    handler.sendMessage(msg);
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Id of the all-interests tab, which gets the refresh-count banner.
     */
    private final String ALL_INTERESTS_ID = "0";
    private boolean refreshedByUser = false;

    private void showRefreshNum(final String num) {
        try {
            // Runs only for the all-interests tab after a user pull refresh; only that tab has the
            // banner views.
            if (TextUtils.equals("0", interest.id) && refreshedByUser) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The posted runnable may run after the fragment is detached, when
                        // getString and the views can no longer be used.
                        if (!isAdded()) {
                            return;
                        }
                        initTopDownAnimation();
                        initTopUpAnimation();
                        refreshNumText.setText(String.format(getString(R.string.refresh_num), num));
                        refreshNumLayout.startAnimation(topDownAnimation);
                        // The banner slides down, stays about 2600 ms, then slides up and is set
                        // gone when that animation ends.
                        refreshNumLayout.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                refreshNumLayout.startAnimation(topUpAnimation);
                            }
                        }, 2600);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private Animation topUpAnimation;

    private void initTopUpAnimation() {
        // Built once and reused on later refreshes; without an activity it stays null until a
        // later call.
        if (topUpAnimation == null && getActivity() != null) {
            topUpAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.top_up);
            topUpAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    ViewUtils.setGone(true, refreshNumLayout);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
    }

    private Animation topDownAnimation;

    private void initTopDownAnimation() {
        if (topDownAnimation == null && getActivity() != null) {
            topDownAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.top_down);
            topDownAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    // The banner is made visible as the down animation starts, so it is not shown
                    // before it moves.
                    ViewUtils.setGone(false, refreshNumLayout);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
    }

}
