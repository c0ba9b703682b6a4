/*
 * Immutable event whose int position is fixed in the constructor and read through getPosition.
 */
package com.meldadex.code.entity;

public class TabEvent {


    private final int position;

    public TabEvent(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }

}
