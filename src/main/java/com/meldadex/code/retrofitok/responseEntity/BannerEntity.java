package com.meldadex.code.retrofitok.responseEntity;

/**
 * A banner picture and the link it opens.
 */
public class BannerEntity {
    /**
     * Either field may be null; this class sets no defaults.
     */
    private String pic;
    private String scheme;

    public String getPic() {
        return pic;
    }

    public String getScheme() {
        return scheme;
    }
}
