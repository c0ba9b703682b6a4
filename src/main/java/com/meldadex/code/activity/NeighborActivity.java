/*
 * Shows a paged, pull-to-refresh list of nearby users' shared content, and loads it only once fine
 * location permission is held. initContent reads an optional "id" query parameter, sets up the
 * adapter with refresh in both directions, and then checks permission. If permission is granted,
 * either at once or through onRequestPermissionsResult, loadData runs; if it is refused, the empty
 * state shows. loadData builds the request URL from page, the last known location and the pid
 * cursor. Its callback then replaces or extends the list and moves page, pid and endReached on
 * from the response.
 */
package com.meldadex.code.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;

import com.google.gson.reflect.TypeToken;
import com.meldadex.code.R;
import com.meldadex.code.adapter.NeighborListAdapter;
import com.meldadex.code.base.BaseListViewActivity;
import com.meldadex.code.entity.AbstractList;
import com.meldadex.code.entity.LocationInfo;
import com.meldadex.code.entity.UserTalentShareContentList;
import com.meldadex.code.network.ApiClient;
import com.meldadex.code.network.ServerConfig;
import com.meldadex.code.util.StringUtils;
import com.meldadex.code.util.image.GsonHelper;
import com.meldadex.code.util.image.LocationHelper2;
import com.meldadex.code.view.AdWebViewManager;
import com.meldadex.code.widget.pulltorefresh.PullToRefreshBase;

import org.json.JSONException;
import org.json.JSONObject;

public class NeighborActivity extends BaseListViewActivity {
    private String pid;
    private String dataId;
    /**
     * Request code passed to requestPermissions and matched in onRequestPermissionsResult; that
     * method's parameter has the same name, so the comparison must use this.requestCode.
     */
    private int requestCode = 200;

    @Override
    protected void initContent() {
        if (getIntent() != null && getIntent().getData() != null) {
            // dataId stays null when there is no data Uri or no id parameter; it is only used for
            // the ad page-view call on the first page.
            dataId = getIntent().getData().getQueryParameter("id");
        }
        setHeaderTitle(R.string.nearby);
        adapter = new NeighborListAdapter(this, 5);
        refreshListView.setAdapter(adapter);
        refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        // No request is made here; loading waits for the permission outcome.
        checkLocationPermission();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == this.requestCode) {
            // An empty grantResults array, as when the request is interrupted, counts as a
            // refusal.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                loadData();
            } else {
                loadingView.showEmptyState(R.drawable.no_data, R.string.no_match_result);
            }
        }
    }

    private void checkLocationPermission() {
        if(android.support.v4.content.ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED){
            loadData();
        } else if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
            new AlertDialog.Builder(NeighborActivity.this).setMessage(R.string.permission_explain_location).setNegativeButton(R.string.app_ok,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ActivityCompat.requestPermissions(NeighborActivity.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, requestCode);
                        }
                    }).setPositiveButton(R.string.app_cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    loadingView.showEmptyState(R.drawable.no_data, R.string.no_match_result);
                }
            }).show();
        } else {
            // shouldShowRequestPermissionRationale is false both on the first ask and after the
            // user chose not to be asked again, so either case comes here and is settled by the
            // callback.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, this.requestCode);
        }
    }

    @Override
    public void loadData() {
        super.loadData();
        if (page == FIRST_PAGE) {
            AdWebViewManager.getInstance().setAdPv(dataId);
        }
        // Example: on page 2 with a known location this yields host +
        // "share/nearUser?pageSize=10&page=2&pos=<longitude>,<latitude>&coordType=1&pid=<pid>".
        buffer.append(ServerConfig.getInstance().getApiHost())
                .append("share/nearUser?")
                .append("pageSize=")
                .append(10)
                .append("&page=")
                .append(page);
        LocationInfo info =  LocationHelper2.getInstance().getLocation();
        // Without a location the pos and coordType parameters are left out, but the request is
        // still sent.
        if(info != null){
            buffer.append("&pos=").append(info.longitude).append(",").append(info.latitude).append("&coordType=1");
        }

        // pid is the cursor returned by the previous response; it is left out on the first page,
        // so a pull-down refresh starts over even though the field still holds the old value.
        if(!StringUtils.isEmpty(pid) && page != FIRST_PAGE){
            buffer.append("&pid=").append(pid);

        }
        ApiClient.request(buffer.toString(), null, null, null, new ApiClient.ResultCallback() {

            @Override
            public void onError(int code, String message) {
                // A failed first page replaces the list with the empty state; a failed later page
                // keeps the loaded items and only shows the message.
                finishLoading();
                if(page == FIRST_PAGE){
                    loadingView.showEmptyState(R.drawable.no_data, R.string.no_match_result);
                }else{
                    showToast(""+message);
                    loadingView.hideLoading();
                }
            }

            @Override
            public void onSuccess(Object data) {
                finishLoading();
                loadingView.hideLoading();
                if ( data != null) {
                    if(page == FIRST_PAGE){
                        // Clearing only on the first page makes pull-down replace the list and
                        // pull-up append to it; the clear happens before parsing, so a parse
                        // failure on page 1 leaves the list empty.
                        adapter.clear();
                    }
                    try {
                        JSONObject object = new JSONObject(data.toString());
                        // The default of -1 means the header branch below runs only when the
                        // server explicitly sends nearNum 0.
                        int nearNum = object.optInt("nearNum",-1);
                        String dataList = object.optString("dataList");
                        AbstractList<UserTalentShareContentList> list;
                        // dataList is a JSON string nested inside the response and is parsed
                        // separately with Gson; the null check below covers input that parses to
                        // nothing.
                        list = GsonHelper.getInstance().gson.fromJson(dataList,new TypeToken<AbstractList<UserTalentShareContentList>>() {
                        }.getType());
                        if(list == null) {
                            if(page == FIRST_PAGE){
                                loadingView.showEmptyState(R.drawable.no_data, R.string.no_match_result);
                            }
                            return;
                        }
                        // An empty result on page 1 shows the empty state and stops; on later
                        // pages it still falls through to update endReached, pid and page.
                        if(list.doc == null || list.doc.size() == 0) {
                            if(page == FIRST_PAGE){
                                loadingView.showEmptyState(R.drawable.no_data, R.string.no_match_result);
                                return;
                            }
                        }else{
                            // Only a non-empty first page with nearNum exactly 0 passes that count
                            // to the adapter's header.
                            if(nearNum == 0) {
                                if(page == FIRST_PAGE){
                                    ((NeighborListAdapter)adapter).setHeaderShown(nearNum);
                                }
                            }
                        }
                        // On later pages an empty doc also reaches this point, so endReached, pid
                        // and page are still updated from the response.
                        adapter.addAll(list.doc);
                        // page takes the server's nextPage instead of being incremented here, so
                        // the server decides which page is loaded next.
                        endReached = list.isEnd;
                        pid = list.pid;
                        page = list.nextPage;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    finishLoading();
                } else {
                    // A null payload shows the empty state whatever page was requested.
                    loadingView.showEmptyState(R.drawable.no_data, R.string.no_match_result);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
