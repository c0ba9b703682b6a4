/*
 * Serializable profile entry with follow and badge flags, a selection boolean and talent type
 * data. Every field is a String, int or boolean, so instances serialize without extra code.
 */
package com.meldadex.code.entity.live;

import java.io.Serializable;

public class Talent implements Serializable {
    public String userId;
    public int isFollow;
    public int isVip;
    public int isTalent;    //达人标识
    public String userName;
    public String showPicSmallUrl;
    public int isPublic;
    public int isStar;

    public String createTime;
    public boolean isSelect;
    public int talentType;
    public String talentData;
    public String talentTypeData;
    public int recommendType;

}
