package com.meldadex.code.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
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
import androidx.test.platform.app.InstrumentationRegistry;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Account, profile, social graph and messaging jobs (J05-J20), each from the app's start against the replacement server. */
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

    /** Home, then the login screen through its route, then the account tab with a seeded user's password. */
    static Activity loginWithPassword(String account) throws Exception {
        Activity home = AppRunner.home();
        Activity login = AppRunner.route(home, "meldadex://login");
        View page = page(login, AccountLoginFragment.class);
        type(page, R.id.et_account, account);
        type(page, R.id.et_password, "pass1234");
        page.findViewById(R.id.tv_login).performClick();
        AppRunner.follow(login, 5000);
        assertTrue(String.valueOf(ShadowToast.getTextOfLatestToast()), LoginManager.getInstance().isLoggedIn(login));
        return home;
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
    public void j05_loginWithSmsCode() throws Exception {
        loginWithSmsCode("13800000001");
        assertEquals("10001", LoginManager.getInstance().getUserId());
    }

    @Test
    public void j06_loginWithPassword() throws Exception {
        loginWithPassword("13800000002");
        assertEquals("10002", LoginManager.getInstance().getUserId());
    }

    @Test
    public void j07_socialLoginStopsWithoutClient() throws Exception {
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
    public void j08_resetForgottenPassword() throws Exception {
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
    public void j09_bindPhoneNumber() throws Exception {
        Activity bind = AppRunner.route(loginWithSmsCode("13800000091"), "meldadex://binding-mobile");
        String id = LoginManager.getInstance().getUserId();
        View root = bind.getWindow().getDecorView();
        type(root, R.id.et_phoneNum, "13800000094");
        bind.findViewById(R.id.tv_getVerifyCode).performClick();
        type(root, R.id.et_verifyCode, smsCode("13800000094"));
        type(root, R.id.et_password, "pass1234");
        bind.findViewById(R.id.tv_login).performClick();
        AppRunner.idle(2000);
        assertEquals("13800000094", user(id).get("mobilephone").getAsString());
    }

    @Test
    public void j10_completeProfile() throws Exception {
        Activity complete = AppRunner.route(loginWithSmsCode("13800000092"), "meldadex://my-info-complete");
        type(complete.getWindow().getDecorView(), R.id.consummate_nickName, "新来的阿May");
        complete.findViewById(R.id.consummate_confirm_commit).performClick();
        AppRunner.idle(2000);
        assertEquals("新来的阿May", userByPhone("13800000092").get("name").getAsString());
        assertEquals(1, LoginManager.getInstance().getLoginInfo().isCompleteInfo);
    }

    @Test
    public void j11_editProfileName() throws Exception {
        Activity edit = AppRunner.route(loginWithSmsCode("13800000093"), "meldadex://editUserInfo");
        edit.findViewById(R.id.user_edit_txt_showName).performClick();
        type(edit.getWindow().getDecorView(), R.id.username_view, "周末去哪儿");
        edit.findViewById(R.id.header_left_back).performClick();
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(edit);
        InstrumentationRegistry.getInstrumentation().callActivityOnStop(edit);
        AppRunner.idle(2000);
        assertEquals("周末去哪儿", userByPhone("13800000093").get("name").getAsString());
    }

    @Test
    public void j12_settingsLogOut() throws Exception {
        Activity settings = AppRunner.route(loginWithPassword("13800000001"), "meldadex://my-setting");
        AppRunner.tap(settings, "退出登录");
        confirm();
        assertFalse(LoginManager.getInstance().isLoggedIn(settings));
        assertNull(RongIM.getInstance().getCurrentUserInfo());
    }

    @Test
    public void j13_mineTabShowsMe() throws Exception {
        Activity home = AppRunner.route(loginWithPassword("13800000001"), "meldadex://my-home");
        assertTrue(screen(home), screen(home).contains("林小满"));
        Activity qr = AppRunner.route(home, "meldadex://my-qr-code");
        assertEquals("VipActivity", qr.getClass().getSimpleName());
    }

    @Test
    public void j14_followUserFromProfile() throws Exception {
        Activity profile = AppRunner.route(loginWithPassword("13800000002"), "meldadex://user/10005");
        assertTrue(screen(profile), screen(profile).contains(user("10005").get("name").getAsString()));
        profile.findViewById(R.id.person_detail_attention).performClick();
        AppRunner.idle(2000);
        assertEquals(1, AppRunner.server().data().where("follows",
                f -> "10002".equals(f.get("userId").getAsString()) && "10005".equals(f.get("followedUserId").getAsString())).size());
    }

    @Test
    public void j15_myFans() throws Exception {
        Activity profile = AppRunner.route(loginWithPassword("13800000001"), "meldadex://user/10001");
        AppRunner.idle(1000);
        profile.getWindow().getDecorView().findViewById(R.id.home_center_fans_layout).performClick();
        Activity fans = AppRunner.follow(profile, 3000);
        assertTrue(screen(fans), screen(fans).contains("旅行的鱼"));
    }

    @Test
    public void j16_addFriendsRecommendations() throws Exception {
        Activity add = AppRunner.route(loginWithPassword("13800000001"), "meldadex://add-friend");
        assertEquals("AddFriendsActivity", add.getClass().getSimpleName());
        assertTrue(screen(add), screen(add).contains("阿May"));
    }

    @Test
    public void j17_talentsByInterest() throws Exception {
        Activity talents = AppRunner.route(loginWithPassword("13800000001"), "meldadex://list/talent");
        assertTrue(screen(talents), screen(talents).contains("周末食堂"));
    }

    @Test
    public void j18_vipInviteCode() throws Exception {
        Activity invite = AppRunner.route(loginWithPassword("13800000001"), "meldadex://my-vip-code");
        assertEquals("InviteFriendsActivity", invite.getClass().getSimpleName());
    }

    @Test
    public void j19_privateChat() throws Exception {
        Activity center = AppRunner.route(loginWithPassword("13800000001"), "meldadex://list/message");
        RongIMClient.getInstance().insertIncomingMessage(Conversation.ConversationType.PRIVATE, "10002", "10002",
                TextMessage.obtain("今晚一起吃饭？"), null);
        assertTrue(screen(center), screen(center).contains("今晚一起吃饭？"));
        assertEquals("林小满", RongIM.getInstance().getCurrentUserInfo().getName());
    }

    @Test
    public void j20_likeNotifications() throws Exception {
        Activity likes = AppRunner.route(loginWithPassword("13800000001"), "meldadex://list/message/like");
        assertTrue(screen(likes), screen(likes).contains("赞了你的分享"));
    }
}
