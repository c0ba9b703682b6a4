/*
 * Shows a paged list of articles for one event under a zooming header image and title. Pulling up
 * loads the next page, and the publish button opens the publish screen for the event. The event id
 * comes from the path of the intent's data URI. requestArticleList sends it with page, page size
 * and pid; the response callback updates nextPage, endFlag and pid, then bindArticle fills the
 * header once and appends each page to the adapter on the UI thread. Like, follow, delete and
 * collect changes arrive as SnsEvent of type 25 and patch adapter items in place.
 */
package com.meldadex.code.activity;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meldadex.code.R;
import com.meldadex.code.adapter.EventArticleAdapter;
import com.meldadex.code.network.ApiClient;
import com.meldadex.code.network.ServerConfig;
import com.meldadex.code.entity.EventArticle;
import com.meldadex.code.entity.eventbus.SnsEvent;
import com.meldadex.code.entity.live.FigTxt;
import com.meldadex.code.util.StringUtils;
import com.meldadex.code.util.image.GsonHelper;
import com.meldadex.code.util.image.ImageLoader;
import com.meldadex.code.util.ViewUtils;
import com.meldadex.code.view.PullToZoomListView;
import com.meldadex.code.view.PullToZoomRefreshListView;
import com.meldadex.code.view.RepeatLoadingView;
import com.meldadex.code.widget.pulltorefresh.PullToRefreshBase;
import com.meldadex.router.Router;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 活动动态列表
 *
 */
public class EventArticleListActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<PullToZoomListView> {
    public PullToZoomRefreshListView refreshListView;
    public RepeatLoadingView loadingView;
    public LinearLayout publishLayout;

    private View headView;
    private ImageView bgImageView;
    private TextView titleView;
    private EventArticleAdapter articleAdapter;
    private HashMap<String, String> requestParams;
    private ImageView shadowImageView;
    private RelativeLayout headerLeftLayout;
    private TextView headerTitleView;
    /**
     * Both come from the first bound response and are passed to the publish screen; they are null
     * until then.
     */
    private String eventName, eventHostId;
    /**
     * Stays empty when the intent has no data URI or an empty path, and is then sent as an empty
     * eventId.
     */
    private String eventId = "";//活动Id

    /**
     * Copied from the server's isEnd; the value 1 stops further requests and shows the end-of-list
     * footer.
     */
    protected int endFlag = 0;
    /**
     * Starts at 1 and is replaced by the server's nextPage after each response; failures on page 1
     * show the full-screen not-found view, later ones only a toast.
     */
    protected int nextPage = 1;//下一页
    protected boolean loadingMore = false;//是否分页加载
    /**
     * Paging value returned with each page and sent back with the next request; empty for the
     * first request.
     */
    private String pid = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri uri = getIntent().getData();
        if (uri != null && !TextUtils.isEmpty(uri.getPath())) {
            // substring(1) drops the leading slash, so a path of "/123" gives eventId "123".
            eventId = uri.getPath().substring(1);
        }
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_event_article);
        findViews();

        initListView();
        requestArticleList();
    }

    private void findViews() {
        refreshListView = (PullToZoomRefreshListView) findViewById(R.id.pull_refresh_list_view);
        loadingView = (RepeatLoadingView) findViewById(R.id.loadingView);
        publishLayout = (LinearLayout) findViewById(R.id.detail_publish_layout);

        // Inflated without a parent and added as a list header in initListView, so its views are
        // looked up on headView rather than on the activity.
        headView = LayoutInflater.from(this).inflate(R.layout.item_event_article_head, null);
        bgImageView = (ImageView) headView.findViewById(R.id.detail_bg_iv);
        titleView = (TextView) headView.findViewById(R.id.detail_title);
        headView.findViewById(R.id.detail_back).setOnClickListener(this);
        shadowImageView = (ImageView) headView.findViewById(R.id.detail_shadow_iv);

        headerLeftLayout = (RelativeLayout) findViewById(R.id.header_left_layout);
        headerTitleView = (TextView) findViewById(R.id.header_txt_title);
        findViewById(R.id.header_left_back).setOnClickListener(this);
        headerLeftLayout.setOnClickListener(this);
        publishLayout.setOnClickListener(this);

        //分享按钮
        ViewUtils.setGone(true, findViewById(R.id.header_right_share));
    }

    //初始化Listview
    private void initListView() {
        refreshListView.setOnRefreshListener(this);
        // Only a pull at the end of the list triggers loading; onPullDownToRefresh does nothing.
        refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        refreshListView.getRefreshableView().setZoomRatio(2.0f);
        refreshListView.getRefreshableView().setZoomViews(bgImageView, shadowImageView);
        refreshListView.getRefreshableView().addHeaderView(headView);

        articleAdapter = new EventArticleAdapter(this);
        refreshListView.setAdapter(articleAdapter);

        refreshListView.getRefreshableView().setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,int totalItemCount) {
                // Fades the header bar in as the list scrolls. The offset is firstVisiblePosition
                // times the first child's height plus abs(top), and alpha is offset divided by
                // (height + 150dp). For example, position 1, height 600px, top -200 and 150dp =
                // 450px give 800 / 1050 ≈ 0.76. While position 0 is the first visible item, alpha
                // is forced to 0.
                View firstChild = view.getChildAt(0);
                if (firstChild == null) {
                    return;
                }
                int firstVisiblePosition = view.getFirstVisiblePosition();
                int top = firstChild.getTop();
                int height = firstChild.getHeight();
                float offset = (float) ((firstVisiblePosition * height) + Math.abs(top));
                float alpha = offset / ((height + StringUtils.dpToPx(EventArticleListActivity.this, 150f)));
                headerLeftLayout.setAlpha(alpha);
                if (firstVisibleItem == 0) {
                    headerLeftLayout.setAlpha(0);
                }
            }
        });
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<PullToZoomListView> refreshView) {
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<PullToZoomListView> refreshView) {
        // At the end of the list no request is made; the footer is updated only when items exist,
        // and the pull spinner is still closed through refreshHandler.
        if (endFlag == 1) {
            if (articleAdapter.getCount() > 0) {
                updateFooter();
            }
            refreshHandler.sendEmptyMessage(0);
            return;
        }
        if (loadingMore) return;
        requestArticleList();
    }

    /**
     * The handler is created with the activity on the main thread, so onRefreshComplete runs there
     * even when finishRefresh is called from the OkHttp callback thread.
     */
    protected Handler refreshHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                refreshListView.onRefreshComplete();
            }
        }
    };

    //文章列表
    private void requestArticleList() {
        String url = ServerConfig.getInstance().getSnsUrl() + "share/getArticleListByEventId";
        // The map is reused and cleared on each call so that no key from an earlier request is
        // sent again.
        if (requestParams == null) {
            requestParams = new HashMap<>();
        } else {
            requestParams.clear();
        }

        requestParams.put("eventId", eventId);
        requestParams.put("pageSize", "10");
        requestParams.put("page", nextPage + "");
        requestParams.put("pid", pid);

        // The callbacks run off the UI thread, so view work goes through runOnUiThread or
        // refreshHandler.
        ApiClient.postAsync(url, requestParams, null, new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (nextPage == 1) {
                            loadingView.showNotFound();
                        } else {
                            showToastById(R.string.netWorkError);
                        }
                        finishRefresh();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (!response.isSuccessful()) {//服务器返回错误时，首页显示加载失败
                    if (nextPage == 1) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                loadingView.showNotFound();
                            }
                        });
                    }
                    finishRefresh();
                    return;
                }
                try {
                    // The envelope's "data" field is read as text and parsed again by Gson into
                    // EventArticle; a missing field raises JSONException, which is only logged.
                    JSONObject strjo = new JSONObject(response.body().string());
                    String data = strjo.getString("data");
                    EventArticle eventArticle = GsonHelper.getInstance().gson.fromJson(data, EventArticle.class);
                    ArrayList<FigTxt> articleList = null;
                    if (eventArticle != null) {
                        if (eventArticle.articleList != null) {
                            articleList = eventArticle.articleList.doc;
                            // Paging state is updated here on the network thread, before
                            // bindArticle's UI work runs, so the next pull-up asks for the
                            // following page.
                            nextPage = eventArticle.articleList.nextPage;
                            endFlag = eventArticle.articleList.isEnd;
                            pid = eventArticle.articleList.pid;
                        }
                        bindArticle(eventArticle.picUrl, eventArticle.title, eventArticle.description, eventArticle.hostId, articleList);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    // An error while reading the body is treated like a network failure, with the
                    // same page-1 or toast handling.
                    onFailure(call, e);
                }
            }
        });
    }

    /**
     * Called from the network callback, so every view update is posted to the UI thread. It also
     * copies the title into the inherited title field.
     */
    private void bindArticle(final String picUrl, final String title, final String des, final String hostId, final ArrayList<FigTxt> articles) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The header is only bound while eventName is empty, which holds before the
                // first response is bound. Articles of every page are added to the list.
                if (TextUtils.isEmpty(eventName)) {
                    eventHostId = hostId;
                    eventName = title;
                    EventArticleListActivity.this.title = title;

                    titleView.setText(title);
                    headerTitleView.setText(title);
                    ImageLoader.getInstance().displayImage(EventArticleListActivity.this, picUrl, bgImageView);

                    articleAdapter.setDescription(des);
                }
                articleAdapter.addAll(articles);
                finishRefresh();
                updateFooter();
            }
        });
    }

    /**
     * 加载完成关闭加载进度
     */
    protected void finishRefresh() {
        // Safe to call from the network thread because the view is only touched by refreshHandler.
        loadingMore = false;
        refreshHandler.sendEmptyMessage(0);
    }

    /**
     * 更新footerlayout
     */
    protected void updateFooter() {
        // An endFlag of 1 shows the end-of-list footer; any other value hides the footer.
        if (endFlag == 1) {
            refreshListView.setmFooterLayout();
        } else {
            refreshListView.setmFooterLayoutInVisible();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.detail_back:
                finish();
                break;
            case R.id.detail_publish_layout:
                // Opens the publish screen through the router, passing the event's id, name and
                // host id as query parameters along with action=photo.
                Router.getInstance().open(this, "meldadex://publish?eventId=" + eventId + "&eventName=" + eventName + "&eventHostId=" + eventHostId + "&action=photo", null);
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final SnsEvent event) {
        // Only type 25 events are handled. Item actions use event.position as an adapter index and
        // change that FigTxt in place. The list is redrawn once after the switch, whatever the
        // action value.
        if (event.type != 25) return;
        switch (event.action) {
            case 0: { //喜欢
                FigTxt fig = (FigTxt) articleAdapter.getItem(event.position);
                fig.isLike = event.data;
                fig.likeUserNum = event.num;
                break;
            }
            case 1: { //关注
                updateFollowState(event.id, event.data);
                break;
            }
            case 3: { //删文章
                articleAdapter.removeAt(event.position);
                break;
            }
            case 5: { //收藏
                FigTxt fig = (FigTxt) articleAdapter.getItem(event.position);
                fig.isCollection = event.data;
                // An isCollection of 0 means the item was uncollected, so the count drops; any
                // other value adds one, for example 4 becomes 5 on collect.
                if (fig.isCollection == 0) {
                    fig.collectionNum--;
                } else {
                    fig.collectionNum++;
                }
                break;
            }
        }
        articleAdapter.notifyDataSetChanged();
    }

    //更改item关注状态
    private void updateFollowState(String userId, int followState) {
        // Walks the adapter from index 0 to getCount() - 2 and sets the new follow state on every
        // visited row whose userId matches, as one author can own several rows.
        int itemCount = articleAdapter.getCount() - 1;
        for (int i = 0; i < itemCount; i++) {
            FigTxt fig = (FigTxt) articleAdapter.getItem(i);
            if (fig.userId.equals(userId)) {
                fig.isFollow = followState;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
