/*
 * Banner row whose height is fixed by the caller. The public constructor applies the height and
 * finds the image, and bind stores the model and loads its image. A root click opens the model's
 * skip URL and logs "square_equity_cli" with the VIP flag and the model's content type, codes and
 * id.
 */
package com.meldadex.code.adapter.recycler.holder;

import android.view.View;
import android.view.ViewGroup;

import com.meldadex.code.R;
import com.meldadex.code.adapter.recycler.base.BaseViewHolder;
import com.meldadex.code.entity.viewModel.NewMemberHuodongViewModel;
import com.meldadex.code.manager.StatisticsManager;
import com.meldadex.code.util.image.ImageLoader;
import com.meldadex.code.widget.roundedimageview.RoundedImageView;
import com.meldadex.router.Router;

import java.util.LinkedHashMap;

public class HuodongViewHolder extends BaseViewHolder<NewMemberHuodongViewModel> {

    private NewMemberHuodongViewModel model;

    /**
     * Private, so every holder is built through the height-setting constructor below.
     */
    private HuodongViewHolder(View itemView) {
        super(itemView);
    }

    private RoundedImageView image;

    public HuodongViewHolder(View itemView, int height) {
        this(itemView);

        ViewGroup.LayoutParams lp = itemView.getLayoutParams();
        lp.height = height;
        itemView.setLayoutParams(lp);

        image = findViewById(R.id.riv);

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the model stored by the latest bind, so a click follows the row's current
                // data.
                Router.getInstance().open(view.getContext(), model.getSkipUrl());

                //埋点
                StatisticsManager statisticsManager = StatisticsManager.getInstance();
                LinkedHashMap<String, Object> params = new LinkedHashMap<>();
                params.put("if_vip", statisticsManager.getVipFlag());
                params.put("content_type", model.getContentType());
                params.put("seec_code", model.getSeEc());
                params.put("ec_code", model.getEc());
                params.put("equity_id", model.getId());
                statisticsManager.trackEventWithParams(view.getContext(), "square_equity_cli", params);

            }
        });
    }

    public void bind(NewMemberHuodongViewModel model) {
        // A null model returns early, keeping the previous model and image.
        if(model == null) {
            return;
        }

        this.model = model;


        ImageLoader.getInstance().displayImage(itemView.getContext(), model.getImg(), image);


    }
}
