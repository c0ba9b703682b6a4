/*
 * Drives the hotel room booking screen. It reads the room, card and stay dates from saved state or
 * from the launching intent's data URI, then fetches booking terms from the reserveInit endpoint.
 * From those terms it builds one guest-name row per room and shows online and offline prices for a
 * pay scene derived from payMode and payType. Changes to the room count, the invoice screen's
 * result and a server-reported price change all feed back into refreshPriceDisplay. Submitting
 * checks the names and phone, posts the order form, and then either opens the payment screen or,
 * in scene 5, follows the returned scheme URL and closes.
 */
package com.meldadex.code.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meldadex.code.R;
import com.meldadex.code.activity.fragment.dialog.CommonDialog;
import com.meldadex.code.activity.fragment.dialog.HotelBookNameFillSpecificationDialog;
import com.meldadex.code.network.ApiClient;
import com.meldadex.code.network.FormParams;
import com.meldadex.code.network.ServerConfig;
import com.meldadex.code.entity.BookHotel;
import com.meldadex.code.entity.BookHotelFinish;
import com.meldadex.code.entity.Invoice;
import com.meldadex.code.entity.eventbus.MemberRightEvent;
import com.meldadex.code.entity.hotel.HotelDetailInfo;
import com.meldadex.code.entity.hotel.HotelPriceChange;
import com.meldadex.code.manager.StatisticsManager;
import com.meldadex.code.util.FormatValidator;
import com.meldadex.code.util.NetworkUtils;
import com.meldadex.code.util.StringUtils;
import com.meldadex.code.util.image.CityManager;
import com.meldadex.code.util.image.GsonHelper;
import com.meldadex.code.view.LoadingView;
import com.meldadex.code.view.NumberSelectorTextView;
import com.meldadex.code.widget.hotelbook.HotelBookPopup;
import com.meldadex.code.widget.view.GuestNameDomesticLayout;
import com.meldadex.code.widget.view.GuestNameOverseaLayout;
import com.meldadex.router.Router;

import java.math.BigDecimal;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 酒店订房页
 */

public class HotelBookActivity extends BaseActivity implements HotelBookPopup.Listener {

    /**
     * Request code that onActivityResult uses to recognise the invoice screen's result.
     */
    private static final int REQ_CODE_INVOICE = 100;

    private LoadingView loadingView;
    private Button confirmButton;
    private LinearLayout bottomBarLayout;
    private LinearLayout contactLayout;
    private LinearLayout contactLayoutV2;
    private LinearLayout overseaContactLayout;
    private NumberSelectorTextView roomNumSelector;
    private EditText remarkEdt;//备注
    private TextView onlinePayTv;
    private TextView offlinePayTv;
    private TextView priceDetailTv;
    private RelativeLayout invoiceLayout;
    private TextView invoiceMoneyTv;
    private TextView invoiceStyleTv;
    private TextView invoiceNameTv;
    private TextView invoiceSubDescTv;
    private TextView startTimeTv;
    private TextView endTimeTv;
    private TextView roomInfoTv;
    private TextView hotelNameTv;
    private TextView roomTv;
    private EditText contactPhoneEdt;//电话
    private View contactDivider;


    /**
     * These values go into the reserveInit query and the order form. cardId is overwritten by the
     * value the server returns in BookHotel.
     */
    private String hostId, roomInfoId, cardId;
    private String checkOutTime = null, checkInTime = null;
    /**
     * Booking terms from reserveInit, null until that request succeeds. Its priceList, payMode and
     * payType are replaced in place when the order response reports a price change or a finished
     * order.
     */
    private BookHotel bookHotel;
    /**
     * Null until the invoice screen returns a choice. While null, prices are shown as if need were
     * not 1, and invoiceFlag is left out of the order form.
     */
    private Invoice invoice;
    /**
     * Set from bookHotel in initGuestLayouts. It selects which row list and container the selector
     * callbacks and collectGuestNames use.
     */
    private boolean isOverseaHotel = false;

    private int priceCount;   //根据日期生成的价格几天组成

    private HotelDetailInfo hotelDetailInfo;
    private int payScene;//按照哪种场景支付

    /**
     * Created on the first price-detail tap with the bookHotel current at that moment, then
     * reused.
     */
    private HotelBookPopup priceDetailPopup;

    /**
     * The selector callbacks add and remove rows by index, treating position i in a list and child
     * i of its container as the same room's row.
     */
    private ArrayList<GuestNameDomesticLayout> domesticGuestLayouts = new ArrayList<>();//入住人名背景的集合
    private ArrayList<GuestNameOverseaLayout> overseaGuestLayouts = new ArrayList<>();//海外入住人名背景的集合

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_hotel);

        // parseArguments must run first: initViews fills the header from hotelDetailInfo, and
        // loadBookInfo puts roomInfoId, cardId and the dates into the URL.
        parseArguments(savedInstanceState);
        initViews();
        // The loading view stays up until reserveInit answers, whether it succeeds or fails.
        loadingView.showLoadingView();
        loadBookInfo();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // The room, the dates and the hotel details are saved so that a restore can rebuild the
        // reserveInit URL and the header texts.
        outState.putString("id", hostId);
        outState.putString("card_id", cardId);
        outState.putString("room_info_id", roomInfoId);
        outState.putString("check_in_time", checkInTime);
        outState.putString("check_out_time", checkOutTime);
        outState.putString("hotel_detail_info", GsonHelper.getInstance().gson.toJson(hotelDetailInfo));
    }

    private void loadBookInfo() {
        // The values are concatenated into the query as they are, so a null field appears as the
        // text "null" through Java string concatenation.
        String url = ServerConfig.getInstance().getMobileUrl() +
                "hotel/reserveInit?" +
                "roomInfoId=" + roomInfoId +
                "&cardId=" + cardId +
                "&checkInTime=" + checkInTime+
                "&checkOutTime=" + checkOutTime;

        ApiClient.postOnMainThread(
                url,
                null,
                null,
                BookHotel.class,
                new ApiClient.ResultCallback<BookHotel>() {
                    @Override
                    public void onError(int code, String message) {
                        // On error only a toast is shown; the room selector and guest rows stay
                        // hidden because initGuestLayouts never runs.
                        showToast(message);
                        loadingView.hideLoading();
                    }

                    @Override
                    public void onSuccess(BookHotel bookHotel) {
                        loadingView.hideLoading();
                        HotelBookActivity.this.bookHotel = bookHotel;

                        if(HotelBookActivity.this.bookHotel != null)
                        {
                            // The server's card id replaces the one from the intent, and it is the
                            // one later sent with the order.
                            cardId = HotelBookActivity.this.bookHotel.cardId;
                            // priceCount is the number of nightly prices; in pay scene 3 it
                            // multiplies the per-night service price.
                            priceCount = HotelBookActivity.this.bookHotel.priceList.size();
                            initGuestLayouts();
                            //根据快递标志显示发票入口
                            if (HotelBookActivity.this.bookHotel.expressFlag == 1) {
                                invoiceLayout.setVisibility(View.VISIBLE);
                            } else {
                                invoiceLayout.setVisibility(View.GONE);
                            }
                            // refreshInvoiceView also reapplies the room maximum and calls
                            // refreshPriceDisplay again, so the final totals take the invoice
                            // state into account.
                            refreshPriceDisplay();
                            refreshInvoiceView();
                        }
                    }
                }
        );
    }

    /**
     * 初始化入住人布局
     * */
    private void initGuestLayouts() {
        // Runs after each successful load. It shows the contact area that matches the hotel type
        // and adds one guest row for the first room.
        isOverseaHotel = bookHotel.isOverSeaHotel();
        contactLayout.setVisibility(isOverseaHotel ? View.GONE : View.VISIBLE);
        contactLayoutV2.setVisibility(isOverseaHotel ? View.VISIBLE : View.GONE);
        // The divider is shown only together with the domestic contact layout.
        contactDivider.setVisibility(isOverseaHotel ? View.GONE : View.VISIBLE);
        //布局
        if (isOverseaHotel) {
            GuestNameOverseaLayout guestNameOverseaLayout = new GuestNameOverseaLayout(this);
            overseaContactLayout.addView(guestNameOverseaLayout);
            overseaGuestLayouts.add(guestNameOverseaLayout);
        } else {
            GuestNameDomesticLayout guestNameDomesticLayout = new GuestNameDomesticLayout(this);
            contactLayout.addView(guestNameDomesticLayout);
            domesticGuestLayouts.add(guestNameDomesticLayout);
        }
        roomNumSelector.setVisibility(View.VISIBLE);

        //初始化房间数的可选范围
        roomNumSelector.setMaxNumber(bookHotel.maxReserveNumber);
    }

    /**
     * 格式化价格
     * */
    private void refreshPriceDisplay() {
        // Does nothing until booking terms have loaded. Every call recomputes both totals from
        // bookHotel, the room count and the invoice.
        if (bookHotel != null) {
            BigDecimal amount = new BigDecimal(roomNumSelector.getAmount());   //房间数量

            // This is the sum of every night's vipPrice for one room. Times the room count it is
            // the online price in scenes 2 and 4: nights of 300 and 320 with 2 rooms give 1240.
            BigDecimal totalVipPrice = calculateVipTotal(null);// 所有会员价的总和
            BigDecimal totalPrice = totalVipPrice.multiply(amount);
            BigDecimal totalServicePrice = null;

            // The scene is recomputed on each call, so pay settings replaced by the order response
            // show up here.
            payScene = computePayScene();
            if (!TextUtils.isEmpty(bookHotel.servicePrice)) {
                totalServicePrice = new BigDecimal(bookHotel.servicePrice);
            }
            // computePayScene only returns 2, 3, 4 or 5, so one of these cases always applies.
            switch (payScene) {
                case 2:
                case 4:
                    onlinePayTv.setVisibility(View.VISIBLE);
                    offlinePayTv.setVisibility(View.GONE);
                    break;
                case 3:
                    onlinePayTv.setVisibility(View.VISIBLE);
                    offlinePayTv.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(bookHotel.servicePrice)) {
                        // In scene 3 the online part is only the service price per night: a
                        // servicePrice of 50, 2 nights and 2 rooms give 50 × 2 × 2 = 200.
                        totalPrice = totalServicePrice.multiply(new BigDecimal(priceCount)).multiply(amount);
                    }
                    break;
                case 5:
                    onlinePayTv.setVisibility(View.GONE);
                    offlinePayTv.setVisibility(View.VISIBLE);
                    break;
            }
            if (totalPrice != null) {
                // When an invoice is requested, the express fee is added to the online amount
                // only; 1240 plus a fee of 10 shows ￥1250.
                if (bookHotel != null && invoice !=null && invoice.need == 1) {
                    String priceText = "￥" + (totalPrice.add(new BigDecimal(bookHotel.expressFee))).toString();
                    setPriceText(onlinePayTv, getString(R.string.hotel_online_pay), priceText);
                } else {
                    String priceText = "￥" + totalPrice.toString();
                    setPriceText(onlinePayTv, getString(R.string.hotel_online_pay), priceText);
                }
            }
            // The offline amount is written whenever servicePrice is set, even in scenes where
            // offlinePayTv is hidden.
            if (!TextUtils.isEmpty(bookHotel.servicePrice)) {
                if (totalServicePrice != null) {
                    // The offline amount is each night's vipPrice minus the service price, summed,
                    // then multiplied by the rooms: (300−50)+(320−50)=520, times 2 rooms gives
                    // 1040.
                    totalServicePrice = calculateVipTotal(totalServicePrice).multiply(amount);
                    String priceText = "￥" + totalServicePrice.toString();
                    setPriceText(offlinePayTv, getString(R.string.hotel_offline_pay), priceText);
                }
            }
        }
    }

    private int computePayScene() {
        // Each payMode and payType pair below maps to its own scene; a missing bookHotel, or any
        // pair not listed, falls back to scene 2.
        if (bookHotel == null) {
            return 2;
        } else if (bookHotel.payMode == 1 && bookHotel.payType == 1) {
            // 用户支付在线支付
            return 2;
        } else if (bookHotel.payMode == 1 && bookHotel.payType == 0) {
            // 用户支付在线支付+线下支付
            return 3;
        } else if (bookHotel.payMode == 0 && bookHotel.payType == 1) {
            // 平台虚拟支付在线支付
            return 4;
        } else if (bookHotel.payMode == 0 && bookHotel.payType == 0) {
            //　用户在线支付+平台虚拟支付
            return 5;
        }
        return 2;
    }

    private void parseArguments(Bundle savedInstanceState) {
        // Values come from one of three sources, checked in this order: the restore bundle written
        // by onSaveInstanceState, an explicit "bean" extra, or the intent's data URI.
        if (savedInstanceState != null) {
            hostId = savedInstanceState.getString("id");
            cardId = savedInstanceState.getString("card_id");
            roomInfoId = savedInstanceState.getString("room_info_id");
            checkInTime = savedInstanceState.getString("check_in_time");
            checkOutTime = savedInstanceState.getString("check_out_time");
            hotelDetailInfo = GsonHelper.getInstance().gson.fromJson(savedInstanceState.getString("hotel_detail_info"), HotelDetailInfo.class);
        } else if (getIntent() != null) {
            Intent intent = getIntent();
            // When the bean extra is present only hostId is set; roomInfoId, the dates and
            // hotelDetailInfo stay null.
            hostId = intent.getStringExtra("bean");
            if (StringUtils.isEmpty(hostId)) {
                Uri data = intent.getData();
                if (data != null) {
                    cardId = data.getQueryParameter("cardId");
                    // The "data" parameter holds a JSON HotelDetailInfo, from which hostId, the
                    // room id and both dates are taken.
                    String info = data.getQueryParameter("data");
                    hotelDetailInfo = GsonHelper.getInstance().gson.fromJson(info, HotelDetailInfo.class);
                    if (hotelDetailInfo != null) {
                        hostId = hotelDetailInfo.hostId;
                        roomInfoId = hotelDetailInfo.roomId;
                        checkOutTime = hotelDetailInfo.checkOutTime;
                        checkInTime = hotelDetailInfo.checkInTime;
                    }
                }
            }
        } else {
            // With no intent the screen is closed. onCreate still goes on with initViews and
            // loadBookInfo, because finish only schedules the close.
            finish();
        }
    }


    /**
     * 初始化views
     */
    private void initViews() {
        findViewById(R.id.header_left_back).setOnClickListener(this);
        TextView headerTitleTv = (TextView) findViewById(R.id.header_txt_title);

        confirmButton = (Button) findViewById(R.id.book_restaurant_confirm);
        remarkEdt = (EditText) findViewById(R.id.book_restaurant_edt_remark);
        loadingView = (LoadingView) findViewById(R.id.loading_view);
        onlinePayTv = (TextView) findViewById(R.id.online_pay_tv);
        offlinePayTv = (TextView) findViewById(R.id.offline_pay_tv);
        priceDetailTv = (TextView) findViewById(R.id.price_detail_tv);
        bottomBarLayout = (LinearLayout) findViewById(R.id.bottom_bar_layout);
        roomNumSelector = (NumberSelectorTextView) findViewById(R.id.room_num_selector_view);
        contactLayout = (LinearLayout) findViewById(R.id.contact_layout);
        contactLayoutV2 = (LinearLayout) findViewById(R.id.contact_layout_v2);
        // The selector and both contact areas stay hidden until initGuestLayouts shows the set
        // that matches the hotel.
        roomNumSelector.setVisibility(View.GONE);
        contactLayout.setVisibility(View.GONE);
        contactLayoutV2.setVisibility(View.GONE);

        overseaContactLayout = (LinearLayout) findViewById(R.id.ll_overseaContact);
        View tvQuestion = findViewById(R.id.tv_contactQuestion);
        tvQuestion.setOnClickListener(this);
        invoiceLayout = (RelativeLayout) findViewById(R.id.invoice_layout);
        invoiceMoneyTv = (TextView) findViewById(R.id.invoice_money_tv);
        invoiceStyleTv = (TextView) findViewById(R.id.invoice_style_tv);
        invoiceNameTv = (TextView) findViewById(R.id.invoice_name_tv);
        invoiceSubDescTv = (TextView) findViewById(R.id.invoice_sub_desc_tv);
        roomTv = (TextView) findViewById(R.id.room_tv);
        startTimeTv = (TextView) findViewById(R.id.start_time_tv);
        endTimeTv = (TextView) findViewById(R.id.end_time_tv);
        roomInfoTv = (TextView) findViewById(R.id.room_info_tv);
        hotelNameTv = (TextView) findViewById(R.id.hotel_name_tv);
        TextView roomServiceTv =(TextView)findViewById(R.id.room_sevice_tv);
        TextView roomSubServiceTv =(TextView)findViewById(R.id.room_sub_sevice_tv);
        contactPhoneEdt = (EditText)findViewById(R.id.contact_phone_edt);
        contactDivider = findViewById(R.id.contactDivider);

        // Header texts come from the parsed hotel details; without them these views keep their
        // layout defaults.
        if(hotelDetailInfo != null) {
            startTimeTv.setText(hotelDetailInfo.checkInTime);
            endTimeTv.setText(hotelDetailInfo.checkOutTime);
            hotelNameTv.setText(hotelDetailInfo.hostName);
            roomTv.setText(hotelDetailInfo.momRoomName);
            roomServiceTv.setText(hotelDetailInfo.roomTags);

            // A cancelRule of 0 selects the cancellable label; any other value selects the
            // non-cancellable one.
            if(hotelDetailInfo.cancelRule == 0) {
                roomSubServiceTv.setText(getString(R.string.cancel));
            }
            else {
               roomSubServiceTv.setText(getString(R.string.no_cancel));
            }
        }
        title = getString(R.string.seat_book);
        headerTitleTv.setText(getString(R.string.seat_book));
        roomTv.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        priceDetailTv.setOnClickListener(this);
        invoiceLayout.setOnClickListener(this);
        roomInfoTv.setOnClickListener(this);

        // The selector passes the new count after each step, and the rows are kept at one per
        // room.
        roomNumSelector.setNumberAddAndDisChangedListener(new NumberSelectorTextView.AddMinusListener() {
            @Override
            public void onAdd(int number) {
                if (isOverseaHotel) {
                    GuestNameOverseaLayout guestNameOverseaLayout = new GuestNameOverseaLayout(HotelBookActivity.this);
                    overseaGuestLayouts.add(guestNameOverseaLayout);
                    overseaContactLayout.addView(guestNameOverseaLayout);
                } else {
                    GuestNameDomesticLayout guestNameDomesticLayoutLayout = new GuestNameDomesticLayout(HotelBookActivity.this);
                    domesticGuestLayouts.add(guestNameDomesticLayoutLayout);
                    // After an add, number is the new count, so the domestic row goes in at index
                    // number − 1, right after the existing guest rows and ahead of any other
                    // children of contactLayout.
                    contactLayout.addView(guestNameDomesticLayoutLayout, number - 1);
                }
                // The totals scale with the room count, so every change redraws the prices.
                refreshPriceDisplay();
            }

            @Override
            public void onMinus(int number) {
                if (isOverseaHotel) {
                    // After a decrement, number equals the index of the last row: going from 3
                    // rooms to 2 removes index 2 from both the container and the list.
                    overseaContactLayout.removeViewAt(number);
                    overseaGuestLayouts.remove(number);
                } else {
                    contactLayout.removeViewAt(number);
                    domesticGuestLayouts.remove(number);
                }
                refreshPriceDisplay();
            }
        });
    }


    // 点击事件
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.book_restaurant_confirm:
                submitOrder();  //提交
                break;
            case R.id.invoice_layout:
                //普通在线支付
                if ( bookHotel != null && bookHotel.payType == 1) {
                    Intent invoiceIntent = new Intent(this, InvoiceActivity.class);
                    Bundle bundle = new Bundle();
                    // The express fee is passed as text. The need flag is added only once an
                    // invoice choice exists.
                    bundle.putString("express_fee", bookHotel.expressFee + "");
                    if (invoice != null) {
                        bundle.putInt("need", invoice.need);
                    }
                    invoiceIntent.putExtras(bundle);
                    startActivityForResult(invoiceIntent, REQ_CODE_INVOICE);
                }
                break;
            case R.id.price_detail_tv:
                // The popup keeps the bookHotel it was built with. Each tap toggles it, anchored
                // to the bottom bar, with the current room count and invoice.
                if (priceDetailPopup == null) {
                    priceDetailPopup = new HotelBookPopup(this, bookHotel);
                }
                // The listener lets onShown and onDismissed swap the price-detail arrow icon.
                priceDetailPopup.setListener(this);
                priceDetailPopup.togglePopup(bottomBarLayout, roomNumSelector.getAmount(), invoice);
                break;
            case R.id.room_info_tv:
                // The click is logged on every tap, even when there is no scheme URL to open.
                StatisticsManager.getInstance().trackEventWithValue(this, "hoteldetail_booknow_cli", roomInfoId);
                if (hotelDetailInfo != null && !StringUtils.isEmpty(hotelDetailInfo.schemeUrl)) {
                    Router.getInstance().open(this,hotelDetailInfo.schemeUrl,null);
                }
                break;
            case R.id.tv_contactQuestion:
                // 给出入住人填写规范提示
                showContactQuestionDialog();
                break;
            default:
                super.onClick(v);
        }
    }

    /**
     * 显示入住人填写规范提示dialog
     */
    private void showContactQuestionDialog() {
        HotelBookNameFillSpecificationDialog dialog = new HotelBookNameFillSpecificationDialog();
        // commitAllowingStateLoss lets the dialog be added even after the activity state has been
        // saved; such an add is not kept across a restore.
        getSupportFragmentManager().beginTransaction().add(dialog, "").commitAllowingStateLoss();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a confirmed result from the invoice screen replaces the invoice; a cancelled result
        // keeps the previous choice.
        if (requestCode == REQ_CODE_INVOICE && resultCode == RESULT_OK) {
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                // The parcelable stored under "data" becomes the current invoice, which changes
                // both the invoice row and the online price.
                invoice = bundle.getParcelable("data");
                refreshInvoiceView();
            }
        }
    }

    /**
     * 刷新发票item
     */
    private void refreshInvoiceView() {
        // With need 1 the row shows the express fee, the title type (isEnterprise 0 means
        // personal), the title name and the recipient address, in normal 12sp text.
        if (invoice != null && invoice.need == 1) {
            invoiceMoneyTv.setText(bookHotel.expressFee + getString(R.string.yuan));
            invoiceStyleTv.setText(getString(invoice.isEnterprise == 0 ? R.string.invoice_person : R.string.invoice_enterprise));
            invoiceNameTv.setText(invoice.name);
            invoiceMoneyTv.setVisibility(View.VISIBLE);
            invoiceStyleTv.setVisibility(View.VISIBLE);
            invoiceNameTv.setVisibility(View.VISIBLE);
            invoiceSubDescTv.setText(invoice.recipientAddress);
            invoiceNameTv.setTextSize(12);
            invoiceNameTv.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        } else {
            // With payType 0 no invoice can be chosen, so every detail text is hidden and only the
            // fixed description remains.
            if (bookHotel != null && bookHotel.payType == 0) {//无论怎么变都不能选择
                invoiceMoneyTv.setVisibility(View.GONE);
                invoiceStyleTv.setVisibility(View.GONE);
                invoiceNameTv.setVisibility(View.GONE);
                invoiceSubDescTv.setText(R.string.invoice_no_sub_desc);
            } else {//可继续变
                // Otherwise the row shows a bold 14sp "no need" label and stays tappable.
                invoiceMoneyTv.setVisibility(View.GONE);
                invoiceStyleTv.setVisibility(View.GONE);
                invoiceNameTv.setVisibility(View.VISIBLE);
                invoiceNameTv.setText(R.string.no_need);
                invoiceNameTv.setTextSize(14);
                invoiceNameTv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                invoiceSubDescTv.setText(R.string.invoice_sub_desc);
            }
        }
        // The room maximum is reapplied and the prices recomputed, because the invoice changes the
        // online total.
        if (bookHotel != null) {
            roomNumSelector.setMaxNumber(bookHotel.maxReserveNumber);
        }
        refreshPriceDisplay();
    }

    /**
     *  提交订单 订房
     */
    private void submitOrder() {
        String remark = remarkEdt.getText().toString();

        // Checks run in order: network, then guest names, then phone. The first failure shows a
        // toast and nothing is sent.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            showToastById(R.string.commonTipNoNetWork);
            return;
        }

        //入住人姓名
        StringBuilder name = new StringBuilder();
        // collectGuestNames fills name and returns true after it has already shown the toast for a
        // missing name.
        if (collectGuestNames(name)) {
            return;
        }

        //电话
        String phone = contactPhoneEdt.getText().toString().trim();
        if (!FormatValidator.isValidPhone(phone)) {
            showToastById(R.string.phoneNumberTooShort);
            return;
        }

        // The button stays disabled until the request answers, so a second tap can't post a second
        // order while this one is pending.
        confirmButton.setEnabled(false);
        loadingView.resetToLoading();

        //创建 POST 表单
        FormParams params = new FormParams();
        params.put("roomInfoId",roomInfoId);
        params.put("bookBeginTime", checkInTime);
        params.put("bookEndTime", checkOutTime);
        // reserveNumber is the selector count, which matches the number of guest rows whose names
        // make up contactName.
        params.put("reserveNumber", "" + roomNumSelector.getAmount());//房间数
        params.put("contactPhone", phone);//电话
        params.put("contactName", name.toString());//入住人
        if (!TextUtils.isEmpty(remark)) {//备注
            params.put("bookRemark", remark);
        }
        params.put("cityId", CityManager.getInstance().getCurrentCityIdString(this));//城市id
        params.put("site", "2");
        params.put("cardId", cardId);

        //发票
        if (invoice !=null) {
            params.put("invoiceFlag", "" + invoice.need);
            if (invoice.need == 1) {
                params.put("invoiceDetail", getString(R.string.accommodation_fee));
                params.put("invoiceTitleType", "" + invoice.isEnterprise);
                params.put("type", "0");
                // The taxpayer id is sent only for enterprise titles.
                if (invoice.isEnterprise == 1) {
                    params.put("taxpayerId", invoice.code);
                }
                params.put("invoiceTitle", invoice.name);
                params.put("address", invoice.recipientAddress);
                params.put("addressee",invoice.recipientName);
                params.put("mobilephone", invoice.recipientPhone);
            }
        }
        StatisticsManager.getInstance().trackEventWithValue(this, "hotelbook_booknow_cli", roomInfoId);

        // The raw response is read as JSON first to check priceChangeFlag, then mapped to
        // HotelPriceChange or BookHotelFinish.
        ApiClient.postOnMainThread(ServerConfig.getInstance().getMobileUrl() + "hotel/room/order", params, null, null,
                new ApiClient.ResultCallback() {
                    @Override
                    public void onError(int code, String message) {
                        showToast(message);
                        confirmButton.setEnabled(true);
                        loadingView.hideLoading();
                    }

                    @Override
                    public void onSuccess(Object result) {
                        try {
                            JSONObject object = new JSONObject(result.toString());
                            int priceChangeFlag = object.optInt("priceChangeFlag");
                            // 1为价格变化, 0为价格未变化
                            Intent intent = null;
                            // On a price change, the new prices and pay settings replace those in
                            // bookHotel, the totals are redrawn and a dialog shows the server
                            // message. Nothing else follows, and the re-enabled button lets the
                            // user submit again at the new price.
                            if (priceChangeFlag == 1) {
                                HotelPriceChange priceEntity = GsonHelper.getInstance().gson.fromJson(result.toString(), HotelPriceChange.class);
                                bookHotel.priceList = priceEntity.priceList;
                                bookHotel.payMode = priceEntity.payMode;
                                bookHotel.payType = priceEntity.payType;
                                refreshPriceDisplay();
                                CommonDialog dialog = CommonDialog.newInstance(priceEntity.message);
                                dialog.show(getSupportFragmentManager(), "coommon");
                            }
                            else {
                                BookHotelFinish hotelFinishInfo = GsonHelper.getInstance().gson.fromJson(result.toString(), BookHotelFinish.class);
                                bookHotel.payMode = hotelFinishInfo.payMode;
                                bookHotel.payType = hotelFinishInfo.payType;
                                if(!StringUtils.isEmpty(hotelFinishInfo.changeModeTypeMessage))
                                {
                                    showToast(hotelFinishInfo.changeModeTypeMessage);
                                }
                                // The finished order can carry different pay settings, so the
                                // scene is recomputed from them before choosing where to go next.
                                payScene = computePayScene();

                                switch (payScene) {
                                    case 2:
                                    case 3:
                                    case 4:
                                        intent = new Intent(HotelBookActivity.this, HotelPayActivity.class);
                                        intent.putExtra("info", hotelFinishInfo);
                                        break;
                                    // Scene 5 opens no payment screen. A MemberRightEvent(0) is
                                    // posted, the returned scheme URL is opened and this screen
                                    // closes, returning before the button is re-enabled.
                                    case 5:
                                            org.greenrobot.eventbus.EventBus.getDefault().post(new MemberRightEvent(0));
                                            Router.getInstance().open(HotelBookActivity.this, hotelFinishInfo.schemeUrl);
                                            finish();
                                            return;
                                }
                                if (intent != null) {
                                    startActivity(intent);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // This is reached after both branches and after a JSON failure, so the
                        // form is usable again unless scene 5 returned early.
                        confirmButton.setEnabled(true);
                        loadingView.hideLoading();
                    }
                }
        );
    }

    /**
     * 组装入住人名字字符串
     * @return  是否应当立刻 return
     * */
    private boolean collectGuestNames(StringBuilder name) {
        // Each overseas row contributes its surname, a space, then its given name, and rows are
        // joined by commas; two rooms give "S1 G1,S2 G2".
        if (isOverseaHotel){
            for (int i = 0; i < overseaGuestLayouts.size(); i++) {
                GuestNameOverseaLayout guestLayout = overseaGuestLayouts.get(i);
                String firstName = guestLayout.getGivenName();
                String lastName = guestLayout.getSurname();
                // A missing part in any row stops the loop there with a toast. Names from earlier
                // rows are already in the builder, but the caller discards it.
                if (StringUtils.isEmpty(firstName)) {
                    showToast("请完善住客姓名");
                    return true;
                } else if (StringUtils.isEmpty(lastName)) {
                    showToast("请完善住客姓名");
                    return true;
                }
                name.append(lastName).append(" ").append(firstName);
                if (i != overseaGuestLayouts.size() - 1) {
                    name.append(",");
                }
            }
        } else {
            // Each domestic row contributes its single name field, joined by commas in the same
            // way.
            for (int i = 0; i < domesticGuestLayouts.size(); i++) {
                String contactName = domesticGuestLayouts.get(i).getName();
                if (StringUtils.isEmpty(contactName)) {
                    showToastById(R.string.mr2);
                    return true;
                }
                name.append(contactName);
                if (i != domesticGuestLayouts.size() - 1) {
                    name.append(",");
                }
            }
        }
        return false;
    }

    /**
     * 计算VIP总价
     */
    private BigDecimal calculateVipTotal(BigDecimal totalServicePrice) {
        BigDecimal vipPrice;
        BigDecimal totalPrice = null;
        // Returns null when there are no nightly prices; otherwise the total starts from zero and
        // adds each night.
        if (bookHotel == null || bookHotel.priceList == null || bookHotel.priceList.size() == 0) {
            return totalPrice;
        }
        totalPrice = new BigDecimal(0);
        for (int i = 0; i < bookHotel.priceList.size(); i++) {
            vipPrice = new BigDecimal(bookHotel.priceList.get(i).vipPrice);
            if (totalServicePrice != null) {
                // An optional per-night deduction is taken off each night: with 50 off nights of
                // 300 and 320, the result is 250 + 270 = 520.
                vipPrice = vipPrice.subtract(totalServicePrice);
            }
            totalPrice = vipPrice.add(totalPrice);
        }
        return totalPrice;
    }

    private void setPriceText(TextView textView, String title, String price) {
        // An empty price leaves the view's text unchanged.
        if (StringUtils.isEmpty(price)) {
            return;
        }

        SpannableStringBuilder sb = new SpannableStringBuilder();
        SpannableString titleSpan = new SpannableString(title);
        // The title is drawn at 12 (the true argument means dip units), followed by two spaces and
        // the price in the common_text color.
        AbsoluteSizeSpan ass = new AbsoluteSizeSpan(12, true);
        titleSpan.setSpan(ass, 0, title.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        sb.append(titleSpan);
        sb.append("  ");
        if (!TextUtils.isEmpty(price)) {
            SpannableString priceSpan = new SpannableString(price);
            ForegroundColorSpan fcs = new ForegroundColorSpan(android.support.v4.content.ContextCompat.getColor(this, R.color.common_text));
            priceSpan.setSpan(fcs, 0, price.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            sb.append(priceSpan);
        }
        textView.setText(sb);
    }

    @Override
    public void onDismissed() {
        // Only the right-hand compound drawable (index 2) is swapped, to the closed icon; the
        // left, top and bottom drawables are kept.
        Drawable[] drawables = priceDetailTv.getCompoundDrawables();
        priceDetailTv.setCompoundDrawablesWithIntrinsicBounds(
                drawables[0], drawables[1],
                android.support.v4.content.ContextCompat.getDrawable(this, R.drawable.hotel_detail_close), drawables[3]
        );
    }

    @Override
    public void onShown() {
        // Same swap as onDismissed, but to the open icon while the popup is showing.
        Drawable[] drawables = priceDetailTv.getCompoundDrawables();
        priceDetailTv.setCompoundDrawablesWithIntrinsicBounds(
                drawables[0], drawables[1],
                android.support.v4.content.ContextCompat.getDrawable(this, R.drawable.hotel_detail_open), drawables[3]
        );
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The lists are emptied so they no longer hold the guest row views.
        overseaGuestLayouts.clear();
        domesticGuestLayouts.clear();
    }
}
