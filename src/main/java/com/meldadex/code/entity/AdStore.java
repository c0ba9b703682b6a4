/*
 * Bundles ad request parameters: either city, index and page, or a method name with index set to
 * -1 and city left null.
 */
package com.meldadex.code.entity;

/**
 * desc: 广告参数初始化
 */
public class AdStore {

    public String city;
    public String methodName;
    public int index;
    public int page;

    public AdStore(String city, int index, int page) {
        this.city = city;
        this.index = index;
        this.page = page;
    }

    public AdStore(String methodName) {
        this.methodName = methodName;
        this.index = -1;
    }
}
