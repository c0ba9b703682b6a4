package com.meldadex.code.widget.filter.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import com.meldadex.code.R;
import com.meldadex.code.entity.FilterKindFive;
import com.meldadex.code.entity.FilterKindSix;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Selection rules of the filter panels' cells: double list (group, then value), single grid, multi grid. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FilterAdaptersTest {
    private final FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());

    private static FilterKindFive five(String value, boolean check, FilterKindSix... values) {
        FilterKindFive f = new FilterKindFive();
        f.name = "n" + value;
        f.value = value;
        f.check = check;
        f.urlParam = "p" + value;
        f.urlParamValues = Arrays.asList(values);
        return f;
    }

    private static FilterKindSix six(String value) {
        FilterKindSix s = new FilterKindSix();
        s.name = "n" + value;
        s.value = value;
        return s;
    }

    /** Binds each row and returns the views a user taps. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private List<View> rows(RecyclerView.Adapter adapter, boolean checkBox) {
        List<View> views = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(parent, 0);
            adapter.onBindViewHolder(holder, i);
            views.add(checkBox ? holder.itemView.findViewById(R.id.checkbox) : holder.itemView);
        }
        return views;
    }

    /** Another group on the left loads its values on the right (the same group does not); the right list keeps one value. */
    @Test
    public void doubleListPicksAGroupThenOneValue() {
        List<String> loaded = new ArrayList<>();
        LeftFilterAdapter left = new LeftFilterAdapter(RuntimeEnvironment.getApplication());
        left.setListener((urlParam, values) -> loaded.add(urlParam + values.size()));
        FilterKindFive a = five("a", true, six("x"));
        FilterKindFive b = five("b", false, six("y"), six("z"));
        left.setData("area", Arrays.asList(a, b));
        List<View> leftRows = rows(left, false);
        leftRows.get(0).performClick();
        leftRows.get(1).performClick();
        assertEquals(Arrays.asList("pb2"), loaded);
        assertFalse(a.check);
        assertEquals("&area=b", left.buildUrlParam());

        List<String> picked = new ArrayList<>();
        RightFilterAdapter right = new RightFilterAdapter(RuntimeEnvironment.getApplication());
        right.setListener(s -> picked.add(s.value));
        right.setData(b.urlParam, b.urlParamValues);
        List<View> rightRows = rows(right, false);
        rightRows.get(0).performClick();
        rightRows.get(1).performClick();
        assertEquals(Arrays.asList("y", "z"), picked);
        assertFalse(b.urlParamValues.get(0).check);
        assertEquals("&pb=z", right.buildUrlParam());
        assertEquals("pb", right.toFilterResult().key);
        assertEquals("z", right.toFilterResult().value);
    }

    /** The single grid holds one cell; a preset value selects its cell, an unknown one changes nothing. */
    @Test
    public void gridHoldsOneCellAndSelectsByValue() {
        List<Integer> positions = new ArrayList<>();
        GridFilterAdapter grid = new GridFilterAdapter(RuntimeEnvironment.getApplication());
        grid.setListener(positions::add);
        grid.addAll(Arrays.asList(five("1", false), five("2", false), five("3", false)));
        assertNull(grid.toFilterResult());
        rows(grid, true).get(1).performClick();
        assertEquals(Arrays.asList(1), positions);
        assertEquals("2", grid.toFilterResult().value);

        assertEquals("3", grid.selectByValue("3").value);
        assertNull(grid.selectByValue("9"));
        assertEquals("3", grid.getSelectedItem().value);
    }

    /** Multi-choice cells toggle on their own; single-choice keeps only the last; reset clears all. */
    @Test
    public void multiGridChoiceModesAndReset() {
        MultiGridFilterAdapter multi = new MultiGridFilterAdapter(RuntimeEnvironment.getApplication());
        multi.setMultiple(false);
        multi.addAll(Arrays.asList(five("1", false), five("2", false), five("3", false)));
        List<View> cells = rows(multi, true);
        cells.get(0).performClick();
        cells.get(2).performClick();
        cells.get(0).performClick();
        assertEquals(Arrays.asList(multi.getItem(2)), multi.getCheckedItems());

        MultiGridFilterAdapter single = new MultiGridFilterAdapter(RuntimeEnvironment.getApplication());
        single.setMultiple(true);
        single.addAll(Arrays.asList(five("1", false), five("2", false), five("3", false)));
        cells = rows(single, true);
        cells.get(0).performClick();
        cells.get(1).performClick();
        assertEquals(Arrays.asList(single.getItem(1)), single.getCheckedItems());

        single.clearChecked();
        assertTrue(single.getCheckedItems().isEmpty());
    }

    /** Cells clicked after a confirm are undone when the panel is closed without confirming. */
    @Test
    public void multiGridRestoreUndoesClicksSinceTheCommit() {
        MultiGridFilterAdapter multi = new MultiGridFilterAdapter(RuntimeEnvironment.getApplication());
        multi.addAll(Arrays.asList(five("1", false), five("2", false), five("3", false)));
        List<View> cells = rows(multi, true);
        cells.get(0).performClick();
        multi.commitSelection();
        cells.get(1).performClick();
        multi.restoreSelection();
        assertEquals(Arrays.asList(multi.getItem(0)), multi.getCheckedItems());
    }
}
