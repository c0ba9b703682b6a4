package com.meldadex.code.util.image;

public class LinksCache {
    private static final LinksCache INSTANCE = new LinksCache();

    public static LinksCache getInstance() {
        return INSTANCE;
    }
}
