package com.meldadex.code.entity.wrapper;

import com.meldadex.code.entity.CityBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 城市列表的一组(如热门城市、字母A): layout为"grid"时以网格显示
 */
public class CityGroupModel {
    private String layout;
    private String name;
    private final List<CityBean> list = new ArrayList<>();

    public void setLayout(String layout) {
        this.layout = layout;
    }

    /**
     * Case-insensitive; a null layout means line-by-line display.
     */
    public boolean isGridLayout() {
        return "grid".equalsIgnoreCase(layout);
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /** 索引栏显示的字: 组名的首字 */
    public String getIndexName() {
        // Null and names of one character or fewer come back unchanged; "ABC" gives "A".
        return name == null || name.length() <= 1 ? name : name.substring(0, 1);
    }

    public void add(CityBean city) {
        list.add(city);
    }

    public List<CityBean> getList() {
        return list;
    }
}
