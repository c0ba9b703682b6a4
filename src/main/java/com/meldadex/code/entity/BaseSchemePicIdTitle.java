package com.meldadex.code.entity;

public class BaseSchemePicIdTitle {

    public String id;
    public String title;
    /**
     * Holds either a remote URL or a local reference.
     */
    public String picUrl;//网络外链 或者是 本地的坐标
    public String schemeUrl;//本地还是 线上scheme 地址
}
