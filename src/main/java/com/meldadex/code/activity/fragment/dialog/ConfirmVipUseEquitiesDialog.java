/*
 * Asks the user to confirm spending a membership equity, identified by the id given to
 * newInstance. OK calls requestUseEquities, which posts to the member API, adding the location
 * when one is known. On success it posts event 109 when no uses remain, or 111 with the id
 * otherwise, then opens a VipUseEquitiesDialog as a child; when that child closes, onDismiss
 * closes this dialog too. Errors close the dialog and show the server message, or a generic
 * failure text when the message is empty.
 */
package com.meldadex.code.activity.fragment.dialog;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.meldadex.code.R;
import com.meldadex.code.base.BaseDialogFragment;
import com.meldadex.code.entity.AbstractObject;
import com.meldadex.code.entity.LocationInfo;
import com.meldadex.code.network.ApiClient;
import com.meldadex.code.network.ServerConfig;
import com.meldadex.code.util.StringUtils;
import com.meldadex.code.util.image.LocationHelper2;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 确认使用权益的弹框
 */
public class ConfirmVipUseEquitiesDialog extends BaseDialogFragment implements View.OnClickListener, VipUseEquitiesDialog.OnDismissListener {
    private TextView contentView,titleView;
    private TextView rightButton,okButton;
    private String equityId;

    @Override
    public void onClick(View v) {
        ConfirmVipUseEquitiesDialog dialog = new ConfirmVipUseEquitiesDialog();
        dialog.show(getActivity().getSupportFragmentManager(),"da");
        dialog.dismiss();
        int id = v.getId();
        // ok_tv spends the equity; tv_right closes without any request.
        switch (id){
            case R.id.ok_tv:
                requestUseEquities(equityId);
                break;
            case R.id.tv_right:
                dismissAllowingStateLoss();
                break;
        }
    }

    public static ConfirmVipUseEquitiesDialog newInstance(String id) {
        ConfirmVipUseEquitiesDialog dialog = new ConfirmVipUseEquitiesDialog();
        Bundle bundle = new Bundle();
        bundle.putString("id",id);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    protected void readArguments() {
        Bundle bundle = getArguments();
        if (bundle!=null){
            // equityId stays null when the dialog is created without arguments.
            equityId = bundle.getString("id");
        }
    }

    @Override
    protected void initViews(View root) {
        contentView = root.findViewById(R.id.content_tv);
        titleView = root.findViewById(R.id.title_tv);
        rightButton = root.findViewById(R.id.tv_right);
        okButton = root.findViewById(R.id.ok_tv);
        rightButton.setOnClickListener(this);
        okButton.setOnClickListener(this);
    }

    @Override
    protected void bindData() {
        contentView.setText(R.string.dialog_check_normal_content);
    }

    /**
     * 确认使用权益
     */
    private void requestUseEquities(String equityId) {
        String apiPath = "user/member/useEquitiesCard/";
        // The equity id is appended as the last path segment.
        String url = ServerConfig.getInstance().getMobileUrl() + apiPath + equityId;
        LocationInfo locationInfo = LocationHelper2.getInstance().getLocation();
        if (locationInfo != null) {
            // Adds pos as "longitude,latitude" with coordType=1; without a known location the
            // query is left off.
            url += "?pos=" + locationInfo.longitude + "," + locationInfo.latitude + "&coordType=1";
        }
        ApiClient.postOnMainThread(url, null, null, null, new ApiClient.ResultCallback<Object>() {
            @Override
            public void onError(int statusCode, String msg) {
                Log.e("VipEquities", msg);
                // The error is logged first. The rest is skipped if the fragment was removed while
                // waiting, because getContext() would then be null.
                if (!isAdded()) return;
                dismissAllowingStateLoss();
                if (StringUtils.isEmpty(msg)) {
                    Toast.makeText(getContext(),R.string.user_failure,Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getContext(),msg,Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onSuccess(Object data) {
                JSONObject object = null;
                try {
                    // The reply is re-parsed from its string form. optString yields "" for missing
                    // keys, and a JSONException is only printed, which leaves this dialog open.
                    object = new JSONObject(data.toString());
                    String saveAmount = object.optString("saveAmount");
                    String totalSaveAmount = object.optString("totalSaveAmount");
                    String remainEquitiesTimes = object.optString("remainEquitiesTimes");
                    // This is a string comparison, so a missing count ("") counts as remaining
                    // uses and posts 111.
                    if ("0".equals(remainEquitiesTimes)){
                        EventBus.getDefault().post(new AbstractObject<>(109, ""));
                    }else {
                        EventBus.getDefault().post(new AbstractObject<>(111, equityId));
                    }
                    // Closed before the reply: the use is posted above, but there is no dialog left to show it on.
                    if (!isAdded()) return;
                    VipUseEquitiesDialog dialog = VipUseEquitiesDialog.newInstance( saveAmount, totalSaveAmount, remainEquitiesTimes,object.optString("totalEquitiesTimes"),object.optString("publishUrl"),object.optString("welfareSchemeUrl"));
                    // Added through the child manager so the result dialog lives inside this one.
                    // commitAllowingStateLoss avoids an exception if state was already saved.
                    getChildFragmentManager().beginTransaction().add(dialog,"Equities").commitAllowingStateLoss();
                    dialog.setDismissListener(ConfirmVipUseEquitiesDialog.this);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    @Override
    public void onDismiss() {
        dismissAllowingStateLoss();
    }


    @Override
    protected int getLayoutId() {
        return R.layout.dialog_confirm_user_equities;
    }
}
