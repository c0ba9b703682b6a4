/*
 * Shows the title row of the "my equities" list: a name and an icon loaded through ImageLoader.
 * The constructor finds the two views, and bindTitle fills them from the view model.
 */
package com.meldadex.code.adapter.recycler.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.meldadex.code.R;
import com.meldadex.code.adapter.recycler.base.BaseViewHolder;
import com.meldadex.code.entity.viewModel.MyEquityTitleViewModel;
import com.meldadex.code.util.image.ImageLoader;

/**
 * 我的权益-标题
 */

public class MyEquityTitleViewHolder extends BaseViewHolder<MyEquityTitleViewModel> {



    private final TextView nameTv;
    private final ImageView logoImg;

    public MyEquityTitleViewHolder(View itemView) {
        super(itemView);
        nameTv = (TextView) itemView.findViewById(R.id.tv_name);
        logoImg = (ImageView) itemView.findViewById(R.id.iv_logo);
    }

    /**
     * A null model returns early and leaves the row showing whatever it was last bound with. The
     * icon URL goes straight to ImageLoader for the logo view.
     */
    public void bindTitle(MyEquityTitleViewModel model) {
        if (model == null) {
            return;
        }

        nameTv.setText(model.getTitle());
        ImageLoader.getInstance()
                .displayImage(itemView.getContext(), model.getTitleIcon(), logoImg);

    }
}
