package com.meldadex.code.util.image;

import com.meldadex.code.entity.SkuCatalog;

/**
 * The sku catalog the booking pages currently show.
 */
public class CatalogManager {
    private static final CatalogManager INSTANCE = new CatalogManager();
    /**
     * Null until a caller sets it; any caller may replace it.
     */
    public SkuCatalog currentCatalog;

    public static CatalogManager getInstance() {
        return INSTANCE;
    }
}
