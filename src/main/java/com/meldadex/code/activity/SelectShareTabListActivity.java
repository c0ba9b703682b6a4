/*
 * Shows a paged list of share tabs for the current city from the SNS server and marks the tab
 * passed in the shareTab extra as selected. loadData sends the page, a page size of 10, the city
 * id when positive, and, for later pages, the pid from the previous response. It then takes the
 * next page, pid and end flag from each response. A tips banner can be closed, and that choice is
 * stored in AppConfigStore so the banner stays hidden on later visits.
 */
package com.meldadex.code.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.meldadex.code.R;
import com.meldadex.code.adapter.ShareTabAdapter;
import com.meldadex.code.base.BaseListViewActivity;
import com.meldadex.code.cache.AppConfigStore;
import com.meldadex.code.network.ApiClient;
import com.meldadex.code.network.FormParams;
import com.meldadex.code.network.ServerConfig;
import com.meldadex.code.entity.AbstractList;
import com.meldadex.code.entity.ShareTab;
import com.meldadex.code.util.image.CityManager;
import com.meldadex.code.util.StringUtils;
import com.meldadex.code.util.ViewUtils;

public class SelectShareTabListActivity extends BaseListViewActivity {
	private int cityId;
	// 选中的分享标签
	private String selectedTab = null;
	/**
	 * Returned by the server with each page and sent back only when requesting a page after the
	 * first.
	 */
	private String pid;
	private TextView tipsText;
	private ImageView closeTipsView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		selectedTab = getIntent().getStringExtra("shareTab");
	}

    @Override
    protected void initContent() {
        cityId = CityManager.getInstance().getCurrentCityId(this);
        setHeaderTitle(R.string.activity_share_tab_list);
        adapter = new ShareTabAdapter(this);
        refreshListView.setAdapter(adapter);
		closeTipsView = (ImageView) findViewById(R.id.close_tips_iv);
		closeTipsView.setOnClickListener(this);
		tipsText = (TextView) findViewById(R.id.tips_tv);
		// Both tip views are hidden when the stored flag is true.
		boolean isMark = AppConfigStore.getInstance(this).getBoolean("isHideShareTabTips");
		ViewUtils.setGone(isMark, tipsText,closeTipsView);
        loadData();
    }


	@Override
    public void loadData() {
		super.loadData();
		FormParams params = new FormParams();
    	buffer.append(ServerConfig.getInstance().getSnsUrl()).append("share/getProcessingEventShareTabList");
    	params.put("page", page + "");
    	params.put("pageSize", "10");
		if(!StringUtils.isEmpty(pid) && page != FIRST_PAGE){
			params.put("pid", pid);
		}
		// A city id of 0 or less is left out of the request.
		if(cityId > 0){
	    	params.put("cityId", cityId + "");
		}
    	ApiClient.postOnMainThread(buffer.toString(), params, null, new TypeToken<AbstractList<ShareTab>>(){}.getType(), new ApiClient.ResultCallback<AbstractList<ShareTab>>() {

            @Override
            public void onError(int code, String errorMsg) {
                loadingView.showFailed();
                finishLoading();
            }

            @Override
            public void onSuccess(AbstractList<ShareTab> jsonObject) {
                loadingView.hideLoading();
                finishLoading();
			    if (jsonObject != null) {
				    if(jsonObject.doc != null && jsonObject.doc.size() > 0){
					    // The first page replaces the rows; later pages append to them.
					    if (page == FIRST_PAGE){
						    adapter.clear();
				        }
						// Only the first tab equal to selectedTab is marked, and only within the
						// page being added.
						if(!TextUtils.isEmpty(selectedTab)){
							int size = jsonObject.doc.size();
							for(int i = 0 ; i < size ; i ++){
								if(selectedTab.equals(jsonObject.doc.get(i).tab)){
									jsonObject.doc.get(i).isSelected = true;
									break;
								}
							}
						}
				     	adapter.addAll(jsonObject.doc);
                    }else{
                        if (page == FIRST_PAGE) {
                            loadingView.showEmptyState(R.drawable.no_found404, R.string.no_found);
                        }
					}
				    // Paging state is taken from the response even when it has no rows; a null
				    // response leaves it unchanged.
				    page = jsonObject.nextPage;
				    pid = jsonObject.pid;
				    endReached = jsonObject.isEnd;

			    }
                updateFooter();
		    }
        });

    }

	@Override
	public void onClick(View view) {
		super.onClick(view);
		if(view.getId() == R.id.close_tips_iv){
			// The flag persists, so initContent hides the tips on every later visit.
			AppConfigStore.getInstance(this).setBoolean("isHideShareTabTips", true);
			ViewUtils.setGone(true, tipsText,closeTipsView);
		}
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_share_tab_list_view;
	}
}
