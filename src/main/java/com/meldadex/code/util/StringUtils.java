package com.meldadex.code.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.meldadex.code.activity.CustomServiceWebActivity;
import com.meldadex.code.activity.MeldaDexApplication;
import com.meldadex.code.cache.PrefsStore;
import com.meldadex.code.entity.live.CloudMessagePushMessage;
import com.meldadex.code.manager.StatisticsManager;
import com.meldadex.code.network.FormParams;
import com.meldadex.code.util.image.CityManager;
import com.meldadex.code.util.image.LoginManager;
import com.meldadex.router.Router;

import java.io.File;
import java.io.FileInputStream;
import java.math.BigDecimal;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The app's general helpers: text, numbers, screen sizes, keyboard, device and current-user checks.
 */
public class StringUtils {
    private static final Pattern IMAGE_SIZE = Pattern.compile("(\\d+)[xX*](\\d+)");
    private static String deviceId;

    // ---- text ----

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static boolean isBlank(String s) {
        return s == null || s.trim().length() == 0;
    }

    public static boolean equal(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    public static String nullToEmpty(String s) {
        return s == null ? "" : s;
    }

    public static String concat(String a, String b) {
        return nullToEmpty(a) + nullToEmpty(b);
    }

    public static int hash(Object... values) {
        return Arrays.hashCode(values);
    }

    /** Length where a CJK (non-ASCII) character counts 2 and an ASCII one 1. */
    public static int getTextLength(String s) {
        if (s == null) {
            return 0;
        }
        int n = 0;
        for (int i = 0; i < s.length(); i++) {
            n += s.charAt(i) < 128 ? 1 : 2;
        }
        return n;
    }

    /** Words as the comment limits count them: one per character, trailing/leading spaces not counted. */
    public static int getWordCount(String s) {
        return s == null ? 0 : s.trim().length();
    }

    /** Keeps the first max characters, with "..." when cut. */
    public static String limitLength(int max, String s) {
        if (s == null || s.length() <= max) {
            return nullToEmpty(s);
        }
        return s.substring(0, max) + "...";
    }

    /** Cuts the text to maxLength (as counted by getTextLength) and puts it back in the edit box. */
    public static void truncateText(String s, EditText edit, int maxLength) {
        int n = 0;
        int end = 0;
        while (end < s.length() && n + (s.charAt(end) < 128 ? 1 : 2) <= maxLength) {
            n += s.charAt(end) < 128 ? 1 : 2;
            end++;
        }
        edit.setText(s.substring(0, end));
        edit.setSelection(end);
    }

    public static boolean containsSpecialChars(String s) {
        return s != null && Pattern.compile("[`~!@#$%^&*+=|{}':;\\[\\]<>/?~！@#￥%……&*——+|{}【】‘；：”“’。，、？\\\\]").matcher(s).find();
    }

    public static String replacePlaceholders(String template, String userName, String url) {
        if (template == null) {
            return "";
        }
        return template.replace("{{userName}}", nullToEmpty(userName)).replace("{{url}}", nullToEmpty(url));
    }

    public static String generateName(int length) {
        String chars = "abcdefghijklmnopqrstuvwxyz0123456789";
        Random random = new Random();
        StringBuilder sb = new StringBuilder(String.valueOf(System.currentTimeMillis()));
        for (int i = 0; i < length; i++) {
            sb.append(chars.charAt(random.nextInt(chars.length())));
        }
        return sb.toString();
    }

    public static String join(List<String> list) {
        return list == null ? "" : TextUtils.join(",", list);
    }

    public static String joinNonEmpty(List<String> list) {
        StringBuilder sb = new StringBuilder();
        if (list != null) {
            for (String s : list) {
                if (!isEmpty(s)) {
                    sb.append(sb.length() > 0 ? " " : "").append(s);
                }
            }
        }
        return sb.toString();
    }

    public static List<String> splitToList(String s) {
        List<String> list = new ArrayList<>();
        if (!isEmpty(s)) {
            for (String part : s.split(",")) {
                if (!isBlank(part)) {
                    list.add(part.trim());
                }
            }
        }
        return list;
    }

    public static String encode(String s) {
        try {
            return URLEncoder.encode(nullToEmpty(s), "UTF-8");
        } catch (Exception e) {
            return nullToEmpty(s);
        }
    }

    public static String decode(String s) {
        try {
            return URLDecoder.decode(nullToEmpty(s), "UTF-8");
        } catch (Exception e) {
            return nullToEmpty(s);
        }
    }

    /** Escapes quotes, backslashes and line breaks for use inside a JSON/JS string. */
    public static String escape(String s) {
        if (s == null) {
            return "";
        }
        return s.replace("\\", "\\\\").replace("\"", "\\\"").replace("'", "\\'").replace("\n", "\\n").replace("\r", "");
    }

    /** Trims the text and folds runs of blank lines into one. */
    public static String formatText(String s) {
        return s == null ? "" : s.trim().replaceAll("(\\r?\\n\\s*){2,}", "\n\n");
    }

    /** Colours from the server may lack the '#'. */
    public static String formatColor(String color) {
        if (color == null) {
            return "#00000000";
        }
        color = color.trim();
        return color.startsWith("#") ? color : "#" + color;
    }

    public static String normalizeUrl(String url) {
        if (url == null) {
            return "";
        }
        url = url.trim();
        return url.startsWith("//") ? "http:" + url : url;
    }

    public static String mapToString(Map<String, String> map) {
        StringBuilder sb = new StringBuilder();
        if (map != null) {
            for (Map.Entry<String, String> e : map.entrySet()) {
                sb.append(sb.length() > 0 ? "&" : "").append(e.getKey()).append('=').append(e.getValue());
            }
        }
        return sb.toString();
    }

    public static String mergeParamsToString(Map<String, String> base, Map<String, String> extra) {
        HashMap<String, String> all = new HashMap<>();
        if (base != null) {
            all.putAll(base);
        }
        if (extra != null) {
            all.putAll(extra);
        }
        return mapToString(all);
    }

    public static FormParams toRequestParams(Map<String, String> map) {
        FormParams params = new FormParams();
        if (map != null) {
            params.putAll(map);
        }
        return params;
    }

    public static String buildUploadKey(String prefix) {
        return prefix + "/" + UUID.randomUUID().toString().replace("-", "") + ".jpg";
    }

    /** Upload key that carries the picture size, as getImageSize reads it back. */
    public static String buildImageKey(String prefix, int width, int height) {
        return prefix + "/" + UUID.randomUUID().toString().replace("-", "") + "_" + width + "x" + height + ".jpg";
    }

    /** {width, height} from a url naming its size (e.g. ..._750x500.jpg), or null. */
    public static int[] getImageSize(String url) {
        if (url == null) {
            return null;
        }
        Matcher m = IMAGE_SIZE.matcher(url.substring(url.lastIndexOf('/') + 1));
        int[] size = null;
        while (m.find()) {
            try {
                size = new int[]{Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2))};
            } catch (NumberFormatException ignored) {
            }
        }
        return size;
    }

    public static int getItemHeight(int itemWidth, String url) {
        int[] size = getImageSize(url);
        if (size == null || size[0] == 0 || size[1] == 0) {
            return itemWidth;
        }
        return itemWidth * size[1] / size[0];
    }

    // ---- money and prices ----

    private static BigDecimal money(String s) {
        try {
            return new BigDecimal(isEmpty(s) ? "0" : s.trim());
        } catch (NumberFormatException e) {
            return BigDecimal.ZERO;
        }
    }

    /** Drops trailing zero decimals: "88.00" -> "88", "88.50" -> "88.5". */
    public static String formatPrice(String price) {
        return money(price).stripTrailingZeros().toPlainString();
    }

    public static String formatMoney(String value) {
        return new DecimalFormat("0.##").format(money(value));
    }

    public static String formatMoney(double value) {
        return new DecimalFormat("0.##").format(value);
    }

    /** Cents to yuan. */
    public static String formatCents(int cents) {
        return formatPrice(BigDecimal.valueOf(cents).movePointLeft(2).toPlainString());
    }

    public static String subtractAmount(String total, String minus) {
        BigDecimal r = money(total).subtract(money(minus));
        return formatPrice((r.signum() < 0 ? BigDecimal.ZERO : r).toPlainString());
    }

    public static boolean hasZeroDecimals(String price) {
        return price != null && price.contains(".00");
    }

    public static boolean isMoneyFormat(String value) {
        return value != null && value.matches("(0|[1-9]\\d{0,8})?(\\.\\d{0,2})?");
    }

    /** Index of the first character after the leading amount ("¥88/人" -> 3), or -1. */
    public static int findPriceSplitIndex(String price) {
        if (price == null) {
            return -1;
        }
        int i = 0;
        while (i < price.length() && "¥￥0123456789.,".indexOf(price.charAt(i)) >= 0) {
            i++;
        }
        return i > 0 && i < price.length() ? i : -1;
    }

    public static int getNumberEndIndex(String s) {
        int i = findPriceSplitIndex(s);
        return i == -1 ? s.length() : i;
    }

    public static int getIntegerPartLength(String price) {
        int dot = price.indexOf('.');
        return dot == -1 ? price.length() : dot;
    }

    public static boolean isEmptyDate(String date) {
        return isBlank(date) || date.startsWith("0000") || "0".equals(date);
    }

    // ---- dates for the wheels ----

    public static List<Integer> getYearList() {
        List<Integer> list = new ArrayList<>();
        for (int y = 1940; y <= Calendar.getInstance().get(Calendar.YEAR); y++) {
            list.add(y);
        }
        return list;
    }

    public static List<Integer> getMonthList() {
        return range(1, 12);
    }

    /** Days 1..n of the month (month 1-12). */
    public static List<Integer> getDaysOfMonth(int year, int month) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, 1);
        return range(1, c.getActualMaximum(Calendar.DAY_OF_MONTH));
    }

    private static List<Integer> range(int from, int to) {
        List<Integer> list = new ArrayList<>();
        for (int i = from; i <= to; i++) {
            list.add(i);
        }
        return list;
    }

    // ---- follow state: 0 none, 1 following, 2 follower, 3 mutual ----

    public static int toggleFollow(int state) {
        switch (state) {
            case 0: return 1;
            case 1: return 0;
            case 2: return 3;
            case 3: return 2;
            default: return state;
        }
    }

    public static String getFollowStatusText(Context context, int status) {
        switch (status) {
            case 1: return "已关注";
            case 3: return "互相关注";
            default: return "关注";
        }
    }

    public static String getShareModeText(int shareMode) {
        return shareMode == 2 ? "快照" : shareMode == 3 ? "星级" : "普通";
    }

    public static String getSourceLabel(int snapMode) {
        return snapMode == 2 ? "快照" : "普通";
    }

    public static int getMessageCount(CloudMessagePushMessage m) {
        return m.commentNum + m.followNum + m.likeNum + m.systemNum + m.collectNum;
    }

    // ---- current user ----

    public static boolean isCurrentUser(String userId, Context context) {
        return !isEmpty(userId) && LoginManager.getInstance().isLoggedIn(context)
                && userId.equals(LoginManager.getInstance().getUserId());
    }

    /** Statistics page source of an album in a profile: whose profile, and created or collected there. */
    public static String buildSourceText(boolean ownProfile, Context context, String profileUserId, String itemUserId) {
        return (ownProfile ? "我的主页" : "他人主页") + "," + (equal(profileUserId, itemUserId) ? "创建" : "收藏");
    }

    /** Share tap statistics; shareType 0 is WeChat, otherwise saving the picture. */
    public static void trackShareClick(Context context, int shareType, String eventId) {
        StatisticsManager.getInstance().trackEventWithValue(context, eventId, shareType == 0 ? "微信" : "保存");
    }

    /** Tells open screens that the login state changed. */
    public static void handleLoginSuccess(Context context) {
        LoginManager.getInstance().persistLoginInfo(context);
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("com.meldadex.user.status.change"));
    }

    public static void refreshLoginState(Context context) {
        LoginManager.getInstance().loadLoginInfo(context);
    }

    public static void initDeviceInfo(Context context) {
        getDeviceId(context);
        LoginManager.getInstance().loadLoginInfo(context);
    }

    public static String getCurrentCityKey() {
        return "cityKey_" + CityManager.getInstance().getCurrentCityId(MeldaDexApplication.getInstance());
    }

    public static String getCrashKey() {
        return "crashCount_" + Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
    }

    // ---- screen ----

    public static int dpToPx(Context context, float dp) {
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()) + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getStatusBarHeight(Context context) {
        return getStatusBarHeight(context.getResources());
    }

    public static int getStatusBarHeight(Resources res) {
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    /** "#rrggbb" of a colour resource, for HTML text. */
    public static String getColorHex(int colorRes, Context context) {
        return String.format("#%06x", ContextCompat.getColor(context, colorRes) & 0xffffff);
    }

    /** Web views share the app's cookies (see CookieHelper). */
    public static void prepareWebView(Context context) {
        android.webkit.CookieManager.getInstance().setAcceptCookie(true);
    }

    /** A short pressed highlight on the tapped view. */
    public static void showPressEffect(Context context, final View view) {
        view.setPressed(true);
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                view.setPressed(false);
            }
        }, 150);
    }

    // ---- keyboard ----

    public static void hideKeyboard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void hideSoftKeyboard(Activity activity) {
        View focus = activity.getCurrentFocus();
        hideKeyboard(activity, focus != null ? focus : activity.getWindow().getDecorView());
    }

    public static void showKeyboard(Context context, View view) {
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    // ---- device and system ----

    public static boolean hasPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean isIntentAvailable(Context context, Intent intent) {
        return !context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).isEmpty();
    }

    public static boolean isWechatInstalled(Context context) {
        try {
            context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        return NetworkUtils.isNetworkAvailable(context);
    }

    public static boolean hasExternalStorage() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /** ANDROID_ID, or a random id kept in the app's prefs when the system has none. */
    public static synchronized String getDeviceId(Context context) {
        if (deviceId == null) {
            deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (isEmpty(deviceId)) {
                PrefsStore prefs = new PrefsStore(context, "device");
                deviceId = prefs.getString("deviceId");
                if (isEmpty(deviceId)) {
                    deviceId = UUID.randomUUID().toString().replace("-", "");
                    prefs.setString("deviceId", deviceId);
                }
            }
        }
        return deviceId;
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    /** Compares dot-separated versions part by part as numbers, so "1.10" is after "1.9". */
    public static int compareVersions(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            String p = i < x.length ? x[i].trim().replaceAll("\\D.*", "").replaceFirst("^0+", "") : "";
            String q = i < y.length ? y[i].trim().replaceAll("\\D.*", "").replaceFirst("^0+", "") : "";
            if (p.length() != q.length()) {
                return p.length() - q.length();
            }
            int c = p.compareTo(q);
            if (c != 0) {
                return c;
            }
        }
        return 0;
    }

    /** The CHANNEL meta-data of the manifest, "official" without one. */
    public static String getChannelName(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Object channel = info.metaData == null ? null : info.metaData.get("CHANNEL");
            if (channel != null) {
                return channel.toString();
            }
        } catch (Exception ignored) {
        }
        return "official";
    }

    public static String getProcessName(int pid) {
        MeldaDexApplication app = MeldaDexApplication.getInstance();
        if (app != null) {
            ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> list = am == null ? null : am.getRunningAppProcesses();
            if (list != null) {
                for (ActivityManager.RunningAppProcessInfo info : list) {
                    if (info.pid == pid) {
                        return info.processName;
                    }
                }
            }
        }
        try (FileInputStream in = new FileInputStream("/proc/" + pid + "/cmdline")) {
            byte[] buf = new byte[256];
            int n = in.read(buf);
            int end = 0;
            while (end < n && buf[end] != 0) {
                end++;
            }
            return new String(buf, 0, end).trim();
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean isHwCodecSupported() {
        try {
            for (MediaCodecInfo info : new MediaCodecList(MediaCodecList.REGULAR_CODECS).getCodecInfos()) {
                if (info.isEncoder() && !info.getName().startsWith("OMX.google") && Arrays.asList(info.getSupportedTypes()).contains("video/avc")) {
                    return true;
                }
            }
        } catch (Throwable ignored) {
        }
        return false;
    }

    /** No custom DNS resolver: the streaming profile keeps the system's. */
    public static <T> T getDnsManager() {
        return null;
    }

    /** Huawei sign-in/push is not part of this build: no app id and no token. */
    public static String getHuaweiAppId() {
        return "";
    }

    public static String getHuaweiToken() {
        return null;
    }

    /** The notice type the system notice screen was opened with. */
    public static int getNoticeTypes(Context context) {
        return context instanceof Activity ? ((Activity) context).getIntent().getIntExtra("type", 0) : 0;
    }

    public static void sendSms(Context context, String phone, String text) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + nullToEmpty(phone)));
        intent.putExtra("sms_body", text);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void openCustomerService(Context context) {
        Intent intent = new Intent(context, CustomServiceWebActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void openFeedback(Context context) {
        Router.getInstance().open(context, "meldadex://my-feedback");
    }

    // ---- media files ----

    public static File uriToFile(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equals(uri.getScheme())) {
            return new File(uri.getPath());
        }
        try (Cursor c = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            if (c != null && c.moveToFirst()) {
                return new File(c.getString(0));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /** The media store uri of an image file, added to the store when it isn't there yet. */
    public static Uri getImageContentUri(String path, ContentResolver resolver) {
        try (Cursor c = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media._ID},
                MediaStore.Images.Media.DATA + "=?", new String[]{path}, null)) {
            if (c != null && c.moveToFirst()) {
                return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(c.getLong(0)));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, path);
        return resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    public static Uri getContentUri(Uri fileUri, ContentResolver resolver) {
        if (fileUri == null || !"file".equals(fileUri.getScheme())) {
            return fileUri;
        }
        return getImageContentUri(fileUri.getPath(), resolver);
    }
}
