/*
 * A dialog fragment that shares one PayedShare object to a social target or copies its URL, shown
 * at full screen width at the bottom. newInstance packs the object into the arguments,
 * loadArguments reads it back under the same key, and onClick builds a platform request from its
 * fields and hands it to ShareExecutor with this dialog as listener. Every click, shared or not,
 * ends with the dialog dismissed. Of the share callbacks only completion has an effect: a toast,
 * plus an analytics event when a share type string is given.
 */
package com.meldadex.code.widget.dialog;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.meldadex.code.R;
import com.meldadex.code.activity.MeldaDexApplication;
import com.meldadex.code.base.BaseDialogFragment;
import com.meldadex.code.entity.PayedShare;
import com.meldadex.code.manager.StatisticsManager;
import com.meldadex.code.util.Share.ShareExecutor;
import com.meldadex.code.util.Share.ShareRequestFactory;

public class ShareMemberDialog extends BaseDialogFragment implements View
        .OnClickListener, ShareExecutor.ShareListener {


    /**
     * Holds the share data for every button. It is filled only by loadArguments, so while it is
     * null the platform buttons do nothing but close the dialog.
     */
    private PayedShare payedShare;

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_share_member;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void loadArguments() {
        // newInstance only sets arguments when payedShare is non-null; without them payedShare
        // stays null.
        if (getArguments() != null) {
            payedShare = getArguments().getParcelable("freeGoMemberShare");
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reads the display metrics so params.width can take the display's full pixel width; the
        // gravity call then places the dialog at the bottom edge.
        DisplayMetrics dm = new DisplayMetrics();
        Window window = getDialog().getWindow();
        window.getWindowManager().getDefaultDisplay().getMetrics(dm);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = dm.widthPixels;

        window.setGravity(Gravity.BOTTOM);
    }

    @Override
    protected void bindViews(View view) {
        view.findViewById(R.id.share_sina).setOnClickListener(this);
        view.findViewById(R.id.share_wechat).setOnClickListener(this);
        view.findViewById(R.id.share_friends).setOnClickListener(this);
        view.findViewById(R.id.share_qq).setOnClickListener(this);
        view.findViewById(R.id.share_qzone).setOnClickListener(this);
        view.findViewById(R.id.share_copy_to_clipboard).setOnClickListener(this);
        view.findViewById(R.id.btncancel).setOnClickListener(this);
    }


    /**
     * A null payedShare yields a dialog with no arguments, whose buttons only dismiss it.
     */
    public static ShareMemberDialog newInstance(PayedShare payedShare){
        ShareMemberDialog
                dialog = new ShareMemberDialog();
        if (payedShare != null) {
            Bundle args = new Bundle();
            args.putParcelable("freeGoMemberShare", payedShare);
            dialog.setArguments(args);
        }
        return dialog;
    }

    @Override
    public void onClick(View v) {
        // The host context must be an Activity, because the request factories and the clipboard
        // lookup below both take it.
        Activity activity = (Activity) getContext();
        ClipData clip;
        if (payedShare != null) {
            switch (v.getId()) {
                case R.id.share_sina:
                    // The Weibo text is sent with the URL after it; the share object stays as given.
                    ShareExecutor.shareWithCallback(ShareRequestFactory.createSinaRequest(activity,
                            payedShare.shareTitle, payedShare.shareWeibo + payedShare.shareUrl, payedShare.shareImgUrl), this);
                    break;
                case R.id.share_wechat:
                    // If the object supports mini programs, the WeChat request uses the
                    // mini-program thumbnail and path; otherwise it uses the page URL and image
                    // URL. Both variants use the WeChat title and text.
                    ShareExecutor.shareWithCallback(payedShare.supportShareMiniProgram ?
                            ShareRequestFactory.createWechatMiniRequest(activity, payedShare.shareWeixinTitle,
                                    payedShare.shareWeixin,payedShare.shareMiniProgramThumb,
                                    payedShare.shareMiniProgramPath)
                            : ShareRequestFactory.createWechatRequest(activity,
                            payedShare.shareWeixinTitle, payedShare.shareWeixin,
                            payedShare.shareUrl, payedShare.shareImgUrl), this);
                    break;
                case R.id.share_friends:
                    // Moments reuses the WeChat title and sends the separate Moments title field
                    // as its text.
                    ShareExecutor.shareWithCallback(ShareRequestFactory.createMomentsRequest(activity,
                            payedShare.shareWeixinTitle, payedShare.sharePengyouquanTitle,
                            payedShare.shareUrl, payedShare.shareImgUrl), this);
                    break;
                case R.id.share_qq:
                    // QQ and Qzone read the same four fields; only the factory method differs.
                    ShareExecutor.shareWithCallback(ShareRequestFactory.createQqRequest(activity,
                            payedShare.shareQqTitle,
                            payedShare.shareQq, payedShare.shareUrl, payedShare.shareImgUrl), this);
                    break;
                case R.id.share_qzone:
                    ShareExecutor.shareWithCallback(ShareRequestFactory.createQzoneRequest(activity,
                            payedShare.shareQqTitle,
                            payedShare.shareQq, payedShare.shareUrl, payedShare.shareImgUrl), this);
                    break;
                case R.id.share_copy_to_clipboard:
                    // The toast appears before the clip is written. Only the share URL is copied,
                    // not any title or text.
                    Toast.makeText(activity, activity.getString(R.string.tip_copy_to_clipboard), Toast.LENGTH_SHORT).show();
                    ClipboardManager clipboard = (ClipboardManager) activity
                            .getSystemService(Context.CLIPBOARD_SERVICE);
                    clip = ClipData.newPlainText("text",
                            payedShare.shareUrl);
                    clipboard.setPrimaryClip(clip);
                    break;
                default:
                    break;
            }
        }
        // Runs after every click, including cancel, unknown ids and a null payedShare. The
        // state-loss variant commits the dismissal even if the host's state has already been
        // saved.
        dismissAllowingStateLoss();
    }


    @Override
    public void onShareComplete(String shareType) {
        // Uses the application context, not the fragment's, because the fragment may already be
        // detached after the dismissal in onClick.
        Toast.makeText(MeldaDexApplication.getInstance().getApplicationContext(), R.string.share_success, Toast.LENGTH_SHORT).show();
        // With a null share type the success toast is still shown, but the analytics event is
        // skipped.
        if (shareType == null)
            return;
        StatisticsManager.getInstance().trackEventWithValue(MeldaDexApplication.getInstance().getApplicationContext(), "member_invitation_share_success", shareType);

    }

    /**
     * Cancellation produces no toast and no event.
     */
    @Override
    public void onShareCanceled(String shareType) {

    }

    /**
     * Errors are not reported to the user or to statistics.
     */
    @Override
    public void onShareError(String s, Throwable throwable) {

    }


}
