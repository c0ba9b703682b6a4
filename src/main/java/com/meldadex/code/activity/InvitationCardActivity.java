/*
 * Lets the user pick an invitation card style, shows the card in a web view, and shares or saves a
 * screenshot of it. onCreate reads the launch data, then fetches the style list from the server.
 * It selects the first style and loads the card page, which the activity then drives through
 * JavaScript calls named changeView, changeData and submitStyle. The page sends its share data
 * back through handleShareData, and that reveals the share buttons. A button click stores a target
 * in shareType and then startShare checks storage permission. A capture of the web view is then
 * either saved to the gallery or written as a JPEG on a worker thread, whose path comes back
 * through the handler to shareCard.
 */
package com.meldadex.code.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Picture;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.smtt.sdk.WebView;
import com.meldadex.code.R;
import com.meldadex.code.activity.fragment.dialog.InvitationDialog;
import com.meldadex.code.adapter.GalleryAdapter;
import com.meldadex.code.entity.InvitationStyle;
import com.meldadex.code.entity.InvitationViewModel;
import com.meldadex.code.manager.StatisticsManager;
import com.meldadex.code.network.ApiClient;
import com.meldadex.code.network.ServerConfig;
import com.meldadex.code.util.ImageUtils;
import com.meldadex.code.util.JsInvoker;
import com.meldadex.code.util.ScreenshotSaver;
import com.meldadex.code.util.ShareRequests;
import com.meldadex.code.util.StringUtils;
import com.meldadex.code.util.Share.ShareExecutor;
import com.meldadex.code.util.Share.ShareParamsWrapperFactory;
import com.meldadex.code.util.Share.ShareRequestFactory;
import com.meldadex.code.util.ViewUtils;
import com.meldadex.code.util.image.GsonHelper;
import com.meldadex.code.util.image.LinksCache;
import com.meldadex.code.util.image.LoginManager;
import com.meldadex.code.view.CommDialogFactory;
import com.meldadex.code.view.CustomizationWebView;
import com.meldadex.code.view.RepeatLoadingView;
import com.meldadex.code.webview.InvitationEditUrlHandler;
import com.meldadex.code.webview.WebUrlHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InvitationCardActivity extends CommonWebViewBaseActivity implements DialogInterface.OnClickListener, ShareExecutor.ShareListener {
	private RepeatLoadingView loadingView;
	private TextView shareToWechatButton;
	private TextView shareToQqButton;
	private TextView downloadButton;
	private RecyclerView galleryView;
	private RelativeLayout cardDetailLayout;
	private GalleryAdapter styleAdapter;
	private ArrayList<InvitationStyle> styles;
	private String sharePicUrl;
	private String shareDescription;
	private String shareTitle;
	private String shareUrl;
	private LinearLayout shareLayout;
	private TextView wechatMomentsButton;
	private TextView weiboButton;
	private TextView wechatCameraButton;
	private TextView qqCameraButton;
	private ImageView backButton;
	/**
	 * Card data passed in the launch bundle; when present, onPageLoaded pushes it into the page
	 * after every page load.
	 */
	private InvitationViewModel invitationModel;
	private ImageView infoButton;
	/**
	 * Id of the chosen style: set to the first fetched style or by a gallery tap, and sent to the
	 * page, the editor and the JPEG writer.
	 */
	private String selectedStyleId = null;
	private ScreenshotSaver screenshotSaver;
	/**
	 * When true, the next loadInvitationStyles call starts a share instead of fetching styles,
	 * then clears the flag.
	 */
	private boolean shareRetryPending = false;
	/**
	 * Payment mode from the launch bundle: it swaps the back icon, makes the header back button
	 * ask before going home, disables the system back key and adds a payment-success toast after
	 * the style request.
	 */
	private boolean isOrderPayment = false;
	private boolean shareRequested = false;
	private InvitationDialog invitationDialog;
	Dialog backHomeDialog;
	private String orderId;
	private String orderType = "";
	// -1 saves the card to the gallery, 0-5 select a share target
	private int shareType;

	@NonNull
	@Override
	protected WebUrlHandler createUrlHandler() {
		return createWebViewDelegate();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_invitation_card);
		// Must run before the isOrderPayment check below, which reads the value parsed here.
		parseIntentExtras();
		backButton = (ImageView) findViewById(R.id.header_left_back);
		backButton.setOnClickListener(this);
		TextView rightButton = (TextView) findViewById(R.id.header_right_txt);
		shareToWechatButton = (TextView) findViewById(R.id.card_share_to_wechat);
		shareToQqButton = (TextView) findViewById(R.id.card_share_to_qq);
		downloadButton = (TextView) findViewById(R.id.card_download);
		title = getString(R.string.make_invitation);
		TextView titleText = (TextView) findViewById(R.id.header_txt_title);
		titleText.setText(title);
		weiboButton = (TextView) findViewById(R.id.share_to_weibo);
		wechatMomentsButton = (TextView) findViewById(R.id.share_to_wechat_moments);
		wechatCameraButton = (TextView) findViewById(R.id.share_to_wechat_camera);
		qqCameraButton = (TextView) findViewById(R.id.share_to_qq_camera);
		infoButton = (ImageView) findViewById(R.id.header_info);
		webView = (CustomizationWebView) findViewById(R.id.invite_webview);
		galleryView = (RecyclerView) findViewById(R.id.gallery_view);
		LinearLayoutManager layoutManager = new LinearLayoutManager(this);
		layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		galleryView.setLayoutManager(layoutManager);
		loadingView = (RepeatLoadingView) findViewById(R.id.card_loading_view);
		cardDetailLayout = (RelativeLayout) findViewById(R.id.card_detail);
		shareLayout = (LinearLayout) findViewById(R.id.card_share_layout);
		ViewUtils.setGone(false, infoButton);
		styleAdapter = new GalleryAdapter(this);
		galleryView.setAdapter(styleAdapter);
		rightButton.setText("");
		rightButton.setOnClickListener(this);
		webView.setWebViewClientDelegate(this);
		infoButton.setOnClickListener(this);
		shareToWechatButton.setOnClickListener(this);
		shareToQqButton.setOnClickListener(this);
		downloadButton.setOnClickListener(this);
		webView.setShouldOverride(this);
		wechatMomentsButton.setOnClickListener(this);
		weiboButton.setOnClickListener(this);
		wechatCameraButton.setOnClickListener(this);
		qqCameraButton.setOnClickListener(this);

		if (isOrderPayment) {
			backButton.setImageResource(R.drawable.invite_back_home);
		}

		// The adapter position indexes the same styles list that was handed to the adapter, so the
		// id lookup stays aligned with the tapped item.
		styleAdapter.setListener(new GalleryAdapter.OnItemSelectListener() {
			@Override
			public void onItemSelected(View view, int position) {
				selectedStyleId = styles.get(position).id;
				sendChangeViewCommand();
			}
		});
		// The loading view stays up until the style request returns; onPageLoaded hides it again
		// after the card page loads.
		loadingView.startLoading();
		loadInvitationStyles();
		// The QQ and Weibo snapshot buttons are hidden when the share library reports no usable
		// client for that platform.
		hideIfClientInvalid(QQ.NAME, qqCameraButton);
		hideIfClientInvalid(SinaWeibo.NAME, weiboButton);
	}

	@NonNull
	protected InvitationEditUrlHandler createWebViewDelegate() {
		return new InvitationEditUrlHandler(this,3);
	}

	/**
	 * Hides the button when ShareSDK returns no platform for the name or reports its client as not
	 * valid.
	 */
	private void hideIfClientInvalid(String platformName, TextView button) {
		Platform qqPlatform = ShareSDK.getPlatform(platformName);
		if (qqPlatform == null ||!qqPlatform.isClientValid()) {
			button.setVisibility(View.GONE);
		}
	}


	/**
	 * Two launch routes: an extras bundle carrying order data, payment mode and card data, or a
	 * URI whose orderId and orderType query parameters are read. On the URI route, payment mode
	 * stays false and there is no card data; with neither, all fields keep their defaults.
	 */
	private void parseIntentExtras() {
		Intent intent = getIntent();
		Bundle parameters = intent.getExtras();
		if (parameters != null) {
			orderType = parameters.getString("subscribeType");
			orderId = parameters.getString("subscribeId");
			isOrderPayment = parameters.getBoolean("isOrderPayment");
			invitationModel = parameters.getParcelable("restaurant_invitation");
		} else {
			Uri data = intent.getData();
			if (data == null) {
				return;
			}
			orderId = data.getQueryParameter("orderId");
			orderType = data.getQueryParameter("orderType");
		}
	}

	/**
	 * Posts to config/invitationStyles with no parameters. On success it parses the "styles" array
	 * with Gson, marks the first entry selected, shows the list and loads the page for that style.
	 * A missing array or bad JSON ends in the catch, so no page is loaded.
	 */
	public void loadInvitationStyles() {
		if (shareRetryPending) {
			startShare();
			shareRetryPending = false;
			return;
		}
		String providerUrl = ServerConfig.getInstance().getApiUrl() + "config/invitationStyles";
		ApiClient.postOnMainThread(providerUrl, null, null, null, new ApiClient.ResultCallback() {
			@Override
			public void onSuccess(Object response) {
				loadingView.hideLoading();
				// The payment-success toast is shown on both success and error, so a failed style
				// request does not hide the result of the payment.
				if (isOrderPayment) {
					showToastById(R.string.payment_success);
				}
				if (response == null) {
					return;
				}
				try {
					JSONObject jsonObject = new JSONObject(response.toString());
					JSONArray jsonArray = jsonObject.optJSONArray("styles");
					Gson gson = GsonHelper.getInstance().gson;
					styles = gson.fromJson(jsonArray.toString(), new TypeToken<ArrayList<InvitationStyle>>() {
					}.getType());
					if (styles != null && styles.size() > 0) {
						styles.get(0).isSelected = true;
						styleAdapter.addStyles(styles);
					}
					if (styles != null && styles.size() > 0) {
						selectedStyleId = styles.get(0).id;
						loadInvitationPage();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(int errorCode, String msg) {
				loadingView.hideLoading();
				showToast(msg);
				if (isOrderPayment) {
					showToastById(R.string.payment_success);
				}
			}
		});
	}

	/**
	 * Every share button records its target in shareType before startShare: -1 download, 0 WeChat,
	 * 1 QQ, 2 Weibo snapshot, 3 Moments snapshot, 4 WeChat snapshot, 5 QQ snapshot. The value is
	 * read again later when the screenshot is ready.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.card_download:
				shareType = -1;
				startShare();
				break;
			case R.id.card_share_to_qq:
				shareRequested = true;
				shareType = 1;
				startShare();
				break;
			case R.id.card_share_to_wechat:
				shareRequested = true;
				shareType = 0;
				startShare();
				break;
			case R.id.header_info:
				StatisticsManager.getInstance().trackEvent(this, "INVITATION-guide");
				// One dialog instance is reused; commitAllowingStateLoss lets the transaction go
				// through even after instance state has been saved.
				if (invitationDialog == null) {
					invitationDialog = InvitationDialog.newInstance();
				}
				getSupportFragmentManager().beginTransaction().
						add(invitationDialog, "invitationDialog").commitAllowingStateLoss();

				break;
			case R.id.header_left_back:
				if (isOrderPayment) {
					showBackHomeDialog();
				} else {
					finish();
				}
				break;
			case R.id.share_to_wechat_moments:
				shareRequested = true;
				shareType = 3;
				startShare();
				break;
			case R.id.share_to_weibo:
				shareRequested = true;
				shareType = 2;
				startShare();
				break;
			case R.id.share_to_wechat_camera:
				shareRequested = true;
				shareType = 4;
				startShare();
				break;
			case R.id.share_to_qq_camera:
				shareRequested = true;
				shareType = 5;
				startShare();
				break;
			default:
				break;
		}
	}

	/**
	 * First tells the page to submit the current style, then shares. Types 2 to 5 send the
	 * screenshot file as an image to one platform. Types 0 and 1 send the link data parsed from
	 * the page through the params factory. Any exception is printed and the share is dropped.
	 */
	private void shareCard(int shareType, String screenshotPath) {
		sendSubmitStyleCommand();
		shareRequested = false;
		try {
			ShareParamsWrapperFactory wrapperFactory = new ShareParamsWrapperFactory(this, shareTitle, shareDescription,
					shareUrl, sharePicUrl, shareMiniProgramPath, shareMiniProgramThumb);
			switch (shareType) {
				case 2:
					StatisticsManager.getInstance().trackEventWithValue(this, "SendCardInvitation", "微博快照");
					ShareExecutor.shareWithCallback(ShareRequestFactory.createImageRequest(this, SinaWeibo.NAME, screenshotPath), InvitationCardActivity.this);
					break;
				case 0:
					StatisticsManager.getInstance().trackEventWithValue(this, "SendCardInvitation", "微信好友");
					// WeChat friends get params type 5 when mini-program sharing is enabled,
					// otherwise type 4.
					ShareExecutor.shareWithCallback(shareMiniProgramEnabled ? wrapperFactory.createParams(5) : wrapperFactory.createParams(4), this);
					break;
				case 3:
					StatisticsManager.getInstance().trackEventWithValue(this, "SendCardInvitation", "朋友圈快照");
					ShareExecutor.shareWithCallback(ShareRequestFactory.createImageRequest(this, WechatMoments.NAME, screenshotPath), InvitationCardActivity.this);
					break;
				case 4:
					StatisticsManager.getInstance().trackEventWithValue(this, "SendCardInvitation", "微信快照");
					ShareExecutor.shareWithCallback(ShareRequestFactory.createImageRequest(this, Wechat.NAME, screenshotPath), InvitationCardActivity.this);
					break;
				case 5:
					StatisticsManager.getInstance().trackEventWithValue(this, "SendCardInvitation", "QQ快照");
					ShareExecutor.shareWithCallback(ShareRequestFactory.createImageRequest(this, QQ.NAME, screenshotPath), InvitationCardActivity.this);
					break;
				case 1:
					StatisticsManager.getInstance().trackEventWithValue(this, "SendCardInvitation", "QQ");
					ShareExecutor.shareWithCallback(wrapperFactory.createParams(2), this);
					break;
				default:
					break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 10 with an OK result carries edited card fields as extras; they are rebuilt
		// into a model and pushed into the page. The permission request also uses 10, but it
		// arrives through onRequestPermissionsResult.
		if (requestCode == 10 && resultCode == RESULT_OK && data != null) {
			InvitationViewModel restaurantInvitationModel = new InvitationViewModel(
					data.getStringExtra("name"),
					data.getStringExtra("title"),
					data.getStringExtra("subscribeDate"),
					data.getStringExtra("address1"),
					data.getStringExtra("address2"),
					data.getStringExtra("id"));
			String shareParams = buildShareParams(restaurantInvitationModel);
			sendChangeDataCommand(shareParams);
		}
	}

	/**
	 * Builds the JSON object for changeData from six fields. Name, title and both addresses are
	 * escaped; date and hostId go in as they are. For example, a name of "null" becomes "" before
	 * escaping.
	 */
	private String buildShareParams(InvitationViewModel invitationViewModel) {
		Map<String, Object> params = new HashMap<>(6);
		params.put("name", StringUtils.escape(nullToEmpty(invitationViewModel.getName())));
		params.put("title", StringUtils.escape(invitationViewModel.getTitle()));
		params.put("date", invitationViewModel.getSubscribeDate());
		params.put("address1", StringUtils.escape(invitationViewModel.getAddress1()));
		params.put("address2", StringUtils.escape(invitationViewModel.getAddress2()));
		params.put("hostId", invitationViewModel.getHostId());
		return new Gson().toJson(params);
	}

	@NonNull
	private String nullToEmpty(String string) {
		// Maps both null and the literal text "null" to "", and returns any other string
		// unchanged; "Ann" stays "Ann".
		return string != null ? "null".equals(string)?"":string : "";
	}

	private void showBackHomeDialog() {
		// The dialog is built once and reused. This activity is its click listener, so a click is
		// handled by onClick(DialogInterface, int).
		if (backHomeDialog == null) {
			backHomeDialog = CommDialogFactory.showOneActionDialog(this,
					getString(R.string.confirm_back_home),
					getString(R.string.tip_yep),
					getString(R.string.tip_nope),
					this);
		}
		backHomeDialog.show();
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The which argument is not checked: any button that reaches this listener opens
		// HomeActivity and closes this screen.
		startActivity(new Intent(this, HomeActivity.class));
		finish();
	}

	private void loadInvitationPage() {
		webView.setDrawingCacheEnabled(true);
		webView.setWebViewClientDelegate(this);
		StringBuilder url;
		url = new StringBuilder();
		// The URL is the cached invitation2 link plus optional name, orderType and orderId
		// parameters. Each order parameter uses "?" if the URL has none yet, else "&". For
		// example, with no name it is base?orderType=T&orderId=7, and with a name it is
		// base?name=N&orderType=T&orderId=7. Values are appended without encoding.
		url.append(LinksCache.getInstance().loadUrls(this).invitation2);
		if (LoginManager.getInstance().loadLoginInfo(this) != null &&
				!StringUtils.isEmpty(LoginManager.getInstance().loadLoginInfo(this).name)) {
			url.append("?name=")
					.append(LoginManager.getInstance().loadLoginInfo(this).name);
		}
		if (!StringUtils.isEmpty(orderType)) {
			url.append(url.indexOf("?") < 0 ? "?" : "&").append("orderType=").append(orderType);
		}
		if (!StringUtils.isEmpty(orderId)) {
			url.append(url.indexOf("?") < 0 ? "?" : "&").append("orderId=").append(orderId);
		}
		webView.loadUrl(url.toString());
	}

	@Override
	public void onPageLoaded(WebView webView, String url, boolean success) {
		super.onPageLoaded(webView, url, success);
		loadingView.hideLoading();
		if (invitationModel != null) {
			String shareParams = buildShareParams(invitationModel);
			sendChangeDataCommand(shareParams);
		}
	}

	/**
	 * JsInvoker wraps the function name and its string argument into a JavaScript call, which the
	 * web view runs through loadUrl.
	 */
	private void sendChangeViewCommand() {
		JsInvoker command = JsInvoker.getInstance();
		String js = command.buildCallWithString("changeView", selectedStyleId);
		webView.loadUrl(js);
	}

	private void sendChangeDataCommand(String data) {
		JsInvoker command = JsInvoker.getInstance();
		String js = command.buildCallWithString("changeData", data);
		webView.loadUrl(js);
	}


	private void sendSubmitStyleCommand() {
		JsInvoker command = JsInvoker.getInstance();
		String js = command.buildCallWithString("submitStyle", selectedStyleId);
		webView.loadUrl(js);
	}

	@Override
	protected void handleShareData(String address, String source, String params) {
		super.handleShareData(address, source, params);
		parseShareParams(params);
		ViewUtils.setGone(false, shareLayout);
	}

	@Override
	public boolean shouldOverrideUrl(final String url) {
		if (super.shouldOverrideUrl(url)) {
			return true;
		}
		if (((InvitationEditUrlHandler) urlHandler).isInvitationEdit()) {
			cardDetailLayout.requestFocus();
			cardDetailLayout.setFocusable(true);
			cardDetailLayout.setFocusableInTouchMode(true);
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (((InvitationEditUrlHandler) urlHandler).isInvitationEditPage()) {
						((InvitationEditUrlHandler) urlHandler).openInvitationEditor(url, selectedStyleId);
					}
				}
			});
			return true;
		}
		return false;
	}

	/**
	 * optString yields "" for missing keys, and each value is percent-decoded. Malformed JSON
	 * leaves the previous share values in place.
	 */
	private void parseShareParams(String params) {
		try {
			JSONObject jsonObject = new JSONObject(params);
			sharePicUrl = Uri.decode(jsonObject.optString("sPicUrl"));
			shareDescription = Uri.decode(jsonObject.optString("description"));
			shareTitle = Uri.decode(jsonObject.optString("title"));
			shareUrl = Uri.decode(jsonObject.optString("shareUrl"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * capturePicture records the whole page content, not just the visible part, and it is drawn
	 * into an ARGB_8888 bitmap of the same size. That uses 4 bytes per pixel, so a 1080×3000 page
	 * needs about 13 MB. This runs on the main thread.
	 */
	private void saveScreenshot() {
		Picture picture = webView.capturePicture();
		Bitmap screenshotBitmap = Bitmap.createBitmap(picture.getWidth(),
				picture.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(screenshotBitmap);
		picture.draw(canvas);
		ImageUtils.saveBitmapToGallery(this, screenshotBitmap);
		showToast(getString(R.string.save_sucess));
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The selected style and payment mode are not saved. onCreate re-reads the launch data
		// each time, and restore falls back to the first style.
		outState.putParcelableArrayList("data", styles);
		outState.putString("orderType", orderType);
		outState.putString("orderId", orderId);
		outState.putString("sPicUrl", sharePicUrl);
		outState.putString("description", shareDescription);
		outState.putString("title", shareTitle);
		outState.putString("shareUrl", shareUrl);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		styles = savedInstanceState.getParcelableArrayList("data");
		orderType = savedInstanceState.getString("orderType");
		orderId = savedInstanceState.getString("orderId");

		// After a restore the selection always resets to the first style, whatever was chosen
		// before.
		if (styles != null && styles.size() > 0) {
			selectedStyleId = styles.get(0).id;
		}

		sharePicUrl = savedInstanceState.getString("sPicUrl");
		shareDescription = savedInstanceState.getString("description");
		shareTitle = savedInstanceState.getString("title");
		shareUrl = savedInstanceState.getString("shareUrl");
	}

	@Override
	public void onBackPressed() {
		// In payment mode the system back key does nothing; leaving goes through the header back
		// button and its confirmation dialog.
		if (!isOrderPayment) {
			super.onBackPressed();
		}
	}

	/**
	 * Creates the screenshot saver on first use. From Android M, writing needs
	 * WRITE_EXTERNAL_STORAGE at runtime, and both branches request it with code 10. Capture then
	 * continues in onRequestPermissionsResult. Below M the permission is granted at install, so it
	 * proceeds directly.
	 */
	public void startShare() {
		if (screenshotSaver == null) {
			screenshotSaver = new ScreenshotSaver(this);
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (ContextCompat.checkSelfPermission(this,
					Manifest.permission.WRITE_EXTERNAL_STORAGE)
					!= PackageManager.PERMISSION_GRANTED) {

				if (shouldShowRequestPermissionRationale(
						Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
					requestPermissions(
							new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
							10);
				} else {
					requestPermissions(
							new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
							10);
				}
			} else {
				// Permission has already been granted
				shareOrSaveScreenshot();
			}
		} else {
			shareOrSaveScreenshot();
		}
	}

	/**
	 * Capture always happens on the calling thread, because the web view must be read there.
	 * Shares then hand the bitmap to a worker thread, while a plain download is saved to the
	 * gallery right away.
	 */
	private void shareOrSaveScreenshot() {
		if (shareType != -1) {
			Picture picture = webView.capturePicture();
			Bitmap screenshotBitmap = Bitmap.createBitmap(picture.getWidth(), picture.getHeight(), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(screenshotBitmap);
			picture.draw(canvas);
			new Thread(new ScreenshotSaveTask(screenshotBitmap)).start();
		} else {
			saveScreenshot();
		}
	}

	/**
	 * Runs on its own thread: the saver processes the bitmap, the result is written as a JPEG, and
	 * the returned path is posted to the handler so sharing continues on the main thread.
	 */
	private class ScreenshotSaveTask implements Runnable {
		private final Bitmap bitmap;

		public ScreenshotSaveTask(Bitmap bitmap) {
			this.bitmap = bitmap;
		}

		@Override
		public void run() {
			Bitmap preparedBitmap = screenshotSaver.processBitmap(bitmap);
			String screenshotPath = ImageUtils.saveBitmapAsJpeg(InvitationCardActivity.this, selectedStyleId, preparedBitmap);
			Message message = new Message();
			message.obj = screenshotPath;
			handler.sendMessage(message);
		}
	}

	/**
	 * Built with the no-argument constructor during field setup, so it binds to the looper of the
	 * thread that creates the activity. It passes the shareType value current at delivery, so a
	 * tap made while a save is running changes the target.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			shareCard(shareType, (String) msg.obj);
		}
	};

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		switch (requestCode) {
			case 10: {
				// If request is cancelled, the result arrays are empty.
				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					shareOrSaveScreenshot(); // permission was granted
				} else {
					showToastById(R.string.write_external_storage_permission_tips);
				}
				return;
			}
		}
	}

	@Override
	public void onShareComplete(String channel) {
		// The task record call runs for every completed share, even when no channel is reported;
		// only the analytics event needs the channel.
		ShareRequests.saveTaskRedPacket("5");
		if (channel == null) {
			return;
		}
		StatisticsManager.getInstance().trackEventWithValue(this, "SendCardInvitation_Success", channel);
	}

	@Override
	public void onShareError(String s, Throwable throwable) {

	}

	@Override
	public void onShareCanceled(String s) {

	}
}
