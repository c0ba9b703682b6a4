/*
 * A bottom-anchored dialog lets the user share a piece of content to social platforms, copy its
 * link, or save or share a rendered snapshot image, and also manage the content by pinning,
 * hiding, deleting or reporting it. Arguments are read in onCreate, onViewCreated adds the
 * snapshot entries and settles the share texts, and onActivityCreated binds the grid, so shareList
 * is complete before the adapter receives it. A clickEnabled flag blocks repeated taps while a
 * share is being started and is set again after each action and in onResume. Share results come
 * back through the ShareListener methods, which forward them to an optional ResultCallback and
 * trigger reward or statistics requests.
 */
package com.meldadex.code.widget.dialog;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.wechat.moments.WechatMoments;

import com.meldadex.code.R;
import com.meldadex.code.activity.BaseActivity;
import com.meldadex.code.activity.MeldaDexApplication;
import com.meldadex.code.activity.fragment.dialog.SandClockLoadingDialog;
import com.meldadex.code.adapter.ShareDialogAdapter;
import com.meldadex.code.cache.FilesObjectStore;
import com.meldadex.code.callback.PairCallback;
import com.meldadex.code.entity.ArticleSnapParam;
import com.meldadex.code.entity.ReportUserParameter;
import com.meldadex.code.entity.Share;
import com.meldadex.code.entity.ShareParameter;
import com.meldadex.code.entity.SnsShareContent;
import com.meldadex.code.entity.eventbus.SnsEvent;
import com.meldadex.code.entity.snap.UserWeeded;
import com.meldadex.code.manager.BaseShareContent;
import com.meldadex.code.manager.ShareContentFactory;
import com.meldadex.code.manager.StatisticsManager;
import com.meldadex.code.task.ShareTagUpdateTask;
import com.meldadex.code.util.image.LoginManager;
import com.meldadex.code.util.ArticleImageLoader;
import com.meldadex.code.util.ImageUtils;
import com.meldadex.code.util.NetworkUtils;
import com.meldadex.code.util.ShareRequests;
import com.meldadex.code.util.SnapUtil;
import com.meldadex.code.util.StringUtils;
import com.meldadex.code.util.Share.ShareExecutor;
import com.meldadex.code.util.Share.ShareRequestFactory;
import com.meldadex.code.util.ViewUtils;
import com.meldadex.code.view.CommDialogFactory;
import com.meldadex.code.view.snap.ArticleSnapView;
import com.meldadex.code.view.snap.UserWeededSnapView;
import com.meldadex.router.Router;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.ArrayList;

/**
 * Serves as the grid's item handler, as the click listener for the management buttons, as the
 * listener for the hide confirmation dialog, and as the result listener for every platform share
 * except the snapshot share, which uses its own listener.
 */
public class ShareAndReportDialog extends DialogFragment implements DialogInterface.OnClickListener, View.OnClickListener, ShareExecutor.ShareListener {

    /**
     * Null when the dialog is built with the UserWeeded factory, so every use of it below first
     * checks for null.
     */
    private ReportUserParameter reportParameter;
    private ShareParameter shareParameter;
    /**
     * Set in updateViewState from userId. It decides whether the report button deletes the content
     * or reports it.
     */
    private boolean isMine;
    /**
     * When present, snapshot entries are offered, the report button is hidden, and snapshots are
     * produced by SnapUtil instead of the article renderer.
     */
    @Nullable
    private UserWeeded userWeeded;

    /**
     * Factory for content that can be managed. The report parameter supplies the pin, hide and
     * delete state that applyParameters copies into fields.
     */
    public static ShareAndReportDialog newInstance(ShareParameter shareParameter, ReportUserParameter report) {
        ShareAndReportDialog shareAndReportDialog = new ShareAndReportDialog();
        Bundle args = new Bundle();
        args.putParcelable("share", shareParameter);
        args.putParcelable("report", report);
        shareAndReportDialog.setArguments(args);
        return shareAndReportDialog;
    }

    /**
     * Factory for the UserWeeded case. No report parameter is stored, so holderName, topState and
     * the other report fields keep their defaults, and the snapshot entries appear because
     * userWeeded is non-null.
     */
    public static ShareAndReportDialog newInstance(ShareParameter shareParameter, UserWeeded userWeeded) {
        ShareAndReportDialog shareAndReportDialog = new ShareAndReportDialog();
        Bundle args = new Bundle();
        args.putParcelable("share", shareParameter);
        args.putParcelable("userWeeded", userWeeded);
        shareAndReportDialog.setArguments(args);
        return shareAndReportDialog;
    }

    // share
    private GridView shareGrid;
    private ShareDialogAdapter shareAdapter;
    private ShareContentFactory shareManager;
    private BaseShareContent shareInfo;
    // report
    private TextView reportView, topView, goneView;
    private String tabName;
    private String tagName;
    private String hostName;
    private String contentId;
    private String tagContentId;
    private String tagId;
    /**
     * Copied into SnsEvent.type when a delete is confirmed. The value 21 also switches on the
     * picture-detail statistics events.
     */
    private int source;
    /**
     * The item's position in the host list. It is sent with the delete event and the hide task so
     * the host can find the row.
     */
    private int index;
    private String holderName;

    /**
     * A value above zero means the item is currently pinned, so the pin button sends an unpin
     * request.
     */
    private int topState;
    private boolean canTop;
    private boolean hideEnabled;

    private String userId;
    private Dialog hideDialog;
    /**
     * Chooses which delete request runs: 9, 12, 1, 2 and 4 each map to a different request, and
     * any other value sends none.
     */
    private int objectType;
    /**
     * Guards against double taps. It is cleared on the first accepted grid click and set again
     * after the action starts, in shareSnap, on snapshot failure or completion, and in onResume.
     */
    private boolean clickEnabled = true;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // STYLE_NO_FRAME leaves the window frame to the choiceDalog style. onResume later
        // stretches the window and pins it to the bottom.
        setCancelable(true);
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.choiceDalog);

        Bundle argument = getArguments();
        if (argument != null) {
            shareParameter = argument.getParcelable("share");
            reportParameter = argument.getParcelable("report");
            userWeeded = argument.getParcelable("userWeeded");

            // Runs before the view exists. holderName must be set here because onViewCreated reads
            // it to decide whether to add the snapshot entries.
            applyParameters(shareParameter, reportParameter);
        }
        // Builds the six fixed platform entries. The snapshot entries are prepended to this list
        // later, once holderName and userWeeded are known.
        initShareList();
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_share_and_report, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // report
        topView = (TextView) view.findViewById(R.id.top_tv);
        goneView = (TextView) view.findViewById(R.id.gone_tv);
        reportView = (TextView) view.findViewById(R.id.dialog_report_tv);
        topView.setOnClickListener(this);
        goneView.setOnClickListener(this);
        reportView.setOnClickListener(this);
        view.findViewById(R.id.tv_right).setOnClickListener(this);
        // share
        shareGrid = (GridView) view.findViewById(R.id.share_gv);
        // Both entries are inserted at index 0, so the second one inserted comes first. The grid
        // then starts with platformId 0, then platformId 1, then Sina at 2. Nothing else adds
        // these entries.
        if ("图文".equals(holderName) || userWeeded != null) {
            // 图文或草根提供生成快照
            Share snapMonment = new Share();
            snapMonment.platformNameResId = R.string.tips_save_snap;
            snapMonment.platformId = 1;
            snapMonment.imgResId = R.drawable.ic_save_snap;
            shareList.add(0, snapMonment);
            Share snapSave = new Share();
            snapSave.platformNameResId = R.string.tips_wechat_snap;
            snapSave.platformId = 0;
            snapSave.imgResId = R.drawable.selector_wechat_snap;
            shareList.add(0, snapSave);
        }
        // A UserWeeded item cannot be reported or deleted from here, so that button is removed.
        if (userWeeded != null) {
            ViewUtils.setGone(true, reportView);
        }

        // The factory may return formatted share content for this share type. If it returns null,
        // the raw parameters are used as they are, with fallbacks.
        shareManager = new ShareContentFactory(getContext());
        shareManager.setUserId(shareParameter.userId);

        shareManager.setTitleAndUser(shareParameter.shareContent, shareParameter.weibo);
        shareInfo = shareManager.createContent(shareParameter.shareTitle, shareParameter.userName, shareParameter.shareUrl, shareParameter.shareType);
        // No formatted content is available. The moments title falls back to the share title, and
        // an empty weibo text also takes the share title, so neither is left empty when its
        // platform is tapped.
        if (shareInfo == null) {
            shareParameter.pengyouquanTitle = shareParameter.shareTitle;
            if (TextUtils.isEmpty(shareParameter.weibo)) {
                shareParameter.weibo = shareParameter.shareTitle;
            }
        } else {
            // Formatted content overrides the title and moments title without condition. It
            // overrides shareContent only when it has text, and fills weibo only when the caller
            // gave none.
            if (!StringUtils.isEmpty(shareInfo.content)) {
                shareParameter.shareContent = shareInfo.content;
            }
            shareParameter.shareTitle = shareInfo.title;
            if (TextUtils.isEmpty(shareParameter.weibo)) {
                shareParameter.weibo = shareInfo.weiboText;
            }
            shareParameter.pengyouquanTitle = shareInfo.pengyouquanTitle;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onViewCreated, so both shareGrid and the full shareList exist when the
        // adapter is attached.
        setupShareGrid();
    }


    @Override
    public void onResume() {
        super.onResume();
        // Measures the default display so the dialog can span its full width. Without this the
        // frameless style would size the window to its content.
        DisplayMetrics metrics = new DisplayMetrics();
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                WindowManager m = window.getWindowManager();
                Display display = m.getDefaultDisplay();
                display.getMetrics(metrics);

                android.view.WindowManager.LayoutParams p = window.getAttributes();
                // Modifies the window's live attribute object. The setGravity call that follows
                // dispatches the changed attributes, applying the width and the bottom anchoring
                // together.
                p.width = metrics.widthPixels;

                window.setGravity(Gravity.BOTTOM);
            }
        }
        // Re-enables taps when the user returns, for example from a share app or the login screen,
        // in case an action left the flag cleared.
        clickEnabled = true;
    }

    /**
     * Copies each parameter object into flat fields. Either may be null, and the fields belonging
     * to a missing object keep their defaults: null, 0 or false.
     */
    private void applyParameters(@Nullable ShareParameter shareParameter, @Nullable ReportUserParameter reportUserParameter) {
        if (shareParameter != null) {
            contentId = shareParameter.id;
            tagId = shareParameter.tagId;
            tagContentId = shareParameter.tagContentId;
            userId = shareParameter.userId;
            tabName = shareParameter.tabName;
            tagName = shareParameter.tagName;
            hostName = shareParameter.hostName;
        }
        if (reportUserParameter != null) {
            source = reportUserParameter.source;
            index = reportUserParameter.index;
            holderName = reportUserParameter.holderName;
            topState = reportUserParameter.isTop;
            canTop = reportUserParameter.isCanTop;
            hideEnabled = reportUserParameter.isHide;
            objectType = reportUserParameter.objectType;
        }
    }


    /**
     * Holds the grid entries in display order. Each entry's platformId drives the switch in the
     * item click handler: 0 shares a snapshot to moments, 1 saves a snapshot, and 2 to 7 are Sina,
     * WeChat, moments, QQ, Qzone and clipboard.
     */
    private ArrayList<Share> shareList = new ArrayList<>();

    private void initShareList() {

        Share sina = new Share();
        sina.platformNameResId = R.string.tv_sinaweibo;
        sina.platformId = 2;
        sina.imgResId = R.drawable.share_selector_weibo;

        Share weiChat = new Share();
        weiChat.platformNameResId = R.string.sharewechat;
        weiChat.platformId = 3;
        weiChat.imgResId = R.drawable.share_selector_weixin;

        Share friendZone = new Share();
        friendZone.platformNameResId = R.string.sharewechatmoments;
        friendZone.platformId = 4;
        friendZone.imgResId = R.drawable.share_selector_weixin_moments;

        Share qq = new Share();
        qq.platformNameResId = R.string.shareqq;
        qq.platformId = 5;
        qq.imgResId = R.drawable.share_selector_qq;

        Share qzone = new Share();
        qzone.platformNameResId = R.string.share_qzone;
        qzone.platformId = 6;
        qzone.imgResId = R.drawable.share_selector_qzone;

        Share clipboard = new Share();
        clipboard.platformNameResId = R.string.share_clipboard;
        clipboard.platformId = 7;
        clipboard.imgResId = R.drawable.share_selector_clipboard;

        shareList.add(sina);

        shareList.add(weiChat);
        shareList.add(friendZone);
        shareList.add(qq);
        shareList.add(qzone);
        shareList.add(clipboard);
    }

    /**
     * 构造分享菜单列表
     */
    private void setupShareGrid() {
        shareAdapter = new ShareDialogAdapter(getActivity());
        shareGrid.setAdapter(shareAdapter);
        shareAdapter.setShares(shareList);
        shareGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                final Share share = (Share) shareAdapter.getItem(position);
                final int platformId = share.platformId;
                // The storage permission check covers every entry except the moments snapshot. If
                // the permission is missing, the click is dropped before clickEnabled is touched,
                // so a later tap still works.
                if (platformId != 0) {
                    // 非生成快照时检查权限
                    if (!CommDialogFactory.checkStoragePermission(getContext())) {
                        return;
                    }
                }

                if (!clickEnabled) {
                    return;
                }
                // Cleared before the switch so a second tap during the share or render is ignored.
                // Every branch sets it back, either directly or through shareSnap and
                // dismissAndClearCache.
                clickEnabled = false;
                switch (platformId) {
                    case 0:
                        trackShareClick("朋友圈");
                        shareSnap(0);
                        break;
                    case 1:
                        trackShareClick("保存快照");
                        shareSnap(1);
                        break;
                    case 2:
                        trackShare(shareParameter.shareType, "新浪微博");
                        // An empty weibo text becomes a single space, so the concatenation below
                        // never includes the text null.
                        shareParameter.weibo = fallbackText(shareParameter.weibo);
                        String shareContent;
                        // Share types 7, 8 and 10 send only the weibo text. All other types append
                        // the share URL directly, with no separator, so the weibo text "abc" and
                        // the URL "u" produce "abcu".
                        switch (shareParameter.shareType) {
                            case 7:
                            case 8:
                            case 10:
                                shareContent = shareParameter.weibo;
                                break;
                            default:
                                shareContent = shareParameter.weibo + shareParameter.shareUrl;
                                break;
                        }
                        // 微博使用海报
                        if (!StringUtils.isEmpty(shareParameter.weiboPicUrl)) {
                            // Overwrites sharePicUrl on the shared parameter object. Any later
                            // share from the same parameters would also use the poster image.
                            shareParameter.sharePicUrl = shareParameter.weiboPicUrl;
                        }
                        ShareExecutor.shareWithCallback(ShareRequestFactory.createSinaRequest(getActivity(),
                                shareParameter.shareTitle, shareContent, shareParameter.sharePicUrl), ShareAndReportDialog.this);
                        dismiss();
                        clickEnabled = true;
                        break;
                    case 3:
                        trackShare(shareParameter.shareType, "微信好友");
                        sanitizeShareText();
                        // When mini-program sharing is supported, the WeChat friend share sends
                        // the mini-program thumbnail and path instead of the web URL and picture.
                        if (shareParameter.supportShareMiniProgram) {
                            ShareExecutor.shareWithCallback(ShareRequestFactory.createWechatMiniRequest(getActivity(),
                                    shareParameter.shareTitle, shareParameter.shareContent, shareParameter.shareMiniProgramThumb,
                                    shareParameter.shareMiniProgramPath), ShareAndReportDialog.this);
                        } else {
                            ShareExecutor.shareWithCallback(ShareRequestFactory.createWechatRequest(getActivity(),
                                    shareParameter.shareTitle, shareParameter.shareContent, shareParameter.shareUrl, shareParameter.sharePicUrl),
                                    ShareAndReportDialog.this);
                        }
                        dismiss();
                        clickEnabled = true;
                        break;
                    case 4:
                        trackShare(shareParameter.shareType, "微信朋友圈");
                        // Only the moments title is given a fallback here. The request itself is
                        // built from shareTitle and shareContent.
                        shareParameter.pengyouquanTitle = fallbackText(shareParameter.pengyouquanTitle);
                        ShareExecutor.shareWithCallback(ShareRequestFactory.createMomentsRequest(getActivity(),
                                shareParameter.shareTitle, shareParameter.shareContent, shareParameter.shareUrl, shareParameter.sharePicUrl),
                                ShareAndReportDialog.this);
                        dismiss();
                        clickEnabled = true;
                        break;
                    case 5:
                        trackShare(shareParameter.shareType, "QQ");
                        ShareExecutor.shareWithCallback(ShareRequestFactory.createQqRequest(getActivity(),
                                shareParameter.shareTitle, shareParameter.shareContent, shareParameter.shareUrl, shareParameter.sharePicUrl),
                                ShareAndReportDialog.this);
                        dismiss();
                        clickEnabled = true;
                        break;
                    case 6:
                        trackShare(shareParameter.shareType, "QQ空间");
                        sanitizeShareText();
                        ShareExecutor.shareWithCallback(ShareRequestFactory.createQzoneRequest(getActivity(),
                                shareParameter.shareTitle, shareParameter.shareContent, shareParameter.shareUrl, shareParameter.sharePicUrl),
                                ShareAndReportDialog.this);
                        dismiss();
                        clickEnabled = true;
                        break;
                    case 7:
                        trackShare(shareParameter.shareType, "复制链接");
                        // Only the share URL is placed on the clipboard, under the label "text".
                        // The titles are not included.
                        Toast.makeText(getContext(), getContext().getString(R.string.tip_copy_to_clipboard), Toast.LENGTH_SHORT).show();
                        ((ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("text", shareParameter.shareUrl));
                        dismiss();
                        clickEnabled = true;
                        break;
                }
            }
        });
        // Runs after the grid is bound, which is also after the views are found in onViewCreated,
        // so isMine is known before any button can be clicked.
        updateViewState();
    }

    private void trackShareClick(String channel) {
        // Only the picture-detail source, 21, records this click event. The event's value is the
        // channel label.
        if (reportParameter != null && reportParameter.source == 21) {
            StatisticsManager.getInstance().trackEventWithValue(getActivity(), "sns_pic_detail_share_cli", channel);
        }
    }

    private void shareSnap(final int type) {
        // Re-enabled at once because the snapshot flow shows its own loading dialog and may end
        // early, for example with no network.
        clickEnabled = true;
        if (userWeeded != null) {
            // Stores the requested mode, 0 for moments or 1 for save, on the UserWeeded object, so
            // SnapUtil receives the mode along with the data.
            userWeeded.type = type;
            UserWeededSnapView snapView = new UserWeededSnapView(getActivity());
            SnapUtil.shareSnap((BaseActivity) getActivity(), userWeeded, snapView);
        } else {
            generateSnap(type);
        }
    }

    private SandClockLoadingDialog loadingDialog;
    ArticleImageLoader snapRenderer = null;
    private ArticleSnapParam snapParam;

    /**
     * Renders the article into a bitmap. Type 0 compresses it and shares it to WeChat Moments, and
     * type 1 saves it to the gallery. Images load asynchronously through snapRenderer, and the
     * bitmap is built in its onLoaded callback.
     */
    private void generateSnap(final int type) {
        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            clickEnabled = true;
            // Type 0 uses the snap_create_fail message and any other type uses tips_snap_fail.
            int messageResId = type == 0 ? R.string.snap_create_fail : R.string.tips_snap_fail;
            Toast.makeText(getActivity(), messageResId, Toast.LENGTH_LONG).show();
            return;
        }
        String label = "保存快照";
        if (type == 0) {
            label = "朋友圈快照";
        }
        // 打印统计日志
        StatisticsManager.getInstance().trackEventWithValue(getActivity(), "sns_info_share", holderName + "," + contentId + "," + label);
        if (shareParameter == null) return;
        loadingDialog = SandClockLoadingDialog.showLoading(getChildFragmentManager(), getString(R.string.tips_snap_create));
        // The parameter object is created once and then reused. Each call overwrites its fields
        // from the current shareParameter.
        if (snapParam == null) {
            snapParam = new ArticleSnapParam();
        }
        snapParam.imgPath = shareParameter.snapPicUrls;
        FilesObjectStore filesObjectStore = new FilesObjectStore("snsShareContent");
        // Reads a cached SnsShareContent saved under the key "snsShareContent". When the cache is
        // present, its articleSnap becomes part of the snapshot. When it is absent, articleSnap
        // keeps any earlier value or stays unset.
        SnsShareContent shareContent = (SnsShareContent) filesObjectStore.load(MeldaDexApplication.getInstance().getApplicationContext());
        if (shareContent != null) {
            snapParam.articleSnap = shareContent.articleSnap;
        }
        snapParam.avatarPath = shareParameter.snapAvatarUrl;
        snapParam.title = shareParameter.title;
        snapParam.content = shareParameter.shareContent;
        snapParam.userName = shareParameter.userName;
        snapParam.tag = shareParameter.snapTag;
        snapParam.qrUrl = shareParameter.shareUrl;
        snapParam.likeNum = shareParameter.snapLikeNum;
        snapParam.id = shareParameter.id;
        snapParam.hostName = hostName;

        // 图文生成快照
        if (snapRenderer == null) {
            snapRenderer = new ArticleImageLoader(getActivity(), snapParam);
        }
        snapRenderer.setCallback(new ArticleImageLoader.LoadCallback() {
            @Override
            public void onLoaded() {
                try {
                    // onLoaded may be called from a worker thread, so view creation and drawing
                    // are posted to the UI thread. Any exception while posting, such as a null
                    // activity after detach, is printed and not rethrown.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ArticleSnapView snapView = new ArticleSnapView(getActivity());
                            snapView.setData(snapRenderer.getSnapParam());
                            snapView.setDrawingCacheEnabled(true);
                            // UNSPECIFIED lets the snapshot view take its natural size. Laying it
                            // out at that size gives getWidth and getHeight non-zero values for
                            // the bitmap below.
                            int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                            int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                            snapView.measure(w, h);
                            snapView.layout(0, 0, snapView.getMeasuredWidth(), snapView.getMeasuredHeight());
                            snapView.buildDrawingCache(true);
                            Bitmap bitmap = Bitmap.createBitmap(snapView.getWidth(),
                                    snapView.getHeight(), Bitmap.Config.ARGB_8888);
                            if (bitmap != null) {
                                Canvas canvas = new Canvas(bitmap);
                                snapView.draw(canvas);
                                if (type == 0) {
                                    File cacheFile = ImageUtils.getCacheDirectory(MeldaDexApplication.getInstance().getApplicationContext());
                                    // The target path combines the item id, "_new_" and the
                                    // current time in milliseconds, so each compressed image gets
                                    // its own jpg file in the cache directory.
                                    String imageFile = cacheFile.getAbsolutePath() + "/" + shareParameter.id + "_new_" + System.currentTimeMillis() + ".jpg";
                                    String saveToFile = ImageUtils.saveBitmapToCache(shareParameter.id, bitmap);
                                    // The raw bitmap is first written to the cache under the item
                                    // id, then compressed into imageFile. Only a successful
                                    // compression leads to the moments share, and a failure shows
                                    // snap_create_fail.
                                    if (ImageUtils.compressImageToLimit(saveToFile, imageFile)) {
                                        loadingDialog.dismiss();
                                        // The image share uses its own listener, not this dialog.
                                        // Every outcome calls dismissAndClearCache, and the task
                                        // red-packet request is sent only on completion for a
                                        // logged-in user.
                                        ShareExecutor.shareWithCallback(ShareRequestFactory.createImageRequest(getActivity(), WechatMoments.NAME, imageFile), new ShareExecutor.ShareListener() {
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
                                        loadingDialog.dismiss();
                                        Toast.makeText(getActivity(), R.string.snap_create_fail, Toast.LENGTH_LONG).show();
                                    }
                                } else {
                                    // Saving mode writes the bitmap to the gallery, shows a
                                    // confirmation, and then clears the cache. The cache held no
                                    // share file for this mode.
                                    ImageUtils.saveBitmapToGallery(getActivity(), bitmap);
                                    Toast.makeText(getActivity(), R.string.tips_snap_saved, Toast.LENGTH_LONG).show();
                                    dismissAndClearCache();
                                    loadingDialog.dismiss();
                                }
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        snapRenderer.loadNext();


    }

    /**
     * 清除分享的图片
     */
    private void dismissAndClearCache() {
        // Restores taps and closes the dialog. It then deletes the whole image cache directory on
        // a background thread, which also removes the compressed jpg once the share has finished
        // with it.
        clickEnabled = true;
        dismiss();
        new Thread(new Runnable() {
            @Override
            public void run() {
                final File cacheDir;
                cacheDir = ImageUtils.getCacheDirectory(MeldaDexApplication.getInstance().getApplicationContext());
                String path = cacheDir.getAbsolutePath();
                ImageUtils.deleteRecursive(new File(path));
            }
        }).start();
    }

    /**
     * Applied before the WeChat friend and Qzone shares so that title and content are never empty
     * strings.
     */
    private void sanitizeShareText() {
        shareParameter.shareTitle = fallbackText(shareParameter.shareTitle);
        shareParameter.shareContent = fallbackText(shareParameter.shareContent);
    }

    /**
     * Returns a single space when StringUtils.isEmpty reports the text as empty, otherwise the
     * text unchanged.
     */
    private String fallbackText(String text) {
        return StringUtils.isEmpty(text) ? " " : text;
    }

    /**
     * Maps the share type to a statistics event. Types 1 and 5 both log the holder name, content
     * id and channel joined by commas, and type 8 logs the channel and content id. Types not
     * listed log nothing.
     */
    private void trackShare(int shareType, String shareChannel) {
        switch (shareType) {
            case 1:
                StatisticsManager.getInstance().trackEventWithValue(getActivity(), "sns_info_share", holderName + "," + contentId + "," + shareChannel);
                break;
            case 4:
                StatisticsManager.getInstance().trackEventWithValue(getActivity(), "LIVERM-share", shareChannel);
                break;
            case 5:
                StatisticsManager.getInstance().trackEventWithValue(getActivity(), "sns_info_share", holderName + "," + contentId + "," + shareChannel);
                break;
            case 7:
                StatisticsManager.getInstance().trackEventWithValue(getActivity(), "red_packet_detail_share", shareChannel);
                break;
            case 8:
                StatisticsManager.getInstance().trackEventWithValue(getActivity(), "sns_course_detail_share_channel_click", shareChannel + "," + contentId);
                break;
            case 12:
                StatisticsManager.getInstance().trackEventWithValue(getActivity(), "footprint_map_share", shareChannel);
                break;
        }
    }

    private void updateViewState() {
        if (canTop) {
            // The pin and hide buttons become visible only when the report parameters allow them.
            // Otherwise they keep their layout visibility.
            ViewUtils.setGone(false, topView);
        }
        if (hideEnabled) {
            ViewUtils.setGone(false, goneView);
        }
        // 自己发布的内容显示为删除
        isMine = StringUtils.isCurrentUser(userId, getActivity());
        // The owner sees a warning-colored delete label instead of report. The same button then
        // leads to the delete confirmation in showDeleteOrReport.
        if (isMine) {
            reportView.setText(R.string.delete);
            reportView.setTextColor(ContextCompat.getColor(getActivity(), R.color.common_warn));
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_tv:
                if (checkLogin()) {
                    // Toggles the pin state: a positive topState sends 0 to unpin, and zero or
                    // less sends 1 to pin.
                    if (topState > 0) {
                        new ShareTagUpdateTask(0, tagContentId, contentId, tagId, 2).start();
                    } else {
                        new ShareTagUpdateTask(1, tagContentId, contentId, tagId, 2).start();
                    }
                }
                // Dismisses even when the user is not logged in, so the login screen opened by
                // checkLogin is not hidden behind this dialog.
                dismiss();
                break;
            case R.id.gone_tv:
                if (checkLogin()) {
                    showHideConfirm();
                }
                dismiss();
                break;
            case R.id.dialog_report_tv:
                if (checkLogin()) {
                    // Unlike the pin and hide buttons, this branch does not dismiss here.
                    // showDeleteOrReport dismisses after opening its own dialog.
                    showDeleteOrReport();
                }
                break;
            case R.id.tv_right:
                // Source 21 ends the picture-detail close event before the dialog closes.
                if (reportParameter != null && reportParameter.source == 21) {
                    StatisticsManager.getInstance().endEvent(getActivity(), "sns_pic_detail_close");
                }
                dismiss();
                break;
        }
    }

    /**
     * Returns true when the user is logged in. Otherwise it opens the login route and returns
     * false, and the caller skips the protected action.
     */
    private boolean checkLogin() {
        if (!LoginManager.getInstance().isLoggedIn(getContext())) {
            Router.getInstance().open(getContext(), "meldadex://login", null);
            return false;
        }
        return true;
    }

    /**
     * 展示确认隐藏的弹窗
     */
    private void showHideConfirm() {
        // The confirmation dialog is created once and shown again on later calls. This fragment is
        // its click listener, so a confirm runs onClick(DialogInterface, int).
        if (null == hideDialog) {
            hideDialog = CommDialogFactory.showOneActionDialog(getContext(),
                    getString(R.string.tip_hide_topic),
                    getString(R.string.confirm),
                    getString(R.string.app_cancel),
                    this);
        }

        hideDialog.show();
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // Starts the hide task with the tag, tag content and row index. The clicked button value
        // is not read.
        new ShareTagUpdateTask(tagId, tagContentId, 1, 3, index).start();
    }

    private void showDeleteOrReport() {
        // Owners confirm, then a delete request chosen by objectType is sent. Others get a report
        // dialog that collects a reason and a description.
        if (isMine) {
            CommDialogFactory.showOneActionDialog(getActivity(), getString(R.string.confirm_delete)
                    , getString(R.string.tip_yep), getString(R.string.tip_nope), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (objectType == 9) {
                                ShareRequests.deleteComment(contentId);
                            } else if (objectType == 12) {
                                ShareRequests.deleteBehaviorComment(contentId);
                            } else if (objectType == 1) {
                                ShareRequests.deleteShareArticle(contentId);
                            } else if (objectType == 2) {
                                ShareRequests.deleteShareVideo(contentId);
                            } else if (objectType == 4) {
                                ShareRequests.deleteShareGuide(contentId);
                            }
                            // The delete event is posted for every objectType, even one with no
                            // matching request. Action 3 and the row index let listeners remove
                            // the item at that position.
                            SnsEvent event = new SnsEvent();
                            event.type = source;
                            event.action = 3;
                            event.id = contentId;
                            event.position = index;
                            EventBus.getDefault().post(event);
                        }
                    }).show();
            dismiss();
        } else {
            CommDialogFactory.showReportDialog(getActivity(), new PairCallback() {
                @Override
                public void onPairResult(String reason, String desc) {
                    // Sends the report as object type 2 with the reason and description from the
                    // dialog. The toast uses the application context because this dialog is
                    // dismissed by then.
                    ShareRequests.reportObject(2, contentId, reason, desc);
                    Toast.makeText(MeldaDexApplication.getInstance().getApplicationContext(), R.string.report_success, Toast.LENGTH_SHORT).show();
                }
            });
            dismiss();
        }
    }


    /**
     * Optional listener for the platform shares started from the grid. It is never called for the
     * moments snapshot share.
     */
    private ResultCallback callback;

    public void setCallback(ResultCallback callback) {
        this.callback = callback;
    }

    /**
     * Notifies the callback first. For any share type except 7, a logged-in user then triggers the
     * share red-packet request. Type 7 records a success event named after the platform, unless
     * the platform is null.
     */
    @Override
    public void onShareComplete(String platform) {
        if (callback != null) {
            callback.onSuccess(platform);
        }
        if (shareParameter == null) return;
        if (shareParameter.shareType != 7) {
            if (LoginManager.getInstance().isLoggedIn(getContext())) {
                ShareRequests.saveShareRedPacket(contentId, "12");
            }
        } else {
            if (platform == null) return;
            StatisticsManager.getInstance().trackEventWithValue(getActivity(), "red_packet_detail_share_Success", platform);
        }
    }

    /**
     * Only forwards the failure. No statistics or reward request is sent.
     */
    @Override
    public void onShareError(String platform, Throwable error) {
        if (callback != null) {
            callback.onFailure(platform, error);
        }
    }

    /**
     * Only forwards the cancellation to the callback, if one is set.
     */
    @Override
    public void onShareCanceled(String platform) {
        if (callback != null) {
            callback.onCancel(platform);
        }
    }
}
