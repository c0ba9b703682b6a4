package com.meldadex.code.entity;

import java.util.List;

/**
 * @description 地方规预约
 *
 */
public class FilterKindFirst {
	/**
	 * Top level of the filter tree, First to Second to Third to Four to Five to Six, each level
	 * holding the next one's values.
	 */
	public List<FilterKindSecond> urlParamValues;//取值
	public String urlParam;//参数字段名
}
