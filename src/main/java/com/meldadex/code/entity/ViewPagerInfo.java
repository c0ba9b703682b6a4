/*
 * Describes one pager page. It is either a Fragment class to create later, with a tag, args and a
 * title or icon resource, or a Fragment that is already built.
 */
package com.meldadex.code.entity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

public class ViewPagerInfo {
    public Fragment fragment;
    public String  tag; //区分
    public String   title;
    public Bundle   args;
    public Class<?> clss; //Fragment的class
    public int resId;  //tab对应的icon

    public ViewPagerInfo(String tag, Class<?> clss, Bundle args, String title) {
        this.tag = tag;
        this.clss = clss;
        this.args = args;
        this.title = title;
    }

    /**
     * With this constructor title stays null, and with the first one resId stays 0, so readers
     * should check whichever value the page was built with.
     */
    public ViewPagerInfo(String tag, Class<?> clss, Bundle args, int resId) {
        this.tag = tag;
        this.clss = clss;
        this.args = args;
        this.resId = resId;
    }

    /**
     * This form leaves tag and clss null.
     */
    public ViewPagerInfo(Fragment fragment, Bundle args, String title) {
        this.fragment = fragment;
        this.args = args;
        this.title = title;
    }
}
