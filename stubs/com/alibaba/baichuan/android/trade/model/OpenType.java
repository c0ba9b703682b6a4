/* Stand-in for the Alibaba Baichuan trade SDK (not served; it opens the Taobao client): how a page opens. */
package com.alibaba.baichuan.android.trade.model;

public enum OpenType {
    Auto, Native
}
