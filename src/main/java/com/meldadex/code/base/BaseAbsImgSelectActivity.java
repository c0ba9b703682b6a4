package com.meldadex.code.base;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.TextView;

import com.meldadex.code.R;
import com.meldadex.code.activity.BaseActivity;

/**
 * 选图/发布等流程的页面基类: 标题栏(默认隐藏, 设置标题时显示)加一个Fragment.
 */
public abstract class BaseAbsImgSelectActivity extends BaseActivity {
    protected View titleLayout;
    protected TextView titleView;
    /** 裁剪页生成、滤镜页使用的图片 */
    public Bitmap croppedBitmap;

    protected abstract Fragment createFragment();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_abs_img_select);
        setupViews();
        FragmentManager manager = getSupportFragmentManager();
        // After recreation the restored fragment is already in the container, and adding again
        // would stack a second one.
        if (manager.findFragmentById(R.id.fragment_container) == null) {
            Fragment fragment = createFragment();
            // A null fragment leaves the container empty.
            if (fragment != null) {
                manager.beginTransaction().add(R.id.fragment_container, fragment).commit();
            }
        }
    }

    protected void setupViews() {
        titleLayout = findViewById(R.id.layout_title);
        titleView = (TextView) findViewById(R.id.header_txt_title);
        findViewById(R.id.header_left_back).setOnClickListener(this);
    }

    protected void setHeaderTitle(String text) {
        // Keeps the inherited title field in step with the text shown.
        title = text;
        titleView.setText(text);
        // The title bar stays hidden until a title is set.
        titleLayout.setVisibility(View.VISIBLE);
    }
}
