/*
 * Shows a paged list of live broadcasts. A page-1 ad request runs alongside the list request.
 * loadData posts to the share webcast endpoint, and bindLiveList turns each response into typed
 * rows in items: modules, a forecast, live streams, an optional tip section, then ended streams.
 * showItems pushes those rows to the adapter and advances the page/pid cursor. The ad arrives
 * separately through onMessage. The shared flags loading and adLoading decide which of the two
 * callbacks inserts it at the top.
 */
package com.meldadex.code.activity.fragment;

import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.View;

import com.meldadex.code.R;
import com.meldadex.code.adapter.HomeListAdapter;
import com.meldadex.code.base.TopListFragment;
import com.meldadex.code.task.AdsColumnLoader;
import com.meldadex.code.network.ApiClient;
import com.meldadex.code.network.ServerConfig;
import com.meldadex.code.entity.AbstractList;
import com.meldadex.code.entity.Ads;
import com.meldadex.code.entity.AdsColumn;
import com.meldadex.code.entity.BaseLists;
import com.meldadex.code.entity.Section;
import com.meldadex.code.entity.eventbus.SnsEvent;
import com.meldadex.code.entity.live.Live;
import com.meldadex.code.entity.live.LiveCommon;
import com.meldadex.code.entity.live.LiveForcast;
import com.meldadex.code.entity.live.LiveForcasts;
import com.meldadex.code.entity.live.LiveList;
import com.meldadex.code.entity.live.LiveModule;
import com.meldadex.code.entity.live.LiveModules;
import com.meldadex.code.entity.live.Lived;
import com.meldadex.code.util.StringUtils;
import com.meldadex.code.util.image.CityManager;
import com.meldadex.code.widget.pulltorefresh.PullToRefreshBase;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;

public class LiveListFragment extends TopListFragment {

    private HomeListAdapter adapter;

    /**
     * Ad row built from the first entry of a loaded ad column. It is kept so that a list response
     * arriving after the ad can still place it at index 0 in showItems.
     */
    private Ads shareAd;

    /**
     * Rows handed to the adapter, whose topType selects the row kind: 1 modules, 2 forecast, 3
     * live, 4 tip section, 5 ended. It is cleared only when a page-1 response succeeds, so later
     * pages append.
     */
    private ArrayList<BaseLists> items = new ArrayList<>();
    /**
     * True while a page-1 ad request is outstanding. The ad is inserted only when both this flag
     * and loading are clear, so whichever request finishes last places it.
     */
    public boolean adLoading = false;
    /**
     * Cursor returned by the previous response and echoed on the next request. It is reset on page
     * 1 so a refresh starts without one.
     */
    private String pid;
    private String pageTag;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy; without it neither subscriber below receives
        // events.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        adapter = new HomeListAdapter(getContext(), 100);
        pageTag = "LIVE_LIST";
        listView.setAdapter(adapter);

        buffer = new StringBuffer();
        loadingView.showLoading();
        loadData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public  void onEventMainThread(SnsEvent event){
        // Only SNS events of type 0 or 100 reach the adapter; the same filter guards the async
        // handler.
        if(event.type == 0 || event.type == 100)
            adapter.onSnsEvent(event);
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onEventAsync(SnsEvent event){
        if(event.type == 0 || event.type == 100)
            adapter.onFollowEvent(event);
    }

    @Override
    public void loadData() {
        // Drops a call while a request is in flight, so a pull-to-refresh during a load-more does
        // not start a second request.
        if(loading)
            return;
        else
            loading = true;

        //喷气
        if(page == 1) {
            // The ad request starts before the list request, so either may finish first.
            launchRocket("8", "102");
            pid = null;
        }

        // For page 2 with pid "p" the URL ends in
        // "share/getShareWebcastJson?page=2&pageSize=10&pid=p".
        String url = ServerConfig.getInstance().getSnsUrl() + "share/getShareWebcastJson?page=" + page + "&pageSize=10";

        if (!StringUtils.isEmpty(pid))
            url = url  + "&pid=" + pid;
        ApiClient.postOnMainThread(url, null, null, LiveList.class, new ApiClient.ResultCallback<LiveList>() {
            @Override
            public void onError(int code, String message) {
                finishLoading();

                // The full-screen failure view appears only when there is nothing to show;
                // otherwise the current rows stay and a toast reports the message.
                if(page == 1 && adapter.getCount() == 0){
                    loadingView.showFailed();
                } else {
                    loadingView.hideLoading();
                    showToast(message);
                }
            }

            @Override
            public void onSuccess(LiveList liveList) {
                // finishLoading runs before binding, ahead of the loading check in showItems.
                finishLoading();

                loadingView.hideLoading();
                try {
                    if(page == 1){
                        items.clear();
                    }

                    bindLiveList(liveList);


                    updateFooter();
                }catch (Exception e){
                    // Any exception while binding, including JSONException, is only printed, so
                    // the list keeps its previous adapter contents.
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onMessage(Message msg){
        if(msg.what == 2){
            // A message with what 2 carries the loaded AdsColumn.
            AdsColumn adsColumn = (AdsColumn) msg.obj;
            if(adsColumn.snsList == null || adsColumn.snsList.size() == 0){
                adapter.clear();
                adapter.addAll(items);
            }else {
                shareAd = new Ads();
                shareAd.setAdss(adsColumn.snsList.get(0).content);
                adLoading = false;

                // If the list is still loading, the ad waits in shareAd until showItems inserts
                // it.
                if(!loading && !adLoading){
                    items.add(0, shareAd);

                    adapter.clear();
                    adapter.addAll(items);
                }
            }

        }else if(msg.what == 3){
            // A message with what 3 ends the ad request without an ad. It repaints only a
            // non-empty page-1 list that has already finished loading.
            adLoading = false;
            if(!adLoading && !loading && page == 1 && items != null && items.size() != 0){
                adapter.clear();
                adapter.addAll(items);
            }
        }


    }

    /**
     * Appends rows for one response in fixed order: modules, forecast, live, tip, ended. Any
     * section missing from the response is skipped.
     */
    private void bindLiveList(LiveList liveList) throws JSONException {

        if(liveList == null)
            return;
        List<LiveModule> liveModule = liveList.webcastTypeList;
        if(liveModule != null && liveModule.size() != 0) {

            LiveModules liveModules = new LiveModules();
            liveModules.topType = 1;
            liveModules.liveModules = liveModule;
            items.add(liveModules);
        }

        LiveForcast liveForcast = liveList.forenotice;
        if (liveForcast != null) {
            LiveForcasts liveForcasts = new LiveForcasts();
            liveForcasts.topType = 2;
            liveForcasts.liveForcast = liveForcast;

            items.add(liveForcasts);
        }
        AbstractList item = liveList.shareContent;
        List<Live> livesList = new ArrayList<>();
        List<Lived> livedsList = new ArrayList<>();

        ArrayList<LiveCommon> data = item.doc;
        // An empty doc still runs showItems, so the page cursor and end flag advance even without
        // streams.
        if(data == null || data.size() == 0) {
            showItems(item);
            return;
        }

        for (int i = 0; i < data.size(); i++) {
            LiveCommon liveCommon = data.get(i);
            // Share types other than 3 and 2 are dropped.
            switch (liveCommon.shareType){
                case 3://正在直播
                    Live live = (Live) liveCommon.data;
                    live.topType = 3;
                    livesList.add(live);
                    break;
                case 2://已经结束
                    Lived lived = (Lived)liveCommon.data;
                    lived.topType = 5;
                    livedsList.add(lived);
                    break;
            }
        }

        // With 2 live and 3 ended entries on page 1, the rows are live, live, tip, ended, ended.
        // On later pages the tip is omitted.
        if(livesList.size() != 0){
            items.addAll(livesList);
            if(livedsList.size() != 0){
                String tip = liveList.tip;

                if(page == 1)
                    showTip(tip);

                items.addAll(livedsList);
            }
        }else {
            if(livedsList.size() != 0){
                String tip = liveList.tip;

                if(page == 1)
                    showTip(tip);

                items.addAll(livedsList);
            }else {
                // With neither kind present, the "no live" tip is added on every page, not only
                // the first.
                showTip(context.getString(R.string.no_live));
            }
        }

        showItems(item);
    }

    private void showItems(AbstractList item) {
        // The page == 1 check runs before page is overwritten below, so it still refers to the
        // page just bound.
        if(page == 1 && !loading && !adLoading && shareAd != null)
            items.add(0, shareAd);

        adapter.clear();
        adapter.addAll(items);

        //end 状态必须是， 不为空才能更新
        endReached = item.isEnd;
        // The server supplies the next page number and pid, so page is never incremented locally.
        page = item.nextPage;
        pid = item.pid;
    }

    private void showTip(String tip) {
        if(StringUtils.isEmpty(tip)){
            // An empty server tip falls back to the default string resource.
            tip = context.getString(R.string.default_live_tip);
        }

        Section section = new Section();
        section.tip = tip;
        section.topType = 4;

        items.add(section);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void launchRocket(String catalogId, String type) {
        if(page == 1) {
            adLoading = true;
            // catalogId and type are passed through unchanged. The city comes from CityManager,
            // and the loader reports back through handler to onMessage.
            String url = ServerConfig.getInstance().getApiUrl() + "rocket/launch?cityId=" + CityManager.getInstance().getCurrentCityIdString(getContext()) + "&catalogId=" + catalogId + "&siteId=-2&type=" + type;

            AdsColumnLoader loader = new AdsColumnLoader(handler, context);
            loader.loadAds(url);
        }
    }

}
