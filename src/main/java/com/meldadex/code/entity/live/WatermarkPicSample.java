/*
 * One named watermark image option whose selection flag starts false.
 */
package com.meldadex.code.entity.live;

public class WatermarkPicSample {
    public String name;
    public String url;
    public boolean isSelected = false;
}
