/*
 * Serializable forecast entry; webcastType is kept as a String here, unlike the int webcastType in
 * Live.
 */
package com.meldadex.code.entity.live;

import java.io.Serializable;

/*****************************
 * 直播预告
 */
public class LiveForcast implements Serializable {
    public String tip;//提示
    public String picUrl;//图片地址
    public String schemeUrl;
    public String title;//直播预告标题
    public String webcastType;//预告品类5(3:周超出)(1:明星 2:比基尼)
}
