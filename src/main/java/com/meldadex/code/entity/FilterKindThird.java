/*
 * A filter level whose TYPE_ constants are string codes, so compare them with equals.
 */
package com.meldadex.code.entity;

import java.util.List;

public class FilterKindThird {
	/** 商圈 */
	public static final String TYPE_BUSINESS_DISTRICT = "1";
	/** 类目 */
	public static final String TYPE_FILTER = "3";
	/** 菜式 */
	public static final String TYPE_DISHES = "2";
	/** 综合排序 */
	public static final String TYPE_SORT = "4";
	/** 大分类 */
	public static final String TYPE_CLASSIFY = "999";

	/**
	 * Holds the next level down, FilterKindFour; TYPE_DISHES is "2" and TYPE_FILTER "3" despite
	 * their declaration order.
	 */
	public List<FilterKindFour> urlParamValues;//取值	
	public String urlParam;//参数字段名
	public String name;
	public String value;
}
