/*
 * Base screen for a pull-to-refresh list with a header bar and a full-screen loading view.
 * onCreate inflates the layout, finds the list and loading views, wires the header, registers
 * itself as the refresh listener and shows the loading state, then calls initContent for the
 * subclass. Pull gestures drive paging through page, endReached and loading: pull-down restarts at
 * FIRST_PAGE, pull-up asks for the next page, and loadData and finishLoading bracket each request.
 * Subclasses report outcomes through showLoadError, showEmpty and updateFooter, and use the
 * handler to close the indicator or refresh the adapter.
 */
package com.meldadex.code.base;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.StringRes;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.meldadex.code.R;
import com.meldadex.code.activity.BaseActivity;
import com.meldadex.code.adapter.BaseListAdapter;
import com.meldadex.code.util.StringUtils;
import com.meldadex.code.view.RepeatLoadingView;
import com.meldadex.code.widget.pulltorefresh.PullToRefreshBase;
import com.meldadex.code.widget.pulltorefresh.PullToRefreshListView;

/**
 * PullToRefresh版本
 */
public abstract class BaseListAc extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView> {

    protected ImageView backButton;
    public RepeatLoadingView loadingView;
    protected TextView titleView;
    protected ImageView shareButton;
    protected PullToRefreshListView refreshListView;


    /**
     * First page number; page is compared against it to tell an initial load from a later one.
     */
    public final int FIRST_PAGE = 1;
    /**
     * Set to 1 when no further pages exist; pull-up then stops requesting and updateFooter shows
     * the end-of-list footer.
     */
    protected int endReached = 0;
    protected int page = 1;
    protected String query;
    protected BaseListAdapter adapter;
    /**
     * Created in initRefreshAndLoading and emptied at the start of each loadData.
     */
    protected StringBuffer buffer = null;
    /**
     * True between loadData and finishLoading; while it is set, pull gestures start no new
     * request.
     */
    protected boolean loading = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A return of 0 from getLayoutId selects the shared default layout; a custom layout must
        // hold the same view ids, since the init methods look them up.
        if (getLayoutId() != 0) {
            setContentView(getLayoutId());
        } else {
            setContentView(R.layout.activity_base_list_view);
        }

        // The list and loading views are found first because initRefreshAndLoading uses both, and
        // initContent runs last so the subclass sees every view ready.
        initListView();
        initHeader();
        initRefreshAndLoading();

        initContent();
    }

    protected void initHeader() {
        titleView = (TextView) findViewById(R.id.header_txt_title);
        shareButton = (ImageView) findViewById(R.id.header_right_share);
        shareButton.setVisibility(View.GONE);
        backButton = (ImageView) findViewById(R.id.header_left_back);
        backButton.setOnClickListener(onBackClickListener);
    }


    private void initListView() {
        refreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list_view);
        loadingView = (RepeatLoadingView) findViewById(R.id.loading_view);
        refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
    }

    protected void setHeaderTitle(@StringRes int title){
        // Returns without effect when the layout has no title view.
        if(titleView == null) return;
        this.title = getString(title);
        titleView.setText(title);
    }

    protected void setTitleText(String title){
        if(titleView == null) return;
        this.title = title;
        titleView.setText(title);
    }

    private void initRefreshAndLoading() {
        refreshListView.setOnRefreshListener(this);
        buffer = new StringBuffer();
        loadingView.showLoading();
    }


    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // A pull-down during a request starts nothing; posting message 0 only closes the indicator
        // the gesture opened.
        if (loading) {
            handler.sendEmptyMessage(0);
            return;
        }
        endReached = 0;
        page = FIRST_PAGE;
        loadData();

    }

    /**
     * A endReached value of 1 ends the pull-up without loading; any other value lets the next page
     * load unless one is already running.
     */
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

        if (endReached == 1) {
            if (adapter.getCount() > 0) {
                updateFooter();
            }
            handler.sendEmptyMessage(0);
            return;
        }

        if (loading) {
            return;
        }
        loadData();

    }

    protected void finishLoading() {
        // The flag is cleared before the indicator closes, so the very next pull can start a new
        // request.
        loading = false;
        handler.sendEmptyMessage(0);
    }

    protected void updateFooter() {
        if (endReached == 1)
            refreshListView.setmFooterLayout();
        else
            refreshListView.setmFooterLayoutInVisible();
    }

    /**
     * Built on the thread that creates the activity, so its messages run on the UI thread. Message
     * 0 closes the refresh indicator; message 1 refreshes the adapter and, having no break, falls
     * through so onMessage also receives it; every other code goes only to onMessage.
     */
    protected Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    refreshListView.onRefreshComplete();
                    break;
                case 1:
                    adapter.notifyDataSetChanged();
                default:
                    onMessage(msg);
            }

        }
    };

    protected void onMessage(Message msg) {

    }

    ;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            // Drops queued messages so none reach the views of a destroyed activity.
            handler.removeCallbacksAndMessages(null);
        }

    }

    public void loadData() {
        // Only empties the buffer and marks a request as running; loading stays true until
        // finishLoading, so a subclass must call that or every later pull is ignored.
        buffer.setLength(0);
        loading = true;
    }

    public void showLoadError(int errorCode, String msg) {
        // A failure on the first page with no rows shows the full-screen failed state; otherwise
        // the existing rows stay and a toast reports the message.
        if (page == FIRST_PAGE && adapter.getCount() == 0) {
            loadingView.showFailed();
        } else {
            showToast("" + msg);
            loadingView.hideLoading();
        }

    }

    public void resetPaging() {
        endReached = 0;
        page = FIRST_PAGE;
        query = null;
    }

    protected void showEmpty() {
        // An empty first page shows the empty-state view; an empty later page just hides the
        // loader over the rows already shown.
        if (page == FIRST_PAGE) {
            loadingView.showEmptyState(R.drawable.no_found404, R.string.no_match_result);
        } else {
            loadingView.hideLoading();
        }
    }


    private View.OnClickListener onBackClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Acts only on the back icon's id, the one view this listener is attached to in
            // initHeader.
            if (v.getId() == R.id.header_left_back) {
                StringUtils.hideKeyboard(BaseListAc.this, getWindow().getDecorView());
                BaseListAc.this.finish();
            }
        }
    };

    public int getLayoutId() {
        return 0;
    }

    protected abstract void initContent();
}
