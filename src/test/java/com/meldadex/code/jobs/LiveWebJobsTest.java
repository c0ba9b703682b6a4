package com.meldadex.code.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
import androidx.test.platform.app.InstrumentationRegistry;
import com.desmond.squarecamera.CameraActivity;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.meldadex.code.AppRunner;
import com.meldadex.code.AppTest;
import com.meldadex.code.R;
import com.meldadex.code.activity.CommonWebViewBaseActivity;
import com.meldadex.code.activity.ScanActivity;
import com.meldadex.code.activity.ScanCodeResultActivity;
import com.meldadex.code.scan.CaptureManager;
import com.meldadex.code.util.image.LoginManager;
import com.meldadex.code.util.image.VideoPlayer;
import com.tencent.smtt.sdk.WebView;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Arrays;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** The live and web jobs, from the launcher as a user meets them. */
public class LiveWebJobsTest extends AppTest {

    @Test
    public void watchLive() throws Exception {
        Activity home = AppRunner.home();
        logIn(home, "13800000001");
        Activity list = AppRunner.route(home, "meldadex://list/live");
        // a recorded video's row counts its comment
        android.widget.ListView rows = ((com.meldadex.code.widget.pulltorefresh.PullToRefreshListView) list.findViewById(R.id.refresh_listview)).getRefreshableView();
        int commented = 0;
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            View row = rows.getAdapter().getView(i, null, rows);
            commented += AppRunner.find(row, "周末食堂：手把手教你做生煎") != null && "1".contentEquals(((TextView) row.findViewById(R.id.comment_txt)).getText()) ? 1 : 0;
        }
        assertEquals(1, commented);
        // on mobile data the app warns first; the user enters anyway
        AppRunner.tap(list, "周末食堂探店：胡同里的老北京炸酱面");
        DialogFragment tip = (DialogFragment) ((FragmentActivity) list).getSupportFragmentManager().findFragmentByTag("wifi_tip");
        tip.getDialog().findViewById(R.id.enter_btn).performClick();
        Activity room = AppRunner.follow(list, 5000);
        assertEquals("2人观看", text(room, R.id.live_txt_total_audience));
        EditText talk = room.findViewById(R.id.live_edt_talk);
        talk.setText("炸酱面看着真香");
        talk.onEditorAction(EditorInfo.IME_ACTION_SEND);
        room.findViewById(R.id.live_txt_like_total).performClick();
        AppRunner.idle(2500);
        assertEquals("129", text(room, R.id.live_txt_like_total));
        assertEquals(1, AppRunner.server().data().where("webcast_viewers", v -> v.get("webcastId").getAsString().equals("1")
                && v.get("userId").getAsString().equals("10001") && v.get("online").getAsInt() == 1).size());
        assertNotNull(AppRunner.find(room.getWindow().getDecorView(), "林小满:\n炸酱面看着真香"));
        room.findViewById(R.id.layout_live_host_avatar).performClick();
        AppRunner.idle(1000);
        DialogFragment card = (DialogFragment) ((FragmentActivity) room).getSupportFragmentManager().findFragmentByTag("userInfo");
        assertNotNull(AppRunner.find(card.getDialog().getWindow().getDecorView(), "周末食堂"));
        room.findViewById(R.id.layout_live_close).performClick();
        AppRunner.idle(500);
        assertTrue(room.isFinishing());
        // forecasts: the banner on the live list, a reminder set for one
        list.findViewById(R.id.forcast_bg).performClick();
        Activity forecasts = AppRunner.follow(list, 5000);
        AppRunner.tap(forecasts, "开播提醒");
        AppRunner.idle(1000);
        assertNotNull(AppRunner.find(forecasts.getWindow().getDecorView(), "2人已设置提醒"));
        assertEquals(1, AppRunner.server().data().where("forenotice_reminds",
                r -> r.get("userId").getAsString().equals("10001")).size());
        // a channel with one live: on its live tab, a tap on the blank row below the live opens nothing
        AppRunner.tap(list, "美食探店");
        Activity channel = AppRunner.follow(list, 5000);
        channel.findViewById(R.id.base_tab_ctl).findViewById(R.id.custom_tab_hot_layout).performClick();
        android.widget.ListView channelRows = ((com.meldadex.code.widget.pulltorefresh.PullToRefreshListView) channel.findViewById(R.id.pull_refresh_list_view)).getRefreshableView();
        assertEquals(3, ((android.widget.HeaderViewListAdapter) channelRows.getAdapter()).getWrappedAdapter().getCount()); // banner, the live, the blank row
        channelRows.performItemClick(null, 3, 3);
        AppRunner.idle(500);
        assertEquals(null, ((FragmentActivity) channel).getSupportFragmentManager().findFragmentByTag("wifi_tip"));
    }

    @Test
    public void hostLive() throws Exception {
        Activity home = AppRunner.home();
        logIn(home, "13800000004");
        wifi(home); // the host is on Wi-Fi
        Activity list = AppRunner.route(home, "meldadex://list/live");
        AppRunner.tap(list, "咖啡生活");
        Activity channel = AppRunner.follow(list, 5000);
        channel.findViewById(R.id.detail_btn_join).performClick();
        AppRunner.idle(1500);
        // the camera (a device) hands back the photo taken for the cover
        Intent shot = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CameraActivity.class.getName(), shot.getComponent().getClassName());
        File photo = new File(channel.getCacheDir(), "cover.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(channel).receiveResult(shot, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        Activity filter = AppRunner.follow(channel, 5000);
        filter.findViewById(R.id.live_broadcast_btn_confirm).performClick();
        Activity prepare = AppRunner.follow(filter, 5000);
        ((EditText) prepare.findViewById(R.id.live_broadcast_edt_title)).setText("手冲咖啡现场教学");
        AppRunner.idle(1000);
        prepare.findViewById(R.id.live_broadcast_btn_confirm).performClick();
        Activity room = AppRunner.follow(prepare, 5000);
        assertEquals("老陈说咖啡", text(room, R.id.layout_live_host_name));
        JsonObject live = AppRunner.server().data().find("webcasts", "title", "手冲咖啡现场教学");
        assertEquals(0, live.get("completeStatus").getAsInt());
        // the host (with a picture) opens the own card and closes it before its numbers arrive
        JsonObject host = AppRunner.server().data().find("users", "id", "10004");
        host.addProperty("showPicSmallUrl", AppRunner.server().baseUrl() + "static/banner.png");
        room.findViewById(R.id.layout_live_host_avatar).performClick();
        ((FragmentActivity) room).getSupportFragmentManager().executePendingTransactions();
        DialogFragment card = (DialogFragment) ((FragmentActivity) room).getSupportFragmentManager().findFragmentByTag("liveAnchorInfo");
        card.getDialog().findViewById(R.id.anchor_live_info_close_iv).performClick();
        ((FragmentActivity) room).getSupportFragmentManager().executePendingTransactions();
        AppRunner.idle(1500);
        assertFalse(card.isAdded());
        host.addProperty("showPicSmallUrl", "");
        // the host ends the broadcast and sees its numbers
        room.findViewById(R.id.layout_live_close).performClick();
        AppRunner.idle(300);
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button2).performClick();
        AppRunner.idle(1500);
        assertEquals(1, live.get("completeStatus").getAsInt());
        DialogFragment over = (DialogFragment) ((FragmentActivity) room).getSupportFragmentManager().findFragmentByTag("end");
        assertNotNull(AppRunner.find(over.getDialog().getWindow().getDecorView(), "老陈说咖啡"));
        Activity settings = AppRunner.route(room, "meldadex://my-setting");
        AppRunner.tap(settings, "直播统计");
        Activity stats = AppRunner.follow(settings, 5000);
        assertNotNull(AppRunner.find(stats.getWindow().getDecorView(), "手冲咖啡现场教学"));
    }

    @Test
    public void watchVideo() throws Exception {
        Activity home = AppRunner.home();
        wifi(home);
        Activity detail = AppRunner.route(home, "meldadex://webcast-video?id=102");
        assertNotNull(AppRunner.find(detail.getWindow().getDecorView(), "周末食堂：手把手教你做生煎"));
        // the video's own comments (keyed by the video, apart from posts')
        CommunityJobsTest.assertShows(detail, "生煎底好脆，跟着做成功了");
        detail.findViewById(R.id.item_video_pic_iv).performClick();
        Activity player = AppRunner.follow(detail, 5000);
        assertEquals(18, AppRunner.server().data().find("videos", "id", "102").get("viewerNum").getAsInt());
        // the shared player is handed the address, plays it (loading hidden) and pauses on the control
        String url = AppRunner.server().baseUrl() + "live/replay/v2.mp4";
        Activity video = AppRunner.route(player, "meldadex://video?url=" + Uri.encode(url));
        assertEquals(View.INVISIBLE, video.findViewById(R.id.item_player_video_progressBar).getVisibility());
        assertTrue(VideoPlayer.getInstance().getVideoView(video).isPlaying());
        video.findViewById(R.id.item_player_video_image_ctrl).performClick();
        assertEquals(2, VideoPlayer.getInstance().getPlayState());
        assertFalse(VideoPlayer.getInstance().getVideoView(video).isPlaying());
    }

    @Test
    public void scanQrCode() throws Exception {
        Activity home = AppRunner.home();
        ScanActivity scan = (ScanActivity) AppRunner.route(home, "meldadex://code-scan");
        // the camera shows a QR code: one preview frame (NV21) drawn from ZXing's encoder
        Field f = CaptureManager.class.getDeclaredField("camera");
        f.setAccessible(true);
        Camera camera = (Camera) f.get(scan.getCaptureManager());
        Camera.Size size = camera.getParameters().getPreviewSize();
        BitMatrix qr = new QRCodeWriter().encode("MDX20261214", BarcodeFormat.QR_CODE, size.height, size.height);
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        Arrays.fill(frame, (byte) 128);
        for (int y = 0; y < size.height; y++) {
            for (int x = 0; x < size.width; x++) {
                frame[y * size.width + x] = (byte) (x < qr.getWidth() && qr.get(x, y) ? 0 : 255);
            }
        }
        shadowOf(camera).invokePreviewCallback(frame);
        Activity result = AppRunner.follow(scan, 5000);
        assertTrue(scan.isFinishing());
        assertTrue(result instanceof ScanCodeResultActivity);
        assertTrue(result.getIntent().getDataString().endsWith("%2factivate%2fMDX20261214"));
    }

    @Test
    public void webPage() throws Exception {
        Activity home = AppRunner.home();
        String base = AppRunner.server().baseUrl();
        Activity web = AppRunner.route(home, "meldadex://common-link?url=" + Uri.encode(base + "web/common-link"));
        AppRunner.idle(1000);
        WebView view = find(web.getWindow().getDecorView());
        assertEquals("城市美食节", view.getTitle());
        // the page's link into the app goes through the app's URL handling to the native screen
        view.loadUrl("javascript:location.href='meldadex://ymall?path=index'");
        Activity mall = AppRunner.follow(web, 5000);
        assertEquals("考拉商城", find(mall.getWindow().getDecorView()).getTitle());
        logIn(home, "13800000001"); // the page knows the logged-in user: the feedback is stored under their id
        Activity feedback = AppRunner.route(home, "meldadex://my-feedback");
        AppRunner.idle(1000);
        assertEquals("意见反馈", text(feedback, R.id.doing_title));
        find(feedback.getWindow().getDecorView()).loadUrl("javascript:location.href='" + base
                + "mobile/feedback/save?content=" + Uri.encode("发票在哪开") + "'");
        AppRunner.idle(1000);
        assertEquals("10001", AppRunner.server().data().find("feedbacks", "content", "发票在哪开").get("userId").getAsString());
        // customer service from the member tab: the configured chat page
        AppRunner.tap(home, "会员");
        home.findViewById(R.id.iv_skipToCustomerService).performClick();
        Activity cs = AppRunner.follow(home, 4000);
        String chat = shadowOf((android.webkit.WebView) cs.findViewById(R.id.xmWebView)).getLastLoadedUrl();
        assertTrue(chat, chat.startsWith(base + "web/cs-im?channel=app") && new String(new java.net.URL(Uri.encode(chat, ":/?&=")).openStream()
                .readAllBytes(), java.nio.charset.StandardCharsets.UTF_8).contains("在线客服"));
    }

    @Test
    public void partnerMall() throws Exception {
        Activity home = AppRunner.home();
        Activity mall = AppRunner.route(home, "meldadex://ymall?path=index");
        AppRunner.idle(1000);
        WebView view = find(mall.getWindow().getDecorView());
        assertEquals("考拉商城", view.getTitle());
        view.loadUrl("javascript:location.href='" + AppRunner.server().baseUrl() + "ymall/goods/1'");
        AppRunner.idle(1000);
        assertEquals("进口牛奶 1L×12", view.getTitle());
    }

    @Test
    public void shareAndSaveImage() throws Exception {
        Activity home = AppRunner.home();
        Activity host = AppRunner.route(home, "meldadex://host/101");
        AppRunner.idle(1000);
        // QQ is not on the device: the share sheet (its targets show their words) says so
        assertNotNull(AppRunner.find(share(host, R.id.share_qq).getWindow().getDecorView(), "QQ好友"));
        assertEquals("未安装QQ空间", ShadowToast.getTextOfLatestToast());
        // with WeChat installed the sheet hands the page to it and closes
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
        assertFalse(share(host, R.id.share_wechat).isShowing());
        // copying puts the restaurant's share address on the clipboard
        share(host, R.id.share_copy_to_clipboard);
        ClipboardManager clip = (ClipboardManager) host.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(AppRunner.server().baseUrl() + "mobile/h5/host/101", clip.getPrimaryClip().getItemAt(0).getText().toString());
        // a page's save-image link writes the picture into the app's pictures folder (the device's storage is mounted)
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File pictures = new File(Environment.getExternalStorageDirectory(), "Meldadex/" + Environment.DIRECTORY_PICTURES);
        AppRunner.route(home, "meldadex://save-image?url=" + Uri.encode(AppRunner.server().baseUrl() + "static/banner.png"));
        for (int t = 0; t < 5000 && (pictures.list() == null || pictures.list().length == 0); t += 200) {
            AppRunner.idle(200);
        }
        assertTrue("no picture saved", pictures.list() != null && pictures.list().length > 0);
    }

    @Test
    public void turnWhileSnapshotLoads() throws Exception {
        // the Moments snapshot is started, and the phone turned while its pictures load
        DialogFragment sheet = snapshotStarted(0);
        sheet.getActivity().recreate();
        AppRunner.idle(3000);
        assertFalse(sheet.isAdded());
    }

    @Test
    public void leaveWhileSnapshotLoads() throws Exception {
        // the snapshot is to be saved, and the user goes to the home screen while its pictures load
        DialogFragment sheet = snapshotStarted(1);
        Activity web = sheet.getActivity();
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(web);
        InstrumentationRegistry.getInstrumentation().callActivityOnStop(web);
        AppRunner.idle(3000);
        assertEquals(web.getString(R.string.tips_snap_saved), ShadowToast.getTextOfLatestToast());
        assertFalse(sheet.isAdded());
    }

    /** A page shares an article with one picture, and the sheet's snapshot target is tapped: returns the sheet. */
    private static DialogFragment snapshotStarted(int target) throws Exception {
        String base = AppRunner.server().baseUrl();
        Activity web = AppRunner.route(AppRunner.home(), "meldadex://common-link?url=" + Uri.encode(base + "web/common-link"));
        String pic = "\"" + base + "static/banner.png\"";
        ((CommonWebViewBaseActivity) web).shouldOverrideUrl("meldadex://broker?use=share-article&data=" + Uri.encode("{\"data\":{\"title\":\"城市美食节\","
                + "\"shareUrl\":\"" + base + "web/common-link\",\"smallPicUrls\":[" + pic + "],\"picUrls\":[" + pic + "],\"showPicSmallUrl\":" + pic + "}}"));
        AppRunner.idle(500);
        DialogFragment sheet = (DialogFragment) ((FragmentActivity) web).getSupportFragmentManager().findFragmentByTag("shareDialog");
        GridView targets = sheet.getDialog().findViewById(R.id.share_gv);
        targets.performItemClick(targets.getChildAt(target), target, target);
        return sheet;
    }

    /** Opens the screen's share sheet and taps the target; returns the sheet. */
    private static Dialog share(Activity a, int target) throws Exception {
        a.findViewById(R.id.share_img).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(target).performClick();
        AppRunner.idle(300);
        return sheet;
    }

    /** The page's web view on the screen. */
    static WebView find(View v) {
        if (v instanceof WebView) {
            return (WebView) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            WebView w = find(((ViewGroup) v).getChildAt(i));
            if (w != null) {
                return w;
            }
        }
        return null;
    }

    static void wifi(Activity a) {
        shadowOf((ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                        NetworkInfo.State.CONNECTED));
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
