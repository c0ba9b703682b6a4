/* Stand-in for the Alibaba Baichuan trade SDK (not served; it opens the Taobao client): what to do when the Taobao client can't open the page. */
package com.alibaba.baichuan.trade.biz.applink.adapter;

public enum AlibcFailModeType {
    AlibcNativeFailModeJumpH5, AlibcNativeFailModeJumpDOWNLOAD
}
