package com.meldadex.code.activity.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import com.meldadex.code.AppRunner;
import com.meldadex.code.AppTest;
import com.meldadex.code.activity.FilterActivity;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The dining filter screen (meldadex://search?...): launch parameters, the search request each kind's page builds, sort choices. */
public class FilterFragmentsTest extends AppTest {

    /**
     * The 3 s idle lets the first search reply fill the page before any assertion.
     */
    private static FragmentActivity open(String uri) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FilterActivity.class).setData(Uri.parse(uri));
        FragmentActivity activity = (FragmentActivity) AppRunner.start(intent);
        AppRunner.idle(3000);
        return activity;
    }

    /** The page's result list. */
    private static View rows(View v) {
        if (v instanceof ListView) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View list = rows(((ViewGroup) v).getChildAt(i));
            if (list != null) {
                return list;
            }
        }
        return null;
    }

    private static View shown(FragmentActivity activity, String text) {
        return AppRunner.find(activity.getWindow().getDecorView(), text);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Fragment> T page(FragmentActivity activity, Class<T> type) {
        // Returns the first attached fragment of the given type and fails if none is attached.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return (T) f;
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** The URL's catalog, district and sort select the tabs and go into the restaurant search, with bizType 2 and page size 10. */
    @Test
    public void launchParamsSelectTheFiltersOfTheRequest() throws Exception {
        // title is a launch parameter only and must not reach the search parameters.
        FragmentActivity activity = open("meldadex://search?bizType=2&catalog=1&district=21&sort=3&title=x");
        FilterRestaurantFragment restaurants = page(activity, FilterRestaurantFragment.class);
        assertEquals("2", restaurants.filterParams.get("bizType"));
        assertEquals("1", restaurants.filterParams.get("catalog"));
        assertEquals("21", restaurants.filterParams.get("district"));
        assertEquals("3", restaurants.filterParams.get("sort"));
        assertEquals("10", restaurants.filterParams.get("pageSize"));
        assertNull(restaurants.filterParams.get("title"));
        assertNotNull(shown(activity, "本帮菜"));
        assertNotNull(shown(activity, "人均最高"));
        // Searching only the result rows keeps a name shown elsewhere on the screen from counting.
        View list = rows(restaurants.getView());
        assertNotNull(AppRunner.find(list, "老弄堂本帮菜馆"));
        // This restaurant fails catalog 1 or district 21, so the filters are applied.
        assertNull(AppRunner.find(list, "梧桐西餐厅"));
        // the single (event) page gets only the filters of its own tree: its catalog falls back to the first
        assertEquals("0", page(activity, FilterSingleFragment.class).filterParams.get("catalog"));
    }

    /** A sort tap reloads from page 1 with the new sort and titles the tab; switching kind carries the choice to the other page. */
    @Test
    public void sortTapReloadsAndCarriesToTheOtherKind() throws Exception {
        FragmentActivity activity = open("meldadex://search?bizType=2");
        FilterRestaurantFragment restaurants = page(activity, FilterRestaurantFragment.class);
        // With no sort in the URL, sort defaults to "0".
        assertEquals("0", restaurants.filterParams.get("sort"));

        // Adapter row 1 is sort "1" (人均最低). The row is built with a throwaway parent, and its
        // click counts as the tap.
        restaurants.filterAdapter.getView(1, null, new FrameLayout(activity)).performClick();
        AppRunner.idle(2000);
        assertEquals("1", restaurants.filterParams.get("sort"));
        assertNotNull(shown(activity, "人均最低"));

        // Switches the kind by tapping its tab text. The new page must take over the chosen sort.
        AppRunner.tap(activity, "活动");
        AppRunner.idle(2000);
        FilterSingleFragment single = page(activity, FilterSingleFragment.class);
        assertEquals("1", single.filterParams.get("sort"));
        assertNotNull(shown(activity, "人均最低"));
    }
}
