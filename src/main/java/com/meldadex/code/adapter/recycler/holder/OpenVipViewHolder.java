/*
 * Banner row showing a title and a bottom description. A click anywhere logs
 * "square_my_equity_buy_cli" with "pos_banner", then opens the right-button URL that bind stored.
 */
package com.meldadex.code.adapter.recycler.holder;

import android.view.View;
import android.widget.TextView;

import com.meldadex.code.R;
import com.meldadex.code.adapter.recycler.base.BaseViewHolder;
import com.meldadex.code.entity.viewModel.NewMemberContainerOpenVipViewModel;
import com.meldadex.code.manager.StatisticsManager;
import com.meldadex.router.Router;

public class OpenVipViewHolder extends BaseViewHolder<NewMemberContainerOpenVipViewModel> {

    private String skipUrl;
    private final TextView topText;
    private final TextView bottomText;

    public OpenVipViewHolder(View itemView) {
        super(itemView);

        topText = itemView.findViewById(R.id.tv_top);
        bottomText = itemView.findViewById(R.id.tv_bottom);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //埋点
                StatisticsManager.getInstance().trackEventWithValue(view.getContext(), "square_my_equity_buy_cli", "pos_banner");

                Router.getInstance().open(view.getContext(), skipUrl);
            }
        });
    }

    public void bind(NewMemberContainerOpenVipViewModel model) {
        // A null model returns early, so the texts and URL from the previous bind stay in place.
        if(model == null) {
            return;
        }

        bottomText.setText(model.getBottomDesc());
        topText.setText(model.getTitle());

        // The URL is read only at click time, so the latest bind decides where a click goes.
        skipUrl = model.getRightBtSkipUrl();
    }
}
