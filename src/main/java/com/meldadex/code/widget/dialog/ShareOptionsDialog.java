/*
 * A plain helper, not a fragment, that shows a bottom share sheet for a BaseActivity after
 * checking storage permission. It turns each click into a platform request through
 * ShareRequestFactory and ShareExecutor. showShareDialog stores the share fields that onClick
 * reads, so it must run before any click. getShareText picks a text provider according to
 * shareType to produce the text for each platform. The two snapshot buttons run
 * RestaurantSnapProcessor, render a restaurant view to a bitmap, and then either share it to
 * Moments or save it to the gallery, clearing the image cache afterwards. trackShare and
 * onShareComplete send click and success events built from statArgs.
 */
package com.meldadex.code.widget.dialog;

import android.Manifest;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.meldadex.code.R;
import com.meldadex.code.activity.BaseActivity;
import com.meldadex.code.activity.MeldaDexApplication;
import com.meldadex.code.activity.fragment.dialog.SandClockLoadingDialog;
import com.meldadex.code.callback.LabelProvider;
import com.meldadex.code.entity.RestaurantSnapParam;
import com.meldadex.code.entity.ShareContent;
import com.meldadex.code.manager.DailyPaperShareTextProvider;
import com.meldadex.code.manager.StatisticsManager;
import com.meldadex.code.cache.FilesObjectStore;
import com.meldadex.code.util.NetworkUtils;
import com.meldadex.code.util.ImageUtils;
import com.meldadex.code.util.RestaurantSnapProcessor;
import com.meldadex.code.util.Share.ShareExecutor;
import com.meldadex.code.util.Share.ShareRequestFactory;
import com.meldadex.code.util.ShareRequests;
import com.meldadex.code.util.ShareTextLoggedIn;
import com.meldadex.code.util.ShareTextProvider;
import com.meldadex.code.util.ShareTextWithDefault;
import com.meldadex.code.util.StringUtils;
import com.meldadex.code.util.ViewUtils;
import com.meldadex.code.util.image.LoginManager;
import com.meldadex.code.view.snap.RestaurantScreenSnapView;

import java.io.File;

/**
 * 分享弹框
 */

public class ShareOptionsDialog implements View.OnClickListener, ShareExecutor.ShareListener {

    /**
     * The share sheet created by showShareDialog. Most onClick branches dismiss it, so clicks
     * assume it exists; clearSnapCache checks it for null first.
     */
    private Dialog dialog;
    private boolean hideTips = false;


    /**
     * Passed to every text provider in getShareText.
     */
    private boolean memberShare = false;
    private BaseActivity activity;
    /**
     * Channel 11 keeps the caller's shareText for WeChat, QQ and Qzone instead of the generated
     * text. Channel 3 appends shareText to the Moments title.
     */
    private int channel;
    /**
     * Loaded once from the "shareContent" file store and reused on later shows. While it stays
     * null, the title and description labels keep their layout text.
     */
    private ShareContent shareContent;
    private String source;
    /**
     * Chooses the text provider in getShareText.
     */
    private int shareType;
    /**
     * onClick overwrites this with generated per-platform text. The providers read this field too,
     * so the overwritten value feeds later getShareText calls until showShareDialog sets it again.
     */
    private String shareText;
    private String shareTitle;
    private String shareDesc;
    private String shareUrl;
    private String imageUrl;
    private String miniProgramPath;
    private String miniProgramThumb;
    private boolean useMiniProgram;

    public ShareOptionsDialog(BaseActivity activity, boolean memberShare, int channel, String source) {
        this.activity = activity;
        this.memberShare = memberShare;
        this.channel = channel;
        this.source = source;
    }

    /**
     * Selects the event-name family in trackShare and onShareComplete; values other than 1 to 4
     * send nothing.
     */
    private int statType;
    /**
     * While this is null (setStatParams never called), no click or success event is tracked.
     * Element 0 leads each joined event value.
     */
    private String[] statArgs;

    public void setStatParams(int statType, String... args) {
        this.statType = statType;
        this.statArgs = args;
    }

    /**
     * Required for snapshots: takeSnap tracks the click but stops before loading when this is
     * null.
     */
    private RestaurantSnapParam snapParam;
    /**
     * Kept in a field so the UI-thread callback can read the processed parameters back from it.
     */
    private RestaurantSnapProcessor snapTask;

    //店铺快照
    public void setSnapParam(RestaurantSnapParam snapParam) {
        this.snapParam = snapParam;
    }

    public void setHideTips(boolean hideTips) {
        this.hideTips = hideTips;
    }

    /**
     * Shown while a snapshot is built and dismissed on each of its three result paths.
     */
    private SandClockLoadingDialog loadingDialog;

    /**
     * Returns the permission alert instead of the share sheet when storage permission is missing.
     * In that case none of the share fields are stored and the dialog field is left unchanged.
     */
    public Dialog showShareDialog(int shareType, String shareText, String shareTitle,
                                  String shareDesc, String shareUrl, String imageUrl,
                                  boolean useMiniProgram, String miniProgramPath, String miniProgramThumb) {

        // Without storage permission, an alert offers a shortcut to this app's settings page,
        // where the user can grant it.
        if (!StringUtils.hasPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            AlertDialog alertDialog = new AlertDialog.Builder(activity)
                    .setMessage(activity.getString(R.string.tip_storage_permission_request))
                    .setNegativeButton(activity.getString(R.string.tip_share_cancel), null)
                    .setPositiveButton(activity.getString(R.string.tip_lead_me_there), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            intent.setData(Uri.parse("package:" + activity.getPackageName()));
                            ShareOptionsDialog.this.activity.startActivity(intent);
                        }
                    }).create();
            // AlertDialog buttons are only available once the dialog is shown, so the positive
            // button is recoloured in the show listener.
            alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    alertDialog.getButton(Dialog.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(activity, R.color.color_4499dd));
                }
            });
            alertDialog.show();
            return alertDialog;
        }

        // Stored for onClick and getShareText, which read these fields rather than taking
        // parameters.
        this.imageUrl = imageUrl;
        this.shareText = shareText;
        this.shareTitle = shareTitle;
        this.shareDesc = shareDesc;
        this.shareUrl = shareUrl;
        this.shareType = shareType;

        this.miniProgramPath = miniProgramPath;
        this.useMiniProgram = useMiniProgram;
        this.miniProgramThumb = miniProgramThumb;
        View view = View.inflate(activity, R.layout.share_res_dialog_layout, null);
        // A new Dialog is built on every call, and the field then refers only to the newest one.
        dialog = new Dialog(activity, R.style.choiceDalog);
        view.findViewById(R.id.share_snap).setOnClickListener(this);
        view.findViewById(R.id.share_save_snap).setOnClickListener(this);

        view.findViewById(R.id.share_sina).setOnClickListener(this);
        view.findViewById(R.id.share_wechat).setOnClickListener(this);
        view.findViewById(R.id.share_friends).setOnClickListener(this);
        view.findViewById(R.id.share_qq).setOnClickListener(this);
        view.findViewById(R.id.share_qzone).setOnClickListener(this);
        view.findViewById(R.id.share_copy_to_clipboard).setOnClickListener(this);
        view.findViewById(R.id.btncancel).setOnClickListener(this);
        view.findViewById(R.id.share_qzone).setOnClickListener(this);

        ViewUtils.setGone(!hideTips, view.findViewById(R.id.share_tips));

        TextView shareTitleLabel = (TextView) view.findViewById(R.id.share_title);
        TextView shareDesLabel = (TextView) view.findViewById(R.id.share_description);
        if (shareContent == null) {
            FilesObjectStore<ShareContent> objectStore = new FilesObjectStore<>("shareContent");
            shareContent = objectStore.load(activity);
        }

        if (shareContent != null) {
            shareTitleLabel.setText(shareContent.skuUserShareMenuTitle);
            shareDesLabel.setText(shareContent.skuUserShareMenuDesc);
        }
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);  //此处可以设置 dialog显示的位置
        window.setWindowAnimations(R.style.dialog_style);  //添加动画
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(view);

        // Full screen width and content height; combined with bottom gravity, the sheet sits
        // across the bottom edge.
        WindowManager.LayoutParams params = window.getAttributes();  //获取对话框当前的参数值
        Display mDisplay = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        mDisplay.getMetrics(dm);
        params.width = dm.widthPixels; //宽度为屏幕全宽
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
        dialog.show();
        return dialog;

    }

    @Override
    public void onClick(View v) {
        String title;
        switch (v.getId()) {
            // The Weibo text is built as 【title】 + description + generated text + a space and a
            // fixed link. For example, title "A", description "B" and generated text "C" give
            // "【A】BC" followed by the link. The brackets are dropped when the title is empty.
            case R.id.share_sina:
                title = shareTitle;
                //微博的分享
                trackShare(SinaWeibo.NAME);
                String additionalInfo = " https://m.shareapp.example/m/mapp.htm";
                String text = getShareText(0) + additionalInfo;
                StringBuilder sb = new StringBuilder();
                if (!TextUtils.isEmpty(title)) {
                    sb.append("【").append(title).append("】");
                }
                sb.append(shareDesc).append(text);
                ShareExecutor.shareWithCallback(ShareRequestFactory.createSinaRequest(activity,
                        shareTitle, sb.toString(), shareUrl), this);
                dialog.dismiss();
                break;
            case R.id.share_wechat:
                // If WeChat is not installed, nothing is tracked or shared and the sheet stays
                // open. The same holds for Moments below.
                if (StringUtils.isWechatInstalled(activity.getBaseContext())) {
                    if (channel != 11) {
                        shareText = getShareText(1);
                    }
                    trackShare(Wechat.NAME);
                    // The mini-program request replaces the description and URL with the thumbnail
                    // and program path.
                    if (useMiniProgram) {
                        ShareExecutor.shareWithCallback(ShareRequestFactory.createWechatMiniRequest(activity,
                                shareTitle, shareText, miniProgramThumb, miniProgramPath), this);
                    } else {
                        ShareExecutor.shareWithCallback(ShareRequestFactory.createWechatRequest(activity,
                                shareTitle, shareText,
                                shareDesc, shareUrl), this);
                    }
                    dialog.dismiss();
                }
                break;
            case R.id.share_friends:
                // The title is built before the install check. For channel 3 with title "T" and
                // shareText "X", the Moments title becomes "T,X".
                title = shareTitle;
                if (channel == 3) {
                    title = shareTitle + "," + shareText;
                }
                if (StringUtils.isWechatInstalled(activity.getBaseContext())) {
                    String momentsText = getShareText(2);
                    trackShare(WechatMoments.NAME);
                    ShareExecutor.shareWithCallback(ShareRequestFactory.createMomentsRequest(activity,
                            title, momentsText,
                            shareDesc, shareUrl), this);
                    dialog.dismiss();
                }
                break;
            // QQ has no install check, unlike the WeChat targets.
            case R.id.share_qq:
                if (channel != 11) {
                    shareText = getShareText(3);
                }
                trackShare(QQ.NAME);
                ShareExecutor.shareWithCallback(ShareRequestFactory.createQqRequest(activity,
                        shareTitle,
                        shareText, shareDesc, shareUrl), this);
                dialog.dismiss();
                break;
            case R.id.share_qzone:
                if (channel != 11) {
                    shareText = getShareText(4);
                }
                trackShare(QZone.NAME);
                // Empty Qzone text is replaced by a single space. The replacement is stored in the
                // field as well.
                if (TextUtils.isEmpty(shareText)) {
                    shareText = " ";
                }
                ShareExecutor.shareWithCallback(ShareRequestFactory.createQzoneRequest(activity,
                        shareTitle, shareText, shareDesc, shareUrl), this);
                dialog.dismiss();
                break;
            // This branch copies shareDesc, not shareUrl.
            case R.id.share_copy_to_clipboard:
                Toast.makeText(activity, activity.getString(R.string.tip_copy_to_clipboard), Toast.LENGTH_SHORT).show();
                trackShare("复制到剪切板");
                ClipboardManager clipboard = (ClipboardManager) activity
                        .getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("text",
                        shareDesc);
                clipboard.setPrimaryClip(clip);
                dialog.dismiss();
                break;
            case R.id.btncancel:
                dialog.dismiss();
                break;
            // The snapshot buttons leave the sheet open; clearSnapCache closes it once the
            // snapshot work finishes.
            case R.id.share_snap:
                takeSnap(0);
                break;
            case R.id.share_save_snap:
                takeSnap(1);
                break;

        }
    }

    /**
     * type 0 shares the snapshot to Moments, and type 1 saves it to the gallery. Without a network
     * connection, a type-specific failure toast is shown and nothing is tracked.
     */
    private void takeSnap(int type) {
        if (!NetworkUtils.isNetworkAvailable(activity)) {
            Toast.makeText(activity, type == 0 ? R.string.snap_create_fail : R.string.tips_snap_fail, Toast.LENGTH_LONG).show();
            return;
        }
        if (type == 0) {
            trackShare("朋友圈快照");
        } else {
            trackShare("保存快照");
        }

        if (snapParam == null) return;
        // The loading dialog is shown before processing starts so the user sees progress.
        loadingDialog = SandClockLoadingDialog.showLoading(activity.getSupportFragmentManager(), activity.getString(R.string.tips_snap_create));
        snapTask = new RestaurantSnapProcessor(activity, snapParam);
        // The callback must be attached before processNext starts the work. The view work inside
        // it is posted to the UI thread, which view creation and drawing require.
        snapTask.setCallback(new RestaurantSnapProcessor.OnFinishListener() {
            @Override
            public void onFinished() {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        RestaurantScreenSnapView snapView = new RestaurantScreenSnapView(activity);
                        RestaurantSnapParam p = snapTask.getSnapParam();
                        snapView.setData(p);

                        snapView.setDrawingCacheEnabled(true);
                        // 计算宽高用于绘制
                        int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                        int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                        snapView.measure(widthSpec, heightSpec);
                        snapView.layout(0, 0, snapView.getMeasuredWidth(),
                                snapView.getMeasuredHeight());
                        snapView.buildDrawingCache(true);
                        // The bitmap is sized to the laid-out view and filled by drawing the view
                        // onto a Canvas wrapping it.
                        Bitmap bitmap = Bitmap.createBitmap(snapView.getWidth(),
                                snapView.getHeight(), Bitmap.Config.ARGB_8888);
                        snapView.draw(new Canvas(bitmap));
                        if (type == 0) {
                            // The target path is the cache directory, then hostId, "_new_", the
                            // current milliseconds and ".jpg". For example, host 42 at time 1000
                            // gives ".../42_new_1000.jpg"; the timestamp keeps the names of
                            // repeated snapshots distinct.
                            String cachedImagePath = ImageUtils.getCacheDirectory(MeldaDexApplication.getInstance().getApplicationContext()).getAbsolutePath() + "/" + p.hostId + "_new_" + System.currentTimeMillis() + ".jpg";
                            // The raw bitmap is saved to the cache first. Its file is then
                            // compressed into cachedImagePath, which is the image that gets
                            // shared.
                            String bitmapFile = ImageUtils.saveBitmapToCache(p.hostId, bitmap);
                            boolean compressed = ImageUtils.compressImageToLimit(bitmapFile, cachedImagePath);
                            // If compression fails the loading dialog is dismissed and a failure
                            // message is shown.
                            if (compressed) {
                                loadingDialog.dismiss();
                                // An anonymous listener replaces this object, so the statArgs
                                // success event from onShareComplete is not sent for snapshots.
                                // Every outcome clears the cache.
                                ShareExecutor.shareWithCallback(ShareRequestFactory.createImageRequest(activity, WechatMoments.NAME, cachedImagePath), new ShareExecutor.ShareListener() {
                                    @Override
                                    public void onShareComplete(String s) {
                                        // The red-packet task call is made only for a logged-in
                                        // user and only after a completed share.
                                        if (LoginManager.getInstance().isLoggedIn(activity)) {
                                            ShareRequests.saveTaskRedPacket("12");
                                        }
                                        clearSnapCache();
                                    }

                                    @Override
                                    public void onShareError(String s, Throwable throwable) {
                                        clearSnapCache();
                                    }

                                    @Override
                                    public void onShareCanceled(String s) {
                                        clearSnapCache();
                                    }
                                });
                            } else {
                                loadingDialog.dismiss();
                                Toast.makeText(activity, R.string.snap_create_fail, Toast.LENGTH_LONG).show();
                            }
                        } else {
                            // The save path dismisses the share sheet through clearSnapCache
                            // before closing the loading dialog.
                            ImageUtils.saveBitmapToGallery(activity, bitmap);
                            Toast.makeText(activity, R.string.tips_snap_saved, Toast.LENGTH_LONG).show();
                            clearSnapCache();
                            loadingDialog.dismiss();
                        }
                    }
                });
            }
        });
        snapTask.processNext();
    }

    /**
     * 快照过程中，产生的临时数据的清洗
     */
    private void clearSnapCache() {
        // Closes the share sheet if it is still open, then passes the cache directory root to
        // ImageUtils.deleteRecursive on a new background thread so file work stays off the UI
        // thread.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                String cacheValue = ImageUtils.getCacheDirectory(MeldaDexApplication.getInstance().getApplicationContext()).getAbsolutePath();
                File root = new File(cacheValue);
                ImageUtils.deleteRecursive(root);
            }
        }).start();
    }


    /**
     * Joins statArgs[0], the item, and the remaining args with commas. For example, args ["7","x"]
     * with item "QQ" give "7,QQ,x". Type 2 instead sends "2,item,args[0]", for example "2,QQ,7",
     * and ignores the other args.
     */
    private void trackShare(String item) {

        if (statArgs == null)
            return;
        StringBuilder sb = new StringBuilder(statArgs[0]);
        sb.append(",").append(item);
        for (int i = 1, size = statArgs.length; i < size; i++) {
            sb.append(",").append(statArgs[i]);
        }

        switch (statType) {
            case 1:
                StatisticsManager.getInstance().trackEventWithPosition(activity, "cpfxqd", sb.toString(), 1);
                break;
            case 2:
                StringBuilder sb2 = new StringBuilder("2").append(",").append(item).append(",").append(statArgs[0]);
                StatisticsManager.getInstance().trackEventWithPosition(activity, "MDETAIL_share", sb2.toString(), 1);
                break;
            case 3:
                StatisticsManager.getInstance().trackEventWithPosition(activity, "SUBJECT-share", sb.toString(), 1);
                break;
            case 4:
                StatisticsManager.getInstance().trackEventWithPosition(activity, "RS_MPROMOTION_share_clk", sb.toString(), 1);
                break;
            default:
                break;
        }
    }


    /**
     * Builds the same comma-joined value as trackShare, with the platform string in second place,
     * and sends it under the matching "_Success" event. Unlike trackShare, type 2 here uses the
     * standard join.
     */
    @Override
    public void onShareComplete(String s) {
        if (statArgs == null)
            return;
        StringBuilder sb = new StringBuilder(statArgs[0]);
        sb.append(",").append(s);
        for (int i = 1, size = statArgs.length; i < size; i++) {
            sb.append(",").append(statArgs[i]);
        }

        switch (statType) {
            case 1:
                StatisticsManager.getInstance().trackEventWithPosition(activity, "cpfxqd_Success", sb.toString(), 1);
                break;
            case 2:
                StatisticsManager.getInstance().trackEventWithPosition(activity, "MDETAIL_share_Success", sb.toString(), 1);
                break;
            case 3:
                StatisticsManager.getInstance().trackEventWithPosition(activity, "SUBJECT-share_Success", sb.toString(), 1);
                break;
            case 4:
                StatisticsManager.getInstance().trackEventWithPosition(activity, "RS_MPROMOTION_share_clk_Success", sb.toString(), 1);
                break;
            default:
                break;
        }
    }

    /**
     * Cancellation is not tracked.
     */
    @Override
    public void onShareCanceled(String s) {

    }

    /**
     * Share errors are not tracked or shown.
     */
    @Override
    public void onShareError(String s, Throwable throwable) {
    }

    //根据分享类型生成对应平台的分享文案
    public String getShareText(int platType) {
        LabelProvider labelProvider = null;
        switch (shareType) {
            case 6:
            case 5:
                labelProvider = new ShareTextWithDefault(memberShare, activity, shareText, imageUrl);
                break;
            case 4:
                labelProvider = new DailyPaperShareTextProvider(memberShare, activity, shareText);
                break;
            case 3:
                labelProvider = new ShareTextLoggedIn(memberShare, activity, shareText);
                break;
            case 1:
                // Type 1 is the only provider built without the caller's shareText.
                labelProvider = new ShareTextProvider(memberShare, activity);
                break;
            case 2:
                return shareText;
            default:
                break;
        }
        return labelProvider.getLabel(platType);
    }


}
