package com.meldadex.code.entity.live;

import java.io.Serializable;

/**
 * data is untyped; its actual content depends on shareType.
 */
public class LiveCommon implements Serializable {
    public String id;//分享ID
    public Object data;//分享图文集/分享视频集合数据
    public int shareType;//1:图文, 2:视频
    public int sort;//排序
}
