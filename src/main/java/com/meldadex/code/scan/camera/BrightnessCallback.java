package com.meldadex.code.scan.camera;

/**
 * 环境光变化: dark or bright, with the reading in lux.
 */
public interface BrightnessCallback {
    void onLightChanged(boolean dark, float lux);
}
