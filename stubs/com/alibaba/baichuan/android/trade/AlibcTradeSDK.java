/* Stand-in for the Alibaba Baichuan trade SDK (not served; it opens the Taobao client): set-up, which needs nothing here. */
package com.alibaba.baichuan.android.trade;

import android.app.Application;

import com.alibaba.baichuan.android.trade.callback.AlibcTradeInitCallback;

public final class AlibcTradeSDK {
    private AlibcTradeSDK() {
    }

    /**
     * Answers at once, on the calling thread, unlike the library's asynchronous set-up.
     */
    public static void asyncInit(Application application, AlibcTradeInitCallback callback) {
        if (callback != null) {
            callback.onSuccess();
        }
    }
}
