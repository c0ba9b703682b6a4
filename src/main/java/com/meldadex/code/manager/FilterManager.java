package com.meldadex.code.manager;

import com.meldadex.code.entity.FilterKindFirst;
import com.meldadex.code.entity.FilterKindFive;
import com.meldadex.code.entity.FilterKindFour;
import com.meldadex.code.entity.FilterKindSecond;
import com.meldadex.code.entity.FilterKindSix;
import com.meldadex.code.entity.FilterKindThird;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 一种业务(bizType: 1单品, 2餐厅)的筛选数据: 大分类(左), 筛选(中, 按大分类取), 排序(右), 以及选中状态.
 */
public class FilterManager {
    private final List<FilterKindThird> kinds;

    /**
     * Takes the entry whose value equals bizType; with several matches the last wins, and no match
     * or a null bizType leaves no kinds.
     */
    public FilterManager(FilterKindFirst first, String bizType) {
        List<FilterKindThird> found = null;
        for (FilterKindSecond second : list(first.urlParamValues)) {
            if (bizType != null && bizType.equals(second.value)) {
                found = second.urlParamValues;
            }
        }
        kinds = list(found);
    }

    private static <T> List<T> list(List<T> values) {
        return values == null ? Collections.<T>emptyList() : values;
    }

    private FilterKindThird getKind(String type) {
        for (FilterKindThird kind : kinds) {
            if (type.equals(kind.value)) {
                return kind;
            }
        }
        // A missing kind yields an empty FilterKindThird instead of null.
        return new FilterKindThird();
    }

    public FilterKindThird getCatalogKind() {
        return getKind(FilterKindThird.TYPE_CLASSIFY);
    }

    public FilterKindThird getFilterKind() {
        return getKind(FilterKindThird.TYPE_FILTER);
    }

    public FilterKindThird getSortKind() {
        return getKind(FilterKindThird.TYPE_SORT);
    }

    /** 选中的大分类, 没有选中时取第一个 */
    public String getSelectedCatalog() {
        List<FilterKindFour> catalogs = list(getCatalogKind().urlParamValues);
        for (FilterKindFour four : catalogs) {
            if (four.check) {
                return four.value;
            }
        }
        // Returns null when there are no catalogs at all.
        return catalogs.isEmpty() ? null : catalogs.get(0).value;
    }

    /** 大分类catalog下的筛选分组 */
    public List<FilterKindFive> getValues(String catalog) {
        for (FilterKindFour four : list(getFilterKind().urlParamValues)) {
            if (four.value != null && four.value.equals(catalog)) {
                return four.urlParamValues;
            }
        }
        // Null, not an empty list, when no filter matches the catalog; the matching list itself
        // may also be null.
        return null;
    }

    /** 清除所有选中, 各项回到默认(第一项) */
    public void resetDefaults() {
        applyParams(null);
    }

    /**
     * 按参数(参数名=urlParam, 值=value)选中对应项, 返回其中属于筛选项的参数.
     */
    public HashMap<String, String> applyParams(Map<String, String> params) {
        HashMap<String, String> applied = new HashMap<>();
        for (FilterKindThird third : kinds) {
            for (FilterKindFour four : list(third.urlParamValues)) {
                // Every level is rewritten, so items absent from params become unchecked; each
                // level matches against its parent's urlParam.
                four.check = select(params, third.urlParam, four.value, applied);
                for (FilterKindFive five : list(four.urlParamValues)) {
                    five.check = select(params, four.urlParam, five.value, applied);
                    for (FilterKindSix six : list(five.urlParamValues)) {
                        six.check = select(params, five.urlParam, six.value, applied);
                    }
                }
            }
        }
        return applied;
    }

    private static boolean select(Map<String, String> params, String name, String value, Map<String, String> applied) {
        if (params == null || name == null || value == null || !value.equals(params.get(name))) {
            return false;
        }
        // A later match for the same name overwrites the earlier value in the result.
        applied.put(name, value);
        return true;
    }
}
