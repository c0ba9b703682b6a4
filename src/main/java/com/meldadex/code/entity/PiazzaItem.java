package com.meldadex.code.entity;

/** An entry of the piazza (square) grid: its picture, a small icon over it and, for type 2, a video. */
public class PiazzaItem {
    public int type;
    public String picUrl;
    public String coverIcon;
    /**
     * Meaningful only when type is 2; other types show just the picture.
     */
    public String videoUrl;
}
