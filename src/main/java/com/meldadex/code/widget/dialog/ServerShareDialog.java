/*
 * Shows a bottom share sheet for a ShareFromServer payload, or a storage-permission prompt when
 * WRITE_EXTERNAL_STORAGE is not granted. Call setShareSource before showShareDialog, because
 * recordShare reads the source and tags when a button is pressed. showShareDialog stores the
 * payload and builds shareDialog, and onClick reads both fields; onClick is only wired to views of
 * that sheet. Each button picks fields from shareInfo, sends a request through ShareExecutor with
 * this object as listener, logs the click via StatisticsManager, then dismisses the sheet. A
 * completed share reported to onShareComplete is logged under one fixed event.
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
import com.meldadex.code.entity.ShareFromServer;
import com.meldadex.code.manager.StatisticsManager;
import com.meldadex.code.util.Share.ShareExecutor;
import com.meldadex.code.util.Share.ShareRequestFactory;
import com.meldadex.code.util.StringUtils;

public class ServerShareDialog implements View.OnClickListener, ShareExecutor.ShareListener {
    /**
     * Payload stored by showShareDialog and read by every share branch of onClick.
     */
    private ShareFromServer shareInfo;
    private BaseActivity activity;
    private String qzoneSummary;
    /**
     * Sheet built by showShareDialog. onClick dismisses it after every press, so it is set
     * whenever onClick can run.
     */
    private Dialog shareDialog;
    /**
     * Caller-chosen source code. 2 and 3 change the Weibo text and pick the tag-less events in
     * recordShare; 1 picks the event used when tags are present.
     */
    private int shareSource;
    /**
     * Extra tags joined around the clicked channel name in recordShare. Null or empty makes
     * recordShare fall back to its source-only events.
     */
    private String[] shareChannels;

    public ServerShareDialog(BaseActivity activity) {
        this.activity = activity;
    }

    /**
     * Both values are read only when a button is pressed, so this must run before the user taps a
     * share target. A call with no tags stores an empty array, which recordShare treats like null.
     */
    public void setShareSource(int shareSource, String... shareChannels) {
        this.shareSource = shareSource;
        this.shareChannels = shareChannels;
    }

    public Dialog showShareDialog(final ShareFromServer shareInfo) {
        this.shareInfo = shareInfo;
        // Without storage permission the share sheet is not built. Instead, an alert offering to
        // open the app's system settings page is shown and returned, and shareDialog keeps its
        // previous value.
        if (!StringUtils.hasPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            final AlertDialog dialog = new AlertDialog.Builder(activity)
                    .setMessage(activity.getString(R.string.tip_storage_permission_request))
                    .setNegativeButton(activity.getString(R.string.tip_share_cancel), null)
                    .setPositiveButton(activity.getString(R.string.tip_lead_me_there), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            // The package: URI opens the details screen of this app rather than a
                            // generic settings list.
                            intent.setData(Uri.parse("package:" + activity.getPackageName()));
                            activity.startActivity(intent);
                        }
                    }).create();
            // An AlertDialog's buttons only exist once it is shown, so the positive button's
            // colour is set in the show listener rather than right after create.
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialogInterface) {
                    dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(activity, R.color.color_4499dd));
                }
            });
            dialog.show();
            return dialog;
        }
        View dalogView = View.inflate(activity, R.layout.share_dialog_layout, null);
        shareDialog = new Dialog(activity, R.style.choiceDalog);
        dalogView.findViewById(R.id.share_sina).setOnClickListener(this);
        dalogView.findViewById(R.id.share_wechat).setOnClickListener(this);
        dalogView.findViewById(R.id.share_friends).setOnClickListener(this);
        dalogView.findViewById(R.id.share_qq).setOnClickListener(this);
        dalogView.findViewById(R.id.share_qzone).setOnClickListener(this);
        dalogView.findViewById(R.id.share_copy_to_clipboard).setOnClickListener(this);
        dalogView.findViewById(R.id.btncancel).setOnClickListener(this);
        dalogView.findViewById(R.id.share_qzone).setOnClickListener(this);

        dalogView.findViewById(R.id.share_tips).setVisibility(View.VISIBLE);
        TextView tvTitle = (TextView) dalogView.findViewById(R.id.share_title);
        TextView tvDescription = (TextView) dalogView.findViewById(R.id.share_description);

        // An empty title or subtitle hides its view instead of leaving a blank line in the sheet.
        if (StringUtils.isEmpty(this.shareInfo.shareTitle)) {
            tvTitle.setVisibility(View.GONE);
        } else {
            tvTitle.setText(this.shareInfo.shareTitle);
        }
        if (StringUtils.isEmpty(this.shareInfo.subHead)) {
            tvDescription.setVisibility(View.GONE);
        } else {
            tvDescription.setText(this.shareInfo.subHead);
        }

        Window window = shareDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.dialog_style);
        shareDialog.setCancelable(true);
        shareDialog.setCanceledOnTouchOutside(true);
        shareDialog.setContentView(dalogView);
        WindowManager.LayoutParams params = window.getAttributes();
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        // Forces the sheet to span the screen, e.g. 1080 px on a 1080-pixel-wide display, while
        // the height wraps the content and the gravity keeps it on the bottom edge.
        params.width = metrics.widthPixels;
        params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
        shareDialog.show();
        return shareDialog;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.share_sina:
                String shareText = this.shareInfo.shareWeibo;
                // sources 2 and 3 append the link to the Weibo text
                if (shareSource == 2 || shareSource == 3) {
                    // For example, Weibo text "Join now " and URL "u" give "Join now u".
                    shareText = shareInfo.shareWeibo + shareInfo.shareUrl;
                }
                ShareExecutor.shareWithCallback(ShareRequestFactory.createSinaRequest(activity, shareInfo.shareTitle,
                        shareText, shareInfo.shareImgUrl), this);
                recordShare(SinaWeibo.NAME);
                break;
            case R.id.share_wechat:
                recordShare(Wechat.NAME);
                // The server flag chooses a WeChat mini-program card (thumbnail plus page path)
                // over a plain link card with URL and image.
                if (shareInfo.supportShareMiniProgram) {
                    ShareExecutor.shareWithCallback(ShareRequestFactory.createWechatMiniRequest(activity, shareInfo.shareWeixinTitle,
                            shareInfo.shareWeixin, shareInfo.shareMiniProgramThumb, shareInfo.shareMiniProgramPath), this);
                } else {
                    ShareExecutor.shareWithCallback(ShareRequestFactory.createWechatRequest(activity, shareInfo.shareWeixinTitle,
                            shareInfo.shareWeixin, shareInfo.shareUrl, shareInfo.shareImgUrl), this);
                }
                break;

            case R.id.share_friends:
                recordShare(WechatMoments.NAME);
                // Moments takes its dedicated title and reuses the WeChat title as the description
                // text.
                ShareExecutor.shareWithCallback(ShareRequestFactory.createMomentsRequest(activity, shareInfo.sharePengyouquanTitle,
                        shareInfo.shareWeixinTitle, shareInfo.shareUrl, shareInfo.shareImgUrl), this);
                break;

            case R.id.share_qq:
                recordShare(QQ.NAME);
                ShareExecutor.shareWithCallback(ShareRequestFactory.createQqRequest(activity, shareInfo.shareQqTitle,
                        shareInfo.shareQq, shareInfo.shareUrl, shareInfo.shareImgUrl), this);
                break;
            case R.id.share_qzone:
                recordShare(QZone.NAME);
                if (TextUtils.isEmpty(qzoneSummary)) {
                    qzoneSummary = " ";
                }
                ShareExecutor.shareWithCallback(ShareRequestFactory.createQzoneRequest(activity, shareInfo.shareQqTitle,
                        shareInfo.shareQq, shareInfo.shareUrl, shareInfo.shareImgUrl), this);
                break;
            case R.id.share_copy_to_clipboard:
                Toast.makeText(activity, activity.getString(R.string.tip_copy_to_clipboard), Toast.LENGTH_SHORT).show();
                recordShare("复制到剪切板");
                ClipboardManager cmb = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                // Only the share URL is copied. The toast is shown before the copy happens, and
                // the click is logged with a fixed label string.
                cmb.setPrimaryClip(ClipData.newPlainText("text", shareInfo.shareUrl));
                break;
            case R.id.btncancel:
            default:
                break;
        }
        // Runs for every view, including cancel and unknown ids, so any press closes the sheet.
        shareDialog.dismiss();
    }

    private void recordShare(String channelContent) {
        // With no tags, only sources 2 and 3 log, each with just the channel name; any other
        // source logs nothing for the click.
        if (shareChannels == null || shareChannels.length == 0) {
            switch (shareSource) {
                case 2:
                    StatisticsManager.getInstance().trackEventWithPosition(activity, "vip_center_share", channelContent, 1);
                    break;
                case 3:
                    StatisticsManager.getInstance().trackEventWithPosition(activity, "vip_rights_share", channelContent, 1);
                default:
                    break;
            }
            return;
        }
        // With tags, the channel is inserted after the first tag: tags {"a","b"} and channel "QQ"
        // give "a,QQ,b". Only source 1 sends this string.
        StringBuilder builder = new StringBuilder(shareChannels[0]);
        builder.append(",").append(channelContent);
        for (int i = 1, size = shareChannels.length; i < size; i++) {
            builder.append(",");
            builder.append(shareChannels[i]);
        }
        switch (shareSource) {
            case 1:
                StatisticsManager.getInstance().trackEventWithPosition(activity, "collection_page_share", builder.toString(), 1);
                break;
            default:
                break;
        }

    }

    @Override
    public void onShareComplete(String channel) {
        // A null channel is not logged. Every other completed share logs one event with the
        // channel name, whatever the source.
        if (channel == null) {
            return;
        }
        StatisticsManager.getInstance().trackEventWithPosition(activity, "vip_success_share", channel,1);
    }

    /**
     * Failures are ignored: nothing is logged or shown.
     */
    @Override
    public void onShareError(String channel, Throwable throwable) {

    }

    /**
     * Cancellations are ignored: nothing is logged.
     */
    @Override
    public void onShareCanceled(String channel) {

    }
}
