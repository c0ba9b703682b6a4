/*
 * Base screen for a pull-to-refresh list with a header bar, built like BaseListAc but finding
 * every view in one initViews pass and offering no showEmpty or resetPaging. onCreate picks the
 * layout, finds the views, registers the pull listener and shows the loading state, then hands
 * over to initContent. Pull-down restarts at FIRST_PAGE and pull-up continues paging, both gated
 * by loading and endReached, while loadData and finishLoading bracket each request and the handler
 * closes the indicator or refreshes the adapter.
 */
package com.meldadex.code.base;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.StringRes;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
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
 * 
 */
public abstract class BaseListViewActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView>{

	protected ImageView backButton;
	public RepeatLoadingView loadingView;
	protected TextView titleView;
	protected ImageView shareButton;
	protected PullToRefreshListView refreshListView;
	protected RelativeLayout leftLayout;
	
	/**
	 * First page number; page is compared against it to tell an initial load from a later one.
	 */
	public final int FIRST_PAGE = 1;
	/**
	 * 1 means no further pages; pull-up then only closes the indicator and updateFooter shows the
	 * end footer.
	 */
	protected int endReached = 0;
	protected int page = 1;
	protected String query;
	protected BaseListAdapter adapter;
	protected StringBuffer buffer = null;
	/**
	 * True between loadData and finishLoading; pull gestures start nothing while it is set.
	 */
	protected boolean loading = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		// A return of 0 from getLayoutId selects the shared default layout, which must contain
		// every id looked up in initViews.
		if (getLayoutId() != 0) {
			setContentView(getLayoutId());
		} else {
			setContentView(R.layout.activity_base_list_view);
		}
        // initViews runs first because initRefreshAndLoading uses the list and loading views;
        // initContent runs last so the subclass finds them ready.
        initViews();
        initRefreshAndLoading();

        initContent();
    }

    private void initViews() {
		refreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list_view);
		titleView = (TextView) findViewById(R.id.header_txt_title);
		shareButton = (ImageView) findViewById(R.id.header_right_share);
		shareButton.setVisibility(View.GONE);
		leftLayout = (RelativeLayout) findViewById(R.id.header_left_layout);
		refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		backButton = (ImageView) findViewById(R.id.header_left_back);
		backButton.setOnClickListener(onBackClickListener);
		loadingView = (RepeatLoadingView) findViewById(R.id.loading_view);
    }

	protected void setHeaderTitle(@StringRes int title){
		// Requires the layout to contain the header title view; unlike BaseListAc there is no null
		// check.
		this.title = getString(title);
		titleView.setText(title);
	}

	protected void setTitleText(String title){
		this.title = title;
		titleView.setText(title);
	}

	/**
	 * A subclass overriding this must still create buffer, because loadData empties it.
	 */
	protected void initRefreshAndLoading() {
		refreshListView.setOnRefreshListener(this);
        buffer = new StringBuffer();
		loadingView.showLoading();
	}


	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// A pull-down during a request starts nothing; message 0 just closes the indicator the
		// gesture opened.
		if(loading){
			handler.sendEmptyMessage(0);
			return;
		}
		endReached = 0;
		page = FIRST_PAGE;
		loadData();

	}

	/**
	 * endReached == 1 ends the pull-up without loading, refreshing the footer when rows exist.
	 */
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

		if(endReached == 1){
			if(adapter.getCount() > 0){
				updateFooter();
			}
			handler.sendEmptyMessage(0);
			return;
		}

		if(loading){
			return;
		}
		loadData();

	}

	protected void finishLoading(){
		loading = false;
		handler.sendEmptyMessage(0);
	}

	protected void updateFooter(){
		if(endReached == 1)
			refreshListView.setmFooterLayout();
		else
			refreshListView.setmFooterLayoutInVisible();
	}

    /**
     * Message 0 closes the refresh indicator; message 1 refreshes the adapter and, with no break,
     * falls through so onMessage also receives it; any other code goes only to onMessage.
     */
    protected Handler handler = new Handler(){
      public void handleMessage(Message msg){
          super.handleMessage(msg);
          switch (msg.what){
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

	protected void onMessage(Message msg){

	};

	@Override
	protected void onDestroy() {
	super.onDestroy();
		// Drops queued messages so none touch views after the activity is destroyed.
		if(handler != null){
			handler.removeCallbacksAndMessages(null);
		}

	}

	public void loadData(){
		// Marks a request as running; loading stays true until finishLoading runs, so later pulls
		// are ignored until then.
		buffer.setLength(0);
		loading = true;
	}

	public void showLoadError(int errorCode,String msg){
		// Only a first-page failure with no rows shows the failed screen; otherwise the rows stay
		// and a toast shows the message.
		if(page == FIRST_PAGE && adapter.getCount() == 0){
			loadingView.showFailed();
		}else{
			showToast(""+msg);
			loadingView.hideLoading();
		}

	}


	private View.OnClickListener onBackClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if(v.getId() == R.id.header_left_back){
				StringUtils.hideKeyboard(BaseListViewActivity.this, getWindow()
						.getDecorView());
				BaseListViewActivity.this.finish();
			}
		}
	};

	public int getLayoutId(){
		return 0;
	}

	protected abstract void initContent();
}
