/*
 * Serializable catalog entry pairing a numeric id and type with titles.
 */
package com.meldadex.code.entity.live;

import java.io.Serializable;

public class TopicCatalog implements Serializable {

    public int id;
    public String titleKey;
    public String title;
    public int type;

}
