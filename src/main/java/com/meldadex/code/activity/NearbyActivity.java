/*
 * Shows a paged, pull-to-refresh list of nearby items for the current city, fetched from the
 * "nearsearch" endpoint. The category comes from the launching URI's "catalog" query parameter or
 * from an int extra, and it is sent as the request's type. loadData uses the loading flag to
 * refuse overlapping requests. It sends the current page, and on success replaces page with the
 * server's nextPage and stores isEnd. Response items become Huodong or MealDetail rows; tapping a
 * row opens the matching detail screen, and BookEvent posts update rows in place.
 */
package com.meldadex.code.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.meldadex.code.R;
import com.meldadex.code.adapter.BookListAdapter;
import com.meldadex.code.entity.BaseLists;
import com.meldadex.code.entity.Huodong;
import com.meldadex.code.entity.MealDetail;
import com.meldadex.code.entity.eventbus.BookEvent;
import com.meldadex.code.manager.StatisticsManager;
import com.meldadex.code.network.ApiClient;
import com.meldadex.code.network.ServerConfig;
import com.meldadex.code.util.image.CityManager;
import com.meldadex.code.util.image.GsonHelper;
import com.meldadex.code.util.image.LocationHelper2;
import com.meldadex.code.view.RepeatLoadingView;
import com.meldadex.code.widget.pulltorefresh.PullToRefreshBase;
import com.meldadex.code.widget.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

public class NearbyActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
		PullToRefreshBase.OnRefreshListener2
{

	private PullToRefreshListView refreshListView;
	private ListView listView;
	private BookListAdapter adapter;
	private RepeatLoadingView loadingView;

	/**
	 * Set from the response's "isEnd"; 1 means no more pages, which stops pull-up requests and
	 * shows the end footer.
	 */
	private int isEnd = 0;
	/**
	 * Reset to 1 on pull-down and otherwise overwritten with the server's "nextPage"; the code
	 * never increments it itself.
	 */
	private int page = 1;
	private int pageSize = 10;

	/**
	 * True while a request is in flight; resetLoading clears it in both callbacks.
	 */
	private boolean loading = false;
	// 查找分类ID
	private int catalogId;
	private String catalog;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_nearby);
		// A data URI supplies catalog as a raw string and leaves catalogId at 0; without one, the
		// int extra (default 1) is converted to text.
		Uri data = getIntent().getData();
		if (null != data)
		{
			// If the URI lacks the parameter, catalog is null and the request is sent with no type
			// filter.
			catalog = data.getQueryParameter("catalog");
		}
		else
		{
			catalogId = getIntent().getIntExtra("catalog", 1);
			// catalog 3 is requested as type 6
			if (3 == catalogId)
			{
				catalog = "6";
			}
			else
			{
				catalog = "" + catalogId;
			}
		}
		findViewById(R.id.header_left_back).setOnClickListener(this);
		// Unregistered in onDestroy, so onEventMainThread only runs while this screen exists.
		EventBus.getDefault().register(this);
		refreshListView = (PullToRefreshListView) findViewById(R.id.refresh_listview);
		loadingView = (RepeatLoadingView) findViewById(R.id.loading_layout);
		listView = refreshListView.getRefreshableView();
		title = getString(R.string.nearby);
		((TextView) findViewById(R.id.header_txt_title)).setText(title);
		// BOTH enables pull-down (reload from page 1) and pull-up (next page).
		refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		refreshListView.setOnRefreshListener(this);
		listView.setOnItemClickListener(this);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		adapter = new BookListAdapter(this);
		adapter.setListType(171);
		adapter.setSelectable(true);
		adapter.setActivity(this);
		refreshListView.setAdapter(adapter);

		// The loading view stays up until the first callback hides it or switches it to the empty
		// state.
		loadingView.startLoading();
		loadData();
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView)
	{
		page = 1;
		loadData();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView)
	{
		// On the last page no request is made, but message 1 still reaches the handler so the
		// pull-up spinner stops and the end footer shows.
		if (isEnd != 1)
			loadData();
		else
			handler.sendEmptyMessage(1);
	}

	public void loadData()
	{
		// A call made during a pending request is dropped; that request's callback ends the
		// refresh indicator.
		if (!loading)
		{
			loading = true;
			String localCityId = CityManager.getInstance().getCurrentCityIdString(this);
			String url = ServerConfig.getInstance().getMobileUrl() + "nearsearch?";

			// For example, city "10" on page 2 gives "nearsearch?cityId=10&page=2&pageSize=10".
			url = url + "cityId=" + localCityId + "&page=" + page + "&pageSize=" + pageSize;
			if (!TextUtils.isEmpty(catalog))
			{
				url = url + "&type=" + catalog;
			}
			StringBuilder urlSb = new StringBuilder(url);
			urlSb.append(LocationHelper2.getInstance().getPosParam((String) null));

			ApiClient.postOnMainThread(urlSb.toString(), null, null, null, new ApiClient.ResultCallback()
			{
				@Override
				public void onError(int statusCode, String error)
				{
					resetLoading();
					// A first-page error with no rows shows the empty-state image; otherwise
					// existing rows stay and the error is toasted.
					if (page == 1 && adapter.getCount() == 0)
					{
						loadingView.showEmptyState(R.drawable.no_found404, R.string.no_match_result);
					}
					else
					{
						loadingView.hideLoading();
						showToast("" + error);
					}
				}

				@Override
				public void onSuccess(Object object)
				{
					resetLoading();
					try
					{
						JSONObject jsonObject = new JSONObject(object.toString());
						JSONArray jsonArray = jsonObject.optJSONArray("doc");
						// An empty or missing "doc" array leaves page and isEnd unchanged, so the
						// next pull-up asks for the same page.
						if (null == jsonArray || jsonArray.length() == 0)
						{
							if (page == 1 && adapter.getCount() == 0)
							{
								loadingView.showEmptyState(R.drawable.no_found404, R.string.no_match_result);
							}
							else
							{
								loadingView.hideLoading();
							}
						}
						else
						{
							loadingView.hideLoading();
							// Only a first-page response clears the adapter, so a refresh replaces
							// the list while later pages append.
							if (page == 1)
								adapter.clear();
							adapter.addAll(parseProducts(jsonArray));
							page = jsonObject.optInt("nextPage");
							// optInt yields 0 for a missing key, so a response without "isEnd"
							// counts as not ended.
							isEnd = jsonObject.optInt("isEnd");
							updateFooter();
						}
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
			});
		}
	}

	/**
	 * Maps each element by "productType": 1, 6 and 7 become Huodong with topType 0, 2 becomes
	 * MealDetail with topType 1, and other types are skipped; any exception discards the batch and
	 * returns null.
	 */
	private ArrayList<BaseLists> parseProducts(JSONArray jsonArray)
	{
		ArrayList<BaseLists> products = new ArrayList<BaseLists>();
		try
		{
			int count = jsonArray.length();
			for (int i = 0; i < count; i++)
			{
				JSONObject obj = new JSONObject(jsonArray.get(i).toString());
				switch (obj.optInt("productType"))
				{
				case 1:
				case 6:
				case 7:
					JSONObject objProduct = obj.optJSONObject("productInfo");
					Huodong huodong = GsonHelper.getInstance().gson.fromJson(objProduct.toString(), Huodong.class);
					huodong.topType = 0;
					products.add(huodong);
					break;
				case 2:
					JSONObject objProduct2 = obj.optJSONObject("productInfo");
					MealDetail mealDetail = GsonHelper.getInstance().gson.fromJson(objProduct2.toString(),
							MealDetail.class);
					mealDetail.topType = 1;
					products.add(mealDetail);
					break;
				}
			}
			return products;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Clearing the flag lets the next loadData run; message 1 makes the handler close the refresh
	 * indicator and sync the footer.
	 */
	private void resetLoading()
	{
		loading = false;
		handler.sendEmptyMessage(1);
	}

	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			try
			{
				if (msg.what == 1)
				{
					refreshListView.onRefreshComplete();
					updateFooter();
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	};

	private void updateFooter()
	{
		if (isEnd == 1)
		{
			refreshListView.setmFooterLayout();
		}
		else
		{
			refreshListView.setmFooterLayoutInVisible();
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(BookEvent bookEvent)
	{
		// 161 and 162 are the types onItemClick puts in the Huodong and MealDetail detail bundles.
		if (bookEvent.type == 161 || bookEvent.type == 162)
		{
			adapter.updateBookStatus(bookEvent);
		}
	}

	@Override
	public void onClick(View v)
	{
		finish();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		try
		{
			String skuId = null;
			int sourceType = 0;
			int isHaveEquities = 0;
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			// parseProducts adds only Huodong and MealDetail, so any row that is not a Huodong is
			// handled as a MealDetail.
			if ((BaseLists) listView.getItemAtPosition(position) instanceof Huodong)
			{
				Huodong huodong = (Huodong) listView.getItemAtPosition(position);
				skuId = huodong.id;
				sourceType = 1;
				isHaveEquities = huodong.isHaveEquities;
				bundle.putString("activityId", "" + huodong.id);
				bundle.putInt("position", position);
				bundle.putInt("isInterested", huodong.isInterested);
				bundle.putInt("type", 161);
				bundle.putInt("channelID", 0);
				bundle.putParcelable("huodong", huodong);
				intent.setClass(this, HuodongDetailActivity.class);
			}
			else
			{
				MealDetail meal = (MealDetail) listView.getItemAtPosition(position);
				skuId = meal.id;
				sourceType = 2;
				isHaveEquities = meal.isHaveEquities;
				bundle.putParcelable("meal", meal);
				bundle.putInt("position", position);
				bundle.putInt("type", 162);
				intent.setClass(this, MealDetailActivity.class);
			}
			intent.putExtras(bundle);
			startActivity(intent);
			// position and sourceType are joined without a separator; for example, position 3 of a
			// Huodong with isHaveEquities 0 ends in ",附近列表,31,0".
			StatisticsManager.getInstance().trackEventWithPosition(this, "SKUFROM",
					skuId + ",附近列表," + position + sourceType + "," + isHaveEquities, 1);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
