/*
 * Runs the payment screen for a booking or activity order. The order arrives as a Parcelable
 * extra, from saved state, or from a data URI path whose details are then loaded from the server.
 * The screen shows the order rows, an optional coupon, and one selectable row per pay method. The
 * selected key (currentPayKey) picks one of three requests, all posted to the same commonPayment
 * endpoint: submitPayment, submitWeChatPayment, or requestPayment. Outcomes come back through the
 * PayResultListener callbacks, onActivityResult, a WeixinPayEvent, or Utils.getResultInfo() in
 * onResume. Every success path ends in onPaySuccessJump.
 */
package com.meldadex.code.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.ALiPayUtils;
import com.valbedor.mobilepayment.activity.MainActivity;
import com.valbedor.mobilepayment.global.CPGlobalInfo;
import com.valbedor.mobilepayment.global.ResultInfo;
import com.valbedor.mobilepayment.utils.Utils;
import com.tencent.a.a.f.e;
import com.meldadex.code.R;
import com.meldadex.code.cache.PrefsStore;
import com.meldadex.code.entity.AbstractObject;
import com.meldadex.code.entity.AbstractReturnObject;
import com.meldadex.code.entity.BookDetail;
import com.meldadex.code.entity.CommonOrderBase;
import com.meldadex.code.entity.CouponCode;
import com.meldadex.code.entity.PayBean;
import com.meldadex.code.entity.PayMethod;
import com.meldadex.code.entity.eventbus.WeixinPayEvent;
import com.meldadex.code.manager.StatisticsManager;
import com.meldadex.code.network.ApiClient;
import com.meldadex.code.network.ServerConfig;
import com.meldadex.code.pay.PayMethodConfig;
import com.meldadex.code.pay.PayResultListener;
import com.meldadex.code.util.StringUtils;
import com.meldadex.code.util.image.GsonHelper;
import com.meldadex.code.util.image.LoginManager;
import com.meldadex.code.view.ComposeTextView;
import com.meldadex.code.view.LoadingDialogs;
import com.meldadex.code.view.LoadingView;
import com.meldadex.code.view.PayBtn;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 预定或者活动支付
 *
 */
public class OrderPayActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener, PayResultListener {
	TextView headerTitle;
	TextView titleText;
	ComposeTextView timeView;
	ComposeTextView numberView;
	ComposeTextView totalPriceView;
	LinearLayout payMethodsLayout;
	/**
	 * Format string that formatLimitTip fills with a limit amount; onCreate sets it before any pay
	 * method row is built.
	 */
	String payLimitsTip;
	/**
	 * Usable coupon count, taken from the length of the coupon list's "alist" or from
	 * CouponActivity's "useAbleCouponCode" extra; shown again when a coupon choice is cancelled.
	 */
	int couponCount;
	/**
	 * Starts from prefs key "largePaymentUrl" and is replaced by PayMethodConfig's page URL in
	 * loadPayMethods; showBigMountPay loads it when the total is over the limit.
	 */
	private String bigPaymentUrl;
	/**
	 * Order total as a decimal string. It is parsed with Float and BigDecimal, so it must be
	 * numeric. For party orders bindOrderInfo replaces it with totalAmount minus discountTotal.
	 */
	private String totalPay;
	/**
	 * Amount actually due; bindOrderInfo always sets it equal to totalPay, and setLimitState uses
	 * it as the base for the excess calculation.
	 */
	String payableAmount = "";
	private CommonOrderBase orderInfo;
	private PayBtn payButton;
	private ComposeTextView couponView;
	/**
	 * Order matters here: loadPayMethods reads entry 0's value as the payment limit and moves the
	 * remembered key to the front, and refreshLimits pairs layout children with entries by index.
	 */
	ArrayList<PayMethod> payMethods = new ArrayList<>();
	/**
	 * Created with this activity at construction; onCreate passes it the key_we_chat string before
	 * any request can reach it.
	 */
	com.tencent.a.a.f.b wxPayApi = e.a(this, null);
	/**
	 * Stays -1 until the pay button maps currentPayKey through getPayType.
	 */
	private int payType = -1;
	/**
	 * True when the order total is above maxPayLimit; the method list is then replaced by the
	 * large-payment web page.
	 */
	private boolean isOverLimit = false;
	final int LOGIN_REQUEST_CODE = 1111;
	/**
	 * Read from the "Type" extra, defaulting to 1 when absent.
	 */
	private int orderSource = 1;
	/**
	 * Three-letter code from getPayMode; requestPayment sends it as "payMode" and uses it to
	 * choose payTypeSub.
	 */
	private String payMode = "";
	/**
	 * Highest limit seen so far; it starts at 0 and only ever grows.
	 */
	float maxPayLimit = 0;
	/**
	 * Lets requestPayment run one request at a time; handleResult clears it once the response is
	 * handled.
	 */
	boolean isRequesting = false;

	/**
	 * Key of the selected method, also used as the CheckBox tag. It comes from saved state, else
	 * prefs "lastPayMethod", else "aliPay".
	 */
	String currentPayKey = "";
	/**
	 * Set by a chosen coupon or by the first entry of the coupon list, and cleared when coupon
	 * choice is cancelled; every payment request sends it when non-empty.
	 */
	private String promoCode;
	private String dateTime;

	private String bookCount;

	private String outTradeNo;

	/**
	 * 1 shows the event field row in setupEventNumber and 2 hides it; it is also sent as
	 * "subscribeType".
	 */
	private int orderType;

	private String subscribeId;    //订单id

	private String orderTitle;

	PrefsStore prefs;
	/**
	 * Becomes false when a chosen coupon covers the whole total. The pay button then always calls
	 * submitPayment with type 5, and that request's code 0 skips ALiPayUtils.
	 */
	boolean canUseDiscount = true;

	LoadingView loadingView;
	Dialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		prefs = new PrefsStore(getApplicationContext(), "payConfig");

		// Has to run before submitWeChatPayment or onClick uses wxPayApi.
		wxPayApi.a(getString(R.string.key_we_chat));

		setContentView(R.layout.activity_meal_pay);
		// Views must exist before handleIntent, because setupEventNumber and bindOrderInfo write
		// into them.
		initViews();

		// Without a login, LoginActivity is started. RESULT_OK from it reloads the order through
		// loadOrderDetail, and RESULT_CANCELED finishes this screen.
		if (!LoginManager.getInstance().isLoggedIn(this)) {
			Intent intent = new Intent(this, LoginActivity.class);
			intent.putExtra("show_improve_info", false);
			startActivityForResult(intent, LOGIN_REQUEST_CODE);
		} else {
			StringUtils.refreshLoginState(this);
		}

		// Saved state wins over the intent; the keys read here match those written in
		// onSaveInstanceState.
		if (savedInstanceState != null && savedInstanceState.getParcelable("orderInfo") != null) {
			orderInfo = savedInstanceState.getParcelable("orderInfo");
			outTradeNo = savedInstanceState.getString("outTradeNo");
			currentPayKey = savedInstanceState.getString("currentCheckItem");
			parseOrderInfo();
		} else {
			currentPayKey = prefs.getString("lastPayMethod");
			if (currentPayKey == null) {
				currentPayKey = "aliPay";
			}

			handleIntent(getIntent());
		}

		bigPaymentUrl = prefs.getString("largePaymentUrl");
		payLimitsTip = getResources().getString(R.string.meal_pay_limits);
		// Runs only when the order is already known from an extra or saved state. For the URI path
		// the same setup runs later, in loadOrderDetail's success callback.
		if (null != orderInfo) {
			loadCouponIfNeeded();
			loadPayMethods();
			bindOrderInfo();
		}

		// Needed to receive WeixinPayEvent; onDestroy unregisters.
		EventBus.getDefault().register(this);
	}

	private void loadPayMethods() {
		try {
			// Entries are appended and entry 0's value is parsed as the limit. Example: first
			// value "5000", totalPay "6000" gives isOverLimit true, so the method returns early
			// and refreshPayMethodView shows the web page. A parse failure (an empty list, a null
			// or non-numeric value) is caught and printed, and the view refresh still runs.
			ArrayList<PayMethod> list = PayMethodConfig.getInstance(this).getPayMethods();
			payMethods.addAll(list);
			bigPaymentUrl = PayMethodConfig.getInstance(this).getPayPageUrl();
			float maxLimit = Float.parseFloat(payMethods.get(0).value);
			if (maxLimit > maxPayLimit) {
				maxPayLimit = maxLimit;
			}

			Float cost = Float.parseFloat(totalPay);
			isOverLimit = maxPayLimit < cost;
			if (isOverLimit) {
				return;
			}

			PayMethod lastCheckedMethod = null;
			// Finds the entry whose key equals currentPayKey and moves it to index 0. Example:
			// [aliPay, weixinPay] with key "weixinPay" becomes [weixinPay, aliPay], so the
			// remembered method is listed first.
			for (PayMethod method : payMethods) {
				if (!TextUtils.isEmpty(currentPayKey)) {
					if (method.key.equals(currentPayKey)) {
						lastCheckedMethod = method;
					}
				}
			}
			if (lastCheckedMethod != null && !payMethods.get(0).equals(lastCheckedMethod)) {
				payMethods.remove(lastCheckedMethod);
				payMethods.add(0, lastCheckedMethod);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		refreshPayMethodView();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Reuses the intent parsing; pay methods and coupons are not reloaded here, only the order
		// rows are rebound.
		handleIntent(intent);
		if (orderInfo != null) {
			bindOrderInfo();
		}
	}

	private void handleIntent(Intent intent) {
		// A null intent leaves the screen, since there is no order to pay.
		if (null == intent) {
			finish();
			return;
		}

		Uri uriData = intent.getData();
		orderInfo = intent.getParcelableExtra("orderInfo");
		orderSource = intent.getIntExtra("Type", 1);
		// An order extra takes priority over the URI; with neither present, the screen finishes.
		if (orderInfo != null) {
			parseOrderInfo();
			setupEventNumber();

		} else {
			if (uriData == null) {
				finish();
				return;
			}

			// The path has the form "/<orderType>/<subscribeId>". Example: "/2/abc123" gives
			// substring(1, 2) = "2", so orderType is 2 and subscribeId is "abc123". A non-numeric
			// first segment throws NumberFormatException, which is not caught here.
			// loadOrderDetail does nothing while no user id exists; the login result calls it
			// again.
			String url = uriData.getPath();
			orderType = Integer.parseInt(url.substring(1, url.lastIndexOf("/")));
			subscribeId = url.substring(url.lastIndexOf("/") + 1);
			loadOrderDetail(LoginManager.getInstance().getUserId(), subscribeId, orderType);
		}
	}

	private void parseOrderInfo() {
		orderType = orderInfo.orderType;
		subscribeId = orderInfo.subscribeId;
		dateTime = orderInfo.dateTime;
		orderTitle = orderInfo.title;
		// Title and subscribeId are required; missing either closes the screen.
		if (TextUtils.isEmpty(orderTitle) || TextUtils.isEmpty(subscribeId)) {
			finish();
			return;
		}

		bookCount = orderInfo.count;
		totalPay = orderInfo.totalPay;
		// Count and total are also required, since the price rows and pay limits parse totalPay.
		if (TextUtils.isEmpty(bookCount) || TextUtils.isEmpty(totalPay)) {
			finish();
			return;
		}
	}

	private void initViews() {
		// The back arrow, coupon row and pay bar all route their clicks to onClick through this
		// activity.
		findViewById(R.id.header_right_share).setVisibility(View.INVISIBLE);
		findViewById(R.id.header_left_back).setOnClickListener(this);
		headerTitle = (TextView) findViewById(R.id.header_txt_title);
		title = getResources().getString(R.string.common_pay);
		headerTitle.setText(title);
		titleText = (TextView) findViewById(R.id.meal_pay_txt_title);
		timeView = (ComposeTextView) findViewById(R.id.meal_pay_composeTextView_mealTime);
		numberView = (ComposeTextView) findViewById(R.id.meal_pay_composeTextView_mealNumber);
		numberView.setTitle(getString(R.string.book_num));
		totalPriceView = (ComposeTextView) findViewById(R.id.meal_pay_composeTextView_totalPrice);
		couponView = (ComposeTextView) findViewById(R.id.meal_pay_composeTextView_choosePromoteCode);
		couponView.setContentTextColor(getResources().getColor(R.color.color_c));
		couponView.setOnClickListener(this);
		totalPriceView.setTitle(getString(R.string.common_total));
		payMethodsLayout = (LinearLayout) findViewById(R.id.meal_pay_ll_payMethods);
		payButton = (PayBtn) findViewById(R.id.meal_pay_bottomBar);
		payButton.setOnClickListener(this);
		loadingView = (LoadingView) findViewById(R.id.loading_view);
	}

	private void setupEventNumber() {
		if (null == orderInfo) {
			return;
		}

		// An empty date hides the time row; otherwise only its title is set here, and
		// bindOrderInfo fills in the content.
		if (StringUtils.isEmptyDate(orderInfo.dateTime)) {
			timeView.setVisibility(View.GONE);
		} else {
			timeView.setTitle(getString(R.string.common_time));
		}
		// Type 1 shows the event row: the field name, and its price followed by the yuan string,
		// or only the item hidden when there is no name. Type 2 hides the whole row. Other types
		// keep the layout default.
		if (orderType == 1) {
			findViewById(R.id.meal_pay_ll_eventNumber).setVisibility(View.VISIBLE);
			if (!TextUtils.isEmpty(orderInfo.eventFieldName)) {
				ComposeTextView eventNumberView = (ComposeTextView) findViewById(R.id.meal_pay_composeTextView_eventNumber);
				eventNumberView.setTitle(orderInfo.eventFieldName);
				eventNumberView.setContent(orderInfo.eventFieldPrice + getString(R.string.yuan));
				eventNumberView.setDrawables(null, null, null, null);
			} else {
				findViewById(R.id.meal_pay_composeTextView_eventNumber).setVisibility(View.GONE);
			}
		} else if (orderType == 2) {
			findViewById(R.id.meal_pay_ll_eventNumber).setVisibility(View.GONE);
		}
	}

	private void bindOrderInfo() {

		if (!TextUtils.isEmpty(orderTitle)) {
			titleText.setText(orderTitle);
		}
		String yuan = getResources().getString(R.string.yuan);

		// Party orders reuse the three rows: the time row shows the total, the number row shows
		// the organizer discount (an empty value becomes "0"), and the total row shows the amount
		// due from StringUtils.subtractAmount. totalPay and payableAmount are both overwritten
		// with that amount.
		if (orderInfo.partyInfo != null) {

			timeView.setTitle(getResources().getString(R.string.totalPay));
			timeView.setContent(orderInfo.partyInfo.totalAmount + yuan);

			numberView.setTitle(getResources().getString(R.string.organizeDiscount));

			String partyDiscount = orderInfo.partyInfo.discountTotal;
			if (TextUtils.isEmpty(partyDiscount)) {
				partyDiscount = "0";
			}
			numberView.setContent(partyDiscount + yuan);

			totalPriceView.setTitle(getResources().getString(R.string.toBePay));

			String payAmount = StringUtils.subtractAmount(orderInfo.partyInfo.totalAmount, partyDiscount);

			totalPay = payableAmount = payAmount;
			totalPriceView.setContent(payableAmount + yuan);

		} else {
			// For other orders the date, count and price pass through setDateContent, and
			// payableAmount simply follows totalPay.
			setDateContent(timeView, dateTime);
			timeView.setDrawables(null, null, null, null);
			setDateContent(numberView, bookCount + "");
			numberView.setDrawables(null, null, null, null);
			setDateContent(totalPriceView, StringUtils.formatPrice(totalPay) + getResources().getString(R.string.yuan));
			totalPriceView.setDrawables(null, null, null, null);
			payableAmount = totalPay;
		}

		// Runs after either branch, so for party orders the pay bar shows the amount left after
		// the discount.
		payButton.setPayMoneyPriceTxt(StringUtils.formatPrice(totalPay));
	}

	private void refreshPayMethodView() {
		// Over the limit, the method list and coupon row disappear in favour of the web page;
		// otherwise the rows are rebuilt from payMethods.
		if (isOverLimit) {
			showBigMountPay();
			if (couponView != null) {
				couponView.setVisibility(View.GONE);
			}
		} else if (payMethodsLayout != null) {
			payMethodsLayout.removeAllViews();
			addPayMethodViews();
		}
	}

	private void setDateContent(ComposeTextView textView, String content) {
		// A null view or empty content leaves the row unchanged.
		if (textView == null || TextUtils.isEmpty(content)) {
			return;
		}

		// Replaces the year and month resource strings with ".", removes the day string, and
		// removes "00:00". The result is then written to the row.
		content = content.replace(getResources().getString(R.string.year), ".")
				.replace(getResources().getString(R.string.month), ".")
				.replace(getResources().getString(R.string.day), "").replace("00:00", "");
		textView.setContent(content);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.header_left_back:
				setResult(RESULT_CANCELED);
				finish();
				break;
			case R.id.item_pay_rl_root:
				// The first click only records the tag as the key. Later clicks go through
				// switchCheckedItem, which unchecks the previous box. The following
				// setChecked(true) triggers onCheckedChanged, which finds the key unchanged and
				// does nothing.
				CheckBox checkBox = (CheckBox) view.findViewById(R.id.item_pay_ck);
				if (TextUtils.isEmpty(currentPayKey)) {
					currentPayKey = checkBox.getTag().toString();
				} else {
					switchCheckedItem(checkBox);
				}

				checkBox.setChecked(true);
				break;
			case R.id.meal_pay_bottomBar:
				StatisticsManager.getInstance().trackEventWithPosition(this, "E_Product_Pay", orderInfo
						.orderType + ","+orderInfo.subscribeId, 1);

				// A zero total or a coupon covering the whole amount always sends payType 5,
				// whatever method is selected. Float.parseFloat("0.00") equals 0, so a formatted
				// zero also takes this path.
				if (!canUseDiscount || Float.parseFloat(totalPay) == 0) {
					submitPayment(subscribeId, 5);
					return;
				}

				if (TextUtils.isEmpty(currentPayKey)) {
					showToastById(R.string.pleaseChoiceAPayMethod);
					return;
				}

				// A key unknown to getPayType gives -1, which matches no case, so no request is
				// sent.
				payType = getPayType(currentPayKey);
				payMode = getPayMode(currentPayKey);

				switch (payType) {
					case 5:
						submitPayment(subscribeId, payType);
						break;
					case 4:    //微信
						// When wxPayApi.a() returns false, a toast is shown and no request is
						// made.
						if (!wxPayApi.a()) {
							showToastById(com.meldadex.code.R.string.tips_install_wei_xin);
							return;
						}

						submitWeChatPayment();
						break;
					case 2:    //银联
						break;
					case 10:
						checkPhonePermissionAndPay();
						break;
				}
				break;
			case R.id.meal_pay_composeTextView_choosePromoteCode:
				// Orders with supportDiscount 0 cannot open the coupon picker. Otherwise
				// CouponActivity is started with request code 1001, and onActivityResult applies
				// its result.
				if (orderInfo.supportDiscount == 0) {
					showToastById(R.string.noUseAbleCoupon);
					return;
				}
				Intent intent = new Intent(OrderPayActivity.this, CouponActivity.class);
				intent.putExtra("id", subscribeId);
				intent.putExtra("type", orderType);
				startActivityForResult(intent, 1001);
				break;
		}
	}

	public void checkPhonePermissionAndPay() {
		// From API 23 on, READ_PHONE_STATE is checked at runtime. When it is missing, a request
		// with code 11 is made and onRequestPermissionsResult continues the payment. Older
		// versions go straight to requestPayment.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			int hasPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE);
			if (hasPermission != PackageManager.PERMISSION_GRANTED) {
				if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_PHONE_STATE)) {
					ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE}, 11);
				} else {
					ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE}, 11);
				}
			} else {
				requestPayment(subscribeId);
			}
		} else {
			requestPayment(subscribeId);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode == 11) {
			// An empty grantResults array, as on a cancelled dialog, counts as a denial and only
			// shows the tip toast.
			if (grantResults.length > 0
					&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				requestPayment(subscribeId);
			} else {
				showToastById(R.string.read_phone_state_permission_tips);
			}
		}
	}

	/**
	 * 获取支付方式
	 */
	private int getPayType(String payType) {
		// Maps "aliPay" to 5, "weixinPay" to 4 and "yinlianPay" to 2. "valbeDor" and the other
		// keys that getPayLimitsVisibility shows map to 10. Empty or unknown keys give -1.
		if (TextUtils.isEmpty(payType)) {
			return -1;
		}
		if ("aliPay".equals(payType)) {
			return 5;
		} else if ("weixinPay".equals(payType)) {
			return 4;
		} else if ("yinlianPay".equals(payType)) {
			return 2;
		} else if ("valbeDor".equals(payType)
				|| "huaweiPay".equals(payType)
				|| "oppoPay".equals(payType)
				|| "samsungPay".equals(payType)
				|| "xiaomiPay".equals(payType)
				|| "meizuPay".equals(payType)
				|| "vivoPay".equals(payType)) {
			return 10;
		}
		return -1;
	}

	private String getPayMode(String payType) {
		// Only keys that getPayType maps to 10 get a mode. "valbeDor" yields "MUP", which makes
		// requestPayment send payTypeSub "1" instead of "2".
		if (TextUtils.isEmpty(payType)) {
			return "";
		} else if ("valbeDor".equals(payType)) {
			return "MUP";
		} else if ("huaweiPay".equals(payType)) {
			return "HWP";
		} else if ("oppoPay".equals(payType)) {
			return "OPP";
		} else if ("samsungPay".equals(payType)) {
			return "SXP";
		} else if ("xiaomiPay".equals(payType)) {
			return "XMP";
		} else if ("meizuPay".equals(payType)) {
			return "MZP";
		} else if ("vivoPay".equals(payType)) {
			return "VVP";
		}
		return "";
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1001 && resultCode == RESULT_OK) {
			if (data == null) {
				return;
			}
			CouponCode couponCode = data.getParcelableExtra("couponCode");
			if (couponCode != null) {
				// Remaining amount = totalPay - discountAmount. Example: "100" minus "30" gives
				// "70" and canUseDiscount true. "100" minus "120" gives -20, which is not above
				// zero, so remain stays "0" and canUseDiscount becomes false.
				BigDecimal discount = new BigDecimal(this.totalPay);
				BigDecimal money = new BigDecimal(couponCode.discountAmount);
				BigDecimal remainMoney = discount.subtract(money);
				String remain = "0";
				if (remainMoney.compareTo(BigDecimal.ZERO) == 1) {
					remain = remainMoney.toString();
					canUseDiscount = true;
				} else {
					canUseDiscount = false;
				}
				payButton.setPayMoneyPriceTxt(StringUtils.formatPrice(remain));
				// Recomputes every row's limit text against the discounted amount.
				updateLimits(couponCode.discountAmount);
				promoCode = couponCode.promocode;
				couponView.setContent(String.format(getResources().getString(R.string.coupon_money), StringUtils.formatPrice(couponCode.discountAmount)));
			} else {
				// RESULT_OK without a coupon carries only the updated usable count.
				couponCount = data.getIntExtra("useAbleCouponCode", 0);
				setCouponText(couponCount + "");
			}
		} else if (requestCode == 1001 && resultCode == RESULT_CANCELED) {
			// Cancelling restores the full price, drops promoCode and re-enables the discount
			// path; updateLimits("") takes the no-coupon branch of refreshLimits.
			setCouponText(couponCount + "");
			payButton.setPayMoneyPriceTxt(StringUtils.formatPrice(totalPay));
			promoCode = null;
			canUseDiscount = true;
			updateLimits("");
		} else if (RESULT_CANCELED == resultCode && requestCode == LOGIN_REQUEST_CODE) {
			finish();
		} else if (RESULT_OK == resultCode && requestCode == LOGIN_REQUEST_CODE) {
			// Needs subscribeId and orderType to be set already, which handleIntent does on the
			// URI path before the login result arrives.
			loadOrderDetail(LoginManager.getInstance().getUserId(), subscribeId, orderType);
		} else {
			if (data == null) {
				return;
			}
			// Any other request code is read as a payment result through the "pay_result" extra.
			// "success", "fail" and "cancel" are matched ignoring case, and other values are
			// ignored.
			String result = data.getExtras().getString("pay_result");
			if ("success".equalsIgnoreCase(result)) {
				onPaySuccessJump();
			} else if ("fail".equalsIgnoreCase(result)) {
				showToastById(R.string.errorTipPay);
			} else if ("cancel".equalsIgnoreCase(result)) {
				showToastById(R.string.errorTipPayCancel);
			}
		}
	}

	private void setCouponText(String count) {
		if (orderInfo.supportDiscount == 0) {
			couponView.setContent(getString(R.string.noUseAbleCoupon));
		} else {
			String tips = String.format(getResources().getString(
					R.string.useAbleCouponCodeTip), count);
			couponView.setContent(tips);
		}
	}

	private void addPayMethodViews() {
		for (PayMethod method : payMethods) {
			String key = method.key;
			String status = method.value;
			int icon = getPayIcon(key);
			// Keys with no icon get no row, so the layout can hold fewer children than payMethods
			// has entries.
			if (icon == -1) {
				continue;
			}
			RelativeLayout item = (RelativeLayout) getLayoutInflater().inflate(R.layout.item_layout_pay_method, payMethodsLayout, false);

			ImageView iv_pay_left = (ImageView) item.findViewById(R.id.item_pay_icon);
			TextView tv_name = (TextView) item.findViewById(R.id.item_pay_payMethod);
			TextView tv_limit = (TextView) item.findViewById(R.id.item_pay_payLimits);
			//银联华为oppo标签
			ImageView iv_yinlian = (ImageView) item.findViewById(R.id.iv_yinlian);
			TextView tv_desc1 = (TextView) item.findViewById(R.id.tv_desc1);
			TextView tv_desc2 = (TextView) item.findViewById(R.id.tv_desc2);

			tv_name.setText(getPayMethodName(key));
			iv_pay_left.setImageResource(icon);
			iv_yinlian.setVisibility(getPayLimitsVisibility(key));

			// Rows for the keys mapped to 10 get the badge and two description lines. The
			// "valbeDor" row shows the application's auth token and device token; the others show
			// the app user id and city name. Each line is hidden when its value is null or empty.
			if (getPayLimitsVisibility(key) == View.VISIBLE) {
				if (key.equals("valbeDor")) {
					if (MeldaDexApplication.getInstance().getAuthToken() != null && !MeldaDexApplication.getInstance().getAuthToken().equals("")) {
						tv_desc1.setVisibility(getPayLimitsVisibility(key));
						tv_desc1.setText(MeldaDexApplication.getInstance().getAuthToken());
					} else {
						tv_desc1.setVisibility(View.GONE);
					}

					if (MeldaDexApplication.getInstance().getDeviceToken() != null && !MeldaDexApplication.getInstance().getDeviceToken().equals("")) {
						tv_desc2.setVisibility(getPayLimitsVisibility(key));
						tv_desc2.setText(MeldaDexApplication.getInstance().getDeviceToken());
					} else {
						tv_desc2.setVisibility(View.GONE);
					}
				} else {
					if (MeldaDexApplication.getInstance().getAppUserId() != null && !MeldaDexApplication.getInstance().getAppUserId().equals("")) {
						tv_desc1.setVisibility(getPayLimitsVisibility(key));
						tv_desc1.setText(MeldaDexApplication.getInstance().getAppUserId());
					} else {
						tv_desc1.setVisibility(View.GONE);
					}

					if (MeldaDexApplication.getInstance().getCityName() != null && !MeldaDexApplication.getInstance().getCityName().equals("")) {
						tv_desc2.setVisibility(getPayLimitsVisibility(key));
						tv_desc2.setText(MeldaDexApplication.getInstance().getCityName());
					} else {
						tv_desc2.setVisibility(View.GONE);
					}
				}
			} else {

				tv_desc1.setVisibility(View.GONE);
				tv_desc2.setVisibility(View.GONE);
			}


			CheckBox checkBox = (CheckBox) item.findViewById(R.id.item_pay_ck);
			// The tag carries the key: onCheckedChanged reads it, and switchCheckedItem finds the
			// previous box by it through findViewWithTag.
			checkBox.setTag(key);
			item.setOnClickListener(this);
			checkBox.setOnCheckedChangeListener(this);
			// The listener is attached first, so this setChecked also fires onCheckedChanged,
			// which is a no-op because the key already matches. Methods whose status is false
			// never start checked.
			if (method.status && key.equals(currentPayKey)) {
				checkBox.setChecked(true);
			}
			payMethodsLayout.addView(item);

		}
	}

	private void setLimitState(String limit, RelativeLayout item, TextView limitView) {
		// Disables the row and dims it. diff = payable - limit: a negative diff shows the normal
		// limit tip, and zero or more shows the excess in red. Example: payable "600", limit "500"
		// gives an excess of 100. An equal amount shows an excess of 0.
		item.setEnabled(false);
		item.setAlpha((float) 0.5);
		BigDecimal totalPriceValue = new BigDecimal(payableAmount);
		BigDecimal limitValue = new BigDecimal(limit);
		BigDecimal limitTemp = totalPriceValue.subtract(limitValue);
		if (limitTemp.compareTo(BigDecimal.ZERO) == -1) {
			limitView.setText(formatLimitTip(limit));
		} else {
			limitView.setText(String.format(getResources().getString(R.string.excessLimitTip), StringUtils.formatPrice(limitTemp.toString())));
			limitView.setTextColor(Color.RED);
		}
	}

	private void updateLimits(String promoteMoney) {
		// An empty or null amount means no coupon applies.
		if (TextUtils.isEmpty(promoteMoney)) {
			refreshLimits(false, promoteMoney);
		} else {
			refreshLimits(true, promoteMoney);
		}
	}

	private void refreshLimits(boolean canUsePromote, String promoteMoney) {
		if (payMethodsLayout == null) {
			return;
		}
		// Child i is paired with payMethods.get(i), so rows and entries must stay in the same
		// order.
		int childCount = payMethodsLayout.getChildCount();
		for (int i = 0; i < childCount; i++) {
			View child = payMethodsLayout.getChildAt(i);

			TextView limitView = (TextView) child.findViewById(R.id.item_pay_payLimits);
			PayMethod method = payMethods.get(i);
			// With a coupon, only disabled rows are rechecked, using headroom = limit - (totalPay
			// - promote). Example: limit 500, total 600, promote 150 gives 500 - 450 = 50 > 0, so
			// the row is re-enabled with grey text. With promote 50 it gives -50: the row stays
			// disabled and shows an excess of 50.
			if (canUsePromote) {
				if (child.isEnabled() != canUsePromote) {
					BigDecimal totalPriceValue = new BigDecimal(method.value);
					BigDecimal discount = new BigDecimal(totalPay);
					BigDecimal promote = new BigDecimal(promoteMoney);
					BigDecimal limitTemp = totalPriceValue.subtract(discount.subtract(promote));
					if (limitTemp.compareTo(BigDecimal.ZERO) == 1) {
						child.setEnabled(true);
						limitView.setTextColor(getResources().getColor(R.color.color_9));
						child.setAlpha(1);
						limitView.setText(formatLimitTip(payMethods.get(i).value));
					} else {
						BigDecimal tempFinal = limitTemp.multiply(new BigDecimal(-1));
						limitView.setText(String.format(getResources().getString(R.string.excessLimitTip), StringUtils.formatPrice(tempFinal.toString())));
					}
				}
			} else {
				// Without a coupon, headroom = limit - total, and rows with zero or negative
				// headroom go to setLimitState. Rows that have headroom are left as they are, so
				// they are not re-enabled here.
				BigDecimal totalValue = new BigDecimal(method.value);
				BigDecimal totalPriceValue = new BigDecimal(totalPay);
				BigDecimal limitTemp = totalValue.subtract(totalPriceValue);
				if (limitTemp.compareTo(BigDecimal.ZERO) != 1) {
					setLimitState(method.value, (RelativeLayout) child, limitView);
				}
			}
		}
	}

	public String getPayMethodName(String key) {
		// Three keys use string resources and the other known keys fixed labels; an unknown key is
		// shown as its raw text.
		if ("aliPay".equals(key)) {
			return getResources().getString(R.string.aliPay);
		}
		if ("yinlianPay".equals(key)) {
			return getResources().getString(R.string.yinlianPay);
		}
		if ("weixinPay".equals(key)) {
			return getResources().getString(R.string.weixinPay);
		}
		if ("valbeDor".equals(key)) {
			return "云闪付";
		} else if ("huaweiPay".equals(key)) {
			return "华为 Pay";
		} else if ("oppoPay".equals(key)) {
			return "OPPO Pay";
		} else if ("samsungPay".equals(key)) {
			return "三星 Pay";
		} else if ("xiaomiPay".equals(key)) {
			return "小米 Pay";
		} else if ("meizuPay".equals(key)) {
			return "魅族 Pay";
		} else if ("vivoPay".equals(key)) {
			return "vivo Pay";
		}
		return key;
	}

	public int getPayLimitsVisibility(String key) {
		// Returns VISIBLE for exactly the keys that getPayType maps to 10.
		if ("aliPay".equals(key)) {
			return View.GONE;
		}
		if ("yinlianPay".equals(key)) {
			return View.GONE;
		}
		if ("weixinPay".equals(key)) {
			return View.GONE;
		}
		if ("valbeDor".equals(key)) {
			return View.VISIBLE;
		}
		if ("huaweiPay".equals(key)) {
			return View.VISIBLE;
		}
		if ("oppoPay".equals(key)) {
			return View.VISIBLE;
		}
		if ("samsungPay".equals(key)) {
			return View.VISIBLE;
		}
		if ("xiaomiPay".equals(key)) {
			return View.VISIBLE;
		}
		if ("meizuPay".equals(key)) {
			return View.VISIBLE;
		}
		if ("vivoPay".equals(key)) {
			return View.VISIBLE;
		}
		return View.GONE;
	}

	public String formatLimitTip(String price) {
		// payLimitsTip must already hold a format string with one slot for the amount.
		return String.format(payLimitsTip, price);
	}

	public int getPayIcon(String key) {
		// -1 is the marker addPayMethodViews uses to skip a key.
		if ("aliPay".equals(key)) {
			return R.drawable.pay_icon_alipay;
		} else if ("yinlianPay".equals(key)) {
			return R.drawable.pay_icon_card;
		} else if ("weixinPay".equals(key)) {
			return R.drawable.pay_icon_wechat;
		} else if ("valbeDor".equals(key)) {
			return R.drawable.pay_icon_yunpay_china;
		} else if ("huaweiPay".equals(key)) {
			return R.drawable.pay_icon_huaweipay_china;
		} else if ("oppoPay".equals(key)) {
			return R.drawable.pay_icon_oppopay_china;
		} else if ("samsungPay".equals(key)) {
			return R.drawable.pay_icon_samsungpay_china;
		} else if ("xiaomiPay".equals(key)) {
			return R.drawable.pay_icon_xiaomipay_china;
		} else if ("meizuPay".equals(key)) {
			return R.drawable.pay_icon_meizupay_china;
		} else if ("vivoPay".equals(key)) {
			return R.drawable.pay_icon_vivopay_china;
		}
		return -1;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Unchecked events are ignored. switchCheckedItem can therefore uncheck the old box
		// without starting another round through this method.
		if (isChecked) {
			String payType = buttonView.getTag().toString();
			if (TextUtils.isEmpty(currentPayKey)) {
				currentPayKey = buttonView.getTag().toString();
			} else if (!currentPayKey.equals(payType)) {
				switchCheckedItem(buttonView);
			}
		}
	}

	private void switchCheckedItem(CompoundButton buttonView) {
		// The old box must be looked up before currentPayKey is overwritten, because the lookup
		// uses the old key as the tag.
		CheckBox lastCheckedBox = (CheckBox) payMethodsLayout.findViewWithTag(currentPayKey);
		if (lastCheckedBox != null) {
			lastCheckedBox.setChecked(false);
		}
		currentPayKey = buttonView.getTag().toString();
	}

	private void submitPayment(final String orderId, final int payType) {
		// Posts in the background. An HTTP code of 200 means the response message is parsed as a
		// JSON body with code, message and data. Any other HTTP code, or any exception, returns
		// null, which handleResult reports as a network error.
		final String url = ServerConfig.getInstance().getApiUrl()
				+ "/ipay/subscribe/commonPayment";
		new AsyncTask<Void, Void, AbstractReturnObject>() {

			protected void onPreExecute() {
				super.onPreExecute();
				showLoading();
			}

			protected void onPostExecute(AbstractReturnObject result) {
				handleResult(result);
			}

			protected void handleResult(AbstractReturnObject result) {
				super.onPostExecute(result);
				dismissLoading();
				if (result == null) {
					showToastById(R.string.netWorkError);
					return;
				}
				// Code 2300 goes straight to onPaySuccessJump with the returned trade number. Code
				// 0 hands payInfo to ALiPayUtils.sendAPay with this activity as listener, unless a
				// full coupon made canUseDiscount false, in which case it jumps to success. Other
				// codes show the server message.
				if (result.code == 2300) {
					PayBean payBean = GsonHelper.getInstance().gson.fromJson(result.data, PayBean.class);
					outTradeNo = payBean.payOutTradeNo;
					onPaySuccessJump();
				} else if (result.code == 0) {
					PayBean payBean = GsonHelper.getInstance().gson.fromJson(result.data, PayBean.class);
					if (null == payBean) {
						return;
					}

					outTradeNo = payBean.payOutTradeNo;
					if (canUseDiscount) {
						ALiPayUtils.sendAPay(OrderPayActivity.this, payBean.payInfo, OrderPayActivity.this);
					} else {
						onPaySuccessJump();
					}
				} else {
					showToast(result.message);
				}
			}

			protected AbstractReturnObject doInBackground(Void... params) {
				// Sends subscribeType, subscribeId, the numeric payType and payTypeSub "3", plus
				// promoCode when one is set.
				HashMap<String, String> paramsMap = new HashMap<String, String>(4);
				paramsMap.put("subscribeType", orderType + "");
				paramsMap.put("subscribeId", orderId);
				paramsMap.put("payType", payType + "");
				if (!TextUtils.isEmpty(promoCode)) {
					paramsMap.put("promoCode", promoCode);
				}
				paramsMap.put("payTypeSub", "3");

				try {
					AbstractReturnObject result = ApiClient.postSync(url, paramsMap, null);
					if (result.code == 200) {
						AbstractReturnObject data = new AbstractReturnObject();
						JSONObject object = new JSONObject(result.message);
						data.code = object.getInt("code");
						data.message = object.getString("message");
						data.data = object.getString("data");
						return data;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				return null;
			}

		}.execute();
	}

	private void showLoading() {
		// Creates the dialog once and reuses it for every request.
		if (progressDialog == null) {
			progressDialog = LoadingDialogs.showLoading(OrderPayActivity.this, getResources().getString(R.string.commonTipLoading));
		}
		progressDialog.show();
	}

	private void onPaySuccessJump() {
		// Needs a non-null orderInfo. The key saved as "lastPayMethod" becomes the first choice
		// the next time the screen opens. The EventBus post of AbstractObject 114 happens before
		// the detail screen is started and this screen finishes.
		StatisticsManager.getInstance().trackEventWithPosition(this, "E_Product_Pay_Success",
				orderType+","+orderInfo.subscribeId, 1);
		prefs.setString("lastPayMethod", currentPayKey);
		EventBus.getDefault().post(new AbstractObject<String>(114, ""));
		Intent intent = new Intent(this, BookingManageDetailActivity.class);
		intent.putExtra("subscribeId", orderInfo.subscribeId);
		intent.putExtra("type", orderInfo.orderType);
		intent.putExtra("id", orderInfo.id);
		startActivity(intent);
		finish();
	}

	@Override
	public void onPaySuccess() {
		onPaySuccessJump();
	}

	@Override
	public void onPayFailed() {
		showToast(getString(R.string.errorTipPay));
	}

	/**
	 * Has no body; onResume and onEventMainThread show their own cancel toast after calling it.
	 */
	@Override
	public void onPayCancelled() {

	}

	@Override
	public void onPayUnknown() {
		showToast(getString(R.string.errorTipPayStatusNotClear));
	}

	private void requestPayment(final String orderId) {
		// A second tap is ignored while a request is in flight; the flag is cleared in
		// handleResult.
		if (isRequesting) {
			return;
		}

		isRequesting = true;
		new AsyncTask<Void, Void, String>() {

			String errorMessage = null;

			protected void onPreExecute() {
				super.onPreExecute();
				showLoading();
			}

			protected void handleResult(String result) {
				super.onPostExecute(result);
				isRequesting = false;
				dismissLoading();
				if (null == result) {
					// errorMessage holds the HTTP response message when the status was not 200.
					showToast(errorMessage);
					return;
				}

				try {
					JSONObject rootJO = new JSONObject(result);
					JSONObject data = rootJO.getJSONObject("data");
					final int code = rootJO.getInt("code");
					// Code 0 passes the server's data JSON to MainActivity with mode "00", and
					// onResume later reads the outcome through Utils.getResultInfo(). Code 2300
					// jumps to success, and any other code shows the server message.
					if (code == 0) {
						Intent mIntent = new Intent(OrderPayActivity.this, MainActivity.class);
						mIntent.putExtra("orderInfo", data.toString());
						mIntent.putExtra("mode", "00");
						OrderPayActivity.this.startActivity(mIntent);
					} else if (code == 2300) {
						onPaySuccessJump();
					} else {
						showToast(rootJO.getString("message"));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			protected String doInBackground(Void... params) {
				String url = ServerConfig.getInstance().getApiUrl()
						+ "/ipay/subscribe/commonPayment";
				HashMap<String, String> parmas = new HashMap<String, String>();
				if (!TextUtils.isEmpty(promoCode)) {
					parmas.put("promoCode", promoCode);
				}

				// Always sends payType "10", tranType "0005" and the current payMode; payTypeSub
				// is "1" for "MUP" and "2" for every other mode.
				parmas.put("subscribeType", orderType + "");
				parmas.put("subscribeId", orderId);
				parmas.put("payType", "10");
				parmas.put("tranType", "0005");
				parmas.put("payMode", payMode);
				if (!payMode.equals("MUP")) {
					parmas.put("payTypeSub", "2");
				} else {
					parmas.put("payTypeSub", "1");
				}

				try {
					AbstractReturnObject result = ApiClient
							.postSync(url, parmas, null);
					if (result.code == 200) {
						return result.message;
					}
					errorMessage = result.message;
				} catch (Exception e) {
					e.printStackTrace();
				}
				return null;
			}

			@Override
			protected void onPostExecute(String result) {
				handleResult(result);
			}
		}.execute();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Checked on every resume. respCode "0000" with order info calls onPaySuccess, "9802" is
		// treated as a cancel, and any other non-empty code is a failure. A null or empty code
		// does nothing. CPGlobalInfo.init() runs afterwards in every case.
		if (Utils.getResultInfo() != null) {
			ResultInfo result = Utils.getResultInfo();
			if (result.getRespCode() != null && !result.getRespCode().equals("")) {
				if (result.getRespCode().equals("0000")) {
					result = Utils.getResultInfo();
					if (null != result.getOrderInfo()) {
						onPaySuccess();
					}
				} else if (result.getRespCode().equals("9802")) {
					onPayCancelled();
					Toast.makeText(this, R.string.errorTipPayCancel, Toast.LENGTH_SHORT).show();
				} else {
					onPayFailed();
				}
			}
		}
		CPGlobalInfo.init();
	}

	private void dismissLoading() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	public void showBigMountPay() {
		// Hides the method header, the method list and the pay bar. Only when a URL is known is
		// the WebView shown and loaded, and the total line's margins reset to zero.
		findViewById(R.id.meal_pay_txt_payMethod).setVisibility(View.GONE);
		findViewById(R.id.meal_pay_ll_payMethods).setVisibility(View.GONE);
		payButton.setVisibility(View.GONE);
		if (!TextUtils.isEmpty(bigPaymentUrl)) {
			WebView largeWeb = (WebView) findViewById(R.id.meal_pay_webViewBigMountPay);
			largeWeb.setVisibility(View.VISIBLE);
			largeWeb.loadUrl(bigPaymentUrl);
			View view = findViewById(R.id.pay_line_totalPay);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.setMargins(0, 0, 0, 0);
			view.setLayoutParams(layoutParams);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// These keys must match the reads in onCreate and onRestoreInstanceState.
		outState.putParcelable("orderInfo", orderInfo);
		outState.putString("outTradeNo", outTradeNo);
		outState.putString("currentCheckItem", currentPayKey);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Runs after onCreate and reads the same keys again, so parseOrderInfo can run twice for
		// one restore.
		outTradeNo = savedInstanceState.getString("outTradeNo");
		orderInfo = savedInstanceState.getParcelable("orderInfo");
		currentPayKey = savedInstanceState.getString("currentCheckItem");
		if (orderInfo != null) {
			parseOrderInfo();
		}
	}

	/**
	 * 微信支付
	 */
	public void submitWeChatPayment() {
		// Uses the same endpoint with payType "4" and tradeType "APP", plus promoCode when set.
		// The raw JSON is returned only when the HTTP code is 200; otherwise the loading dialog is
		// dismissed without a message.
		new AsyncTask<Void, Void, JSONObject>() {

			protected void onPreExecute() {
				super.onPreExecute();
				showLoading();
			}

			protected void onPostExecute(JSONObject result) {
				handleResult(result);
			}

			protected void handleResult(JSONObject result) {
				super.onPostExecute(result);
				dismissLoading();
				if (result == null) {
					return;
				}
				try {
					int code = result.getInt("code");
					// Code 2300 means the order needs no further payment step and goes straight to
					// onPaySuccessJump.
					if (code == 2300) {
						JSONObject jsonObject = result.getJSONObject("data");
						outTradeNo = jsonObject.getString("outTradeNo");
						onPaySuccessJump();
					} else if (code == 0) {
						// Code 0 copies the data keys "appId", "partnerId", "prepay_id",
						// "package", "nonceStr", "timeStamp" and "sign" into the request. A
						// missing key throws JSONException, which is caught, and nothing is sent.
						com.tencent.a.a.e.b request = new com.tencent.a.a.e.b();
						JSONObject jsonObject = result.getJSONObject("data");
						request.c_3 = jsonObject.getString("appId");
						request.d = jsonObject.getString("partnerId");
						request.e = jsonObject.getString("prepay_id");
						request.h = jsonObject.getString("package");
						request.f = jsonObject.getString("nonceStr");
						request.g = jsonObject.getString("timeStamp");
						request.i = jsonObject.getString("sign");

						outTradeNo = jsonObject.getString("outTradeNo");
						// The trade number and order fields are written to prefs before wxPayApi
						// receives the request. The outcome comes back as a WeixinPayEvent.
						prefs.setString("tradeNumber", outTradeNo);
						prefs.setString("orderId", orderInfo.id);
						prefs.setString("subscribeId", orderInfo.subscribeId);
						prefs.setString("wxOrderPayValue", orderInfo.price);
						prefs.setString("productId", orderInfo.id);
						prefs.setInt("productType", orderInfo.orderType);
						request.j = outTradeNo;
						wxPayApi.a(request);
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			}

			protected JSONObject doInBackground(Void... params) {
				String url = ServerConfig.getInstance().getApiUrl()
						+ "/ipay/subscribe/commonPayment";
				HashMap<String, String> paramsMap = new HashMap<String, String>(4);
				paramsMap.put("subscribeType", orderType + "");
				paramsMap.put("subscribeId", subscribeId + "");
				paramsMap.put("payType", "4");
				paramsMap.put("tradeType", "APP");
				if (!TextUtils.isEmpty(promoCode)) {
					paramsMap.put("promoCode", promoCode);
				}
				try {
					AbstractReturnObject result = ApiClient.postSync(url, paramsMap, null);
					if (result.code == 200) {
						return new JSONObject(result.message);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				return null;
			}

		}.execute();
	}

	public void loadCouponList() {
		String url = ServerConfig.getInstance().getMobileUrl()
				+ "promocode/exchangedlist";
		// The subscription id and type go into the query string, not a request body.
		url = url + "?subscribeId=" + subscribeId + "&subscribeType=" + orderType;

		ApiClient.getInstance(getApplicationContext());

		ApiClient.ResultCallback<Object> resultCallback = new ApiClient.ResultCallback<Object>() {
			@Override
			public void onError(int code, String msg) {
				showToast(msg);
			}

			@Override
			public void onSuccess(Object response) {
				try {
					JSONObject jsonObject = new JSONObject(response.toString());
					// Only the first entry of "alist" is applied. If it has discountAmount and the
					// order allows discounts, its amount is shown. When the order price is not
					// "0", the pay bar shows totalPay minus that amount and its promocode is kept.
					// canUseDiscount is not changed here.
					couponCount = jsonObject.getJSONArray("alist").length();
					JSONArray jsonArray = jsonObject.getJSONArray("alist");
					if (jsonArray.length() == 0) {
						setCouponText("0");
						return;
					} else {
						JSONObject object = jsonArray.getJSONObject(0);
						if (object.has("discountAmount")) {
							if (orderInfo.supportDiscount == 0) {
								couponView.setContent(getString(R.string.noUseAbleCoupon));
							} else {
								String money = object.getString("discountAmount");
								couponView.setContent(String.format(getString(R.string.coupon_money), StringUtils.formatPrice(money)));
								if (!"0".equals(orderInfo.price)) {
									String total = StringUtils.subtractAmount(orderInfo.totalPay, money);
									payButton.setPayMoneyContent(StringUtils.formatPrice(total) + getString(R.string.yuan));
									promoCode = object.getString("promocode");
								}
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};


		ApiClient.postOnMainThread(url, null, null, null, resultCallback);
	}

	@Override
	public void onBackPressed() {
		// Returns the same RESULT_CANCELED as the header back arrow.
		setResult(RESULT_CANCELED);
		finish();
		super.onBackPressed();
	}

	public void loadOrderDetail(String userInfoId, String subId, int type) {
		// No user id means no request; the login result calls this again once a user exists.
		if (TextUtils.isEmpty(userInfoId)) {
			return;
		}

		loadingView.showLoadingWithBackground(R.color.transparent);
		String url = String.format(ServerConfig.getInstance().getMobileUrl() + "user/reserve/detail?userInfoId=%s&subscribeId=%s&type=%d", userInfoId, subId, type);
		ApiClient.postOnMainThread(url, null, null, BookDetail.class, new ApiClient.ResultCallback<BookDetail>() {
			@Override
			public void onError(int code, String msg) {
				loadingView.hideLoading();
				showToast(msg);
				finish();
			}

			@Override
			public void onSuccess(BookDetail bookDetail) {
				loadingView.hideLoading();

				// The order is rebuilt from the server detail, and its partyInfo is copied
				// separately after construction.
				orderInfo = new CommonOrderBase(bookDetail.id + "", bookDetail.subscribeId + "",
						bookDetail.title, bookDetail.price, bookDetail.dateTime,
						bookDetail.count + "", bookDetail.totalPay, bookDetail.type,
						bookDetail.eventFieldName, bookDetail.eventFieldPrice, 1,
						bookDetail.supportDiscount);
				orderInfo.partyInfo = bookDetail.partyInfo;

				// Same setup as onCreate, but bindOrderInfo runs before loadPayMethods here. A
				// party order's reduced totalPay is therefore the amount compared with the limit.
				parseOrderInfo();
				loadCouponIfNeeded();
				setupEventNumber();
				bindOrderInfo();
				loadPayMethods();
			}
		});
	}

	private void loadCouponIfNeeded() {
		// Party orders, and orders whose supportDiscount is not 1, show the no-coupon text. Only
		// orders without party info and with supportDiscount 1 request the coupon list.
		boolean hasOrder = orderInfo != null;
		boolean isGoup = hasOrder && orderInfo.partyInfo != null;
		boolean isCoupon = hasOrder && orderInfo.supportDiscount == 1;
		if (hasOrder && (isGoup || !isCoupon)) {
			couponView.setContentWithColor(getResources().getString(R.string.noUseAbleCoupon), getResources().getColor(R.color.color_c));
		} else {
			loadCouponList();
		}
	}

	@Override
	protected void onDestroy() {
		// Matches the register call in onCreate.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	/**
	 * ThreadMode.MAIN delivers the event on the main thread, so the handler can update views and
	 * start activities directly.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(WeixinPayEvent event) {
		// status codes as delivered by the WeChat pay callback
		switch (event.status) {
			// 0 is success. -5, -3 and -1 are failures; -4 is a failure with an extra toast; -2 is
			// a cancel with a toast. Any other status is ignored.
			case 0:
				onPaySuccess();
				break;
			case -5:
			case -3:
			case -1:
				onPayFailed();
				break;
			case -4:
				onPayFailed();
				Toast.makeText(this, "授权被拒绝", Toast.LENGTH_SHORT).show();
				break;
			case -2:
				onPayCancelled();
				Toast.makeText(this, R.string.errorTipPayCancel, Toast.LENGTH_SHORT).show();
				break;
		}
	}
}
