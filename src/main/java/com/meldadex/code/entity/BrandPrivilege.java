/*
 * Serializable holder for one brand privilege offer, with its prices, stock count and scheme link,
 * and no behaviour of its own.
 */
package com.meldadex.code.entity;

import java.io.Serializable;

public class BrandPrivilege implements Serializable {

	public String id;
	public String origPrice;
	public int stock;
	public String equitiesName;
	public String tag;
	public String button;
	public String schemeUrl;//支付界面
	public String picUrl;//品牌的图片
	public String vipPrice; // 会员价
}
