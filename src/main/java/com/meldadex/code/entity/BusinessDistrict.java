/*
 * Plain holder for a business district entry: its name, description, background image and link.
 */
package com.meldadex.code.entity;

public class BusinessDistrict {

	public String id;
	public String name;
	public String description;
	public String picUrl;//背景图
	public String schemeUrl;//点击下一跳转页地址
	public String picMaskLayer;//图片蒙层
	
}
