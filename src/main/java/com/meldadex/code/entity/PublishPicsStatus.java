package com.meldadex.code.entity;

import java.util.ArrayList;

/**
 * 待发布图片的上传状态, 缓存到文件以便中断后继续上传.
 */
public class PublishPicsStatus {
    /**
     * Null until set; this class creates no list.
     */
    public ArrayList<UploadImgStatus> statuses;
    public String content;
    public String serialNumber;
}
