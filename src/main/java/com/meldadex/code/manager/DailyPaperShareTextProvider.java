/*
 * Builds the share text for a numeric platform index. Index 0 reads a stored ShareContent object
 * and picks its member or guest text by the constructor flag, and indexes 1 to 4 take the text
 * passed to the constructor. Any {{promoAlias}} placeholder in the chosen text is then replaced
 * with the current promo code.
 */
package com.meldadex.code.manager;

import android.content.Context;
import android.text.TextUtils;

import com.meldadex.code.callback.LabelProvider;
import com.meldadex.code.cache.FilesObjectStore;
import com.meldadex.code.entity.ShareContent;
import com.meldadex.code.task.PromoCodeManager;

public class DailyPaperShareTextProvider implements LabelProvider {
    private final boolean isUser;
    private final Context context;
    private final String fallbackSku;

    public DailyPaperShareTextProvider(boolean member, Context context, String sku) {
        this.isUser = member;
        this.context = context;
        this.fallbackSku = sku;
    }

    @Override
    public String getLabel(int sharePlatform) {
        Context appContext = context.getApplicationContext();
        // The loaded object is cast to ShareContent; when it is null, index 0 leaves the label
        // null.
        ShareContent shareContent = (ShareContent) new FilesObjectStore("shareContent").load(appContext);
        String label = null;
        String promoCode = new PromoCodeManager(context).get();
        // 0 使用分享配置中的文案，1 到 4 使用传入的文案
        switch (sharePlatform) {
            case 0:
                if (shareContent == null) {
                    break;
                }
                if(isUser){
                    label = shareContent.skuUserWeibo27;
                }else{
                    label = shareContent.skuGuestWeibo;
                }
                break;
            case 1:
            case 2:
            case 3:
            case 4:
                label = fallbackSku;
                break;

        }
        // Substitution needs both a non-empty promo code and a chosen label. Any other index
        // returns null. Example: "get {{promoAlias}}" with code "AB12" becomes "get AB12".
        if (!TextUtils.isEmpty(promoCode)&& label != null) {
            if (label.contains("{{promoAlias}}")) {
                label = label.replace("{{promoAlias}}", promoCode);
            }
        }

        return label;

    }


}
