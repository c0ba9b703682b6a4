/*
 * Shows a paged ranking list of users by "weed" count, with a header for the current user's own
 * rank. loadRankList builds the request from page and rankPid and handles the reply on the main
 * thread. The first successful reply fills the own-rank header and background, page 1 replaces the
 * list and sets the title and top avatar, and later pages append. The reply's isEnd, nextPage and
 * pid are kept for the next request. Pulling down restarts at page 1 and pulling up continues
 * unless the last page was reached; every finished load stops the refresh indicator through a
 * message to refreshHandler.
 */
package com.meldadex.code.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.meldadex.code.R;
import com.meldadex.code.adapter.WeedRankAdapter;
import com.meldadex.code.entity.WeedRank;
import com.meldadex.code.entity.WeedRankList;
import com.meldadex.code.network.ApiClient;
import com.meldadex.code.network.ServerConfig;
import com.meldadex.code.util.image.ImageLoader;
import com.meldadex.code.view.CircleImageView;
import com.meldadex.code.view.LoadingView;
import com.meldadex.code.widget.pulltorefresh.PullToRefreshBase;
import com.meldadex.code.widget.pulltorefresh.PullToRefreshListView;

public class WeededRestaurantRankActivity extends BaseActivity implements
        PullToRefreshBase.OnRefreshListener2<ListView> {

    TextView titleView;
    CircleImageView firstRankAvatar;

    /**
     * Message code that refreshHandler treats as "stop the refresh indicator".
     */
    private final int refreshCompleteMessage = 10000;

    private PullToRefreshListView refreshList;
    private ImageView backgroundImage;
    private ImageView avatarImage;
    private TextView countsText;
    private TextView rankText;
    private TextView nameText;
    private ImageView memberIcon;
    private ImageView talentIcon;
    private ImageView lifeMasterIcon;
    /**
     * Copied from the server reply; 1 means no further pages, which blocks pull-up loading and
     * shows the end footer.
     */
    protected int isEnd = 0;
    protected boolean loading = false;

    /**
     * Page number for the next request; after each reply with a list it becomes the server's
     * nextPage rather than page + 1.
     */
    private int page = 1;
    /**
     * Taken from the previous reply and sent only with pages after the first.
     */
    private String rankPid;
    private WeedRankAdapter rankAdapter;
    private LoadingView loadingView;
    /**
     * Makes the own-rank header and background bind once, so later pages and pull-down refreshes
     * leave them as they are.
     */
    private boolean firstLoad = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weeded_restaurant);
        initViews();
        loadRankList();
    }

    private void initViews() {
        findViewById(R.id.header_left_back).setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.header_txt_title);
        backgroundImage = (ImageView) findViewById(R.id.weeded_restaurant_img);
        avatarImage = (ImageView) findViewById(R.id.weed_restaurant_img_avatar);
        countsText = (TextView) findViewById(R.id.weed_restaurant_txt_counts);
        rankText = (TextView) findViewById(R.id.weed_restaurant_txt_rank);
        nameText = (TextView) findViewById(R.id.weed_rank_name_txt);
        memberIcon = (ImageView) findViewById(R.id.weed_rank_member_iv);
        talentIcon = (ImageView) findViewById(R.id.weed_rank_talent_iv);
        lifeMasterIcon = (ImageView) findViewById(R.id.weed_rank_life_master_iv);
        firstRankAvatar = (CircleImageView) findViewById(R.id.avatar_img_rank_first);
        refreshList = (PullToRefreshListView) findViewById(R.id.weeded_restaurant_pull_refresh_list);
        refreshList.setMode(PullToRefreshBase.Mode.BOTH);
        refreshList.setOnRefreshListener(this);
        rankAdapter = new WeedRankAdapter();
        refreshList.setAdapter(rankAdapter);
        loadingView = (LoadingView) findViewById(R.id.loading_view);
        loadingView.setOnFailedClickListener(this);
        loadingView.startLoading();
    }

    public void loadRankList() {
        String url = ServerConfig.getInstance().getSnsUrl();
        url += "user/getAllWeedRankList?pageSize=10&page=" + page;
        // E.g. with page 2 and pid from the last reply the query ends
        // "pageSize=10&page=2&pid=<pid>"; page 1 is sent without pid.
        if (page != 1 && !TextUtils.isEmpty(url)) {
            url += "&pid=" + rankPid;
        }
        ApiClient.postOnMainThread(url, null, null, WeedRankList.class, new ApiClient.ResultCallback<WeedRankList>() {
            @Override
            public void onSuccess(WeedRankList bean) {
                // Stops the refresh indicator before the liveness check, so it is posted even when
                // the screen is closing.
                finishLoading();
                if (isDestroyed() || isFinishing()) {
                    return;
                }
                if (loadingView.loading) {
                    loadingView.hideLoading();
                }
                // A null reply leaves page, pid and isEnd unchanged, so the next pull asks for the
                // same page again.
                if (bean == null) {
                    return;
                }
                if (firstLoad) {
                    firstLoad = false;
                    bindMyRank(bean.myWeedRank);
                    ImageLoader.getInstance().displayImage(WeededRestaurantRankActivity.this, bean.backgroundPicUrl, backgroundImage);
                }
                if (bean.weedRankList != null) {
                    if (bean.weedRankList.doc != null && bean.weedRankList.doc.size() > 0) {
                        // Clearing happens only when page 1 has rows, so pull-down replaces the
                        // list, but an empty first page keeps the old rows.
                        if (page == 1) {
                            WeedRank weedRank = bean.weedRankList.doc.get(0);
                            if (!TextUtils.isEmpty(weedRank.userName)) {
                                String title = String.format(getString(R.string.tips_weed_top), weedRank.userName);
                                WeededRestaurantRankActivity.this.title = title;
                                titleView.setText(title);
                            }
                            ImageLoader.getInstance().displayImage(WeededRestaurantRankActivity.this, weedRank.showPicSmallUrl, firstRankAvatar);
                            rankAdapter.clearRanks();
                        }
                        rankAdapter.addRanks(bean.weedRankList.doc);
                    }
                    // Paging state is updated even when the page has no rows.
                    isEnd = bean.weedRankList.isEnd;
                    page = bean.weedRankList.nextPage;
                    rankPid = bean.weedRankList.pid;
                    updateFooter();
                }
            }

            @Override
            public void onError(int statusCode, String errorMessage) {
                // Only while the full-screen spinner is still up does an error switch it to the
                // not-found state; with a list already shown the rows stay and only the message is
                // toasted.
                if (!isDestroyed() && !isFinishing()) {
                    finishLoading();
                    if (loadingView.loading) {
                        loadingView.showNotFound();
                    }
                    if (!TextUtils.isEmpty(errorMessage)) showToast(errorMessage);
                }
            }
        });
    }

    private void bindMyRank(WeedRank myRank) {
        if (myRank != null) {
            nameText.setText(myRank.userName);
            countsText.setText(getResources().getString(R.string.weeded_counts, myRank.weedNum));
            rankText.setText(getString(R.string.weeded_ranking, "" + myRank.rank));
            // Each flag shows its icon only when equal to 1; any other value hides it.
            lifeMasterIcon.setVisibility(myRank.isPublic == 1 ? View.VISIBLE : View.GONE);
            memberIcon.setVisibility(myRank.isVip == 1 ? View.VISIBLE : View.GONE);
            if (myRank.isVip == 1) {
                // Falls back to the bundled icon when the server gives no VIP icon URL.
                if (TextUtils.isEmpty(myRank.vipIcon)) {
                    memberIcon.setImageResource(R.drawable.icon_user_tag_1_meduim);
                } else {
                    ImageLoader.getInstance().displayImage(memberIcon.getContext(), myRank.vipIcon, memberIcon);
                }
            }
            talentIcon.setVisibility(myRank.isTalent == 1 ? View.VISIBLE : View.GONE);
            ImageLoader.getInstance().displayImage(avatarImage.getContext(), myRank.showPicSmallUrl, avatarImage);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.header_left_back:
                finish();
                break;
            // Reached from the failed state set up in initViews; retries with the current page and
            // pid.
            case R.id.loading_view:
                loadingView.resetToLoading();
                loadRankList();
                break;
            default:
                super.onClick(v);
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // A refresh already running only has the indicator closed; no second request is sent.
        if (loading) {
            refreshHandler.sendEmptyMessage(refreshCompleteMessage);
            return;
        }
        isEnd = 0;
        page = 1;
        loadRankList();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // At the end of the list no request is sent: the end footer is refreshed when rows exist
        // and the indicator is closed.
        if (isEnd == 1) {
            if (rankAdapter.getCount() > 0) {
                updateFooter();
            }
            refreshHandler.sendEmptyMessage(refreshCompleteMessage);
            return;
        }
        if (loading) {
            return;
        }
        loadRankList();
    }

    /**
     * Clears the in-progress flag and queues the indicator stop, so callers never call
     * onRefreshComplete directly.
     */
    protected void finishLoading() {
        loading = false;
        refreshHandler.sendEmptyMessage(refreshCompleteMessage);
    }

    protected void updateFooter() {
        if (isEnd == 1) {
            refreshList.setmFooterLayout();
        } else {
            refreshList.setmFooterLayoutInVisible();
        }
    }

    /**
     * Created with the main thread's looper as an activity field; sending a message queues the
     * stop, so it runs after the current pull-to-refresh callback has returned.
     */
    Handler refreshHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == refreshCompleteMessage) {
                refreshList.onRefreshComplete();
            }
        }
    };
}
