/*
 * Shows the details of a single hotel booking fetched from the server by id, and lets the user
 * cancel it with a chosen reason. onCreate takes the id from a deep-link query parameter, an
 * intent extra or saved state. If the user is not logged in, it opens the login screen and loads
 * only after that returns RESULT_OK; otherwise it loads at once. loadOrderInfo fills the views and
 * keeps the cancel reasons and merchant id that the cancel dialog and title click use later.
 * Confirming the dialog calls cancelOrder, which on success runs loadOrderInfo again so the page
 * shows the new status.
 */
package com.meldadex.code.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.meldadex.code.R;
import com.meldadex.code.entity.InvoiceOrder;
import com.meldadex.code.entity.OrderBookHotel;
import com.meldadex.code.network.ApiClient;
import com.meldadex.code.network.ServerConfig;
import com.meldadex.code.util.StringUtils;
import com.meldadex.code.util.image.LoginManager;
import com.meldadex.code.view.ComposeTextView;
import com.meldadex.code.view.OrderTitleView;
import com.meldadex.code.view.RepeatLoadingView;

import java.util.ArrayList;
import java.util.List;

/**
 * 酒店 订单 详情 页面
 */
public class OrderBookHotelActivity extends BaseActivity {
    private LinearLayout contactsLayout;
    private ComposeTextView startTimeView;
    private ComposeTextView endTimeView;
    private ComposeTextView remarksView;
    private OrderTitleView titleView;
    private TextView statusText;
    private TextView statusExplainText;
    private ImageView statusIcon;
    private ComposeTextView mobileView;
    private Button cancelButton;
    private TextView okView;
    /**
     * Id sent as the id parameter of both the orderInfo and orderCancel requests, and the only
     * value written to saved instance state.
     */
    private String subscribeId;
    /**
     * Replaced on each successful load; a click on the title view opens the merchant page only
     * while this is non-empty.
     */
    private String hostInfoId;
    private InvoiceOrder invoice;
    private ComposeTextView invoiceTypeView;
    private ComposeTextView invoiceDetailView;
    private ComposeTextView invoiceNameView;
    private ComposeTextView invoiceTaxCodeView;
    private ComposeTextView invoiceAddressView;
    private LinearLayout invoiceLayout;
    private ComposeTextView bookingRoomNumView;
    /**
     * Guards loadOrderInfo against overlapping requests: set true when a request starts and false
     * in the error callback and in the success callback for a non-null result.
     */
    private boolean loading;
    private boolean loggedIn;
    private RepeatLoadingView loadingView;
    /**
     * Replaced on every load, but the dialog's radio buttons are built from it only once, when the
     * dialog is first created.
     */
    private List<String> cancelReasons;
    private ImageView backButton;
    private RadioGroup reasonGroup;
    /**
     * Trimmed text of the checked radio button; the dialog's dismiss listener resets it to null.
     */
    private String selectedReason;
    /**
     * Created on the first cancel click and reused after that, so its layout and reason buttons
     * are built only once.
     */
    private Dialog cancelDialog;
    private String hotelOrderId;
    /**
     * Reused buffer for the order-info URL, emptied at the start of every loadOrderInfo call.
     */
    private StringBuilder urlBuilder = new StringBuilder();
    /**
     * Contact rows this class added to contactsLayout, kept so a reload can remove exactly those
     * rows and leave the layout's other children in place.
     */
    private List<View> contactViews = new ArrayList<>();
    boolean backToLists;//点击返回时跳转到首页

    private LinearLayout noticeLayout;//提示语
    private View noticeDivider;
    private TextView noticeTitleView;
    private TextView noticeContentView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_book_hotel);
        if (savedInstanceState != null) {
            // On restore the id and the login state are read back; backToLists is not read.
            subscribeId = savedInstanceState.getString("subscribeId");
            loggedIn = LoginManager.getInstance().isLoggedIn(this);
        } else {
            // A deep-link URI takes precedence: when one is present, neither the subscribeId nor
            // the backToLists extra is read, so backToLists stays false.
            Uri data = getIntent().getData();
            if (data != null) {
                String id = data.getQueryParameter("orderId");
                subscribeId = id;
            } else {
                subscribeId = getIntent().getStringExtra("subscribeId");
                backToLists = getIntent().getBooleanExtra("backToLists", false);
            }
            // Login is checked only on a fresh start; request code 88 is the one onActivityResult
            // waits for before loading.
            if (!LoginManager.getInstance().isLoggedIn(this)) {
                Intent intent = new Intent(this, LoginActivity.class);
                intent.putExtra("show_improve_info", false);
                // 88: 登录请求码
                startActivityForResult(intent, 88);
                loggedIn = false;
            } else {
                loggedIn = true;
            }
        }

        loadingView = (RepeatLoadingView) findViewById(R.id.loading_layout);
        titleView = (OrderTitleView) findViewById(R.id.order_title_view);
        startTimeView = (ComposeTextView) findViewById(R.id.start_time_tv);
        endTimeView = (ComposeTextView) findViewById(R.id.end_time_tv);
        remarksView = (ComposeTextView) findViewById(R.id.remarks_tv);
        contactsLayout = (LinearLayout) findViewById(R.id.contacts_layout);
        mobileView = (ComposeTextView) findViewById(R.id.mobile_tv);

        findViewById(R.id.tv_contactServer).setOnClickListener(this);
        findViewById(R.id.tv_continue).setOnClickListener(this);
        backButton = (ImageView) findViewById(R.id.header_left_back);
        statusIcon = (ImageView) findViewById(R.id.order_status_icon);
        cancelButton = (Button) findViewById(R.id.cancel_btn);
        // The header's right-hand text is hidden, leaving only the back button and the title.
        findViewById(R.id.header_right_txt).setVisibility(View.INVISIBLE);
        TextView title = (TextView) findViewById(R.id.header_txt_title);
        statusText = (TextView) findViewById(R.id.order_status_txt);
        statusExplainText = (TextView) findViewById(R.id.order_status_explain);


        //发票信息
        invoiceLayout = (LinearLayout) findViewById(R.id.invoice_layout);
        invoiceTypeView = (ComposeTextView) findViewById(R.id.invoice_type_tv);
        invoiceDetailView = (ComposeTextView) findViewById(R.id.invoice_detail_tv);
        invoiceNameView = (ComposeTextView) findViewById(R.id.invoice_name_tv);
        invoiceTaxCodeView = (ComposeTextView) findViewById(R.id.invoice_tax_code_tv);
        invoiceAddressView = (ComposeTextView) findViewById(R.id.invoice_address_tv);
        //订房数
        bookingRoomNumView = (ComposeTextView) findViewById(R.id.booking_room_num_tv);

        noticeLayout = (LinearLayout) findViewById(R.id.ll_notice);
        noticeDivider = findViewById(R.id.noticeDivider);
        noticeTitleView = (TextView) findViewById(R.id.tv_noticeTitle);
        noticeContentView = (TextView) findViewById(R.id.tv_noticeContent);


        backButton.setOnClickListener(this);
        titleView.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        // Sets the header text and also stores it in the inherited title field.
        title.setText(this.title = getString(R.string.activity_book_detail));
        // When not logged in, no request is made here; loading waits for a successful result from
        // the login screen.
        if (loggedIn) {
            loadingView.startLoading();
            loadOrderInfo();
        }
    }

    /**
     * 加载订单详情
     */
    private void loadOrderInfo() {
        // Cleared before the guard, so a call skipped by the loading flag only empties the buffer.
        urlBuilder.setLength(0);
        final String url;
        // If a request is already in flight, the call returns without sending another one.
        if (!loading) {
            loading = true;
            // Builds mobile base URL + "hotel/room/orderInfo?id=" + subscribeId, appended as is;
            // for id 123 the URL ends in "orderInfo?id=123". A null id is appended as the text
            // "null".
            urlBuilder.append(ServerConfig.getInstance().getMobileUrl()).append("hotel/room/orderInfo?id=").append(subscribeId);
            url = urlBuilder.toString();
            ApiClient.postOnMainThread(url, null, null, OrderBookHotel.class, new ApiClient.ResultCallback<OrderBookHotel>() {
                @Override
                public void onError(int code, String errorMessage) {
                    loading = false;
                    loadingView.hideLoading();
                    showToast(errorMessage);
                }

                @Override
                public void onSuccess(OrderBookHotel result) {
                    // A null result returns before any view is touched, so the loading view stays
                    // on screen.
                    if (result == null) return;
                    OrderBookHotel hotel = result;
                    loading = false;
                    loadingView.hideLoading();
                    titleView.loadImage(hotel.picUrl);
                    titleView.setTitle(hotel.hostName);
                    // The room row is written only when roomName is non-empty, as the localized
                    // room-style label, " : " and the name.
                    if (!StringUtils.isEmpty(hotel.roomName))
                        titleView.setContent(getString(R.string.room_style) + " : " + hotel.roomName);
                    startTimeView.setContent(hotel.bookBeginTime);
                    endTimeView.setContent(hotel.bookEndTime + "");
                    if (!StringUtils.isEmpty(hotel.bookRemark)) {
                        remarksView.setContent(hotel.bookRemark);
                    } else {
                        remarksView.setVisibility(View.GONE);
                    }

                    statusText.setText(hotel.statusDesc);
                    // Contact rows from a previous load are removed before the new ones are added.
                    for (View oldView : contactViews) {
                        contactsLayout.removeView(oldView);
                    }
                    contactViews.clear();
                    // A null contact list adds no rows, so the old rows removed above are not
                    // replaced.
                    if (hotel.contactNameList != null) {
                        for (String nameStr : hotel.contactNameList) {
                            ComposeTextView textView = new ComposeTextView(OrderBookHotelActivity.this);
                            textView.setBackground(ContextCompat.getDrawable(OrderBookHotelActivity.this,
                                    R.drawable.line_bottom_margin));
                            textView.setContent(nameStr);
                            textView.setNeedsMargin(false);
                            textView.setTitle(getString(R.string.contacts));
                            textView.setDrawables(null, null, null, null);
                            contactsLayout.addView(textView);
                            contactViews.add(textView);
                        }
                    }

                    mobileView.setContent(hotel.contactPhone);

                    hotelOrderId = hotel.id;
                    hostInfoId = hotel.hostInfoId;

                    cancelReasons = hotel.cancelReasons;
                    // This call only ever hides the icon and the cancel button, never shows them.
                    // Once a reload reports any status other than 4, the button stays hidden.
                    updateStatusIcon(hotel.status);
                    invoice = hotel.invoice;

                    // The count is followed by a unit string; for example, reserveNumber 2 shows
                    // "2" and then that unit.
                    bookingRoomNumView.setContent(hotel.reserveNumber + getString(R.string.jian));
                    if (invoice == null) {
                        invoiceLayout.setVisibility(View.GONE);
                    } else {
                        invoiceLayout.setVisibility(View.VISIBLE);
                        // Type 1 picks the first label, and any other value, including 0, picks
                        // the second.
                        invoiceTypeView.setContent(invoice.type == 1 ? "1 增值税专用发票" : "增值税普通发票（纸质）");
                        invoiceAddressView.setContent(invoice.address);
                        invoiceDetailView.setContent(invoice.invoiceDetail);
                        invoiceNameView.setContent(invoice.invoiceTitle);
                        // The taxpayer id row is shown only for invoiceTitleType 1; for any other
                        // value both the row and its separator line are hidden.
                        if (invoice.invoiceTitleType == 1) {
                            invoiceTaxCodeView.setContent(invoice.taxpayerId);
                            invoiceTaxCodeView.setVisibility(View.VISIBLE);
                        } else {
                            invoiceTaxCodeView.setVisibility(View.GONE);
                            findViewById(R.id.invoice_tax_code_line).setVisibility(View.GONE);
                        }
                    }

                    //设置状态的解释文案
                    if (!StringUtils.isEmpty(hotel.message)) {
                        statusExplainText.setVisibility(View.VISIBLE);
                        statusExplainText.setText(hotel.message);
                    } else {
                        statusExplainText.setVisibility(View.GONE);
                    }

                    //设置提示语
                    if (StringUtils.isEmpty(hotel.noticeStatus) && StringUtils.isEmpty(hotel.noticeMessage)) {
                        noticeLayout.setVisibility(View.GONE);
                        noticeDivider.setVisibility(View.GONE);
                    } else {
                        noticeLayout.setVisibility(View.VISIBLE);
                        noticeDivider.setVisibility(View.VISIBLE);
                        noticeTitleView.setText(hotel.noticeStatus == null ? "" : hotel.noticeStatus);
                        noticeContentView.setText(hotel.noticeMessage == null ? "" : hotel.noticeMessage);
                    }
                }
            });
        }
    }

    /**
     * Maps the order's status code to an icon. Status 4 is the only code that leaves the cancel
     * button as it was. For example, 11 shows the success icon and hides the button, and a code
     * outside the listed ones, such as 7, hides both the icon and the button.
     */
    private void updateStatusIcon(int status) {
        switch (status) {
            case 4:
                statusIcon.setImageResource(R.drawable.order_icon_suring);
                break;
            case 1:
            case 11:
                statusIcon.setImageResource(R.drawable.order_icon_success);
                cancelButton.setVisibility(View.GONE);
                break;
            case 0:
            case 10:
                statusIcon.setImageResource(R.drawable.order_icon_horrairefailed);
                cancelButton.setVisibility(View.GONE);
                break;
            case 2:
            case 13:
                statusIcon.setImageResource(R.drawable.order_icon_failed);
                cancelButton.setVisibility(View.GONE);
                break;
            case 3:
            case 12:
            case 14:
                statusIcon.setImageResource(R.drawable.order_icon_expired);
                cancelButton.setVisibility(View.GONE);
                break;
            default:
                statusIcon.setVisibility(View.GONE);
                cancelButton.setVisibility(View.GONE);
                break;
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // An open cancel dialog is dismissed and the method returns without going home or
        // finishing.
        if (cancelDialog != null && cancelDialog.isShowing()) {
            cancelDialog.dismiss();
            return;
        }
        // When the screen was opened with the backToLists extra, the home screen is started before
        // this one finishes.
        if (backToLists) {
            Intent intent = new Intent(this, HomeActivity.class);
            startActivity(intent);
        }
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.header_left_back:
                onBackPressed();
                break;
            case R.id.cancel_btn://取消
                // The dialog and its click listeners are built once. Its reasons come from
                // cancelReasons as it is at this moment, and a null list leaves the group empty.
                if (cancelDialog == null) {
                    cancelDialog = new Dialog(this, R.style.newDialog);
                    LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                    View dialogContentView = inflater.inflate(R.layout.dialog_book_seat, null);
                    cancelDialog.setContentView(dialogContentView);
                    reasonGroup = (RadioGroup) dialogContentView.findViewById(R.id.content_rg);
                    TextView tvTitle = (TextView) dialogContentView.findViewById(R.id.title_tv);
                    TextView tvLeft = (TextView) dialogContentView.findViewById(R.id.tv_right);
                    okView = (TextView) dialogContentView.findViewById(R.id.ok_tv);
                    tvTitle.setText(getString(R.string.please_select_reason));
                    fillCancelReasons(cancelReasons, reasonGroup);
                    // Checking a reason stores its trimmed text and enables the confirm view; the
                    // dismiss listener disables it again.
                    reasonGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(RadioGroup group, int checkedId) {
                            RadioButton radioButton = (RadioButton) group.findViewById(checkedId);
                            if (radioButton != null) {
                                selectedReason = radioButton.getText().toString().trim();
                                okView.setEnabled(true);
                            }
                        }
                    });
                    tvLeft.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            cancelDialog.dismiss();
                        }
                    });
                    okView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The loading animation starts before the selection is checked, so it
                            // also plays when only the toast is shown.
                            loadingView.playAnimation();
                            // The request is sent only with a non-empty reason. The dialog is
                            // dismissed at once, and its dismiss listener then clears the
                            // selection.
                            if (!StringUtils.isEmpty(selectedReason)) {
                                cancelOrder(subscribeId, selectedReason);
                                cancelDialog.dismiss();
                            } else {
                                showToast(getString(R.string.please_select_reason));
                            }
                        }
                    });
                    // Not cancelable, so touching outside does not close it; the back key is
                    // handled by the key listener below.
                    cancelDialog.setCancelable(false);
                }

                // Set again on every show. Each dismissal clears the checked button, disables
                // confirm and drops the stored reason, so every opening starts blank.
                cancelDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (reasonGroup != null)
                            reasonGroup.clearCheck();
                        okView.setEnabled(false);
                        selectedReason = null;
                    }
                });
                // Back dismisses the dialog; returning false leaves the key event unconsumed.
                cancelDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            dialog.dismiss();
                        }
                        return false;
                    }
                });
                cancelDialog.show();
                break;
            case R.id.order_title_view://跳转到商户
                // Opens the merchant page with the stored hostInfoId and a fixed categoryId of
                // "6". Before any load completes, hostInfoId is null and the click does nothing.
                if (!StringUtils.isEmpty(hostInfoId)) {
                    Intent intent = new Intent(this, RestaurantDetailActivity.class);
                    intent.putExtra("id", hostInfoId + "");
                    intent.putExtra("categoryId", "6");
                    startActivity(intent);
                }
                break;
            case R.id.tv_contactServer: //联系客服
                StringUtils.openCustomerService(this);
                break;
            case R.id.tv_continue: //找其他去玩
                // Opens the home screen with currentIndex set to "ypass".
                Intent intent = new Intent(this, HomeActivity.class);
                intent.putExtra("currentIndex", "ypass");
                startActivity(intent);
                break;
        }
    }

    /**
     * Adds one radio button per reason, each as tall as the title_height dimension and as wide as
     * the group. A null list adds nothing.
     */
    private void fillCancelReasons(List<String> cancelReasons, RadioGroup reasonGroup) {
        if (cancelReasons == null) return;
        for (String reason : cancelReasons) {
            RadioButton reasonButton = new RadioButton(this);
            reasonButton.setText(reason);
            reasonButton.setTextColor(ContextCompat.getColor(this, R.color.color_1));
            // With a single argument, setTextSize treats 17 as scaled pixels.
            reasonButton.setTextSize(17);
            //去除原先的图标
            reasonButton.setButtonDrawable(R.color.transparent);
            Drawable attentionRightDrawable = ContextCompat.getDrawable(this, R.drawable.selector_sex_choice);
            // setCompoundDrawables uses the bounds already on the drawable, so they are set to its
            // intrinsic size first; without this the drawable has no size.
            attentionRightDrawable.setBounds(0, 0, attentionRightDrawable.getIntrinsicWidth(), attentionRightDrawable.getIntrinsicHeight());
            reasonButton.setCompoundDrawables(null, null, attentionRightDrawable, null);
            int height = getResources().getDimensionPixelSize(R.dimen.title_height);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, height);
            reasonGroup.addView(reasonButton, layoutParams);
        }
    }

    private void cancelOrder(String id, String reason) {
        // The reason text goes into the query string URL-encoded. On success the page reloads the
        // order to show the new status.
        ApiClient.postOnMainThread(ServerConfig.getInstance().getMobileUrl() + "hotel/room/orderCancel?id=" + id + "&cancelReason=" + Uri.encode(reason), null, null, null,
                new ApiClient.ResultCallback() {
                    @Override
                    public void onError(int code, String errorMessage) {
                        // On failure the loading view is hidden and the server message is shown; a
                        // null message shows as the text "null".
                        loadingView.hideLoading();
                        showToast("" + errorMessage);
                    }

                    @Override
                    public void onSuccess(Object result) {
                        // The loading view is not hidden here; the reload's callbacks hide it once
                        // the new status has arrived.
                        loadOrderInfo();
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK from the login screen triggers a load. If login is cancelled, the page
        // stays without order data.
        if (requestCode == 88) {
            if (resultCode == RESULT_OK) {
                loadingView.playAnimation();
                loadOrderInfo();
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // On recreation onCreate reads this id back, checks login again and loads only if the user
        // is logged in.
        outState.putString("subscribeId", subscribeId);
    }
}
