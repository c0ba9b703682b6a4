/*
 * Provides the shared paging state and lazy first load for interest feed tabs: the current page,
 * the end flag, the pid cursor and the loading flag, which subclasses read and write. The first
 * page is requested by whichever of setUserVisibleHint, onHiddenChanged or onViewCreated runs once
 * the interest, the list view and visibility are all in place. loadData is empty here, so the
 * actual request comes from a subclass override. A statistics event is begun when the tab becomes
 * visible and ended when it is hidden.
 */
package com.meldadex.code.activity.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.meldadex.code.R;
import com.meldadex.code.activity.BaseActivity;
import com.meldadex.code.entity.Interest;
import com.meldadex.code.manager.StatisticsManager;

public class CommunityInterestsBaseFragment extends Fragment implements XRecyclerView.b {
    protected String pid;
    /**
     * Set from each response; in the subclass a value of 1 switches the list to its no-more state.
     */
    protected int isEnd;
    protected int page;
    protected boolean initialLoaded;
    protected boolean loading = false;
    protected boolean userVisible;
    public XRecyclerView recyclerView;
    public Interest interest;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        userVisible = isVisibleToUser;

        if (getContext() != null && interest != null) {
            if(isVisibleToUser) {
                loadFirstPage();
                // The begin and end calls build the same key from the class name and interest
                // title, so each begin is paired with its end.
                StatisticsManager.getInstance().beginEvent(getContext(), this.getClass()
                        .getSimpleName() + interest.title);
            } else {
                StatisticsManager.getInstance().endEvent(getContext(), this.getClass()
                        .getSimpleName() + interest.title);
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if(!hidden) {
            loadFirstPage();
        }
    }

    protected void loadFirstPage(){
        // The first page is fetched only once, and only when an interest is set, the tab is
        // visible and the list view exists; later calls are no-ops until initialLoaded is cleared.
        if(!initialLoaded && getUserVisibleHint() && interest != null && recyclerView != null){
            // Set before the request so that a second trigger arriving during the same load does
            // not start another first-page fetch.
            initialLoaded = true;
            recyclerView.refresh();
            loadData(1, false);
        }
    }

    protected void showMessage(String msg) {
        // A detached fragment, or a host that is not a BaseActivity, shows no toast.
        if(getActivity() == null) {
            return;
        }
        if(getActivity() instanceof BaseActivity) {
            ((BaseActivity)getActivity()).showToast(msg);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = (XRecyclerView) view.findViewById(R.id.list_recyclerView);
        recyclerView.setHasFixedSize(true);
        recyclerView.setRefreshProgressStyle(23);
        recyclerView.setLoadingMoreProgressStyle(23);
        recyclerView.setArrowImageView(R.drawable.shape_transparent);
        recyclerView.refresh();
        recyclerView.setLoadingListener(this);
        loadFirstPage();
    }


    /**
     * Empty here and overridden by subclasses; calls from f_ and loadFirstPage do nothing unless a
     * subclass supplies the request.
     */
    public synchronized void loadData(int page, boolean scrollingDown) {

    }

    /**
     * 下拉刷新
     */
    @Override
    public void f_() {
        // A previous last page may have switched load-more off or set the end flag, so both are
        // reset before paging restarts at page 1.
        recyclerView.setLoadingMoreEnabled(true);
        isEnd = 0;
        loadData(1, false);
    }

    /**
     * 上拉加载
     */
    @Override
    public void b() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // onViewCreated may never have run, which leaves the list view null.
        if(recyclerView != null){
            recyclerView.destroy();
        }
    }

}
