package com.meldadex.code.entity;

import java.io.Serializable;

/**
 * 菜地中的信息filed里面的信息
 * 
 */
public class EventFieldsModel implements Serializable{
	/**
	 * The serialVersionUID is fixed so that saved instances can still be read after the class
	 * changes.
	 */
	public static final long serialVersionUID = -5557979833947902599L;
	public String beginTime;// 产品开始时间
	public String id;//fieldId flag=2 的时候为气泡id
	public String maxJoinNum;// 当前产品最多参与人数
	public String neededCredits;// 当前产品费用
	public String totalJoinNum;// 当前已购买数量
	public int flag;//0 普通价格和可选时间，1 普通价格，2气泡价格，3可售价格
	
	/**
	 * isChecked defaults to false and is a selection state on the client side.
	 */
	public boolean isChecked = false;
	public String fieldName;
	//活动id
	public String eventId;
}
