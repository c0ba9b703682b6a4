package com.meldadex.code.view.snap;

import android.content.Context;
import android.graphics.Color;

import com.meldadex.code.entity.HighlightText;
import com.meldadex.code.entity.RestaurantSnapParam;

/** Share picture of a restaurant: picture, name, price, highlights, member offer and the QR code. */
public class RestaurantScreenSnapView extends BaseSnapView<RestaurantSnapParam> {

    public RestaurantScreenSnapView(Context context) {
        super(context);
    }

    @Override
    protected void bindData() {
        // Cleared so repeated setData does not stack rows.
        removeAllViews();
        addImage(data.locationImgBg, 200);
        addImage(data.locationShopIcon, 48);
        addText(data.hostName, 18, Color.BLACK);
        addText(data.priceTips, 14, Color.DKGRAY);
        addText(data.address, 12, Color.GRAY);
        if (data.text != null) {
            for (HighlightText text : data.text) {
                // Type 1 entries are pictures from locationPath. Every other type is shown as
                // text.
                if (text.type == 1) addImage(text.locationPath, 120); else addText(text.content, 14, Color.DKGRAY);
            }
        }
        // The member picture and description appear only when hasVipInfo is set.
        if (data.hasVipInfo) {
            addImage(data.locationMemberImg, 120);
            addText(data.memberDescription, 14, Color.DKGRAY);
        }
        addText(data.useNum, 12, Color.GRAY);
        addQrCode(data.qrCodeUrl, data.qrCodeTips);
    }
}
