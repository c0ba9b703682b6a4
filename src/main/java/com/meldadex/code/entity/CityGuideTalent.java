/*
 * Serializable entry that wraps a FeedsImage together with its type, id and scheme URL.
 */
package com.meldadex.code.entity;

import com.meldadex.code.entity.live.FeedsImage;

import java.io.Serializable;

public class CityGuideTalent implements Serializable {
    public int type;
    public String id;
    public String schemeUrl;
    public FeedsImage data;
}
