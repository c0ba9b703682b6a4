/*
 * Pairs a tab name with the equity view models shown under that tab on the nearby map. Both fields
 * can be replaced through their setters after construction, and the list is stored and returned as
 * the same reference.
 */
package com.meldadex.code.entity.viewModel;

import java.util.List;

public class NearbyEquityMapWrapperViewModel {

    private String tabName;
    private List<NewMemberEquityViewModelV2> list;

    public NearbyEquityMapWrapperViewModel(String tabName, List<NewMemberEquityViewModelV2> list) {
        this.tabName = tabName;
        this.list = list;
    }

    public String getTabName() {
        return tabName;
    }

    public void setTabName(String tabName) {
        this.tabName = tabName;
    }


    public List<NewMemberEquityViewModelV2> getList() {
        return list;
    }

    public void setList(List<NewMemberEquityViewModelV2> list) {
        this.list = list;
    }
}
