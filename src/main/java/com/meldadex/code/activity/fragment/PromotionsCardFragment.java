/*
 * Shows a list of promotions in a RecyclerView, in one of two modes chosen by the "type" argument.
 * In mode 0 it posts to the hostSale/list endpoint on each load, keeps the usable and disabled
 * lists from the reply and rebuilds the adapter from both. In any other mode it shows only the
 * disabled list passed in the arguments. onActivityCreated sets up the list and starts the first
 * load, and onResume loads mode 0 again, so the views must be bound in onCreateView before either
 * of them runs.
 */
package com.meldadex.code.activity.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.meldadex.code.R;
import com.meldadex.code.adapter.PromotionsAdapter;
import com.meldadex.code.network.ApiClient;
import com.meldadex.code.network.ServerConfig;
import com.meldadex.code.entity.Promotions;
import com.meldadex.code.entity.PromotionsList;
import com.meldadex.code.view.RepeatLoadingView;

import java.util.ArrayList;

public class PromotionsCardFragment extends Fragment {
    private RecyclerView recyclerView;
    private PromotionsAdapter adapter;

    private RepeatLoadingView loadingView;

    /**
     * Filled only from a server reply, so it stays null in mode 1.
     */
    private ArrayList<Promotions> usablePromotions;
    /**
     * Holds the "data" argument at first; in mode 0 each server reply replaces it with the reply's
     * disabled list.
     */
    private ArrayList<Promotions> disablePromotions;

    // 0全部，1已过期、已使用
    private int promotionType = 0;


    /**
     * Packs the mode and the list into arguments, so onCreate can read them back when the system
     * re-creates the fragment.
     */
    public static PromotionsCardFragment newInstance(int type, ArrayList<Promotions> data) {
        PromotionsCardFragment instance = new PromotionsCardFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putParcelableArrayList("data", data);
        instance.setArguments(bundle);
        return instance;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            promotionType = getArguments().getInt("type", 0);
            disablePromotions = getArguments().getParcelableArrayList("data");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_promotions_card, container, false);
        bindViews(view);
        return view;
    }

    private void bindViews(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.fragment_promotions_card_recycler_view);
        loadingView = (RepeatLoadingView) view.findViewById(R.id.common_loadingView);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setupRecyclerView();
        // The loading view stays up until updateList hides it or the error page replaces it.
        loadingView.showLoading();
        loadData();
    }

    private void setupRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new PromotionsAdapter(getActivity());
        recyclerView.setAdapter(adapter);
    }

    /**
     * 加载数据
     */
    private void loadData() {
        if (promotionType == 0) {
            ApiClient.postOnMainThread(ServerConfig.getInstance().getMobileUrl() + "hostSale/list", null, null, PromotionsList.class, new ApiClient.ResultCallback() {

                @Override
                public void onError(int code, String message) {
                    // The error page is shown only when nothing is listed yet; a failed reload
                    // over promotions already on screen leaves them in place.
                    if (adapter.items.size() == 0) {
                        loadingView.showError(R.drawable.no_found404, R.string.net_error_detail);
                    }
                }

                @Override
                public void onSuccess(Object object) {
                    // A null reply leaves both the list and the loading view unchanged.
                    if (object != null) {
                        PromotionsList promotionsList = (PromotionsList) object;
                        usablePromotions = promotionsList.usableList;
                        disablePromotions = promotionsList.disableList;
                        updateList();
                    }
                }

            });
        } else {
            // Mode 1 sends no request, because its data came with the arguments.
            updateList();
        }
    }

    /**
     * 更新列表
     */
    private void updateList() {
        if (promotionType == 0) {
            // Clearing first keeps the repeated loads from onResume from stacking duplicate rows.
            adapter.clearItems();
            adapter.setPromotions(disablePromotions);
            adapter.addAll(usablePromotions);
        } else {
            // Marks the adapter as showing the expired or used tab before those rows are added.
            adapter.setTabType(1);
            adapter.addAll(disablePromotions);
        }
        loadingView.hideLoading();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only mode 0 reloads on resume; the mode 1 list is fixed by its arguments.
        if (promotionType == 0) {
            loadData();
        }
    }

}
