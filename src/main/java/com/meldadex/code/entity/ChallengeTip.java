/*
 * A ChallengeBase that adds only a title and is Serializable through its superclass.
 */
package com.meldadex.code.entity;

public class ChallengeTip extends ChallengeBase {
    public String title;
}
