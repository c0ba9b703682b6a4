package com.meldadex.code;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.EditText;
import com.meldadex.code.activity.fragment.AccountLoginFragment;
import com.meldadex.code.util.image.CityManager;
import com.meldadex.code.util.image.LocationHelper2;
import com.meldadex.code.util.image.LoginManager;
import java.lang.reflect.Field;
import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Base of the tests that run the real app: the replacement server is up (and meldadex.server set) before
 * Robolectric creates MeldaDexApplication, with its seed data fresh for each test class; the process-wide EventBus
 * that the app installs at start, the local broadcast manager and the last location fix are cleared around each test,
 * as a new process would have them, and the city that a test class chose is forgotten (a new process reads it from the
 * cleared prefs).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    @BeforeClass
    public static void startServer() throws Exception {
        // Seed data is reloaded once per class, so every test class starts from the same server
        // rows, whatever earlier classes wrote.
        AppRunner.server().data().reload();
        clearProcessSingletons();
        // The chosen city is held on the CityManager instance. A new process would read it again
        // from the cleared prefs, so it is nulled here rather than left over from the last class.
        Field city = CityManager.class.getDeclaredField("currentCity");
        city.setAccessible(true);
        city.set(CityManager.getInstance(), null);
    }

    @After
    public void afterTest() throws Exception {
        clearProcessSingletons();
    }

    /** From the activity, the login screen's account tab with a seeded user's phone and password, as a user logs in. */
    protected static void logIn(Activity from, String phone) throws Exception {
        Activity login = AppRunner.route(from, "meldadex://login");
        AppRunner.tap(login, "账号登录");
        View form = null;
        // If there are several AccountLoginFragments, the last one's view wins. If there is none,
        // form stays null and the next line throws.
        for (Fragment f : ((FragmentActivity) login).getSupportFragmentManager().getFragments()) {
            form = f instanceof AccountLoginFragment ? f.getView() : form;
        }
        ((EditText) form.findViewById(R.id.et_account)).setText(phone);
        ((EditText) form.findViewById(R.id.et_password)).setText("pass1234");
        form.findViewById(R.id.tv_login).performClick();
        AppRunner.follow(login, 5000);
        // The latest toast goes into the failure so a refused login shows the app's own reason.
        if (!LoginManager.getInstance().isLoggedIn(login)) {
            throw new AssertionError("not logged in as " + phone + ": " + ShadowToast.getTextOfLatestToast());
        }
    }

    /** The app from its start to Home, then logged in as the seeded user. */
    protected static Activity home(String phone) throws Exception {
        Activity home = AppRunner.home();
        logIn(home, phone);
        return home;
    }

    private static void clearProcessSingletons() throws Exception {
        // Nulling the default instance means the next getDefault() builds a fresh bus. Subscribers
        // from earlier tests' activities then no longer receive events.
        clear(EventBus.class, "defaultInstance");
        clear(LocalBroadcastManager.class, "mInstance");
        // Both values are held on the LocationHelper2 instance, so the last fix and its city do
        // not carry into the next test.
        for (String field : new String[]{"location", "city"}) {
            Field f = LocationHelper2.class.getDeclaredField(field);
            f.setAccessible(true);
            f.set(LocationHelper2.getInstance(), null);
        }
    }

    private static void clear(Class<?> cls, String field) throws Exception {
        Field f = cls.getDeclaredField(field);
        f.setAccessible(true);
        // A null receiver works only because these fields are static.
        f.set(null, null);
    }
}
