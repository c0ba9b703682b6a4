/* Stand-in for the Alibaba Baichuan trade SDK (not served; it opens the Taobao client): the answer to opening a Taobao page. */
package com.alibaba.baichuan.android.trade.callback;

import com.alibaba.baichuan.trade.biz.context.AlibcTradeResult;

public interface AlibcTradeCallback {
    void onTradeSuccess(AlibcTradeResult result);

    void onFailure(int code, String msg);
}
