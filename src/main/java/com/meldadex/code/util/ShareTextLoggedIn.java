/*
 * Chooses share text for a target channel. A non-empty custom text always wins. Otherwise the
 * stored share content supplies a logged-in or guest variant for the channel, with {{promoAlias}}
 * replaced by the current promo code when one exists.
 */
package com.meldadex.code.util;

import android.content.Context;
import android.text.TextUtils;

import com.meldadex.code.cache.FilesObjectStore;
import com.meldadex.code.callback.LabelProvider;
import com.meldadex.code.entity.ShareContent;
import com.meldadex.code.task.PromoCodeManager;

public class ShareTextLoggedIn implements LabelProvider {

    /**
     * Selects the user variant when true and the guest variant when false.
     */
    private final boolean loggedIn;
    private final Context context;
    private final String customText;

    public ShareTextLoggedIn(boolean loggedIn, Context context, String customText) {
        this.loggedIn = loggedIn;
        this.context = context;
        this.customText = customText;
    }

    @Override
    public String getLabel(int labelType) {
        if (!TextUtils.isEmpty(customText)) {
            return customText;
        }

        FilesObjectStore fs = new FilesObjectStore("shareContent");
        // With nothing stored yet there is no text.
        ShareContent content = (ShareContent) fs.load(context.getApplicationContext());
        if (content == null) {
            return null;
        }
        String promoCode = new PromoCodeManager(context).get();
        String label;
        // Types 1 and 2 give the same text; any type outside 0 to 4 yields null.
        switch (labelType) {
            case 4: // Qzone
                label = loggedIn ? content.skuUserQqspace27 : content.skuGuestQqspace;
                break;

            case 3: // QQ
                label = loggedIn ? content.skuUserQq27 : content.skuGuestQq;
                break;

            case 2: // WeChat
                label = loggedIn ? content.skuUserWeixin27 : content.skuGuestWeixin;
                break;

            case 1: // WeChat
                label = loggedIn ? content.skuUserWeixin27 : content.skuGuestWeixin;
                break;

            case 0: // Weibo
                label = loggedIn ? content.skuUserWeibo27 : content.skuGuestWeibo;
                break;
            default:
                label = null;
        }
        // Substitution needs both a promo code and the placeholder. With code ABC, "Use
        // {{promoAlias}}" becomes "Use ABC"; without a code, the placeholder stays in the text.
        if (!TextUtils.isEmpty(promoCode)) {
            if (label != null && label.contains("{{promoAlias}}")) {
                label = label.replace("{{promoAlias}}", promoCode);
            }
        }

        return label;
    }
}
