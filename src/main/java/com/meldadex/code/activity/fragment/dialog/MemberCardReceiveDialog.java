/*
 * Asks the user to confirm using a member card's equity. The OK button tracks the tap and posts
 * the card id to the server, with the current location if one is known. It then broadcasts an
 * EventBus event: code 109 when no equity uses remain, otherwise code 111 with the card id. Every
 * click dismisses the dialog, whether or not the request has finished.
 */
package com.meldadex.code.activity.fragment.dialog;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.meldadex.code.R;
import com.meldadex.code.activity.MeldaDexApplication;
import com.meldadex.code.base.BaseDialogFragment;
import com.meldadex.code.entity.AbstractObject;
import com.meldadex.code.entity.LocationInfo;
import com.meldadex.code.manager.StatisticsManager;
import com.meldadex.code.network.ApiClient;
import com.meldadex.code.network.ServerConfig;
import com.meldadex.code.util.StringUtils;
import com.meldadex.code.util.image.LocationHelper2;

import org.json.JSONException;
import org.json.JSONObject;

public class MemberCardReceiveDialog extends BaseDialogFragment implements View.OnClickListener {

    private TextView rightView, okView;
    private String memberCardId;

    @Override
    protected void readArguments() {
        // The card id comes from arguments under "id"; it is null if the key was not set.
        memberCardId = getArguments().getString("id");
    }

    @Override
    protected void initViews(View rootView) {
        rightView = (TextView) rootView.findViewById(R.id.tv_right);
        okView = (TextView) rootView.findViewById(R.id.ok_tv);
        rightView.setOnClickListener(this);
        okView.setOnClickListener(this);
    }

    @Override
    protected void bindData() {

    }

    /**
     * 使用会员权益
     */
    private void useVipEquity() {
        String url = ServerConfig.getInstance().getMobileUrl() + "user/member/useVipEquities/" + memberCardId;
        LocationInfo locationInfo = LocationHelper2.getInstance().getLocation();
        if(locationInfo != null){
            // With a location the URL gains a query, for example
            // .../useVipEquities/abc?pos=116.4,39.9&coordType=1, with longitude first. Without one
            // the request is sent without pos.
            url = url + "?pos=" +locationInfo.longitude+","+locationInfo.latitude+"&coordType=1";
        }
        ApiClient.postOnMainThread(url, null, null, null, new ApiClient.ResultCallback() {
            @Override
            public void onSuccess(Object object) {
                try {
                    JSONObject jsonObject = new JSONObject(object.toString());
                    // The field is compared as a string. optString gives "" when the field is
                    // missing, so a missing count counts as uses remaining and posts event 111.
                    boolean receive = "0".equals(jsonObject.optString("remainEquitiesTimes"));
                    if (receive) {
                        org.greenrobot.eventbus.EventBus.getDefault().post(new AbstractObject<String>(109, ""));
                    } else {
                        org.greenrobot.eventbus.EventBus.getDefault().post(new AbstractObject<String>(111, memberCardId));
                    }
                } catch (JSONException e) {
                    // A body that is not a JSON object is only logged, and no event is posted.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(int errorCode, String err) {
                Log.e("VipEquities", err);
                // Uses the application context because this callback can arrive after the dialog
                // has been dismissed.
                Context context = MeldaDexApplication.getInstance().getApplicationContext();
                if (context != null && !StringUtils.isEmpty(err)) {
                    Toast.makeText(context, err, Toast.LENGTH_SHORT).show();
                }
                dismissAllowingStateLoss();
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ok_tv:
                StatisticsManager.getInstance().trackEvent(getContext(),"member_card_pop_sure");
                useVipEquity();
                break;
            case R.id.tv_right:
                StatisticsManager.getInstance().trackEvent(getContext(),"member_card_pop_holdon");
                break;
        }
        // Runs for every id, so the dialog closes right after the request is started, without
        // waiting for its result.
        dismissAllowingStateLoss();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_member_card_receive;
    }
}
