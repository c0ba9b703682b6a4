package com.meldadex.code.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.meldadex.code.R;
import com.meldadex.code.activity.BaseActivity;

/**
 * 承载单个Fragment的页面: 布局里的fragment_container放createFragment()的结果(以getFragmentTag()为tag),
 * 重建时沿用系统恢复的Fragment.
 */
public abstract class BaseFragmentActivity extends BaseActivity {
    protected Fragment fragment;

    public abstract Fragment createFragment();

    public int getLayoutId() {
        return R.layout.activity_base_fragment;
    }

    /**
     * Defaults to the class name, so each subclass finds its own fragment after recreation.
     */
    public String getFragmentTag() {
        return getClass().getSimpleName();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        View back = findViewById(R.id.back);
        if (back != null) {
            back.setOnClickListener(this);
        }
        FragmentManager manager = getSupportFragmentManager();
        // Reusing the fragment the system restored avoids adding a duplicate on recreation.
        Fragment existing = manager.findFragmentByTag(getFragmentTag());
        if (existing != null) {
            fragment = existing;
        } else {
            Fragment created = createFragment();
            // If createFragment returns null, fragment stays null and the container stays empty.
            if (created != null) {
                fragment = created;
                manager.beginTransaction().add(R.id.fragment_container, created, getFragmentTag()).commit();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The back view closes the page; all other clicks go to the base class.
        if (v.getId() == R.id.back) {
            finish();
        } else {
            super.onClick(v);
        }
    }
}
