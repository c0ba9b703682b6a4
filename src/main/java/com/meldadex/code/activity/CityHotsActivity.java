/*
 * Lists city guide hot entries for the current city in pages of ten, with an expandable tab that
 * holds a category filter. loadData builds the URL from the page, the current city id and an
 * optional category. The network callback parses the JSON and passes the results to handler
 * messages instead of touching views. onMessage then fills the adapter, builds the filter tab,
 * shows errors and ends the loading state. The filter list comes from the first element of the
 * response's "extraData" array and is read only while no categories are loaded. Choosing a
 * category in KindAdapter stores its value, returns to page 1 and reloads.
 */
package com.meldadex.code.activity;

import android.graphics.Color;
import android.net.Uri;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.meldadex.code.R;
import com.meldadex.code.adapter.CityGuideHotAdapter;
import com.meldadex.code.base.BaseListAc;
import com.meldadex.code.entity.BaseKind;
import com.meldadex.code.entity.CityGuideHot;
import com.meldadex.code.network.ApiClient;
import com.meldadex.code.network.RequestCallbacks;
import com.meldadex.code.network.ServerConfig;
import com.meldadex.code.util.StringUtils;
import com.meldadex.code.util.image.CityManager;
import com.meldadex.code.util.image.GsonHelper;
import com.meldadex.code.view.ExpandCollapseTabView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class CityHotsActivity extends BaseListAc {


    /**
     * Value of the chosen filter category, null until the user picks one; when it is non-empty it
     * is sent as "&ct=".
     */
    private String categoryId;
    ExpandCollapseTabView expandTabView;
    /**
     * Created by the first filter message and then reused; an item count of zero makes each
     * response read the filter data again.
     */
    KindAdapter kindAdapter;

    /**
     * Handler codes: msgLoadDone ends loading, msgLoadError carries the error type in arg1 and the
     * response text in obj, msgList carries one page of items, and msgFilter carries the category
     * list.
     */
    private final int msgLoadDone = 5;

    private final int msgLoadError = 6;

    private final int msgList = 7;

    private final int msgFilter = 8;


    @Override
    protected void initContent() {
        Uri data = getIntent().getData();
        adapter = new CityGuideHotAdapter(this);

        // The header uses the URI's "title" parameter when it is present and non-empty, otherwise
        // the fallback string resource.
        if (data != null && !StringUtils.isEmpty(data.getQueryParameter("title"))) {
            title = data.getQueryParameter("title");
            titleView.setText(title);
        } else {
            title = getString(R.string.about_us);
            titleView.setText(title);
        }

        refreshListView.setAdapter(adapter);
        expandTabView = (ExpandCollapseTabView) findViewById(R.id.hot_expand);
        expandTabView.setFullScreen(true);
        loadData();
    }

    @Override
    public void loadData() {
        // Drops the call while a request is in flight; the category click handler clears loading
        // first so its reload still runs.
        if (loading) {
            return;
        }
        super.loadData();

        // Example: page 1 gives "...pageSize=10&page=1&cityId=<current city id>", and
        // "&ct=<categoryId>" is appended once a category is chosen.
        String url = String.format(ServerConfig.getInstance().getMobileUrl() + "cityguide/morelist?dataType=7&siteId=-2&pageSize=%d&page=%d&cityId=%s", 10, page, CityManager.getInstance().getCurrentCityIdString(this));
        if (!TextUtils.isEmpty(categoryId)) {
            url += ("&ct=" + categoryId);
        }
        ApiClient.post(url, null, null, new RequestCallbacks.ResultCallback() {
            @Override
            public void onSuccess(String responseString) {
                // A response that arrives while the activity is finishing or destroyed posts
                // nothing, not even msgLoadDone.
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                try {
                    JSONObject object = new JSONObject(responseString);
                    // optInt returns 0 for a missing key, so a response without isEnd or nextPage
                    // sets both to 0; page is advanced here, before the handler sees the list.
                    endReached = object.optInt("isEnd");
                    page = object.optInt("nextPage");


                    // A missing "doc" throws JSONException, which skips both the list and filter
                    // messages, but msgLoadDone is still sent below.
                    String doc = object.getString("doc");
                    ArrayList<CityGuideHot> listData = GsonHelper.getInstance().gson.fromJson(doc, new TypeToken<ArrayList<CityGuideHot>>() {
                    }.getType());
                    Message listMsg = handler.obtainMessage(msgList);
                    listMsg.obj = listData;
                    handler.sendMessage(listMsg);


                    // the filter tabs are only built once
                    if (kindAdapter == null || kindAdapter.getItemCount() == 0) {
                        // A missing or empty "extraData" array throws here after the list message
                        // is already queued, so the page still shows and only the filter is
                        // skipped.
                        String extraData = object.getJSONArray("extraData").getJSONObject(0).getString("filter");
                        ArrayList<BaseKind> kinds = GsonHelper.getInstance().gson.fromJson(extraData, new TypeToken<ArrayList<BaseKind>>() {
                        }.getType());

                        Message filterMsg = handler.obtainMessage(msgFilter);
                        filterMsg.obj = kinds;
                        handler.sendMessage(filterMsg);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Queued after the list and filter messages, so the handler ends loading only
                // after the items are added.
                handler.sendEmptyMessage(msgLoadDone);
            }

            @Override
            public void onError(int errorType, String responseString) {
                // On failure the loading state ends first, then the error is shown with its type
                // and response text.
                handler.sendEmptyMessage(msgLoadDone);
                Message msg = handler.obtainMessage(msgLoadError);
                msg.arg1 = errorType;
                msg.obj = responseString;
                handler.sendMessage(msg);
            }
        });

    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onMessage(Message msg) {
        switch (msg.what) {
            case msgList:
                if (loadingView.loading || loadingView.getVisibility() == View.VISIBLE) {
                    loadingView.hideLoading();
                }
                // The callback has already set page to nextPage, so page 2 marks the result of a
                // first-page load. Example: a load of page 1 returns nextPage 2, and the old rows
                // are cleared before the new ones are added, which covers both a refresh and a
                // category change.
                if (page == 2) {
                    adapter.clear();
                }
                //加载成功后
                ArrayList<CityGuideHot> listData = (ArrayList<CityGuideHot>) msg.obj;
                adapter.addAll(listData);
                updateFooter();
                break;

            case msgLoadDone:
                finishLoading();
                break;

            case msgLoadError:
                showLoadError(msg.arg1, msg.obj.toString());
                break;

            case msgFilter:
                ArrayList<BaseKind> kinds = (ArrayList<BaseKind>) msg.obj;
                // The filter area is a single tab with one fixed title and one RecyclerView; the
                // size arguments only presize the lists.
                ArrayList<String> tabTitles = new ArrayList<>(kinds.size());
                tabTitles.add("全部分类");
                ArrayList<View> tabViews = new ArrayList<>(kinds.size());
                RecyclerView kindView = new RecyclerView(this);
                kindView.setHasFixedSize(true);
                RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
                kindView.setLayoutManager(layoutManager);
                kindView.setBackgroundColor(Color.WHITE);

                // The adapter is created on the first filter message and attached to the
                // RecyclerView built for each one, as a later message replaces the tab.
                if (kindAdapter == null) {
                    kindAdapter = new KindAdapter();
                }
                kindView.setAdapter(kindAdapter);

                // setItems swaps the list and redraws it, but selectedIndex is kept, so the
                // highlight stays on the same position.
                kindAdapter.setItems(kinds);

                tabViews.add(kindView);
                // Replaces the tab title and view each time a filter message arrives.
                expandTabView.setTabs(tabTitles, tabViews);
                break;

            default:
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_business_hot;
    }


    /**
     * Single-choice category list: the row at selectedIndex, which starts at 0 so the first row is
     * highlighted, is drawn in common_text and every other row in color_1.
     */
    class KindAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        ArrayList<BaseKind> kinds;
        private int selectedIndex;

        public void setItems(ArrayList<BaseKind> kinds) {
            this.kinds = kinds;
            notifyDataSetChanged();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_filter_list_right, parent, false);
            return new KindViewHolder(v);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            KindViewHolder vh = (KindViewHolder) holder;
            vh.text.setText(kinds.get(position).name);
            if (selectedIndex == position) {
                vh.text.setTextColor(ContextCompat.getColor(vh.text.getContext(), R.color.common_text));
            } else {
                vh.text.setTextColor(ContextCompat.getColor(vh.text.getContext(), R.color.color_1));
            }
        }

        @Override
        public int getItemCount() {
            // Returns zero before setItems runs, which also makes the response callback read the
            // filter data.
            return kinds == null ? 0 : kinds.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        class KindViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            public TextView text;

            public KindViewHolder(View itemView) {
                super(itemView);
                text = (TextView) itemView.findViewById(R.id.condition_txt);
                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                // The old index is kept so that both the old row and the new row rebind and swap
                // colors.
                int idx = selectedIndex;
                selectedIndex = getLayoutPosition();
                notifyItemChanged(idx);
                notifyItemChanged(selectedIndex);

                // reload the list from the first page with the chosen category
                BaseKind kind = kinds.get(selectedIndex);
                categoryId = kind.value;
                expandTabView.collapse();
                // Page 1 makes the next result clear the list, since it returns with page 2.
                // loading is cleared because loadData returns at once while it is true, so a click
                // during a pending request would otherwise not reload.
                page = 1;
                loading = false;
                loadingView.showLoading();
                loadData();

            }
        }
    }

}
