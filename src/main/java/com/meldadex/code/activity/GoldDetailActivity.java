package com.meldadex.code.activity;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.meldadex.code.R;
import com.meldadex.code.adapter.GoldDetailAdapter;
import com.meldadex.code.base.BaseListViewActivity;
import com.meldadex.code.entity.AbstractList;
import com.meldadex.code.entity.UserGold;
import com.meldadex.code.network.ApiClient;
import com.meldadex.code.network.ServerConfig;

public class GoldDetailActivity extends BaseListViewActivity {

    @Override
    protected void initViews() {
        adapter = new GoldDetailAdapter(this);
        listView.setAdapter(adapter);
        setTitle(R.string.gold_detail);
        loadData();
    }

    @Override
    public void loadData() {
        super.loadData();
        urlBuilder.append(ServerConfig.getInstance().getApiUrl())
                .append("purse/usergolds/details?pageSize=")
                .append(10)
                .append("&page=")
                .append(currentPage);
        // The pid cursor is sent only after the first page; page 1 always starts fresh so a stale
        // pid from an earlier list never leaks into a reload.
        if (currentPage != 1 && !TextUtils.isEmpty(pid)) {
            urlBuilder.append("&pid=").append(pid);
        }
        ApiClient.postOnMainThread(urlBuilder.toString(), null, null, new TypeToken<AbstractList<UserGold>>() {}.getType(), new ApiClient.ResultCallback() {
            @Override
            public void onError(int error, String message) {
                hideProgress();
                // A failure on page 1 has nothing to show, so the error state replaces the list;
                // on later pages the rows already loaded stay visible.
                if (currentPage == 1) {
                    stateLayout.showError();
                } else {
                    stateLayout.showContent();
                }
            }

            @Override
            public void onSuccess(Object object) {
                hideProgress();
                if (object != null) {
                    if (((AbstractList) object).doc != null && ((AbstractList) object).doc.size() != 0) {
                        stateLayout.showContent();
                        // Page 1 replaces the list instead of appending, so a reload does not
                        // duplicate rows.
                        if (currentPage == 1) {
                            adapter.clear();
                        }
                        adapter.addAll(((AbstractList) object).doc);
                        isEnd = ((AbstractList) object).isEnd;
                        // The next page number and pid come from the server response rather than
                        // being counted up locally.
                        currentPage = ((AbstractList) object).nextPage;
                        pid = ((AbstractList) object).pid;
                        onDataLoaded();
                    } else if (currentPage == 1) {
                        adapter.clear();
                        stateLayout.showEmpty(R.drawable.no_data, R.string.no_match_result);
                    }
                } else {
                    adapter.clear();
                    stateLayout.showEmpty(R.drawable.no_data, R.string.no_match_result);
                }
            }
        });
    }
}
