/*
 * Hosts the brand privilege order-detail fragment and passes it an order id. The id is taken from
 * the launch URI's orderId query parameter, or from the "id" extra when that is absent.
 */
package com.meldadex.code.activity;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;

import com.meldadex.code.activity.fragment.BrandPrivilegePaymentSuccessFragment;
import com.meldadex.code.base.BaseAbsImgSelectActivity;

public class BrandPrivilegePaymentSuccessActivity extends BaseAbsImgSelectActivity {
    @Override
    protected Fragment createFragment() {
        Intent intent = getIntent();
        if (intent != null) {
            String orderId = null;
            Uri uri = intent.getData();
            if (uri != null) {
                orderId = uri.getQueryParameter("orderId");
            }
            // A URI orderId wins over the extra, and with neither the fragment gets null. A null
            // intent yields no fragment.
            return BrandPrivilegePaymentSuccessFragment.newInstance(orderId == null ? intent.getStringExtra("id") : orderId);
        }
        return null;
    }

    @Override
    protected void setupViews() {
        super.setupViews();
        setHeaderTitle("订单详情");
    }
}
