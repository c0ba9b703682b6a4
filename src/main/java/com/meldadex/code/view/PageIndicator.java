/*
 * Marks any ViewPager page-change listener as a page indicator; no methods are added.
 */
package com.meldadex.code.view;

import android.support.v4.view.ViewPager;

public interface PageIndicator extends ViewPager.OnPageChangeListener {

}
