/*
 * One activity entry that adds text, picture and target-object fields to the ChallengeBase id,
 * share type and scheme URL.
 */
package com.meldadex.code.entity;

import java.io.Serializable;

public class ChallengeActivity extends ChallengeBase implements Serializable {
    public String title;
    public String description;
    public String picUrl;
    public String objectId;
    public int objectType;

}
