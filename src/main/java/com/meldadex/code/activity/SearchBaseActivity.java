/*
 * Base screen for keyword searches shown in a pull-to-refresh list: a text watcher copies the box
 * into keyword, resets paging and calls startSearch, which subclasses extend to append a request
 * URL to requestUrl and send it. Subclass callbacks report back through finishLoading, onLoadError
 * and updateFooter, and they read and update the shared page, pid, isEnd and loading fields. Pull
 * down restarts from page 1, and pull up fetches the next page unless the last one was reached.
 * Message 0 on the handler ends the refresh animation, and a press outside the focused text box
 * hides the soft keyboard.
 */
package com.meldadex.code.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.meldadex.code.R;
import com.meldadex.code.adapter.BaseListAdapter;
import com.meldadex.code.util.StringUtils;
import com.meldadex.code.view.RepeatLoadingView;
import com.meldadex.code.widget.pulltorefresh.PullToRefreshBase;
import com.meldadex.code.widget.pulltorefresh.PullToRefreshListView;

@SuppressLint("Registered")
public class SearchBaseActivity extends BaseActivity
        implements PullToRefreshBase.OnRefreshListener2<ListView> {

    private TextView cancelBtn;
    private ImageView clearImg;
    protected PullToRefreshListView listView;
    protected RepeatLoadingView loadingView;
    protected EditText searchEdit;

    /**
     * Current search text; set from the intent or restored state in onCreate, then kept in step
     * with the box by SearchTextWatcher.
     */
    protected String keyword;
    protected String tabName;
    /**
     * Page to request next; starts at 1, and subclasses replace it with the server's next page
     * after each successful response.
     */
    protected int page = 1;
    /**
     * Paging value returned by the server and sent back with later requests; cleared whenever the
     * keyword changes.
     */
    protected String pid;
    /**
     * Becomes 1 once the server reports the last page; pull up then only ends the animation, and
     * updateFooter shows the footer.
     */
    protected int isEnd;
    /**
     * True from startSearch until finishLoading, so pull gestures don't start a second request
     * while one is running.
     */
    protected boolean loading;
    protected BaseListAdapter adapter;

    /**
     * Reused for every request: startSearch empties it before a subclass appends the next URL.
     */
    protected StringBuffer requestUrl;

    /**
     * Message 0 ends the list's refresh animation; any other what value goes to onHandleMessage,
     * which subclasses may override.
     */
    protected Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what != 0) {
                onHandleMessage(msg);
                return;
            }
            listView.onRefreshComplete();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_base);

        // A restored state wins over the launch intent, so a rotated screen keeps the keyword
        // typed since launch rather than the original extra "key" (else the route's ?key=...).
        if (savedInstanceState != null) {
            keyword = savedInstanceState.getString("key");
            tabName = savedInstanceState.getString("tabName");
        } else {
            keyword = getIntent().getStringExtra("key");
            tabName = getIntent().getStringExtra("tabName");
            if (keyword == null && getIntent().getData() != null) {
                keyword = getIntent().getData().getQueryParameter("key");
            }
        }

        clearImg = (ImageView) findViewById(R.id.clear_search_img);
        searchEdit = (EditText) findViewById(R.id.search_edit);
        cancelBtn = (TextView) findViewById(R.id.cancel_btn);
        listView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list_view);
        loadingView = (RepeatLoadingView) findViewById(R.id.loading_view);

        // BOTH enables pull down and pull up, which are routed to onPullDownToRefresh and
        // onPullUpToRefresh below.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(this);

        requestUrl = new StringBuffer();

        clearImg.setOnClickListener(this);
        cancelBtn.setOnClickListener(this);
        searchEdit.addTextChangedListener(new SearchTextWatcher());

        // setText fires SearchTextWatcher, so a non-empty starting keyword launches the first
        // search from here. In a subclass this runs inside super.onCreate, before the subclass has
        // assigned adapter.
        if (!TextUtils.isEmpty(keyword)) {
            searchEdit.setText(keyword);
        }

        loadingView.playAnimation();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // A request is already in flight, so only the animation is ended; page and isEnd are left
        // unchanged.
        if (loading) {
            handler.sendEmptyMessage(0);
            return;
        }

        // Restart from the first page; the success callbacks clear the adapter when page is 1, so
        // old results are replaced.
        isEnd = 0;
        page = 1;
        startSearch();
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The keyword is saved only when non-empty, so a restored empty box stays empty; the tab
        // name is always saved, as onCreate reads both from a restored state.
        outState.putString("tabName", tabName);
        if (!StringUtils.isEmpty(keyword)) {
            outState.putString("key", keyword);
        }
    }

    /**
     * A code of -1 on the first page shows the not-found view. Any other error, or -1 on a later
     * page, hides the loader and shows the message as a toast. finishLoading runs first, so the
     * pull animation stops in both cases.
     */
    protected void onLoadError(int statusCode, String errMessage) {
        finishLoading();
        if (statusCode == -1 && page == 1) {
            loadingView.showNotFound();
        } else {
            loadingView.hideLoading();
            showToast(errMessage + "");
        }
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        if (isEnd == 1) {
            handler.sendEmptyMessage(0);
            return;
        }
        // Returns without sending message 0, so the animation keeps running until the in-flight
        // request calls finishLoading.
        if (loading) {
            return;
        }
        startSearch();


    }

    /**
     * Subclasses call this first, then append their URL to requestUrl and post it. Each completion
     * path has to reach finishLoading or onLoadError, or loading stays true and later pulls are
     * ignored.
     */
    public void startSearch() {
        requestUrl.setLength(0);
        loading = true;
    }

    protected void onHandleMessage(Message msg) {
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cancel_btn:
                finish();
                break;
            case R.id.clear_search_img:
                searchEdit.setText("");
                break;
        }
    }

    protected void onSearchTextChanged(String text) {
    }

    /**
     * Clears the loading flag and posts message 0 so the handler ends the refresh animation.
     */
    protected void finishLoading() {
        loading = false;
        handler.sendEmptyMessage(0);
    }

    class SearchTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {


        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {

            // The clear icon is shown only while the box holds text; keyword keeps its old value
            // if s is null.
            if (s != null) {
                keyword = s.toString();
                if (TextUtils.isEmpty(keyword))
                    clearImg.setVisibility(View.GONE);
                else
                    clearImg.setVisibility(View.VISIBLE);
            } else {
                clearImg.setVisibility(View.GONE);
            }
            // Paging is reset and any new search is started before the onSearchTextChanged hook
            // runs.
            onKeywordChanged(keyword);
            onSearchTextChanged(keyword);

        }
    }

    /**
     * Shows the footer layout once isEnd is 1 and hides it otherwise; subclasses call it after
     * storing a page's paging values.
     */
    protected void updateFooter() {
        if (isEnd == 1) {
            listView.setmFooterLayout();
        } else {
            listView.setmFooterLayoutInVisible();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops queued messages so a late message 0 doesn't reach listView after the screen is
        // destroyed.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Every change, including clearing the box, drops old rows and paging. A search starts only
     * for a non-empty keyword, so an empty box leaves the list empty.
     */
    protected void onKeywordChanged(String keyword) {
        page = 1;
        pid = null;
        isEnd = 0;
        if (adapter != null) {
            adapter.clear();
        }

        if (!StringUtils.isEmpty(keyword)) {
            startSearch();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        if (e.getAction() == MotionEvent.ACTION_DOWN) {//把操作放在用户点击的时候
            View v = getCurrentFocus();
            if (shouldHideKeyboard(v, e)) {//判断用户点击的是否是输入框以外的区域
                InputMethodManager imm = (InputMethodManager) getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                if(imm != null){
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }

            // A press always continues through the normal dispatch after the keyboard check.
            return super.dispatchTouchEvent(e);
        }
        // 必不可少，否则所有的组件都不会有TouchEvent了
        if (getWindow().superDispatchTouchEvent(e)) {
            return true;
        }
        // Other actions go straight to the window, and the activity's onTouchEvent gets them only
        // if no view consumes them.
        return onTouchEvent(e);
    }

    /**
     * Returns true only when the focused view is an EditText and the press falls outside its
     * window bounds. Example: a box at left 20 and top 100, 300 wide and 50 high, spans x 20 to
     * 320 and y 100 to 150. A press at (400, 120) returns true and one at (50, 120) returns false.
     * Points on the edges count as outside.
     */
    public boolean shouldHideKeyboard(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] l = { 0, 0 };
            v.getLocationInWindow(l);
            int left = l[0],
                    top = l[1],
                    bottom = top + v.getHeight(),
                    right = left + v.getWidth();
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                // 点击的是输入框区域，保留点击EditText的事件
                return false;
            } else {
                    if(!(v instanceof TabLayout)){
                        return true;
                    }else{
                        return false;
                    }

            }
        }
        return false;
    }

}
