/*
 * Carries an item id and its collection value; the constructor takes the id first, then the
 * collection value.
 */
package com.meldadex.code.entity.eventbus;

/**
 * @Description: (全局收藏事件)
 */

public class CollectionEvent {
    public int collection;
    public String id;

    public CollectionEvent(String id, int collection) {
        this.collection = collection;
        this.id = id;
    }


}
