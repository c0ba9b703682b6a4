package com.meldadex.code.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import com.google.gson.JsonObject;
import com.meldadex.code.AppRunner;
import com.meldadex.code.AppTest;
import com.meldadex.code.R;
import com.meldadex.code.activity.fragment.AccountLoginFragment;
import com.meldadex.code.activity.fragment.PhoneLoginFragment;
import com.meldadex.code.util.SignUtils;
import com.meldadex.code.util.image.LoginManager;
import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.message.TextMessage;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import androidx.test.platform.app.InstrumentationRegistry;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Account, profile, social graph and messaging jobs, each from the app's start against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class UserJobsTest extends AppTest {

    /** A new process holds no user in memory. */
    @Before
    public void newProcess() {
        LoginManager.getInstance().clearSessions();
    }

    static View page(Activity a, Class<? extends Fragment> type) {
        for (Fragment f : ((FragmentActivity) a).getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f.getView();
            }
        }
        throw new AssertionError(type.getSimpleName() + " not shown on " + a.getClass().getSimpleName());
    }

    static void type(View v, int id, String text) {
        ((EditText) v.findViewById(id)).setText(text);
    }

    /** The SMS code the server issued to the phone (it keeps them in its sms_codes table). */
    static String smsCode(String phone) throws Exception {
        for (int t = 0; t < 5000; t += 100) {
            JsonObject row = AppRunner.server().data().find("sms_codes", "phone", phone);
            if (row != null) {
                return row.get("code").getAsString();
            }
            AppRunner.idle(100);
        }
        throw new AssertionError("no code sent to " + phone);
    }

    /** Home, then the login screen's phone tab with the code the server sends (an unknown number signs up). */
    static Activity loginWithSmsCode(String phone) throws Exception {
        Activity home = AppRunner.home();
        Activity login = AppRunner.route(home, "meldadex://login");
        View page = page(login, PhoneLoginFragment.class);
        type(page, R.id.et_phoneNum, phone);
        page.findViewById(R.id.tv_getVerifyCode).performClick();
        type(page, R.id.et_verifyCode, smsCode(phone));
        page.findViewById(R.id.tv_login).performClick();
        AppRunner.follow(login, 5000);
        assertTrue(LoginManager.getInstance().isLoggedIn(login));
        return home;
    }

    static JsonObject userByPhone(String phone) throws Exception {
        return AppRunner.server().data().find("users", "mobilephone", phone);
    }

    /** The visible texts of the screen, as AppRunner.dump prints them. */
    static String screen(Activity a) throws Exception {
        AppRunner.idle(500);
        StringBuilder out = new StringBuilder();
        AppRunner.dump(a.getWindow().getDecorView(), "", out);
        return out.toString();
    }

    static JsonObject user(String id) throws Exception {
        return AppRunner.server().data().find("users", "id", id);
    }

    /** The latest dialog's positive button, as a finger taps it. */
    static void confirm() throws Exception {
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog())
                .getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRunner.idle(500);
    }

    @Test
    public void loginWithSmsCode() throws Exception {
        Activity home = loginWithSmsCode("13800000001");
        assertEquals("10001", LoginManager.getInstance().getUserId());
        // meldadex://refreshLogin (also run at start) reloads the kept user from the server
        LoginManager.getInstance().loadLoginInfo(home).name = "旧名";
        com.meldadex.router.Router.getInstance().open(home, "meldadex://refreshLogin");
        Intent refresh = shadowOf(home.getApplication()).getNextStartedService();
        org.robolectric.Robolectric.buildIntentService(com.meldadex.code.service.RefreshLoginService.class, refresh).handleIntent();
        AppRunner.idle(1000);
        assertEquals("林小满", LoginManager.getInstance().loadLoginInfo(home).name);
    }

    @Test
    public void loginWithPassword() throws Exception {
        home("13800000002");
        assertEquals("10002", LoginManager.getInstance().getUserId());
    }

    @Test
    public void socialLoginStopsWithoutClient() throws Exception {
        Activity login = AppRunner.route(AppRunner.home(), "meldadex://login");
        int users = AppRunner.server().data().table("users").size();
        for (String way : new String[]{"微信", "QQ", "微博"}) {
            AppRunner.tap(login, way);
            AppRunner.follow(login, 3000);
        }
        assertEquals("第三方授权未完成，请重试", ShadowToast.getTextOfLatestToast());
        assertFalse(LoginManager.getInstance().isLoggedIn(login));
        assertFalse(login.isFinishing());
        assertEquals(users, AppRunner.server().data().table("users").size());
    }

    @Test
    public void resetForgottenPassword() throws Exception {
        Activity login = AppRunner.route(AppRunner.home(), "meldadex://login");
        page(login, AccountLoginFragment.class).findViewById(R.id.tv_forgetPassword).performClick();
        Activity find = AppRunner.follow(login, 3000);
        View root = find.getWindow().getDecorView();
        type(root, R.id.et_phoneNum, "13800000003");
        find.findViewById(R.id.tv_getVerifyCode).performClick();
        type(root, R.id.et_verifyCode, smsCode("13800000003"));
        type(root, R.id.et_password, "newpass99");
        find.findViewById(R.id.tv_login).performClick();
        AppRunner.idle(2000);
        assertTrue(find.isFinishing());
        assertEquals(SignUtils.md5("newpass99"), user("10003").get("password").getAsString());
    }

    @Test
    public void bindPhoneNumber() throws Exception {
        Activity home = loginWithSmsCode("13800000091");
        String id = LoginManager.getInstance().getUserId();
        bindPhone(AppRunner.route(home, "meldadex://binding-mobile"), "13800000094");
        assertEquals("13800000094", user(id).get("mobilephone").getAsString());
        // re-binding from the profile editor asks first, then for the password too
        Activity edit = AppRunner.route(home, "meldadex://editUserInfo");
        AppRunner.tap(edit, "重新绑定");
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog())
                .getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Activity rebind = AppRunner.follow(edit, 3000);
        assertEquals(View.VISIBLE, rebind.findViewById(R.id.ll_password).getVisibility());
        bindPhone(rebind, "13800000095");
        assertEquals("13800000095", user(id).get("mobilephone").getAsString());
    }

    private static void bindPhone(Activity bind, String phone) throws Exception {
        View root = bind.getWindow().getDecorView();
        type(root, R.id.et_phoneNum, phone);
        bind.findViewById(R.id.tv_getVerifyCode).performClick();
        type(root, R.id.et_verifyCode, smsCode(phone));
        type(root, R.id.et_password, "pass1234");
        bind.findViewById(R.id.tv_login).performClick();
        AppRunner.follow(bind, 3000); // and what it opens after (friends to add)
    }

    @Test
    public void completeProfile() throws Exception {
        Activity complete = AppRunner.route(loginWithSmsCode("13800000092"), "meldadex://my-info-complete");
        type(complete.getWindow().getDecorView(), R.id.consummate_nickName, "新来的阿May");
        complete.findViewById(R.id.consummate_confirm_commit).performClick();
        AppRunner.idle(2000);
        assertEquals("新来的阿May", userByPhone("13800000092").get("name").getAsString());
        assertEquals(1, LoginManager.getInstance().getLoginInfo().isCompleteInfo);
        // interests: one pick in each group, as the label screen asks
        Activity edit = AppRunner.route(complete, "meldadex://editUserInfo");
        edit.findViewById(R.id.label_view).performClick();
        Activity labels = AppRunner.follow(edit, 3000);
        AppRunner.tap(labels, "咖啡");
        AppRunner.tap(labels, "自驾");
        labels.findViewById(R.id.bottom_btn).performClick();
        AppRunner.idle(2000);
        assertEquals("12,22", userByPhone("13800000092").get("hobbyTypeIds").getAsString());
    }

    @Test
    public void completeProfileWithBirthday() throws Exception {
        Activity complete = AppRunner.route(loginWithSmsCode("13800000096"), "meldadex://my-info-complete");
        type(complete.getWindow().getDecorView(), R.id.consummate_nickName, "生日小满");
        complete.findViewById(R.id.birthday_layout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_number_confirm).performClick(); // the wheels' first day, 2003-1-1
        complete.findViewById(R.id.consummate_confirm_commit).performClick();
        AppRunner.idle(2000);
        assertEquals("2003-1-1", userByPhone("13800000096").get("birthday").getAsString());
    }

    @Test
    public void editProfileName() throws Exception {
        Activity edit = AppRunner.route(loginWithSmsCode("13800000093"), "meldadex://editUserInfo");
        edit.findViewById(R.id.user_edit_txt_showName).performClick();
        type(edit.getWindow().getDecorView(), R.id.username_view, "周末去哪儿");
        edit.findViewById(R.id.header_left_back).performClick();
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(edit);
        InstrumentationRegistry.getInstrumentation().callActivityOnStop(edit);
        AppRunner.idle(2000);
        assertEquals("周末去哪儿", userByPhone("13800000093").get("name").getAsString());
        // a new avatar: a photo from the gallery, cropped by the system's cropper into the app's file
        edit.findViewById(R.id.user_edit_rl_avatarChange).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnpicselect).performClick();
        File photo = new File(edit.getCacheDir(), "gallery.jpg");
        Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, new FileOutputStream(photo));
        Intent pick = shadowOf(edit).getNextStartedActivity();
        shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        Intent crop = shadowOf(edit).getNextStartedActivity();
        Files.copy(photo.toPath(), new File(((Uri) crop.getParcelableExtra("output")).getPath()).toPath());
        shadowOf(edit).receiveResult(crop, Activity.RESULT_OK, new Intent());
        AppRunner.idle(2000);
        assertTrue(userByPhone("13800000093").get("showPicUrl").getAsString().contains("qiniu/file"));
    }

    @Test
    public void avatarCropLeavesNoFile() throws Exception {
        // the cropper returns without writing the app's file: the page stays and nothing is uploaded
        Activity complete = AppRunner.route(loginWithSmsCode("13800000092"), "meldadex://my-info-complete");
        String before = String.valueOf(userByPhone("13800000092").get("showPicUrl"));
        complete.findViewById(R.id.consummate_user_avatar).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnpicselect).performClick();
        Uri photo = Uri.fromFile(new File(complete.getCacheDir(), "gallery.jpg"));
        shadowOf(complete).receiveResult(shadowOf(complete).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(photo));
        shadowOf(complete).receiveResult(shadowOf(complete).getNextStartedActivity(), Activity.RESULT_OK, new Intent());
        AppRunner.idle(2000);
        assertFalse(complete.isFinishing());
        assertEquals(before, String.valueOf(userByPhone("13800000092").get("showPicUrl")));
    }

    @Test
    public void settingsLogOut() throws Exception {
        Activity settings = AppRunner.route(home("13800000001"), "meldadex://my-setting");
        AppRunner.tap(settings, "退出登录");
        confirm();
        assertFalse(LoginManager.getInstance().isLoggedIn(settings));
        assertNull(RongIM.getInstance().getCurrentUserInfo());
        // the FAQ, about, 服务与隐私 and 达人申请 rows open the served pages
        String[] titles = {"常见问题", "关于我们", "服务与隐私", "达人申请"};
        int[] rows = {R.id.setting_questions, R.id.setting_aboutUs, R.id.setting_serviceAndPrivacy, R.id.setting_talent_apply};
        for (int i = 0; i < rows.length; i++) {
            settings.findViewById(rows[i]).performClick();
            Activity page = AppRunner.follow(settings, 4000);
            assertEquals(titles[i], ((com.tencent.smtt.sdk.WebView) page.findViewById(R.id.doing_webView)).getTitle());
        }
    }

    @Test
    public void clearCache() throws Exception {
        Activity settings = AppRunner.route(home("13800000001"), "meldadex://my-setting");
        File cached = new File(settings.getCacheDir(), "page.tmp");
        Files.write(cached.toPath(), new byte[4096]);
        settings.findViewById(R.id.setting_cache_size).performClick();
        AppRunner.idle(2500);
        assertFalse(cached.exists());
        assertEquals("0.00B", ((com.meldadex.code.view.ComposeTextView) settings.findViewById(R.id.setting_cache_size)).getContent());
    }

    @Test
    public void mineTabShowsMe() throws Exception {
        Activity home = AppRunner.route(home("13800000001"), "meldadex://my-home");
        assertTrue(screen(home), screen(home).contains("林小满"));
        Activity qr = AppRunner.route(home, "meldadex://my-qr-code");
        assertEquals("VipActivity", qr.getClass().getSimpleName());
    }

    @Test
    public void followUserFromProfile() throws Exception {
        Activity profile = AppRunner.route(home("13800000002"), "meldadex://user/10005");
        assertTrue(screen(profile), screen(profile).contains(user("10005").get("name").getAsString()));
        profile.findViewById(R.id.person_detail_attention).performClick();
        AppRunner.idle(2000);
        assertEquals(1, AppRunner.server().data().where("follows",
                f -> "10002".equals(f.get("userId").getAsString()) && "10005".equals(f.get("followedUserId").getAsString())).size());
        // the profile card, saved as a picture
        profile.findViewById(R.id.header_right_share_snap_wechat).performClick();
        AppRunner.idle(2000);
        ShadowDialog.getLatestDialog().findViewById(R.id.review_save_tv).performClick();
        AppRunner.idle(2000);
        assertEquals(profile.getString(R.string.tips_snap_saved), ShadowToast.getTextOfLatestToast());
        Activity center = AppRunner.route(profile, "meldadex://user-center/10005"); // the profile with the chat button
        AppRunner.idle(1000);
        assertTrue(screen(center), screen(center).contains("京郊自驾一日游")); // the head row, then the user's post
        AppRunner.tap(center, "私信");
        assertEquals("ConversationActivity", AppRunner.follow(center, 3000).getClass().getSimpleName());
        // the profile counts how often the user's posts were collected (post 1 and guide 6 of 10002 are in an album)
        Activity author = AppRunner.route(center, "meldadex://user/10002");
        AppRunner.idle(1000);
        assertEquals("2", ((android.widget.TextView) author.getWindow().getDecorView().findViewById(R.id.home_center_collection_count_tv)).getText().toString());
    }

    @Test
    public void followBackCountsAFan() throws Exception {
        Activity profile = AppRunner.route(home("13800000001"), "meldadex://user/10003"); // 10003 follows 10001
        AppRunner.idle(1000);
        profile.findViewById(R.id.person_detail_attention).performClick();
        AppRunner.idle(1000);
        assertEquals("1", ((android.widget.TextView) profile.getWindow().getDecorView().findViewById(R.id.home_center_fans_count_tv)).getText().toString());
    }

    @Test
    public void myFans() throws Exception {
        Activity profile = AppRunner.route(home("13800000001"), "meldadex://user/10001");
        AppRunner.idle(1000);
        AppRunner.tap(profile, "粉丝"); // the header's fans count carries its word
        Activity fans = AppRunner.follow(profile, 3000);
        assertTrue(screen(fans), screen(fans).contains("旅行的鱼"));
    }

    @Test
    public void addFriendsRecommendations() throws Exception {
        Activity add = AppRunner.route(home("13800000001"), "meldadex://add-friend");
        assertEquals("AddFriendsActivity", add.getClass().getSimpleName());
        assertTrue(screen(add), screen(add).contains("阿May"));
        add.findViewById(R.id.item_search_layout).performClick();
        Activity search = AppRunner.follow(add, 3000);
        ((EditText) search.findViewById(R.id.search_edit)).setText("May");
        AppRunner.idle(2000);
        assertTrue(screen(search), screen(search).contains("阿May"));
        // the phone's contacts: one has joined (关注), one can be invited by name
        View contacts = contacts(add, new Object[] {"鱼", "13800000003", 0}, new Object[] {"王阿姨", "13900000009", 0}).getWindow().getDecorView();
        assertTrue(CommunityJobsTest.shows(contacts, "王阿姨") && CommunityJobsTest.shows(contacts, "旅行的鱼"));
        android.widget.ListView list = contacts.findViewById(R.id.pull_refresh_listview);
        int invites = 0;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            invites += CommunityJobsTest.shows(list.getAdapter().getView(i, null, list), add.getString(R.string.contacts_invitation)) ? 1 : 0;
        }
        assertEquals(1, invites);
        // the "people nearby" entry is offered and opens the nearby list
        AppRunner.tap(add, "附近的人");
        assertEquals("NeighborActivity", AppRunner.follow(add, 3000).getClass().getSimpleName());
    }

    /** Opens the contacts list from add-friends, with the phone holding these contacts. */
    private static Activity contacts(Activity add, Object[]... rows) throws Exception {
        phoneBook(rows);
        add.findViewById(R.id.item_contacts_friends).performClick();
        return AppRunner.follow(add, 4000);
    }

    /** The phone's contacts, granted to the app: rows of name, number and photo id. */
    private static void phoneBook(Object[]... rows) {
        android.database.MatrixCursor book = new android.database.MatrixCursor(new String[] {"display_name", "data1", "photo_id"});
        for (Object[] row : rows) book.addRow(row);
        org.robolectric.shadows.ShadowContentResolver.registerProviderInternal("com.android.contacts", new android.content.ContentProvider() {
            @Override public boolean onCreate() { return true; }
            @Override public android.database.Cursor query(android.net.Uri u, String[] p, String s, String[] a, String o) { return book; }
            @Override public String getType(android.net.Uri u) { return null; }
            @Override public android.net.Uri insert(android.net.Uri u, android.content.ContentValues v) { return null; }
            @Override public int delete(android.net.Uri u, String s, String[] a) { return 0; }
            @Override public int update(android.net.Uri u, android.content.ContentValues v, String s, String[] a) { return 0; }
        });
        org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_CONTACTS);
    }

    @Test
    public void contactFoundBySearchIsInvitedWithTheInviteText() throws Exception {
        Activity add = AppRunner.route(home("13800000001"), "meldadex://add-friend");
        Activity contacts = contacts(add, new Object[] {"王阿姨", "13900000009", 0});
        // the contact found through the list's search gets the invite SMS with the list's invite text
        android.widget.ListView list = contacts.findViewById(R.id.pull_refresh_listview);
        list.getAdapter().getView(0, null, list).findViewById(R.id.item_search_layout).performClick();
        Activity search = AppRunner.follow(contacts, 3000);
        ((EditText) search.findViewById(R.id.search_edit)).setText("王");
        AppRunner.idle(500);
        android.widget.ListView rows = ((com.meldadex.code.widget.pulltorefresh.PullToRefreshListView) search.findViewById(R.id.pull_refresh_list_view)).getRefreshableView();
        rows.getAdapter().getView(rows.getHeaderViewsCount() + 1, null, rows).findViewById(R.id.relationship_tv).performClick(); // under its section
        assertEquals("一起来发现身边的好店吧", shadowOf(search).getNextStartedActivity().getStringExtra("sms_body"));
    }

    @Test
    public void recommendedNameOpensProfile() throws Exception {
        Activity add = AppRunner.route(home("13800000001"), "meldadex://add-friend");
        AppRunner.tap(add, "阿May");
        assertEquals("PersonalCenterActivity", AppRunner.follow(add, 3000).getClass().getSimpleName());
    }

    @Test
    public void followAllRecommended() throws Exception {
        Activity add = AppRunner.route(home("13800000001"), "meldadex://add-friend");
        java.util.List<JsonObject> follows = AppRunner.server().data().table("follows");
        java.util.List<JsonObject> before = new java.util.ArrayList<>(follows);
        try {
            AppRunner.tap(add, "全部关注");
            AppRunner.idle(1000);
            String shown = screen(add);
            assertTrue(shown, !shown.contains("全部关注") && shown.contains("已关注") && !shown.contains("\"关注\""));
        } finally {
            synchronized (follows) { follows.clear(); follows.addAll(before); } // the other tests' graph
        }
    }

    @Test
    public void followAllRefusedLeavesThemUnfollowed() throws Exception {
        // the recommended users, then the phone's contacts who joined: a refused follow-all marks none followed
        Activity add = AppRunner.route(home("13800000001"), "meldadex://add-friend");
        Activity contacts = contacts(add, new Object[] {"鱼", "13800000003", 0});
        loginExpires("10001");
        for (Activity list : new Activity[] {add, contacts}) {
            ShadowToast.reset();
            AppRunner.tap(list, "全部关注");
            AppRunner.idle(1000);
            assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
            String shown = screen(list);
            assertTrue(shown, shown.contains("全部关注") && !shown.contains("已关注"));
        }
    }

    /** The server forgets the user's logins, as when they expire; the app still holds its own. */
    static void loginExpires(String userId) throws Exception {
        java.util.List<JsonObject> sessions = AppRunner.server().data().table("sessions");
        synchronized (sessions) {
            sessions.removeIf(s -> userId.equals(s.get("userId").getAsString()));
        }
    }

    @Test
    public void talentsByInterest() throws Exception {
        Activity talents = AppRunner.route(home("13800000001"), "meldadex://list/talent");
        assertTrue(screen(talents), screen(talents).contains("周末食堂"));
        // another user's channels: 周末食堂 moderates #周末探店#
        Activity topics = AppRunner.route(talents, "meldadex://user-topic-list?id=10002");
        assertTrue(screen(topics), screen(topics).contains("#周末探店#"));
    }

    @Test
    public void vipInviteCode() throws Exception {
        Activity invite = AppRunner.route(home("13800000001"), "meldadex://my-vip-code");
        assertEquals("InviteFriendsActivity", invite.getClass().getSimpleName());
        com.tencent.smtt.sdk.WebView web = invite.findViewById(R.id.invite_webView);
        assertEquals("我的邀请码", web.getTitle());
        String page = html(web);
        assertTrue(page, page.contains("<b>MD10001</b>"));
        // the SMS link hands the code and the invite address to the SMS app (vipSms); WeChat is not on the device
        web.loadUrl("javascript:location.href='" + link(page, "my-vip-share-sms") + "'");
        String sms = shadowOf(invite).getNextStartedActivity().getStringExtra("sms_body");
        assertTrue(sms, sms.contains("MD10001") && sms.contains(AppRunner.server().baseUrl() + "web/vip-payment?promoAlias=MD10001"));
        web.loadUrl("javascript:location.href='" + link(page, "my-vip-share-weixin") + "'");
        AppRunner.idle(300);
        assertEquals(invite.getString(R.string.common_weixinIsNotInstalled), ShadowToast.getTextOfLatestToast());
        Activity apprentice = AppRunner.route(invite, "meldadex://my-apprentice-code");
        web = apprentice.findViewById(R.id.invite_webView);
        assertEquals("我的徒弟邀请码", web.getTitle());
        web.loadUrl("javascript:location.href='" + link(html(web), "post") + "'");
        assertEquals("MD10001", new com.meldadex.code.task.PromoCodeManager(apprentice).get());
    }

    /** The page the web view shows, fetched again with the session cookie (links unescaped). */
    static String html(com.tencent.smtt.sdk.WebView web) throws Exception {
        java.net.URLConnection c = new java.net.URL(web.getUrl()).openConnection();
        c.setRequestProperty("Cookie", android.webkit.CookieManager.getInstance().getCookie(web.getUrl()));
        return new String(c.getInputStream().readAllBytes(), java.nio.charset.StandardCharsets.UTF_8).replace("&amp;", "&");
    }

    /** The page's link into the app with the given host. */
    static String link(String page, String host) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("href='(meldadex://" + host + "\\?[^']*)'").matcher(page);
        assertTrue(page, m.find());
        return m.group(1);
    }

    @Test
    public void privateChat() throws Exception {
        Activity center = AppRunner.route(home("13800000001"), "meldadex://list/message");
        RongIMClient.getInstance().insertIncomingMessage(Conversation.ConversationType.PRIVATE, "10002", "10002",
                TextMessage.obtain("今晚一起吃饭？"), null);
        RongIMClient.getInstance().insertIncomingMessage(Conversation.ConversationType.PRIVATE, "10003", "10003",
                TextMessage.obtain("周末见"), null);
        assertTrue(screen(center), screen(center).contains("今晚一起吃饭？") && screen(center).contains("周末见"));
        assertEquals("林小满", RongIM.getInstance().getCurrentUserInfo().getName());
        View header = center.findViewById(R.id.message_header);
        AdapterView<?> list = (AdapterView<?>) header.getParent().getParent();
        assertEquals(2, list.getCount());
        assertEquals(0, list.getPositionForView(header));
        StringBuilder words = new StringBuilder();
        AppRunner.dump(header, "", words);
        assertTrue(words.toString(), words.toString().matches("(?s).*赞.*关注.*评论.*系统通知.*收藏.*"));
        View row = AppRunner.find(center.getWindow().getDecorView(), "今晚一起吃饭？");
        while (!(row.getParent() instanceof AdapterView)) row = (View) row.getParent();
        ((AdapterView<?>) row.getParent()).performItemClick(row, ((AdapterView<?>) row.getParent()).getPositionForView(row), 0);
        Activity chat = AppRunner.follow(center, 3000);
        assertEquals("ConversationActivity", chat.getClass().getSimpleName());
        assertTrue(screen(chat), screen(chat).contains("今晚一起吃饭？"));
    }

    @Test
    public void likeNotifications() throws Exception {
        Activity likes = AppRunner.route(home("13800000001"), "meldadex://list/message/like");
        assertTrue(screen(likes), screen(likes).contains("赞了你的分享"));
        // a like opens the liked post (the row needs its objectType)
        android.widget.ListView list = ((com.meldadex.code.widget.pulltorefresh.PullToRefreshListView) likes.findViewById(R.id.pull_refresh_list_view)).getRefreshableView();
        int row = list.getHeaderViewsCount();
        list.performItemClick(list.getAdapter().getView(row, null, list), row, list.getAdapter().getItemId(row));
        assertEquals("LivePictureCharacterDetailActivity", AppRunner.follow(likes, 3000).getClass().getSimpleName());
    }
}
