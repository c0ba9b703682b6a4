/*
 * A Serializable record of one user activity entry, whose payload is typed only as Object.
 */
package com.meldadex.code.entity;

import java.io.Serializable;

public class UserTrack implements Serializable {

    public Object  data;
    public String discription;
    public String id;
    public String objectId;
    public int objectType;
    public String time;
    public String userId;
    public String userName;
    public String userShowPicSmallUrl;

    /**
     * Copies all nine fields from a UserTrackPostImage by plain assignment, so data and the
     * strings become shared references rather than copies. A null argument throws
     * NullPointerException.
     */
    public void change(UserTrackPostImage userTrackPostImage){
        this.data = userTrackPostImage.data;
        this.discription = userTrackPostImage.discription;
        this.id = userTrackPostImage.id;
        this.objectId = userTrackPostImage.objectId;
        this.objectType = userTrackPostImage.objectType;
        this.time = userTrackPostImage.time;
        this.userId= userTrackPostImage.userId;
        this.userName=userTrackPostImage.userName;
        this.userShowPicSmallUrl = userTrackPostImage.userShowPicSmallUrl;
    }
}
