/*
 * Plain holder of an id, a title and a small picture URL.
 */
package com.meldadex.code.entity;

public class MineOtherUser {

    public String id;
    public String title;
    public String smallPicUrl;
}
