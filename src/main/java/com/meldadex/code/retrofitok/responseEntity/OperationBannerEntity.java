/*
 * One operation banner in equity search: an id, a picture, a title and a jump scheme, all
 * read-only strings.
 */
package com.meldadex.code.retrofitok.responseEntity;

/**
 * 权益搜索 -> 运营banner
 */

public class OperationBannerEntity {
    private String id;
    private String objectPic;
    private String reScheme;
    private String title;

    public String getId() {
        return id;
    }

    public String getObjectPic() {
        return objectPic;
    }

    public String getReScheme() {
        return reScheme;
    }

    public String getTitle() {
        return title;
    }

}
