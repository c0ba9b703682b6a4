/*
 * Shows a bottom sheet of share targets in a grid and carries out whichever one is tapped.
 * onCreate reads the ShareParameter and an optional report user id from the arguments and builds
 * the default items. onViewCreated prepends two snapshot items when snapMode is 2 and fills in
 * missing titles and Weibo text from ShareContentFactory. onActivityCreated binds the grid, whose
 * click handler routes on each item's platformId to a ShareExecutor request, a clipboard copy, or
 * snapshot image generation. Share results return to this class, which forwards them to the
 * ResultCallback and records statistics or rewards, so setSourceTag or setSnapMode must be called
 * before the view is created.
 */
package com.meldadex.code.widget.dialog;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.wechat.moments.WechatMoments;

import com.meldadex.code.R;
import com.meldadex.code.activity.MeldaDexApplication;
import com.meldadex.code.activity.fragment.dialog.SandClockLoadingDialog;
import com.meldadex.code.adapter.ShareDialogAdapter;
import com.meldadex.code.cache.FilesObjectStore;
import com.meldadex.code.callback.PairCallback;
import com.meldadex.code.entity.ArticleSnapParam;
import com.meldadex.code.entity.Share;
import com.meldadex.code.entity.ShareParameter;
import com.meldadex.code.entity.SnsShareContent;
import com.meldadex.code.entity.eventbus.SnsEvent;
import com.meldadex.code.manager.BaseShareContent;
import com.meldadex.code.manager.ShareContentFactory;
import com.meldadex.code.manager.StatisticsManager;
import com.meldadex.code.util.ArticleImageLoader;
import com.meldadex.code.util.ImageUtils;
import com.meldadex.code.util.NetworkUtils;
import com.meldadex.code.util.ShareRequests;
import com.meldadex.code.util.StringUtils;
import com.meldadex.code.util.Share.ShareExecutor;
import com.meldadex.code.util.Share.ShareRequestFactory;
import com.meldadex.code.util.image.LoginManager;
import com.meldadex.code.view.CommDialogFactory;
import com.meldadex.code.view.snap.ArticleSnapView;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.ArrayList;

/**
 * 分享面板弹窗
 */
public class ShareDialog extends DialogFragment implements View.OnClickListener, ShareExecutor.ShareListener {

    /**
     * Comes from the "share" argument and must be present by onViewCreated, which dereferences it;
     * its fields are overwritten in place as defaults are filled in and as the Weibo picture is
     * chosen.
     */
    private ShareParameter shareParameter;
    private GridView shareGrid;
    /**
     * Grid order follows list order; each item's platformId selects the branch in the item click
     * handler: 0 and 1 are snapshots, 2 to 6 are platforms and 7 copies the link.
     */
    private ArrayList<Share> shareItems = new ArrayList<>();
    private ShareDialogAdapter shareAdapter;
    private int shareMode;
    private String sourceTag;
    /**
     * A value of 2 prepends the two snapshot items in onViewCreated, so it has to be set before
     * the view is created; it also feeds the source label in statistics.
     */
    private int snapMode;
    private ResultCallback listener;
    private SandClockLoadingDialog loadingDialog;
    /**
     * Blocks a second tap from starting another share while the first branch runs; each branch
     * sets it back to true.
     */
    private boolean clickable = true;
    TextView reportView;
    /**
     * A non-empty value read from the "reportUserId" argument makes the report entry visible and
     * clickable.
     */
    String reportUserId;
    private ShareContentFactory shareManager;
    private BaseShareContent shareInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(true);
        // STYLE_NO_FRAME with this theme drops the default dialog frame; width and bottom
        // placement are applied later in onResume.
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.choiceDalog);
        Bundle bundle = getArguments();
        if (bundle != null) {
            shareParameter = bundle.getParcelable("share");
            reportUserId = bundle.getString("reportUserId");
        }
        // Default items are built here once per instance, before onViewCreated can insert the
        // snapshot items at index 0.
        addDefaultShareItems();

    }

    /**
     * Builds the six default targets in grid order, and gives them platformId values 2 to 7 that
     * match the cases in the click handler.
     */
    private void addDefaultShareItems() {
        //新浪微博
        Share sinaWeibo = new Share();
        sinaWeibo.platformNameResId = R.string.tv_sinaweibo;
        sinaWeibo.platformId = 2;
        sinaWeibo.imgResId = R.drawable.share_selector_weibo;
        //微信
        Share wechat = new Share();
        wechat.platformNameResId = R.string.sharewechat;
        wechat.platformId = 3;
        wechat.imgResId = R.drawable.share_selector_weixin;
        //微信朋友圈
        Share moments = new Share();
        moments.platformNameResId = R.string.sharewechatmoments;
        moments.platformId = 4;
        moments.imgResId = R.drawable.share_selector_weixin_moments;
        //QQ
        Share qq = new Share();
        qq.platformNameResId = R.string.shareqq;
        qq.platformId = 5;
        qq.imgResId = R.drawable.share_selector_qq;
        //QQ空间
        Share qzone = new Share();
        qzone.platformNameResId = R.string.share_qzone;
        qzone.platformId = 6;
        qzone.imgResId = R.drawable.share_selector_qzone;
        //复制链接
        Share clipboard = new Share();
        clipboard.platformNameResId = R.string.share_clipboard;
        clipboard.platformId = 7;
        clipboard.imgResId = R.drawable.share_selector_clipboard;

        shareItems.add(sinaWeibo);
        shareItems.add(wechat);
        shareItems.add(moments);
        shareItems.add(qq);
        shareItems.add(qzone);
        shareItems.add(clipboard);
    }


    @Override
    public void onResume() {
        super.onResume();
        DisplayMetrics dm = new DisplayMetrics();
        if (getDialog() == null) {
            return;
        }
        Window window = getDialog().getWindow();
        if (window == null) {
            return;
        }
        window.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        window.getAttributes().width = width;
        window.setGravity(Gravity.BOTTOM);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_tip_off, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        shareGrid = (GridView) view.findViewById(R.id.share_gv);
        reportView = (TextView) view.findViewById(R.id.dialog_share_report_tv);
        if (!TextUtils.isEmpty(reportUserId)) {
            reportView.setVisibility(View.VISIBLE);
            reportView.setOnClickListener(this);
        } else {
            reportView.setVisibility(View.GONE);
        }
        view.findViewById(R.id.tv_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // 快照模式下在前面加入快照分享项
        if (snapMode == 2) {
            // Each snapshot item is inserted at index 0, so the one added second ends up first:
            // the order becomes the WeChat snapshot (id 0), save snapshot (id 1), then the six
            // defaults.
            Share saveSnap = new Share();
            saveSnap.platformNameResId = R.string.tips_save_snap;
            saveSnap.platformId = 1;
            saveSnap.imgResId = R.drawable.ic_save_snap;
            shareItems.add(0, saveSnap);

            Share wechatSnap = new Share();
            wechatSnap.platformNameResId = R.string.tips_wechat_snap;
            wechatSnap.platformId = 0;
            wechatSnap.imgResId = R.drawable.selector_wechat_snap;
            shareItems.add(0, wechatSnap);
        }
        // The factory builds type-specific text from title, user name, URL and share type; userId
        // is set on it before createContent is called.
        shareManager = new ShareContentFactory(getContext());
        shareManager.setUserId(shareParameter.userId);
        shareInfo = shareManager.createContent(shareParameter.shareTitle, shareParameter.userName, shareParameter.shareUrl,shareParameter.shareType);
        // With generated content, non-empty content replaces shareContent, its title always
        // replaces shareTitle, its Weibo text fills weibo only if the caller left it empty, and
        // its moments title is taken as is. Without it, the moments title and an empty weibo both
        // fall back to shareTitle.
        if (shareInfo != null) {
            if (!StringUtils.isEmpty(shareInfo.content)) {
                shareParameter.shareContent = shareInfo.content;
            }
            shareParameter.shareTitle = shareInfo.title;
            if(TextUtils.isEmpty(shareParameter.weibo)){
                shareParameter.weibo = shareInfo.weiboText;
            }
            shareParameter.pengyouquanTitle = shareInfo.pengyouquanTitle;
        }else {
            shareParameter.pengyouquanTitle = shareParameter.shareTitle;
            if(TextUtils.isEmpty(shareParameter.weibo)){
                shareParameter.weibo = shareParameter.shareTitle;
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // By the time the adapter is bound here, shareItems already holds any snapshot items added
        // in onViewCreated.
        initAdapter();
    }

    private void initAdapter() {
        shareAdapter = new ShareDialogAdapter(getActivity());
        shareGrid.setAdapter(shareAdapter);
        shareAdapter.setShares(shareItems);
        shareGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Ignores taps while a previous branch has not yet re-enabled clicking.
                if (!clickable) {
                    return;
                }
                clickable = false;

                Share share = (Share) shareAdapter.getItem(position);
                // The platform cases each log the tap, build a request and pass it to
                // ShareExecutor with this dialog as listener, then dismiss; results later arrive
                // in onShareComplete, onShareError or onShareCanceled, after the sheet has closed.
                switch (share.platformId) {
                    case 0:
                        //朋友圈快照
                        startSnapShare(0);
                        break;
                    case 1:
                        //保存快照
                        startSnapShare(1);
                        break;
                    case 3:
                        trackShare(shareParameter.shareType, "微信好友");
                        blankEmptyTitles();
                        // With supportShareMiniProgram set, the request carries the mini program
                        // thumbnail and path instead of the page URL and picture.
                        ShareExecutor.shareWithCallback(shareParameter.supportShareMiniProgram
                                ? ShareRequestFactory.createWechatMiniRequest(getActivity(), shareParameter.shareTitle, shareParameter.shareContent,
                                shareParameter.shareMiniProgramThumb, shareParameter.shareMiniProgramPath)
                                : ShareRequestFactory.createWechatRequest(getActivity(), shareParameter.shareTitle, shareParameter.shareContent,
                                shareParameter.shareUrl, shareParameter.sharePicUrl), ShareDialog.this);
                        dismiss();
                        clickable = true;
                        break;
                    case 4:
                        trackShare(shareParameter.shareType, "微信朋友圈");
                        // The moments request uses pengyouquanTitle as its title and shareTitle as
                        // its text; an empty moments title is sent as a single space.
                        shareParameter.pengyouquanTitle = blankIfEmpty(shareParameter.pengyouquanTitle);
                        ShareExecutor.shareWithCallback(ShareRequestFactory.createMomentsRequest(getActivity(),
                                shareParameter.pengyouquanTitle, shareParameter.shareTitle, shareParameter.shareUrl, shareParameter.sharePicUrl), ShareDialog.this);
                        dismiss();
                        clickable = true;
                        break;
                    case 2:
                        trackShare(shareParameter.shareType, "新浪微博");
                        shareParameter.weibo = blankIfEmpty(shareParameter.weibo);
                        String weiboContent;
                        // Share types 7, 8 and 10 post the Weibo text alone; any other type
                        // appends the URL with no separator, so text "abc" and URL u become "abc"
                        // followed directly by u.
                        switch (shareParameter.shareType) {
                            case 7:
                            case 8:
                            case 10:
                                weiboContent = shareParameter.weibo;
                                break;
                            default:
                                weiboContent = shareParameter.weibo + shareParameter.shareUrl;
                                break;
                        }
                        // A dedicated Weibo picture overwrites sharePicUrl on the parameter object
                        // itself, so later reads of sharePicUrl see the Weibo picture.
                        if (!StringUtils.isEmpty(shareParameter.weiboPicUrl)){
                            shareParameter.sharePicUrl = shareParameter.weiboPicUrl;
                        }
                        ShareExecutor.shareWithCallback(ShareRequestFactory.createSinaRequest(getActivity(), shareParameter.shareTitle, weiboContent, shareParameter.sharePicUrl), ShareDialog.this);
                        dismiss();
                        clickable = true;
                        break;
                    case 6:
                        trackShare(shareParameter.shareType, "QQ空间");
                        blankEmptyTitles();
                        ShareExecutor.shareWithCallback(ShareRequestFactory.createQzoneRequest(getActivity(), shareParameter.shareTitle, shareParameter.shareContent, shareParameter.shareUrl, shareParameter.sharePicUrl), ShareDialog.this);
                        dismiss();
                        clickable = true;
                        break;
                    case 5:
                        trackShare(shareParameter.shareType, "QQ");
                        // Title and content go to the QQ request unchanged, even when empty,
                        // unlike the WeChat and Qzone branches.
                        ShareExecutor.shareWithCallback(ShareRequestFactory.createQqRequest(getActivity(),
                                shareParameter.shareTitle, shareParameter.shareContent, shareParameter.shareUrl, shareParameter.sharePicUrl), ShareDialog.this);
                        dismiss();
                        clickable = true;
                        break;
                    case 7:
                        trackShare(shareParameter.shareType, "复制链接");
                        Toast.makeText(getContext(), getContext().getString(R.string.tip_copy_to_clipboard), Toast.LENGTH_SHORT).show();
                        ClipboardManager clipboardManager = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                        // Only shareUrl is copied, as plain text under the label "text"; the
                        // confirmation toast is shown just before the copy.
                        clipboardManager.setPrimaryClip(ClipData.newPlainText("text", shareParameter.shareUrl));
                        dismiss();
                        clickable = true;
                        break;
                }

            }
        });
    }


    /**
     * Re-enables taps straight away because the snapshot work finishes later in a callback, then
     * passes 0 (share to moments) or 1 (save to gallery) to generateSnap.
     */
    private void startSnapShare(int shareType) {
        clickable = true;
        generateSnap(shareType);
    }

    /**
     * Created on the first snapshot request and reused after that; it keeps the snapParam instance
     * it was built with, which later calls refill in place.
     */
    ArticleImageLoader snapGenerator = null;
    private ArticleSnapParam snapParam;

    /**
     * shareType 为 0 时生成快照并分享到朋友圈,否则保存到本地
     */
    private void generateSnap(final int shareType) {
        // Without a network no snapshot is built; a failure toast chosen by share type is shown
        // and the method stops.
        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            clickable = true;
            int msgId = shareType == 0 ? R.string.snap_create_fail : R.string.tips_snap_fail;
            Toast.makeText(getActivity(), msgId, Toast.LENGTH_LONG).show();
            return;
        }

        String targetType = (shareType == 0 ? "朋友圈快照" : "保存快照");
        // The event is sent before the null check below, so it is logged even when there are no
        // parameters.
        StatisticsManager.getInstance().onEvent(getActivity(), "sns_info_share", StringUtils.getSourceLabel(snapMode) + "," + sourceTag + "," + targetType);

        if (shareParameter == null) {
            return;
        }
        // The loading dialog belongs to this sheet's child fragment manager and is closed from the
        // load callback once the image is saved, shared or has failed.
        loadingDialog = SandClockLoadingDialog.showLoading(getChildFragmentManager(), getString(R.string.tips_snap_create));

        if (snapParam == null) {
            snapParam = new ArticleSnapParam();
        }
        snapParam.imgPath = shareParameter.snapPicUrls;

        // Content cached under the key "snsShareContent" supplies articleSnap; when nothing is
        // cached, the field keeps whatever an earlier call set on the reused snapParam.
        SnsShareContent snsShareContent = (SnsShareContent) new FilesObjectStore("snsShareContent").load(MeldaDexApplication.getInstance().getApplicationContext());
        if (snsShareContent != null) {
            snapParam.articleSnap = snsShareContent.articleSnap;
        }

        snapParam.avatarPath = shareParameter.snapAvatarUrl;
        snapParam.content = shareParameter.shareContent;
        snapParam.userName = shareParameter.userName;
        snapParam.tag = shareParameter.snapTag;
        snapParam.qrUrl = shareParameter.shareUrl;
        snapParam.likeNum = shareParameter.snapLikeNum;
        snapParam.id = shareParameter.id;

        if (snapGenerator == null) {
            snapGenerator = new ArticleImageLoader(getActivity(), snapParam);
        }
        // Setting the callback on each call replaces the one from an earlier tap; loadNext starts
        // loading, and onLoaded fires when it is done.
        snapGenerator.setCallback(new ArticleImageLoader.LoadCallback() {
            @Override
            public void onLoaded() {
                // The sheet may have gone with its screen while the pictures loaded.
                if (getActivity() == null) return;
                // Building, measuring and drawing the view is posted to the UI thread, where view
                // work has to happen.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ArticleSnapView snapView = new ArticleSnapView(getActivity());
                        snapView.setData(snapGenerator.getSnapParam());
                        snapView.setDrawingCacheEnabled(true);
                        // Measuring with UNSPECIFIED in both directions lets the snapshot view
                        // take its natural size, which then sets the layout bounds and the bitmap
                        // dimensions.
                        snapView.measure(
                                View.MeasureSpec.makeMeasureSpec(0,
                                        View.MeasureSpec.UNSPECIFIED),
                                View.MeasureSpec.makeMeasureSpec(0,
                                        View.MeasureSpec.UNSPECIFIED));
                        snapView.layout(0, 0, snapView.getMeasuredWidth(),
                                snapView.getMeasuredHeight());
                        snapView.buildDrawingCache(true);
                        Bitmap bmp = Bitmap.createBitmap(
                                snapView.getWidth(),
                                snapView.getHeight(),
                                Bitmap.Config.ARGB_8888);
                        if (bmp != null) {
                            Canvas canvas = new Canvas(bmp);
                            snapView.draw(canvas);
                            if (shareType == 0) {

                                // The compressed copy goes into the cache directory with a name
                                // such as 42_new_<current millis>.jpg for id 42, so repeated
                                // snapshots of one item get distinct files.
                                String imageDir = ImageUtils
                                        .getCacheDirectory(MeldaDexApplication.getInstance().getApplicationContext())
                                        .getAbsolutePath();
                                String picPath = imageDir + "/"
                                        + shareParameter.id + "_new_" + System.currentTimeMillis() + ".jpg";
                                String snap = ImageUtils.saveBitmapToCache(shareParameter.id, bmp);
                                // If saving fails, the loading dialog is dismissed and a failure
                                // message is shown.
                                if (ImageUtils.compressImageToLimit(snap, picPath)) {
                                    loadingDialog.dismissAllowingStateLoss();
                                    // The image goes only to WeChat Moments; every outcome closes
                                    // the sheet and clears the cache, and a completed share by a
                                    // logged-in user also records task "3".
                                    ShareExecutor.shareWithCallback(ShareRequestFactory.createImageRequest(getActivity(), WechatMoments.NAME, picPath), new ShareExecutor.ShareListener() {
                                        @Override
                                        public void onShareComplete(String platform) {
                                            if (LoginManager.getInstance().isLoggedIn(getActivity())) {
                                                ShareRequests.saveTaskRedPacket("3");
                                            }
                                            dismissAndClearCache();
                                        }

                                        @Override
                                        public void onShareError(String platform, Throwable error) {
                                            dismissAndClearCache();
                                        }

                                        @Override
                                        public void onShareCanceled(String platform) {
                                            dismissAndClearCache();
                                        }
                                    });
                                } else {
                                    loadingDialog.dismissAllowingStateLoss();
                                    Toast.makeText(getActivity(), R.string.snap_create_fail, Toast.LENGTH_LONG).show();
                                }
                            } else {
                                //保存到本地
                                ImageUtils.saveBitmapToGallery(getActivity(), bmp);
                                Toast.makeText(getActivity(), R.string.tips_snap_saved, Toast.LENGTH_LONG).show();
                                dismissAndClearCache();
                                loadingDialog.dismissAllowingStateLoss();
                            }
                        }
                    }
                });
            }
        });
        snapGenerator.loadNext();
    }

    /**
     * Closes the sheet with state loss allowed, since it can run from share callbacks after the
     * host has saved its state. It then deletes the whole image cache directory recursively on a
     * new thread, which takes the snapshot files written above with it.
     */
    private void dismissAndClearCache() {
        clickable = true;
        dismissAllowingStateLoss();
        new Thread(new Runnable() {
            @Override
            public void run() {
                String picPath = ImageUtils
                        .getCacheDirectory(MeldaDexApplication.getInstance().getApplicationContext())
                        .getAbsolutePath();
                ImageUtils.deleteRecursive(new File(picPath));
            }
        }).start();
    }

    public void reportSubmitted(String picUrl, String picCount) {
    }

    public void setShareMode(int shareMode, int screenOrientation) {
        this.shareMode = shareMode;
    }

    /**
     * sourceTag goes into statistics labels, the report request and the share red packet request;
     * snapMode must be set here before the view is created for the snapshot items to appear.
     */
    public void setSourceTag(String sourceTag, int snapMode) {
        this.sourceTag = sourceTag;
        this.snapMode = snapMode;
    }

    public void setSnapMode(int snapMode) {
        this.snapMode = snapMode;
    }

    /**
     * Replaces an empty shareTitle or shareContent with a single space on the parameter object, so
     * the WeChat and Qzone requests always get non-empty strings.
     */
    private void blankEmptyTitles() {
        shareParameter.shareTitle = blankIfEmpty(shareParameter.shareTitle);
      shareParameter.shareContent = blankIfEmpty(shareParameter.shareContent);
    }

    /**
     * Returns a single space for input that StringUtils.isEmpty reports as empty, and the string
     * itself otherwise.
     */
    private String blankIfEmpty(String string) {
        return StringUtils.isEmpty(string) ? " " : string;
    }

    /**
     * Logs the tapped channel under an event chosen by share type. Types 1 and 5 send "<source
     * label>,<sourceTag>,<channel>", type 8 appends the item id after the channel, and types
     * without a case log nothing.
     */
    private void trackShare(int shareType, String shareMode) {
        switch (shareType) {
            case 1:
            case 5:
                StatisticsManager.getInstance().onEvent(getActivity(), "sns_info_share", StringUtils.getSourceLabel(snapMode) + "," + sourceTag + "," + shareMode);
                break;
            case 4:
                StatisticsManager.getInstance().onEvent(getActivity(), "LIVERM-share",shareMode);
                break;
            case 7:
                StatisticsManager.getInstance().onEvent(getActivity(), "red_packet_detail_share",shareMode);
                break;
            case 8:
                if (shareParameter != null)
                    StatisticsManager.getInstance().onEvent(getActivity(), "sns_course_detail_share_channel_click",shareMode + "," + shareParameter.id);
                break;
            case 12:
                StatisticsManager.getInstance().onEvent(getActivity(), "footprint_map_share",shareMode);
                break;
        }
    }

    /**
     * Stores the parameter under "share", the key onCreate reads; the report entry appears only if
     * a "reportUserId" string is added to the same arguments.
     */
    public static ShareDialog newInstance(ShareParameter share) {
        ShareDialog dialog = new ShareDialog();
        Bundle bundle = new Bundle();
        bundle.putParcelable("share", share);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.dialog_share_report_tv:
                // The report is sent with type 2 and sourceTag as its target; the toast uses the
                // application context, which stays valid after the sheet is dismissed.
                CommDialogFactory.showReportDialog(getActivity(),new PairCallback() {
                    @Override
                    public void onPairResult(String reason, String desc) {
                        ShareRequests.reportObject(2, sourceTag, reason, desc);
                        Toast.makeText(MeldaDexApplication.getInstance().getApplicationContext(), R.string.report_success, Toast.LENGTH_SHORT).show();
                        dismiss();
                    }
                });
                break;
        }
    }

    public void setListener(ResultCallback listener) {
        this.listener = listener;
    }

    /**
     * Notifies the listener first, then acts by share type. Type 7 logs a success event unless
     * platform is null, type 13 posts an SnsEvent of type 24, and any other type records a share
     * red packet with sourceTag and "12" for a logged-in user.
     */
    @Override
    public void onShareComplete(String platform) {
        if (listener != null) {
            listener.onSuccess(platform);
        }
        if (shareParameter == null){
            return;
        }
        switch (shareParameter.shareType){
            case 7:
                if (platform == null){
                    return;
                }
                StatisticsManager.getInstance().onEvent(getActivity(), "red_packet_detail_share_Success",platform);
                break;
            default:
                if (shareParameter.shareType == 13) {
                    SnsEvent event = new SnsEvent();
                    event.type = 24;
                    EventBus.getDefault().post(event);
                } else {
                    if (LoginManager.getInstance().isLoggedIn(getContext())) {
                        ShareRequests.saveShareRedPacket(sourceTag,"12");
                    }
                }
                break;
        }

    }


    /**
     * Errors and cancels only reach the listener; no statistics or rewards are recorded for them.
     */
    @Override
    public void onShareError(String platform, Throwable error) {
        if (listener != null) {
            listener.onFailure(platform, error);
        }
    }

    @Override
    public void onShareCanceled(String platform) {
        if (listener != null) {
            listener.onCancel(platform);
        }
    }
}
