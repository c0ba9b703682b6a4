/*
 * Same-city feed card carrying a title and link, one user's name, id and trend pictures and text,
 * and a list of simplified users.
 */
package com.meldadex.code.entity.live;

import java.io.Serializable;
import java.util.List;

/**
 * 同城
 */

public class FeedsNearby implements Serializable{
    public String title;
    public String schemeUrl;
    public String userName;

    //只考虑一张
    public String userId;
    public List<String> userTrendsSmallUrl;
    public String userTrendsDesc;

    public List<SimplifiedUser> users;
}
