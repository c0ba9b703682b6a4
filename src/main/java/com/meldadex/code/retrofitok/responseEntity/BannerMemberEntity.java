/*
 * Holds a banner image URL and its target link; no code here assigns the fields.
 */
package com.meldadex.code.retrofitok.responseEntity;

/**
 * 会员banner展示的返回值
 */

public class BannerMemberEntity {

    private String picUrl;
    private String targetUrl;

    /**
     * Returns targetUrl; there is no separate scheme field.
     */
    public String getPicScheme() {
        return targetUrl;
    }

    public String getPicUrl() {
        return picUrl;
    }
}
