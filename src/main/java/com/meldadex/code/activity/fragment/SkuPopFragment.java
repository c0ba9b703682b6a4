/*
 * Shows a web page in a bottom-anchored dialog with a title, a close button and a dot loading
 * animation. The title and URL come from the arguments in onCreate, and the page loads in
 * onViewCreated. The web view reports back through shouldOverrideUrl for navigation and
 * onPageLoaded to stop the animation. Navigating to the hotel-reserve host posts a HotelPopEvent
 * on the default EventBus and closes the dialog.
 */
package com.meldadex.code.activity.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.smtt.sdk.WebView;
import com.meldadex.code.R;
import com.meldadex.code.entity.eventbus.HotelPopEvent;
import com.meldadex.code.view.CustomizationWebView;
import com.meldadex.code.view.DotAnimationView;

import org.greenrobot.eventbus.EventBus;

/**
 * sku二级页面
 */
public class SkuPopFragment extends DialogFragment implements View.OnClickListener, CustomizationWebView.UrlOverrideHandler,
        CustomizationWebView.WebViewClientDelegate {
    private CustomizationWebView webView;
    /**
     * Page to load; null when the arguments lack it.
     */
    protected String url;
    private RelativeLayout topLayout;
    private String title;
    private DotAnimationView loadingView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (null != bundle) {
            title = bundle.getString("title");
            url = bundle.getString("url");
        }
        // Frameless style with the choiceDalog theme.
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.choiceDalog);
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dialog_sku_pop, container, false);
        return view;
    }

    /**
     * Sets the window attributes to full screen width and three quarters of screen height, so a
     * screen 1920 pixels tall gives 1440, and pins the dialog to the bottom edge.
     */
    @Override
    public void onResume() {
        super.onResume();
        DisplayMetrics dm = new DisplayMetrics();
        Window win = getDialog().getWindow();
        win.getWindowManager().getDefaultDisplay().getMetrics(dm);
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.width = dm.widthPixels;
        lp.height = (int) (dm.heightPixels * 0.75);
        win.setGravity(Gravity.BOTTOM);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        webView = view.findViewById(R.id.detail_fragment_web_content);
        TextView textView = view.findViewById(R.id.title_tv);
        topLayout = view.findViewById(R.id.skupop_top_layout);
        loadingView = view.findViewById(R.id.dialog_loading);
        View closeBtn = view.findViewById(R.id.close_img);
        closeBtn.setOnClickListener(this);
        // The animation starts before the page load and is stopped only by onPageLoaded.
        loadingView.reset();
        loadingView.startAnimation();

        textView.setText(title);
        // Registers this fragment for URL interception and page-load callbacks before loading, so
        // the first load is already observed.
        webView.setShouldOverride(this);
        webView.setWebViewClientDelegate(this);
        webView.loadUrl(url);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.close_img) {
            dismiss();
        }
    }

    @Override
    public boolean shouldOverrideUrl(String url) {
        Uri uri = Uri.parse(url);
        String host = uri.getHost();

        // The full URL goes into the event so a subscriber can read its parameters. Returning true
        // marks the navigation as handled.
        if (TextUtils.equals(host, "hotel-reserve")) {
            EventBus.getDefault().post(new HotelPopEvent(url));
            dismiss();
            return true;
        }
        // A broker URL with use=back closes the dialog but still returns false, so it is not
        // reported as handled.
        if ("broker".equals(host)) {
            String use = uri.getQueryParameter("use");
            if ("back".equals(use)) {
                dismiss();
            }
        }
        return false;
    }

    @Override
    public void onPageLoaded(WebView view, String url, boolean success) {
        loadingView.stopAnimation();
    }
}
