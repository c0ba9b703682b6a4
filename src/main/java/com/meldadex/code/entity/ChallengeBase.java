/*
 * Shared Serializable base for the challenge types, giving each an id, shareType and schemeUrl.
 */
package com.meldadex.code.entity;

import java.io.Serializable;

public class ChallengeBase implements Serializable {
    public String id;
    public int shareType;
    public String schemeUrl;
}
