/*
 * Pairs a list of CatalogItem entries with a generic AbstractList of items of type T.
 */
package com.meldadex.code.entity.live;

import com.meldadex.code.entity.AbstractList;

import java.io.Serializable;
import java.util.List;

public class ListTopicCatalog<T> implements Serializable {
    public List<CatalogItem> manageTagList;
    public AbstractList<T> dataList;
}
