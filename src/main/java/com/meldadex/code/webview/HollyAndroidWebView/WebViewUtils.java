/*
 * Static helpers for the web view: a fixed photo location on external storage, runtime-permission
 * checks that pass automatically before Android 6.0, and a short toast.
 */
package com.meldadex.code.webview.HollyAndroidWebView;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class WebViewUtils {

    /**
     * 获取照片保存路径
     */
    public static String getPhotoPath() throws Exception {
        // The file name never changes, so each capture overwrites the previous photo;
        // XMWebViewActivity reads this same path back after the camera returns.
        return new File(getPictureDir()).getAbsolutePath()+"/photo.jpg";
    }

    /**
     * 获取照片文件目录
     */
    public static String getPictureDir() throws Exception {
        // Throws with a message when external storage is not mounted; the camera flow in XMWebView
        // shows that message as a toast.
        if (!isSdCardMounted()) {
            throw new Exception("暂无SD卡");
        }
        File file = new File(Environment.getExternalStorageDirectory() + "/picture");
        if (!file.exists()) {
            file.mkdirs();
        }
        return file.getAbsolutePath();
    }

    /**
     * 是否存在sd卡
     */
    public static boolean isSdCardMounted() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * 检测单个权限
     */
    public static boolean hasPermission(Context context, String permission) {
        // Below API 23 permissions are granted at install time, so the check reports true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return android.support.v4.content.ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
        } else {
            return true;
        }
    }

    /**
     * 检测多个权限
     */
    public static boolean hasPermissions(Context context, String[] permissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> permissionList = new ArrayList<>();
            for (int i = 0; i < permissions.length; i++) {
                if (android.support.v4.content.ContextCompat.checkSelfPermission(context, permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                    permissionList.add(permissions[i]);
                }
            }
            // True only when every listed permission is granted; an empty array also yields true.
            return permissionList.size() == 0;
        } else {
            return true;
        }
    }

    /**
     * 显示Toast信息
     */
    public static void showToast(Context context,String msg){
        Toast.makeText(context,msg,Toast.LENGTH_SHORT).show();
    }

}
