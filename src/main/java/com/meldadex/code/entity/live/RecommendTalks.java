/*
 * Wraps a list of Channel tags on top of the shared fields of BaseLists.
 */
package com.meldadex.code.entity.live;

import com.meldadex.code.entity.BaseLists;

import java.util.List;

public class RecommendTalks extends BaseLists {
    public List<Channel> tagList;
}
