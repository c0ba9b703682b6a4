/*
 * Supplies a new SkuPopFragment to FragmentRouteHandler, which fills its arguments from the
 * route's query.
 */
package com.meldadex.code.router.action;

import android.support.v4.app.Fragment;

import com.meldadex.code.activity.fragment.SkuPopFragment;

public class SkuPopHandler extends FragmentRouteHandler {
    @Override
    public Fragment createFragment(String url) {
        return new SkuPopFragment();
    }
}
