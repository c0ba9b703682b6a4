/*
 * Shows the member's coupons as a list loaded 10 at a time from user/vipcenter/myCoupon, and
 * removes coupons when matching bus events arrive. loadData adds the page token and page number to
 * the shared UrlBuilder and posts the request. The callback stores the response in couponPage and
 * signals messageHandler. The handler copies the end flag, next page and token into the base class
 * paging fields, then appends the items. EventBus registration in onCreate is paired with
 * unregistering in onDestroy.
 */
package com.meldadex.code.activity.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.View;

import com.google.gson.reflect.TypeToken;
import com.meldadex.code.adapter.MemberCouponAdapter;
import com.meldadex.code.base.YBaseListFragment;
import com.meldadex.code.entity.AbstractList;
import com.meldadex.code.entity.AbstractObject;
import com.meldadex.code.entity.MemberCoupon;
import com.meldadex.code.network.ApiClient;
import com.meldadex.code.network.ServerConfig;
import com.meldadex.code.util.UrlBuilder;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CouponFreeFragment extends YBaseListFragment {
    private MemberCouponAdapter adapter;
    private AbstractList<MemberCoupon> couponPage;

    /**
     * Responses go through this Handler so that list and paging updates run on the thread that
     * created the fragment. Message 0 means couponPage holds a fresh page; any other message
     * carries the error code in arg1 and the text in obj.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what == 0) {
                loadingView.hideLoading();
                // Page 1 is a fresh load, so old items are dropped before the new ones are added.
                if(page == 1)adapter.clearItems();
                noMoreFlag = couponPage.isEnd;
                page = couponPage.nextPage;
                pageToken = couponPage.pid;
                adapter.setFreeCount(couponPage.totalRows);
                adapter.addAll(couponPage.doc);
                completeRequest();
            } else {
                onLoadError(msg.arg1, (String)msg.obj, adapter.getItemCount());
            }
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        adapter = new MemberCouponAdapter(getContext());

        recyclerView.setAdapter(adapter);
        loadingView.showLoading();

        // The base URL fixes pageSize at 10; pid and page are added for each request in loadData.
        loader = new UrlBuilder(ServerConfig.getInstance().getMobileUrl() + "user/vipcenter/myCoupon" + "?pageSize=10");
        loadData();
    }

    @Override
    public void loadData() {
        super.loadData();
        loader.appendParam("pid", pageToken);
        loader.appendParam("page", "" + page);

        ApiClient.postForType(loader.toUrl(), null, null, new TypeToken<AbstractList<MemberCoupon>>(){}.getType(), new ApiClient.ResultCallback<AbstractList<MemberCoupon>>() {
            @Override
            public void onError(int code, String msg) {
                Message message = new Message();
                message.what = 1;
                message.arg1 = code;
                message.obj = msg;
                messageHandler.sendMessage(message);
            }

            @Override
            public void onSuccess(AbstractList<MemberCoupon> coupons) {
                // couponPage is shared with the handler, which reads it when message 0 arrives.
                couponPage = coupons;
                messageHandler.sendEmptyMessage(0);
            }
        });
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AbstractObject<String> eventBusPack) {
        // Only actions 111 and 109 remove a coupon, which is identified by the event's string
        // data.
        if (eventBusPack.action == 111 ||
                eventBusPack.action == 109) {
            adapter.removeCoupon(eventBusPack.data);
        }
    }

    //订阅的页面销毁记得解绑
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

}
