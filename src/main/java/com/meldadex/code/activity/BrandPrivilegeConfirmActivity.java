/*
 * Lets the user fill in and confirm an order for a brand equity, identified by the equitiesId and
 * cardId intent extras. onCreate requests the order details. The network callbacks hand each
 * result to a WeakActivityHandler, and onMessage dispatches on the message code: 0 fills the
 * views, 1 shows an error toast, and 2 handles the confirmation. The number selector updates
 * equityNum and the pay button total. Pressing pay sends the chosen quantity. If stock remains,
 * the activity opens BrandPrivilegePayActivity with the returned order.
 */
package com.meldadex.code.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.meldadex.code.R;
import com.meldadex.code.entity.BrandEquityOrder;
import com.meldadex.code.entity.ConfirmBrandOrder;
import com.meldadex.code.manager.StatisticsManager;
import com.meldadex.code.network.ApiClient;
import com.meldadex.code.network.FormParams;
import com.meldadex.code.network.ServerConfig;
import com.meldadex.code.util.ActivityHandlers;
import com.meldadex.code.util.ViewUtils;
import com.meldadex.code.util.image.CityManager;
import com.meldadex.code.util.image.ImageLoader;
import com.meldadex.code.view.NumberSelectorTextView;
import com.meldadex.code.view.PayBtn;

import java.math.BigDecimal;

public class BrandPrivilegeConfirmActivity extends BaseActivity implements
        ActivityHandlers.MessageCallback {

    private PayBtn payButton;
    private ImageView picView;
    private TextView titleView, priceView, noticeView;
    private NumberSelectorTextView numberSelector;

    /**
     * Stays null until the order details arrive. Until then, quantity changes update equityNum but
     * not the pay button.
     */
    private Double price;
    /**
     * Sent as equityNum on confirmation. It starts at "1" so that confirming without touching the
     * selector orders one item.
     */
    public String equityNum = "1";

    /**
     * Every network result reaches the UI through this handler, which calls onMessage with the
     * activity.
     */
    private ActivityHandlers.WeakActivityHandler orderHandler;

    private String equitiesId;
    private String cardId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        equitiesId = getIntent().getStringExtra("equitiesId");
        cardId = getIntent().getStringExtra("cardId");
        // Created before setContentView and loadOrder, so it already exists when the first
        // callback posts to it.
        orderHandler = new ActivityHandlers.WeakActivityHandler<>(this, this);
        setContentView(R.layout.activity_brand_privilege_conform);
        initViews();
        loadOrder();
    }

    private void initViews() {
        findViewById(R.id.header_left_back).setOnClickListener(this);
        picView = (ImageView) findViewById(R.id.img_iv);
        titleView = (TextView) findViewById(R.id.title_tv);
        priceView = (TextView) findViewById(R.id.price_tv);
        numberSelector = (NumberSelectorTextView) findViewById(R.id.selector_numberSelect);
        noticeView = (TextView) findViewById(R.id.notice_tv);
        title = getString(R.string.meal_fill_order);
        ((TextView) findViewById(R.id.header_txt_title))
                .setText(title);
        ViewUtils.setGone(true, findViewById(R.id.header_right_share));
        ViewUtils.setGone(true,
                findViewById(R.id.header_right_share_snap_wechat));

        payButton = (PayBtn) findViewById(R.id.pay);
        payButton.setOnClickListener(this);
        numberSelector.setNumberChangeListener(new NumberSelectorTextView.NumberChangeListener()
        {

            @Override
            public void onNumberChanged(View view, int number) {
                equityNum = number + "";
                if (price == null) {
                    return;
                }
                // BigDecimal multiplication, for example 3 × 12.5 = 37.5, gives the button text
                // "37.5元 确认". The result is then narrowed to float.
                float totalPrice = new BigDecimal(number)
                        .multiply(new BigDecimal(price)).floatValue();
                payButton.setPayTitle(totalPrice + "元 确认");
            }

            @Override
            public void onMaxReached() {

            }
        });
    }

    private void loadOrder() {
        // The equity and card ids go in the query string unencoded. The result is parsed as
        // BrandEquityOrder and posted as message 0, or as message 1 with the error description.
        ApiClient.postForType(ServerConfig.getInstance().getMobileUrl()
                        + "brand/order/fillOrder?equityId=" + equitiesId + "&cardId="
                        + cardId, null,
                BrandPrivilegeConfirmActivity.class.getSimpleName(),
                BrandEquityOrder.class, new ApiClient.ResultCallback() {

                    @Override
                    public void onError(int code, String description) {
                        Message msg = orderHandler.obtainMessage(1);
                        msg.obj = description;
                        orderHandler.sendMessage(msg); // handle error ui
                    }

                    @Override
                    public void onSuccess(Object dataEntity) {
                        Message msg = orderHandler.obtainMessage(0);
                        msg.obj = dataEntity;
                        orderHandler.sendMessage(msg);
                    }
                });
    }

    // refresh ui
    private void showOrder(BrandEquityOrder order) {
        ImageLoader.getInstance()
                .displayImage(this, order.picUrl, picView);
        titleView.setText(order.equitiesName);
        priceView.setText(order.price + "元");
        // order.price must parse as a number. The parsed value enables the live totals in the
        // selector listener.
        price = Double.parseDouble(order.price);
        payButton.setPayTitle(order.price + "元 确认");
        noticeView.setText(order.prompt);
        // Caps the selector at the order's maxNum.
        numberSelector.setMaxNum(order.maxNum);
    }

    @Override
    public void onClick(View v) {
        // super.onClick runs for every click, including pay, before the switch handles the pay
        // button.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.pay: {
                confirmBrandOrder();
                break;
            }
        }
    }

    private void confirmBrandOrder() {
        StatisticsManager.getInstance().trackEvent(this, "ypass_brand_detail_order_sure");
        FormParams params = new FormParams();
        String url = ServerConfig.getInstance().getMobileUrl()
                + "brand/order/confirmOrder";
        params.put("cardId", cardId);
        params.put("equityId", equitiesId);
        // Uses the last quantity reported by the selector, or "1" if it never changed.
        params.put("equityNum", equityNum);
        // The city is the current city at confirm time, read through the application context.
        params.put("cityId", CityManager.getInstance()
                .getCurrentCityIdString(MeldaDexApplication.getInstance()));
        ApiClient.postForType(url, params,
                ConfirmBrandOrder.class.getSimpleName(),
                ConfirmBrandOrder.class, new ApiClient.ResultCallback() {

                    @Override
                    public void onError(int code, String description) {
                        Message msg = orderHandler.obtainMessage(1);
                        msg.obj = description;
                        orderHandler.sendMessage(msg); // handle error ui
                    }

                    @Override
                    public void onSuccess(Object dataEntity) {
                        // Confirmation results use code 2, kept apart from the order details on 0,
                        // while both requests share error code 1.
                        Message msg = orderHandler.obtainMessage(2);
                        msg.obj = dataEntity;
                        orderHandler.sendMessage(msg);
                    }
                });
    }

    @Override
    public void onMessage(Message message, Activity activity) {
        // error
        if (message.what == 1) {
            // Empty or missing descriptions are dropped without a toast.
            String msg = (String) message.obj;
            if (!TextUtils.isEmpty(msg)) {
                showToast(msg);
            }
        }
        // refresh pic,title,price
        else if (message.what == 0) {
            BrandEquityOrder order = (BrandEquityOrder) message.obj;
            showOrder(order);
        }// confirm order response
        else if (message.what == 2) {
            ConfirmBrandOrder result = (ConfirmBrandOrder) message.obj;
            // out of stock
            if (result.stockStatus == 0) {
                // With a stockStatus of 0, the server's prompt is shown and the activity stays
                // open.
                String msg = result.prompt;
                if (!TextUtils.isEmpty(msg)) {
                    showToast(msg);
                }
            }
            // success
            else {
                // Any stockStatus other than 0 counts as success. The returned order is passed on
                // under the "data" extra, and this activity is not finished.
                Intent intent = new Intent(this,
                        BrandPrivilegePayActivity.class);
                intent.putExtra("data", result.order);
                startActivity(intent);
            }
        }

    }
}
