/*
 * A single menu entry with a link, a name, an icon and two int flags.
 */
package com.meldadex.code.entity;

public class MineMenu {

    public String id;
    public String menuHref;
    public String menuName;
    public String menuIcon;
    public int needLogin;
    public int showPoint; //是否小红点提示  show有小红点

}
