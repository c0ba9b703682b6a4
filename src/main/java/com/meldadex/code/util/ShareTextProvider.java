/*
 * Supplies the share text for a platform position. It chooses between user and guest templates
 * from the cached share content and puts the current promo code into the template.
 */
package com.meldadex.code.util;

import android.content.Context;
import android.text.TextUtils;

import com.meldadex.code.cache.FilesObjectStore;
import com.meldadex.code.callback.LabelProvider;
import com.meldadex.code.entity.ShareContent;
import com.meldadex.code.task.PromoCodeManager;

public class ShareTextProvider implements LabelProvider {

    private boolean isUser = false;
    private Context context;

    /**
     * When isUser is true the templates ending in 27 are used; otherwise the guest templates are
     * used.
     */
    public ShareTextProvider(boolean isUser, Context context) {
        this.isUser = isUser;
        this.context = context;
    }

    @Override
    public String getLabel(int position) {

        // retrieve
        FilesObjectStore<ShareContent> cache = new FilesObjectStore<>(
                "shareContent");
        // The content is read from the file cache on every call; with nothing cached there is no text.
        ShareContent content = cache.load(context.getApplicationContext());
        if (content == null) {
            return null;
        }

        // The promo code is read before the template is chosen and is used only to fill
        // {{promoAlias}}.
        String promoCode = new PromoCodeManager(context).get();

        String template = null;
        // Positions 1 and 2 share the Weixin template, 0 is Weibo, 3 is QQ and 4 is QQ space. Any
        // other position leaves the template null, and that null is returned.
        switch (position) {
            case 1:
                template = isUser ? content.skuUserWeixin27 : content.skuGuestWeixin;
                break;
            case 2:
                template = isUser ? content.skuUserWeixin27 : content.skuGuestWeixin;
                break;
            case 0:
                template = isUser ? content.skuUserWeibo27 : content.skuGuestWeibo;
                break;
            case 3:
                template = isUser ? content.skuUserQq27 : content.skuGuestQq;
                break;
            case 4:
                template = isUser ? content.skuUserQqspace27 : content.skuGuestQqspace;
                break;
        }

        // Without a promo code the placeholder stays in the text unchanged.
        if (!TextUtils.isEmpty(promoCode) && template != null
                && template.contains("{{promoAlias}}")) {
            template = template.replace("{{promoAlias}}", promoCode);
        }

        return template;
    }
}
