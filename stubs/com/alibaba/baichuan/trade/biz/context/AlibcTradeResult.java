/* Stand-in for the Alibaba Baichuan trade SDK (not served; it opens the Taobao client): a finished trade (never made here). */
package com.alibaba.baichuan.trade.biz.context;

public class AlibcTradeResult {
}
