/*
 * Carries the same seEc and ec pair as BroughtEcEvent, but as a separate type so subscribers can
 * listen for one without receiving the other.
 */
package com.meldadex.code.entity.eventbus;

/**
 * Description: 将渠道号、场次号带到自身：用于处理 点击兜底预约/跳转H5携带渠道号、场次号
 */

public class BroughtSEcEvent {
    private String seEc;
    private String ec;

    public BroughtSEcEvent(String seEc, String ec){
        this.seEc = seEc;
        this.ec = ec;
    }

    public String getSeEc() {
        return seEc;
    }

    public String getEc() {
        return ec;
    }
}
