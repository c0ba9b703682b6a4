/*
 * Shows a bottom share sheet for book or page content, or a storage-permission prompt when
 * WRITE_EXTERNAL_STORAGE is missing. showDialog or showDialogForBook copies the caller's text,
 * title, URL, image and mini-program values into fields. onClick later reads those fields,
 * reshapes the text per channel through getShareText, shareMode and shareType, and sends a request
 * through ShareExecutor with this object as listener. Clicks and completed shares are logged via
 * StatisticsManager under an event picked by shareSource, built from the tags given to
 * setShareSource. The menu title and description come from a ShareContent object loaded once from
 * file storage and kept for later shows.
 */
package com.meldadex.code.widget.dialog;

import android.Manifest;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.meldadex.code.R;
import com.meldadex.code.activity.BaseActivity;
import com.meldadex.code.callback.LabelProvider;
import com.meldadex.code.cache.FilesObjectStore;
import com.meldadex.code.cache.PrefsStore;
import com.meldadex.code.entity.ShareBookParameter;
import com.meldadex.code.entity.ShareContent;
import com.meldadex.code.manager.DailyPaperShareTextProvider;
import com.meldadex.code.manager.StatisticsManager;
import com.meldadex.code.util.Share.ShareExecutor;
import com.meldadex.code.util.Share.ShareRequestFactory;
import com.meldadex.code.util.ShareTextLoggedIn;
import com.meldadex.code.util.ShareTextProvider;
import com.meldadex.code.util.ShareTextWithDefault;
import com.meldadex.code.util.StringUtils;
import com.meldadex.code.util.ViewUtils;

public class ShareBookDialog implements View.OnClickListener, ShareExecutor.ShareListener {
    /**
     * Per-share values copied in by the show methods; showDialog does not set weiboText or
     * weiboPicUrl. onClick may overwrite shareText and shareImageUrl, and they keep that altered
     * value until the next show call.
     */
    private String shareText, shareUrl, shareImageUrl, shareTitle, weiboText, weiboPicUrl;
    private String[] shareChannels;
    private BaseActivity activity;
    private Dialog shareDialog;
    /**
     * Selects the text source in getShareText: 2 returns shareText as is, other values build a
     * provider. In onClick, 6 also switches the Weibo text to title plus URL.
     */
    private int shareType;
    /**
     * Passed to every text provider built in getShareText.
     */
    private boolean useLocalShare = false;
    private int shareSource;
    /**
     * When true, the tips view is hidden on the next show call.
     */
    private boolean hideTips = false;
    /**
     * Cached across shows. It is loaded from the "shareContent" file store only while still null,
     * and if loading yields nothing the title views are left untouched.
     */
    private ShareContent shareContent;
    /**
     * Mode fixed at construction. 3 prefixes the title to the text for Weibo and Moments. 11 keeps
     * the caller's text for WeChat, QQ and QZone and uses its own Weibo format.
     */
    private int shareMode;
    /**
     * Read only by the WeChat button. The field is public but is overwritten by each show call.
     */
    public boolean supportMiniProgram;
    public String miniProgramPath;
    public String miniProgramThumb;


    public ShareBookDialog(BaseActivity activity, boolean useLocalShare, int shareMode) {
        this.activity = activity;
        this.useLocalShare = useLocalShare;
        this.shareMode = shareMode;
    }

    /**
     * Both values are read only at click and completion time, so this must run before the user
     * picks a channel.
     */
    public void setShareSource(int shareSource, String... shareChannels) {
        this.shareSource = shareSource;
        this.shareChannels = shareChannels;
    }

    /**
     * Takes effect on the next show call, not on a sheet already visible.
     */
    public void setHideTips(boolean hideTips) {
        this.hideTips = hideTips;
    }

    public Dialog showDialog(int shareType, String shareText, String shareTitle, String shareUrl, String shareImageUrl,
                             boolean supportShareMini, String miniPagePath, String miniPageThumb) {

        // The values are stored only after the permission check passes, so with permission denied
        // the previous share's fields stay in place.
        if (!StringUtils.hasPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            final AlertDialog dialog = new AlertDialog.Builder(activity)
                    .setMessage(activity.getString(R.string.tip_storage_permission_request))
                    .setNegativeButton(activity.getString(R.string.tip_share_cancel), null)
                    .setPositiveButton(activity.getString(R.string.tip_lead_me_there), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            intent.setData(Uri.parse("package:" + activity.getPackageName()));
                            activity.startActivity(intent);
                        }
                    }).create();
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialogInterface) {
                    dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(activity, R.color.color_4499dd));
                }
            });
            dialog.show();
            return dialog;
        }

        this.shareText = shareText;
        this.shareTitle = shareTitle;
        this.shareUrl = shareUrl;
        this.shareImageUrl = shareImageUrl;
        this.shareType = shareType;
        this.supportMiniProgram = supportShareMini;
        this.miniProgramPath = miniPagePath;
        this.miniProgramThumb = miniPageThumb;


        View dailog = View.inflate(activity, R.layout.share_dialog_layout, null);
        shareDialog = new Dialog(activity, R.style.choiceDalog);
        dailog.findViewById(R.id.share_sina).setOnClickListener(this);
        dailog.findViewById(R.id.share_wechat).setOnClickListener(this);
        dailog.findViewById(R.id.share_friends).setOnClickListener(this);
        dailog.findViewById(R.id.share_qq).setOnClickListener(this);
        dailog.findViewById(R.id.share_qzone).setOnClickListener(this);
        dailog.findViewById(R.id.share_copy_to_clipboard).setOnClickListener(this);
        dailog.findViewById(R.id.btncancel).setOnClickListener(this);
        dailog.findViewById(R.id.share_qzone).setOnClickListener(this);

        ViewUtils.setGone(!hideTips, dailog.findViewById(R.id.share_tips));

        TextView tvTitle = (TextView) dailog.findViewById(R.id.share_title);
        TextView tvDescription = (TextView) dailog.findViewById(R.id.share_description);

        // The file is read only while nothing is cached, so after one successful load later shows
        // skip storage.
        if (shareContent == null) {
            FilesObjectStore filesObjectStore = new FilesObjectStore("shareContent");
            shareContent = (ShareContent) filesObjectStore.load(activity);
        }
        if (shareContent != null) {
            tvTitle.setText(shareContent.skuUserShareMenuTitle);
            tvDescription.setText(shareContent.skuUserShareMenuDesc);
        }
        Window window = shareDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.dialog_style);

        shareDialog.setCancelable(true);
        shareDialog.setCanceledOnTouchOutside(true);
        shareDialog.setContentView(dailog);
        WindowManager.LayoutParams params = window.getAttributes();
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        // Full-width bottom sheet: the width is the display's pixel width and the height wraps the
        // content.
        params.width = metrics.widthPixels;
        params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
        shareDialog.show();

        return shareDialog;
    }

    public Dialog showDialogForBook(ShareBookParameter parameter) {
        // Unlike showDialog, fields are copied before the permission check, so they change even
        // when only the permission prompt appears. This path also sets the Weibo-specific text and
        // picture.
        this.shareType = parameter.shareType;
        this.shareText = parameter.shareContent;
        this.shareTitle = parameter.shareTitle;
        this.shareUrl = parameter.openUrl;
        this.shareImageUrl = parameter.imageUrl;

        this.weiboText = parameter.shareWeibo;
        this.weiboPicUrl = parameter.weiBoPicUrl;

        this.supportMiniProgram = parameter.supportShareMiniProgram;
        this.miniProgramThumb = parameter.shareMiniProgramThumb;
        this.miniProgramPath = parameter.shareMiniProgramPath;

        if (!StringUtils.hasPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            final AlertDialog dialog = new AlertDialog.Builder(activity)
                    .setMessage(activity.getString(R.string.tip_storage_permission_request))
                    .setNegativeButton(activity.getString(R.string.tip_share_cancel), null)
                    .setPositiveButton(activity.getString(R.string.tip_lead_me_there), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            intent.setData(Uri.parse("package:" + activity.getPackageName()));
                            activity.startActivity(intent);
                        }
                    }).create();
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialogInterface) {
                    dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(activity, R.color.color_4499dd));
                }
            });
            dialog.show();

            return dialog;
        }


        View dailog = View.inflate(activity, R.layout.share_dialog_layout, null);
        shareDialog = new Dialog(activity, R.style.choiceDalog);
        dailog.findViewById(R.id.share_sina).setOnClickListener(this);
        dailog.findViewById(R.id.share_wechat).setOnClickListener(this);
        dailog.findViewById(R.id.share_friends).setOnClickListener(this);
        dailog.findViewById(R.id.share_qq).setOnClickListener(this);
        dailog.findViewById(R.id.share_qzone).setOnClickListener(this);
        dailog.findViewById(R.id.share_copy_to_clipboard).setOnClickListener(this);
        dailog.findViewById(R.id.btncancel).setOnClickListener(this);
        dailog.findViewById(R.id.share_qzone).setOnClickListener(this);

        ViewUtils.setGone(!hideTips, dailog.findViewById(R.id.share_tips));

        TextView tvTitle = (TextView) dailog.findViewById(R.id.share_title);
        TextView tvDescription = (TextView) dailog.findViewById(R.id.share_description);

        if (shareContent == null) {
            FilesObjectStore filesObjectStore = new FilesObjectStore("shareContent");
            shareContent = (ShareContent) filesObjectStore.load(activity);
        }
        if (shareContent != null) {
            tvTitle.setText(shareContent.skuUserShareMenuTitle);
            tvDescription.setText(shareContent.skuUserShareMenuDesc);
        }
        Window window = shareDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.dialog_style);

        shareDialog.setCancelable(true);
        shareDialog.setCanceledOnTouchOutside(true);
        shareDialog.setContentView(dailog);
        WindowManager.LayoutParams params = window.getAttributes();
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        params.width = metrics.widthPixels;
        params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
        shareDialog.show();

        return shareDialog;
    }

    @Override
    public void onClick(View view) {
        // Captures the stored text before any branch changes it. Branches that call getShareText
        // then replace it with the provider's text for their channel.
        String shareTextByType = this.shareText;
        switch (view.getId()) {
            case R.id.share_sina:
                // The Weibo text starts from the title. Mode 3 prefixes it to the stored text, and
                // mode 11 replaces it with stored text, a fixed handle and the URL. A non-empty
                // weiboText then overrides it; otherwise share type 6 uses title plus URL.
                String shareText = shareTitle;
                if (shareMode == 3) {
                    shareText = shareTitle + "," + shareTextByType;
                }
                if (shareMode == 11) {
                    shareText = shareTextByType + " @SampleClub " + shareUrl;
                }
                recordShare(SinaWeibo.NAME);
                // Provider text for channel 0 is fetched after the mode 3 and 11 strings were
                // built, so those strings use the stored text, not the provider's.
                shareTextByType = getShareText(0);
                // The tag comes from the "appInfo" key of the "config" preferences. When it is
                // empty, a fixed web address is appended instead.
                String shareTag = new PrefsStore(activity.getApplicationContext(), "config").getString("appInfo", "");
                if (!StringUtils.isEmpty(weiboText)) {
                    shareText = weiboText;
                } else if (shareType == 6) {
                    shareText = shareTitle + shareUrl;
                } else {
                    if (!TextUtils.isEmpty(shareTag)) {
                        shareTextByType += " " + shareTag;
                    } else {
                        shareTextByType += " https://m.sampleclub.example/m/mapp.htm";
                    }

                    // For example, title "Book", URL "u", provider text "t" and tag "x" give
                    // "【Book】ut x", with the brackets dropped when the title is empty. Mode 11
                    // keeps its earlier string.
                    if (shareMode != 11) {
                        StringBuilder sb = new StringBuilder();
                        if (!TextUtils.isEmpty(shareText)) {
                            sb.append("【");
                            sb.append(shareText);
                            sb.append("】");
                        }
                        shareText = sb.append(shareUrl).append(shareTextByType).toString();
                    }
                }

                // Writes the field itself, so the Weibo picture stays in shareImageUrl for later
                // shares from this object until the next show call.
                if (!StringUtils.isEmpty(weiboPicUrl)) {
                    shareImageUrl = weiboPicUrl;
                }

                ShareExecutor.shareWithCallback(ShareRequestFactory.createSinaRequest(activity, shareTitle,
                        shareText, shareImageUrl), this);

                break;
            case R.id.share_wechat:
                {
                    // Without network the WeChat button sends and logs nothing, yet the sheet
                    // still closes below.
                    if (!StringUtils.isNetworkAvailable(activity.getBaseContext())) {
                        break;
                    }
                    // Mode 11 keeps the caller's text. Other modes store the provider's channel 1
                    // text into the field, where QQ and QZone can see it later.
                    if (shareMode != 11) {
                        this.shareText = getShareText(1);
                    }
                    recordShare(Wechat.NAME);
                    if (supportMiniProgram) {
                        ShareExecutor.shareWithCallback(ShareRequestFactory.createWechatMiniRequest(activity, shareTitle,
                                this.shareText, miniProgramThumb, miniProgramPath), this);
                    } else {
                        ShareExecutor.shareWithCallback(ShareRequestFactory.createWechatRequest(activity, shareTitle,
                                this.shareText, shareUrl, shareImageUrl), this);
                    }

                }
                break;

            case R.id.share_friends:
                {
                    // This local copy shadows the field, so the mode 3 prefix applies only to this
                    // Moments share; shareTextByType is still the stored text here.
                    String shareTitle = this.shareTitle;
                    if (shareMode == 3) {
                        shareTitle = this.shareTitle + "," + shareTextByType;
                    }

                    // As with WeChat, no network means nothing is sent or logged for Moments.
                    if (!StringUtils.isNetworkAvailable(activity.getBaseContext())) {
                        break;
                    }

                    // Channel 2 provider text becomes the Moments description.
                    shareTextByType = getShareText(2);
                    recordShare(WechatMoments.NAME);
                    ShareExecutor.shareWithCallback(ShareRequestFactory.createMomentsRequest(activity, shareTitle,
                            shareTextByType, shareUrl, shareImageUrl), this);

                }
                break;

            case R.id.share_qq:
                // Same rule as WeChat, but with channel 3 text for QQ.
                if (shareMode != 11) {
                    this.shareText = getShareText(3);
                }
                recordShare(QQ.NAME);
                ShareExecutor.shareWithCallback(ShareRequestFactory.createQqRequest(activity, shareTitle,
                        this.shareText, shareUrl, shareImageUrl), this);
                break;
            case R.id.share_qzone:
                if (shareMode != 11) {
                    this.shareText = getShareText(4);
                }

                recordShare(QZone.NAME);
                // An empty QZone text becomes a single space before the request is built.
                if (TextUtils.isEmpty(this.shareText)) {
                    this.shareText = " ";
                }
                ShareExecutor.shareWithCallback(ShareRequestFactory.createQzoneRequest(activity, shareTitle,
                        this.shareText, shareUrl, shareImageUrl), this);

                break;
            case R.id.share_copy_to_clipboard:
                // Only the URL is copied, never the text.
                String urlContent = shareUrl;
                Toast.makeText(activity, activity.getString(R.string.tip_copy_to_clipboard), Toast.LENGTH_SHORT).show();
                recordShare("复制到剪切板");
                ClipboardManager cmb = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setPrimaryClip(ClipData.newPlainText("text", urlContent));

                break;
            case R.id.btncancel:
            default:
                break;
        }
        // Every press closes the sheet, including cancel and the no-network exits of the WeChat
        // and Moments branches.
        shareDialog.dismiss();
    }

    private void recordShare(String channelContent) {
        // Without tags no click is logged. With tags {"a","b"} and channel "QQ" the string is
        // "a,QQ,b". Source 2 instead sends "2,QQ,a", ignoring the later tags.
        if (shareChannels == null) {
            return;
        }
        StringBuilder builder = new StringBuilder(shareChannels[0]);
        builder.append(",").append(channelContent);
        for (int i = 1, size = shareChannels.length; i < size; i++) {
            builder.append(",");
            builder.append(shareChannels[i]);
        }

        switch (shareSource) {
            case 1:
                StatisticsManager.getInstance().trackEventWithPosition(activity, "cpfxqd", builder.toString(), 1);
                break;
            case 2:
                String value = "2," + channelContent + "," + shareChannels[0];
                StatisticsManager.getInstance().trackEventWithPosition(activity, "MDETAIL_share", value, 1);
                break;
            case 3:
                StatisticsManager.getInstance().trackEventWithPosition(activity, "SUBJECT-share", builder.toString(), 1);
                break;
            case 4:
                StatisticsManager.getInstance().trackEventWithPosition(activity, "RS_MPROMOTION_share_clk", builder.toString(), 1);
                break;
            case 5:
                StatisticsManager.getInstance().trackEventWithPosition(activity, "sns_rank_list_share", builder.toString(), 1);
                break;
            case 6:
                StatisticsManager.getInstance().trackEventWithPosition(activity, "sns_daily_paper_share", builder.toString(), 1);
                break;
            default:
                break;
        }
    }

    @Override
    public void onShareComplete(String channel) {
        // Mirrors recordShare with _Success event names. Sources 1 to 4 embed the channel in the
        // tag string, where a null channel appends as "null". Sources 5 and 6 log only the bare
        // channel and skip a null one.
        if (shareChannels == null) {
            return;
        }
        StringBuilder builder = new StringBuilder(shareChannels[0]);
        builder.append(",").append(channel);
        for (int i = 1, size = shareChannels.length; i < size; i++) {
            builder.append(",");
            builder.append(shareChannels[i]);
        }

        switch (shareSource) {
            case 1:
                StatisticsManager.getInstance().trackEventWithPosition(activity, "cpfxqd_Success", builder.toString(),1);
                break;
            case 2:
                StatisticsManager.getInstance().trackEventWithPosition(activity, "MDETAIL_share_Success", builder.toString(), 1);
                break;
            case 3:
                StatisticsManager.getInstance().trackEventWithPosition(activity, "SUBJECT-share_Success", builder.toString(), 1);
                break;
            case 4:
                StatisticsManager.getInstance().trackEventWithPosition(activity, "RS_MPROMOTION_share_clk_Success", builder.toString(), 1);
                break;
            case 5:
                if (channel == null) {
                    return;
                }
                StatisticsManager.getInstance().trackEventWithPosition(activity, "sns_rank_list_share_Success", channel, 1);
                break;
            case 6:
                if (channel == null) {
                    return;
                }
                StatisticsManager.getInstance().trackEventWithPosition(activity, "sns_daily_paper_share_Success", channel, 1);
                break;
            default:
                break;
        }
    }

    @Override
    public void onShareError(String channel, Throwable throwable) {

    }

    @Override
    public void onShareCanceled(String channel) {

    }

    // picks the text provider for the current share type and asks it for the channel's text
    public String getShareText(int channel) {
        // Each call builds a fresh provider, passing useLocalShare and, except for type 1, the
        // stored text; types 5 and 6 also get weiboText. onClick passes 0 for Weibo, 1 for WeChat,
        // 2 for Moments, 3 for QQ and 4 for QZone.
        LabelProvider labelProvider = null;
        switch (shareType) {
            case 1:
                labelProvider = new ShareTextProvider(useLocalShare, activity);
                break;
            case 2:
                return shareText;
            case 3:
                labelProvider = new ShareTextLoggedIn(useLocalShare, activity, shareText);
                break;
            case 4:
                labelProvider = new DailyPaperShareTextProvider(useLocalShare, activity, shareText);
                break;
            case 5:
            case 6:
                labelProvider = new ShareTextWithDefault(useLocalShare, activity, shareText, weiboText);
                break;
        }

        return labelProvider.getLabel(channel);
    }
}
