/*
 * Holds the hotel search header state: city name and id, check-in and check-out dates as text,
 * whether the user has a hotel equity, banner items, star levels and the search button label. Text
 * getters substitute "--" or a default label when a value is unset. getTotalStayTime, however,
 * parses the raw stored dates, not those placeholders, and turns them into a night count.
 */
package com.meldadex.code.entity.viewModel;

import com.meldadex.code.retrofitok.responseEntity.HotelStarLevelEntity;
import com.meldadex.code.retrofitok.responseEntity.NewHotelItemEntity;
import com.meldadex.code.widget.DatePicker.CalendarUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class NewHotelHeadViewModel {

    private String mCityName;
    private String mCityId;

    /**
     * Expected as yyyy-MM-dd text, since getTotalStayTime parses both dates with that pattern.
     */
    private String mCheckInTime;
    private String mCheckOutTime;

    private boolean mHasHotelEquity; //是否拥有酒店权益

    private List<NewHotelItemEntity> mBannerList;

    public String getCityName() {
        return mCityName == null ? "--" : mCityName;
    }

    public String getCityId() {
        return mCityId;
    }

    /**
     * Name and id are set in one call so both always describe the same city.
     */
    public void setCity(String cityName, String cityId) {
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
        return this.mHasHotelEquity;
    }

    public void setHasHotelEquity(boolean hasHotelEquity) {
        this.mHasHotelEquity = hasHotelEquity;
    }

    public List<NewHotelItemEntity> getBannerList() {
        return mBannerList;
    }

    public void setBannerList(List<NewHotelItemEntity> bannerList){
        this.mBannerList = bannerList;
    }

    /**
     * Counts nights from each date's day-of-year. In the same year, check-in day 60 and check-out
     * day 63 give "3晚". Across years, it adds the days left in the check-in year to the check-out
     * day, using 366 when CalendarUtils.isLeapYear says the check-in year is leap. For example,
     * check-in day 364 of a 365-day year and check-out day 2 give 2 + 1 = 3.
     */
    public String getTotalStayTime() {

        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            Date checkInTime = sdf.parse(mCheckInTime);
            Date checkOutTime = sdf.parse(mCheckOutTime);

            Calendar calendar = Calendar.getInstance();
            calendar.setTime(checkInTime);
            int inTimeYear = calendar.get(Calendar.YEAR);
            int inTimeDay = calendar.get(Calendar.DAY_OF_YEAR);

            calendar.setTime(checkOutTime);
            int outTimeYear = calendar.get(Calendar.YEAR);
            int outTimeDay = calendar.get(Calendar.DAY_OF_YEAR);

            if (inTimeYear == outTimeYear) {
                int totalStayDays = outTimeDay - inTimeDay;
                return totalStayDays + "晚";
            } else {
                int totalStayDays;
                if (CalendarUtils.isLeapYear(inTimeYear)) {
                    totalStayDays = outTimeDay + (366 - inTimeDay);
                } else {
                    totalStayDays = outTimeDay + (365 - inTimeDay);
                }
                return totalStayDays + "晚";
            }
        }catch (Exception e){
            // Any failure, such as a date not in yyyy-MM-dd form, yields "" instead of a count.
            return "";
        }
    }

    /**
     * Null until setSearchBtStr is called; until then getSearchButtonName falls back to "搜索".
     */
    private String mSearchButtonName;

    public void setSearchBtStr(String searchButtonName){
        this.mSearchButtonName = searchButtonName;
    }

    public String getSearchButtonName(){
        if(mSearchButtonName == null){
            return "搜索";
        } else {
            return mSearchButtonName;
        }
    }

    private List<HotelStarLevelEntity> mHotelStarts;

    public List<HotelStarLevelEntity> getHotelStarts() {
        return mHotelStarts;
    }

    public void setHotelStarts(List<HotelStarLevelEntity> starLevelEntityList) {
        mHotelStarts = starLevelEntityList;
    }
}
