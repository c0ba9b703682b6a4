/*
 * Shows a paged list of hotel booking inquiries. initData sets the header text, builds the
 * endpoint URL with a page size of 10, attaches the adapter and loads the first page; each
 * loadData call then fetches one page, driven by the base class's page counter.
 */
package com.meldadex.code.activity;

import com.google.gson.reflect.TypeToken;
import com.meldadex.code.R;
import com.meldadex.code.adapter.HotelWishAdapter;
import com.meldadex.code.base.YBaseListActivity;
import com.meldadex.code.network.ApiClient;
import com.meldadex.code.network.ServerConfig;
import com.meldadex.code.entity.AbstractList;
import com.meldadex.code.entity.HotelMyWish;
import com.meldadex.code.util.UrlBuilder;

import java.lang.reflect.Type;

public class HotelMyWishListActivity extends YBaseListActivity {
    private HotelWishAdapter wishAdapter;
    @Override
    protected void initData() {
        super.initData();
        middleText.setText(R.string.wallet_detail);

        // pageSize is fixed in the base URL, and loadData adds the page number on each call.
        loader = new UrlBuilder(ServerConfig.getInstance().getMobileUrl() + "hotel/hotelBookInquiryList?pageSize=10");
        wishAdapter = new HotelWishAdapter(this);
        recyclerView.setAdapter(wishAdapter);

        loadData();
    }

    @Override
    protected void loadData() {
        super.loadData();
        // page is the base class's counter; after a non-empty page it holds the server's nextPage.
        loader.appendParam("page", "" + page);
        Type type = new TypeToken<AbstractList<HotelMyWish>>() {
        }.getType();
        ApiClient.postOnMainThread(loader.toUrl(), null, "", type,
                new ApiClient.ResultCallback<AbstractList<HotelMyWish>>() {
                    @Override
                    public void onError(int code, String message) {
                        onLoadError(code, message, wishAdapter.getItemCount());
                    }

                    @Override
                    public void onSuccess(
                            AbstractList<HotelMyWish> result) {
                        completeRequest();
                        // A non-empty first page replaces the list, and later pages append to it.
                        // Then nextPage, isEnd and pid are stored for the next call.
                        if (result != null && result.doc != null && result.doc.size() != 0) {
                            if (page == 1) {
                                wishAdapter.clearItems();
                            }
                            loadingView.hideLoading();
                            wishAdapter.addAll(result.doc);
                            page = result.nextPage;
                            noMoreFlag = result.isEnd;
                            pageToken = result.pid;
                            updateLoadState();
                        } else {
                            // An empty first page shows the empty state; an empty later page
                            // leaves the list as it is.
                            if (page == 1) {
                                loadingView.showEmptyState(R.drawable.no_found404, R.string.no_match_result);
                            }
                        }
                    }
                });
    }
}
