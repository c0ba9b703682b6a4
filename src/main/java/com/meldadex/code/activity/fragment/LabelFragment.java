/*
 * Fetches a two-level list of labels from the server and builds one titled grid per top-level
 * label, each with its own selection adapter. loadLabels posts the request, and its callback
 * reports the result to the handler as message 0 for success or 1 for failure, so views are only
 * changed inside handleMessage. On success the handler fills the shared adapters list, which
 * getSelectedTags later reads to collect the chosen ids. setSelectedType only takes effect if it
 * is called before the success message is handled, because the type is copied into each adapter
 * when that adapter is created.
 */
package com.meldadex.code.activity.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.meldadex.code.R;
import com.meldadex.code.adapter.LabelSelectAdapter;
import com.meldadex.code.base.TopFragment;
import com.meldadex.code.network.ApiClient;
import com.meldadex.code.network.ServerConfig;
import com.meldadex.code.entity.Label;
import com.meldadex.code.view.NoScrollGridView;
import com.meldadex.code.view.RepeatLoadingView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class LabelFragment extends TopFragment{

    private NoScrollGridView gridView;
    private LabelSelectAdapter labelAdapter;
    private LinearLayout layout;
    private RepeatLoadingView loadingView;

    public List<Label> labels;
    /**
     * Holds one adapter per top-level label, in the order the server returned them. It is cleared
     * and refilled on each success message.
     */
    private ArrayList<LabelSelectAdapter> adapters = new ArrayList<>();

    /**
     * This value is passed to each new adapter, so later changes do not reach adapters that were
     * already built.
     */
    private int selectedType = 0;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);

        layout = (LinearLayout)view.findViewById(R.id.label_layout);

        loadingView = (RepeatLoadingView)view.findViewById(R.id.loading_view);
        loadingView.setBackgroundResource(R.color.transparent);
        //加载标签 list
        loadLabels();
    }

    private void loadLabels() {

        String url = ServerConfig.getInstance().getSnsUrl() + "user/getHobbyTypeList";

        // The TypeToken keeps the generic element type, so the response is parsed as a List<Label>
        // rather than a raw list.
        Type type = new TypeToken<List<Label>>() {}.getType();

        ApiClient.postForType(url, null, null, type, new ApiClient.ResultCallback<List<Label>>() {

            @Override
            public void onError(int code, String message) {

                handler.sendEmptyMessage(1);

            }

            @Override
            public void onSuccess(List<Label> ls) {
                // labels is stored before the attachment check, so a response that arrives after
                // the fragment is detached still updates it but triggers no view work.
                labels = ls;

                if (getContext() == null || isDetached() || isRemoving()) return;

                handler.sendEmptyMessage(0);
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_label, container, false);
    }

    Handler handler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch ( msg.what ) {
                case 0:

                    adapters.clear();

                    // A null or empty response shows the empty state instead of building any grid.
                    // In that case adapters stays empty.
                    if (labels == null || labels.size() == 0) {

                        loadingView.showEmptyState(R.drawable.no_data, R.string.no_match_result);
                        break;
                    }

                    loadingView.hideLoading();

                    for (int i=0; i<labels.size(); i++){
                        View v = LayoutInflater.from(getContext()).inflate(R.layout.view_label, layout, false);
                        TextView title = (TextView)v.findViewById(R.id.item_title_tv);
                        // gridView and labelAdapter are reassigned on each pass, so after the loop
                        // they refer only to the last group.
                        gridView = (NoScrollGridView)v.findViewById(R.id.grid_view);
                        labelAdapter = new LabelSelectAdapter(getContext());
                        labelAdapter.setLabelType(selectedType);
                        gridView.setAdapter(labelAdapter);
                        title.setText(labels.get(i).name);

                        labelAdapter.addAll(labels.get(i).subList);

                        adapters.add(labelAdapter);
                        layout.addView(v);
                    }

                    break;
                case 1:
                    loadingView.showFailed();
                    break;
            }
        }
    };

    public ArrayList<String> getSelectedTags(){

        // Returns null when no grid has been built, for example before the response arrives or
        // after a failure.
        if (adapters == null || adapters.size() == 0) return null;

        ArrayList<String> list = new ArrayList<String>();
        for (LabelSelectAdapter adapter:adapters) {

            ArrayList<String> tags = adapter.getSelectedIds();

            // A single group with no selection makes the whole result null. With two groups
            // selecting ["3"] and nothing, the method returns null rather than ["3"].
            if (tags == null || tags.size() == 0) return null;

            list.addAll(tags);
        }

        return list;
    }

    public void showLoading() {

        loadingView.setBackgroundResource(R.color.transparent);
    }

    public void hideLoading() {

        loadingView.hideLoading();

    }

    public void setSelectedType(int type) {

        selectedType = type;
    }
}
