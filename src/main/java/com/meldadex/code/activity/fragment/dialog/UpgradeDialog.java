package com.meldadex.code.activity.fragment.dialog;

import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.meldadex.code.R;
import com.meldadex.code.base.BaseDialogFragment;
import com.meldadex.code.cache.PrefsStore;
import com.meldadex.code.callback.VisibilityCallback;
import com.meldadex.code.entity.UpgradeInfo;

import java.io.File;

/**
 * 升级提示: 强制升级时不能取消; 升级即下载安装包, 下载完成后由UpgradeReceiver安装
 */
public class UpgradeDialog extends BaseDialogFragment implements View.OnClickListener {
    private UpgradeInfo info;
    private boolean force;
    private VisibilityCallback listener;

    public static UpgradeDialog newInstance(UpgradeInfo info, boolean force) {
        UpgradeDialog dialog = new UpgradeDialog();
        Bundle bundle = new Bundle();
        bundle.putParcelable("upgrade", info);
        bundle.putBoolean("force", force);
        dialog.setArguments(bundle);
        return dialog;
    }

    public void setDismissListener(VisibilityCallback listener) {
        this.listener = listener;
    }

    @Override
    protected void loadArguments() {
        info = getArguments().getParcelable("upgrade");
        force = getArguments().getBoolean("force");
        // A forced dialog cannot be dismissed by back or by an outside touch, and its cancel
        // button is hidden below.
        setCancelable(!force);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_upgrade;
    }

    @Override
    protected void initViews(View view) {
        ((TextView) view.findViewById(R.id.upgrade_title)).setText(force ? info.forcedUpdateTitle : info.promptUpdateTitle);
        ((TextView) view.findViewById(R.id.upgrade_content)).setText(info.updateDescription);
        View cancel = view.findViewById(R.id.upgrade_cancel);
        cancel.setVisibility(force ? View.GONE : View.VISIBLE);
        cancel.setOnClickListener(this);
        view.findViewById(R.id.upgrade_ok).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The download starts only when a URL is present. With none, OK does nothing more than
        // close a non-forced dialog.
        if (v.getId() == R.id.upgrade_ok && !TextUtils.isEmpty(info.appDownUrl)) {
            // The application context lets the download be queued without holding the dialog's
            // activity.
            download(getContext().getApplicationContext());
        }
        // A forced dialog stays open after OK, so the upgrade cannot be skipped.
        if (!force || v.getId() == R.id.upgrade_cancel) {
            dismissAllowingStateLoss();
        }
    }

    private void download(Context context) {
        // Named by promptUpdateVersion in the app's external downloads folder. For example,
        // version 6.2 gives meldadex-6.2.apk.
        File apk = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "meldadex-" + info.promptUpdateVersion + ".apk");
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(info.appDownUrl))
                .setMimeType("application/vnd.android.package-archive")
                .setDestinationUri(Uri.fromFile(apk))
                .setTitle(context.getString(R.string.app_name));
        // The path is saved before the download is queued, so the installer run on completion can
        // find the file.
        new PrefsStore(context, "config").setString("apkLocation", apk.getAbsolutePath());
        ((DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (listener != null) {
            // Told on every dismiss, whichever button closed the dialog or whether it was
            // cancelled.
            listener.onVisibilityChanged(false);
        }
    }
}
