/*
 * Asks for camera, microphone and fine location before a broadcast starts, one permission per
 * tapped item. Items that already hold their permission are marked granted when the view is
 * created; the others become clickable and go through requestPermissions. Each grant bumps a
 * counter, and at three the dialog broadcasts success locally and closes itself. A denial or an
 * early close broadcasts failure, optionally with a tip, on the same local action.
 */
package com.meldadex.code.activity.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.meldadex.code.R;
import com.meldadex.code.util.StringUtils;
import com.meldadex.code.view.IconTextView;

/**
 * Desc : 直播权限dialog
 */
public class LivePermissionDialog extends DialogFragment implements View.OnClickListener {
    /**相机*/
    IconTextView cameraItem;
    /**麦克风*/
    IconTextView microItem;
    /**定位*/
    IconTextView gpsItem;

    /**请求权限的字段*/
    private final int requestCodeCamera = 1;
    /**
     * Each request carries one permission, so its code alone tells onRequestPermissionsResult
     * which item to mark.
     */
    private final int requestCodeMicro = 2;
    private final int requestCodeGps = 3;

    /**已经获取的权限个数*/
    int grantedCount = 0;

    /**权限*/
    private final String cameraPermission = Manifest.permission.CAMERA;
    private final String microPermission = Manifest.permission.RECORD_AUDIO;
    private final String gpsPermission = Manifest.permission.ACCESS_FINE_LOCATION;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(true);

        //不使用原生的 ui 处理一下
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.dialog_fragment_style);
    }

    @Override
    public void onResume() {
        int width = getResources().getDimensionPixelSize(R.dimen.livePermissionWidth);
        int height = getResources().getDimensionPixelSize(R.dimen.livePermissionHeight);

        // The fixed size is applied before super.onResume, replacing the dialog window's default
        // size.
        getDialog().getWindow().setLayout(width, height);
        super.onResume();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_live_permission, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        view.findViewById(R.id.dialog_permission_image_close).setOnClickListener(this);
        /**处理相机按钮*/
        cameraItem = (IconTextView) view.findViewById(R.id.dialog_permission_item_camera);
        // The three checks run in order. If all three permissions are already held, the third mark
        // sends success and dismisses during view creation.
        checkPermission(cameraPermission, cameraItem);
        /**处理 麦克风*/
        microItem = (IconTextView) view.findViewById(R.id.dialog_permission_item_micro);
        checkPermission(microPermission, microItem);
        /**处理 gps*/
        gpsItem = (IconTextView) view.findViewById(R.id.dialog_permission_item_gps);
        checkPermission(gpsPermission, gpsItem);
    }

    /**
     * @param permission 权限
     * @param itemView itemView
     */
    private void checkPermission(String permission, IconTextView itemView){
        //判断是否已有该权限
        boolean cameraHasPermission = StringUtils.hasPermission(getActivity(), permission);
        // Granted items get no listener, so they cannot be requested or counted again by a tap.
        if (cameraHasPermission){
            markGranted(itemView);
        }else {
            itemView.setOnClickListener(this);
        }
    }

    @SuppressLint("NewApi")
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.dialog_permission_item_camera:
                requestPermissions(new String[]{cameraPermission}, requestCodeCamera);
                break;
            case R.id.dialog_permission_image_close:
                /** 所有权限都有了 才告诉产播页面 可以开始*/
                boolean granted = grantedCount >= 3;
                sendResult(granted, null);
                dismiss();
                break;
            case R.id.dialog_permission_item_micro:
                requestPermissions(new String[]{microPermission}, requestCodeMicro);
                break;
            case R.id.dialog_permission_item_gps:
                requestPermissions(new String[]{gpsPermission}, requestCodeGps);
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)     {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An interrupted request can return empty results, which are ignored so the item stays
        // clickable.
        if (grantResults == null || grantResults.length == 0)return;
        if (requestCode == requestCodeCamera){
            if (grantResults[0]== PackageManager.PERMISSION_GRANTED) {
                markGranted(cameraItem);
            }else {
                // A denial reports failure with a tip but keeps the dialog open, so the user can
                // tap the item again.
                sendResult(false, "权限未获取，无法直播");
            }
        } else if (requestCode == requestCodeMicro){
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED){
                markGranted(microItem);
            }else {
                sendResult(false, "权限未获取，无法直播");
            }
        } else if (requestCode == requestCodeGps){
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED){
                markGranted(gpsItem);
            }else {
                sendResult(false, "权限未获取，无法直播");
            }
        }
    }

    /**
     * @param itemView 已获取权限的 item
     */
    private void markGranted(IconTextView itemView){
        itemView.setBackgroundResource(R.drawable.shape_live_permission_grant);
        itemView.setLeftIcon(R.drawable.broadcast_icon_hook);
        itemView.setTextColor(R.color.white);
        itemView.setOnClickListener(null);
        // grantedCount counts marked items; reaching 3 means all three permissions are held.
        grantedCount = grantedCount + 1;
        if (grantedCount >= 3){
            sendResult(true, null);
            // dismissAllowingStateLoss tolerates this running from a permission callback after the
            // host's state may already be saved.
            this.dismissAllowingStateLoss();
        }
    }

    private void sendResult(boolean granted, String tip) {
        // Listeners receive the result on this local action through the "permissionGranted" extra.
        Intent intent = new Intent("com.meldadex.code.community.permission");
        intent.putExtra("permissionGranted", granted);
        // A tip is attached only to failures, and only when one is given.
        if (!granted && !TextUtils.isEmpty(tip)) {
            intent.putExtra("tip", tip);
        }
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
    }
}
