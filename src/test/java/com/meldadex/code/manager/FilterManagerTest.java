package com.meldadex.code.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.meldadex.code.entity.FilterKindFirst;
import com.meldadex.code.entity.FilterKindFive;
import com.meldadex.code.entity.FilterKindFour;
import java.util.HashMap;
import java.util.List;
import org.junit.Test;

/** The filter tree of the dining filter screens (Mobile:filter/list-v3.9): kinds of one bizType, catalog choice, applied parameters. */
public class FilterManagerTest {
    /**
     * Lenient JSON with single quotes and bare keys, which Gson.fromJson accepts. bizType 2 has
     * catalog (999), filter (3) and sort (4) kinds; bizType 1 has only a catalog.
     */
    private static final String TREE = "{urlParam:'bizType',urlParamValues:["
            + "{name:'活动',value:'1',urlParam:'type',urlParamValues:[{value:'999',urlParam:'catalog',urlParamValues:[{name:'全部',value:'0'}]}]},"
            + "{name:'餐厅',value:'2',urlParam:'type',urlParamValues:["
            + "{name:'分类',value:'999',urlParam:'catalog',urlParamValues:[{name:'全部',value:'0'},{name:'本帮菜',value:'12'}]},"
            + "{name:'筛选',value:'3',urlParam:'catalog',urlParamValues:["
            + "{name:'全部',value:'0',urlParam:'filter',urlParamValues:[]},"
            + "{name:'本帮菜',value:'12',urlParam:'filter',urlParamValues:[{name:'商圈',value:'district',urlParam:'district',"
            + "urlParamValues:[{name:'静安',value:'31'},{name:'徐汇',value:'32'}]}]}]},"
            + "{name:'排序',value:'4',urlParam:'sort',urlParamValues:[{name:'智能排序',value:'0'},{name:'人均最低',value:'1'}]}]}]}";

    /**
     * A fresh tree for every manager, so check flags set in one test never reach another.
     */
    private static FilterManager manager(String bizType) {
        return new FilterManager(new Gson().fromJson(TREE, FilterKindFirst.class), bizType);
    }

    /** Each bizType gets its own catalog/filter/sort kinds; with nothing checked the first catalog is selected. */
    @Test
    public void kindsOfTheBizTypeAndDefaultCatalog() {
        FilterManager restaurants = manager("2");
        assertEquals("分类", restaurants.getCatalogKind().name);
        assertEquals("筛选", restaurants.getFilterKind().name);
        assertEquals("sort", restaurants.getSortKind().urlParam);
        assertEquals("0", restaurants.getSelectedCatalog());
        assertEquals("商圈", restaurants.getValues("12").get(0).name);
        // An unknown catalog gives null, not an empty list.
        assertNull(restaurants.getValues("99"));

        FilterManager events = manager("1");
        assertEquals(1, events.getCatalogKind().urlParamValues.size());
        // A bizType without a sort kind still returns a kind, but one with no values.
        assertNull(events.getSortKind().urlParamValues);
        // An unknown bizType has no selected catalog.
        assertNull(manager("9").getSelectedCatalog());
    }

    /** Launch parameters check the matching item at every level and come back as the applied filters; a reset clears them. */
    @Test
    public void applyParamsChecksEveryLevelAndResetClears() {
        FilterManager m = manager("2");
        HashMap<String, String> params = new HashMap<>();
        params.put("catalog", "12");
        params.put("district", "32");
        params.put("sort", "1");
        params.put("title", "本帮菜");
        params.put("bizType", "2");

        HashMap<String, String> applied = m.applyParams(params);
        // title and bizType are not among the applied filters, so they are dropped from the
        // expected map.
        params.remove("title");
        params.remove("bizType");
        assertEquals(params, applied);
        assertEquals("12", m.getSelectedCatalog());
        List<FilterKindFour> sorts = m.getSortKind().urlParamValues;
        assertTrue(sorts.get(1).check);
        assertFalse(sorts.get(0).check);
        FilterKindFive districts = m.getValues("12").get(0);
        assertTrue(districts.urlParamValues.get(1).check);
        assertFalse(districts.urlParamValues.get(0).check);

        m.resetDefaults();
        assertEquals("0", m.getSelectedCatalog());
        // The lists fetched before the reset are checked, so the reset clears the flags on the
        // same objects.
        assertFalse(sorts.get(1).check);
        assertFalse(districts.urlParamValues.get(1).check);
    }
}
