/*
 * Hosts the filter screen, passing the cropped image path, the width-to-height ratio (0 when
 * absent) and the selection data from the intent to ImageFilterFragment.
 */
package com.meldadex.code.activity;

import android.support.v4.app.Fragment;

import com.meldadex.code.activity.fragment.ImageFilterFragment;
import com.meldadex.code.base.BaseAbsImgSelectActivity;
import com.meldadex.code.entity.ImageSelectComplete;

/*
 * 图片滤镜
 *
 */
public class ImageFilterActivity extends BaseAbsImgSelectActivity {
    @Override
    protected Fragment createFragment() {
        String imgPath = getIntent().getStringExtra("croppedMapPath");
        float coffeWidthHeightRatio = getIntent().getFloatExtra("widthHeightRatio", 0f);
        ImageSelectComplete data = getIntent().getParcelableExtra("data");
        return ImageFilterFragment.newInstance(imgPath, coffeWidthHeightRatio, data);
    }
}
