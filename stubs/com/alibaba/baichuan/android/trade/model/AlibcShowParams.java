/* Stand-in for the Alibaba Baichuan trade SDK (not served; it opens the Taobao client): how to show a page. */
package com.alibaba.baichuan.android.trade.model;

import com.alibaba.baichuan.trade.biz.applink.adapter.AlibcFailModeType;

public class AlibcShowParams {
    OpenType openType = OpenType.Auto;
    String clientType;
    String backUrl;
    AlibcFailModeType failMode;

    public void setOpenType(OpenType openType) {
        this.openType = openType;
    }

    public void setClientType(String clientType) {
        this.clientType = clientType;
    }

    public void setBackUrl(String backUrl) {
        this.backUrl = backUrl;
    }

    public void setNativeOpenFailedMode(AlibcFailModeType failMode) {
        this.failMode = failMode;
    }

    public AlibcFailModeType getNativeOpenFailedMode() {
        return failMode;
    }
}
