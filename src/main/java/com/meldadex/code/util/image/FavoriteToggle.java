package com.meldadex.code.util.image;

public class FavoriteToggle {
    private static final FavoriteToggle INSTANCE = new FavoriteToggle();

    public static FavoriteToggle getInstance() {
        return INSTANCE;
    }
}
