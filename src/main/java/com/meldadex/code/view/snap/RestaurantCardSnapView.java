package com.meldadex.code.view.snap;

import android.content.Context;

/** Restaurant share card (same content as {@link RestaurantScreenSnapView}). */
public class RestaurantCardSnapView extends RestaurantScreenSnapView {

    /**
     * Adds nothing. Layout and binding come from RestaurantScreenSnapView.
     */
    public RestaurantCardSnapView(Context context) {
        super(context);
    }
}
