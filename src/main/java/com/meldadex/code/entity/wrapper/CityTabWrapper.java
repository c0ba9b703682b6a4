package com.meldadex.code.entity.wrapper;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择城市的一个tab(国内或海外): 网格显示的组和逐行显示的组
 */
public class CityTabWrapper {
    private boolean domesticTab;
    private String tabName;
    /**
     * Grid groups and row groups are kept in separate lists, each in the order the groups were
     * added.
     */
    private final List<CityGroupModel> cityGridsWrapper = new ArrayList<>();
    private final List<CityGroupModel> cityItemsWrapper = new ArrayList<>();

    public boolean isDomesticTab() {
        return domesticTab;
    }

    public void setDomesticTab(boolean domesticTab) {
        this.domesticTab = domesticTab;
    }

    public String getTabName() {
        return tabName;
    }

    public void setTabName(String tabName) {
        this.tabName = tabName;
    }

    public void addGridWrapper(CityGroupModel group) {
        cityGridsWrapper.add(group);
    }

    public void addItemWrapper(CityGroupModel group) {
        cityItemsWrapper.add(group);
    }

    /**
     * Returns the live list, so callers can change the tab's groups through it.
     */
    public List<CityGroupModel> getCityGridsWrapper() {
        return cityGridsWrapper;
    }

    public List<CityGroupModel> getCityItemsWrapper() {
        return cityItemsWrapper;
    }
}
