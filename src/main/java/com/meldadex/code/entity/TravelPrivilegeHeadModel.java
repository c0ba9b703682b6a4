/*
 * Mutable header data for a travel privilege view: city name and id, check-in and check-out date
 * strings, two privilege flags and a scheme. Getters for the city and both dates return "--" when
 * unset, and getTotalStayTime turns the two dates into a night count with the suffix 晚.
 */
package com.meldadex.code.entity;

import com.meldadex.code.widget.DatePicker.CalendarUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TravelPrivilegeHeadModel {
    private String mCityName;
    private int mCityId;

    /**
     * Both dates must be yyyy-MM-dd text for getTotalStayTime to work; that method reads these raw
     * fields, not the "--" getters.
     */
    private String mCheckInTime;
    private String mCheckOutTime;

    private boolean mHasHotelEquity; // 是否有权益
    /**
     * 是否有VIP美景
     */
    private boolean mHasVipGallery;

    /**
     * 开通旅游会员scheme
     */
    private String openVipScheme;

    public TravelPrivilegeHeadModel(){
    }

    public void setHasVipGallery(boolean hasVipGallery) {
        this.mHasVipGallery = hasVipGallery;
    }

    public boolean HasVipGallery() {
        return mHasVipGallery;
    }

    public String getCityName() {
        return mCityName == null ? "--" : mCityName;
    }

    public int getCityId() {
        return mCityId;
    }

    public void setCity(String cityName, int cityId) {
        this.mCityName = cityName;
        this.mCityId = cityId;
    }

    public String getCheckInTime() {
        return mCheckInTime == null ? "--" : mCheckInTime;
    }

    public void setCheckInTime(String checkInTime) {
        this.mCheckInTime = checkInTime;
    }

    public String getCheckOutTime() {
        return mCheckOutTime == null ? "--" : mCheckOutTime;
    }

    public void setCheckOutTime(String checkOutTime) {
        this.mCheckOutTime = checkOutTime;
    }

    public boolean HasHotelEquity() {
        return mHasHotelEquity;
    }

    public void setHasHotelEquity(boolean hasHotelEquity) {
        this.mHasHotelEquity = hasHotelEquity;
    }

    public String getOpenVipScheme() {
        return openVipScheme;
    }

    public void setOpenVipScheme(String openVipScheme) {
        this.openVipScheme = openVipScheme;
    }

    /**
     * 获取入离时间的间隔
     */
    public String getTotalStayTime() {
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            // A null or unparsable date throws, and the catch below returns an empty string.
            Date past = format.parse(mCheckInTime);
            Date future = format.parse(mCheckOutTime);
            Calendar cal = Calendar.getInstance();
            // check in time date info
            cal.setTime(past);
            int checkInYear = cal.get(Calendar.YEAR);
            int checkInDay = cal.get(Calendar.DAY_OF_YEAR);
            // check out time date info
            cal.setTime(future);
            int checkOutYear = cal.get(Calendar.YEAR);
            int checkOutDay = cal.get(Calendar.DAY_OF_YEAR);
            // compare
            if (checkInYear == checkOutYear) {
                return (checkOutDay - checkInDay) + "晚";
            } else {
                // Different years: days left in the check-in year plus the check-out day-of-year,
                // e.g. a non-leap check-in on day 364 and check-out on day 2 give (365 - 364) + 2
                // = 3 nights.
                int totalDays;
                if (CalendarUtils.isLeapYear(checkInYear)) {
                    totalDays = (366 - checkInDay) + checkOutDay;
                } else {
                    totalDays = (365 - checkInDay) + checkOutDay;
                }
                return totalDays + "晚";
            }
        } catch (Exception e) {
            return "";
        }
    }

}
