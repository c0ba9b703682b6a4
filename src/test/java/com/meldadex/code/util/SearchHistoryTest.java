package com.meldadex.code.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Search history as SearchActivity adds to it and the search tabs / NewSearchActivity read, remove and clear it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SearchHistoryTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /** Newest first; blanks are ignored; a repeat (any case) moves to the front with its new spelling instead of adding a row. */
    @Test
    public void newestFirstAndRepeatsMoveToTheFront() {
        SearchHistory history = new SearchHistory(context);
        history.addItem("Sushi");
        history.addItem("火锅");
        history.addItem("  ");
        history.addItem("本帮菜");
        history.addItem("SUSHI");
        // Reading through a new instance shows the list is stored, not only kept in memory.
        assertEquals(Arrays.asList("SUSHI", "本帮菜", "火锅"), new SearchHistory(context).loadAll());
    }

    /** The default store keeps 10 keys, dropping the oldest; removing one and clearing reach the stored list; stores are separate. */
    @Test
    public void limitRemoveAndClear() {
        SearchHistory history = new SearchHistory(context);
        // i runs from 0 to 10, which is eleven adds. That is one more than the limit, so k0 is
        // dropped.
        for (int i = 0; i <= 10; i++) {
            history.addItem("k" + i);
        }
        SearchHistory other = new SearchHistory(context, "newSearchHistory");
        // The raised limit applies to newSearchHistory only; the default store keeps 10.
        other.setMaxSize(999);
        other.addItem("k0");

        SearchHistory tab = new SearchHistory(context);
        assertEquals(10, tab.loadAll().size());
        assertEquals("k10", tab.loadAll().get(0));
        // Kept newest first, from k10 down to k1.
        assertEquals("k1", tab.loadAll().get(9));
        tab.removeItem("k5");
        assertEquals(9, new SearchHistory(context).loadAll().size());
        assertTrue(!new SearchHistory(context).loadAll().contains("k5"));

        tab.clearAll();
        assertTrue(new SearchHistory(context).loadAll().isEmpty());
        // Clearing the default store leaves newSearchHistory untouched.
        assertEquals(Arrays.asList("k0"), other.loadAll());
    }
}
