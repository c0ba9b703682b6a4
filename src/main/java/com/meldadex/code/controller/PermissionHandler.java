/*
 * Checks a set of runtime permissions, requests only those not yet granted, and reports each
 * permission through one TextConfirmCallback as confirmed or cancelled. requestPermissions sorts
 * permissions into the granted list and the pending map. The owning Activity must forward its
 * permission results to onPermissionResult and its activity results to onSettingsResult, because
 * the later steps happen only there. Permissions that stay denied and fail the rationale check are
 * kept in deniedPermissions, offered a jump to the app settings page, and checked again when that
 * page returns. A new requestPermissions call replaces the previous call's granted list, pending
 * map and callback.
 */
package com.meldadex.code.controller;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;

import com.meldadex.code.callback.TextConfirmCallback;
import com.meldadex.code.util.StatLog;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 权限处理器
 */
public class PermissionHandler {

    /**
     * Both request codes are matched exactly and any other code is ignored, so they must not
     * collide with codes the Activity uses elsewhere.
     */
    private static final int REQUEST_APP_SETTINGS = 0x21; // 设置页的请求code
    private static final int REQUEST_CODE_PERMISSION = 0x42; // 权限申请的请求code
    private final ArrayList<String> grantedPermissions = new ArrayList<>(); // 通过的权限列表
    /**
     * Keys are the permissions that were not granted at check time; the key set is what gets
     * requested and later checked again.
     */
    private final HashMap<String, Boolean> rationaleMap = new HashMap<>(); // 申请失败的权限map
    /**
     * Filled in onPermissionResult and read later by the dialog's negative button and by
     * onSettingsResult, so it outlives the call that fills it; requestPermissions does not clear
     * it.
     */
    private final ArrayList<String> deniedPermissions = new ArrayList<>(); // 申请失败的权限列表
    @Nullable
    private TextConfirmCallback permissionCallback;

    /**
     * 申请运行时权限
     *
     * @param permissions 申请的权限列表
     * @param callback    返回值接口
     */
    public final void requestPermissions(@Nullable String[] permissions,
                                         @NonNull final TextConfirmCallback callback,
                                         @NonNull final Activity activity) {
        logPermission("============handlePermissions==============");
        // A null array does nothing beyond logging: the callback is not stored and earlier state
        // is left as it is.
        if (permissions != null) {
            // 清空之前的数据，保存新申请的回调接口
            this.permissionCallback = callback;
            this.grantedPermissions.clear();
            this.rationaleMap.clear();
            // 轮询查询权限
            for (String permission : permissions) {
                // 校验是否已被授予某权限
                int result = android.support.v4.content.ContextCompat.checkSelfPermission(activity, permission);
                if (result == PackageManager.PERMISSION_GRANTED) {
                    // A permission repeated in the input is added once per occurrence here, so it
                    // is confirmed more than once, while the map keeps one entry per key.
                    this.grantedPermissions.add(permission);
                } else if (result == PackageManager.PERMISSION_DENIED) {
                    // 添加到权限申请列表中,boolean表示点击了，拒绝接受授权后继续弹出权限申请框
                    rationaleMap.put(permission, ActivityCompat.shouldShowRequestPermissionRationale(activity, permission));
                }
            }

            // 如果rationalMap为空，表示之前的权限都通过了，无需申请权限，直接回调权限通过的方法
            if (rationaleMap.isEmpty()) { // 权限全部通过
                logPermission("所有权限都通过了");
                // An empty input array reaches here with both collections empty, so no callback
                // fires at all.
                if (!grantedPermissions.isEmpty() && permissionCallback != null) {
                    for (String permission : grantedPermissions) {
                        permissionCallback.onTextConfirmed(permission);
                    }
                }
            } else { // 部分申请失败，需要重新申请权限
                // 进行权限的申请
                ActivityCompat.requestPermissions(activity,
                        rationaleMap.keySet().toArray(new String[0]), REQUEST_CODE_PERMISSION);
            }
            logPermission("============handlePermissions==============");
        }
    }

    /**
     * 权限申请后的回调接口
     *
     * @param requestCode  请求的code
     * @param permissions  有授权结果的permission参数
     * @param grantResults 授权的结果
     */
    public final void onPermissionResult(int requestCode, @NonNull String[] permissions,
                                         @NonNull int[] grantResults, @NonNull final Activity activity) {
        // An empty grantResults array skips every callback and leaves the stored state unchanged.
        logPermission("============onRequestPermissionsResult==============");
        // 只处理当前请求code的数据
        if (requestCode == REQUEST_CODE_PERMISSION) {
            // 当权限请求结果不为空的时候，进行轮询操作，将通过和未通过的数据分别保存到桶中
            if (grantResults.length != 0) {
                // Index i is used on both arrays, so permissions must be at least as long as
                // grantResults.
                for (int i = 0; i < grantResults.length; i++) {
                    final String permission = permissions[i];
                    if (permission != null) { // 非法校验，必须申请权限
                        if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                            // 添加到通过list中，并从未通过的桶中移除
                            grantedPermissions.add(permission);
                            // Removing the key keeps the map limited to permissions still
                            // outstanding, which is the set the denial handling below walks.
                            rationaleMap.remove(permission);
                        } else if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                            // 再次校验未通过的权限，保存最新请求结果（不再申请）
                            rationaleMap.put(permission, ActivityCompat.shouldShowRequestPermissionRationale(activity, permission));
                        }
                    }
                }

                // 权限通过，之前保存的桶，此时去给权限通过的地方
                if (!grantedPermissions.isEmpty() && permissionCallback != null) {
                    // grantedPermissions still holds permissions that were granted before the
                    // request, so they are reported now along with the new ones. For example,
                    // asking for CAMERA and RECORD_AUDIO while CAMERA is already held requests
                    // only RECORD_AUDIO; if the user allows it, this loop confirms CAMERA and then
                    // RECORD_AUDIO, and if not, CAMERA is still confirmed here.
                    for (String permission : grantedPermissions) {
                        permissionCallback.onTextConfirmed(permission);
                    }
                }

                // 权限被拒绝后的处理，不再申请的权限，跳转到app设置页面
                if (!rationaleMap.isEmpty()) {
                    logPermission("=================权限申请失败的回调===");
                    deniedPermissions.clear();
                    ArrayList<String> canRequestPermissions = new ArrayList<>();
                    // The rationale check is run again per permission: true means the user can
                    // still be asked and the permission is cancelled right away, while false moves
                    // it to deniedPermissions to wait for the dialog choice.
                    for (String permission : rationaleMap.keySet()) {
                        // 再次进行权限校验
                        if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                            // 用户拒绝但仍可再次申请
                            canRequestPermissions.add(permission);
                        } else {
                            // 用户选择了不再提示的功能，直接加进去,在弹窗之后才跳转设置页面
                            deniedPermissions.add(permission);
                        }
                    }

                    // These cancellations are sent before the dialog appears; denied permissions
                    // are reported only after a dialog button is pressed or the settings page
                    // returns.
                    if (permissionCallback != null) { // 通知仍可再次申请的权限被拒绝
                        for (String permission : canRequestPermissions) {
                            permissionCallback.onTextCancelled(permission);
                        }
                    }

                    // 需要去设置里面申请权限,在回调后再跳转设置的待申请权限页面
                    if (!deniedPermissions.isEmpty()) {
                        // The dialog is not cancelable, so one of its two buttons must be pressed;
                        // the listeners read permissionCallback when pressed, so a clear() before
                        // then suppresses their callbacks.
                        new android.support.v7.app.AlertDialog.Builder(activity)
                                .setTitle("温馨提示")
                                .setMessage("因您取消了部分权限，可能导致本APP部分功能不能实现，现可跳转到：“设置”—“权限”，可再次进行权限选择，需要跳转吗？")
                                .setCancelable(false)
                                .setNegativeButton("不需要", new DialogInterface.OnClickListener() {
                                    @Override
                                    public final void onClick(DialogInterface dialog, int which) {
                                        if (permissionCallback != null) {
                                            for (String permission : deniedPermissions) {
                                                permissionCallback.onTextCancelled(permission);
                                            }
                                        }
                                    }
                                })
                                .setPositiveButton("需要", new DialogInterface.OnClickListener() {
                                    @Override
                                    public final void onClick(DialogInterface dialog, int which) {
                                        // No callback is made here; the outcome for these
                                        // permissions is reported by onSettingsResult once the
                                        // settings page returns with REQUEST_APP_SETTINGS.
                                        openAppSettings(activity);
                                    }
                                })
                                .create()
                                .show();
                    }
                    logPermission("=================权限申请失败的回调===");
                }

            }
            logPermission("============onRequestPermissionsResult==============");
        }
    }

    /**
     * 设置页返回
     *
     * @param requestCode 从该code查看结果
     */
    public final void onSettingsResult(int requestCode, @NonNull Activity activity) {
        // Each permission left in deniedPermissions is checked afresh, so one turned on in
        // settings is confirmed and any other is cancelled.
        if (requestCode == REQUEST_APP_SETTINGS) {
            // 轮询设置页后的权限申请结果，并回调给权限申请结果给使用方
            if (permissionCallback != null) {
                for (String permission : deniedPermissions) {
                    if (android.support.v4.content.ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
                        permissionCallback.onTextConfirmed(permission);
                    } else {
                        permissionCallback.onTextCancelled(permission);
                    }
                }
            }
            // Cleared even when the callback is null, so a repeated settings result reports
            // nothing.
            deniedPermissions.clear(); // 清空设置列表
        }
    }

    /**
     * 打开APP应用设置页
     */
    private void openAppSettings(Activity activity) {
        // Starting this app's detail page for result is what lets onSettingsResult match
        // REQUEST_APP_SETTINGS later.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
        intent.setData(uri);
        activity.startActivityForResult(intent, REQUEST_APP_SETTINGS);
    }

    private void logPermission(String content){
        StatLog.logWithKey("tag_permission",content);
    }

    /**
     * 回收权限申请时的桶内存
     */
    public final void clear() {
        // After this, results or dialog button presses that arrive find no callback and report
        // nothing.
        this.grantedPermissions.clear();
        this.rationaleMap.clear();
        this.deniedPermissions.clear();
        this.permissionCallback = null;
    }
}
