/*
 * Shows one party booking order. It gets the user id, order type and subscribe id from a deep-link
 * path, from extras or from saved state. It posts them to the reserve detail endpoint and binds
 * the returned BookDetail into text rows, inflated code rows, a status icon and one action button.
 * The order status drives both getActionType, which picks pay, invite or no button, and
 * updateStatus, which picks the icon and may hide the code list. bookDetail, orderBase and meal
 * are filled only after a successful response, so the header, detail and pay clicks do nothing
 * until then.
 */
package com.meldadex.code.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meldadex.code.R;
import com.meldadex.code.network.ApiClient;
import com.meldadex.code.network.ServerConfig;
import com.meldadex.code.entity.BookDetail;
import com.meldadex.code.entity.CommonOrderBase;
import com.meldadex.code.entity.HuodongDetail;
import com.meldadex.code.entity.MealDetail;
import com.meldadex.code.entity.PartyInfo;
import com.meldadex.code.entity.Payer;
import com.meldadex.code.entity.SubscribeCode;
import com.meldadex.code.entity.eventbus.BaseEvent;
import com.meldadex.code.manager.StatisticsManager;
import com.meldadex.code.util.StringUtils;
import com.meldadex.code.util.image.LoginManager;
import com.meldadex.code.view.ComposeTextView;
import com.meldadex.code.view.OrderTitleView;
import com.meldadex.code.view.PayBtn;
import com.meldadex.code.view.RepeatLoadingView;

import java.math.BigDecimal;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 宴请我的订单详情
 */
public class OrganizePartyBookingDetailActivity extends BaseActivity {


    /**
     * Hidden together with codeLayout when there are no codes or when the status hides the code
     * list.
     */
    private ImageView listBelowImage;

    /**
     * Set only when the response type is 2; the header click does nothing while it is null.
     */
    private MealDetail meal;
    /**
     * Built in bindDetail and handed to OrderPayActivity; onPayClick shows a price prompt instead
     * when it is null or its totalPay is empty.
     */
    private CommonOrderBase orderBase;
    /**
     * Holds one inflated item_code row per subscribe code.
     */
    private LinearLayout codeLayout;


    ComposeTextView addressText;
    ComposeTextView priceText;
    ComposeTextView bookCopyText;
    ComposeTextView timeText;
    ComposeTextView organizerText;
    ComposeTextView organizerPhoneText;

    ComposeTextView shopNameText;
    ComposeTextView refundText;
    ComposeTextView peopleNumberText;
    ComposeTextView discountText;
    ComposeTextView amountLeftText;

    private ImageView statusIcon;
    private TextView statusText;
    private OrderTitleView titleView;
    private RepeatLoadingView loadingView;

    PayBtn payButton;
    Button seeDetailButton;

    /**
     * Last successful response; null until the first request succeeds.
     */
    private BookDetail bookDetail;

    /**
     * With userInfoId and type, one of the three request parameters kept in the saved state;
     * bindDetail replaces it with the id from the response.
     */
    private String subscribeId = null;
    private String userInfoId = null;
    /**
     * Also decides which screen the header click opens and whether code rows are numbered.
     */
    private int type = 0;
    /**
     * Not put in the saved state, so after recreation it stays 0; it becomes the type of the event
     * posted for status 51.
     */
    private int listType;
    /**
     * Set in both callbacks before showLoadingState, which ignores calls while this is false.
     */
    private boolean dataLoaded = false;
    Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_organize_party_detail_layout);
        initViews();
        // First launch reads the intent; a recreated activity restores the three saved values, so
        // the same order is requested again.
        if (savedInstanceState == null) {
            readIntentArgs();
        } else {
            userInfoId = savedInstanceState.getString("userInfoId");
            type = savedInstanceState.getInt("type");
            subscribeId = savedInstanceState.getString("subscribeId");
        }

        loadDetail();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("userInfoId", userInfoId);
        outState.putInt("type", type);
        outState.putString("subscribeId", subscribeId);
    }

    /**
     * 获取订单详情页面 传递参数
     */
    public void readIntentArgs() {
        // An empty user id finishes the activity.
        userInfoId = LoginManager.getInstance().getUserId();
        if(TextUtils.isEmpty(userInfoId)){
            finish();
        }
        listType = getIntent().getIntExtra("ListType", 0);
        Uri uri = getIntent().getData();
        if (uri != null) {
            if (uri == null) {
                finish();
            }
            // The path holds the type, then the id after the last slash. For "/2/12345",
            // lastIndexOf gives 2, type is parseInt("2") = 2, and subscribeId is "12345". A
            // non-numeric type throws before subscribeId is assigned, so it stays null.
            String path = uri.getPath();
            int endIndex = path.lastIndexOf("/");
            try {
                type = Integer.parseInt(path.substring(1, endIndex));
                subscribeId = path.substring(endIndex + 1);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        } else {
            // Without a data URI, plain extras are used and the type defaults to 1.
            subscribeId = getIntent().getStringExtra("subscribeId");
            type = getIntent().getIntExtra("type", 1);
        }
    }

    /**
     * 初始化试图 显示内容进行分类
     */
    private void initViews() {
        TextView headerTitle = (TextView) findViewById(R.id.header_txt_title);
        title = getString(R.string.party_order_detail);
        headerTitle.setText(title);
        loadingView = (RepeatLoadingView) findViewById(R.id.book_loading_view);
        statusIcon = (ImageView) findViewById(R.id.order_status_icon);
        titleView = (OrderTitleView) findViewById(R.id.top_layout);
        codeLayout = (LinearLayout) findViewById(R.id.code_layout);
        listBelowImage = (ImageView) findViewById(R.id.booking_list_below);
        amountLeftText = (ComposeTextView) findViewById(R.id.organize_detail_meal_amountLeftToBePay);
        shopNameText = (ComposeTextView) findViewById(R.id.organize_detail_meal_shopName);
        statusText = (TextView) findViewById(R.id.order_status_txt);
        addressText = (ComposeTextView) findViewById(R.id.organize_detail_meal_address);
        timeText = (ComposeTextView) findViewById(R.id.organize_detail_meal_time);
        discountText = (ComposeTextView) findViewById(R.id.organize_detail_meal_organizeDiscount);
        bookCopyText = (ComposeTextView) findViewById(R.id.organize_detail_meal_bookCopy);
        priceText = (ComposeTextView) findViewById(R.id.organize_detail_meal_price);
        organizerText = (ComposeTextView) findViewById(R.id.organize_detail_meal_organizer);
        organizerPhoneText = (ComposeTextView) findViewById(R.id.organize_detail_meal_organizer_phone);
        payerPhoneText = (ComposeTextView) findViewById(R.id.organize_detail_meal_payer_phone);
        payerText = (ComposeTextView) findViewById(R.id.organize_detail_meal_payer);
        payerLine = findViewById(R.id.payer_line);
        peopleNumberText = (ComposeTextView) findViewById(R.id.organize_detail_meal_peopleNumber);
        refundText = (ComposeTextView) findViewById(R.id.organize_detail_meal_refund);
        // This activity is the click listener for refund, back, header, detail and pay; onClick
        // routes them by view id.
        refundText.setOnClickListener(this);
        findViewById(R.id.header_left_back).setOnClickListener(this);
        titleView.setOnClickListener(this);
        seeDetailButton = (Button) findViewById(R.id.organize_detail_meal_goToSeeDetail);
        seeDetailButton.setOnClickListener(this);
        payButton = (PayBtn) findViewById(R.id.organize_detail_meal_payOrSendInvitation);
        payButton.setOnClickListener(this);
    }

    private void loadDetail() {
        // Also run after a successful refund, so the page shows the loading state again while it
        // reloads.
        loadingView.showLoading();
        requestDetail();
    }

    /**
     * 请求网络 数据
     */
    private void requestDetail() {
        // The three identifiers travel in the query string of a POST with no body; the response is
        // read as BookDetail.
        String url = ServerConfig.getInstance().getMobileUrl() + "user/reserve/detail?userInfoId=" + userInfoId + "&subscribeId=" + subscribeId + "&type=" + type;
        ApiClient.postOnMainThread(url, null, null, BookDetail.class, new ApiClient.ResultCallback() {
            @Override
            public void onError(int rspCode, String msg) {
                dataLoaded = true;
                // Any error shows the not-found state (case 2) plus the server message.
                showLoadingState(2);
                showToast(msg);
            }

            @Override
            public void onSuccess(Object response) {
                dataLoaded = true;
                // Loading is hidden before binding; any exception thrown while binding is caught
                // and printed, which can leave the page partly filled.
                showLoadingState(0);
                //处理返回的对象
                try {
                    bookDetail = (BookDetail) response;
                    // Cached in the field first, because bindDetail reads partyInfo from the
                    // field, not from its argument.
                    partyInfo=bookDetail.partyInfo;
                    bindDetail(bookDetail);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
/**
 * Status 30 gives TYPE_PAY; status 4 with canInvitation 1 gives TYPE_INVITE; anything else gives
 * TYPE_OTHER. For example, status 4 with canInvitation 0 hides the button. bindDetail and
 * onPayClick both call this, so the button label and the click action always agree.
 */
public int getActionType(BookDetail bookDetail){
    if(bookDetail.status == 30){
        return TYPE_PAY;
    }
    else if(bookDetail.status == 4&&bookDetail.canInvitation==1){
        return TYPE_INVITE;
    }
    return TYPE_OTHER;
}
    ComposeTextView payerPhoneText;
    ComposeTextView payerText;
    private View payerLine;
    PartyInfo partyInfo;
    /**
     * Compared only against the return value of getActionType.
     */
    public final int TYPE_PAY = 1;
    public final int TYPE_INVITE = 2;
    public final int TYPE_OTHER = 3;
    /**
     * 绑定详情数据
     *
     * @param detail 网络请求的实体类
     */
    private void bindDetail(BookDetail detail) {
        Payer payer = detail.partyInfo.payer;
        // Payer rows are made visible only when a payer is present; otherwise they keep their
        // layout visibility.
        if(payer!=null){
            payerPhoneText.setContent(payer.mobilePhone);
            payerText.setContent(payer.name);
            payerPhoneText.setVisibility(View.VISIBLE);
            payerText.setVisibility(View.VISIBLE);
            payerLine.setVisibility(View.VISIBLE);
        }
        List<SubscribeCode> subscribeCodeList = detail.subscribeCode;
        // Old rows are cleared first, so a reload after a refund does not stack duplicate code
        // rows.
        if (codeLayout.getChildCount() != 0) {
            codeLayout.removeAllViews();
        }
            if (detail.type == 2) {
                // Other types leave meal as it was, which is null on the first bind.
                meal = (MealDetail) detail.product;
            }
        int actionType= getActionType(detail);

        // The label follows the action type; TYPE_OTHER hides the button.
        if(actionType ==TYPE_PAY){
            payButton.setPayTitle(R.string.confirm_pay_store);
        }else if(actionType ==TYPE_INVITE){
            payButton.setPayTitle(R.string.organize_sendInvitationCard);
        }else{
            payButton.setVisibility(View.GONE);
        }
        int status = detail.status;
        // Status 51 posts a BaseEvent carrying listType on the default EventBus, except when
        // listType is 184.
        if (status == 51 && listType != 184) {
            BaseEvent event = new BaseEvent();
            event.type = listType;
            EventBus.getDefault().post(event);
        }
        updateStatus(status);
        findViewById(R.id.organize_detail_meal_bottom).setVisibility(View.VISIBLE);

        // Runs after updateStatus and never makes codeLayout visible, so a status that hid the
        // list keeps it hidden even when rows are added.
        addCodeViews(subscribeCodeList);

        if (detail.type == 2) {
            shopNameText.setVisibility(View.VISIBLE);
            shopNameText.setContent(detail.hostName);
        }
        String yuan =getResources().getString(R.string.yuan);
        if (partyInfo != null) {
            peopleNumberText.setContent(partyInfo.participantsTotal+getString(R.string.man));
            discountText.setContent(partyInfo.discountTotal+yuan);
            timeText.setContent(partyInfo.startTime);
            priceText.setContent(partyInfo.totalAmount+yuan);
            if (detail.isFree) {
                amountLeftText.setContent(getString(R.string.isFree));
            } else {
                // The remaining amount is totalAmount minus discountTotal, with a floor of 0: 300
                // and "50" give "250", while 300 and "350" give "0".
                String url = subtractPrice(""+partyInfo.totalAmount, partyInfo.discountTotal);
                amountLeftText.setContent(url+yuan);
            }
        }

        // An empty description hides the status line instead of showing blank text.
        if (!StringUtils.isEmpty(detail.statusDesc)) {
            statusText.setText(""+detail.statusDesc);
        } else {
            statusText.setVisibility(View.GONE);
        }

        // Free orders show the isFree text both in the header and in the remaining-amount row.
        if(detail.isFree) {
            titleView.setContent(getString(R.string.isFree));
        }else {
            titleView.setContent(detail.priceStr);
        }
        String baseInfo = getResources().getString(R.string.organize_party);
        titleView.setTitle("[ "+baseInfo+" ] "+ detail.title);
        addressText.setContent(detail.address);
        bookCopyText.setContent(detail.count+getString(R.string.fen));
        organizerText.setContent(detail.contactName);
        organizerPhoneText.setContent(detail.contactPhone);


        // Skips the image load once the activity is finishing.
        if (!isFinishing()) {
            titleView.loadImage(detail.picUrl);
        }
        // The payment screen receives this object; numeric ids become strings through
        // concatenation.
        orderBase = new CommonOrderBase(detail.id + "", detail.subscribeId + "", detail.title, detail.price, detail.dateTime, detail.count + "", detail.totalPay, detail.type, 1,detail.supportDiscount);
        orderBase.partyInfo = detail.partyInfo;
        // From here on, refund and invitation use the subscribe id returned by the server.
        subscribeId = detail.subscribeId + "";
        // Only canRefund equal to 1 shows the refund row.
        if (detail.canRefund == 1) {
            refundText.setVisibility(View.VISIBLE);
        } else {
            refundText.setVisibility(View.GONE);
        }

    }

    /**
     * Both strings are parsed as BigDecimal, so a non-numeric value throws NumberFormatException,
     * which onSuccess catches. A positive difference is returned exactly; zero or negative gives
     * "0". For example, "120.50" and "20" give "100.50", and "20" and "20" give "0".
     */
    private String subtractPrice(String price, String price2) {
        BigDecimal minuend = new BigDecimal(price);
        BigDecimal subtrahend = new BigDecimal(price2);
        if(minuend.subtract(subtrahend).compareTo(BigDecimal.ZERO) == 1){
            return minuend.subtract(subtrahend).toString();
        }
        return "0";
    }
    /**
     * 验证码的赋值
     *
     * @param subscribeCodeList 验证吗列表
     */
    private void addCodeViews(List<SubscribeCode> subscribeCodeList) {
        // A null or empty list hides both the code list and its divider image.
        if (subscribeCodeList != null && subscribeCodeList.size() > 0) {
            int size = subscribeCodeList.size();
            for (int i = 0; i < size; i++) {
                SubscribeCode code = subscribeCodeList.get(i);
                // Each row is inflated without a parent and then appended to codeLayout.
                View layout = LayoutInflater.from(this).inflate(R.layout.item_code, null);
                TextView bookTitle = (TextView) layout.findViewById(R.id.book_title);
                TextView bookCode = (TextView) layout.findViewById(R.id.book_code);
                TextView status = (TextView) layout.findViewById(R.id.book_status);
                if (code != null) {
                    // Rows get the plain label when type is 1 or there is one code; otherwise they
                    // are numbered from 1, e.g. 1, 2, 3 for three codes. A null entry is skipped
                    // but still uses its index, so the numbering can jump.
                    if (type == 1 || subscribeCodeList.size() == 1) {
                        bookTitle.setText(getResources().getString(R.string.book_subscribe) + " ");
                    } else {
                        bookTitle.setText(getResources().getString(R.string.book_subscribe) + " " + (i + 1));
                    }

                    bookCode.setText(code.subscribeCode);
                    // codeStatus 2 is red, 0 is color_00bb77, and any other value is color_9.
                    switch (code.codeStatus) {
                        case 2:
                            status.setTextColor(getResources().getColorStateList(R.color.red));
                            break;
                        case 0:
                            status.setTextColor(getResources().getColorStateList(R.color.color_00bb77));
                            break;
                        default:
                            status.setTextColor(getResources().getColorStateList(R.color.color_9));
                            break;
                    }
                    status.setText(code.codeStatusDesc);
                    codeLayout.addView(layout);
                }
            }
        } else {
            listBelowImage.setVisibility(View.GONE);
            codeLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 更新更新状态
     */
    public void updateStatus(int status) {
        // Statuses 52, 53 and 22 set the expired icon and hide the code list. 30 hides the list
        // without changing the icon, and 4 sets the success icon. 1, 50, 51 and 54 set the expired
        // icon and hide the list. Any other status changes nothing.
        switch (status) {
            case 52:
            case 53:
                statusIcon.setImageResource(R.drawable.order_icon_expired);
                hideBottomViews(false);
                break;
            case 30:
                hideBottomViews(true);
                break;
            case 4:
                statusIcon.setImageResource(R.drawable.order_icon_success);
                break;
            case 22:
                statusIcon.setImageResource(R.drawable.order_icon_expired);
                hideBottomViews(false);
                break;
            case 1:
            case 50:
            case 51:
            case 54:
                statusIcon.setImageResource(R.drawable.order_icon_expired);
                listBelowImage.setVisibility(View.GONE);
                codeLayout.setVisibility(View.GONE);
                break;
        }
    }

    private void hideBottomViews(boolean isRefund) {
        // Hides the divider image and the code list.
        listBelowImage.setVisibility(View.GONE);
        codeLayout.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.header_left_back:
                finish();
                break;
            case R.id.top_layout:
                // Only a type-2 response sets meal, so the header does nothing for other orders.
                if (meal == null) {
                    break;
                }
                Intent detailIntent = new Intent();
                // Type 2 opens MealDetailActivity with the meal id; any other type opens
                // HuodongDetailActivity with a HuodongDetail built from the meal's fields.
                if (type == 2) {
                    detailIntent.setClass(this, MealDetailActivity.class);
                    Bundle extras = new Bundle();
                    extras.putString("id", meal.id);
                    detailIntent.putExtras(extras);
                } else {
                    detailIntent.setClass(this, HuodongDetailActivity.class);
                    Bundle extras = new Bundle();
                    extras.putString("activityId", meal.id);
                    extras.putParcelable("huodong", new HuodongDetail(meal.headPics,meal.title,2,meal.price,meal.originalPrice,meal.isInterested));
                    detailIntent.putExtras(extras);
                }
                startActivity(detailIntent);
                break;
            case R.id.organize_detail_meal_goToSeeDetail:
                // The event is tracked even when no detail has loaded yet.
                StatisticsManager.getInstance().trackEvent(this, "E_Party_ViewDetailAPP");
                if(bookDetail==null){
                    return;
                }
                Intent intent = new Intent(this, OrganizePartyDetailActivity.class);
                // The party's targetURL becomes the "url" extra, which OrganizePartyDetailActivity
                // loads into its web view.
                intent.putExtra("url",bookDetail.partyInfo.targetURL);
                startActivity(intent);
                break;
            case R.id.organize_detail_meal_payOrSendInvitation:
                onPayClick();

                break;
            case R.id.organize_detail_meal_refund:

                Intent intentRefund = new Intent();
                intentRefund.setClass(this, RefundActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("subscribeType", type);
                bundle.putString("subscribeId", subscribeId);
                intentRefund.putExtras(bundle);
                // Request code 100 is what onActivityResult matches to show the refund dialog.
                startActivityForResult(intentRefund, 100);
                break;
            default:
                break;
        }
    }
    /**
     * Works out the action again from the stored detail. TYPE_PAY needs an orderBase with a
     * non-empty totalPay. TYPE_INVITE opens InvitationCardActivity with the type as a string, the
     * subscribe id, isOrderPayment false and fromWhere 1. TYPE_OTHER does nothing.
     */
    private void onPayClick(){
        if(bookDetail==null){
            return;
        }
        int actionType=getActionType(bookDetail);
        if(actionType ==TYPE_PAY){
            StatisticsManager.getInstance().trackEvent(this, "E_Party_PayAPP");
            if (orderBase != null&&!TextUtils.isEmpty(orderBase.totalPay)) {
                Intent intent = new Intent(this, OrderPayActivity.class);
                intent.putExtra("orderInfo", orderBase);
                startActivity(intent);
            } else {
                showToast(getResources().getString(R.string.price_prompt));
            }
        }else if(actionType ==TYPE_INVITE){
            StatisticsManager.getInstance().trackEvent(this, "E_Party_SendCardAPP");
            Intent intent = new Intent();
            intent.setClass(this, InvitationCardActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("subscribeType", type + "");
            bundle.putString("subscribeId", subscribeId);
            bundle.putBoolean("isOrderPayment", false);
            bundle.putInt("fromWhere", 1);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful refund result shows the dialog and reloads the detail, so the status
        // and buttons reflect the refund.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getResources().getString(R.string.refund_sucess));
            builder.setMessage(getString(R.string.refund_prompt));
            builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).show();
            loadDetail();
        }
    }

    /**
     * 设置网络状态
     *
     * @param loadingState 页面状态
     */
    private void showLoadingState(int loadingState) {
        // Calls are ignored until a response has arrived. 0 hides the loading view, 1 shows the
        // network error, and 2 or 3 show not found.
        if (dataLoaded) {
            switch (loadingState) {
                case 0:
                    loadingView.hideLoading();
                    break;
                case 1:
                    loadingView.showError(R.drawable.no_found404, R.string.net_error_detail);
                    break;
                case 2:
                case 3:
                    loadingView.showError(R.drawable.no_found404, R.string.no_found);
                    break;
            }
        }
    }
}
