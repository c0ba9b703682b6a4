/*
 * Tracks one image upload: its local path, progress, a status that matches one of the TYPE_
 * constants, the resulting UserTrackPostImage and an info string.
 */
package com.meldadex.code.entity;

public class UploadImgProgressInfo {
    public static final int TYPE_UPLOADING=0;
    public static final int TYPE_UPLOAD_FAIL=1;
    public static final int TYPE_UPLOAD_COMPLETE=2;

    public String path;
    public int progress;
    public int status=0;  //0 上传中；1 上传失败；2，上传完成
    public UserTrackPostImage userTrackPostImage;
    public String info;
}
