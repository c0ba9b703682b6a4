/*
 * A mutable record for one upload: fraction done, key, path, a success flag and a copy-finished
 * flag.
 */
package com.meldadex.code.entity;

public class UploadImgStatus {
    public double percent;
    public String key;
    public boolean isSuccess;
    public String path;
    public boolean isCopyFinished;
}
