/*
 * Section title with an icon for the equity list. A null title reads as "", while a null icon is
 * returned as null.
 */
package com.meldadex.code.entity.viewModel;

public class MyEquityTitleViewModel {

    private String title;
    private String titleIcon;

    public MyEquityTitleViewModel(String title, String titleIcon) {
        this.title = title;
        this.titleIcon = titleIcon;
    }

    public String getTitle() {
        return title == null ? "" : title;
    }

    public String getTitleIcon() {
        return titleIcon;
    }
}
