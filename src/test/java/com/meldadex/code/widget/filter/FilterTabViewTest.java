package com.meldadex.code.widget.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import com.meldadex.code.R;
import com.meldadex.code.view.ExpandableItemView;
import com.meldadex.code.widget.filter.model.FilterTab;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The filter bar: one tab open at a time, a second tap closes it, a dismiss by touching the tab does not reopen it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FilterTabViewTest {

    private static FilterTab tab(String param, int type) {
        FilterTab t = new FilterTab();
        t.name = param;
        t.urlParam = param;
        t.type = type;
        return t;
    }

    @Test
    public void oneTabOpenAtATime() {
        FilterTabView bar = new FilterTabView(RuntimeEnvironment.getApplication());
        // Tabs fill the expandable views in list order; each callback reports the tab's type and
        // urlParam.
        bar.setTabs(new ArrayList<>(Arrays.asList(tab("area", 3), tab("price", 2), tab("sort", 1))));
        List<String> clicks = new ArrayList<>();
        bar.setOnTabClickListener((open, type, id) -> clicks.add(open + " " + type + " " + id));
        ExpandableItemView first = bar.findViewById(R.id.first_expand_item_view);
        ExpandableItemView second = bar.findViewById(R.id.second_expand_item_view);

        first.performClick();
        // Opening a second tab closes the first without a close event for it.
        second.performClick();
        assertFalse(first.isChecked());
        assertTrue(second.isChecked());
        second.performClick();
        assertFalse(second.isChecked());
        assertEquals(Arrays.asList("true 3 area", "true 2 price", "false 2 price"), clicks);

        second.performClick();
        // Closes the open tab and swallows the next click on it. That click neither reopens the
        // tab nor reaches the listener; the one after it does.
        bar.collapseSelectedSkippingClick();
        second.performClick();
        assertFalse(second.isChecked());
        assertEquals(4, clicks.size());
        second.performClick();
        assertTrue(second.isChecked());
    }
}
