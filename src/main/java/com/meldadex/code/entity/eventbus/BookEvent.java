/*
 * Mutable event with public fields for an item's position, id and status, plus the type inherited
 * from BaseEvent.
 */
package com.meldadex.code.entity.eventbus;

public class BookEvent extends BaseEvent {

    public int position;
    public String id;
    public int status;

    /**
     * This constructor and the two-argument one leave position and type at 0.
     */
    public BookEvent() {
    }

    public BookEvent(String id, int status) {
        this.id = id;
        this.status = status;
    }

    public BookEvent(int position, String id, int status, int type) {
        this.position = position;
        this.id = id;
        this.status = status;
        this.type = type;
    }
}
