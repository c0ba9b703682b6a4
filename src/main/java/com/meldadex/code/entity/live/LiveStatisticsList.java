/*
 * Page of LiveStatistics records on top of CommonListBean's shared list fields.
 */
package com.meldadex.code.entity.live;

import com.meldadex.code.entity.CommonListBean;

import java.util.List;

public class LiveStatisticsList extends CommonListBean{
    public List<LiveStatistics> doc;
}
