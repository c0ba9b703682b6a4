package com.meldadex.code.entity;

public class SearchContentTitle  {
    public String name; //中文头名称
    /**
     * When non-empty a yellow dot is shown; when absent, name is the full title.
     */
    public String link; //不为空的时候表示需要小黄点,无此字段 name 就是全称
}
