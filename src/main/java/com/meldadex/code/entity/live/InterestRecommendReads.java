/*
 * Groups a titled list of InterestRecommendRead items; the constructor stores the given list
 * reference without copying it.
 */
package com.meldadex.code.entity.live;

import java.io.Serializable;
import java.util.List;

public class InterestRecommendReads implements Serializable {
    public String title;
    public List<InterestRecommendRead> data;

    public InterestRecommendReads(String title, List<InterestRecommendRead> data) {
        this.title = title;
        this.data = data;
    }
}
