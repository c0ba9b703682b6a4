/*
 * Offer dialog built from an EquityReceiveCheckEntity. The title, description and both button
 * labels come from the entity. The confirm button opens the entity's scheme URL through the
 * router, and either button logs one tracking event with a fixed label. Dismissal allows state
 * loss, so it can run after the host has saved its state.
 */
package com.meldadex.code.activity.fragment.dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.meldadex.code.R;
import com.meldadex.code.base.BaseDialogFragment;
import com.meldadex.code.manager.StatisticsManager;
import com.meldadex.code.retrofitok.responseEntity.EquityReceiveCheckEntity;
import com.meldadex.router.Router;

public class BrandDialog extends BaseDialogFragment implements View.OnClickListener {

    private TextView titleTv;
    private TextView contentTv;
    private TextView okTv;
    private TextView rightTv;
    private EquityReceiveCheckEntity entity;
    private String schemeUrl;

    public static BrandDialog newInstance(EquityReceiveCheckEntity entity) {
        BrandDialog fragment = new BrandDialog();
        Bundle bundle = new Bundle();
        bundle.putParcelable("data", entity);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    protected void initArguments() {
        entity = getArguments().getParcelable("data");
        if (entity != null) {
            // schemeUrl stays null when no entity was passed.
            schemeUrl = entity.getSchemeUrl();
        }
    }

    @Override
    protected void initViews(View view) {
        titleTv = (TextView) view.findViewById(R.id.title_tv);
        contentTv = (TextView) view.findViewById(R.id.content_tv);
        okTv = (TextView) view.findViewById(R.id.ok_tv);
        okTv.setOnClickListener(this);
        rightTv = (TextView) view.findViewById(R.id.tv_right);
        rightTv.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        titleTv.setText(entity.getTitle());
        contentTv.setText(entity.getDesc());
        // rightTv, which only closes the dialog, shows the entity's left-button text. okTv, which
        // opens the link, shows its right-button text.
        rightTv.setText(entity.getLeftBtn());
        okTv.setText(entity.getRightBtn());
    }

    @Override
    public void onClick(View v) {
        // Stays empty if a click ever arrives from an id the switch does not list, and that empty
        // value is still logged.
        String text = "";
        switch (v.getId()) {
            case R.id.ok_tv:
                Router.getInstance().open(getActivity(), schemeUrl, null);
                text = "开通会员";
                break;
            case R.id.tv_right:
                text = "放弃优惠";
                break;
        }
        // Runs for both buttons. For the confirm button it runs after the router has been asked to
        // open the link.
        StatisticsManager.getInstance().trackEventWithValue(getActivity(),
                "ypass_brand_detail_vip_popub", text);
        dismissAllowingStateLoss();
    }


    @Override
    protected int getLayoutId() {
        return R.layout.dialog_brand;
    }
}
