/*
 * A filter level whose urlParamValues hold FilterKindSix children; check marks selection and pos
 * holds an int position.
 */
package com.meldadex.code.entity;

import java.util.List;

public class FilterKindFive {
	public String name;
	public String value;
	public String icon;
	public String selIcon;
	public List<FilterKindSix> urlParamValues;
	public boolean check;
	public String urlParam;
	public int pos;

}
