/*
 * Wraps the exchange center's list of activity tabs together with a notification flag.
 */
package com.meldadex.code.entity.bengbeng;

import java.util.List;

public class TicketCenterWholeEntity {
    private List<TicketCenterTabEntity> activities;  // 活动在兑换中心TAB列表

	/**
	 * 是否开启通知
	 */
	private int isNotification;

    public List<TicketCenterTabEntity> getActivities() {
        return activities;
    }

    public boolean isEmpty() {
        return activities == null || activities.size() == 0;
    }

	/**
	 * Only the value 1 counts as enabled; 0 or any other number reads as not opened.
	 */
	public boolean hasOpenedNotification() {
		return isNotification == 1;
	}
}
