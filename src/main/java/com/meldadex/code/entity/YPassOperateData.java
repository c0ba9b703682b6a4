/*
 * Holds one operating entry: a picture URL, a link URL and an id.
 */
package com.meldadex.code.entity;

public class YPassOperateData {

    public String picUrl;
    public String linkUrl;
    public String id;
}
