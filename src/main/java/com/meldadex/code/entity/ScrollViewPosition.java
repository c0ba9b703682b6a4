/*
 * Stores two positions and a string, all set once by the constructor, whose first argument is the
 * list position: arguments (3, 1, s) give positionInList 3 and positionInAd 1.
 */
package com.meldadex.code.entity;

/**
 * 横向可扩展的列表中每个item; 例如列表里面包含的是广告位, 可以记录 x: 在列表中的位置, y:广告位中的位置, ums上传的时候一起传上去.
 */
public class ScrollViewPosition {
    public int positionInAd;
    public int positionInList;
    public String umsString;

    public ScrollViewPosition(int positionInList, int positionInAd, String umsString) {
        this.positionInAd   =   positionInAd;
        this.umsString  =  umsString;
        this.positionInList =   positionInList;
    }
}
