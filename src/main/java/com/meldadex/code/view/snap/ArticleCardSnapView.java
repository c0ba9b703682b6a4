package com.meldadex.code.view.snap;

import android.content.Context;

/** Article share card (same content as {@link ArticleSnapView}). */
public class ArticleCardSnapView extends ArticleSnapView {

    /**
     * Adds nothing. Layout and binding come from ArticleSnapView.
     */
    public ArticleCardSnapView(Context context) {
        super(context);
    }
}
