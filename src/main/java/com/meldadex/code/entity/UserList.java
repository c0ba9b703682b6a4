/*
 * Adds a list of RecommendUser entries to whatever BaseLists already carries.
 */
package com.meldadex.code.entity;

import com.meldadex.code.entity.live.RecommendUser;

import java.util.List;

public class UserList extends BaseLists {
    public List<RecommendUser> userList;
}
