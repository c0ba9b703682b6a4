package com.meldadex.code.util.image;

public class VideoPlayer {
    private static final VideoPlayer INSTANCE = new VideoPlayer();

    public static VideoPlayer getInstance() {
        return INSTANCE;
    }
}
