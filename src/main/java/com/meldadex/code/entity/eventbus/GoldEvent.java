/*
 * Carries the new points value as a string rather than a number.
 */
package com.meldadex.code.entity.eventbus;

/**
 * @Description: (积分实时刷新)
 */

public class GoldEvent {
	public String golds;
	
	public GoldEvent(String golds) {
		this.golds = golds;
	}
}
