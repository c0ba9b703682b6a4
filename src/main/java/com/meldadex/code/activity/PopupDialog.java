/*
 * Builds the dialog's page address by adding the inherited url to the cached "pop" base link.
 */
package com.meldadex.code.activity;

import com.meldadex.code.util.image.LinksCache;

/**
 * 弹窗
 */
public class PopupDialog extends DialogFragmentWithFragment{
    @Override
    public String getUrl() {
        return LinksCache.getInstance().loadUrls(getContext()).pop+url;
    }
}
