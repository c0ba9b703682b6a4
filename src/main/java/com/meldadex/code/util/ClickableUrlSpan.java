package com.meldadex.code.util;

import android.text.style.ClickableSpan;
import android.view.View;

import com.meldadex.router.Router;

/**
 * A link in HTML text: a tap opens its url through the router.
 */
public class ClickableUrlSpan extends ClickableSpan {
    private final String url;

    public ClickableUrlSpan(String url) {
        this.url = url;
    }

    @Override
    public void onClick(View widget) {
        // Uses the tapped widget's context; the url is passed on unchanged.
        Router.getInstance().open(widget.getContext(), url);
    }
}
