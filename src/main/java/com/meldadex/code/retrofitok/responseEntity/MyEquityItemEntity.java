/*
 * Groups a titled list of owned equities with a title icon.
 */
package com.meldadex.code.retrofitok.responseEntity;

import com.meldadex.code.entity.viewModel.MyEquityTitleViewModel;

import java.util.List;

public class MyEquityItemEntity {
    private List<MyEquityEntity> contents;
    private String title;
    private String titleIcon;

    /**
     * Exposes the contents field under the name getList; the list may be null.
     */
    public List<MyEquityEntity> getList() {
        return contents;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Builds a new view model from title and titleIcon on every call.
     */
    public MyEquityTitleViewModel getTitleModel() {
        return new MyEquityTitleViewModel(title, titleIcon);
    }

}
