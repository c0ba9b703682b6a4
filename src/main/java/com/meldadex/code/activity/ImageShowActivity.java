/*
 * Shows one zoomable image from the "url" extra, and finishes at once when there are no extras or
 * the URL does not start with "http".
 */
package com.meldadex.code.activity;

import android.os.Bundle;

import com.bumptech.glide.Glide;
import com.github.chrisbanes.photoview.PhotoView;
import com.meldadex.code.R;

/**
 * 大图预览
 *
 */
public class ImageShowActivity extends BaseActivity {

    PhotoView photoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_show_image);
        loadImage();
    }

    private void loadImage() {
        Bundle extras = getIntent().getExtras();
        if (extras == null) {
            finish();
            return;
        }
        String avatarUrl = extras.getString("url", "");

        // Only strings starting with "http" are loaded, which includes "https"; anything else,
        // including an empty value, closes the screen.
        if (!avatarUrl.equals("") && avatarUrl.startsWith("http")) {
            photoView = (PhotoView) findViewById(R.id.iv_photo);
            Glide.with(this).load(avatarUrl).dontAnimate().into(photoView);
        } else {
            finish();
        }
    }
}
