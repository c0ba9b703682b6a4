/*
 * Shows a bottom-sheet menu of actions on one piece of community content: report or delete, hide,
 * block its author, hide or pin it within a tag, and share a rendered snapshot to WeChat Moments.
 * The arguments read in readArguments decide which entries appear in setListeners and what the
 * click handlers send. Most actions first require a logged-in user and otherwise open the login
 * route. Results reach other screens through EventBus posts (SnsEvent, ReportUser) and background
 * ShareRequests or ShareTagUpdateTask calls. Each click on a known entry is also recorded in
 * statistics through trackSource and trackBehavior, keyed by the source screen.
 */
package com.meldadex.code.activity.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.wechat.moments.WechatMoments;

import com.meldadex.code.R;
import com.meldadex.code.activity.BaseActivity;
import com.meldadex.code.activity.MeldaDexApplication;
import com.meldadex.code.activity.fragment.dialog.SandClockLoadingDialog;
import com.meldadex.code.base.BaseDialogFragment;
import com.meldadex.code.callback.PairCallback;
import com.meldadex.code.entity.ArticleSnapParam;
import com.meldadex.code.entity.ReportUser;
import com.meldadex.code.entity.eventbus.SnsEvent;
import com.meldadex.code.task.ShareTagUpdateTask;
import com.meldadex.code.util.ArticleImageLoader;
import com.meldadex.code.util.ImageUtils;
import com.meldadex.code.util.NetworkUtils;
import com.meldadex.code.util.Share.ShareExecutor;
import com.meldadex.code.util.Share.ShareRequestFactory;
import com.meldadex.code.util.ShareRequests;
import com.meldadex.code.util.StringUtils;
import com.meldadex.code.util.ViewUtils;
import com.meldadex.code.util.image.LoginManager;
import com.meldadex.code.view.CommDialogFactory;
import com.meldadex.code.view.snap.ArticleSnapView;
import com.meldadex.code.manager.StatisticsManager;
import com.meldadex.router.Router;

import org.greenrobot.eventbus.EventBus;

import java.io.File;

/**
 * Implements both click interfaces: the View one serves the menu entries, and the DialogInterface
 * one serves the lazily built hide-topic confirmation.
 */
public class ReportUserDialog extends BaseDialogFragment implements DialogInterface.OnClickListener, android.view.View.OnClickListener {

    private TextView reportTv;
    private TextView blackTv;
    private String userId;
    private int isBlack;
    private String contentId;
    private TextView cancelTv;
    /**
     * Set in setListeners by comparing userId with the current user; when true, the report entry
     * becomes a red delete entry and the hide entry stays gone.
     */
    private boolean isOwnContent;
    private TextView hideContentTv;
    /**
     * Code of the screen that opened the menu; trackSource maps it to a statistics label, and it
     * is copied into every SnsEvent posted.
     */
    private int type;
    private boolean isShowHideBtn = false;
    private ReportUser reportUser;
    /**
     * List position of the content, carried in posted events so the receiving list can find the
     * item.
     */
    private int index;

    private String holderName;
    private int status;
    private TextView goneTv;
    private TextView topTv;
    private Dialog hideTopicDialog;
    private boolean isCanHide;
    private boolean isCanTop;
    /**
     * Any value above 0 is treated as already pinned, which flips both the label and the request
     * sent from the pin entry.
     */
    private int topState;
    private String tagId;
    private String tagContentId;
    /**
     * Chooses the delete request and the report category, and only the value 1 enables the
     * snapshot entry.
     */
    private int objectType;
    private ArticleImageLoader snapLoader;
    private SandClockLoadingDialog snapLoadingDialog;
    private ArticleSnapParam snapParam;
    private TextView snapTv;
    private boolean snapAllowed = true;

    /**
     * @param holderName 统计使用
     */
    public static ReportUserDialog newInstance(String holderName, String userId, String contentId, int isBlack) {
        // Only four arguments are stored here, so type, index, status and objectType read back as
        // 0 and snapParam as null. With objectType 0 the snapshot entry gets no listener, and no
        // branch of the delete chain matches.
        ReportUserDialog sharePopupDialog = new ReportUserDialog();
        Bundle bundle = new Bundle();
        bundle.putString("userId", userId);
        bundle.putInt("isBlack", isBlack);
        bundle.putString("id", contentId);
        bundle.putString("holderName", holderName);
        sharePopupDialog.setArguments(bundle);
        return sharePopupDialog;
    }

    /**
     * isBlack is not stored here, so it reads back as 0 and the block entry keeps its default
     * label.
     */
    public static ReportUserDialog newInstanceWithSnap(String holderName, String userId, String contentId, int type, int index, int status, int objectType, ArticleSnapParam param) {
        ReportUserDialog sharePopupDialog = new ReportUserDialog();
        Bundle bundle = new Bundle();
        bundle.putString("userId", userId);
        bundle.putString("id", contentId);
        bundle.putString("holderName", holderName);
        bundle.putInt("type", type);
        bundle.putInt("index", index);
        bundle.putInt("status", status);
        bundle.putInt("objectType", objectType);
        bundle.putParcelable("snap", param);
        sharePopupDialog.setArguments(bundle);
        return sharePopupDialog;
    }

    @Override
    protected void readArguments() {
        // Every key absent from the bundle falls back to false, 0 or null, so entries controlled
        // by isShowHideBtn, isCanHide or isCanTop stay hidden unless those keys were added to the
        // arguments.
        if (getArguments() != null) {
            userId = getArguments().getString("userId");
            isBlack = getArguments().getInt("isBlack");
            contentId = getArguments().getString("id");
            type = getArguments().getInt("type");
            index = getArguments().getInt("index");
            isShowHideBtn = getArguments().getBoolean("isShowHideBtn");
            holderName = getArguments().getString("holderName");
            status = getArguments().getInt("status");
            isCanHide = getArguments().getBoolean("isCanHide");
            isCanTop = getArguments().getBoolean("isCanTop");
            topState = getArguments().getInt("isTop");
            tagId = getArguments().getString("tagId");
            tagContentId = getArguments().getString("tagContentId");
            objectType = getArguments().getInt("objectType");
            snapParam = getArguments().getParcelable("snap");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Stretches the dialog window to the full display width and pins it to the bottom edge, so
        // the menu looks like a bottom sheet; this has to run once the dialog window exists.
        DisplayMetrics dm = new DisplayMetrics();
        Window window = getDialog().getWindow();
        window.getWindowManager().getDefaultDisplay().getMetrics(dm);
        window.getAttributes().width = dm.widthPixels;
        window.setGravity(Gravity.BOTTOM);
    }

    @Override
    protected void bindViews(View view) {
        reportTv = (TextView) view.findViewById(R.id.dialog_report_tv);
        cancelTv = (TextView) view.findViewById(R.id.dialog_cancel_tv);
        blackTv = (TextView) view.findViewById(R.id.dialog_black_tv);
        hideContentTv = (TextView) view.findViewById(R.id.dialog_hide_content_tv);
        topTv = (TextView) view.findViewById(R.id.top_tv);
        goneTv = (TextView) view.findViewById(R.id.gone_tv);
        snapTv = (TextView) view.findViewById(R.id.dialog_snap_tv);
    }

    @Override
    protected void setListeners() {
        cancelTv.setOnClickListener(this);
        reportTv.setOnClickListener(this);
        blackTv.setOnClickListener(this);
        hideContentTv.setOnClickListener(this);
        topTv.setOnClickListener(this);
        goneTv.setOnClickListener(this);

        setCancelable(true);
        // 1 means the author is already blocked, so the entry is relabelled to unblock.
        if (isBlack == 1) {
            blackTv.setText("取消拉黑");
        }
        isOwnContent = StringUtils.isCurrentUser(userId, getActivity());
        if (isOwnContent) {
            reportTv.setText(R.string.delete);
            reportTv.setTextColor(ContextCompat.getColor(getActivity(), R.color.red));
        }
        // The hide entry is shown only for other people's content, and only when the caller asked
        // for it.
        if (!isOwnContent && isShowHideBtn) {
            ViewUtils.setGone(false, hideContentTv);
        }
        if (isCanHide) {
            ViewUtils.setGone(false, goneTv);
        }
        if (isCanTop) {
            ViewUtils.setGone(false, topTv);
            if (topState > 0) {
                topTv.setText(R.string.cancel_top);
            } else {
                topTv.setText(R.string.set_top);
            }
        }
        // Without this listener, the snapshot entry does nothing when tapped.
        if (objectType == 1) {
            snapTv.setOnClickListener(this);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_report_user;
    }

    @Override
    public void onClick(View v) {
        // The toast is only a warning; the switch below still runs even when the network is
        // unavailable.
        if (!NetworkUtils.isNetworkAvailable(getActivity())) ((BaseActivity)getActivity()).showToastById(R.string.netWorkError);
        switch (v.getId()) {
            case R.id.dialog_hide_content_tv:
                // Each guarded entry returns before doing its action or dismissing, so the menu
                // stays open behind the login screen.
                if (!LoginManager.getInstance().isLoggedIn(getContext()))
                {
                    Router.getInstance().open(getContext(), "meldadex://login", null);
                    return;
                }
                hideContent();

                // Event codes sent to trackSource are 0 hide, 1 report, 2 delete own content, 3
                // cancel.
                trackSource(0);
                dismiss();
                break;
            case R.id.dialog_report_tv:
                if (!LoginManager.getInstance().isLoggedIn(getContext()))
                {
                    Router.getInstance().open(getContext(), "meldadex://login", null);
                    return;
                }
                showReportOrDeleteDialog();

                // The menu is not dismissed here; showReportOrDeleteDialog dismisses it itself,
                // either after showing the delete confirmation or after a report reason is chosen.
                if (isOwnContent) {
                    trackSource(2);
                } else {
                    trackSource(1);
                }
                break;
            case R.id.dialog_cancel_tv:
                trackSource(3);
                dismiss();
                break;
            case R.id.dialog_black_tv:
                if (!LoginManager.getInstance().isLoggedIn(getContext()))
                {
                    Router.getInstance().open(getContext(), "meldadex://login", null);
                    return;
                }
                android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(getActivity());
                builder.setTitle(R.string.confirm_block);
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        blockUser();
                        dialog.dismiss();
                    }
                });
                builder.create().show();
                // The menu closes at once while the confirmation stays on screen; its positive
                // button still calls blockUser, which uses only this fragment's fields.
                dismiss();
                break;
            case R.id.gone_tv:
                if (!LoginManager.getInstance().isLoggedIn(getContext()))
                {
                    Router.getInstance().open(getContext(), "meldadex://login", null);
                    return;
                }
                showHideTopicDialog();
                dismiss();
                break;
            case R.id.top_tv:
                if (!LoginManager.getInstance().isLoggedIn(getContext()))
                {
                    Router.getInstance().open(getContext(), "meldadex://login", null);
                    return;
                }
                // The first argument is 0 to unpin content that is pinned (topState above 0) and 1
                // to pin it; the remaining arguments identify the tag entry.
                if (topState > 0) {
                    // 取消置顶
                    ShareTagUpdateTask task = new ShareTagUpdateTask(0, tagContentId, contentId, tagId, 2);
                    task.start();
                } else {
                    // 置顶
                    ShareTagUpdateTask task = new ShareTagUpdateTask(1, tagContentId, contentId, tagId, 2);
                    task.start();
                }
                dismiss();
                break;
            case R.id.dialog_snap_tv:
                if (!NetworkUtils.isNetworkAvailable(getActivity())) {
                    Toast.makeText(getActivity(), R.string.snap_create_fail, Toast.LENGTH_LONG).show();
                    return;
                }
                // Guard against double taps while a snapshot is being built. Only clearSnapCache
                // and a failed compression set it back to true. So if the param is null, further
                // snapshot taps are ignored until the dialog is recreated.
                if (!snapAllowed) return;
                snapAllowed = false;
                StatisticsManager.getInstance().trackEvent(getActivity(), "sns_info_pulldown_snapshot_cli");
                // Because snapAllowed was already cleared above, a null param leaves the snapshot
                // entry inert for the rest of this dialog's life.
                if(snapParam == null) return;
                snapLoadingDialog = SandClockLoadingDialog.showLoading(getChildFragmentManager(), getString(R.string.tips_snap_create));
                // The loader is kept across taps, and the callback is replaced each time so it
                // sees the current loading dialog.
                if(snapLoader == null) {
                    snapLoader = new ArticleImageLoader(getActivity(), snapParam);
                }
                snapLoader.setCallback(new ArticleImageLoader.LoadCallback() {

                    @Override
                    public void onLoaded() {
                        // onLoaded is not assumed to run on the UI thread, so the rendering is
                        // posted there; the activity is checked both before posting and again
                        // inside, in case the fragment detached in between.
                        final android.app.Activity activity = getActivity();
                        if (activity == null) return;
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (getActivity() == null) return;
                                ArticleSnapView view = new ArticleSnapView(getActivity());
                                view.setData(snapLoader.getSnapParam());
                                view.setDrawingCacheEnabled(true);
                                // Measuring with UNSPECIFIED in both directions lets the snapshot
                                // view take its natural size instead of the screen's, and the
                                // layout call gives it those bounds so getWidth and getHeight are
                                // non-zero.
                                view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                                view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
                                view.buildDrawingCache(true);
                                // The bitmap matches the laid-out view, so the whole article is
                                // captured even when it is taller than the screen.
                                Bitmap snapBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
                                view.draw(new Canvas(snapBitmap));
                                // With contentId "42", the file is named 42_new_ followed by the
                                // current milliseconds and .jpg inside the image cache directory;
                                // the timestamp keeps repeated snapshots from colliding.
                                String path = ImageUtils.getCacheDirectory(MeldaDexApplication.getInstance().getApplicationContext()).getAbsolutePath() + "/" + contentId + "_new_" + System.currentTimeMillis() + ".jpg";
                                boolean success = ImageUtils.compressImageToLimit(ImageUtils.saveBitmapToCache(contentId, snapBitmap), path);
                                // On failure the loading dialog is dismissed, snapshots are
                                // allowed again and a failure message is shown.
                                if (success) {
                                    snapLoadingDialog.dismiss();
                                    ShareExecutor.shareWithCallback(ShareRequestFactory.createImageRequest(getActivity(), WechatMoments.NAME, path), new ShareExecutor.ShareListener() {
                                        @Override
                                        public void onShareComplete(String result) {
                                            // The red-packet task is credited only for a completed
                                            // share made while logged in.
                                            if(LoginManager.getInstance().isLoggedIn(getActivity()))
                                            ShareRequests.saveTaskRedPacket("3");
                                            // All three share outcomes end in clearSnapCache,
                                            // which re-enables snapshots and closes the menu.
                                            clearSnapCache();
                                        }

                                        @Override
                                        public void onShareError(String result, Throwable arg) {
                                            clearSnapCache();
                                        }

                                        @Override
                                        public void onShareCanceled(String result) {
                                            clearSnapCache();
                                        }
                                    });
                                } else {
                                    snapLoadingDialog.dismiss();
                                    snapAllowed = true;
                                    Toast.makeText(getActivity(), R.string.snap_create_fail, Toast.LENGTH_LONG).show();
                                }
                            }
                        });
                    }
                });
                snapLoader.loadNext();
                break;
            default:
                break;
        }
    }

    /**
     * Re-enables the snapshot entry and closes the menu, then deletes the entire image cache
     * directory on a background thread, including the file just shared, so disk work stays off the
     * UI thread.
     */
    private void clearSnapCache() {
        snapAllowed = true;
        dismiss();
        new Thread(new Runnable() {
            @Override
            public void run() {
                File dir = ImageUtils.getCacheDirectory(MeldaDexApplication.getInstance().getApplicationContext());
                String path = dir.getAbsolutePath();
                File cacheDir = new File(path);
                ImageUtils.deleteRecursive(cacheDir);
            }
        }).start();
    }

    /**
     * Maps the source screen code to a label; a type not listed here, such as 0 from newInstance,
     * records nothing.
     */
    private void trackSource(int event) {
        switch (type) {
            case 1:
                trackBehavior(event, "社区-关注");
                break;
            case 2:
                trackBehavior(event, "社区-热门");
                break;
            case 4:
                trackBehavior(event, "社区-广场");
                break;
            case 6:
                // In the channel screen, status 0 selects the newest tab and any other value
                // selects the hottest tab.
                if(status == 0) trackBehavior(event, "社区-频道-最新");
                else trackBehavior(event, "社区-频道-最热");
                break;
            case 8:
                trackBehavior(event, "个人主页-动态");
                break;
            case 9:
                trackBehavior(event, "我的-下方动态");
                break;
            case 13:
                trackBehavior(event, "社区-热门-生活学院");
                break;
            case 14:
                trackBehavior(event, "我的-收藏-生活学院");
                break;
            case 15:
                trackBehavior(event, "图文详情页");//entry
                break;
            case 16:
                trackBehavior(event, "录播详情页");//entry
                break;
            case 100:
                trackBehavior(event, "社区-热门-直播");
                break;
            case 101:
                trackBehavior(event, "社区-关注");
                break;
            case 102:
                trackBehavior(event, "社区-热门");
                break;
            case 21:
                trackBehavior(event, "发现");
                break;
            case 104:
                trackBehavior(event, "社区-广场");
                break;
        }
    }

    /**
     * Builds a comma-joined value of holderName, tagId, action label and entry; for example,
     * holderName "feed", a null tagId, event 1 and entry "社区-热门" give "feed,null,举报,社区-热门". Event
     * 2 and unknown events put the text "null" in the action slot.
     */
    private void trackBehavior(int event, String entry) {
        String eventStr = null;
        switch (event) {
            case 0:
                eventStr = "屏蔽该内容";
                break;
            case 1:
                eventStr = "举报";
                break;
            case 2://删除本人内容
                eventStr = null;
                break;
            case 3:
                eventStr = "删除";
                break;
            case 4:
                eventStr = "取消";
                break;
            default:
                break;
        }
        StatisticsManager.getInstance().trackEventWithValue(getActivity(), "sns_info_pulldown_behavior", holderName + "," + tagId + "," + eventStr + "," + entry);
    }

    /**
     * For own content, this asks for confirmation and then sends a type-specific delete request.
     * For anyone else's content, it opens a reason picker and reports the content with the chosen
     * pair of keys.
     */
    private void showReportOrDeleteDialog() {
        if (isOwnContent) {
            //删除操作
            CommDialogFactory.createConfirmDialog(getActivity(), getString(R.string.confirm_delete), getString(R.string.tip_yep), getString(R.string.tip_nope), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // 9 and 12 are the two comment kinds, while 1, 2 and 4 pick the article, video
                    // and guide requests; any other value sends no request.
                    if (objectType == 9) {
                        ShareRequests.deleteComment(contentId);
                    } else if(objectType == 12) {
                        ShareRequests.deleteBehaviorComment(contentId);
                    } else if (objectType == 1) {
                        ShareRequests.deleteShareArticle(contentId);
                    } else if (objectType == 2) {
                        ShareRequests.deleteShareVideo(contentId);
                    } else if (objectType == 4) {
                        ShareRequests.deleteShareGuide(contentId);
                    }
                    // The removal event is posted whatever objectType was, with action 3 and both
                    // id and position, so the list drops the item.
                    SnsEvent event = new SnsEvent();
                    event.type = type;
                    event.action = 3;
                    event.id = contentId;
                    event.position = index;
                    EventBus.getDefault().post(event);
                }
            }).show();
            // The menu closes right after the confirmation appears, so the confirmation's listener
            // relies only on captured fields.
            dismiss();
        } else //举报操作,弹出列表页
        {
            CommDialogFactory.showReportDialog(getActivity(), new PairCallback() {
                @Override
                public void onPairResult(String firstKey, String secondKey) {
                    // objectType 4 is reported under category 2, and all other types under
                    // category 1.
                    ShareRequests.reportObject(objectType == 4 ? 2 : 1, contentId, firstKey, secondKey);
                    Toast.makeText(MeldaDexApplication.getInstance().getApplicationContext(), R.string.report_success, Toast.LENGTH_SHORT).show();
                    dismiss();
                }
            });
        }
    }

    /**
     * Sends the current block state to the server and posts a ReportUser carrying the toggled
     * state, so listeners can update their labels.
     */
    private void blockUser() {
        ShareRequests.blockUser(userId, isBlack);
        if (reportUser == null) {
            reportUser = new ReportUser();
        }
        reportUser.setType(1);
        // 0 becomes 1, and every other value, including 1, becomes 0.
        reportUser.setIsBlack(isBlack == 0 ? 1 : 0);
        EventBus.getDefault().post(reportUser);
    }

    /**
     * Asks the server to hide this content and posts the same removal action as delete, but the
     * event carries a position and no id.
     */
    private void hideContent() {
        ShareRequests.blockShare(contentId);
        SnsEvent event = new SnsEvent();
        event.type = type;
        event.action = 3;
        event.position = index;
        EventBus.getDefault().post(event);
    }

    private void showHideTopicDialog()
    {
        // Built once and reused on later taps; its positive button calls this fragment's
        // DialogInterface onClick.
        if (hideTopicDialog == null) hideTopicDialog = CommDialogFactory.createConfirmDialog(getContext(),
                getString(R.string.tip_hide_topic),
                getString(R.string.confirm),
                getString(R.string.app_cancel), this);
        hideTopicDialog.show();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Sends the hide request for this content within tagId, passing the list position along.
        ShareTagUpdateTask task = new ShareTagUpdateTask(tagId, tagContentId, 1, 3, index);
        task.start();
    }
}
