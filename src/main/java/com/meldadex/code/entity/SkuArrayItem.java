/*
 * Serializable pair of an icon url and a list of LifeMaster items.
 */
package com.meldadex.code.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 相对于SkuListItem来说就是item下面还有itemData
 */
public class SkuArrayItem implements Serializable {

    public String iconUrl;
    public List<LifeMaster> itemData;

}
