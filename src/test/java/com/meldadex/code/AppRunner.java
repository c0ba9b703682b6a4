package com.meldadex.code;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.meldadex.code.activity.ChooseCityActivity;
import com.meldadex.code.activity.HomeActivity;
import com.meldadex.code.activity.NewUserGuideActivity;
import com.meldadex.code.service.UploadImgService;
import com.meldadex.router.Router;
import com.meldadex.stubserver.StubServer;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Drives the app as a user's device would: the replacement server on loopback, the launcher activity,
 * the main looper (with real time for the network), and each activity the app starts, in turn.
 */
public final class AppRunner {
    /**
     * One server is shared by all tests in the JVM.
     */
    public static StubServer server;

    private AppRunner() {
    }

    /** Starts the replacement server once and points the app at it (ServerConfig reads meldadex.server). */
    public static synchronized StubServer server() throws Exception {
        if (server == null) {
            server = StubServer.start();
            // Set after start() so the URL carries the port in use. It must be set before the app
            // reads its server config, which is why launch() calls server() first.
            System.setProperty("meldadex.server", server.baseUrl());
        }
        return server;
    }

    /** Starts the manifest's launcher activity and follows the activities it starts until they settle. */
    public static Activity launch() throws Exception {
        server();
        // the user allows what the app asks for (location, storage, camera, ...)
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(RuntimeEnvironment.getApplication()
                .getPackageManager().getPackageInfo(RuntimeEnvironment.getApplication().getPackageName(),
                        PackageManager.GET_PERMISSIONS).requestedPermissions);
        // the system binds the app's own upload service when asked
        Intent upload = new Intent(RuntimeEnvironment.getApplication(), UploadImgService.class);
        // The service is created here and its binder is registered, so the app's bindService
        // reaches a live instance.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(upload.getComponent(),
                Robolectric.buildService(UploadImgService.class, upload).create().get().onBind(upload));
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg);
        // 30 s covers the whole startup chain (splash, guide, and so on).
        return follow(start(launch), 30000);
    }

    /** From the start to Home as a new user goes: skips the guide and picks a city (上海) when asked. */
    public static Activity home() throws Exception {
        Activity a = launch();
        // At most 4 rounds. If Home never comes, whatever activity is on top is returned.
        for (int i = 0; i < 4 && !(a instanceof HomeActivity); i++) {
            if (a instanceof NewUserGuideActivity) {
                a.findViewById(R.id.new_user_item_skip).performClick();
            } else if (a instanceof ChooseCityActivity) {
                tap(a, "上海");
            }
            a = follow(a, 20000);
        }
        return a;
    }

    /** Opens a route through the app's Router from the given activity and follows to the activity it starts. */
    public static Activity route(Activity from, String route) throws Exception {
        // Opening from the given activity records the started intent on its shadow, where follow()
        // looks for it.
        Router.getInstance().open(from, route);
        return follow(from, 15000);
    }

    /** Taps the first visible view showing the text (or its nearest clickable parent), as a finger would. */
    public static void tap(Activity activity, String text) throws Exception {
        View v = find(activity.getWindow().getDecorView(), text);
        if (v == null) {
            throw new AssertionError("no view shows \"" + text + "\" on " + activity.getClass().getSimpleName());
        }
        // If no ancestor is clickable, the loop ends at the decor view and that view is clicked.
        while (!v.isClickable() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        v.performClick();
        // Lets the work posted by the click run before the caller looks again.
        idle(200);
    }

    public static View find(View v, String text) {
        // A hidden view's whole subtree is skipped. The search is depth-first in child order, and
        // the first match wins.
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = find(g.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    public static Activity start(Intent intent) throws Exception {
        // The intent must name an explicit component. setup() takes the activity through create,
        // start, resume and visible.
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent).setup();
        return c.get();
    }

    /**
     * Runs the main looper (letting network threads answer) and starts each activity the current one starts,
     * until no new activity has started for two seconds (or the timeout). Returns the activity on top.
     */
    public static Activity follow(Activity current, long timeoutMs) throws Exception {
        long end = System.currentTimeMillis() + timeoutMs;
        // The quiet timer restarts with each started activity. Example: with a 15000 ms timeout
        // and a new activity every second, the loop runs until the timeout.
        long quietSince = System.currentTimeMillis();
        while (System.currentTimeMillis() < end && System.currentTimeMillis() - quietSince < 2000) {
            idle(100);
            // Starts recorded on the application are checked before those of the current activity.
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next == null) {
                next = shadowOf(current).getNextStartedActivity();
            }
            if (next != null && next.getComponent() == null && next.getPackage() != null) {
                // a link the app itself answers (a manifest intent filter), as rong://…/conversation/
                next.setComponent(next.resolveActivity(RuntimeEnvironment.getApplication().getPackageManager()));
            }
            // Intents that still have no component are taken from the queue and ignored.
            if (next != null && next.getComponent() != null) {
                current = start(next);
                quietSince = System.currentTimeMillis();
            }
        }
        return current;
    }

    /** Runs due main-looper tasks and advances the clock, with real time for other threads to post back. */
    public static void idle(long ms) throws InterruptedException {
        // Works in 50 ms steps, so 120 ms runs 3 steps. idleFor advances the paused looper clock;
        // sleep gives network threads real time.
        for (long t = 0; t < ms; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        // Runs tasks other threads posted during the last sleep, without advancing the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Prints the visible views with their texts. */
    public static void dump(View v, String indent, StringBuilder out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        // Non-text views show only their class name. The indent grows by two spaces per level.
        String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
        out.append(indent).append(v.getClass().getSimpleName()).append(text).append('\n');
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                dump(g.getChildAt(i), indent + "  ", out);
            }
        }
    }

    /** Renders the view to a PNG file, 480x800. */
    public static void render(View view, String file) throws Exception {
        // EXACTLY specs force 480x800 whatever the layout params say. Layout must happen before
        // draw.
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
