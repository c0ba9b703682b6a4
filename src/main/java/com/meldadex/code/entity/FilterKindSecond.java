/*
 * A filter level whose urlParamValues hold FilterKindThird entries, keyed by urlParam.
 */
package com.meldadex.code.entity;

import java.util.List;

/**
 * @description 地方购约业务流程
 *
 */
public class FilterKindSecond {
	public List<FilterKindThird> urlParamValues;//取值
	public String urlParam;//参数字段名
	public String value;
	public String name;
}
