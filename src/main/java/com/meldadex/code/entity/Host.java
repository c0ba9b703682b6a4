package com.meldadex.code.entity;

public class Host {

    /** 用户id */
    public String hostId;
    /** 用户昵称名称 */
    public String name;
    /** 1 移动端 ，2 PC端*/
    public String hostType = "1";
}
