/*
 * Turns the URL passed to newInstance into the page to show, then loads it in the fragment's web
 * view. A "common-link" URL is rebuilt on the cached common link, with a cityId added when the
 * incoming query lacks one; a "web" URL is replaced by its url parameter.
 */
package com.meldadex.code.activity.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.meldadex.code.R;
import com.meldadex.code.base.fragment.BaseWebViewFragment;
import com.meldadex.code.util.StringUtils;
import com.meldadex.code.util.UrlBuilder;
import com.meldadex.code.util.image.CityManager;
import com.meldadex.code.util.image.LinksCache;

public class NewMemberEquityWebFragment extends BaseWebViewFragment {

    public static NewMemberEquityWebFragment newInstance(String webUrl){
        Bundle bundle=new Bundle();
        bundle.putString("web_url",webUrl);
        NewMemberEquityWebFragment fragment = new NewMemberEquityWebFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragent_member_web;
    }

    @Override
    protected int getWebViewId() {
        return R.id.doing_webView;
    }

    private String webUrl;

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // initView reads this field. If it is null, the rewrite is skipped and null is passed to
        // loadUrlWithPosition.
        webUrl=getArguments().getString("web_url");
    }

    @Override
    protected void initView(View rootView) {
        super.initView(rootView);
        if(webUrl!=null){
            Uri uri = Uri.parse(webUrl);
            String query = uri.getQuery();
            if ("common-link".equals(uri.getHost())) {
                String commonLinkUrl = LinksCache.getInstance().loadUrls(getContext()).commonLink;
                UrlBuilder urlBuilder = new UrlBuilder(commonLinkUrl);
                // cityId is added only when the incoming query has no non-empty cityId, so a
                // caller's city takes precedence over the current city.
                if (TextUtils.isEmpty(uri.getQueryParameter("cityId"))) {
                    urlBuilder.appendParam("cityId", CityManager.getInstance().getCurrentCityIdString(getContext()));
                }
                // The whole incoming query, cityId included, is passed on unchanged, so its
                // parameters reach the common link page.
                urlBuilder.appendPair("&", query);
                webUrl = urlBuilder.toUrl();
            } else if ("web".equals(uri.getHost())) {
                String url = uri.getQueryParameter("url");
                // An empty or missing url parameter keeps the original URL.
                if (!StringUtils.isEmpty(url)) {
                    webUrl = url;
                }
            }
        }

        if (webView != null) {
            webView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    Log.d("p_web", "y" + event.getY());
                    Log.d("p_web", "RawY" + event.getRawY());
                    // Stops parent views from intercepting this gesture, so the page keeps its
                    // scrolls. Returning false still lets the web view handle the event.
                    webView.requestDisallowInterceptTouchEvent(true);
                    return false;
                }
            });
        }
        if (webView != null) {
            // The load is posted to the web view's message queue, so it runs after initView
            // returns and uses the rewritten webUrl.
            webView.post(new Runnable() {
                @Override
                public void run() {
                    loadUrlWithPosition(webUrl);
                }
            });
        }
    }
}
