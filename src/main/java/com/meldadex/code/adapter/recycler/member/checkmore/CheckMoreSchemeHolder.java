/*
 * Check-more tile that opens, through Router, the scheme saved at the last bind, then logs a
 * statistics event for the tap.
 */
package com.meldadex.code.adapter.recycler.member.checkmore;

import android.view.View;

import com.meldadex.code.entity.viewModel.CheckMoreViewModel;
import com.meldadex.code.manager.StatisticsManager;
import com.meldadex.router.Router;

public class CheckMoreSchemeHolder extends CheckMoreBaseHolder {

    private String scheme;

    public CheckMoreSchemeHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void onMoreClick() {
        Router.getInstance().open(itemView.getContext(), scheme);
        StatisticsManager.getInstance().trackEvent(itemView.getContext(), "square_newest_more");
    }

    @Override
    public void bind(CheckMoreViewModel data) {
        super.bind(data);
        // Saved after super.bind so onMoreClick uses the scheme of the item bound now.
        scheme = data.getScheme();
    }


}
