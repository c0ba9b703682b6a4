/* Stand-in for the Alibaba Baichuan trade SDK (not served; it opens the Taobao client): the answer to set-up. */
package com.alibaba.baichuan.android.trade.callback;

public interface AlibcTradeInitCallback {
    void onSuccess();

    void onFailure(int code, String msg);
}
