/*
 * Holds the hotel a user is checked in at or has booked, with booking start and end times, city,
 * host name and picture, and hotel id. Every field is a string returned as received, so any date
 * parsing or formatting of bookBeginTime and bookEndTime is left to callers.
 */
package com.meldadex.code.retrofitok.responseEntity;

public class CheckingInHotelEntity {
    private String bookBeginTime;
    private String bookEndTime;
    private String businessDetailsInfo;
    private String cityName;
    private String hostName;
    private String hostPicUrl;
    private String hotelId;
    private String reserveHotel;

    public String getBookBeginTime() {
        return bookBeginTime;
    }

    public String getBookEndTime() {
        return bookEndTime;
    }

    public String getBusinessDetailsInfo() {
        return businessDetailsInfo;
    }

    public String getCityName() {
        return cityName;
    }

    public String getHostName() {
        return hostName;
    }

    public String getHostPicUrl() {
        return hostPicUrl;
    }

    public String getHotelId() {
        return hotelId;
    }

    public String getReserveHotel() {
        return reserveHotel;
    }
}
