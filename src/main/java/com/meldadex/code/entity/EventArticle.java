/*
 * Groups a description, an ArticleList, a picture URL, a title and a host id.
 */
package com.meldadex.code.entity;

/**
 * 活动的详情介绍
 */
public class EventArticle {
	public String description;
	public ArticleList articleList;
	public String picUrl;
	public String title;
	public String hostId;
}
