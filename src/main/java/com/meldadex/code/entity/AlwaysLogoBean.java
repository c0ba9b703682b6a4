/*
 * Holds a logo image URL and a scheme string, set together in the constructor and changeable
 * through plain getters and setters.
 */
package com.meldadex.code.entity;

/**
 * 悬浮球实体
 */

public class AlwaysLogoBean {

    private String logoUrl;
    private String logoScheme;//scheme

    public AlwaysLogoBean(String logoUrl, String logoScheme) {
        this.logoUrl = logoUrl;
        this.logoScheme = logoScheme;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public String getLogoScheme() {
        return logoScheme;
    }

    public void setLogoScheme(String logoScheme) {
        this.logoScheme = logoScheme;
    }
}
