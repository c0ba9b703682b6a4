/*
 * Shows a web page inside a fragment and bridges that page to native share, report, title and
 * close actions. initView finds the header views and starts the loading view, then loadPageUrl
 * maps the host of the `key_uri` argument to a base address from the cached link set and loads it.
 * Commands from the page arrive through handleBroker and handleJsCommand, which parse JSON
 * payloads into ShareParameter objects and show share or share-and-report dialogs. A local
 * broadcast, EventBus events and page-load callbacks reload the page, call back into its script or
 * switch the loading view. Receivers registered in initData are released in onDestroy.
 */
package com.meldadex.code.activity.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.smtt.sdk.WebView;
import com.meldadex.code.R;
import com.meldadex.code.base.fragment.BaseWebViewFragment;
import com.meldadex.code.entity.AbstractObject;
import com.meldadex.code.entity.ReportUserParameter;
import com.meldadex.code.entity.ShareParameter;
import com.meldadex.code.entity.Urls;
import com.meldadex.code.entity.eventbus.CheckInDismissEvent;
import com.meldadex.code.entity.eventbus.SnsEvent;
import com.meldadex.code.util.JsInvoker;
import com.meldadex.code.util.StringUtils;
import com.meldadex.code.util.image.CityManager;
import com.meldadex.code.util.image.LinksCache;
import com.meldadex.code.util.image.LocationHelper2;
import com.meldadex.code.view.CommDialogFactory;
import com.meldadex.code.view.RepeatLoadingView;
import com.meldadex.code.widget.dialog.ShareAndReportDialog;
import com.meldadex.code.widget.dialog.ShareDialog;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 如果有定制化需求,请继承该类实现相应方法或子类
 */
public class CommonWebFragment extends BaseWebViewFragment implements View.OnClickListener {

    /**
     * Spinner that is started before the page loads, then hidden or switched to a not-found state
     * by onPageLoaded.
     */
    private RepeatLoadingView loadingView;

    private RelativeLayout headLayout;
    private TextView titleView;
    private ShareParameter shareParameter;
    private ReportUserParameter reportParameter;

    /**
     * Deep-link address from the fragment arguments; its host chooses the page and its query is
     * passed on to it.
     */
    protected Uri uri;
    /**
     * Set only by the "common-link" host, when its hideHeader query value is exactly "1".
     */
    private boolean hideHeader;
    protected String shareUrl;
    protected String shareTitle;
    protected String shareContent;
    protected String sharePicUrl;

    private String emptyText = "";

    /**
     * These fields hold the last article-share payload decoded by showArticleShare.
     */
    private String webShareUrl;
    private String shareImgUrl;
    private String userName;
    private String description;
    private String pendingPath;
    private String query;
    private String weibo;

    /**
     * Filled by both the "report-article" and article-share paths, and cleared at the start of
     * each before it is refilled.
     */
    private ArrayList<String> snapPicUrls = new ArrayList<>();
    private String snapAvatarUrl;
    private String snapTag;
    private long snapLikeNum;
    private String snapQrcode;
    /**
     * Created in registerStatusReceiver and unregistered in onDestroy.
     */
    UserStatusReceiver userStatusReceiver;

    /**
     * Registers the broadcast receiver and this EventBus subscriber, which onDestroy later
     * removes, then reads the deep link that loadPageUrl needs.
     */
    @Override
    protected void initData(Bundle bundle) {
        super.initData(bundle);
        registerStatusReceiver();
        EventBus.getDefault().register(this);
        Bundle args = getArguments();
        if (args != null) {
            // With no arguments, uri stays null and loadPageUrl returns without loading anything.
            uri = args.getParcelable("key_uri");
        }
    }

    /**
     * Listens through LocalBroadcastManager, so only broadcasts sent in this app process with the
     * user status action reach it.
     */
    private void registerStatusReceiver() {
        userStatusReceiver = new UserStatusReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.meldadex.user.status.change");
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(userStatusReceiver,filter);
    }

    /**
     * The header lookups must come before loadPageUrl, because loadPageUrl sets the title and
     * header visibility through titleView and headLayout.
     */
    @Override
    protected void initView(View view) {
        super.initView(view);
        if (hasCustomHeader()) {
            titleView = (TextView) findView(R.id.doing_title);
            ImageView headerReturnIv = (ImageView) findView(R.id.doing_back_btn);
            findView(R.id.doing_share_img).setVisibility(View.GONE);
            headLayout = (RelativeLayout) findView(R.id.head_layout);
            findView(R.id.doing_guide).setVisibility(View.GONE);
            headerReturnIv.setOnClickListener(this);
        }
        loadingView = (RepeatLoadingView) findView(R.id.common_loadingView);
        // Started before the load begins; onPageLoaded ends this state when the page finishes.
        loadingView.startLoading();
        loadPageUrl();
    }

    /**
     * Only three hosts are mapped. Any other host leaves url as an empty string, and no title is
     * set.
     */
    protected void loadPageUrl() {
        if (uri == null) {
            return;
        }
        query = uri.getQuery();
        String url = "";
        Urls urls = LinksCache.getInstance().loadUrls(getContext());
        // Example: host "my-purse-tasks" with query "a=1" gives urls.myPurseTasks + "?a=1".
        if ("my-purse-tasks".equals(uri.getHost())) {
            url = urls.myPurseTasks;
            if (titleView != null) {
                titleView.setText(R.string.purse_tasks);
            }
            if (!StringUtils.isEmpty(query)) {
                url += "?" + query;
            }
        } else if ("member-distribution".equals(uri.getHost())) {
            url = urls.memberDistribution;
            if (titleView != null) {
                titleView.setText(R.string.member_distribution);
            }
            if (!StringUtils.isEmpty(query)) {
                url += "?" + query;
            }
        } else if ("common-link".equals(uri.getHost())) {
            url = urls.commonLink;
            if (titleView != null)
                titleView.setText(uri.getQueryParameter("title"));
            hideHeader = TextUtils.equals(uri.getQueryParameter("hideHeader"), "1");
            if (!StringUtils.isEmpty(query)) {
                // cityId is added only when the link does not carry one, joined with "&" after an
                // existing query or with "?" when there is none. Example: query "x=1" with city
                // "10" gives "...?x=1&cityId=10".
                url += "?" + query;
                if (TextUtils.isEmpty(uri.getQueryParameter("cityId"))) {
                    url += "&cityId=" + CityManager.getInstance().getCurrentCityIdString(getContext());
                }
            } else {
                if (TextUtils.isEmpty(uri.getQueryParameter("cityId"))) {
                    url += "?cityId=" + CityManager.getInstance().getCurrentCityIdString(getContext());
                }
            }
            // Whatever getPosParam returns is appended after the city parameter.
            url += LocationHelper2.getInstance().getPosParam(null);
            // headLayout is null when hasCustomHeader returns false, so header visibility is left
            // alone in that case.
            if(headLayout!=null){
                if(hideHeader){
                    headLayout.setVisibility(View.GONE);
                } else {
                    headLayout.setVisibility(View.VISIBLE);
                }
            }
        }

        if (!TextUtils.isEmpty(url) && url.endsWith("/")) {
            url = url.substring(0, url.length() - 1);
            if (!StringUtils.isEmpty(query)) {
                url += "?" + query;
            }
        }
        // The load is skipped when the base class has no web view.
        if (webView != null)
            webView.loadUrl(url);
    }

    /**
     * Called by onClick for the loading view's id. It does nothing here, so subclasses override it
     * to retry.
     */
    protected void onLoadingRetry() {
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.doing_back_btn:
                getActivity().finish();
                break;

            case R.id.doing_share_img:
                showShareDialog();
                break;

            case R.id.common_loadingView:
                onLoadingRetry();
                break;
        }
    }

    /**
     * Subclasses that return false skip the header lookups in initView, which leaves titleView and
     * headLayout null. The null checks elsewhere in this class rely on that.
     */
    protected boolean hasCustomHeader() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_daily_benefits;
    }

    @Override
    protected int getWebViewId() {
        return R.id.doing_webView;
    }

    /**
     * Builds a type 13 share from the protected share fields and the base class's mini-program
     * values. It returns without any dialog when the storage permission check fails.
     */
    protected void showShareDialog() {
        if (!CommDialogFactory.checkStoragePermission(getContext())) return;

        ShareParameter parameter = new ShareParameter();
        parameter.shareType = 13;
        parameter.shareTitle = shareTitle;
        parameter.shareContent = shareContent;
        parameter.sharePicUrl = sharePicUrl;
        parameter.shareUrl = shareUrl;
        parameter.title = getString(R.string.share_join_game);
        parameter.weibo = weibo;
        parameter.supportShareMiniProgram = miniProgramSupport;
        parameter.shareMiniProgramPath = miniProgramPath;
        parameter.shareMiniProgramThumb = miniProgramThumb;

        ShareDialog shareDialog = ShareDialog.newInstance(parameter);
        // commitAllowingStateLoss lets the dialog be added even after the fragment's state has
        // been saved, at the cost of losing it if that state is restored.
        getChildFragmentManager().beginTransaction().add(shareDialog, "shareDialog").commitAllowingStateLoss();
    }

    @Override
    public void onPageLoaded(WebView view, String url, boolean success) {
        // The base handling runs first; the loading view then reflects only the success flag.
        super.onPageLoaded(view, url, success);
        if (success) {
            loadingView.hideLoading();
        } else {
            loadingView.showNotFound();
        }
    }

    /**
     * Links to the "sns-home" or "catalog" hosts first post a CheckInDismissEvent. The base class
     * still decides whether the URL is overridden.
     */
    @Override
    public boolean shouldOverrideUrl(String url) {
        Uri uri = Uri.parse(url);
        String host = uri.getHost();
        if (TextUtils.equals("sns-home", host) || TextUtils.equals("catalog", host)) {
            EventBus.getDefault().post(new CheckInDismissEvent());
        }
        return super.shouldOverrideUrl(url);
    }

    /**
     * "back" is handled here; other methods are passed to handleJsCommand. A call with a null
     * value is ignored.
     */
    @Override
    protected void handleBroker(String module, String method, String value) {
        if ("back".equals(method)) {
            // 返回
            getActivity().finish();
        } else {
            if (value != null) {
                handleJsCommand(method, value);
            }
        }
    }

    /**
     * Dispatches page commands by name. Unknown commands are ignored, and the "data" command only
     * updates the title and the pending callback.
     */
    private void handleJsCommand(String command, String value) {
        if ("share-article".equals(command)) {
            showArticleShare(value);
        } else if ("data".equals(command)) {
            try {
                JSONObject dataObj = new JSONObject(value);
                // The title is URL-decoded. An empty title keeps the current header text.
                String title = Uri.decode(dataObj.optString("title"));
                if (!TextUtils.isEmpty(title) && titleView != null) {
                    titleView.setText(title);
                }
                // The page names here the function that a completed share calls back (event 24).
                pendingPath = Uri.decode(dataObj.optString("callBackJs"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if ("report-article".equals(command)) {
            try {
                // getString, getLong and getJSONArray throw when their key is missing, so a
                // payload without shareContent, description, likeUserNum, picUrls, tabNameList or
                // tagNameList ends in the catch block and shows no dialog. The optX reads fall
                // back to empty strings or zero instead.
                JSONObject data = new JSONObject(value).getJSONObject("data");
                int isPublic = data.optInt("isPublic");
                int isTalent = data.optInt("isTalent");
                int isVip = data.optInt("isVip");
                // Builds the badge text from the three flags. Talent with vip and public gives
                // three parts joined by "/". When none of the flags is 1, snapTag is null.
                snapTag = null;
                if (isTalent == 1) {
                    snapTag = "ACMELIFE 风尚达人";
                    if (isVip == 1) {
                        snapTag += "/会员";
                    }
                    if (isPublic == 1) {
                        snapTag += "/生活大师";
                    }
                } else {
                    if (isVip == 1) {
                        snapTag = "ACMELIFE 会员";
                        if (isPublic == 1) {
                            snapTag += "/生活大师";
                        }
                    } else {
                        if (isPublic == 1) {
                            snapTag = "ACMELIFE 生活大师";
                        }
                    }
                }

                JSONArray jsonArray = data.getJSONArray("picUrls");
                snapPicUrls.clear();
                if (jsonArray != null) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        snapPicUrls.add(jsonArray.getString(i));
                    }
                }
                // The same ShareParameter is reused across reports, and each call overwrites its
                // fields.
                if (shareParameter == null) {
                    shareParameter = new ShareParameter();
                }
                shareParameter.shareType = 1;
                shareParameter.shareTitle = data.getString("shareContent");
                shareParameter.shareContent =  data.getString("description");
                shareParameter.sharePicUrl = data.optString("shareImgUrl");
                shareParameter.shareUrl = data.optString("shareUrl");
                shareParameter.id = data.optString("id");
                shareParameter.userId = data.optString("userId");
                shareParameter.userName = data.optString("userName");
                shareParameter.snapQrcode = data.optString("shareSnapUrl");
                shareParameter.snapPicUrls = snapPicUrls;
                shareParameter.snapAvatarUrl = data.optString("showPicSmallUrl");
                shareParameter.snapTag = snapTag;
                shareParameter.snapLikeNum = data.getLong("likeUserNum");

                String tabName = "";
                JSONArray tabNameList = data.getJSONArray("tabNameList");
                if (tabNameList != null && tabNameList.length() > 0) {
                    // Only the first tab name is used, wrapped in corner brackets. Example:
                    // ["A","B"] gives "『A』".
                    tabName = "『" + tabNameList.getString(0)+"』";
                }
                shareParameter.tabName = tabName;
                StringBuilder tagBuilder = new StringBuilder();
                JSONArray jarry = data.getJSONArray("tagNameList");
                if (jarry != null && jarry.length() > 0) {
                    for (int i = 0; i < jarry.length(); ++i) {
                        // Each tag has its own "#" characters removed and is rewritten as "#tag#
                        // ". Example: ["#x","y"] gives "#x# #y# ".
                        tagBuilder.append("#").append(jarry.getString(i).replaceAll("#","")).append("# ");
                    }
                }
                shareParameter.tagName = tagBuilder.toString();
                String hostName = "";
                // This nested try makes a missing or malformed hostInfoList leave hostName empty
                // instead of stopping the whole report.
                try {
                    JSONArray hostInfoList = data.getJSONArray("hostInfoList");
                    if (hostInfoList != null && hostInfoList.length() > 0) {
                        hostName = hostInfoList.getJSONObject(0).optString("hostName");
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
                shareParameter.hostName = hostName;
                if (reportParameter == null) {
                    reportParameter = new ReportUserParameter();
                }
                // The report target values are fixed for every report started from this page.
                reportParameter.objectType = 1;
                reportParameter.source = 18;
                reportParameter.index = 0;
                reportParameter.holderName = "";
                shareParameter.supportShareMiniProgram = miniProgramSupport;
                shareParameter.shareMiniProgramPath = miniProgramPath;
                shareParameter.shareMiniProgramThumb = miniProgramThumb;

                ShareAndReportDialog dialog = ShareAndReportDialog.newInstance(shareParameter, reportParameter);
                // The dialog is shown through the child fragment manager, so it belongs to this
                // fragment.
                dialog.show(getChildFragmentManager(), "DoingDetail");

            } catch (JSONException | ClassCastException e) {
                e.printStackTrace();
            }
        } else if ("share".equals(command)) {
            showShareDialog();
        }else if(TextUtils.equals(command,"back")){
            //点击反回按钮
            getActivity().finish();
        }
    }

    /**
     * Does nothing unless the payload has a "data" object. The optional string fields are
     * URL-decoded, and fields that are absent keep their previous values.
     */
    private void showArticleShare(String param) {
        try {
            JSONObject params = new JSONObject(param);
            if (params.has("data")) {
                JSONObject json = params.getJSONObject("data");
                if (json.has("shareImgUrl")) {
                    shareImgUrl = Uri.decode(json.getString("shareImgUrl"));
                }
                if (json.has("shareUrl")) {
                    webShareUrl = Uri.decode(json.getString("shareUrl"));
                }
                if (json.has("userName")) {
                    userName = Uri.decode(json.getString("userName"));
                }
                if (json.has("description")) {
                    description = Uri.decode(json.optString("description"));
                }
                // weibo is read from the top-level payload, not from the nested data object.
                weibo = Uri.decode(params.optString("weibo"));
                String shareUserId = "";
                if (json.has("userId")) {
                    shareUserId = Uri.decode(json.optString("userId"));
                }

                String shareTitle = "";
                if (json.has("title")) {
                    shareTitle = Uri.decode(json.optString("title"));
                }

                String shareId = "";
                if (json.has("id")) {
                    shareId = Uri.decode(json.optString("id"));
                }

                String reportImg = null;
                String reportImgTimes = "0";

                // smallPicUrls and picUrls are required: getJSONArray throws without them, and the
                // share is dropped. The first small picture and the picture count as text are
                // kept. Example: 3 entries give reportImgTimes "3".
                JSONArray smallPicArray = json.getJSONArray("smallPicUrls");
                if (smallPicArray != null && smallPicArray.length() > 0) {
                    reportImg = smallPicArray.getString(0);
                    reportImgTimes = "" + smallPicArray.length();
                }

                JSONArray jsonArray = json.getJSONArray("picUrls");
                snapPicUrls.clear();
                if (jsonArray != null) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        snapPicUrls.add(jsonArray.getString(i));
                    }
                }
                snapAvatarUrl = json.optString("showPicSmallUrl");
                snapQrcode = json.optString("shareSnapUrl");
                // A missing like count becomes 0.
                snapLikeNum = json.optLong("likeUserNum");

                int isPublic = json.optInt("isPublic");
                int isTalent = json.optInt("isTalent");
                int isVip = json.optInt("isVip");
                // Same badge rules as the "report-article" path. Example: only vip and public set
                // gives the member text followed by "/" and the master text.
                snapTag = null;
                if (isTalent == 1) {
                    snapTag = "ACMELIFE 风尚达人";
                    if (isVip == 1) {
                        snapTag += "/会员";
                    }
                    if (isPublic == 1) {
                        snapTag += "/生活大师";
                    }
                } else {
                    if (isVip == 1) {
                        snapTag = "ACMELIFE 会员";
                        if (isPublic == 1) {
                            snapTag += "/生活大师";
                        }
                    } else {
                        if (isPublic == 1) {
                            snapTag = "ACMELIFE 生活大师";
                        }
                    }
                }

                // This check comes after parsing, so the fields above are already updated even
                // when no dialog is shown.
                if (!CommDialogFactory.checkStoragePermission(getContext())) return;

                ShareParameter parameter = new ShareParameter();
                parameter.shareType = 9;
                parameter.shareTitle = shareTitle;
                parameter.shareContent =  description;
                parameter.sharePicUrl = shareImgUrl;
                parameter.shareUrl = webShareUrl;
                parameter.userName = userName;
                parameter.userId = shareUserId;
                parameter.id = shareId;
                parameter.title = getString(R.string.share_join_game);
                parameter.weibo = weibo;
                parameter.forwardContent = description;

                parameter.snapPicUrls = snapPicUrls;
                parameter.snapAvatarUrl = snapAvatarUrl;
                parameter.snapQrcode = snapQrcode;
                parameter.snapTag = snapTag;
                parameter.snapLikeNum = snapLikeNum;
                parameter.supportShareMiniProgram = miniProgramSupport;
                parameter.shareMiniProgramPath = miniProgramPath;
                parameter.shareMiniProgramThumb = miniProgramThumb;

                ShareDialog shareDialog = ShareDialog.newInstance(parameter);
                shareDialog.setSnapMode(2);
                // Passes the first small picture and the picture count taken above.
                shareDialog.reportSubmitted(reportImg, reportImgTimes);

                getChildFragmentManager().beginTransaction().add(shareDialog, "shareDialog").commitAllowingStateLoss();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Event type 24 runs the script function named by the last "data" command. Any other type, or
     * no web view, does nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SnsEvent event) {
        // 通知js执行相关操作
        if (event.type == 24 && webView != null) {
            webView.loadUrl(JsInvoker.getInstance().buildCallNoArgs(pendingPath));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AbstractObject<String> object) {
        // Action 100 reloads the current page; other actions are ignored.
        if (object.action == 100) {
            // 刷新页面
            if (webView != null) {
                webView.reload();
            }
        }
    }

    @Override
    public void onDestroy() {
        // Releases both registrations made in initData; skipping either would leave this fragment
        // receiving events after it is destroyed.
        super.onDestroy();
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(userStatusReceiver);
        EventBus.getDefault().unregister(this);
    }

    /**
     * Reloads the page when the user status action arrives, provided the web view exists.
     */
    public class UserStatusReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if(action!=null && action.equals("com.meldadex.user.status.change")){
                if(webView!=null)webView.reload();
            }
        }
    }
}
