/*
 * Titled group of Talent entries. The constructor sets title and data, and schemeUrl stays null
 * until it is assigned.
 */
package com.meldadex.code.entity.live;

import java.io.Serializable;
import java.util.List;

public class Talents implements Serializable {
    public String title;
    public String schemeUrl;
    public List<Talent> data;

    public Talents(String title, List<Talent> data) {
        this.title = title;
        this.data = data;
    }
}
