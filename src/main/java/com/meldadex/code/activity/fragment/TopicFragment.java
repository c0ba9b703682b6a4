/*
 * Shows one tab of topic catalogs chosen by the type argument: type 2 uses CatalogManageAdapter,
 * types 4 and 5 a city-bound CatalogListAdapter whose first row opens the city picker, and other
 * types CatalogSimpleAdapter. A background thread reads a cached first page and posts it to the
 * handler; without a cache the handler loads page 1 from the network. loadPage requests by type,
 * city, page and pid, binds through bindCatalog and caches page 1. Pull down reloads, pull up
 * fetches the next page, and city events reload types 4 and 5.
 */
package com.meldadex.code.activity.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Process;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.meldadex.code.R;
import com.meldadex.code.activity.ChannelDetailActivity;
import com.meldadex.code.activity.ChooseCityActivity;
import com.meldadex.code.adapter.CatalogListAdapter;
import com.meldadex.code.adapter.CatalogManageAdapter;
import com.meldadex.code.adapter.CatalogSimpleAdapter;
import com.meldadex.code.cache.CacheFileStore;
import com.meldadex.code.entity.AbstractList;
import com.meldadex.code.entity.AbstractObject;
import com.meldadex.code.entity.CityBean;
import com.meldadex.code.entity.live.CatalogItem;
import com.meldadex.code.entity.live.ListTopicCatalog;
import com.meldadex.code.manager.StatisticsManager;
import com.meldadex.code.network.ApiClient;
import com.meldadex.code.network.ServerConfig;
import com.meldadex.code.util.image.CityManager;
import com.meldadex.code.widget.pulltorefresh.PullToRefreshBase;
import com.meldadex.code.widget.pulltorefresh.PullToRefreshListView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TopicFragment extends Fragment implements View.OnClickListener,
        AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2 {
    /**
     * Set once in onCreate; every adapter cast below assumes the adapter class chosen for this
     * type in onViewCreated.
     */
    public int type;

    public int cityId;

    BaseAdapter adapter;
    private PullToRefreshListView listView;

    /**
     * Holds the page number the last response reported, so a pull-up asks for that value plus one.
     */
    public int page = 1;
    private boolean isEnd;
    /**
     * Paging token returned by the server and sent back with the next request; cleared to "" when
     * page 1 is requested.
     */
    String pageId;
    CacheFileStore catalogCache;
    /**
     * Message codes for handler; code 1 is used separately to stop the pull-to-refresh animation.
     */
    final int MSG_REFRESH = 100;
    final int MSG_CACHE_LOADED = 101;
    /**
     * Stays true until a network response for page 1 succeeds; a cached page does not clear it.
     */
    boolean firstLoadPending = true;

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long id) {
        // 统计
        if (type == 1) {
            StatisticsManager.getInstance().trackEvent(getContext(), "channel_recommend_click");
        } else if (type == 2) {
            // This local String shadows the int field type inside this branch only, and the label
            // defaults to followed.
            String type = "我关注的";
            // The id is compared with the size of myCatalogs, so with 3 managed catalogs, ids 0
            // to 2 count as managed and higher ids as followed.
            if (((CatalogManageAdapter) adapter).myCatalogs.size() > id) {
                type = "我管理的";
            }
            StatisticsManager.getInstance().trackEventWithValue(getContext(), "channel_my_click", type);
        } else if (type == 4) {
            // The text shown in the city header, which is the name set in the constructor or from
            // the latest city event.
            String city = ((CatalogListAdapter)adapter).headerText;
            StatisticsManager.getInstance().trackEventWithValue(getContext(), "channel_samecity_click", city);
        } else if (type == 5) {
            String city = ((CatalogListAdapter)adapter).headerText;
            StatisticsManager.getInstance().trackEventWithValue(getContext(), "channel_restaurant_click", city);
        } else if (type == 3) {
            StatisticsManager.getInstance().trackEvent(getContext(), "channel_playing_clik");
        }

        // The item is looked up by the row id cast to int, not by the position argument.
        Object obj = adapter.getItem((int) id);
        // For types 4 and 5, id 0 is the city header and opens the city picker; for example, type
        // 4 with id 3 opens that catalog's detail, while type 4 with id 0 opens
        // ChooseCityActivity.
        if ((type != 4 && type != 5) || id != 0) {
            // Null or empty-string items are ignored; anything else must be a CatalogItem.
            if (obj == null || "".equals(obj)) {
                return;
            }
            CatalogItem catalog = (CatalogItem) obj;
            Intent intent = new Intent(getContext(), ChannelDetailActivity.class);
            intent.putExtra("id", catalog.id + "");
            startActivity(intent);
        } else {
            //交换到选择城市页面
            Intent intent = new Intent(getActivity(), ChooseCityActivity.class);
            intent.putExtra("isChange", false);
            // The type is passed on, and onEventMainThread only reacts to events whose action
            // equals this fragment's type.
            intent.putExtra("type", type);
            startActivity(intent);
        }
    }

    public static TopicFragment newInstance(int type) {
        TopicFragment f = new TopicFragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
        f.setArguments(args);
        return f;
    }

    public void loadPage(int pageNo) {
        // Requesting page 1 clears the end flag and pid, so a refresh always goes out even after
        // the last page was reached.
        if (pageNo == 1) {
            if (isEnd) {
                isEnd=false;
            }
            pageId = "";
        }
        // Past the last page no request is sent; the user sees a toast and the refresh animation
        // is stopped.
        if(isEnd){
            Toast.makeText(getContext(),R.string.tip_no_more_data,Toast.LENGTH_SHORT).show();
            handler.sendEmptyMessage(1);
            return;
        }
        // Only one request runs at a time; a second call while loading returns without stopping
        // the refresh animation.
        if (loading) {
            return;
        }
        loading = true;

        String url = ServerConfig.getInstance().getSecureApiUrl() + "sns/share/getShareTagListByType?type="
                + type + "&cityId=" + cityId + "&page=" + pageNo
                + "&pid=" + pageId;
        ApiClient.postOnMainThread(url,null,null,
                new TypeToken<ListTopicCatalog<CatalogItem>>() {}.getType(),
                new ApiClient.ResultCallback<ListTopicCatalog<CatalogItem>>() {

                    @Override
                    public void onError(int errorCode, String errorMsg) {
                        // The flag is reset and the animation is stopped before the detach check,
                        // so they happen even when the fragment has left its activity.
                        loading = false;
                        handler.sendEmptyMessage(1);
                        //不要在Fragment未于Activity绑定时回调
                        if (isDetached() || getActivity() == null || isRemoving()) {
                            return;
                        }
                        // Error code 4000 never shows a toast; for type 2 it empties the managed
                        // lists, deletes the cache file and shows the empty-mine header.
                        if (!TextUtils.isEmpty(errorMsg) && errorCode != 4000) {
                            Toast.makeText(getActivity(), errorMsg, Toast.LENGTH_LONG).show();
                        }
                        if (errorCode == 4000 && type == 2) {
                            ((CatalogManageAdapter) adapter).clearCatalogs();
                            // Called so that catalogCache is set before delete is called on it.
                            getCatalogCache();
                            catalogCache.delete(getContext());
                            ((CatalogManageAdapter) adapter).setHeaderResources(R.drawable.no_data, R.string.tip_catalog_mine_empty);
                        } else if (pageNo == 1) {
                            // On a failed first page each adapter shows its not-found state;
                            // failures on later pages leave the rows already shown.
                            if (type == 2) {
                                ((CatalogManageAdapter) adapter).setHeaderResources(R.drawable.no_found404, R.string.no_found);
                            } else if (type == 4 || type == 5) {
                                ((CatalogListAdapter) adapter).setHeaderResources(R.drawable.no_found404, R.string.no_found);
                            } else {
                                ((CatalogSimpleAdapter) adapter).setEmptyResources(R.drawable.no_found404, R.string.no_found);
                            }
                        }
                    }

                    @Override
                    public void onSuccess(ListTopicCatalog<CatalogItem> response) {
                        // loading is reset even when the fragment is leaving, so later loads still run.
                        loading = false;
                        if (isRemoving() || isDetached()) {
                            return;
                        }
                        handler.sendEmptyMessage(1);
                        bindCatalog(response);
                        // page was just set from the response by bindCatalog, so this tests the
                        // page the server returned, not the requested pageNo.
                        if (page == 1) {
                            firstLoadPending = false;
                            getCatalogCache();
                            if (getActivity() == null) {
                                return;
                            }
                            // Only the first page is written to the cache, using the application
                            // context.
                            catalogCache.save(getActivity().getApplicationContext(), response);
                        }
                    }
                });
    }


    /**
     * 处理响应数据
     */
    private void bindCatalog(ListTopicCatalog<CatalogItem> response) {
        // A null response changes nothing, including the paging fields.
        if (response != null) {
            AbstractList<CatalogItem> pageCatalog = response.dataList;

            page = pageCatalog.page;
            // The server marks the last page with isEnd equal to 1.
            isEnd = (pageCatalog.isEnd == 1);
            pageId = pageCatalog.pid;
            if (type == 2) {
                List<CatalogItem> myCatalogs = response.manageTagList;
                ((CatalogManageAdapter) adapter).updateCatalogs(pageCatalog.doc, myCatalogs, page == 1);
                // The empty header appears only when both the followed and managed lists are empty
                // on page 1.
                if ((pageCatalog.doc.size() + myCatalogs.size()) == 0 && page == 1) {
                    ((CatalogManageAdapter) adapter).setHeaderResources(R.drawable.no_data, R.string.tip_catalog_mine_empty);
                }
            } else if(type == 4 || type == 5){
                // An empty first page for a city shows the no-catalog header instead of passing an
                // empty list to updateCatalogs.
                if (page == 1 && pageCatalog.doc.size() == 0) {
                    CatalogListAdapter catalogListAdapter = (CatalogListAdapter) adapter;
                    if (catalogListAdapter.getCount() > 0) {
                        //如果已经加载了缓存，需要先把它清空
                        catalogListAdapter.clearCatalogs();
                    }
                    catalogListAdapter.setHeaderResources(R.drawable.no_data, R.string.tip_current_city_no_catalog);
                } else {
                    ((CatalogListAdapter) adapter).updateCatalogs(pageCatalog.doc,page == 1);
                }
            } else {
                if (page == 1 && pageCatalog.doc.size() == 0) {
                    ((CatalogSimpleAdapter)adapter).setEmptyResources(R.drawable.no_data, R.string.tip_catalog_mine_empty);
                } else {
                    ((CatalogSimpleAdapter) adapter).updateCatalogs(pageCatalog.doc, page == 1);
                }
            }

            // The footer is updated after every bind, whether the data came from the network or
            // from the cache.
            updateFooter();
        }
    }

    private void updateFooter() {
        if (isEnd) {
            listView.setmFooterLayout();
        } else {
            listView.setmFooterLayoutInVisible();
        }
    }

    /**
     * 话题广场页面缓存文件
     */
    public CacheFileStore getCatalogCache() {
        if (catalogCache == null) {
            // Created once per fragment, so the file name uses the cityId at the first call; for
            // example, cityId 12 and type 4 give "topic_catalog_12_4".
            catalogCache = new CacheFileStore("topic_catalog_" + cityId + "_" + type);
        }
        return catalogCache;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment must be created with arguments, for example through newInstance, or this
        // throws.
        type = getArguments().getInt("type");
        cityId = CityManager.getInstance().getCurrentCityId(getContext());
        // Only the city tabs listen for city events.
        if (type == 4 || type == 5) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        // The same condition as registration, so only instances that registered are unregistered.
        if (type == 4 || type == 5) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    /**
     * 同城
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AbstractObject<CityBean> event) {
        // Matching the action against type means a city change for one city tab does not reload
        // the other.
        if (type == event.action) {
            final CityBean city = event.data;
            ((CatalogListAdapter) adapter).setHeaderText(city.name);
            adapter.notifyDataSetChanged();

            // cityId must change before loadPage, because the request URL reads it.
            cityId = city.id;
            loadPage(1);
        }
    }


    /**
     * 首次请求数据
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The cache is read off the main thread; its result reaches the UI only through handler.
        new CacheLoaderThread().start();
    }

    /**
     * 读取缓存
     */
    class CacheLoaderThread extends Thread {
        public CacheLoaderThread() {
        }

        @Override
        public void run() {
            // The priority is set here so it applies to this loader thread.
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
            getCatalogCache();
            // The context is read once from this background thread; it is null if the fragment
            // was detached, and then nothing is loaded.
            Context context = getContext();
            if (context == null) {
                return;
            }
            // Raw cast of whatever the cache returns to ListTopicCatalog.
            ListTopicCatalog<CatalogItem> response = (ListTopicCatalog) catalogCache.load(context
                    .getApplicationContext());
            if (response == null) {
                // With no cache, the first network load is started through the handler instead of
                // from this thread.
                handler.sendEmptyMessage(MSG_REFRESH);
            } else {
                // With a cache hit the cached page is bound and no network load follows, so
                // firstLoadPending stays true and refreshIfPending will still fetch.
                Message message = handler.obtainMessage(MSG_CACHE_LOADED);
                message.obj = response;
                handler.sendMessage(message);
            }
        }
    }


    /**
     * A Handler made without a Looper binds to the thread that constructs the fragment, so
     * messages posted from CacheLoaderThread run there.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // listView is null until onViewCreated, so the stop is skipped before that.
            if (msg.what == 1) {
                if (listView != null) {
                    listView.onRefreshComplete();
                }
            } else if (msg.what == MSG_REFRESH) {
                loadPage(1);
            } else if (msg.what == MSG_CACHE_LOADED) {
                ListTopicCatalog<CatalogItem> response = (ListTopicCatalog<CatalogItem>) msg.obj;
                // Cached data goes through the same bindCatalog path, setting page, isEnd and
                // pageId as a network response would.
                bindCatalog(response);
            }
        }
    };
    private boolean loading = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_topic, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        listView = (PullToRefreshListView) view.findViewById(R.id.pull_refresh_listview);
        // BOTH turns on pull-down and pull-up, which call the two refresh callbacks below.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(this);
        listView.setOnItemClickListener(this);
        // The adapter class is fixed here by type and must match the casts in the callbacks and in
        // bindCatalog.
        if (type == 2) {
            adapter = new CatalogManageAdapter();

        } else if(type == 4 || type == 5) {
            adapter = new CatalogListAdapter(CityManager.getInstance().getCurrentCityName(getContext()));
        } else {
            adapter =  new CatalogSimpleAdapter();
        }
        listView.setAdapter(adapter);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        loadPage(1);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Uses the page number from the last response, so with page 3 this asks for page 4.
        loadPage(page + 1);
    }


    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.list_empty_view) {
            // A click on the empty view retries from page 1.
            loadPage(1);
        }
    }

    /**
     * 如果一直没有成功加载话题广场页面数据，刷新下数据
     */
    public void refreshIfPending() {
        // Returns as soon as a network page 1 has loaded; otherwise it reloads page 1 even if
        // cached rows are showing.
        if (!firstLoadPending) {
            return;
        }
        loadPage(1);
    }
}
