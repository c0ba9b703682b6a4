/*
 * Chooses share text for a target channel, using the caller's defaultText for type 0. A non-empty
 * custom text comes first; otherwise the stored logged-in or guest variant for the channel is
 * used. In either non-custom case, the {{promoAlias}} placeholder is filled from the promo code.
 */
package com.meldadex.code.util;

import android.content.Context;
import android.text.TextUtils;

import com.meldadex.code.cache.FilesObjectStore;
import com.meldadex.code.callback.LabelProvider;
import com.meldadex.code.entity.ShareContent;
import com.meldadex.code.task.PromoCodeManager;

public class ShareTextWithDefault implements LabelProvider {
    private final boolean loggedIn;
    private final Context context;
    private final String customText;
    /**
     * Returned for type 0; it may itself contain the placeholder.
     */
    private final String defaultText;

    public ShareTextWithDefault(boolean loggedIn, Context context, String customText, String defaultText) {
        this.loggedIn = loggedIn;
        this.context = context;
        this.customText = customText;
        this.defaultText = defaultText;
    }

    @Override
    public String getLabel(int labelType) {
        if (!TextUtils.isEmpty(customText)) {
            return customText;
        }

        FilesObjectStore fs = new FilesObjectStore("shareContent");
        // Types 1 to 4 dereference the loaded content; type 0 and types outside 0 to 4 never touch
        // it.
        ShareContent content = (ShareContent) fs.load(context.getApplicationContext());
        String promoCode = new PromoCodeManager(context).get();
        String label;
        switch (labelType) {
            case 0: // Weibo
                // The caller's default text still goes through the promo code substitution below.
                label = defaultText;
                break;
            case 1: // WeChat
                label = loggedIn ? content.skuUserWeixin27 : content.skuGuestWeixin;
                break;
            case 2: // WeChat
                label = loggedIn ? content.skuUserWeixin27 : content.skuGuestWeixin;
                break;
            case 3: // QQ
                label = loggedIn ? content.skuUserQq27 : content.skuGuestQq;
                break;
            case 4: // Qzone
                label = loggedIn ? content.skuUserQqspace27 : content.skuGuestQqspace;
                break;
            default:
                label = null;
        }
        if (!TextUtils.isEmpty(promoCode)) {
            if (label != null && label.contains("{{promoAlias}}")) {
                label = label.replace("{{promoAlias}}", promoCode);
            }
        }

        return label;
    }

}
