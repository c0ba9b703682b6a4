package com.meldadex.code.router.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import com.meldadex.router.Router;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Handlers registered under the app's schemes and opened through the Router. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RouteHandlersTest {
    private final Router router = Router.getInstance();

    /** meldadex://browser hands its url parameter to a browsable VIEW; without one the route fails. */
    @Test
    public void browserRouteViewsItsUrlParameter() {
        router.registerHandler("meldadex://browser", 4, new WebIntentHandler());
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // The url value is encoded so its own "?b=1" stays inside it instead of becoming a route
        // parameter. Code 0 means the route opened.
        assertEquals(0, router.open(from, "meldadex://browser?url=" + Uri.encode("https://m.example/a?b=1")).code);
        Intent i = shadowOf(from).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        assertTrue(i.hasCategory(Intent.CATEGORY_BROWSABLE));
        assertEquals(Uri.parse("https://m.example/a?b=1"), i.getData());
        // A browser route with no url parameter gives code -1.
        assertEquals(-1, router.open(from, "meldadex://browser").code);
    }

    /** A fragment route adds its fragment tagged with the url, the query parameters as its arguments. */
    @Test
    public void fragmentRouteAddsItsFragmentWithTheQueryAsArguments() {
        router.registerHandler("meldadex://sku-pop", 4, new FragmentRouteHandler() {
            @Override
            public Fragment createFragment(String url) {
                return new Fragment();
            }
        });
        FragmentActivity from = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        String url = "meldadex://sku-pop?skuId=12&from=home";
        router.open(from, url);
        // The fragment is added by a transaction on the main looper, so the looper is idled before
        // the lookup.
        shadowOf(Looper.getMainLooper()).idle();
        // The tag is the whole url, query included.
        Fragment fragment = from.getSupportFragmentManager().findFragmentByTag(url);
        assertEquals("12", fragment.getArguments().getString("skuId"));
        assertEquals("home", fragment.getArguments().getString("from"));
    }
}
