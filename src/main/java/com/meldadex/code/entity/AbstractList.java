/*
 * Holds one page of paged results as public fields: page position, size, totals, an end flag and
 * the item list.
 */
package com.meldadex.code.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * desc:分页类
 */
public class AbstractList<T> implements Serializable {
    public String pid;
    public int page;         //页码
    public int totalRows;    // 总行数
    public int isEnd;        //判断是否到底
    public int pageSize;     // 每页大小
    public ArrayList<T> doc;
    public int nextPage;
}
