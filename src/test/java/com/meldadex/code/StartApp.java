package com.meldadex.code;

import android.app.Activity;
import android.view.View;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

/**
 * Not a test: starts the app the way a launcher would (replacement server on loopback, SplashActivity, on to Home),
 * prints the visible texts and writes target/start.png. With -Droute=meldadex://... it then opens that route
 * through the app's Router and shows that screen too (target/route.png).
 * Run: mvn -B -q test -Dtest=StartApp [-Droute=meldadex://poi?id=1]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    /**
     * Running through JUnitCore lets the Robolectric runner set up the app. The exit code is 0
     * only if start() passed.
     */
    public static void main(String[] args) {
        System.exit(JUnitCore.runClasses(StartApp.class).wasSuccessful() ? 0 : 1);
    }

    @BeforeClass
    public static void startServer() throws Exception {
        // The server is up before Robolectric creates the application, so the app reaches it from
        // its first request.
        AppRunner.server();
    }

    @Test
    public void start() throws Exception {
        // App logs go to stdout alongside the printed screen texts.
        ShadowLog.stream = System.out;
        Activity home = AppRunner.home();
        show(home, "target/start.png");
        String route = System.getProperty("route");
        // An empty -Droute is treated the same as no route.
        if (route != null && !route.isEmpty()) {
            System.out.println("route: " + route);
            show(AppRunner.route(home, route), "target/route.png");
        }
    }

    private static void show(Activity activity, String png) throws Exception {
        View decor = activity.getWindow().getDecorView();
        AppRunner.render(decor, png);
        StringBuilder out = new StringBuilder();
        AppRunner.dump(decor, "", out);
        System.out.println("screen: " + activity.getClass().getName() + "\n" + out + "wrote " + png);
    }
}
