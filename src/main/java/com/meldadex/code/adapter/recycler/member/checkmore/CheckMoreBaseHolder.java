/*
 * Base for a "check more" tile at the end of a horizontal list. The constructor sizes the item
 * view from the screen width and sends any tap on the whole item to the subclass's onMoreClick;
 * bind only sets the description text.
 */
package com.meldadex.code.adapter.recycler.member.checkmore;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meldadex.code.R;
import com.meldadex.code.adapter.recycler.base.BaseViewHolder;
import com.meldadex.code.entity.viewModel.CheckMoreViewModel;
import com.meldadex.code.util.StringUtils;

public abstract class CheckMoreBaseHolder extends BaseViewHolder<CheckMoreViewModel> {

    private final TextView descView;

    public CheckMoreBaseHolder(View itemView) {
        super(itemView);
        descView = (TextView) itemView.findViewById(R.id.tv_desc);
        Context context = itemView.getContext();
        Resources resources = context.getResources();
        int width, height;
        // Tile width scaled from a 375-wide design where the tile is 150 wide; on a 1080 px screen
        // this gives 432.
        int itemWidth = StringUtils.getScreenWidth(context) * 150 / 375;
        if (resources != null && resources.getDisplayMetrics() != null) {
            int screenWidth = resources.getDisplayMetrics().widthPixels;
            // Width is the screen left after 55dp and one itemWidth; at 1080 px and density 3 that
            // is 1080 - 165 - 432 = 483.
            width = screenWidth - StringUtils.dpToPx(context, 55.0f) - itemWidth;
        } else {
            width = StringUtils.dpToPx(context, 170.0f);
        }
        // Height keeps itemWidth at a 162:115 ratio with integer division: 432 * 115 / 162 = 306.
        height = itemWidth * 115 / 162;

        // Requires the item view to already carry layout params; they are changed in place and set
        // again.
        ViewGroup.LayoutParams params = itemView.getLayoutParams();
        params.width = width;
        params.height = height;
        itemView.setLayoutParams(params);

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onMoreClick();
            }
        });
    }

    @Override
    public void bind(CheckMoreViewModel data) {
        descView.setText(data.getDesc());
    }

    /**
     * 点击查看更多
     */
    protected abstract void onMoreClick();
}
