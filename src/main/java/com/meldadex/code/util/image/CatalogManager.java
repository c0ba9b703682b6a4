package com.meldadex.code.util.image;

public class CatalogManager {
    private static final CatalogManager INSTANCE = new CatalogManager();

    public static CatalogManager getInstance() {
        return INSTANCE;
    }
}
