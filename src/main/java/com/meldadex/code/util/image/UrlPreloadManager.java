package com.meldadex.code.util.image;

public class UrlPreloadManager {
    private static final UrlPreloadManager INSTANCE = new UrlPreloadManager();

    public static UrlPreloadManager getInstance() {
        return INSTANCE;
    }
}
