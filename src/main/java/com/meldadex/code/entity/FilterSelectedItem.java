/*
 * Records a filter selection: positions, value, parameter name and a single-choice flag.
 */
package com.meldadex.code.entity;

import java.util.ArrayList;

public class FilterSelectedItem {
	public ArrayList<Integer> position;//商圈、菜式都可以选多个（用，分隔），物业类型、类别、综合排序只能选一个
	public String value;//对应的id，
	public String urlParam;//参数字段名
	/**
	 * Set when only one position may be chosen for this urlParam.
	 */
	public boolean isSingleChoice;
}
