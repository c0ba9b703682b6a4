/*
 * The last filter level: a name, a value and a check flag, with no children.
 */
package com.meldadex.code.entity;

public class FilterKindSix {
	public String name;
	public String value;
	public boolean check;

}
