/*
 * Holds one search history entry's text together with its index in the history list; both are
 * fixed at construction.
 */
package com.meldadex.code.entity.viewModel;

public class NewSearchHistoryItemViewModel {
    private String str;
    private int posOfList;

    public NewSearchHistoryItemViewModel(String str,int posOfList){
        this.str = str;
        this.posOfList = posOfList;
    }

    public String getStr() {
        return str;
    }

    public int getPosOfList() {
        return posOfList;
    }
}
