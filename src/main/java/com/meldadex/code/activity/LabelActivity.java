/*
 * Hosts a tag-selection fragment under a title bar. The bottom button sends the selected tags to
 * the server as one comma-separated typeIds query value. The fragment comes from createFragment.
 * onClick reads it back from the fragment manager, shows its loading view while the request runs,
 * and finishes the activity only when the save succeeds.
 */
package com.meldadex.code.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.meldadex.code.R;
import com.meldadex.code.activity.fragment.LabelFragment;
import com.meldadex.code.base.BaseFragmentActivity;
import com.meldadex.code.manager.StatisticsManager;
import com.meldadex.code.network.ApiClient;
import com.meldadex.code.network.ServerConfig;
import com.meldadex.code.view.PayBtn;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的标签
 */
public class LabelActivity extends BaseFragmentActivity {

    /**
     * Set by createFragment, and replaced in onClick by the first fragment the manager holds.
     */
    private LabelFragment labelFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        title = getString(R.string.label_set);
        TextView titleText = (TextView) findViewById(R.id.title);
        titleText.setText(title);
        findViewById(R.id.back).setOnClickListener(this);
        PayBtn mLabelBtn = (PayBtn) findViewById(R.id.bottom_btn);
        mLabelBtn.setOnClickListener(this);
        // Takes effect only if createFragment has already run by this point, for example during
        // super.onCreate; otherwise the field is still null and no type is set.
        if(labelFragment != null){
            labelFragment.setSelectedType(1);
        }

    }



    @Override
    public int getLayoutId() {
        return R.layout.activity_label;
    }

    @Override
    public Fragment createFragment() {
        labelFragment = new LabelFragment();
        return labelFragment;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back:
                finish();
                break;
            case R.id.bottom_btn://完成设置
               StatisticsManager.getInstance().trackEvent(LabelActivity.this, "my_edit_profile_tag_finish");
                List<Fragment> list = getSupportFragmentManager().getFragments();
                // The first fragment in the manager is cast to LabelFragment. When the list is
                // empty, the click does nothing.
                if(list.size() > 0){
                    labelFragment = (LabelFragment) list.get(0);
                    ArrayList<String> tagList = labelFragment.getSelectedTags();
                    if(tagList == null || tagList.size() == 0){
                        showToastById(R.string.please_select_label);
                    }else{
                        StringBuilder sb = new StringBuilder();
                        // Adds a comma after every tag except the last: tags a, b and c give
                        // "a,b,c".
                        for(int i = 0; i < tagList.size(); i++){
                            if(i == tagList.size() - 1){
                                sb.append(tagList.get(i));
                            }else{
                                sb.append(tagList.get(i)).append(",");
                            }
                        }

                        //loading
                        labelFragment.showLoading();
                        String setUrl = ServerConfig.getInstance().getSnsUrl()+"user/setUserHobbyType";
                        // The joined tags go only into the URL's query string; every other
                        // argument is null except the callback.
                        ApiClient.postOnMainThread(setUrl+"?typeIds="+sb.toString(), null, null, null, new ApiClient.ResultCallback() {
                            @Override
                            public void onSuccess(Object object) {
                                labelFragment.hideLoading();
                                showToastById(R.string.save_sucess);
                                finish();
                            }

                            @Override
                            public void onError(int errorType, String msg) {
                                // On error the page stays open with its selection, so the user can
                                // press the button again.
                                labelFragment.hideLoading();
                                showToastById(R.string.save_failure);
                            }
                        });
                    }
                }
                break;
        }
    }
}
