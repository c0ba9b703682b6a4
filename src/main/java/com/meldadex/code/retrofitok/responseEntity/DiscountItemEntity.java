package com.meldadex.code.retrofitok.responseEntity;

/**
 * One merchant of a discount section: logo, title, subtitle and the link it opens.
 */
public class DiscountItemEntity {
    /**
     * Any field may be null; this class sets no defaults.
     */
    private String icon;
    private String title;
    private String subTitle;
    private String scheme;

    public String getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getScheme() {
        return scheme;
    }
}
