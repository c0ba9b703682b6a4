/*
 * Holds one hot search word for equities: its ec, id, target object id and name, and the reScheme
 * link, all returned unchanged.
 */
package com.meldadex.code.retrofitok.responseEntity;

public class EquityHotWordsEntity {
    private String ec;
    private String id;
    private String objectId;
    private String objectName;
    private String reScheme;
    public String getEc() {
        return ec;
    }
    public String getId() {
        return id;
    }
    public String getObjectId() {
        return objectId;
    }
    public String getObjectName() {
        return objectName;
    }
    public String getReScheme() {
        return reScheme;
    }
}
