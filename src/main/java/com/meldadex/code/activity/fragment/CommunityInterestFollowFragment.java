/*
 * Shows a paged feed of posts for one interest and, for the interest with id "-2", tracks a
 * background image upload in a banner at the top of the list. loadData requests a page tagged with
 * the class name. ShareListLoader parses the reply on a worker thread into hand-off fields, and
 * the Handler applies them to MixedFeedAdapter, with MSG_LOAD_DONE ending each reply, success or
 * error. Upload progress arrives as UploadImgProgressInfo events, and a finished upload reloads
 * page 1 and prepares share data. SnsEvent updates patch like, collection and comment counts of
 * listed items on worker threads and post notifications through the same Handler.
 */
package com.meldadex.code.activity.fragment;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.reflect.TypeToken;
import com.meldadex.code.R;
import com.meldadex.code.activity.MeldaDexApplication;
import com.meldadex.code.adapter.MixedFeedAdapter;
import com.meldadex.code.cache.FilesObjectStore;
import com.meldadex.code.entity.AbstractList;
import com.meldadex.code.entity.ArticleSnapParam;
import com.meldadex.code.entity.Raiders;
import com.meldadex.code.entity.ShareParameter;
import com.meldadex.code.entity.SnsShareContent;
import com.meldadex.code.entity.SocialMessage;
import com.meldadex.code.entity.TypeBean;
import com.meldadex.code.entity.UploadImgProgressInfo;
import com.meldadex.code.entity.UserTalentShareContentList;
import com.meldadex.code.entity.UserTrackPostImage;
import com.meldadex.code.entity.eventbus.CommunityScrollEvent;
import com.meldadex.code.entity.eventbus.SnsEvent;
import com.meldadex.code.entity.live.FigTxt;
import com.meldadex.code.manager.StatisticsManager;
import com.meldadex.code.network.ApiClient;
import com.meldadex.code.network.RequestCallbacks;
import com.meldadex.code.network.ServerConfig;
import com.meldadex.code.service.UploadImgService;
import com.meldadex.code.util.ResponseParser;
import com.meldadex.code.util.StringUtils;
import com.meldadex.code.util.ViewUtils;
import com.meldadex.code.util.image.CityManager;
import com.meldadex.code.util.image.GsonHelper;
import com.meldadex.code.view.CommDialogFactory;
import com.meldadex.code.widget.dialog.ShareDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class CommunityInterestFollowFragment extends CommunityInterestsBaseFragment implements View.OnClickListener {

    /**
     * Feed type read from the "type" argument and passed to MixedFeedAdapter.
     */
    private String type;

    /**
     * userShareList and typeBeans are hand-off slots: ShareListLoader fills one on its worker
     * thread, and the matching Handler case passes it to the adapter and sets it back to null.
     */
    private ArrayList<UserTalentShareContentList> userShareList;
    private List<TypeBean> typeBeans;
    private LinearLayoutManager layoutManager;
    private MixedFeedAdapter adapter;

    private RelativeLayout upLayout;
    private ImageView upImage;
    private TextView upExplainTxt;
    private ImageView upRefreshBtn;
    private TextView upShareTv;
    private Animation topUpAnimation;
    private ProgressBar progressBar;
    /**
     * For MSG_NOTIFY_CHANGED and MSG_NOTIFY_REMOVED, msg.arg1 carries the index into
     * adapter.typeBeans.
     */
    private final int MSG_UPDATE_LIST_REFRESH = 1;
    private final int MSG_UPDATE_LIST_MORE = 2;
    private final int MSG_NOTIFY_CHANGED = 3;
    private final int MSG_NOTIFY_REMOVED = 4;
    /**
     * MSG_SHOW_RESULT carries the server's error text in msg.obj.
     */
    protected final int MSG_LOAD_DONE = 103;
    protected final int MSG_SHOW_RESULT = 105;
    /**
     * Cancel-upload confirmation, built once by showCancelDialog and reused; dismissed when an
     * upload succeeds.
     */
    private Dialog commDialog;
    /**
     * Filled in when an upload succeeds; while it is null, showShareDialog does nothing.
     */
    private ShareParameter shareParam;
    /**
     * True from a tap on the share button until the banner's slide-up animation ends; while set, a
     * success event does not schedule the automatic slide-up.
     */
    private boolean isSharePending = false;

    /**
     * Non-null only between onServiceConnected and onServiceDisconnected, so every use checks it
     * for null.
     */
    private UploadImgService.UploadBinder uploadBinder;
    /**
     * Created with no Looper argument, so it runs on the thread that constructs the fragment, and
     * worker threads post here so adapter changes happen on that thread. Messages sent from one
     * thread are handled in order, so a list update from ShareListLoader is handled before its
     * MSG_LOAD_DONE.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_UPDATE_LIST_REFRESH:
                    // The second argument is true only when the page reported by the server is 1
                    // or less; the field is cleared so the list is not kept after delivery.
                    adapter.setShareContents(userShareList, page <= 1);
                    userShareList = null;
                    if (isEnd == 1) {
                        recyclerView.setNoMore(true);
                    } else {
                        recyclerView.loadMoreComplete();
                    }
                    break;
                case MSG_UPDATE_LIST_MORE:
                    adapter.setTypeBeans(typeBeans, page <= 1);
                    typeBeans = null;
                    break;
                case MSG_NOTIFY_CHANGED:
                    adapter.notifyItemChanged(msg.arg1);
                    break;
                case MSG_NOTIFY_REMOVED:
                    // msg.arg1 is the index SnsFigTxtUpdater matched in adapter.typeBeans.
                    adapter.typeBeans.remove(msg.arg1);
                    adapter.notifyItemRemoved(msg.arg1);
                    break;
                // Clears the loading guard so loadData accepts the next request; page 1 ends the
                // pull-to-refresh, later pages end load-more, or mark the list as finished when
                // isEnd is 1.
                case MSG_LOAD_DONE:
                    loading = false;
                    if (page == 1) {
                        recyclerView.refreshComplete();
                    } else {
                        if (isEnd == 1) {
                            recyclerView.setNoMore(true);
                        } else {
                            recyclerView.loadMoreComplete();
                        }
                    }
                    break;
            }
        }
    };


    /**
     * Use this factory: onViewCreated reads "type" from getArguments(), which would be null for a
     * fragment created with no arguments.
     */
    public static CommunityInterestFollowFragment newInstance(String type) {
        CommunityInterestFollowFragment fragment = new CommunityInterestFollowFragment();
        Bundle args = new Bundle();
        args.putString("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_community_interest_follow, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        type = getArguments().getString("type");

        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        adapter = new MixedFeedAdapter(this, type);
        recyclerView.setAdapter(adapter);
        // Pages in more data near the bottom and posts CommunityScrollEvent when the scroll
        // direction flips.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            // lastScrollState is used as a direction marker, not a real state: DRAGGING means the
            // last recorded movement was downward, SETTLING upward, and the initial IDLE means
            // nothing has been recorded yet.
            private int lastScrollState = RecyclerView.SCROLL_STATE_IDLE;
            private boolean scrolledDown;

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // A dy of 0 keeps the previous direction.
                if (dy != 0) {
                    scrolledDown = dy > 0;
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (scrolledDown) {
                        // Loads the next page when scrolling stops within five items of the end;
                        // e.g. with 40 items, a last visible position of 35 triggers a load and 34
                        // does not. The loading guard in loadData drops repeats while a request is
                        // in flight.
                        if (layoutManager.findLastVisibleItemPosition() >= layoutManager.getItemCount() - 5) {
                            loadData(page + 1, false);
                        }
                    }
                }
                // scrolledDown holds the direction last set by onScrolled. An event is posted only
                // when it differs from the recorded one, so down, up, down posts nothing, then
                // VISIBLE, then GONE.
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        if (scrolledDown) {
                            if (lastScrollState == RecyclerView.SCROLL_STATE_SETTLING) {
                                EventBus.getDefault().post(new CommunityScrollEvent(View.GONE));
                            }
                            lastScrollState = RecyclerView.SCROLL_STATE_DRAGGING;
                        } else {
                            if (lastScrollState == RecyclerView.SCROLL_STATE_DRAGGING) {
                                EventBus.getDefault().post(new CommunityScrollEvent(View.VISIBLE));
                            }
                            lastScrollState = RecyclerView.SCROLL_STATE_SETTLING;
                        }
                        break;
                    case RecyclerView.SCROLL_STATE_IDLE:
                        break;
                }
            }
        });

        // The stub holds the upload banner; it must be inflated before the findViewById calls
        // below can find its views.
        ViewStub viewStub = (ViewStub) view.findViewById(R.id.fragment_interest_view_stub);
        viewStub.inflate();

        upLayout = (RelativeLayout) view.findViewById(R.id.up_layout);
        upImage = (ImageView) view.findViewById(R.id.up_image_img);
        upExplainTxt = (TextView) view.findViewById(R.id.up_explain_txt);
        ImageView upDeleteBtn = (ImageView) view.findViewById(R.id.up_delete_btn);
        upRefreshBtn = (ImageView) view.findViewById(R.id.up_refresh_btn);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        upShareTv = (TextView) view.findViewById(R.id.up_share_tv);
        upShareTv.setOnClickListener(this);
        upDeleteBtn.setOnClickListener(this);
        upRefreshBtn.setOnClickListener(this);
        // getItemAnimator may be null or of another class; the cast or call then throws and is
        // caught. With change animations off, the notifyItemChanged calls for count updates redraw
        // the row without a cross-fade.
        try {
            SimpleItemAnimator animator = (SimpleItemAnimator) recyclerView.getItemAnimator();
            animator.setSupportsChangeAnimations(false);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Registered after the adapter and banner views exist, since the subscriber methods use
        // both.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroyView() {
        // Paired with the registration in onViewCreated so no events reach the fragment once its
        // views are gone.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Override
    public synchronized void loadData(final int page, boolean refresh) {
        if (loading) {
            return;
        }
        loading = true;
        String url = ServerConfig.getInstance().getSnsUrl() + "share/getShareWaterfallByByInterestId?interestId=%s&page=%d&cityId=%s&pageSize=20&siteId=-2";
        // A null interest formats as the text "null"; e.g. interest id 12 and page 2 give
        // "interestId=12&page=2" in the query.
        url = String.format(url, interest != null ? interest.id : null, page, CityManager.getInstance().getCurrentCityIdString(getContext()));
        // Pages after the first add the pid cursor stored from the previous reply.
        if (page != 1) {
            url += "&pid=" + pid;
        }
        // The class-name tag lets the upload-success path cancel this request with
        // ApiClient.cancelByTag.
        ApiClient.post(url, null, getClass().getSimpleName(), new RequestCallbacks.ResultCallback() {

            @Override
            public void onSuccess(String response) {
                // Parsing runs on a new thread; results come back through the Handler.
                new ShareListLoader(response).start();
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                // Sent first so loading is cleared even when there is no error text to pass on.
                handler.sendEmptyMessage(MSG_LOAD_DONE);
                if (TextUtils.isEmpty(errorMsg))
                    return;
                Message msg = handler.obtainMessage(MSG_SHOW_RESULT);
                msg.obj = errorMsg;
                handler.sendMessage(msg);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.up_share_tv:
                isSharePending = true;
                // The success branch of onEventMainThread, which shows this button, calls
                // initAnimation first, so topUpAnimation is loaded by then.
                upLayout.startAnimation(topUpAnimation);
                StatisticsManager.getInstance().trackEvent(getActivity(), "sns_pic_release_share");
                showShareDialog();
                break;
            case R.id.up_refresh_btn:
                StatisticsManager.getInstance().trackEvent(getContext(), "MS-sendagain");
                // Retry goes through the service binder; a tap while unbound does nothing.
                if (uploadBinder != null) {
                    uploadBinder.resend();
                }
                break;
            case R.id.up_delete_btn:
                showCancelDialog();
                break;
        }


    }

    /**
     * Builds the confirmation only on the first call and shows the cached dialog after that; its
     * listener cancels the upload through the binder if bound and hides the banner.
     */
    private void showCancelDialog() {
        if (commDialog == null) {
            commDialog = CommDialogFactory.showOneActionDialog(getActivity(),
                    getString(R.string.tip_confirm_cancel_post),
                    getString(R.string.tip_yep),
                    getString(R.string.tip_nope), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            StatisticsManager.getInstance().trackEvent(getActivity(), "MS-cancel");
                            if (uploadBinder != null) {
                                uploadBinder.cancel();
                            }
                            ViewUtils.setGone(true, upLayout);
                        }
                    });
        }


        commDialog.show();
    }


    @org.greenrobot.eventbus.Subscribe(threadMode = org.greenrobot.eventbus.ThreadMode.MAIN)
    public void onReceiveEvent(SnsEvent event) {
        if (event == null)
            return;
        if (event.type == 21) {
            new SnsFigTxtUpdater(event).start();
        } else if (event.type == 4) {
            new SnsRaidersUpdater(event).start();
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UploadImgProgressInfo info) {
        // The first progress event can arrive before any tap on share; later calls do nothing.
        initAnimation();
        String path = info.path;
        // The thumbnail is loaded only while the bound service's getCurrentIndex() returns 0.
        if (!StringUtils.isEmpty(path) && uploadBinder != null && uploadBinder.getCurrentIndex() == 0) {
            Glide.with(this)
                    .load(new File(path))
                    .fitCenter()
                    .placeholder(R.drawable.bg_information_default0036)
                    .into(upImage);
        }

        final int status = info.status;
        progressBar.setProgress(info.progress);
        // Every report shows the banner again, even after the user hid it.
        ViewUtils.setGone(false, upLayout);
        switch (status) {
            case 0:
                upExplainTxt.setText(R.string.uploading);
                upExplainTxt.setTextColor(android.support.v4.content.ContextCompat.getColor(getActivity(), R.color.color_5));
                ViewUtils.setGone(true, upRefreshBtn);
                ViewUtils.setGone(true, upShareTv);
                break;
            case 1:
                upExplainTxt.setText(R.string.upload_fail);
                upExplainTxt.setTextColor(android.support.v4.content.ContextCompat.getColor(getActivity(), R.color.color_5));
                ViewUtils.setGone(false, upRefreshBtn);
                ViewUtils.setGone(true, upShareTv);
                break;
            case 2:
                // An open cancel dialog no longer applies once the upload has succeeded.
                if (commDialog != null && commDialog.isShowing()) {
                    commDialog.dismiss();
                }
                upExplainTxt.setText(R.string.send_success);
                upExplainTxt.setTextColor(android.support.v4.content.ContextCompat.getColor(getActivity(), R.color.common_text));
                // A request in flight would make loadData drop this reload through its loading
                // guard, so the flag is cleared and the tagged request cancelled first.
                if (loading) {
                    loading = false;
                    ApiClient.cancelByTag(getClass().getSimpleName());
                }
                loadData(1, false);  //刷新图文页面
                recyclerView.scrollToPosition(0);
                ViewUtils.setGone(true, upRefreshBtn);
                ViewUtils.setGone(false, upShareTv);


                ArticleSnapParam param = new ArticleSnapParam();
                // This local upImage is the posted record and shadows the ImageView field of the
                // same name inside this case.
                final UserTrackPostImage upImage = info.userTrackPostImage;
                param.userName = upImage.userName;
                param.avatarPath = upImage.userShowPicSmallUrl;


                final SocialMessage data = upImage.data;
                StringBuilder tagNames = null;

                // Each tag is wrapped in '#' after stripping any '#' it holds; e.g. description
                // "Hi", tags "#a" and "b" and tab "X" give "Hi\n#a# #b# 『X』". Only the first tab
                // is used.
                if (data.tagNameList != null && data.tagNameList.size() > 0) {
                    tagNames = new StringBuilder("");
                    for (int i = 0; i < data.tagNameList.size(); i++) {
                        tagNames.append("#").append(data.tagNameList.get(i).replaceAll("#", "")).append("# ");
                    }
                }

                String tabs = "";
                if (data.tabNameList != null && data.tabNameList.size() > 0) {
                    tabs = "『" + data.tabNameList.get(0) + "』";
                }
                tagNames = tagNames != null ? tagNames : new StringBuilder("");
                param.content = data.description + "\n" + tagNames.toString() + tabs;
                String tag = "";
                // The label starts with the first flag set in the order talent, VIP, public and
                // appends the later ones after '/'; e.g. isTalent 1 and isPublic 1 give "ACME
                // 风尚达人/生活大师". With all flags off the tag stays empty.
                if (data.isTalent == 1) {
                    tag = "ACME 风尚达人";
                    if (data.isVip == 1) {
                        tag += "/会员";
                    }
                    if (data.isPublic == 1) {
                        tag += "/生活大师";
                    }
                } else if (data.isVip == 1) {
                    tag = "ACME 会员";
                    if (data.isPublic == 1) {
                        tag += "/生活大师";
                    }
                } else if (data.isPublic == 1) {
                    tag = "ACME 生活大师";
                }
                param.tag = tag;


                // A list is created if imgPath is null so the post's picUrls can be appended.
                if (param.imgPath == null) {
                    param.imgPath = new ArrayList<>();
                }
                param.imgPath.addAll(data.picUrls);
                param.likeNum = data.likeUserNum;
                param.qrUrl = data.shareSnapUrl;
                param.articleSnap = data.shareContent;
                // Stored share templates, when present, replace the snapshot text and supply the
                // Weibo text.
                FilesObjectStore objectStore = new FilesObjectStore("snsShareContent");
                SnsShareContent snsShareContent = (SnsShareContent) objectStore
                        .load(MeldaDexApplication.getInstance().getApplicationContext());
                if (snsShareContent != null) {
                    param.articleSnap = snsShareContent.articleSnap;
                }

                // Reused across uploads; each success overwrites these fields.
                if (shareParam == null) {
                    shareParam = new ShareParameter();
                }
                shareParam.shareType = 7;
                shareParam.shareTitle = data.shareContent;
                shareParam.shareContent = data.description;
                shareParam.sharePicUrl = data.shareImgUrl;
                shareParam.shareUrl = data.shareUrl;
                shareParam.title = "";
                final String userName = upImage.userName;
                if (snsShareContent != null) {
                    param.articleSnap = snsShareContent.articleSnap;
                    // The template with "{{userName}}" replaced by the poster's name, then the
                    // share URL; e.g. "{{userName}} shared" with user "Ann" gives "Ann shared"
                    // followed by the URL.
                    shareParam.weibo = snsShareContent.articleWeibo.replace("{{userName}}", userName) + data.shareUrl;
                }
                // Returning here skips both the delayed slide-up and the showMessage call at the
                // end of the method; the share tap's own slide-up hides the banner instead.
                if (isSharePending) {
                    return;
                }
                // Slides the banner away five seconds after success; the animation listener then
                // hides it.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        upLayout.startAnimation(topUpAnimation);
                    }
                }, 5000L);
                break;
        }

        // Shown for statuses 0 and 1, and for 2 unless a share is pending.
        if (!StringUtils.isEmpty(info.info)) {
            showMessage(info.info);
        }

    }


    /**
     * Loads topUpAnimation once; when it ends it hides the banner and clears isSharePending,
     * whether the share tap or the five-second timer started it.
     */
    private void initAnimation() {
        if (topUpAnimation == null) {
            topUpAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.top_up);
            topUpAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    ViewUtils.setGone(true, upLayout);
                    isSharePending = false;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
    }


    private void showShareDialog() {
        // Without storage permission no dialog is shown.
        if (!CommDialogFactory.checkStoragePermission(getActivity()))
            return;

        if (null == shareParam)
            return;
        ShareDialog dialog = ShareDialog.newInstance(shareParam);
        // commitAllowingStateLoss lets the dialog be added after the host's state has been saved,
        // where commit would throw.
        getFragmentManager().beginTransaction().add(dialog, "interestsShareDialog").commitAllowingStateLoss();
    }





    /**
     * Worker thread that applies one SnsEvent to the matching FigTxt item. It tries the event's
     * position, then the visible rows, then every item from last to first, stopping at the first
     * match, so the usual case costs one lookup.
     */
    private class SnsFigTxtUpdater extends Thread {
        private SnsEvent event;

        public SnsFigTxtUpdater(SnsEvent event) {
            this.event = event;
        }

        public void run() {
            try {
                // A position past the end stops the update with no fallback search; a negative one
                // makes get throw, and the catch ends the update.
                if (event.position >= adapter.typeBeans.size()) return;
                if (updateFigTxtAt(event.position)) return;
                if (updateVisibleFigTxts()) return;
                for (int i = adapter.typeBeans.size() - 1; i >= 0; i--) {
                    if (updateFigTxtAt(i)) {
                        break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        private boolean updateFigTxtAt(int position) {
            TypeBean typeBean = adapter.typeBeans.get(position);
            boolean handled;
            // Only items of type 1 or 21 are read as FigTxt, and a match needs the event's id.
            if (1 == typeBean.type
                    || 21 == typeBean.type) {
                FigTxt figTxt = (FigTxt) typeBean.bean;
                handled = TextUtils.equals(event.id, figTxt.id);
                if (!handled) return false;
                int action = MSG_NOTIFY_CHANGED;
                if (event.action == 0) {
                    figTxt.likeUserNum = event.num;
                    figTxt.isLike = event.data;
                    action = MSG_NOTIFY_CHANGED;
                } else if (event.action == 5) {
                    // event.data 1 adds one, any other value subtracts one; e.g. a count of 7
                    // becomes 8 or 6.
                    figTxt.collectionNum = (event.data == 1) ? figTxt.collectionNum + 1 : figTxt.collectionNum - 1;
                    figTxt.isCollection = event.data;
                    action = MSG_NOTIFY_CHANGED;
                } else if (event.action == 2) {
                    figTxt.commentNum = event.num;
                    action = MSG_NOTIFY_CHANGED;
                } else if (event.action == 3) {
                    // The item is removed from the list on the main thread when the
                    // notification posted there is handled.
                    action = MSG_NOTIFY_REMOVED;
                }
                // An action other than 0, 2, 3 or 5 still counts as a match and posts
                // MSG_NOTIFY_CHANGED with nothing changed.
                Message msg = handler.obtainMessage(action);
                msg.arg1 = position;
                handler.sendMessage(msg);
            } else {
                handled = false;
            }
            return handled;
        }

        /**
         * The layout manager's positions are used directly as indices into adapter.typeBeans; with
         * nothing visible it returns -1, get throws, and the catch in run ends the update.
         */
        private boolean updateVisibleFigTxts() {
            int fvp = layoutManager.findFirstVisibleItemPosition();
            int lvp = layoutManager.findLastVisibleItemPosition();
            for (int i = fvp; i <= lvp; i++) {
                if (updateFigTxtAt(i)) return true;
            }
            return false;
        }
    }


    /**
     * Same three-step search as SnsFigTxtUpdater, applied to Raiders items.
     */
    private class SnsRaidersUpdater extends Thread {
        private SnsEvent event;

        SnsRaidersUpdater(SnsEvent event) {
            this.event = event;
        }

        public void run() {
            try {
                if (event.position >= adapter.typeBeans.size()) return;
                if (updateRaidersAt(event.position)) return;
                if (updateVisibleRaiders()) return;
                for (int i = adapter.typeBeans.size() - 1; i >= 0; i--) {
                    if (updateRaidersAt(i)) break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Matches any bean that is a Raiders with the event's id, whatever its TypeBean type.
         */
        private boolean updateRaidersAt(int position) {
            TypeBean typeBean = adapter.typeBeans.get(position);
            boolean handled;
            if (typeBean.bean instanceof Raiders) {
                Raiders raiders = (Raiders) typeBean.bean;
                handled = TextUtils.equals(event.id, raiders.id);
                if (!handled) return false;
                if (event.action == 0) {
                    raiders.likeUserNum = event.num;
                    raiders.isLike = event.data;
                } else if (event.action == 5) {
                    raiders.collectionNum = (event.data == 1) ? raiders.collectionNum + 1 : raiders.collectionNum - 1;
                    raiders.isCollection = event.data;
                } else if (event.action == 2) {
                    raiders.commentNum = event.num;
                } else {
                    return false;
                }
                Message msg = handler.obtainMessage(MSG_NOTIFY_CHANGED);
                msg.arg1 = position;
                handler.sendMessage(msg);
            } else {
                handled = false;
            }
            return handled;
        }

        private boolean updateVisibleRaiders() {
            int fvp = layoutManager.findFirstVisibleItemPosition();
            int lvp = layoutManager.findLastVisibleItemPosition();
            for (int i = fvp; i <= lvp; i++) {
                if (updateRaidersAt(i)) return true;
            }
            return false;
        }
    }


    /**
     * Parses a feed reply on a worker thread. A "shareList" block whose "doc" has items wins;
     * otherwise "recommendDataList" is parsed with Gson. pid, page and isEnd come from the block
     * used, its list goes to the matching hand-off field, and MSG_LOAD_DONE follows.
     */
    private class ShareListLoader extends Thread {
        private String json;

        ShareListLoader(String json) {
            this.json = json;
        }

        public void run() {
            try {
                JSONObject recommendObj = new JSONObject(json);
                // optString returns "" for a missing key, so an absent "shareList" falls through
                // to the recommendation block.
                if (!StringUtils.isEmpty(recommendObj.optString("shareList"))) {
                    JSONObject shareObj = recommendObj.getJSONObject("shareList");
                    isEnd = shareObj.getInt("isEnd");
                    page = shareObj.getInt("page");
                    pid = shareObj.getString("pid");
                    typeBeans = ResponseParser.parseTypeBeans(shareObj.getJSONArray("doc"));
                    // When "doc" is empty, the paging values just read are replaced below by those
                    // of "recommendDataList".
                    if (typeBeans != null && typeBeans.size() > 0) {
                        handler.sendEmptyMessage(MSG_UPDATE_LIST_MORE);
                        return;
                    }
                }

                // This local json shadows the field. A missing "recommendDataList" throws here, so
                // only MSG_LOAD_DONE is sent.
                String json = recommendObj.getString("recommendDataList");
                AbstractList abstractList = GsonHelper.getInstance().gson.fromJson(json,
                        new TypeToken<AbstractList<UserTalentShareContentList>>() {
                        }.getType());

                pid = abstractList.pid;
                page = abstractList.page;
                isEnd = abstractList.isEnd;

                userShareList = abstractList.doc;
                handler.sendEmptyMessage(MSG_UPDATE_LIST_REFRESH);

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // In finally so loading is cleared after success, after the early return above and
                // after any parse error.
                handler.sendEmptyMessage(MSG_LOAD_DONE);
            }
        }
    }

    /**
     * Limits the resume check in onServiceConnected to the first connection of this fragment
     * instance.
     */
    public boolean isFirstBind = true;
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);
        // Only the interest with id "-2" binds the upload service; onDetach unbinds under the same
        // check, both through the activity.
        if (interest != null && TextUtils.equals(interest.id, "-2")) {
            Intent intent = new Intent(getActivity(), UploadImgService.class);
            getActivity().bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        }

    }

    @Override
    public void onDetach() {
        EventBus.getDefault().unregister(this);
        if (interest != null && TextUtils.equals(interest.id, "-2")) {
            getActivity().unbindService(serviceConnection);
        }
        super.onDetach();
    }

    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            uploadBinder = (UploadImgService.UploadBinder) service;
            // On the first connection an upload that is not running is resumed; later connections
            // only refresh the binder.
            if (isFirstBind) {
                if (!uploadBinder.isUploading()) {
                    uploadBinder.resumeUpload();
                }
                isFirstBind = false;
            }

        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Called when the connection to the service is lost; clearing the binder makes the
            // retry, cancel and thumbnail paths skip it.
            uploadBinder = null;
        }
    };



}
