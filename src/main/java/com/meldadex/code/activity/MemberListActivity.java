/*
 * Loads the membership-equity list page in a web view. The URL is built from the cached
 * vipEquityList base, a location-permission flag, the current city and the deep link's query. When
 * the page calls back with "open-location", it either receives the device coordinates through
 * JavaScript or, without permission, the user is offered the app's settings screen.
 */
package com.meldadex.code.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.smtt.sdk.WebView;
import com.meldadex.code.R;
import com.meldadex.code.entity.LocationInfo;
import com.meldadex.code.util.JsInvoker;
import com.meldadex.code.util.StringUtils;
import com.meldadex.code.util.image.CityManager;
import com.meldadex.code.util.image.LinksCache;
import com.meldadex.code.util.image.UserLocationManager;
import com.meldadex.code.view.RepeatLoadingView;

public class MemberListActivity extends CommonWebViewActivity {

	private TextView titleView;
	private ImageView backButton;

	private RepeatLoadingView loadingView;

	private LocationInfo location;
	private String titleParam;

	private String url, cityId;
	private int locationOpen;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_member_list);
		initWebView(R.id.member_list_webview);
		loadingView = (RepeatLoadingView) findViewById(R.id.loading_view);
        backButton = (ImageView) findViewById(R.id.header_left_back);
        titleView = (TextView) findViewById(R.id.header_txt_title);
		backButton.setOnClickListener(this);
		String query = null;
		Uri data = getIntent().getData();
		if (data != null) {
			query = data.getQuery();
			titleParam = data.getQueryParameter("title");
			cityId = data.getQueryParameter("cityId");
		}
		// A non-empty "title" parameter replaces the default list heading.
		if (!StringUtils.isEmpty(titleParam)) {
			titleView.setText(titleParam);
			title = titleParam;
		} else {
			title = getString(R.string.member_list);
			titleView.setText(R.string.member_list);
		}
		// The flag tells the page whether fine-location permission is held: 1 if granted, 0 if
		// not.
		if (!StringUtils.hasPermission(this, Manifest.permission.ACCESS_FINE_LOCATION))
			locationOpen = 0;
		else
			locationOpen = 1;
		// With permission, current city "5" and query "title=A", the URL becomes base +
		// "?locationOpen=1&cityId=5&title=A". The cityId in the URL comes from CityManager; a
		// cityId in the link's own query is appended again as part of the query.
		url = LinksCache.getInstance().loadUrls(this).vipEquityList + "?locationOpen=" + locationOpen;
		String curCityId = CityManager.getInstance().getCurrentCityIdString(this);
		if (!StringUtils.isEmpty(curCityId))
			url = url + "&cityId=" + curCityId;
		if (!StringUtils.isEmpty(query))
			url = url + "&" + query;
		loadingView.startLoading();
		loadUrlWithPosition(url);
	}

	@Override
	public void onPageLoaded(WebView webView, String url, boolean isSuccess) {
		if (isFinishing()) {
			return;
		}
		if (loadingView != null && !isSuccess) {
			loadingView.showNotFound();
		} else {
			loadingView.hideLoading();
		}
	}

	@Override
	protected void handleShareData(String callback, String data, String info) {
		super.handleShareData(callback, data, info);
		if (isFinishing()) {
			return;
		}
		// This branch is chosen by the callback name, while the other is chosen by the data value.
		if ("open-location".equals(callback)) {
			openLocation();
		} else if ("data".equals(data)) {
			loadingView.hideLoading();
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.header_left_back) {
			finish();
		}
	}

	/**
	 * Without permission, the dialog's positive button opens this app's details page in system
	 * settings. With it, the stored location is passed to the page as one "longitude,latitude"
	 * string to getLocation.
	 */
	private void openLocation() {
		if (!StringUtils.hasPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
			new AlertDialog.Builder(this).setMessage(getString(R.string.please_open_location_fail))
					.setNegativeButton(getString(R.string.app_cancel), null)
					.setPositiveButton(getString(R.string.go_location), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
							intent.setData(Uri.parse("package:" + getPackageName()));
							startActivity(intent);
						}
					}).create().show();
		} else {
			location = UserLocationManager.getInstance().getLocation();
			evaluateJs("getLocation('" + location.longitude + "," + location.latitude + "')");
		}
	}

	/**
	 * The script built by JsInvoker is run by loading it as a URL in the web view.
	 */
	private void evaluateJs(String jsCall) {
		webView.loadUrl(JsInvoker.getInstance().buildScript(jsCall));
	}
}
