package com.meldadex.code;

import android.support.v4.content.LocalBroadcastManager;
import com.meldadex.code.util.image.CityManager;
import com.meldadex.code.util.image.LocationHelper2;
import java.lang.reflect.Field;
import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
        AppRunner.server().data().reload();
        clearProcessSingletons();
        Field city = CityManager.class.getDeclaredField("currentCity");
        city.setAccessible(true);
        city.set(CityManager.getInstance(), null);
    }

    @After
    public void afterTest() throws Exception {
        clearProcessSingletons();
    }

    private static void clearProcessSingletons() throws Exception {
        clear(EventBus.class, "defaultInstance");
        clear(LocalBroadcastManager.class, "mInstance");
        for (String field : new String[]{"location", "city"}) {
            Field f = LocationHelper2.class.getDeclaredField(field);
            f.setAccessible(true);
            f.set(LocationHelper2.getInstance(), null);
        }
    }

    private static void clear(Class<?> cls, String field) throws Exception {
        Field f = cls.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, null);
    }
}
