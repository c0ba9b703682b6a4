/*
 * Describes a card of HotEnshrine items with title, subtitle, count text and a scheme link;
 * serialization fails at runtime if a list element is not Serializable.
 */
package com.meldadex.code.entity;

import java.io.Serializable;
import java.util.List;

public class HotCollections implements Serializable{

	/** 热门收藏列表 */
	public List<HotEnshrine> list;
	/** 卡片标题 */
	public String title;
	/** 卡片的副标题 */
	public String subHead;
	/** 卡片的数量str */
	public String countStr;
	/** 点击跳转的scheme，有可能存在没有滑动至底部的情况下，跳转到特定界面 */
	public String schemeUrl;
}
