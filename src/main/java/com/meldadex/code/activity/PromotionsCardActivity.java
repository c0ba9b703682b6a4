/*
 * Hosts the coupon-list fragment, passing it the "type" and "data" extras unchanged, and sets a
 * fixed header title.
 */
package com.meldadex.code.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.meldadex.code.R;
import com.meldadex.code.activity.fragment.PromotionsCardFragment;
import com.meldadex.code.base.BaseAbsImgSelectActivity;

import java.util.ArrayList;

/**
 * 优惠券列表页
 */
public class PromotionsCardActivity extends BaseAbsImgSelectActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHeaderTitle(getString(R.string.cant_use_promotions));
    }

    @Override
    protected Fragment createFragment() {
        // The "data" list is raw-typed and goes straight to the fragment, and "type" defaults to
        // 0.
        ArrayList promotionsItems = getIntent().getParcelableArrayListExtra("data");
        return PromotionsCardFragment.newInstance(getIntent().getIntExtra("type", 0),promotionsItems);
    }

}
