/*
 * Base fragment for a pull-to-refresh list with a full-screen loading view. onViewCreated inflates
 * the layout, finds the list and loading view, enables pulling in both directions and routes pulls
 * and failed-view taps here. Subclasses fetch in loadData and report outcomes through
 * sendLoadResult, whose handler message closes the indicator and chooses between an empty state, a
 * failed view and a toast. Paging state lives in page, endReached and loading, and resetPaging,
 * onDestroyView and the retry tap reset it.
 */
package com.meldadex.code.base;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.meldadex.code.R;
import com.meldadex.code.activity.MeldaDexApplication;
import com.meldadex.code.adapter.BaseListAdapter;
import com.meldadex.code.view.RepeatLoadingView;
import com.meldadex.code.widget.pulltorefresh.PullToRefreshBase;
import com.meldadex.code.widget.pulltorefresh.PullToRefreshListView;

public abstract class TopListFragment extends TopFragment implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView>{
    public PullToRefreshListView listView;
    protected ListView contentList;
    protected RepeatLoadingView loadingView;


    /**
     * 1 means no further pages; pull-up then only closes the indicator.
     */
    protected int endReached = 0;
    protected int page = 1;
    protected String query;
    protected String keyword;
    protected BaseListAdapter adapter;
    /**
     * Gates both pull handlers; loadData here leaves it false, so a subclass must set it to block
     * overlapping requests.
     */
    protected boolean loading = false;
    protected StringBuffer buffer = null;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(), container, false);
    }

    public int getLayoutId() {
        return R.layout.fragment_top;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        listView = (PullToRefreshListView) view.findViewById(R.id.refresh_listview);
        loadingView = (RepeatLoadingView) view.findViewById(R.id.loading_view);
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(this);
        loadingView.setOnFailedClickListener(this);
        contentList = listView.getRefreshableView();
        // Created here, and in loadData when it is called before the view exists.
        buffer = new StringBuffer();
    }

    public void loadData(){
        // Creates the buffer when it is missing, otherwise empties it.
        if(buffer == null){
            buffer = new StringBuffer();
        }else{
            buffer.setLength(0);
        }
        loading = false;
    }

    protected void showToast(String msg) {
        if (TextUtils.isEmpty(msg)) return;
        Toast.makeText(MeldaDexApplication.getInstance().getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Unlike the list activities, a pull-down during a request leaves the indicator open for
        // finishLoading to close.
        if(loading){
            return;
        }
        resetPaging();
        loadData();

    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // endReached == 1 only closes the indicator, so no further page is requested.
        if(endReached == 1){
            handler.sendEmptyMessage(0);
            return;
        }
        if(loading){
            return;
        }
        loadData();

    }

    protected void updateFooter(){
        if(endReached == 1)
            listView.setmFooterLayout();
        else
            listView.setmFooterLayoutInVisible();
    }

    protected void finishLoading(){
        loading = false;
        handler.sendEmptyMessage(0);
    }

    /**
     * Message 0 closes the indicator. Message 1, sent by sendLoadResult, calls finishLoading,
     * which queues a message 0, then updates the loading view. Other codes go to onMessage.
     */
    public Handler handler = new Handler(){
        public void handleMessage(Message msg){
            super.handleMessage(msg);
            switch (msg.what){
                case 0:
                    listView.onRefreshComplete();
                    break;
                case 1:
                    finishLoading();
                    // Only an empty first page replaces the list: arg1 of -1 shows the
                    // network-error empty state and any other code shows the failed view. For
                    // example, sendLoadResult(-1, null) on page 1 with no rows shows the
                    // network-error state; on page 2 it hides the loader and shows no toast.
                    if(page == 1 && adapter.getCount() == 0){
                        if(msg.arg1 == -1){
                            loadingView.showEmptyState(R.drawable.no_found404, R.string.net_error_detail);
                        }else {
                            loadingView.showFailed();
                        }
                    }else {
                        loadingView.hideLoading();
                        if(msg.obj != null)
                            showToast((String)msg.obj);
                    }
                    break;
                default:
                    onMessage(msg);
            }

        }
    };

    public void onMessage(Message msg){

    };

    public void resetPaging() {
        query = null;
        endReached = 0;
        page = 1;
    }

    //封装一下接收加载结果的消息：
    public void sendLoadResult(int errorCode,String msg){
        // The error code goes in arg1 and the message text in obj, which is where the handler
        // reads them.
        Message msgResult = handler.obtainMessage(1, msg);
        msgResult.arg1 = errorCode;
        handler.sendMessage(msgResult);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(handler != null){
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Paging restarts at 1 when the view is rebuilt, and pending messages are dropped so none
        // reach the destroyed views.
        page = 1;
        if(handler != null){
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id){
            case R.id.loading_view:
                // A tap while the loading view is already animating is ignored; otherwise it
                // restarts paging and loads the first page again.
                if(loadingView.loading){
                    return;
                }
                loadingView.playAnimation();
                resetPaging();
                loadData();
                break;
        }
    }

}
