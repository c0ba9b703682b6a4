package com.meldadex.code.activity.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import com.meldadex.code.AppRunner;
import com.meldadex.code.AppTest;
import com.meldadex.code.R;
import com.meldadex.code.activity.LoginActivity;
import com.meldadex.code.activity.fragment.dialog.LoginLimitDialog;
import com.meldadex.stubserver.StubServer;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The login screens against the replacement server: number check, code countdown, wrong code, wrong password, login limit. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LoginFragmentsTest extends AppTest {
    private StubServer server;
    private LoginActivity activity;

    @Before
    public void setUp() throws Exception {
        server = AppRunner.server();
        activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        AppRunner.idle(100);
    }

    private View page(Class<? extends Fragment> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f.getView();
            }
        }
        throw new AssertionError(type.getSimpleName() + " not shown");
    }

    private static void type(View page, int id, String text) {
        ((EditText) page.findViewById(id)).setText(text);
    }

    /** Waits for the server's answer and the toast it brings. */
    private static String toast() throws InterruptedException {
        for (int t = 0; t < 5000 && ShadowToast.getTextOfLatestToast() == null; t += 100) {
            AppRunner.idle(100);
        }
        String text = ShadowToast.getTextOfLatestToast();
        ShadowToast.reset();
        return text;
    }

    /** An invalid number sends nothing and keeps the label; a valid one locks it while the server issues a code; a wrong code is refused. */
    @Test
    public void smsCodeLogin() throws Exception {
        View page = page(PhoneLoginFragment.class);
        TextView getCode = page.findViewById(R.id.tv_getVerifyCode);
        type(page, R.id.et_phoneNum, "1380000000");
        getCode.performClick();
        assertEquals(activity.getString(R.string.phoneNumberTooShort), toast());
        assertTrue(getCode.isClickable());

        type(page, R.id.et_phoneNum, "13800000002");
        getCode.performClick();
        assertFalse(getCode.isClickable());
        String code = null;
        for (int t = 0; t < 5000 && code == null; t += 100) {
            com.google.gson.JsonObject row = server.data().find("sms_codes", "phone", "13800000002");
            code = row == null ? null : row.get("code").getAsString();
            AppRunner.idle(100);
        }
        type(page, R.id.et_verifyCode, "111111".equals(code) ? "222222" : "111111");
        page.findViewById(R.id.tv_login).performClick();
        assertEquals("验证码错误", toast());
        assertFalse(activity.isFinishing());
    }

    /** A wrong password (here of an unknown account, so no seeded user gets locked) is reported; after too many the limit dialog shows the server's message. */
    @Test
    public void passwordLoginErrorsAndLimit() throws Exception {
        View page = page(AccountLoginFragment.class);
        type(page, R.id.et_account, "13899990000");
        type(page, R.id.et_password, "wrong");
        for (int i = 0; i < 5; i++) {
            page.findViewById(R.id.tv_login).performClick();
            assertEquals("账号或密码错误", toast());
        }
        page.findViewById(R.id.tv_login).performClick();
        AppRunner.idle(1000);
        LoginLimitDialog limit = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof LoginLimitDialog) {
                limit = (LoginLimitDialog) f;
            }
        }
        assertEquals("密码错误次数过多，请使用验证码登录",
                ((TextView) limit.getView().findViewById(R.id.tv_title)).getText().toString());
    }
}
