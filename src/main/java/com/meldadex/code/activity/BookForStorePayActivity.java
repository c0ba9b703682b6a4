/*
 * Shows the detail of an in-store payment reservation identified by subscribeId and type, and
 * offers payment when the reservation is awaiting it. onCreate takes these keys and the list type
 * from the intent or from saved state, then loadDetail fetches the record and fills every field in
 * one success callback that ends in updateStatus. The loaded detail is later handed to the payment
 * screen, with subscribeId copied in, or used to open the restaurant page.
 */
package com.meldadex.code.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.meldadex.code.R;
import com.meldadex.code.entity.BookDetaiForStore;
import com.meldadex.code.entity.eventbus.BaseEvent;
import com.meldadex.code.manager.StatisticsManager;
import com.meldadex.code.network.ApiClient;
import com.meldadex.code.network.ServerConfig;
import com.meldadex.code.view.ComposeTextView;
import com.meldadex.code.view.OrderTitleView;
import com.meldadex.code.view.PayBtn;
import com.meldadex.code.view.RepeatLoadingView;

import org.greenrobot.eventbus.EventBus;

public class BookForStorePayActivity extends BaseActivity {

    private ImageView statusIcon;
    private TextView statusText;
    private RepeatLoadingView loadingView;
    private ComposeTextView orderCodeText;
    private ComposeTextView restaurantText;
    private ComposeTextView addressText;
    private ComposeTextView totalText;
    private ComposeTextView discountText;
    private ComposeTextView realPayText;
    private PayBtn payButton;
    private OrderTitleView titleView;
    /**
     * Null until loadDetail succeeds with a non-null result; the pay and title click handlers read
     * it.
     */
    private BookDetaiForStore detail;
    private String subscribeId;
    private int type;
    /**
     * Fixed value sent as the position with the confirm tracking event.
     */
    private String trackingCode = "2";
    /**
     * Identifies the list that opened this screen; it becomes the type of the BaseEvent posted for
     * status 51.
     */
    private int listType = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_store_pay);

        ImageView left = (ImageView) findViewById(R.id.header_left_back);
        title = getString(R.string.store_pay_order_detail);
        ((TextView) findViewById(R.id.header_txt_title)).setText(title);
        statusIcon = (ImageView) findViewById(R.id.order_status_icon);
        statusText = (TextView) findViewById(R.id.order_status_txt);
        loadingView = (RepeatLoadingView) findViewById(R.id.loading_layout);
        orderCodeText = (ComposeTextView) findViewById(R.id.order_code_txt);
        restaurantText = (ComposeTextView) findViewById(R.id.restaurant_txt);
        addressText = (ComposeTextView) findViewById(R.id.address_txt);
        totalText = (ComposeTextView) findViewById(R.id.total_txt);
        realPayText = (ComposeTextView) findViewById(R.id.real_pay_txt);
        discountText = (ComposeTextView) findViewById(R.id.discount_txt);
        payButton = (PayBtn) findViewById(R.id.pay_btn);
        titleView = (OrderTitleView) findViewById(R.id.title_view);

        payButton.setOnClickListener(this);
        left.setOnClickListener(this);
        titleView.setOnClickListener(this);
        // A fresh start reads the extras, with type defaulting to 1 and ListType to 0. A restore
        // uses the values written in onSaveInstanceState instead.
        if (savedInstanceState == null) {
            listType = getIntent().getIntExtra("ListType", 0);
            subscribeId = getIntent().getStringExtra("subscribeId");
            type = getIntent().getIntExtra("type", 1);
        } else {
            subscribeId = savedInstanceState.getString("subscribeId");
            listType = savedInstanceState.getInt("ListType");
            type = savedInstanceState.getInt("type");
        }
        loadingView.showLoading();
        loadDetail();

    }


    public void loadDetail() {
        // Both parameters go in the query string and the POST body is null.
        String url = ServerConfig.getInstance().getMobileUrl() + "shopPay/reserve/detail?subscribeId=" + subscribeId + "&type=" + type;
        ApiClient.postOnMainThread(url, null, null, BookDetaiForStore.class, new ApiClient.ResultCallback() {
            @Override
            public void onError(int errorCode, String error) {
                loadingView.showFailed();
            }

            @Override
            public void onSuccess(Object result) {
                if (result != null) {
                    detail = (BookDetaiForStore) result;
                    statusText.setText(detail.statusDesc);
                    // The image load is skipped when the activity is already finishing; the text
                    // fields are still filled.
                    if (!isFinishing()) {
                        titleView.loadImage(detail.picUrl);
                    }

                    String storePay = getResources().getString(R.string.store_pay);
                    titleView.setTitle("[ " + storePay + " ] " + detail.title);
                    String yuan = getString(R.string.yuan);
                    // Amounts are shown as the raw value with the yuan string appended; the pay
                    // button gets the bare actualPayAmount.
                    String cash = detail.actualPayAmount + yuan;

                    titleView.setContent(cash);

                    orderCodeText.setContent(detail.orderNumber);
                    restaurantText.setContent(detail.title);
                    addressText.setContent(detail.address);
                    totalText.setContent(detail.totalPayAmount + yuan);
                    discountText.setContent(detail.discountAmount + yuan);
                    realPayText.setContent(detail.actualPayAmount + yuan);
                    payButton.setPayMoneyPriceTxt(detail.actualPayAmount);

                    updateStatus(detail.status);

                    loadingView.hideLoading();
                } else {
                    loadingView.showEmptyState(R.drawable.no_found404, R.string.no_match_result);
                }

            }
        });
    }

    private void updateStatus(int status) {
        // Status 51 notifies the opening list with a BaseEvent of type listType, except when
        // listType is 184.
        if (status == 51 && listType != 184) {
            BaseEvent bookEvent = new BaseEvent();
            bookEvent.type = listType;
            EventBus.getDefault().post(bookEvent);
        }

        // Only status 30 reveals the pay button, and it leaves the icon as it is; status 4 shows
        // the success icon and any other status shows the tips icon.
        switch (status) {
            case 30:
                payButton.setVisibility(View.VISIBLE);
                break;
            case 4:
                statusIcon.setImageResource(R.drawable.order_icon_success);
                break;
            default:
                statusIcon.setImageResource(R.drawable.order_icon_tips);
                break;
        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saves the three keys that onCreate reads back on restore, so the detail can be reloaded
        // after the activity is recreated.
        super.onSaveInstanceState(outState);
        outState.putString("subscribeId", subscribeId);
        outState.putInt("type", type);
        outState.putInt("ListType", listType);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int i = v.getId();
        if (i == R.id.header_left_back) {
            this.finish();
        } else if (i == R.id.pay_btn) {
            StatisticsManager.getInstance().trackEventWithPosition(this, "ARRIVEDORDER_confirm", trackingCode, 1);
            Intent intent = new Intent(BookForStorePayActivity.this, OrderPayForStoreActivity.class);
            // subscribeId is written into detail before detail is passed as the Store extra.
            detail.subscribeId = subscribeId;
            intent.putExtra("Store", detail);
            startActivity(intent);
        } else if (i == R.id.title_view) {
            Intent intent = new Intent(this, RestaurantDetailActivity.class);
            Bundle bundle = new Bundle();
            // The restaurant page is opened with detail.hostId under the key id.
            bundle.putString("id", detail.hostId);
            intent.putExtras(bundle);
            startActivity(intent);
        }

    }
}
