/*
 * Saves an image named by a route into storage once write access to external storage is held. open
 * checks that access first and shows a settings prompt when it is missing, then takes inline
 * base64 data from the base64Data parameter or, failing that, the address in the url parameter.
 * The format parameter is handed to the saving utility on both paths. Only the base64 path reports
 * success or failure to the user with a toast.
 */
package com.meldadex.code.router.action;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.meldadex.code.R;
import com.meldadex.code.util.ImageUtils;
import com.meldadex.code.util.RxUtils;
import com.meldadex.code.util.StringUtils;
import com.meldadex.code.util.ToastUtil;
import com.meldadex.router.RouteHandler;
import com.meldadex.router.bean.ActionBean;

import java.util.HashMap;

public class ImageSaveHandler extends RouteHandler {
    @Override
    public ActionBean open(Context context, String url, HashMap<String, String> params) {

        // Without access, the prompt is shown and nothing is saved; the route has to be opened
        // again after access is granted.
        if (!checkStoragePermission(context)) {
            return null;
        }

        Uri uri = Uri.parse(url);
        String base64Data = uri.getQueryParameter("base64Data");
        String imgurl = uri.getQueryParameter("url");
        String format = uri.getQueryParameter("format");

        // A value such as "data:image/png;base64,<payload>" splits into two parts and keeps only
        // the payload, and a value with no comma is used unchanged. A value with two or more
        // commas becomes null, as does an empty or missing one, and null sends the request down
        // the URL path.
        if (!StringUtils.isEmpty(base64Data)) {
            if (base64Data.contains(",")) {
                String[] split = base64Data.split(",");
                if (split.length == 2) {
                    base64Data = split[1];
                } else {
                    base64Data = null;
                }
            }
        } else {
            base64Data = null;
        }

        if (base64Data == null) {
            saveImageFromUrl(context, imgurl, format);
        } else {
            saveImageBase64(context, base64Data, format);
        }

        return null;
    }

    private void saveImageBase64(Context context, String base64Data, String format) {
        // produce only supplies a placeholder, and the decode and save run in transform; onResult
        // casts what it receives to Boolean, so it expects the value that transform returned.
        RxUtils.subscribeWithCallbacks(new RxUtils.Task() {
            @Override
            public void onResult(Object result) {
                showResult((Boolean) result);
            }

            @Override
            public Object transform(Object data) {
                return saveBitmap(data);
            }

            @Override
            public Object produce() {
                return new Object();
            }

            public Boolean saveBitmap(Object data) {
                Bitmap bitmap = ImageUtils.decodeBase64Image(base64Data);
                boolean saved = ImageUtils.saveBitmapWithTimestamp(context, bitmap, format);
                return saved;
            }

            public void showResult(Boolean saved) {
                // The first message is shown when the save returned true, the second when it
                // returned false.
                ToastUtil.showShort(context, saved? "已保存至相册~": "保存失败~");
            }
        });
    }

    private void saveImageFromUrl(Context context, String imgurl, String format) {
        // Glide loads the address as a bitmap and re-encodes it to a byte array; onResourceReady
        // hands the file write to RxUtils.runAction, and this path shows no message.
        com.bumptech.glide.Glide
                .with(context)
                .load(imgurl)
                .asBitmap()
                .toBytes()
                .into(new com.bumptech.glide.request.target.SimpleTarget<byte[]>() {
                    @Override
                    public void onResourceReady(byte[] bytes, com.bumptech.glide.request.animation.GlideAnimation<? super byte[]> transition) {
                        RxUtils.runAction(new RxUtils.Action() {
                            @Override
                            public void execute() {
                                ImageUtils.saveBytesToFile(context, bytes, format);
                            }
                        });
                    }
                });
    }

    /**
     * Returns true only when write access is already held; otherwise it shows the prompt and
     * returns false at once, without waiting for the user's choice.
     */
    private boolean checkStoragePermission(final Context context) {
        if (!StringUtils.hasPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            final android.support.v7.app.AlertDialog dialog = new android.support.v7.app.AlertDialog.Builder(context).setMessage(context
                        .getString(R.string.tip_storage_permission_request))
                    .setNegativeButton("不保存图片了", null)
                    .setPositiveButton(context.getString(R.string.tip_lead_me_there),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent intent = new Intent(
                                            android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    intent.setData(Uri.parse("package:"
                                            + context.getPackageName()));
                                    context.startActivity(intent);
                                }
                            }).create();
            // The positive button is colored from the show listener because getButton has no
            // button to return before the dialog is shown.
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface arg0) {
                    dialog.getButton(DialogInterface.BUTTON_POSITIVE)
                            .setTextColor(
                                    android.support.v4.content.ContextCompat
                                            .getColor(context,
                                                    R.color.common_text));
                }
            });
            dialog.show();
            return false;
        }
        return true;
    }
}
