/*
 * Activity block with a title and a list of ChallengeActivity items, inheriting id, shareType and
 * schemeUrl.
 */
package com.meldadex.code.entity;

import java.io.Serializable;
import java.util.List;

/**
 * desc   : 首页活动
 */
public class Challenge extends ChallengeBase implements Serializable {
    public String title;
    public List<ChallengeActivity> data;
}
