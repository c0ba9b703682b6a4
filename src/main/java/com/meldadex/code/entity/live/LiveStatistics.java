/*
 * Plain holder for one period of live-broadcast statistics, with every count and duration kept as
 * a String.
 */
package com.meldadex.code.entity.live;

public class LiveStatistics {
    public String title;
    public String time;
    public String webcastTime;
    public String likeNum;
    public String webcastAvailableDays;
    public String averageViewerNum;
    public String highViewerNum;
    public String yearMonth;
}
