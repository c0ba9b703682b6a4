/*
 * Lists upcoming broadcast notices in a paged pull-to-refresh list and lets the user turn a
 * reminder on or off for a notice. loadData builds each page request in the inherited buffer and
 * appends the results; page 1 replaces the list. When a row's control is used, the adapter's
 * callback hands over that row's button view, count view and position, then calls toggleRemind.
 * toggleRemind checks the network and the login, posts the flipped reminder state and, on success,
 * updates the item and both views in place.
 */
package com.meldadex.code.activity;

import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.meldadex.code.R;
import com.meldadex.code.adapter.LiveForecastAdapter;
import com.meldadex.code.base.BaseListViewActivity;
import com.meldadex.code.callback.ViewsCallback;
import com.meldadex.code.entity.live.LiveForecastData;
import com.meldadex.code.entity.live.LiveForecastList;
import com.meldadex.code.manager.StatisticsManager;
import com.meldadex.code.network.ApiClient;
import com.meldadex.code.network.ServerConfig;
import com.meldadex.code.util.NetworkUtils;
import com.meldadex.code.util.StringUtils;
import com.meldadex.code.util.image.LoginManager;
import com.meldadex.code.widget.pulltorefresh.PullToRefreshBase;
import com.meldadex.router.Router;

public class LiveForecastActivity extends BaseListViewActivity {

  /**
   * Cursor returned by the server with each page; it is sent back with every page after the first.
   */
  private String pid;
  /**
   * State sent by the latest toggle request; the success callback copies it into the item.
   */
  private int remindState = 0;
  private TextView remindButton;
  private TextView remindCountText;
  private int selectedPosition = 0;

  @Override protected void initContent() {
    setHeaderTitle(R.string.activity_title_live_forecast);
    adapter = new LiveForecastAdapter(this);
    refreshListView.setAdapter(adapter);
    refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
    ((LiveForecastAdapter) adapter).setListener(new ViewsCallback() {
          @Override public void onViewsUpdated(int tag, View... views) {
            // views[0] is the reminder button, views[1] the count text and tag the row position;
            // toggleRemind reads all three from these fields.
            remindButton = (TextView) views[0];
            remindCountText = (TextView) views[1];
            selectedPosition = tag;
            toggleRemind();
          }
    });
    loadData();
  }

  @Override public void loadData() {
    super.loadData();
    buffer.append(ServerConfig.getInstance().getSnsUrl()).append("share/getWebcastForenoticeList?pageSize=10")
        .append("&page=").append(page);
    // Page 1 is requested without pid, so a refresh starts from the server's first page.
    if (!StringUtils.isEmpty(pid) && page != 1) {
      buffer.append("&pid=").append(pid);
    }
    ApiClient.postOnMainThread(buffer.toString(), null, null, LiveForecastData.class, new ApiClient.ResultCallback() {
          @Override public void onError(int errorType, String msg) {
            finishLoading();
            showLoadError(errorType, msg);
          }

          @Override public void onSuccess(Object object) {
            finishLoading();
            LiveForecastData liveBannerData = (LiveForecastData) object;

            // An empty first page shows the empty state and returns before the adapter is cleared
            // or the paging fields are updated.
            if (page == 1) {
              if(liveBannerData.doc == null ||liveBannerData.doc.size()==0){
                loadingView.showEmptyState(R.drawable.no_data, R.string.no_match_result);
                return;
              }
              adapter.clear();
            }
            // isEnd, nextPage and pid from the reply set up the next loadData call and the footer.
            endReached = liveBannerData.isEnd;
            page = liveBannerData.nextPage;
            pid = liveBannerData.pid;
            updateFooter();
            loadingView.hideLoading();
            adapter.addAll(liveBannerData.doc);
          }
        });

  }

  private void toggleRemind() {
    //网络不可用
      if (NetworkUtils.getNetworkType(LiveForecastActivity.this) == -1) {
          showToastById(R.string.netWorkError);
          return;
      }
      //用户没登陆
      if (!LoginManager.getInstance().isLoggedIn(LiveForecastActivity.this)) {
          // A logged-out user is sent to the login route and the tap is dropped.
          Router.getInstance().open(LiveForecastActivity.this, "meldadex://login",null);
          return;
      }
      // buffer is shared with loadData and is cleared first so the two URLs do not run
      // together.
      buffer.setLength(0);
    final LiveForecastList info = (LiveForecastList) adapter.getItem(selectedPosition);
    if (info == null) {
      return;
    }
    // A notice that belongs to the current user is not toggled.
    if(StringUtils.isCurrentUser(info.userId, this)){
      return;
    }
    int id = info.id;
    // Flips the item's flag: 0 requests 1, and any other value requests 0.
    if (info.isRemind == 0) {
      remindState = 1;
    } else {
      remindState = 0;
    }
    buffer.append(ServerConfig.getInstance().getSnsUrl()).append("share/forenoticeRemind?forenoticeId=")
        .append(id).append("&isRemind=").append(remindState);
    ApiClient.postOnMainThread(buffer.toString(), null, null, null, new ApiClient.ResultCallback() {
          @Override public void onError(int errorType, String msg) {
            showToast(msg);
          }

          @Override public void onSuccess(Object object) {
            info.isRemind = remindState;

            // Adjusts the count by one. For example, 7 becomes 8 when the reminder is turned on,
            // and turning it off again shows 7. The item is changed too, so the next toggle flips
            // from the new state.
            int remindNum = info.remindNum;
            if (info.isRemind == 0) {
              remindNum -= 1;
              info.remindNum = remindNum;
              remindButton.setText(R.string.live_forecast_open);
              remindButton.setTextColor(ContextCompat.getColor(LiveForecastActivity.this, R.color.common_text));
              remindButton.setBackgroundResource(R.drawable.shape_live_forecast_open_remind_bg);
              remindButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
              remindCountText.setText(String.format(getResources().getString(R.string.live_forecast_open_number), remindNum));

            } else {
              remindNum += 1;
              info.remindNum = remindNum;
              remindButton.setText(R.string.live_forecast_cancel);
              remindButton.setTextColor(ContextCompat.getColor(LiveForecastActivity.this, R.color.color_c));
              remindButton.setBackgroundResource(R.drawable.shape_live_forecast_has_opened_remind_bg);
              remindButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.broacast_icon_actived,0,0,0);
              remindCountText.setText(String.format(getResources().getString(R.string.live_forecast_open_number), remindNum));
            }
            // The new flag value, 0 or 1, is sent as the event's label.
            StatisticsManager.getInstance().trackEventWithPosition(LiveForecastActivity.this,  "FORECAST-remind",info.isRemind+"", 1);
          }
        });

  }
}
