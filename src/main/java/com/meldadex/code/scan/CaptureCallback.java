package com.meldadex.code.scan;

/**
 * 扫码结果回调: a decoded code; true keeps the scan going.
 */
public interface CaptureCallback {
    /**
     * Called on the main thread; the return value is ignored while continuous scanning is on.
     */
    boolean onCodeScanned(String code);
}
