/*
 * Shows a frameless dialog with a title, an optional icon and a web page, all taken from the
 * fragment's arguments. onCreate copies the "title", "icon" and "url" arguments into fields, and
 * onCreateView inflates the layout. onViewCreated runs after both, fills the views from those
 * fields and loads the page. Tapping the bottom bar closes the dialog.
 */
package com.meldadex.code.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.meldadex.code.R;
import com.meldadex.code.view.CustomizationWebView;

public class DialogFragmentWithFragment extends DialogFragment implements View.OnClickListener {

    CustomizationWebView webView;
    String title;
    String icon;
    String url;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments all three fields stay null, so the dialog opens with no title, no icon
        // and a null url.
        Bundle bundle = getArguments();
        if (bundle != null) {
            title = bundle.getString("title");
            icon = bundle.getString("icon");
            url = bundle.getString("url");
        }
        // The style is set in onCreate because it has to be in place before the dialog is built.
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.fragment_dialog_style);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_detail_dialog, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        webView = (CustomizationWebView) view.findViewById(R.id.detail_fragment_web_content);
        TextView txtTitle = (TextView) view.findViewById(R.id.detail_fragment_txt_title);
        txtTitle.setText(title);
        ImageView imageView = (ImageView) view.findViewById(R.id.detail_fragment_image_title_icon);
        // A null or empty icon hides the image view entirely, so no blank slot is left beside the
        // title.
        if (TextUtils.isEmpty(icon)) {
            imageView.setVisibility(View.GONE);
        } else {
            Glide.with(getActivity()).load(icon).dontAnimate().into(imageView);
        }
        // The page address goes through the public getUrl method, so a subclass that overrides it
        // changes which page is loaded.
        webView.loadUrl(getUrl());
        view.findViewById(R.id.detail_fragment_bottomBar).setOnClickListener(this);
    }

    public String getUrl() {
        return url;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.detail_fragment_bottomBar:
                dismiss();
                break;
        }
    }
}
