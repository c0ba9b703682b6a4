/*
 * Plain holder pairing a title and address with event and host ids, plus an isSelected boolean; it
 * has no parcel support.
 */
package com.meldadex.code.entity.live;

public class Restaurant {
    public String title;
    public String address;
    public String eventName;
    public String eventHostId;
    public String hostId;
    public String eventId;
    public String tag;
    public boolean isSelected;
    public String hostType;
}
