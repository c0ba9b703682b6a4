package com.meldadex.code.entity.live;

/**
 * <p>Title:Watermark </p>
 * <p>Description: 水印图角标</p>
 */

public class Watermark {
    public String centerWatermarkPicUrl;
    public String southeastWatermarkPicUrl;
    /**
     * Any value above zero shows the watermark, not only 1.
     */
    public int watermark;// 0 不显示 大于0显示
}
