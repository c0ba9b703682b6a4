/*
 * Holds one page of FigTxt items with its pid, end flag and next-page number.
 */
package com.meldadex.code.entity;

import com.meldadex.code.entity.live.FigTxt;

import java.util.ArrayList;

public class ArticleList {

    public String pid; // pid，用于去重
    public int isEnd; //1表示结束；0 表示未结束
    public int nextPage; //下一页
    public ArrayList<FigTxt> doc; // doc，完整的图废数据列表

}
