/*
 * Carries a business district's name and int id; note that the constructor takes the name first,
 * then the id.
 */
package com.meldadex.code.entity.eventbus;

public class BusinessDistrictEvent {

    private int mId;
    private String mName;

    public BusinessDistrictEvent(String mName, int mId) {
        this.mName = mName;
        this.mId = mId;
    }

    public int getId() {
        return mId;
    }

    public String getName() {
        return mName;
    }
}
