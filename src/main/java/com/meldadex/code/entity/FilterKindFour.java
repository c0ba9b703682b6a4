/*
 * A filter level with name, value, two icon strings, a check flag and FilterKindFive children.
 */
package com.meldadex.code.entity;

import java.util.List;

public class FilterKindFour {

	public String name;
	public String value;
	public String icon;
	public String selIcon;
	public List<FilterKindFive> urlParamValues;
	public boolean check;
	public String urlParam;

}
