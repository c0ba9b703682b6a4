/*
 * Lets the user search for points of interest near a center point on an AMap map and return the
 * chosen one as JSON. Launch parameters come from the intent's data URI, and the center is the
 * location held by LocationHelper2 or else the URI's center parameter. searchPoi sends an
 * asynchronous keyword query. onPoiSearched then rebuilds searchResults and poiMarkers in one
 * loop, so a list row and a marker share an index. Tapping a row or a marker checks that result
 * and serializes it into selectedJson, which the header confirm button broadcasts locally before
 * the activity finishes.
 */
package com.meldadex.code.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import android.support.v4.content.LocalBroadcastManager;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.meldadex.code.R;
import com.meldadex.code.adapter.MapSearchAdapter;
import com.meldadex.code.entity.BaseMapPoi;
import com.meldadex.code.entity.LocationInfo;
import com.meldadex.code.entity.MapSearchPoi;
import com.meldadex.code.util.image.CityManager;
import com.meldadex.code.util.image.GsonHelper;
import com.meldadex.code.util.image.LocationHelper2;
import com.meldadex.code.util.ViewUtils;
import com.meldadex.code.util.StringUtils;
import com.meldadex.code.view.SlidingUpPanel;
import com.meldadex.code.widget.pulltorefresh.PullToRefreshBase;
import com.meldadex.code.widget.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class SearchMapActivity extends BaseActivity implements PoiSearch.OnPoiSearchListener,PullToRefreshBase.OnRefreshListener2<ListView> {

	private MapView mapView;
	private AMap aMap;
	private EditText searchEdit;
	private TextView headerRightText;
	/**
	 * Center of the camera and of the search circle; searchPoi does nothing while it is null.
	 */
	private LatLng centerLatLng;
	private String city; // 城市
	private SlidingUpPanel slidingPanel;
	private PullToRefreshListView poiListView;
	private MapSearchAdapter poiAdapter;
	/**
	 * True from sending a query until onPoiSearched runs; the pull handlers check it so a second
	 * query is not started meanwhile.
	 */
	private boolean isSearching = false;
	/**
	 * Camera zoom, 11 unless the URI gives a zoom parameter.
	 */
	private int zoomLevel = 11;
	/**
	 * Markers for the current results, in the same order as searchResults, so index i of one
	 * matches index i of the other.
	 */
	private List<Marker> poiMarkers = new ArrayList<>();
	private ArrayList<MapSearchPoi> searchResults = new ArrayList<>();
	private String poiTypes;
	private String uriTitle;
	private String centerParam;
	private TextView searchButton;
	/**
	 * Set when a page returns fewer than 20 POIs or none; it blocks further pull-up loads and
	 * picks the footer state.
	 */
	private boolean isEnd;
	private String keyword;
	/**
	 * Zero-based page sent with each query; onPoiSearched shows the panel or the no-result toast
	 * only for page 0.
	 */
	private int pageNum = 0;
	private String callBackJs;
    private String hostName;
	/**
	 * One instance reused by poiToJson and overwritten on every selection.
	 */
	private BaseMapPoi selectedPoi = new BaseMapPoi();
	/**
	 * JSON of the last selected POI; while it is empty, confirm sends nothing.
	 */
	private String selectedJson;

	AMap.OnMarkerClickListener markerClickListener = new AMap.OnMarkerClickListener() {
		// marker对象被点击时回调的接口
		// 返回 true 则表示接口已响应事件，否则返回false
		@Override
		public boolean onMarkerClick(Marker marker) {
			marker.getId();
			marker.getPosition();
			marker.getTitle();
			marker.getZIndex();
			String snippet = marker.getSnippet();
			// 定位点的marker没有snippet
			if(snippet == null){
				return false;
			}
			// Results are matched by address against the marker snippet, so every result sharing
			// that address is checked and selectedJson takes the last of them.
			int size = searchResults.size();
			for(int i = 0 ; i < size ; i ++){
				MapSearchPoi mapSearchPoi = searchResults.get(i);
				mapSearchPoi.isChecked = snippet.equals(mapSearchPoi.address);
				if(snippet.equals(mapSearchPoi.address)){
					selectedJson = poiToJson(searchResults.get(i));
				}
			}
			poiAdapter.notifyDataSetChanged();
			return false;
		}
	};

	AMap.OnMarkerDragListener markerDragListener = new AMap.OnMarkerDragListener() {
		// 当maker开始被拖动时回调此方法, 这个marker的位置可以通过getPosition()方法返回。
		// 这个位置可能与拖动的之前的marker位置不一样。
		// marker 被拖动的marker对象。
		@Override
		public void onMarkerDragStart(Marker marker) {
			// 拖动开始
		}

		// marker拖动过程中回调此方法
		@Override
		public void onMarkerDrag(Marker marker) {
			// 拖动中
		}

		// 在marker拖动完成后回调此方法, 这个marker的位置可以通过getPosition()方法返回。
		// 这个位置可能与拖动的之前的marker位置不一样。
		// marker 被拖动的marker对象。
		@Override
		public void onMarkerDragEnd(Marker marker) {
			// 拖动结束，marker.getPosition()为拖动后的坐标
		}
	};


	@Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_map);
		// Query parameters must be read before initViews, which puts hostName into the search box
		// and uriTitle into the header.
		readUriParams();
        initViews();
        // The MapView gets its onCreate lifecycle call before initMap asks it for the map.
        mapView.onCreate(savedInstanceState);
        initMap();
        // city must be set before moveToCurrentLocation, whose searchPoi passes it to the query.
        city = CityManager.getInstance().getCurrentCityName(this);
        moveToCurrentLocation();
	}

	private void initViews() {
		mapView = (MapView) findViewById(R.id.map_mapView);
		findViewById(R.id.header_left_back).setOnClickListener(this);
		headerRightText =  (TextView) findViewById(R.id.header_right_txt);
		headerRightText.setText(R.string.app_ok);
		headerRightText.setOnClickListener(this);
		searchButton = (TextView) findViewById(R.id.map_search_tv);
		searchButton.setOnClickListener(this);
		searchEdit = (EditText) findViewById(R.id.map_content_et);
		searchEdit.setText(hostName);
		((TextView)findViewById(R.id.header_txt_title)).setText(title = uriTitle);
		slidingPanel = (SlidingUpPanel) findViewById(R.id.map_search_drag_iv);
		// The result panel starts collapsed and hidden; onPoiSearched shows and expands it when
		// page 0 has results.
		slidingPanel.collapse();
		ViewUtils.setGone(true, slidingPanel);
		poiListView = slidingPanel.getPull2RefreshListView();
		poiListView.setMode(PullToRefreshBase.Mode.BOTH);
		poiListView.setOnRefreshListener(this);
		poiListView.getRefreshableView().setBackgroundResource(R.color.ninetyPercentWhite);
		poiAdapter = new MapSearchAdapter(this);
		poiListView.setAdapter(poiAdapter);
		poiListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
									int position, long l) {
				// List positions are one ahead of searchResults indexes, so position - 1 picks the
				// result, and the same index selects its marker because both lists are filled in
				// one loop. Example: position 3 checks searchResults[2] and opens the info window
				// of poiMarkers[2].
				int size = searchResults.size();
				for(int i = 0 ; i < size ; i ++){
					MapSearchPoi mapSearchPoi = searchResults.get(i);
					mapSearchPoi.isChecked = (i == position - 1);
				}
				selectedJson = poiToJson(searchResults.get(position - 1));
				poiAdapter.notifyDataSetChanged();
				poiMarkers.get(position - 1).showInfoWindow();
			}
		});
	}

	private void readUriParams() {
		Uri data = getIntent().getData();
		if(data != null){
			uriTitle = data.getQueryParameter("title");
			poiTypes = data.getQueryParameter("types");
			// An absent or empty zoom keeps 11; a non-numeric value makes Integer.parseInt throw
			// NumberFormatException.
			if(!TextUtils.isEmpty(data.getQueryParameter("zoom"))){
				zoomLevel = Integer.parseInt(data.getQueryParameter("zoom"));
			}
			centerParam = data.getQueryParameter("center");
			callBackJs = data.getQueryParameter("callBackJs");
            hostName = data.getQueryParameter("hostName");
		}
	}

	/**
	 * Copies the fields returned to the caller into the shared selectedPoi and serializes it with
	 * Gson; the returned string does not change on later calls.
	 */
	private String poiToJson(MapSearchPoi mapSearchPoi) {
		selectedPoi.address = mapSearchPoi.address;
		selectedPoi.contactWay = mapSearchPoi.contactWay;
		selectedPoi.longitude = mapSearchPoi.longitude;
		selectedPoi.latitude = mapSearchPoi.latitude;
		selectedPoi.hostName = mapSearchPoi.hostName;
		selectedPoi.city = mapSearchPoi.city;
		selectedPoi.district = mapSearchPoi.district;
		return GsonHelper.getInstance().gson.toJson(selectedPoi);
	}


	private void initMap() {
		aMap = mapView.getMap();
		aMap.setOnMarkerClickListener(markerClickListener);
		aMap.setOnMarkerDragListener(markerDragListener);
		UiSettings uiSettings = aMap.getUiSettings();
		// 显示比例尺
		uiSettings.setScaleControlsEnabled(true);
		// 不显示放大缩小按钮
		uiSettings.setZoomControlsEnabled(false);
		// 允许所有手势
		uiSettings.setAllGesturesEnabled(true);
		// 设置logo位置
		uiSettings.setLogoPosition(0);
		aMap.setMyLocationEnabled(true);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.header_left_back:
		case R.id.view_stub_back:
			finish();
			break;
		case R.id.map_search_tv:
			searchPoi();
			break;
		case R.id.header_right_txt:
			// The result travels as a local broadcast intent carrying callBackJs and the JSON.
			// With no selection nothing is sent, and the activity finishes either way.
			if(!TextUtils.isEmpty(selectedJson)){
				Intent intent = new Intent();
				intent.putExtra("callBackJs",callBackJs);
				intent.putExtra("json",selectedJson);
				LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
			}
			finish();
			break;
		default:
			break;
		}
	}

	private void searchPoi() {
		keyword = searchEdit.getText().toString();
		// Without text or a center, this returns before any state changes, so isSearching stays
		// false and the button stays clickable.
		if(TextUtils.isEmpty(keyword) || centerLatLng == null){
			return;
		}
		StringUtils.hideKeyboard(this, searchEdit);
		isSearching = true;
		// The button stays disabled until onPoiSearched re-enables it.
		searchButton.setClickable(false);
		PoiSearch.Query query = new PoiSearch.Query(keyword, poiTypes, city);
		query.setPageSize(20);// 设置每页最多返回多少条poiitem
		query.setPageNum(pageNum);//设置查询页码
		PoiSearch poiSearch = new PoiSearch(this, query);
		poiSearch.setOnPoiSearchListener(this);
		// Results are limited to a circle of radius 50000 around centerLatLng, together with the
		// city given to the query.
		poiSearch.setBound(new PoiSearch.SearchBound(new LatLonPoint(centerLatLng.latitude, centerLatLng.longitude), 50000));
		poiSearch.searchPOIAsyn();
	}

	@Override
	protected void onDestroy() {
			// Drops the LocationHelper2 callbacks so none reach this activity after it is
			// destroyed.
			LocationHelper2.getInstance().clearCallbacks();
			super.onDestroy();
			mapView.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	/**
	 * 设置地图定位中心点
	 */
	private void moveCameraToCenter() {
		if(!TextUtils.isEmpty(centerParam)){
			String[] latLngArr = centerParam.split(",");
			if(latLngArr.length == 2){
				// center is given as longitude,latitude. For "116.4,39.9", index 1 (39.9) becomes
				// the latitude and index 0 (116.4) the longitude. A value without exactly one
				// comma leaves centerLatLng unchanged, and Double.valueOf throws on non-numbers.
				centerLatLng = new LatLng(Double.valueOf(latLngArr[1]),Double.valueOf(latLngArr[0]));
				aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(centerLatLng, zoomLevel));
			}
		}
	}

	/**
	 * 定位当前位置
	 */
	public void moveToCurrentLocation() {
			LocationInfo myLocation = LocationHelper2.getInstance().getLocation();
			// A known location wins over the URI's center parameter, which is used only when
			// LocationHelper2 has none.
			if(myLocation != null){
				centerLatLng = new LatLng(myLocation.latitude,myLocation.longitude);
				aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(centerLatLng, zoomLevel));
			}else{
				moveCameraToCenter();
			}
		// The center marker gets no title or snippet, which is how the marker click listener tells
		// it apart from result markers.
		addCenterMarker();
		//搜索周边POI
		searchPoi();
	}

	private void addCenterMarker() {
		// 自定义系统定位小蓝点
		MarkerOptions markerOption = new MarkerOptions();
		markerOption.position(centerLatLng);
		markerOption.icon(BitmapDescriptorFactory
				.fromBitmap(BitmapFactory.decodeResource(getResources(),
						R.drawable.ic_location)));
		aMap.addMarker(markerOption);
	}

	@Override
	public void onPoiSearched(PoiResult result, int returnCode) {
		// isSearching is cleared and the refresh indicator stopped before the result is checked,
		// so a failed call also ends the pull.
		onSearchFinished();
		searchButton.setClickable(true);
		// Only return code 1000 is handled; any other code leaves the current rows and markers in
		// place and only refreshes the footer.
		if (returnCode == 1000) {
			ArrayList<PoiItem> pois = result.getPois();
			if(pois != null && pois.size() > 0){
				// Each non-empty response replaces the previous rows and markers rather than
				// appending, so only the current page is shown.
				searchResults.clear();
				poiAdapter.clear();
				if(poiMarkers != null && poiMarkers.size() > 0){
					for(Marker marker : poiMarkers){
						marker.remove();
					}
					poiMarkers.clear();
				}
				int usefulCount = pois.size();
				for(int i = 0 ; i < usefulCount ;i++){
					PoiItem item = pois.get(i);
					// A POI without coordinates gets neither a row nor a marker, so both lists keep the same order.
					if(item.getLatLonPoint() == null){
						continue;
					}
					MapSearchPoi poi = new MapSearchPoi();
					poi.address = item.getSnippet();
					poi.distance = item.getDistance() + "";
					if(item.getLatLonPoint() != null){
						poi.longitude = item.getLatLonPoint().getLongitude() + "";
						poi.latitude = item.getLatLonPoint().getLatitude() + "";
					}
					poi.contactWay = item.getTel();
					poi.city = item.getCityName();
					poi.district = item.getAdName();
					poi.hostName = item.getTitle();
					searchResults.add(poi);
					// POIs without coordinates were skipped above, so the point is present here.
					double latitude = item.getLatLonPoint().getLatitude();
					double longitude = item.getLatLonPoint().getLongitude();
					LatLng markerPosition = new LatLng(latitude, longitude);
					MarkerOptions markerOption = new MarkerOptions();
					markerOption.position(markerPosition);
					markerOption.title(item.getTitle()).snippet(item.getSnippet());
					markerOption.icon(BitmapDescriptorFactory
							.fromBitmap(BitmapFactory.decodeResource(getResources(),
									R.drawable.ic_location)));
					markerOption.draggable(true);//设置Marker可拖动
					Marker marker = aMap.addMarker(markerOption);
					poiMarkers.add(marker);
				}
				// usefulCount counts every returned POI, including those skipped for lacking
				// coordinates, against the page size of 20. Example: 20 returned leaves isEnd
				// false, while 13 sets it true.
				isEnd = usefulCount < 20;
				poiAdapter.addAll(searchResults);
				if(pageNum == 0){
					ViewUtils.setGone(false, slidingPanel);
					slidingPanel.expand();
				}
			}else{
				// An empty or null page ends paging; only on page 0 does the user get the
				// no-result toast and lose the panel.
				isEnd = true;
				if(pageNum == 0){
					showToastById(R.string.tips_search_no_result);
					ViewUtils.setGone(true, slidingPanel);
				}
			}
		}
		updateFooter();
	}

	@Override
	public void onPoiItemSearched(PoiItem arg0, int arg1) {
	}


	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		if(isSearching){
			// While a query is running, only the refresh indicator is stopped.
			refreshHandler.sendEmptyMessage(0);
			return;
		}
		// A pull down clears isEnd and restarts at page 0.
		isEnd = false;
		pageNum = 1;
		pageNum = 0;
		searchPoi();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// At the end, the footer is refreshed and the pull indicator stopped without a new query.
		if(isEnd){
			if(poiAdapter.getCount() > 0){
				updateFooter();
			}
			refreshHandler.sendEmptyMessage(0);
			return;
		}
		if(isSearching){
			return;
		}
		pageNum++;
		searchPoi();
	}

	/**
	 * Handler bound to the looper of the thread that creates the activity; message 0 ends the
	 * pull-to-refresh animation once the queued message is handled.
	 */
	private Handler refreshHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg.what == 0){
				poiListView.onRefreshComplete();
			}
		}
	};

	private void onSearchFinished() {
		isSearching = false;
		refreshHandler.sendEmptyMessage(0);
	}

	/**
	 * Switches the list footer between its two states according to isEnd.
	 */
	private void updateFooter() {
		if(isEnd){
			poiListView.setmFooterLayout();
		}else{
			poiListView.setmFooterLayoutInVisible();
		}
	}
}
