/*
 * Shows a paged list of new products for the current city, fetched from choice/newSukList with
 * location parameters appended. Each response sets nextPage and isEnd. Pulling up loads the next
 * page until isEnd is 1, and pulling down starts again from page 1. Items become Huodong or
 * MealDetail rows according to productType. Tapping a row opens the matching detail screen and
 * passes type 161 or 162, the same two codes onEventMainThread accepts from BookEvent to update a
 * row's booking state. uiHandler message 1 ends the refresh animation and updates the footer.
 */
package com.meldadex.code.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.meldadex.code.R;
import com.meldadex.code.adapter.BookListAdapter;
import com.meldadex.code.entity.BaseLists;
import com.meldadex.code.entity.Huodong;
import com.meldadex.code.entity.HuodongDetail;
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

/**
 * 新品活动列表
 */
public class NewSkuActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener,PullToRefreshBase.OnRefreshListener2 {
    private PullToRefreshListView refreshListView;
    private ListView listView;
    private BookListAdapter adapter;
    private RepeatLoadingView loadingView;
    /**
     * 1 means the server reported the last page; before any response it is 0.
     */
    private int isEnd = 0;
    /**
     * Page to request next. Page 1 is the one that clears the adapter and can show the empty
     * state.
     */
    private int nextPage = 1;
    private int pageSize = 10;

    /**
     * Blocks overlapping requests; finishLoading clears it on both success and error.
     */
    private boolean isLoading = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nearby);
        findViewById(R.id.header_left_back).setOnClickListener(this);
        EventBus.getDefault().register(this);
        refreshListView = (PullToRefreshListView) findViewById(R.id.refresh_listview);
        loadingView = (RepeatLoadingView) findViewById(R.id.loading_layout);

        listView = refreshListView.getRefreshableView();
        refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        title = getString(R.string.newest_title);
        ((TextView) findViewById(R.id.header_txt_title)).setText(title);
        refreshListView.setOnRefreshListener(this);
        listView.setOnItemClickListener(this);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        adapter = new BookListAdapter(NewSkuActivity.this);
        adapter.setSelectedPosition(171);
        adapter.setSelectable(true);
        adapter.setActivity(NewSkuActivity.this);
        refreshListView.setAdapter(adapter);
        // The first load shows the loading view and asks for page 1.
        loadingView.startLoading();
        requestList();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // The list is not cleared here; rows are replaced only when the page-1 response arrives.
        nextPage = 1;
        requestList();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // At the end of the list, no request is sent; message 1 only closes the refresh indicator.
        if (isEnd != 1) {
            requestList();
        }else {
            uiHandler.sendEmptyMessage(1);
        }
    }

    /**
     * Ignored while a request is in flight. With city id 12 on page 1, the URL becomes
     * ...choice/newSukList?cityId=12&page=1&pageSize=10, followed by the position parameters.
     */
    public void requestList() {
        if (!isLoading) {
            isLoading = true;
            String cityId = CityManager.getInstance().getCurrentCityIdString(this);
            String url = ServerConfig.getInstance().getMobileUrl() + "choice/newSukList?";
            url = url + "cityId=" + cityId + "&page=" + nextPage + "&pageSize=" + pageSize ;
            url = url + LocationHelper2.getInstance().getPosParam(null);
            ApiClient.postOnMainThread(url, null, null, null, new ApiClient.ResultCallback() {
                @Override
                public void onError(int retCode, String responseString) {
                    finishLoading();
                    // The not-found view is used only when nothing is shown yet; otherwise the
                    // rows stay and the error text is toasted.
                    if (nextPage == 1 && adapter.getCount() == 0) {
                        loadingView.showNotFound();
                    } else {
                        loadingView.hideLoading();
                        showToast(responseString + "");
                    }
                }

                @Override
                public void onSuccess(Object obj) {
                    finishLoading();
                    try {
                        JSONObject jsonObject = new JSONObject(obj.toString());
                        JSONArray docArray = jsonObject.optJSONArray("doc");
                        // The empty state is used only when page 1 comes back with no items and
                        // nothing is shown.
                        if ((docArray == null || docArray.length() == 0)
                                && nextPage == 1
                                && adapter.getCount() == 0) {

                            loadingView.showEmptyState(R.drawable.no_found404, R.string.no_match_result);
                        } else {
                            loadingView.hideLoading();
                            // Page 1 clears the adapter first, so a pull-down refresh replaces the
                            // rows instead of appending to them.
                            if (nextPage == 1) {
                                adapter.clear();
                            }
                            adapter.addAll(parseProducts(docArray));
                            // optInt gives 0 when a key is missing, which would make isEnd not 1.
                            nextPage = jsonObject.optInt("nextPage");
                            isEnd = jsonObject.optInt("isEnd");
                            updateFooter();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            });
        }
    }

    /**
     * productType 1, 6 and 7 become Huodong with topType 0, and 2 becomes MealDetail with topType
     * 1. Other types are skipped. Any exception drops the whole page and returns null.
     */
    private ArrayList<BaseLists> parseProducts(JSONArray array){
        ArrayList<BaseLists> products = new ArrayList<>();
        JSONObject item;
        try {
            int count = array.length();
            for (int i = 0; i < count; i++) {
                item = new JSONObject(array.get(i).toString());
                int productType = item.optInt("productType");
                switch (productType) {
                    case 1:
                    case 6:
                    case 7:
                        JSONObject productInfo = item.optJSONObject("productInfo");
                        Huodong huodong = GsonHelper.getInstance().gson.fromJson(productInfo.toString(), Huodong.class);
                        huodong.topType = 0;
                        products.add(huodong);
                        break;
                    case 2:
                        productInfo = item.optJSONObject("productInfo");
                        MealDetail mealDetail = GsonHelper.getInstance().gson.fromJson(productInfo.toString(), MealDetail.class);
                        mealDetail.topType = 1;
                        products.add(mealDetail);
                        break;
                }
            }
            return products;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private void finishLoading() {
        isLoading = false;
        // Goes through uiHandler, so the refresh view is completed on the handler's thread.
        uiHandler.sendEmptyMessage(1);
    }

    /**
     * 更新footer视图显示
     */
    private void updateFooter() {
        // isEnd 1 shows the end footer; any other value hides it.
        if(isEnd == 1) {
            refreshListView.setmFooterLayout();
        } else {
            refreshListView.setmFooterLayoutInVisible();
        }
    }
    /**
     * Created with the no-argument constructor, so it is bound to the looper of the thread that
     * creates the activity. Exceptions while handling are only printed.
     */
    private Handler uiHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                if (msg.what == 1) {
                    refreshListView.onRefreshComplete();
                    updateFooter();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Only types 161 and 162 are handled, the codes onItemClick puts in the "type" extra.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BookEvent event) {
        if (event.type == 161
                || event.type == 162)
            adapter.updateBookStatus(event);
    }

    @Override
    public void onClick(View view) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        try {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            String id;
            int type;
            int isHave;
            if ((listView.getItemAtPosition(position) instanceof Huodong)) {
                Huodong huodong = (Huodong) listView.getItemAtPosition(position);
                bundle.putString("activityId", huodong.id + "");
                id = huodong.id;
                bundle.putInt("position", position);
                bundle.putInt("isInterested", huodong.isInterested);
                bundle.putInt("type", 161);
                bundle.putParcelable("huodong", new HuodongDetail(huodong.picUrl,
                        huodong.title, huodong.isFree,
                        huodong.price, huodong.originalPrice,
                        huodong.isInterested));
                intent.setClass(NewSkuActivity.this, HuodongDetailActivity.class);
                type = 1;
                isHave = huodong.isHaveEquities;
            } else {
                MealDetail meal = (MealDetail) listView.getItemAtPosition(position);
                id = meal.id;
                bundle.putParcelable("meal", meal);
                bundle.putInt("position", position);
                bundle.putInt("type", 162);
                intent.setClass(NewSkuActivity.this, MealDetailActivity.class);
                type = 2;
                isHave = meal.isHaveEquities;
            }
            intent.putExtras(bundle);
            startActivity(intent);
            // position and type are joined as text: id "88", position 3, type 1 and isHave 0 give
            // "88,新品列表,31,0".
            StatisticsManager.getInstance().trackEventWithPosition(
                    NewSkuActivity.this, "SKUFROM",
                    id + "," +  "新品列表" + "," + position + type + "," + isHave,
                    1);
        } catch (Exception e) {
            // Any failure while building or starting the intent is printed and the tap does
            // nothing more.
            e.printStackTrace();
        }
    }
}
