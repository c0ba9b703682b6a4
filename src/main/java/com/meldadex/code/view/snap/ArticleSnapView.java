package com.meldadex.code.view.snap;

import android.content.Context;
import android.graphics.Color;

import com.meldadex.code.entity.ArticleSnapParam;

/** Share picture of an article: author, title, text, pictures, likes and the QR code. */
public class ArticleSnapView extends BaseSnapView<ArticleSnapParam> {

    public ArticleSnapView(Context context) {
        super(context);
    }

    @Override
    protected void bindData() {
        // Cleared so calling setData again rebuilds the rows instead of adding more.
        removeAllViews();
        addImage(data.locationAvatarPath, 48);
        addText(data.userName, 14, Color.DKGRAY);
        addText(data.title, 18, Color.BLACK);
        // Uses articleSnap when content is null.
        addText(data.content != null ? data.content : data.articleSnap, 14, Color.DKGRAY);
        if (data.locationImgPath != null) {
            for (String path : data.locationImgPath) addImage(path, 200);
        }
        addText(data.likeNum + " 人赞过", 12, Color.GRAY);
        addQrCode(data.qrUrl, "长按识别二维码查看全文");
    }
}
