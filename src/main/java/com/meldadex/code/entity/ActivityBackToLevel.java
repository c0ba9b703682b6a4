/*
 * Holds one public int that picks the return target and defaults to 0.
 */
package com.meldadex.code.entity;

public class ActivityBackToLevel {
    public int backTo = 0;//0:返回上一页，1:返回直播页
}
