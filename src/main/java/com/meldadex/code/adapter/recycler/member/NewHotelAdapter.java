/*
 * Lists hotels as a header, section titles and recommended hotel cards from NewHotelViewModel
 * items. The card size is derived from the screen width in the constructor. The headerVisible flag
 * set through setHeaderVisible is passed into header and card holders when they are created, so it
 * should be set before the list first lays out.
 */
package com.meldadex.code.adapter.recycler.member;

import android.content.Context;
import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.meldadex.code.R;
import com.meldadex.code.adapter.recycler.base.MultiTypeAdapter;
import com.meldadex.code.entity.viewModel.NewHotelHeadViewModel;
import com.meldadex.code.entity.viewModel.NewRecommendHotelViewModel;
import com.meldadex.code.entity.viewModel.multiType.NewHotelViewModel;
import com.meldadex.code.holder.HotelHeadHolder;
import com.meldadex.code.holder.HotelTitleHolder;
import com.meldadex.code.holder.RecommendHotelHolder;
import com.meldadex.code.util.StringUtils;

public class NewHotelAdapter extends MultiTypeAdapter<NewHotelViewModel> {
    /**
     * Computes (screen width - 15dp * 5 / 2) / 2 with integer steps. If 15dp is 45px, 45 * 5 / 2 =
     * 112, and on a 1080px screen (1080 - 112) / 2 = 484.
     */
    private int recommendCardWidth;
    /**
     * Keeps a 138:100 width-to-height ratio. A width of 484 gives 100 * 484 / 138 = 350 by integer
     * division.
     */
    private int recommendCardHeight;
    /**
     * False unless setHeaderVisible is called; it is read only when holders are created.
     */
    private boolean headerVisible;
    public NewHotelAdapter(Context context) {
        Resources resources = context.getResources();
        // Without display metrics both card sizes stay 0.
        if(resources != null && resources.getDisplayMetrics() != null){
            int screenWidth = resources.getDisplayMetrics().widthPixels ;
            recommendCardWidth = (screenWidth - StringUtils.dpToPx(context, 15.0F) * 5 / 2) / 2;
            recommendCardHeight = 100 * recommendCardWidth / 138;
        }
    }

    // 11：头部，22：标题，33：推荐酒店
    @Override
    protected void bindViewModel(int itemViewType, Object model, RecyclerView.ViewHolder holder) {
        // Types other than header, recommend and title are not bound.
        switch (itemViewType) {
            case NewHotelViewModel.TYPE_HEADER:
                ((HotelHeadHolder) holder).bindData((NewHotelHeadViewModel) model);
                break;
            case NewHotelViewModel.TYPE_RECOMMEND:
                ((RecommendHotelHolder) holder).bindData((NewRecommendHotelViewModel) model);
                break;
            case NewHotelViewModel.TYPE_TITLE:
                ((HotelTitleHolder) holder).setTitle((String) model);
                break;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case NewHotelViewModel.TYPE_HEADER:
                View headView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_new_hotel_header, parent, false);
                return new HotelHeadHolder(headView, headerVisible);
            case NewHotelViewModel.TYPE_RECOMMEND:
                View item = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_new_recommend_hotel, parent, false);
                // Card holders get the flag and both sizes as they stand at creation.
                return new RecommendHotelHolder(item, headerVisible, recommendCardWidth, recommendCardHeight);
            case NewHotelViewModel.TYPE_TITLE:
                return new HotelTitleHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_new_hotel_title, parent, false));
        }
        // Returned for any type other than header, recommend or title.
        return null;
    }

    /**
     * Holders created before this call keep the flag value they received.
     */
    public void setHeaderVisible(boolean visible) {
        this.headerVisible = visible;
    }
}
