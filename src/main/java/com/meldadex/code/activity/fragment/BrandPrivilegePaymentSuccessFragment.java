/*
 * Payment result screen for a brand privilege order. The order id comes from the arguments, and
 * orderLoader fetches the order detail through ApiService once when the view is created and again
 * on each swipe to refresh. The callback set in onCreate stops the spinner and passes the detail
 * to showOrderDetail, which fills the status icon, title, purchase time, expiry text, code list
 * and usage-rule WebView. The detail's scheme URL is kept for the info row. The other buttons open
 * the home screen, customer service or the dialer, and onDestroy detaches the loader.
 */
package com.meldadex.code.activity.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.meldadex.code.R;
import com.meldadex.code.activity.HomeActivity;
import com.meldadex.code.adapter.BrandPrivilegeAdapter;
import com.meldadex.code.base.TopFragment;
import com.meldadex.code.retrofitok.ApiException;
import com.meldadex.code.retrofitok.api.ApiService;
import com.meldadex.code.retrofitok.presenter.BasePresenter;
import com.meldadex.code.retrofitok.presenter.MainPresenter;
import com.meldadex.code.retrofitok.responseEntity.BrandOrderDetailEntity;
import com.meldadex.code.retrofitok.responseEntity.base.HttpResult;
import com.meldadex.code.util.StringUtils;
import com.meldadex.code.util.ViewUtils;
import com.meldadex.code.util.image.ImageLoader;
import com.meldadex.router.Router;

import io.reactivex.Observable;

public class BrandPrivilegePaymentSuccessFragment extends TopFragment implements View.OnClickListener {

    private ImageView statusImage;
    private TextView tipsTitleText;
    private TextView titleText;
    private ImageView productImage;
    private TextView dateText;
    private TextView expiredText;
    private TextView tipsOrderText;
    private SwipeRefreshLayout refreshLayout;

    /**
     * Holds the order's equity codes. It is created in onCreate, so it already exists when
     * initViews attaches it to the RecyclerView.
     */
    private BrandPrivilegeAdapter adapter;
    private WebView webView;

    private String orderId;
    /**
     * Taken from the latest loaded detail and null until one arrives, so taps on the info row
     * before then do nothing.
     */
    private String schemeUrl;

    /**
     * Each requestWith call passes the order id to fetch, which turns it into the order-detail
     * request.
     */
    private MainPresenter<BrandOrderDetailEntity, String> orderLoader = new MainPresenter<BrandOrderDetailEntity, String>() {
        @Override
        protected Observable<HttpResult<BrandOrderDetailEntity>> fetch(ApiService service, String id) {
            return service.getBrandOrderDetail(id);
        }
    };

    public static BrandPrivilegePaymentSuccessFragment newInstance(String orderId) {
        BrandPrivilegePaymentSuccessFragment fragment = new BrandPrivilegePaymentSuccessFragment();
        Bundle bundle = new Bundle();
        bundle.putString("id", orderId);
        fragment.setArguments(bundle);
        return fragment;

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The arguments must hold the id, as newInstance sets it. If the fragment is created
        // another way, getArguments is null and this throws.
        orderId = getArguments().getString("id");
        adapter = new BrandPrivilegeAdapter(getActivity());

        orderLoader.setCallback(new BasePresenter.Callback2<BrandOrderDetailEntity, String>() {
            @Override
            public void onSuccess(BrandOrderDetailEntity data, String arg2) {
                // Stops the refresh spinner on success; the error path stops it as well.
                if (refreshLayout != null) {
                    refreshLayout.setRefreshing(false);
                }
                // A null detail leaves the screen as it was.
                if (data != null) {
                    showOrderDetail(data);
                }
            }

            @Override
            public void onError(@NonNull ApiException error, String arg2) {
                if (refreshLayout != null) {
                    refreshLayout.setRefreshing(false);
                }
                // Shows the server message only while attached and only when it is non-empty.
                // Otherwise the only sign of failure is the stopped spinner.
                if (getActivity() != null && !TextUtils.isEmpty(error.getMessage())) {
                    Toast.makeText(getActivity(), error.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public
    @Nullable
    View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_brand_privilege_payment_success, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initViews(view);
        // Runs on every view creation, so each new view fetches the order again.
        loadOrder();
    }

    private void initViews(View view) {

        statusImage = view.findViewById(R.id.payment_status);
        tipsTitleText = view.findViewById(R.id.tips_title_tv);
        titleText = view.findViewById(R.id.title_tv);
        productImage = view.findViewById(R.id.img_iv);
        dateText = view.findViewById(R.id.date_tv);
        expiredText = view.findViewById(R.id.tv_expiredTime);
        refreshLayout = view.findViewById(R.id.srl);
        // A swipe reloads the same order id, and the callback clears the spinner in both outcomes.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadOrder();
            }
        });
        view.findViewById(R.id.contact_customer_service_tv).setOnClickListener(this);
        tipsOrderText = view.findViewById(R.id.tips_order_tv);
        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        view.findViewById(R.id.tv_contactServer).setOnClickListener(this);
        view.findViewById(R.id.tv_continue).setOnClickListener(this);

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        view.findViewById(R.id.info_layout).setOnClickListener(this);
        recyclerView.setAdapter(adapter);
        webView = view.findViewById(R.id.webView);

        // The WebView shows the usage-rule HTML with JavaScript on, network images allowed, zoom
        // with built-in controls, a single-column layout and UTF-8 as the default encoding.
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setBlockNetworkImage(false);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // setMixedContentMode exists only from API 21, hence the version check. It lets http
        // content load inside https pages.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        settings.setDefaultTextEncodingName("UTF-8");

    }

    private void loadOrder() {
        if (orderLoader != null) {
            orderLoader.requestWith(orderId);
        }
    }

    private void showOrderDetail(BrandOrderDetailEntity data) {

        if (data != null) {
            schemeUrl = data.getSchemeUrl();
            tipsTitleText.setText(data.getStatusName());

            // The status picks the icon: 0 paid, 1 success, 2 failed. Any other value leaves the
            // previous icon in place.
            switch (data.getStatus()) {
                case 0:
                    statusImage.setImageResource(R.drawable.order_icon_paid);
                    break;
                case 1:
                    statusImage.setImageResource(R.drawable.order_icon_success);
                    break;
                case 2:
                    statusImage.setImageResource(R.drawable.order_icon_failed);
                    ViewUtils.setGone(true, dateText);
                    break;
                default:
                    break;
            }
            titleText.setText(data.getEquityName());
            ViewUtils.setGone(false, dateText);
            String buyTime = data.getBuyTime();
            // Without a buy time, the date text keeps whatever it showed before, such as the value
            // from an earlier refresh.
            if (!StringUtils.isEmpty(buyTime)) {
                String buyDate = "购买时间：" + buyTime;
                dateText.setText(buyDate);
            }
            ImageLoader.getInstance().displayImage(getActivity(), data.getPicUrl(), productImage);
            // The expiry line is shown only when the display string is non-empty.
            if (StringUtils.isEmpty(data.getOrderDaysDisp())) {
                expiredText.setVisibility(View.GONE);
            } else {
                expiredText.setVisibility(View.VISIBLE);
                expiredText.setText(data.getOrderDaysDisp());
            }
            adapter.setItems(data.getEquityCodeList());
            tipsOrderText.setText(data.getReminder());
            String useRule = data.getUseRule();
            if (!StringUtils.isEmpty(useRule)) {
                webView.setVisibility(View.VISIBLE);
                // With a null base URL, the rule HTML loads as about:blank. An empty rule hides
                // the view instead.
                webView.loadDataWithBaseURL(null, useRule, "text/html", "utf-8", null);
            } else {
                webView.setVisibility(View.GONE);
            }
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.info_layout:
                if (!TextUtils.isEmpty(schemeUrl)) {
                    Router.getInstance().open(context, schemeUrl, null);
                }
                break;

            case R.id.tv_continue:
                Intent intent = new Intent(getContext(), HomeActivity.class);
                intent.putExtra("currentIndex", "ypass");
                getContext().startActivity(intent);
                break;

            case R.id.tv_contactServer:
                StringUtils.openCustomerService(getContext());
                break;

            case R.id.contact_customer_service_tv:
                // The action string equals Intent.ACTION_DIAL, which opens the dialer with the
                // number filled in and needs no call permission.
                Intent contactServiceIntent = new Intent("android.intent.action.DIAL", Uri.parse("tel:4000000000"));
                contactServiceIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(contactServiceIntent);
                break;

            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (orderLoader != null) {
            orderLoader.detach();
        }

    }
}
