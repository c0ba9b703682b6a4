/*
 * Shows the detail of one restaurant booking or event sign-up order and lets the user pay, ask for
 * a refund, send an invitation card or change a booked meal time. onCreate restores or reads the
 * order identifiers, starts the loading view and fires the detail request, plus a request for the
 * next 30 reservable days when a meal booking id is already known. The loading view changes only
 * once both reserveDone and detailDone are set, so each callback sets its own flag before calling
 * updateLoading. The parsed detail goes through detailHandler, which fills the views and builds
 * orderBase, mealDetail and reserveMeal for the click handlers. The date dialog feeds timeHandler,
 * which asks for confirmation and then submits the new time.
 */
package com.meldadex.code.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.meldadex.code.R;
import com.meldadex.code.cache.PrefsStore;
import com.meldadex.code.entity.BookDetail;
import com.meldadex.code.entity.CommonOrderBase;
import com.meldadex.code.entity.MealDetail;
import com.meldadex.code.entity.SubscribeCode;
import com.meldadex.code.entity.eventbus.BaseEvent;
import com.meldadex.code.manager.StatisticsManager;
import com.meldadex.code.network.ApiClient;
import com.meldadex.code.network.FormParams;
import com.meldadex.code.network.ServerConfig;
import com.meldadex.code.util.DateUtil;
import com.meldadex.code.util.StringUtils;
import com.meldadex.code.util.image.GsonHelper;
import com.meldadex.code.util.image.LoginManager;
import com.meldadex.code.view.CommDialogFactory;
import com.meldadex.code.view.OrderCodeListView;
import com.meldadex.code.view.OrderTitleView;
import com.meldadex.code.view.PayBtn;
import com.meldadex.code.view.RepeatLoadingView;
import com.meldadex.router.Router;

import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 餐厅订座详情页，活动报名详情页
 */
public class BookingManageDetailActivity extends BaseActivity {

    private OrderTitleView titleView;//头部标题栏
    private TextView statusText;//交易状态
    private TextView restaurantText;//餐厅名称
    private TextView peopleText;//订座人
    private TextView timeText;//订餐时间
    private TextView timeTitleText;//时间标题
    private TextView numText;//人数是场数
    private TextView moneyText;//支付金额
    private TextView phoneText;//预留电话
    private TextView eventPriceText;//活动价格
    private TextView eventNameText;//活动名称
    private TextView placeText;//餐厅地址
    private TextView invitationText;//邀请卡文字
    private ImageView statusIcon;//交易状态
    private ImageView placeImage;//地址图标
    private ImageView listBelowImage;//列表tip
    private ImageView listBelowLineImage;//商家提供列表tip
    private ImageView eventLine;//活动下的线
    private ImageView timeArrowImage;//预订时间箭头
    private ImageView invitationPromptImage;//邀请卡
    private ImageView timePromptImage;//预订时间提示
    private LinearLayout restaurantLayout;//餐厅布局
    private LinearLayout refundLineLayout;//退款上边框
    private LinearLayout invitationLayout;//邀请卡
    private LinearLayout eventLayout;//活动详情
    private RelativeLayout refundLayout;//退款Layout
    private RelativeLayout bookingTimeLayout;//预订时间
    private OrderCodeListView codeListView;//券码列表
    private PayBtn payButton;//付款按钮
    private RepeatLoadingView loadingView;//内容区域
    private View manageListView;

    private String subscribeId = null;//订单ID
    /**
     * User id sent with the detail query; read from LoginManager on a fresh launch, or from the
     * saved state after recreation.
     */
    private String userInfoId = null;
    /**
     * Product id from the "id" extra; when present for a type 2 order it drives the
     * reservable-date request in onCreate. It stays null for deep links.
     */
    private String bookingId;
    /**
     * detailHandler treats 2 (fixedType) as a meal booking, and any other value takes the event
     * path of the time section.
     */
    private int type = 0;//类型
    /**
     * Read only from the "ListType" extra and sent as BaseEvent.type. It is not saved, so it is
     * back to 0 after the activity is recreated.
     */
    private int listType;//类型
    /**
     * Built in detailHandler and handed to OrderPayActivity; it stays null until the detail
     * arrives, which the pay click checks.
     */
    private CommonOrderBase orderBase;
    private boolean canChangeTime = false;//是否能修改时间
    private final int fixedType = 2;
    /**
     * The "doc" array of the last successful reserve request. While it is null, a time click
     * starts a new request instead of opening the dialog.
     */
    private JSONArray reserveDates;//可预定的日期
    private boolean requesting;//请求可预定日期，忙碌时不重复请求
    private String selectedDay = null;//被选中天
    private String selectedDate = null;//被选中日期
    private String selectedTime = null;//被选中时间
    private boolean fromUri = false;//是否深度链接

    /**
     * Gates for updateLoading. onCreate sets reserveDone up front when no date request will be
     * made, so the loading view can finish on the detail response alone.
     */
    private boolean reserveDone = false;
    private boolean detailDone = false;

    protected int count;//场数、份数
    protected String htmlUrl;//外链地址
    protected int personsMin;//最小人数
    protected int personsMax;//最大人数
    /**
     * Snapshot of the loaded order whose htmlUrl the header click opens. It is null until
     * detailHandler runs.
     */
    protected MealDetail mealDetail;
    /**
     * Holds only the product id, used as the fallback id when the time click retries the reserve
     * request without a bookingId.
     */
    protected MealDetail reserveMeal;
    /**
     * Taken from the response's canRefund; the value 1 shows the refund section.
     */
    private int canRefund;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.booking_manage_detail_layout);
        initViews();
        // A null bundle means a fresh launch. Otherwise the four values written by
        // onSaveInstanceState are restored, while fromUri and listType keep their defaults.
        if (savedInstanceState == null){
            readIntentArgs();
        }else{
            userInfoId = savedInstanceState.getString("userInfoId");
            bookingId = savedInstanceState.getString("id");
            type = savedInstanceState.getInt("type");
            subscribeId = savedInstanceState.getString("subscribeId");
        }
        loadingView.startLoading();
        loadDetail();
        // The early date request runs only for a meal order with an id from the extras. A deep
        // link learns the product id from the detail response, so loadDetail makes the request
        // there, and reserveDone is set now so the loading view does not wait for it.
        if (bookingId == null || type != fixedType || fromUri) {
            reserveDone = true;
        }else{
            // The window starts today, formatted as yyyy-MM-dd, and spans 30 days.
            String date = DateUtil.format2(new Date(System.currentTimeMillis()), "yyyy-MM-dd");
            requestReserveMeal(date, 30, bookingId + "");
        }
    }

    /**
     * Fills the order identity either from extras or from a deep link URI and sets fromUri for the
     * latter.
     */
    public void readIntentArgs(){
        userInfoId = LoginManager.getInstance().getUserId();
        // finish() does not return from this method, so the remaining reads still run when no user
        // is logged in.
        if(TextUtils.isEmpty(userInfoId)) finish();

        listType = getIntent().getIntExtra("ListType", 0);
        Uri data = getIntent().getData();
        // Without a URI the ids come from extras, and type defaults to 1 when the "type" extra is
        // absent.
        if(data==null){
            subscribeId = getIntent().getStringExtra("subscribeId");
            type =  getIntent().getIntExtra("type", 1);
            bookingId = getIntent().getStringExtra("id");
        } else {
            fromUri = true;
            if(data==null){
                finish();
            }
            // The path has the form /<type>/<subscribeId>: for "/2/12345", idx is 2, type parses
            // "2" to 2 and subscribeId becomes "12345". A non-numeric first segment makes parseInt
            // throw NumberFormatException.
            String path = data.getPath();
            int idx = path.lastIndexOf("/");
            type = Integer.parseInt(path.substring(1, idx));
            subscribeId = path.substring(idx + 1);
        }
    }
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("userInfoId", userInfoId);
        outState.putString("id", bookingId);
        outState.putInt("type", type);
        outState.putString("subscribeId", subscribeId);

    }

    /**
     * Looks up every view once and routes the back button, header, refund, invitation, pay and
     * time rows to onClick through the same listener.
     */
    private void initViews() {
        TextView title = (TextView) findViewById(R.id.header_txt_title);
        // Also stores the title text in the inherited title field.
        title.setText(this.title = getString(R.string.book_order_detail));
        loadingView = (RepeatLoadingView) findViewById(R.id.book_loading_view);
        statusIcon = (ImageView) findViewById(R.id.order_status_icon);
        restaurantLayout = (LinearLayout) findViewById(R.id.booking_restaurant_layout);
        placeImage = (ImageView) findViewById(R.id.food_place_img);
        titleView = (OrderTitleView) findViewById(R.id.top_layout);
        manageListView = findViewById(R.id.manage_list_above);
        codeListView = (OrderCodeListView) findViewById(R.id.code_layout);
        listBelowLineImage = (ImageView) findViewById(R.id.booking_list_below_line);
        listBelowImage = (ImageView) findViewById(R.id.booking_list_below);
        eventLayout = (LinearLayout) findViewById(R.id.event_layout);
        eventPriceText = (TextView) findViewById(R.id.event_txt);
        eventLine = (ImageView) findViewById(R.id.event_line);
        eventNameText = (TextView) findViewById(R.id.event_name);
        statusText = (TextView) findViewById(R.id.order_status_txt);
        restaurantText = (TextView) findViewById(R.id.booking_restaurant_txt);
        placeText = (TextView) findViewById(R.id.booking_place_txt);
        bookingTimeLayout = (RelativeLayout) findViewById(R.id.booking_time_layout);
        timeText = (TextView) findViewById(R.id.booking_time_txt);
        timeTitleText = (TextView) findViewById(R.id.time_title_txt);
        timeArrowImage = (ImageView) findViewById(R.id.booking_time_img);
        numText = (TextView) findViewById(R.id.booking_num_txt);
        moneyText = (TextView) findViewById(R.id.booking_money_txt);
        peopleText = (TextView) findViewById(R.id.booking_people_txt);
        phoneText = (TextView) findViewById(R.id.booking_phone_txt);
        payButton = (PayBtn) findViewById(R.id.booking_pay_btn);
        invitationText = (TextView) findViewById(R.id.invitation_txt);
        refundLineLayout = (LinearLayout) findViewById(R.id.refund_line_layout);
        refundLayout = (RelativeLayout) findViewById(R.id.refund_layout);
        invitationLayout = (LinearLayout) findViewById(R.id.invitation_layout);
        invitationPromptImage = (ImageView) findViewById(R.id.invitation_card_prompt_img);
        timePromptImage = (ImageView) findViewById(R.id.time_prompt_img);
        findViewById(R.id.header_left_back).setOnClickListener(this);
        refundLayout.setOnClickListener(this);
        invitationLayout.setOnClickListener(this);
        payButton.setOnClickListener(this);
        titleView.setOnClickListener(this);
        bookingTimeLayout.setOnClickListener(this);
    }
    //加载detail页数据
    public void loadDetail() {
        // The detail query combines the current userInfoId, subscribeId and type, so those fields
        // must be set before this runs.
        String detailUrl = ServerConfig.getInstance().getMobileUrl() + "user/reserve/detail?userInfoId=" + userInfoId +
                "&subscribeId=" + subscribeId + "&type=" + type;
        ApiClient.postOnMainThread(detailUrl, null, null, null, new ApiClient.ResultCallback() {
            @Override
            public void onError(int code, String error) {
                // detailDone is set before updateLoading so the both-done gate can pass. State 2
                // shows the not-found view once the date request has also finished.
                detailDone = true;
                updateLoading(2);
                showToast(error);
            }

            @Override
            public void onSuccess(Object response) {
                detailDone = true;
                // The loading view is hidden before parsing, so a response that fails to parse
                // leaves the page shown but unfilled.
                updateLoading(0);
                try {
                    JSONObject json = new JSONObject(response.toString());
                    // getJSONObject throws when "product" is missing, which skips everything below
                    // to the catch, and detailHandler never runs.
                    JSONObject product = json.getJSONObject("product");
                    canRefund = json.optInt("canRefund");
                    personsMin = product.optInt("personsMin");
                    personsMax = product.optInt("personsMax");
                    htmlUrl = product.optString("htmlUrl");
                    JSONObject eventJson = json.optJSONObject("eventField");
                    Gson gson = GsonHelper.getInstance().gson;
                    // Gson maps the whole response onto BookDetail, while the event name and price
                    // are copied by hand from the nested eventField object.
                    BookDetail bookDetail = gson.fromJson(response.toString(), BookDetail.class);
                    // A deep-linked meal order has no bookingId, so the reserve request waits
                    // until the product id arrives here.
                    if (type == fixedType && fromUri) {
                        String date = DateUtil.format2(new Date(System.currentTimeMillis()), "yyyy-MM-dd");
                        requestReserveMeal(date, 30, bookDetail.id + "");
                    }
                    if (eventJson != null) {
                        bookDetail.eventFieldName = eventJson.optString("fieldName");
                        bookDetail.eventFieldPrice = eventJson.optString("neededCredits");
                    }
                    // The view updates run in detailHandler's handleMessage.
                    Message message = Message.obtain();
                    message.obj = bookDetail;
                    detailHandler.sendMessage(message);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 更新 预订时间 提示
     */
    private void updateTimePrompt() {
        // Reads a per-order flag from the "time_prompt" store, keyed by "time_prompt_img" plus
        // subscribeId; the hint image shows unless that flag reads true.
        try {
            String prompt = "time_prompt_img" + subscribeId;
            PrefsStore prefsStore = new PrefsStore(this, "time_prompt");
            boolean hidePrompt = Boolean.valueOf(prefsStore.getBoolean(prompt));
            if (hidePrompt) {
                timePromptImage.setVisibility(View.GONE);
            } else {
                timePromptImage.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the same per-order flag that updateTimePrompt reads and hides the hint right away;
     * submitReserveDate calls it after a successful time change.
     */
    private void dismissTimePrompt(){
        try {
            PrefsStore prefsStore = new PrefsStore(this, "time_prompt");
            String prompt = "time_prompt_img" + subscribeId;
            prefsStore.setBoolean(prompt, true);
            timePromptImage.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 更新 赠送他人 提示
     */
    private void updateInvitationPrompt() {
        // Returns early, leaving the image as it is, unless the "id"+subscribeId entry equals
        // subscribeId. Only markInvitationPrompt writes that entry, so the method changes the
        // image only after the card screen has been opened for this order.
        try {
            PrefsStore prefsStore = new PrefsStore(this, "invation_prompt");
            String id = prefsStore.getString("id" + subscribeId);
            if (TextUtils.isEmpty(subscribeId) || !subscribeId.equalsIgnoreCase(id)) {
                return;
            }
            String prompt = "invation_prompt_img" + subscribeId;
            boolean hidePrompt = Boolean.valueOf(prefsStore.getBoolean(prompt));

            if (hidePrompt) {
                invitationPromptImage.setVisibility(View.GONE);
            } else {
                invitationPromptImage.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 标记 赠送他人 提示
     */
    private void markInvitationPrompt() {
        // Records both the id entry and the hide flag for this order, so later calls to
        // updateInvitationPrompt hide the hint.
        try {
            PrefsStore prefsStore = new PrefsStore(this, "invation_prompt");
            prefsStore.setString("id" + subscribeId, subscribeId);
            String prompt = "invation_prompt_img" + subscribeId;
            prefsStore.setBoolean(prompt, true);
            invitationPromptImage.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Created on the main thread with no looper argument, so it binds to the main looper and
     * handleMessage can touch views. It fills every section from one BookDetail and then builds
     * the objects the click handlers use.
     */
    Handler detailHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            BookDetail detail = (BookDetail) msg.obj;
            List<SubscribeCode> codes = detail.subscribeCode;
            // This local type comes from the server detail and hides the field of the same name
            // within this method.
            int type = detail.type;

            // Type 2 shows the restaurant name and place icon and hides the event block. The
            // invitation row is offered only when canInvitation is 1.
            if (type == 2) {
                timeTitleText.setText(getString(R.string.organize_order_dateAndTime));
                restaurantLayout.setVisibility(View.VISIBLE);
                placeImage.setVisibility(View.VISIBLE);
                restaurantText.setText(detail.hostName + "");
                if (detail.canInvitation == 1) {
                    invitationText.setText(getString(R.string.send_invatation_to_other));
                    invitationLayout.setVisibility(View.VISIBLE);
                    updateInvitationPrompt();
                } else {
                    invitationLayout.setVisibility(View.GONE);
                }
                hideEvent();
            }

            // For type 1 the event block stays visible only when an event name exists; the price
            // is shown only alongside a non-blank name.
            if (type == 1) {
                String eventPrice = detail.eventFieldPrice;
                String eventName = detail.eventFieldName;
                if (detail.canInvitation == 1) {
                    invitationText.setText(getString(R.string.send_invatation_to_huodonger));
                    invitationLayout.setVisibility(View.VISIBLE);
                    updateInvitationPrompt();
                } else {
                    invitationLayout.setVisibility(View.GONE);
                }
                if (!StringUtils.isBlank(eventName)) {
                    eventNameText.setText(eventName + "");
                    if (!StringUtils.isBlank(eventPrice)) {
                        eventPriceText.setText(eventPrice + getString(R.string.yuan));
                    }
                } else {
                    hideEvent();
                }
            }

            if (!StringUtils.isBlank(detail.statusDesc)) {
                statusText.setText(detail.statusDesc + "");
            } else {
                statusText.setVisibility(View.GONE);
            }

            String price = detail.priceStr;
            // Free orders show the free label and never pass a price to the pay button.
            if (detail.isFree) {
                titleView.setContent(getString(R.string.isFree));
                moneyText.setText(getString(R.string.isFree));
            }else{
                titleView.setContent(price);
                moneyText.setText(detail.totalPay+getString(R.string.yuan));
                payButton.setPayMoneyPriceTxt(detail.totalPay);
            }

            // nullToEmpty makes the trim safe when the address is missing; an empty address leaves
            // the layout text unchanged.
            String address = StringUtils.nullToEmpty(detail.address);
            if(!TextUtils.isEmpty(address)){
                placeText.setText(address.trim() + " ");
            }
            numText.setText(detail.count+getString(R.string.fen));
            peopleText.setText(detail.contactName + "");
            phoneText.setText(detail.contactPhone + "");
            // The header image is not loaded once the activity is finishing.
            if (!isFinishing()) {
                titleView.loadImage(detail.picUrl);
            }
            int status = detail.status;

            // Status 51 posts a BaseEvent carrying listType, except when listType is 184.
            if (status == 51 && listType != 184) {
                BaseEvent baseEvent = new BaseEvent();
                baseEvent.type = listType;
                EventBus.getDefault().post(baseEvent);
            }
            // A null or empty code list hides the code list and its surrounding tip and divider
            // views.
            if(codes == null || codes.size()==0){
                hideCodeViews();
            }else{
                codeListView.bindCodes(codes);
            }

            // This must run before the time section below, since a case 1 canChangeTime there
            // overrides the false that setPayButtonState(false) may set here.
            updateStatus(status);

            String bookTime = detail.dateTime;
            String typeName = null;
            // For meal orders needReserveTime picks the time row. With 0, canChangeTime 1 enables
            // the picker arrow and hint and 2 or 3 lock it; 1 only shows the time; 2 hides the
            // row. Other values leave the row as the layout set it.
            if (type == fixedType) {
                typeName = getString(R.string.purchase_type);
                int needReserveTime = detail.needReserveTime;
                if(needReserveTime == 0){
                switch (detail.canChangeTime){
                    case 1://能修改预订时间
                        BookingManageDetailActivity.this.canChangeTime = true;
                        timeArrowImage.setVisibility(View.VISIBLE);
                        timeText.setText(bookTime);
                        updateTimePrompt();
                        break;
                    case 2://不能
                        BookingManageDetailActivity.this.canChangeTime = false;
                        timeArrowImage.setVisibility(View.GONE);
                        timeText.setText(bookTime);
                        break;
                    case 3:
                        BookingManageDetailActivity.this.canChangeTime = false;
                        timeArrowImage.setVisibility(View.GONE);
                        timeText.setText(bookTime);
                        break;
                }
                }else if(needReserveTime == 1){
                    timeText.setText(bookTime + "");
                }else if(needReserveTime == 2){
                    //不需要预订时间
                    bookingTimeLayout.setVisibility(View.GONE);
                }
            } else {//活动
                typeName = getString(R.string.huodong);
                // Event orders never allow a time change, so the arrow is hidden, and a blank time
                // hides the whole row.
                if (timeArrowImage.getVisibility() == View.VISIBLE) {
                    timeArrowImage.setVisibility(View.GONE);
                }
                if (StringUtils.isBlank(bookTime)) {
                    bookingTimeLayout.setVisibility(View.GONE);//不显示时间
                } else {
                    timeText.setText(bookTime + "");
                    timeText.setVisibility(View.VISIBLE);
                }
            }
            titleView.setTitle(detail.title);

            // The literal 1 and the other fields form the order summary passed to
            // OrderPayActivity.
            orderBase = new CommonOrderBase(detail.id + "", detail.subscribeId + "", detail.title,
                    detail.price, detail.dateTime, detail.count + "", detail.totalPay, detail.type, detail.eventFieldName,
                    detail.eventFieldPrice,1, detail.supportDiscount);
            mealDetail = new MealDetail();
            mealDetail.id = detail.id + "";
            mealDetail.title = detail.title;
            mealDetail.personsMin = personsMin;
            mealDetail.personsMax = personsMax;
            mealDetail.picUrl = detail.picUrl;
            mealDetail.price = detail.price;
            mealDetail.contactNumber = detail.contactPhone;
            mealDetail.hostName = detail.contactName;
            mealDetail.htmlUrl = htmlUrl;
            BookingManageDetailActivity.this.count = detail.count;
            // subscribeId is replaced by the server's value, which the refund, invitation,
            // time-prompt and reserve-date calls use afterwards.
            subscribeId = detail.subscribeId + "";


            reserveMeal = new MealDetail();
            reserveMeal.id = detail.id + "";
            // Reads canRefund, which the detail callback stored before posting this message.
            if(BookingManageDetailActivity.this.canRefund==1){
                refundLineLayout.setVisibility(View.VISIBLE);
            }else{
                refundLineLayout.setVisibility(View.GONE);
            }

        }
    };

    Handler timeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Message 2 comes from the date dialog's onSelect after the selected fields are set.
            if (msg.what == 2) {
                if (!TextUtils.isEmpty(selectedDate)) {
                    // Dashes become dots and the hour is appended, so yyyy-MM-dd with hour H
                    // becomes "yyyy.MM.dd H". The text changes before confirmation, so cancelling
                    // leaves the picked time on screen without saving it.
                    String date = selectedDate.replace("-", ".") + " " + selectedTime;
                    timeText.setText(date);
                    AlertDialog.Builder builder = new AlertDialog.Builder(BookingManageDetailActivity.this);
                    builder.setTitle(getResources().getString(R.string.comfirm_meal_time));
                    builder.setMessage(getString(R.string.comfirm_meal_message));
                    builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            submitReserveDate();
                            dialog.dismiss();
                        }
                    }).setNegativeButton(R.string.app_cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).show();
                }
            }
        }
    };

    /**
     * Maps a status code to the status icon and pay button. Codes 22, 52 and 53 hide the button,
     * 30 shows it, and codes not listed leave both as they are.
     */
    public void updateStatus(int status) {
        switch (status) {
            case 1:
                statusIcon.setImageResource(R.drawable.order_icon_expired);
                break;
            case 4:
                statusIcon.setImageResource(R.drawable.order_icon_success);
                break;
            case 22:
                statusIcon.setImageResource(R.drawable.order_icon_expired);
                setPayButtonState(false);
                break;
            case 51:
                statusIcon.setImageResource(R.drawable.order_icon_expired);
                break;
            case 52:
                statusIcon.setImageResource(R.drawable.order_icon_expired);
                setPayButtonState(false);
                break;
            case 53:
                statusIcon.setImageResource(R.drawable.order_icon_expired);
                setPayButtonState(false);
                break;
            case 30:
                setPayButtonState(true);
                break;
            case 50:
                statusIcon.setImageResource(R.drawable.order_icon_expired);
                break;
            case 54:
                statusIcon.setImageResource(R.drawable.order_icon_expired);
                break;
            default:
                break;
        }
    }


    /**
     * 不显示活动
     */
    private void hideEvent() {
        eventLayout.setVisibility(View.GONE);
        eventLine.setVisibility(View.GONE);
    }

    /**
     * 隐藏列表tip，券码等View
     */
    private void hideCodeViews(){
        listBelowLineImage.setVisibility(View.GONE);
        listBelowImage.setVisibility(View.GONE);
        codeListView.setVisibility(View.GONE);
        manageListView.setVisibility(View.GONE);
    }
    /**
     * Hiding the button also turns off time changes and shows the time arrow.
     */
    private void setPayButtonState(boolean show) {
        if (show) {
            payButton.setVisibility(View.VISIBLE);
        } else {
            canChangeTime = false;
            timeArrowImage.setVisibility(View.VISIBLE);
            payButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Each case is a view registered in initViews.
        switch (v.getId()) {
            case R.id.header_left_back://返回键
                finish();
                break;
            //活动、回顾、预订等详情
            case R.id.top_layout:
                // Depends on mealDetail, which detailHandler creates.
                Router.getInstance().open(BookingManageDetailActivity.this, mealDetail.htmlUrl);
                break;
            case R.id.refund_layout://退款
                Intent refundInent = new Intent();
                refundInent.setClass(BookingManageDetailActivity.this, RefundActivity.class);
                Bundle refundBundle = new Bundle();
                refundBundle.putInt("subscribeType", type);
                refundBundle.putString("subscribeId", subscribeId);
                refundInent.putExtras(refundBundle);
                // Request code 100 is what onActivityResult checks before showing the refund
                // result.
                startActivityForResult(refundInent, 100);
                break;
            case R.id.invitation_layout://赠送他人
                StatisticsManager.getInstance().trackEvent(this, "E_Party_SendCardAPP"); //活动详情-发邀请卡（APP）
                Intent intent = new Intent();
                intent.setClass(BookingManageDetailActivity.this, InvitationCardActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("subscribeType", type + "");
                bundle.putString("subscribeId", subscribeId);
                bundle.putInt("fromWhere", 1);
                bundle.putBoolean("isOrderPayment", false);
                intent.putExtras(bundle);
                startActivity(intent);
                // Marks the invitation hint as seen only after the card screen has been started.
                markInvitationPrompt();
                break;
            case R.id.booking_pay_btn://支付
                // Blocks payment until detailHandler has built orderBase with a non-empty total.
                if(orderBase == null || TextUtils.isEmpty(orderBase.totalPay)){
                    showToast(getResources().getString(R.string.price_prompt));
                    return;
                }
                intent = new Intent(BookingManageDetailActivity.this, OrderPayActivity.class);
                intent.putExtra("orderInfo", orderBase);
                startActivity(intent);
                StatisticsManager.getInstance().trackEventWithPosition(BookingManageDetailActivity.this, " ", orderBase.id + ",我的订单", 1);
                break;
            case R.id.booking_time_layout://选择日期
                // Time changes need canChangeTime. A running reserve request shows a busy toast,
                // and missing dates start a retry with bookingId or the fallback reserveMeal id,
                // telling the user to try again.
                if (canChangeTime) {
                    if (requesting) {
                        showToast(getString(R.string.load_tile));
                        break;
                    } else if (reserveDates == null) {
                        String date = DateUtil.format2(new Date(System.currentTimeMillis()), "yyyy-MM-dd");
                        requestReserveMeal(date, 30, (bookingId != null ? bookingId : reserveMeal.id) + "");
                        showToast(getString(R.string.meal_date_get_error_tip));
                        break;
                    }

                    Dialog dialog = CommDialogFactory.showJsonDateChoiceDialog(BookingManageDetailActivity.this, reserveDates, new CommDialogFactory.ChoiceListener() {
                        @Override
                        public void onSelect(String day, String hour, String date, int dateIndex) {
                            selectedDay = day;
                            selectedDate = date;
                            selectedTime = hour;
                            timeHandler.sendEmptyMessage(2);
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
                    dialog.show();
                }
                break;

        }

    }

    /**
     * 保存日期请求
     */
    private void submitReserveDate() {
        // Sends the chosen date and time for this subscribeId; both values come from the last
        // dialog selection.
        String url = ServerConfig.getInstance().getMobileUrl() + "meal/setreservedate/" + subscribeId;
        FormParams params = new FormParams();
        params.put("orderDate", selectedDate);
        params.put("orderTime", selectedTime);

        ApiClient.postOnMainThread(url, params, null, null, new ApiClient.ResultCallback() {
            @Override
            public void onError(int code, String error) {
                showToast(error);
                // A failed save re-enables changing the time so the user can retry.
                canChangeTime = true;
            }

            @Override
            public void onSuccess(Object response) {
                // A successful save locks the time, hides the arrow, stores the time prompt flag
                // and posts a BaseEvent with listType.
                canChangeTime = false;
                timeArrowImage.setVisibility(View.GONE);
                BaseEvent baseEvent = new BaseEvent();
                baseEvent.type = listType;
                dismissTimePrompt();
                EventBus.getDefault().post(baseEvent);
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs only when RefundActivity, started with code 100, returns RESULT_OK.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            AlertDialog.Builder dialog = new AlertDialog.Builder(BookingManageDetailActivity.this);
            dialog.setTitle(getResources().getString(R.string.refund_sucess));
            dialog.setMessage(getString(R.string.refund_prompt));
            dialog.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Confirming posts an empty-string event on the default EventBus.
                    EventBus.getDefault().post("");
                    dialog.dismiss();
                }
            }).show();
            // The detail reloads right away without waiting for the dialog, which refreshes status
            // and refund visibility.
            loadDetail();
        }
    }

    /**
     * 请求可订座时间（json）
     *
     * @param startTime 请求的开始时间
     * @param days      请求的远程获取时间段长度
     * @param productId 查询的ID
     */
    public void requestReserveMeal(String startTime, int days, String productId) {
        // requesting stays true until either callback runs, and the time click uses it to avoid a
        // duplicate request.
        requesting = true;
        //获取可选的预约时间
        String url = String.format(ServerConfig.getInstance().getMobileUrl() + "meal/reserve/%s/%s?count=%d", productId, startTime, days);
        ApiClient.postOnMainThread(url, null, null, null, new ApiClient.ResultCallback() {
            @Override
            public void onError(int code, String error) {
                // initial records whether the onCreate or deep-link request was still pending.
                // Only that first failure may switch the page to not-found; later retries only
                // show a toast.
                boolean initial = !reserveDone;
                requesting = false;
                reserveDone = true;
                if (initial) {
                    updateLoading(2);
                }
                showToast(error);
            }

            @Override
            public void onSuccess(Object response) {
                // Setting reserveDone before updateLoading lets the gate pass even when this
                // response arrives after the detail.
                reserveDone = true;
                updateLoading(0);
                requesting = false;
                try {
                    JSONObject resultJson = new JSONObject(response.toString());
                    // getJSONArray throws when "doc" is absent, so reserveDates keeps its previous
                    // value. An empty array turns off time changes.
                    reserveDates = resultJson.getJSONArray("doc");
                    if(reserveDates == null || reserveDates.length()==0){
                        canChangeTime = false;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 当数据加载完成以后，修改loadingview 状态
     * @param state 0 成功，1-3 显示未找到
     */
    private void updateLoading(int state){
        // Acts only after both requests have reported, so the state from whichever callback
        // finishes last decides. For example, if the detail succeeds first and the initial date
        // request then fails with 2, the page shows not-found. States outside 0–3 change nothing.
        if(reserveDone && detailDone){
            switch (state){
                case 0:
                    loadingView.hideLoading();
                    break;
                case 1:
                case 2:
                case 3:
                    loadingView.showNotFound();
                    break;
            }

        }
    }

}
