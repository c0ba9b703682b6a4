/*
 * A titled picture with a scheme link and an int login flag.
 */
package com.meldadex.code.entity;

public class Operate {

    public String title;
    public String picUrl;
    public String schemeUrl;
    public int needLogin;
}
