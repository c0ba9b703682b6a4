package com.meldadex.code.view.snap;

import android.content.Context;
import android.graphics.Color;

import com.meldadex.code.entity.snap.PersonalCard;

/** Share picture of a personal card: cover, avatar, name, counts, recent pictures and the QR code. */
public class PersonalCenterSnapView extends BaseSnapView<PersonalCard> {

    public PersonalCenterSnapView(Context context) {
        super(context);
    }

    @Override
    protected void bindData() {
        // Cleared so repeated setData does not stack rows.
        removeAllViews();
        // Empty paths are skipped, so missing pictures shrink the card.
        addImage(data.locationShowPicUrl, 200);
        addImage(data.locationShowPicSmallUrl, 64);
        addText(data.name, 18, Color.BLACK);
        addText(data.shortDescription, 14, Color.DKGRAY);
        addText(data.cityName + "  粉丝 " + data.fansNum + "  获赞 " + data.likedNum, 12, Color.GRAY);
        addText(data.behaviorTitle, 16, Color.BLACK);
        if (data.locationBehaviorPics != null) {
            for (String path : data.locationBehaviorPics) addImage(path, 120);
        }
        // The caption shows even when shareSnapUrl is empty and no code is drawn.
        addQrCode(data.shareSnapUrl, data.shareSnapDesc);
    }
}
