/*
 * Shows the payment-management list, filled with hard-coded sample entries and no network call.
 * Rows are added to payItems, which the adapter receives when it is created, and
 * notifyDataSetChanged then displays them. The first load and each load-more add five entries
 * after a 2-second delay on the main thread, while a refresh replaces the list with five entries
 * at once. A delete goes through a confirmation dialog and then calls the adapter's removeItem.
 */
package com.meldadex.code.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.meldadex.code.R;
import com.meldadex.code.activity.fragment.dialog.PayManageDialog;
import com.meldadex.code.adapter.PayManageAdapter;
import com.meldadex.code.entity.PayManageBean;
import com.meldadex.code.manager.SnappingLinearLayoutManager;
import com.meldadex.code.view.RepeatLoadingView;

import java.util.ArrayList;
import java.util.List;

/**
 * 支付管理
 */
public class PayManageActivity extends BaseActivity implements XRecyclerView.LoadingListener, PayManageAdapter.OnDeleteListener {

    /**
     * onDestroy sets this to null, so a load-more runnable that fires late can tell the screen is
     * gone.
     */
    private XRecyclerView recyclerView;
    private RepeatLoadingView loadingView;
    private PayManageAdapter adapter;
    /**
     * This list is passed to the adapter's constructor, and every change here is followed by
     * notifyDataSetChanged.
     */
    private List<PayManageBean> payItems = new ArrayList<>();
    /**
     * A single dialog is reused for every delete, and each onDelete replaces its listener.
     */
    private PayManageDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_manage);
        dialog = new PayManageDialog(this);
        initViews();

        // This must run after initViews, which assigns the recyclerView field used here.
        initRecyclerView();

        loadInitialData();


    }

    private void initRecyclerView() {
        // 1 = vertical orientation
        recyclerView.setLayoutManager(new SnappingLinearLayoutManager(this, 1, false));
        recyclerView.setHasFixedSize(true);
        recyclerView.setRefreshProgressStyle(23);
        recyclerView.setLoadingMoreProgressStyle(23);
        // A transparent drawable hides the pull-to-refresh arrow.
        recyclerView.setArrowImageView(R.drawable.shape_transparent);
        recyclerView.setLoadingListener(this);
        adapter = new PayManageAdapter(PayManageActivity.this, payItems);
        recyclerView.setAdapter(adapter);
        adapter.setDeleteListener(this);
    }

    private void loadInitialData() {
        // The no-argument Handler uses the looper of the current thread, which is the main thread
        // in onCreate. The loading view started in initViews keeps spinning for these 2000 ms.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                loadingView.hideLoading();
                payItems.add(new PayManageBean("小资白领卡", "15", "20", "2021-09-10", "支付宝"));
                payItems.add(new PayManageBean("小资白领卡", "15", "20", "2021-09-10", "支付宝"));
                payItems.add(new PayManageBean("小资白领卡", "15", "20", "2021-09-10", "支付宝"));
                payItems.add(new PayManageBean("小资白领卡", "15", "20", "2021-09-10", "支付宝"));
                payItems.add(new PayManageBean("小资白领卡", "15", "20", "2021-09-10", "支付宝"));
                adapter.notifyDataSetChanged();
            }
        }, 2000);

    }

    private void initViews() {
        findViewById(R.id.header_left_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.header_txt_title)).setText("支付管理");
        findViewById(R.id.header_right_txt).setVisibility(View.GONE);

        recyclerView = (XRecyclerView) findViewById(R.id.rcvPayManage);
        loadingView = (RepeatLoadingView) findViewById(R.id.loading_view);
        // A failed-state click reaches onClick, which reacts only to the back button, so this
        // click does nothing.
        loadingView.setOnFailedClickListener(this);
        loadingView.startLoading();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.header_left_back) {
            finish();
        }
    }

    @Override
    public void onRefresh() {
        // Refresh ends at once and the list is rebuilt in place, so after any refresh the list
        // holds exactly five rows.
        recyclerView.refreshComplete();
        payItems.clear();
        payItems.add(new PayManageBean("小资白领卡", "15", "20", "2021-09-10", "支付宝"));
        payItems.add(new PayManageBean("小资白领卡", "15", "20", "2021-09-10", "支付宝"));
        payItems.add(new PayManageBean("小资白领卡", "15", "20", "2021-09-10", "支付宝"));
        payItems.add(new PayManageBean("小资白领卡", "15", "20", "2021-09-10", "支付宝"));
        payItems.add(new PayManageBean("小资白领卡", "15", "20", "2021-09-10", "支付宝"));
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onLoadMore() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // This guard is needed because the delayed runnable can run after onDestroy.
                if (recyclerView == null) {
                    return;
                }
                recyclerView.loadMoreComplete();
                payItems.add(new PayManageBean("小资白领卡", "15", "20", "2021-09-10", "支付宝"));
                payItems.add(new PayManageBean("小资白领卡", "15", "20", "2021-09-10", "支付宝"));
                payItems.add(new PayManageBean("小资白领卡", "15", "20", "2021-09-10", "支付宝"));
                payItems.add(new PayManageBean("小资白领卡", "15", "20", "2021-09-10", "支付宝"));
                payItems.add(new PayManageBean("小资白领卡", "15", "20", "2021-09-10", "支付宝"));
                adapter.notifyDataSetChanged();
            }
        }, 2000);
    }

    @Override
    public void onDelete(final PayManageBean bean, final int position) {
        // The listener keeps the position of this delete request. setListener returns the dialog,
        // which lets show() be chained.
        dialog.setListener(new PayManageDialog.OnPayManageListener() {
            @Override
            public void onPositiveClick() {
                // The toast shows the removed row's index, for example "3".
                showToast(position + "");
                adapter.removeItem(position);
                dialog.dismiss();
            }

            @Override
            public void onNegativeClick() {
                dialog.dismiss();
            }
        }).show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        recyclerView = null;
        // hideLoading is called only if the spinner is still running, for example when the screen
        // closes within the first 2 seconds.
        if (loadingView.loading) {
            loadingView.hideLoading();
        }
    }
}
