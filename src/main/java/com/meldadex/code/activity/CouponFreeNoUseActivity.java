/*
 * Lists the member's unused free coupons page by page, building on YBaseListActivity's paging
 * fields. initData sets the adapter and title, fixes the base request URL and starts the first
 * load. loadData adds the current page token and page number and posts the request. A successful
 * result is stored in memberCoupons and applied by resultHandler, which advances page, pageToken
 * and noMoreFlag for the next call.
 */
package com.meldadex.code.activity;

import android.os.Handler;
import android.os.Message;

import com.google.gson.reflect.TypeToken;
import com.meldadex.code.R;
import com.meldadex.code.adapter.UnusableCouponAdapter;
import com.meldadex.code.base.YBaseListActivity;
import com.meldadex.code.entity.AbstractList;
import com.meldadex.code.entity.MemberCoupon;
import com.meldadex.code.network.ApiClient;
import com.meldadex.code.network.ServerConfig;
import com.meldadex.code.util.StringUtils;
import com.meldadex.code.util.UrlBuilder;

public class CouponFreeNoUseActivity extends YBaseListActivity {

    private UnusableCouponAdapter adapter;

    @Override
    protected void initData() {
        super.initData();
        adapter = new UnusableCouponAdapter(this);
        recyclerView.setAdapter(adapter);
        // A passed-in title replaces the default one and also switches the adapter's empty-list
        // tip.
        String titleStr = getIntent().getStringExtra("title");
        if(StringUtils.isEmpty(titleStr)){
            title = getString(R.string.coupon_free_unuse);
            middleText.setText(title);
        } else {
            title = titleStr;
            middleText.setText(titleStr);
            adapter.setEmptyTip(getString(R.string.coupon_free_unuse_restaurant));
        }
        // The base URL fixes the unused-coupons tab and a page size of 10; page and pid are added
        // on each load.
        loader = new UrlBuilder(ServerConfig.getInstance().getMobileUrl()+"user/vipcenter/myCoupon?tabFlag=1&pageSize=10");
        loadData();
    }

    private AbstractList<MemberCoupon> memberCoupons;
    @Override
    public void loadData() {
        super.loadData();
        loader.appendParam("pid",pageToken);
        loader.appendParam("page",""+page);
        // Callbacks may come off the main thread: errors are posted with runOnUiThread and results
        // go through resultHandler.
        ApiClient.postForType(loader.toUrl(), null, null, new TypeToken<AbstractList<MemberCoupon>>() {
        }.getType(), new ApiClient.ResultCallback<AbstractList<MemberCoupon>>() {
            @Override
            public void onError(final int code, final String message) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onLoadError(code, message,adapter.getItemCount());
                    }
                });
            }

            @Override
            public void onSuccess(AbstractList<MemberCoupon> memberCouponAbstractList) {
                memberCoupons = memberCouponAbstractList;
                resultHandler.sendEmptyMessage(1);
            }
        });
    }

    /**
     * Created during construction on the main thread, so handleMessage runs there. It reads
     * whatever onSuccess last stored in memberCoupons.
     */
    private Handler resultHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            loadingView.hideLoading();
            // The first page replaces the existing rows, and later pages are appended. The next
            // page number, the page token and the end flag all come from the response.
            if (page == 1) {
                adapter.clearItems();
            }
            noMoreFlag = memberCoupons.isEnd;
            page = memberCoupons.nextPage;
            pageToken = memberCoupons.pid;
            adapter.setFreeCount(memberCoupons.totalRows);
            adapter.addAll(memberCoupons.doc);
            completeRequest();
        }
    };

}
