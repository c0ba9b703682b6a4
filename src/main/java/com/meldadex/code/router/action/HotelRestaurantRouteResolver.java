/*
 * Sends a route to hotel booking when categoryId is exactly "6" and to restaurant booking
 * otherwise, including when the parameter is absent.
 */
package com.meldadex.code.router.action;

import android.net.Uri;
import android.support.annotation.NonNull;

import com.meldadex.code.activity.HotelBookActivity;
import com.meldadex.code.activity.RestaurantBookingActivity;
import com.meldadex.router.ActivityRoute;

public class HotelRestaurantRouteResolver extends ActivityRoute {

    /**
     * Holds the categoryId seen by the most recent resolve on this instance.
     */
    private String categoryId;

    @NonNull
    @Override
    public Class resolveActivity(String url) {
        Uri uri = Uri.parse(url);
        if(uri != null){
            categoryId = uri.getQueryParameter("categoryId");
            // Compared as a string, so "06" or " 6" fall through to restaurant booking.
            if("6".equals(categoryId)){
                return HotelBookActivity.class;
            }else{
                return RestaurantBookingActivity.class;
            }
        }
        return RestaurantBookingActivity.class;
    }

}
