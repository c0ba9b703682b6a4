/*
 * Implemented by list items that supply a suspension flag and its tag string.
 */
package com.meldadex.code.callback;

public interface SuspensionItem {
	/**是否悬停*/
	public boolean isShowSuspension();
	/**获取悬停的字母*/
	public String  getSuspensionTag();
}
