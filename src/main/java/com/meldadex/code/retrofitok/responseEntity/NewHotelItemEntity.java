/*
 * One hotel banner item: an id, a picture and a jump scheme, all read-only strings.
 */
package com.meldadex.code.retrofitok.responseEntity;

/**
 * 权益列表 -> 酒店特色：列表item
 */

public class NewHotelItemEntity {
    private String id; // 城市id（跳转到酒店字典）
    private String objectPic;
    private String reScheme;

    public String getId() {
        return id;
    }

    public String getObjectPic() {
        return objectPic;
    }

    public String getReScheme() {
        return reScheme;
    }
}
