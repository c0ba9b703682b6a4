/*
 * Holds a list of RecommendUser entries on top of the shared fields of BaseLists.
 */
package com.meldadex.code.entity.live;

import com.meldadex.code.entity.BaseLists;

import java.util.List;

public class RecommendUsers extends BaseLists {
    public List<RecommendUser> userList;
}
