/*
 * Serializable data for a recommended-user feed card. It holds the user's cover and small picture,
 * links, follower and like counts, and flags for the recommendation type, hiding and follow state.
 */
package com.meldadex.code.entity.live;

import java.io.Serializable;

public class FeedsRecommendUser implements Serializable {
    public String coverPicUrl;
    public String showPicSmallUrl;
    public String schemeUrl;
    public String userSchemeUrl;
    public String userId;
    public String userName;
    public int followedNum;
    public int likedNum;
    //1 小清新 2 重口味 3 好腻害
    public int gender;

    public String talentData;
    public int recommendType;
    public int isHide;
    public int isFollow;
}
