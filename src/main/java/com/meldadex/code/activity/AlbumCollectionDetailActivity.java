/*
 * Shows one album of collected items as a paged list, under a header with the owner, counts and
 * badges. onCreate sets up the views and reads the album id from the intent. It then fetches the
 * album record, and only after bindAlbum has filled the header does it request the first list
 * page. Later pages load on pull-up, sending back the page and pid the server returned last time.
 * The collect toggle, the comment count returned from the comment screen, and EventBus events for
 * edits, deletion, likes and follows all change the cached album or adapter items and redraw in
 * place.
 */
package com.meldadex.code.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.meldadex.code.R;
import com.meldadex.code.activity.fragment.dialog.AlbumReportDialog;
import com.meldadex.code.adapter.AlbumDetailAdapter;
import com.meldadex.code.cache.FilesObjectStore;
import com.meldadex.code.entity.AbstractList;
import com.meldadex.code.entity.AbstractObject;
import com.meldadex.code.entity.AlbumDetailList;
import com.meldadex.code.entity.BusinessDetail;
import com.meldadex.code.entity.BusinessFilter;
import com.meldadex.code.entity.HotEnshrine;
import com.meldadex.code.entity.Huodong;
import com.meldadex.code.entity.HuodongDetail;
import com.meldadex.code.entity.MealDetail;
import com.meldadex.code.entity.Raiders;
import com.meldadex.code.entity.ShareFromServer;
import com.meldadex.code.entity.SnsShareContent;
import com.meldadex.code.entity.eventbus.SnsEvent;
import com.meldadex.code.entity.live.FigTxt;
import com.meldadex.code.manager.StatisticsManager;
import com.meldadex.code.network.ApiClient;
import com.meldadex.code.network.FormParams;
import com.meldadex.code.network.ServerConfig;
import com.meldadex.code.task.AlbumCollectRequest;
import com.meldadex.code.util.StringUtils;
import com.meldadex.code.util.ViewUtils;
import com.meldadex.code.util.image.ImageLoader;
import com.meldadex.code.util.image.LoginManager;
import com.meldadex.code.view.CircleImageView;
import com.meldadex.code.view.RepeatLoadingView;
import com.meldadex.code.widget.dialog.ServerShareDialog;
import com.meldadex.code.widget.pulltorefresh.PullToRefreshBase;
import com.meldadex.code.widget.pulltorefresh.PullToRefreshListView;
import com.meldadex.router.Router;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.lang.reflect.Type;

/**
 * Acts as the pull-to-refresh listener for its own list. Button clicks arrive through onClick,
 * which passes on to BaseActivity's onClick.
 */
public class AlbumCollectionDetailActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView> {


    private PullToRefreshListView listView;
    private RepeatLoadingView loadingView;
    private AlbumDetailAdapter adapter;


    private CircleImageView avatarView;
    private ImageView memberIcon;
    private ImageView talentIcon;
    private ImageView lifeMasterIcon;
    private TextView titleView;
    private TextView lockView;
    private TextView userNameView;
    private TextView collectionNumView;


    private TextView headerTitleView;
    private TextView headerSubTitleView;
    private TextView collectionView;//收藏按钮
    private RelativeLayout headerLeftLayout;

    /**
     * Starts from album.isCollection in bindAlbum. It is flipped locally before the collect
     * request is sent.
     */
    private int collectState;//收藏状态 0-未收藏，1-已收藏
    /**
     * Stays null until loadAlbum succeeds and bindAlbum accepts the record, so click and result
     * handlers check it before use.
     */
    private HotEnshrine album;


    /**
     * Server page number, starting at 1. After each response it is replaced with the server's
     * nextPage instead of being incremented here.
     */
    private int page = 1;
    private String listUrl;
    private String albumId = null;

    /**
     * Set from the server's isEnd. A value of 1 stops further list requests and shows the end
     * footer.
     */
    protected int hasEnded = 0;// 是否已经到结尾
    protected boolean loading = false;


    /**
     * Cursor returned with each page. It is sent back only for pages after the first.
     */
    private String pid = "";

    /**
     * Stays -1 when the screen opens from a URI or has no "position" extra. It is passed unchanged
     * to AlbumCollectRequest.
     */
    private int listPosition = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album_collection_list);
        // initViews must run first, because initData attaches the adapter to listView. loadAlbum
        // needs the albumId that initData reads.
        initViews();
        initData();
        loadAlbum();
        EventBus.getDefault().register(this);
    }

    protected void initViews() {
        // The header is inflated without a parent because it becomes a list header view at the end
        // of this method. Its clickable children report to this activity's onClick.
        View header = LayoutInflater.from(this).inflate(R.layout.item_album_collection_head, null);
        header.findViewById(R.id.album_more_tv).setOnClickListener(this);
        header.findViewById(R.id.album_back_tv).setOnClickListener(this);
        userNameView = (TextView) header.findViewById(R.id.album_user_name_tv);
        titleView = (TextView) header.findViewById(R.id.album_title_tv);
        lockView = (TextView) header.findViewById(R.id.album_lock);
        avatarView = (CircleImageView) header.findViewById(R.id.album_avatar_civ);
        avatarView.setOnClickListener(this);
        collectionNumView = (TextView) header.findViewById(R.id.album_collection_num_tv);
        memberIcon = (ImageView) header.findViewById(R.id.album_member_center_iv);
        talentIcon = (ImageView) header.findViewById(R.id.album_talent_iv);
        lifeMasterIcon = (ImageView) header.findViewById(R.id.album_life_master_iv);
        // From here on, views come from the activity layout rather than the header.
        loadingView = (RepeatLoadingView) findViewById(R.id.loading_view);

        collectionView = (TextView) findViewById(R.id.album_collection_tv);
        headerLeftLayout = (RelativeLayout) findViewById(R.id.album_header_left_layout);
        headerLeftLayout.setOnClickListener(this);
        // The compact header bar starts fully transparent. The scroll listener in initData fades
        // it in.
        headerLeftLayout.setAlpha(0);
        headerTitleView = (TextView) findViewById(R.id.header_txt_title);
        headerSubTitleView = (TextView) findViewById(R.id.header_txt_sub_title);
        findViewById(R.id.header_right_more).setOnClickListener(this);
        collectionView.setOnClickListener(this);
        findViewById(R.id.album_comment_tv).setOnClickListener(this);

        //分享
        findViewById(R.id.album_share_tv).setOnClickListener(this);
        findViewById(R.id.header_left_back).setOnClickListener(this);
        listView = (PullToRefreshListView) findViewById(R.id.album_pull_refresh_list_view);
        listView.setOnRefreshListener(this);
        // Only pull-from-end is enabled, so the gesture pages forward and never reloads from the
        // top.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        // Item clicks assume this header sits at list position 1 and the first adapter item at
        // position 2.
        listView.getRefreshableView().addHeaderView(header);
    }

    private void initData() {
        listUrl = ServerConfig.getInstance().getSnsUrl() + "share/getShareAlbumContentList";
        Uri uri = getIntent().getData();
        // A deep link such as a URI with path "/123" gives albumId "123" after dropping the
        // leading slash. A deep link carries no list position.
        if(uri != null && !TextUtils.isEmpty(uri.getPath())){
            albumId = uri.getPath().substring(1);
        } else {
            albumId = getIntent().getStringExtra("id");
            listPosition = getIntent().getIntExtra("position",-1);
        }
        adapter = new AlbumDetailAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 1 is the album header added in initViews, so it opens nothing.
                if(position == 1){
                    return;
                }
                // List positions are offset by two from adapter indexes. For example, list
                // position 3 maps to adapter item 1.
                AlbumDetailList data = (AlbumDetailList) adapter.getItem(position - 2);
                String actionId = "";
                String dialogTitle = "";
                if (data == null) {
                    return;
                }
                // Only three item types open a detail screen. Any other type opens nothing but is
                // still tracked below, with an empty id and title.
                if (data.data instanceof BusinessFilter) {
                    BusinessFilter businessFilter = (BusinessFilter) data.data;
                    actionId = businessFilter.id;
                    dialogTitle = "商户";
                    Intent intent = new Intent(AlbumCollectionDetailActivity.this, RestaurantDetailActivity.class);
                    intent.putExtra("type", 0);
                    intent.putExtra("positionInList", position - 2);
                    intent.putExtra("categoryId", businessFilter.categoryId);
                    intent.putExtra("id", businessFilter.id);
                    intent.putExtra("data", new BusinessDetail(businessFilter.id, businessFilter.logoUrl, businessFilter.picUrl, businessFilter.isInterested));
                    startActivity(intent);
                } else if (data.data instanceof Huodong) {
                    Huodong huodong = (Huodong) data.data;
                    actionId = huodong.id;
                    dialogTitle = "心愿单";
                    Intent intent = new Intent(AlbumCollectionDetailActivity.this, HuodongDetailActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("activityId", huodong.id + "");
                    bundle.putInt("position", position - 2);
                    bundle.putInt("isInterested", huodong.isInterested);
                    bundle.putParcelable("huodong", new HuodongDetail(huodong.picUrl, huodong.title, huodong.isFree, huodong.price, huodong.originalPrice, huodong.isInterested));
                    bundle.putInt("channelID", 3);
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else if (data.data instanceof MealDetail) {
                    MealDetail meal = (MealDetail) data.data;
                    actionId = meal.id;
                    dialogTitle = "心愿单";
                    Intent intent = new Intent(AlbumCollectionDetailActivity.this, MealDetailActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("position", position - 2);
                    bundle.putParcelable("meal", meal);
                    bundle.putInt("type", 2);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
                // The event value joins a fixed label, the album owner's id, the item kind and the
                // item id, separated by commas.
                if (album != null) {
                    StatisticsManager.getInstance().trackEventWithValue(
                            AlbumCollectionDetailActivity.this,
                            "collect_detail_click",
                            "专辑详情,"+ album.userId+","
                                    + dialogTitle +","+actionId);
                }
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {

                // setOnScrollListener calls this before the list is laid out, when it has no child yet.
                View firstChild = view.getChildAt(0);
                if (firstChild == null) {
                    return;
                }
                int listFirstItemHeight = firstChild.getHeight(); //获取第一项的高度
                int pos = view.getFirstVisiblePosition(); //获取listView起始位置listitem的position
                int dis = Math.abs(firstChild.getTop()); //获取距离可视顶端的距离
                // Worked example: a first visible child 400 px tall with top at -50 and position
                // 1, and 150 dp equal to 300 px. That gives (50 + 400 × 1) / (400 + 300) ≈ 0.64
                // alpha.
                float percent = (float) (dis + pos * listFirstItemHeight) / ((float) (listFirstItemHeight + StringUtils.dpToPx(AlbumCollectionDetailActivity.this, 150.0F)));
                headerLeftLayout.setAlpha(percent);
                // This overrides the value computed above whenever the first row is visible. The
                // fade therefore only shows once list position 0 has scrolled off.
                if(firstVisibleItem == 0){
                    headerLeftLayout.setAlpha(0f);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.album_back_tv:
                finish();
                break;
            case R.id.album_avatar_civ: {
                if(album != null) {
                    Intent intent = new Intent(this, PersonalCenterActivity.class);
                    intent.putExtra("userId", album.userId);
                    startActivity(intent);
                }
                break;
            }
            case R.id.album_collection_tv: {//收藏
                // A logged-out user is sent to login. This branch returns without reaching
                // super.onClick.
                if(!LoginManager.getInstance().isLoggedIn(this)) {
                    Router.getInstance().open(this, "meldadex://login", null);
                    return;
                }
                // The state is flipped before the request and tracking event, so both carry the
                // new value (1 after collecting, 0 after cancelling).
                toggleCollect();
                StatisticsManager.getInstance().trackEventWithValue(this, "collection_page_collect", albumId + "," + collectState);
                // The request is sent and the count and toast update right away, without waiting
                // for a server reply.
                new AlbumCollectRequest(albumId,collectState,listPosition).send();
                if (album != null) {
                    int collectNum;
                    // Example: with collectNum 5, collecting shows 6 and cancelling shows 4.
                    if (collectState == 0) {
                        collectNum = album.collectNum - 1;
                    } else {
                        collectNum = album.collectNum + 1;
                    }
                    album.collectNum = collectNum;
                    updateCountText();
                }
                showToastById(collectState == 0 ? R.string.tips_cancel_collection : R.string.tips_has_collection);
                break;
            }
            case R.id.album_comment_tv: {
                if(!LoginManager.getInstance().isLoggedIn(this)) {
                    Router.getInstance().open(this, "meldadex://login", null);
                    return;
                }
                Intent intentComment = new Intent(this, AlbumCommentListActivity.class);
                intentComment.putExtra("id", albumId);
                // Request code 99 is the one onActivityResult checks before adding the returned
                // comment count.
                startActivityForResult(intentComment, 99);
                StatisticsManager.getInstance().trackEventWithValue(this, "collection_page_comment", albumId);
                break;
            }
            case R.id.album_more_tv:
            case R.id.header_right_more: {
                if(!LoginManager.getInstance().isLoggedIn(this)) {
                    Router.getInstance().open(this, "meldadex://login", null);
                    return;
                }
                if (album == null) {
                    return;
                }
                // commitAllowingStateLoss lets the dialog be added even after the activity's state
                // has been saved.
                getSupportFragmentManager().beginTransaction().add(AlbumReportDialog.newInstance(album), "albumCollectionDialog").commitAllowingStateLoss();
                break;
            }
            case R.id.album_share_tv: {
                if (album != null) {
                    // Loads the share text template stored under "snsShareContent". The fields
                    // below fill it for this album.
                    FilesObjectStore objectStore = new FilesObjectStore("snsShareContent");
                    SnsShareContent snsShareContent = (SnsShareContent) objectStore.load(getApplicationContext());
                    ShareFromServer sfs = new ShareFromServer();
                    sfs.shareImgUrl = album.shareImgUrl;
                    sfs.shareUrl = album.shareUrl;
                    String userName = album.userName;
                    if (!StringUtils.isEmpty(userName)) {
                        // Each placeholder is replaced only when the album value is non-empty;
                        // otherwise the placeholder text stays. Example: "{{userName}}: {{title}}"
                        // with userName "Ann" and title "Noodles" becomes "Ann: Noodles".
                        snsShareContent.albumTitle = snsShareContent.albumTitle.replace("{{userName}}", userName);
                        snsShareContent.albumWeibo = snsShareContent.albumWeibo.replace("{{userName}}", userName);
                        snsShareContent.albumPengyouquanTitle = snsShareContent.albumPengyouquanTitle.replace("{{userName}}", userName);
                    }
                    if (!StringUtils.isEmpty(album.title)) {
                        snsShareContent.albumTitle = snsShareContent.albumTitle.replace("{{title}}", album.title);
                        snsShareContent.albumWeibo = snsShareContent.albumWeibo.replace("{{title}}", album.title);
                        snsShareContent.albumPengyouquanTitle = snsShareContent.albumPengyouquanTitle.replace("{{title}}", album.title);
                    }
                    // Each share field takes the template text when it is non-empty and otherwise
                    // falls back to the album's own shareContent or title.
                    if (!StringUtils.isEmpty(snsShareContent.albumDescription)) {
                        sfs.shareQq = snsShareContent.albumDescription;
                        sfs.shareWeixin = snsShareContent.albumDescription;
                    }else{
                        sfs.shareQq = album.shareContent;
                        sfs.shareWeixin = album.shareContent;
                    }
                    if (!StringUtils.isEmpty(snsShareContent.albumTitle)) {
                        sfs.shareQqTitle = snsShareContent.albumTitle;
                        sfs.shareWeixinTitle = snsShareContent.albumTitle;
                    }else{
                        sfs.shareQqTitle = album.title;
                        sfs.shareWeixinTitle = album.title;
                    }
                    if (!StringUtils.isEmpty(snsShareContent.albumWeibo)) {
                        // The Weibo text always has the share URL appended after either the
                        // template text or the album's share content.
                        sfs.shareWeibo = snsShareContent.albumWeibo + sfs.shareUrl;
                    }else{
                        sfs.shareWeibo = album.shareContent + sfs.shareUrl;
                    }
                    if (!StringUtils.isEmpty(snsShareContent.albumPengyouquanTitle)) {
                        sfs.sharePengyouquanTitle = snsShareContent.albumPengyouquanTitle;
                    }else{
                        sfs.sharePengyouquanTitle = album.title;
                    }
                    ServerShareDialog serverShareDialog = new ServerShareDialog(this);
                    serverShareDialog.setShareSource(1,album.id);
                    serverShareDialog.showShareDialog(sfs);
                }
                break;
            }
        }
        // Reached for every id except the login and missing-album paths that return early above.
        super.onClick(v);
    }

    /**
     * 点击收藏事件。。。
     */
    private void toggleCollect() {
        // Only 0 and 1 are handled. Any other state is left unchanged, and the icon is not
        // updated.
        switch (collectState) {
            case 0://收藏
                collectState = 1;
                setCollectIcon(true);
                break;
            case 1://未收藏
                collectState = 0;
                setCollectIcon(false);
                break;
        }

    }

    private void setCollectIcon(boolean isCollect) {
        if (isCollect) {
            collectionView.setCompoundDrawablesWithIntrinsicBounds(null, android.support.v4.content.ContextCompat.getDrawable(this, R.drawable.icon_star), null, null);
        } else {
            collectionView.setCompoundDrawablesWithIntrinsicBounds(null, android.support.v4.content.ContextCompat.getDrawable(this, R.drawable.icon_star_empty), null, null);
        }
    }

    /**
     * 加载收藏夹详情
     */
    private void loadAlbum() {
        loadingView.startLoading();
        String url = ServerConfig.getInstance().getSnsUrl() + "share/getShareAlbumById?id=" + albumId;
        ApiClient.postOnMainThread(url, null, null, HotEnshrine.class, new ApiClient.ResultCallback<HotEnshrine>() {
            @Override
            public void onError(int statusCode, String errorMsg) {
                // On failure the loading view shows not found, and the item list is never
                // requested.
                loadingView.showNotFound();
            }

            @Override
            public void onSuccess(HotEnshrine response) {
                bindAlbum(response);
                // The list is requested even when bindAlbum has just called finish.
                // loadAlbumList's callbacks then do nothing, because they check isFinishing.
                loadAlbumList();
            }
        });
    }

    private void bindAlbum(HotEnshrine album) {
        // A null response leaves album null and the header unbound. The list is still loaded.
        if (album != null) {
            // 已删除
            if (album.status != 0) {
                showToastById(R.string.tips_album_delete);
                finish();
                return;
            }
            // 私有判断
            if (album.isPrivate == 1) {
                if (!StringUtils.isCurrentUser(album.userId, this)) {
                    showToastById(R.string.tip_private_album);
                    finish();
                    return;
                }
                ViewUtils.setGone(false, lockView);
            }
            // The album is stored only after the deletion and privacy checks pass, so a rejected
            // album never becomes the cached one.
            this.album = album;
            // 自己
            if (StringUtils.isCurrentUser(album.userId, this)) {
                // The owner gets no collect button for their own album.
                ViewUtils.setGone(true, collectionView);
            }

            // Newlines are removed so the title shows on one line in both title views.
            String title = album.title.replace("\n", "");
            this.title = title;
            headerTitleView.setText(title);
            // updateCountText reads this.album, so it must run after the assignment above.
            updateCountText();
            this.collectState = album.isCollection;
            setCollectIcon(collectState == 1);
            titleView.setText(title);
            if (!TextUtils.isEmpty(album.showPicSmallUrl))
                ImageLoader.getInstance().displayWithPlaceholder(this, album.showPicSmallUrl, avatarView, R.drawable.avatar_x);
            String userNameCon = String.format(getString(R.string.tips_create_user), album.userName);
            SpannableString ss = new SpannableString(userNameCon);
            // Bolds from character index 4 to the end of the formatted string. The first four
            // characters of the tips_create_user text stay regular.
            ss.setSpan(new StyleSpan(Typeface.BOLD), 4, userNameCon.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            userNameView.setText(ss);
            // Each badge is hidden when its flag is 0.
            ViewUtils.setGone(album.isVip == 0, memberIcon);
            ViewUtils.setGone(album.isTalent == 0, talentIcon);
            ViewUtils.setGone(album.isPublic == 0, lifeMasterIcon);
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // At the end of the list, the end footer is shown only if items exist. The refresh is
        // still completed so the pull spinner stops.
        if (hasEnded == 1) {
            if (adapter.getCount() > 0) {
                updateFooter();
            }
            handler.sendEmptyMessage(0);
            return;
        }
        if (loading) {// 正在加载
            return;
        }
        loadAlbumList();
    }

    /**
     * 加载收藏夹商户
     */
    private void loadAlbumList() {
        FormParams params = new FormParams();
        params.put("id", albumId);
        // Pages are requested ten items at a time.
        params.put("pageSize", "10");
        params.put("page", page + "");
        // The first page sends no pid. Later pages send the pid from the previous response.
        if(page != 1) {
            params.put("pid",pid+"");
        }
        // The anonymous TypeToken subclass keeps the full generic type so the response parses into
        // AbstractList<AlbumDetailList>.
        Type type = new TypeToken<AbstractList<AlbumDetailList>>() {
        }.getType();
        ApiClient.postOnMainThread(listUrl, params, null, type, new ApiClient.ResultCallback<AbstractList<AlbumDetailList>>() {
            @Override
            public void onError(int statusCode, String errorMsg) {
                // Skips UI updates when the response arrives after the activity is finishing or
                // destroyed.
                if (!isFinishing() && !isDestroyed()) {
                    loadingView.showNotFound();
                    finishLoading();
                }
            }

            @Override
            public void onSuccess(AbstractList<AlbumDetailList> response) {
                if (!isFinishing() && !isDestroyed()) {
                    loadingView.hideLoading();
                    finishLoading();
                    if (response != null) {
                        // Example: the first request uses page 1. A response with nextPage 2 and
                        // isEnd 0 makes the next pull-up send page 2 along with the returned pid.
                        pid = response.pid;
                        hasEnded = response.isEnd;
                        page = response.nextPage;
                        updateFooter();
                        // New items are appended, so earlier pages stay in the adapter.
                        if (response.doc != null && response.doc.size() > 0) {
                            adapter.addAll(response.doc);
                        }
                    }
                }
            }
        });
    }

   /**
    * Message 0 ends the pull-to-refresh animation. Callers post it rather than calling
    * onRefreshComplete directly.
    */
   protected Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    listView.onRefreshComplete();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Clears the loading flag and stops the refresh spinner. Both list callbacks call it.
     */
    protected void finishLoading() {
        loading = false;
        handler.sendEmptyMessage(0);
    }
    protected void updateFooter() {
        if (hasEnded == 1) {
            // Both footer methods belong to PullToRefreshListView. Which footer is used depends
            // only on hasEnded.
            listView.setmFooterLayout();
        } else {
            listView.setmFooterLayoutInVisible();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            // Drops any pending message 0 so onRefreshComplete does not run after the activity is
            // destroyed.
            handler.removeCallbacksAndMessages(null);
        }
        // Matches the register call at the end of onCreate.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == 99) {
            // The returned value is the number of comments to add. Example: "12" plus 3 stores
            // "15".
            int commentNum = data.getIntExtra("commentNum", 0);
            if(album!=null) {
                // An empty count is treated as "0" so that parseInt can read it.
                if(TextUtils.isEmpty(album.commentNum)){
                    album.commentNum = "0";
                }
                album.commentNum = ""+(Integer.parseInt(album.commentNum)+commentNum);
                updateCountText();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AbstractObject rep) {
        if (rep != null) {
            // Action 103 carries the edited album. Only the title and the lock label are
            // refreshed; the lock shows when isPrivate is non-zero.
            if (rep.data != null && rep.action == 103) {
                HotEnshrine data = (HotEnshrine) rep.data;
                album.title = data.title;
                this.title = data.title;
                titleView.setText(data.title);
                headerTitleView.setText(data.title);
                ViewUtils.setGone(data.isPrivate == 0, lockView);
            }else if(rep.action == 104 && rep.data != null){
                finish();
            }
        }
    }

    /**************************
     * 关注 点赞
     ****************************/
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SnsEvent rep) {
        // Only SnsEvent type 22 is handled here. Other types leave the adapter untouched.
        if (rep.type == 22) {
            switch (rep.action) {
                // Action 0 sets the like state on the single adapter item at rep.position.
                case 0:
                    AlbumDetailList albumDetailList = (AlbumDetailList) adapter.getItem(rep.position);
                    if (albumDetailList.data instanceof Raiders) {
                        Raiders rAttention = (Raiders) albumDetailList.data;
                        rAttention.isLike = rep.data;
                    } else if (albumDetailList.data instanceof FigTxt) {
                        FigTxt figTxt = (FigTxt) albumDetailList.data;
                        figTxt.isLike = rep.data;
                    }
                    break;
                // Action 1 sets the follow state on every Raiders or FigTxt item whose userId
                // equals rep.id.
                case 1:
                    int size = adapter.getCount();
                    for (int i = 0; i < size; i++) {
                        AlbumDetailList item = (AlbumDetailList) adapter.getItem(i);
                        if (item.data instanceof Raiders) {
                            Raiders raiders = (Raiders) item.data;
                            if (raiders.userId.equals(rep.id)) {
                                raiders.isFollow = rep.data;
                            }
                        } else if (item.data instanceof FigTxt) {
                            FigTxt figTxt = (FigTxt) item.data;
                            if (figTxt.userId.equals(rep.id)) {
                                figTxt.isFollow = rep.data;
                            }
                        }
                    }

                    break;
                default:
                    break;
            }
            // Redraws once after either action.
            adapter.notifyDataSetChanged();
        }
    }

    private void updateCountText(){
        String countText = "";
        // Examples: collectNum 0 with contentNum "8" shows only the content count. collectNum 0
        // with contentNum "0" hides the subtitle and clears both texts. collectNum 3 with
        // contentNum "8" shows both counts. collectNum 3 with contentNum "0" shows only the
        // collect count.
        if (album.collectNum == 0) {
            if(!TextUtils.isEmpty(album.contentNum) && !"0".equals(album.contentNum)) {
                countText = String.format(getString(R.string.content_count), album.contentNum+"");
            }else{
                ViewUtils.setGone(true, headerSubTitleView);
            }
        } else {
            ViewUtils.setGone(false, headerSubTitleView);
            if (!TextUtils.isEmpty(album.contentNum) && !"0".equals(album.contentNum)) {
                countText = String.format(getString(R.string.tips_collect_comment_num), album.contentNum+"", album.collectNum+"");
            } else {
                countText = String.format(getString(R.string.tips_collect_num), album.collectNum+"");
            }
        }
        // The header subtitle and the in-list count always show the same text.
        headerSubTitleView.setText(countText);
        collectionNumView.setText(countText);
    }
}
