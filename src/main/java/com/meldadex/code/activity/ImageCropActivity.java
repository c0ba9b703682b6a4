/*
 * Hosts the crop screen: the base class asks for a fragment, and this supplies an
 * ImageCropFragment built from the "filePath" extra.
 */
package com.meldadex.code.activity;

import android.support.v4.app.Fragment;

import com.meldadex.code.activity.fragment.ImageCropFragment;
import com.meldadex.code.base.BaseAbsImgSelectActivity;
import com.meldadex.code.entity.LocationInfo;

/**
 * 图片裁剪
 */

public class ImageCropActivity extends BaseAbsImgSelectActivity {

    public LocationInfo location;

    @Override
    protected Fragment createFragment() {
        return createCropFragment();
    }

    protected ImageCropFragment createCropFragment() {
        String filePath = getIntent().getStringExtra("filePath");
        ImageCropFragment fragment = ImageCropFragment.newInstance(filePath);
        return fragment;
    }
}
