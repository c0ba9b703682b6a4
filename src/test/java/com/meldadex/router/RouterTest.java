package com.meldadex.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AliasActivity;
import android.app.Application;
import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import com.meldadex.router.bean.RouteResult;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RouterTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * getInstance returns one shared router; each test registers schemas of its own.
     */
    private final Router router = Router.getInstance();

    private Intent next() {
        // Pops the next started intent; null when nothing was started.
        return shadowOf(app).getNextStartedActivity();
    }

    private String opened(String schema) {
        RouteResult r = router.open(app, schema);
        Intent i = next();
        // A route counts as opened only when the code is 0 and an activity was actually started.
        return r.code == 0 && i != null ? i.getComponent().getClassName() : null;
    }

    private static RouteHandler handler(List<String> got, RuntimeException thrown) {
        return new RouteHandler() {
            @Override
            public RouteResult open(Context context, String schema, HashMap<String, String> args) {
                got.add(schema);
                if (thrown != null) {
                    throw thrown;
                }
                RouteResult r = new RouteResult();
                r.message = "handled";
                return r;
            }
        };
    }

    /** The longest registered prefix wins, cut at whole path segments, after dropping query, fragment and end slashes. */
    @Test
    public void matchesLongestRegisteredSegmentPrefix() {
        // register takes a type and a class name, registerActivity takes the class; both return
        // the router for chaining.
        router.register("meldadex://order", 1, ListActivity.class.getName())
                .register("meldadex://order/4", 1, AliasActivity.class.getName())
                .registerActivity("meldadex://host", Activity.class)
                .registerActivity("meldadex://host-room", ListActivity.class);
        assertEquals(AliasActivity.class.getName(), opened("meldadex://order/4?id=9"));
        // The trailing slash is dropped before matching.
        assertEquals(AliasActivity.class.getName(), opened("meldadex://order/4/"));
        // The fragment is dropped; "order/5" is not registered, so the shorter "order" prefix
        // matches.
        assertEquals(ListActivity.class.getName(), opened("meldadex://order/5/x#top"));
        // "host-room" is a whole segment of its own, so it is chosen over "host".
        assertEquals(ListActivity.class.getName(), opened("meldadex://host-room?id=1"));
        assertEquals(Activity.class.getName(), opened("meldadex://host/2"));
        // "hostel" starts with "host" but not at a segment boundary, so nothing matches.
        assertNull(opened("meldadex://hostel"));
        assertNull(opened("other://host"));
    }

    /** The schema (query included) plus the args reaches the activity as data; only a non-activity context adds NEW_TASK. */
    @Test
    public void passesSchemaAndArgsAsDataAndNewTaskOnlyOutsideActivities() {
        router.registerActivity("meldadex://poi", ListActivity.class);
        HashMap<String, String> args = new HashMap<>();
        args.put("from", "home");
        assertEquals(0, router.open(app, "meldadex://poi?id=7", args).code);
        Intent i = next();
        // The args are appended after the schema's own query.
        assertEquals(Uri.parse("meldadex://poi?id=7&from=home"), i.getData());
        // Starting from an Application context needs NEW_TASK.
        assertTrue((i.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        router.open(from, "meldadex://poi?id=8");
        // Starts from an activity are recorded on that activity, not on the application.
        i = shadowOf(from).getNextStartedActivity();
        assertEquals("8", i.getData().getQueryParameter("id"));
        assertEquals(0, i.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    /** Unregistered schemas go to a system taker if there is one, else fail; so does a missing activity class. */
    @Test
    public void unregisteredOrMissingTargetsFailUnlessTheSystemTakesThem() {
        RouteResult r = router.open(app, "meldadex://no-such-route");
        assertEquals(-1, r.code);
        assertEquals("schema not registered", r.message);
        // A failed route starts nothing.
        assertNull(next());

        String url = "https://shop.example/p?id=1";
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "browser.example";
        info.activityInfo.name = "Browser";
        // Makes the package manager resolve this URL, so the router hands it to the system
        // unchanged.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent().setData(Uri.parse(url)), info);
        assertEquals(0, router.open(app, url).code);
        assertEquals(Uri.parse(url), next().getData());

        // Registering a class name that does not exist is accepted; only opening it fails, with
        // -1.
        router.register("meldadex://gone", 1, "com.meldadex.NoSuchActivity");
        assertEquals(-1, router.open(app, "meldadex://gone").code);
        assertNull(next());
    }

    /** A type-4 handler gets the schema and its result is returned; the listener hears only schemas with a query. */
    @Test
    public void handlersGetTheSchemaAndTheListenerHearsOnlyQueries() {
        List<String> got = new ArrayList<>();
        List<String> heard = new ArrayList<>();
        router.registerHandler("meldadex://cb", 4, handler(got, null));
        router.setSchemaListener(heard::add);
        assertEquals("handled", router.open(app, "meldadex://cb/1?x=1").message);
        // No query, so the listener is not called, though the handler still is.
        router.open(app, "meldadex://cb");
        // Cleared so the listener does not stay on the shared router.
        router.setSchemaListener(null);
        assertEquals(List.of("meldadex://cb/1?x=1", "meldadex://cb"), got);
        assertEquals(List.of("meldadex://cb/1?x=1"), heard);
    }

    /** One open at a time: an open from inside a handler is refused; a throwing handler leaves the router usable. */
    @Test
    public void nestedOpensAreRefusedAndAThrowingHandlerDoesNotBlockLaterOnes() {
        List<RouteResult> nested = new ArrayList<>();
        router.registerHandler("meldadex://outer", 4, new RouteHandler() {
            @Override
            public RouteResult open(Context context, String schema, HashMap<String, String> args) {
                // The outer open is still running, so this one is refused.
                nested.add(router.open(context, "meldadex://cb"));
                return null;
            }
        });
        router.open(app, "meldadex://outer");
        assertEquals(-1, nested.get(0).code);
        assertEquals("is dealing lastSchema", nested.get(0).message);

        router.registerHandler("meldadex://boom", 4, handler(new ArrayList<>(), new IllegalStateException("boom")));
        // The handler's exception escapes open unchanged.
        assertThrows(IllegalStateException.class, () -> router.open(app, "meldadex://boom"));
        router.registerActivity("meldadex://after", ListActivity.class);
        // The busy state is cleared even after a throw, so a later open still goes through.
        assertEquals(0, router.open(app, "meldadex://after").code);
    }

    /** A routed ActivityRoute resolves from the args-merged URI, preprocessed only if it encodes, and sends toUri of it. */
    @Test
    public void activityRouteResolvesFromTheMergedUriAndSendsItsConversion() {
        List<String> resolved = new ArrayList<>();
        // A one-element array lets the anonymous route read a flag the test flips.
        boolean[] encode = {false};
        router.registerHandler("meldadex://search", 4, new ActivityRoute() {
            @Override
            public Class resolveActivity(String uri) {
                resolved.add(uri);
                return uri.contains("key=") ? ListActivity.class : AliasActivity.class;
            }

            @Override
            public String toUri(String uri) {
                return uri + "&via=route";
            }

            @Override
            public String preprocessSchema(String uri) {
                return uri.replace("k=", "key=");
            }

            @Override
            public boolean shouldEncode() {
                return encode[0];
            }
        });
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // With encode off the raw URI reaches resolveActivity. "k=1" holds no "key=", so
        // AliasActivity is chosen.
        assertEquals(0, router.open(from, "meldadex://search?k=1").code);
        assertEquals(AliasActivity.class.getName(), shadowOf(from).getNextStartedActivity().getComponent().getClassName());
        encode[0] = true;
        HashMap<String, String> args = new HashMap<>();
        args.put("p", "2");
        // Calls the registered handler directly so that args can be passed along with the schema.
        router.getActions().get("meldadex://search").handler.open(from, "meldadex://search?k=1", args);
        Intent i = shadowOf(from).getNextStartedActivity();
        // With encode on, the URI is preprocessed and merged with the args: "k=1" becomes "key=1",
        // then "&p=2" is added.
        assertEquals(List.of("meldadex://search?k=1", "meldadex://search?key=1&p=2"), resolved);
        assertEquals(ListActivity.class.getName(), i.getComponent().getClassName());
        // The intent data is toUri of the merged URI, not the opened schema.
        assertEquals(Uri.parse("meldadex://search?key=1&p=2&via=route"), i.getData());
    }
}
