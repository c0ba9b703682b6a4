/*
 * Lists newly added equities as common rows or activity rows from NewEquityViewModel items. The
 * activity card width is worked out once in the constructor from the screen width and given to
 * each activity holder when it is created. Common rows use the equity layout and holder that other
 * member lists share.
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
import com.meldadex.code.adapter.recycler.holder.HuodongViewHolder;
import com.meldadex.code.adapter.recycler.holder.NewMemberEmptyViewHolder;
import com.meldadex.code.entity.viewModel.NewMemberEquityViewModelV2;
import com.meldadex.code.entity.viewModel.NewMemberHuodongViewModel;
import com.meldadex.code.entity.viewModel.multiType.NewEquityViewModel;
import com.meldadex.code.util.StringUtils;

public class NewEquityAdapter extends MultiTypeAdapter<NewEquityViewModel> {
    /**
     * The formula is 30% of (screen width - 40dp) plus 20dp, truncated. For example, a 1080px
     * screen with 40dp as 120px and 20dp as 60px gives 348.
     */
    private int huodongWidth;

    public NewEquityAdapter(Context context){
        Resources resources = context.getResources() ;
        // Without resources or display metrics no screen width is known, so the else branch
        // applies instead.
        if(resources != null && resources.getDisplayMetrics() != null){
            int screenWidth = resources.getDisplayMetrics().widthPixels ;
            huodongWidth = Double.valueOf((screenWidth - StringUtils.dpToPx(context, 40.0F)) * 0.3 + StringUtils.dpToPx(context, 20.0F)).intValue();
        }else{
            // A fixed 130dp width is used when no metrics are available.
            huodongWidth = StringUtils.dpToPx(context, 130.0F);
        }
    }
    @Override
    protected void bindViewModel(int itemViewType, Object model, RecyclerView.ViewHolder holder) {
        // Types other than common and activity are left unbound.
        switch (itemViewType){
            case NewEquityViewModel.TYPE_COMMON:
                ((NewMemberEmptyViewHolder)holder).bind((NewMemberEquityViewModelV2) model) ;
                break ;
            case NewEquityViewModel.TYPE_HUODONG:
                ((HuodongViewHolder)holder).bind((NewMemberHuodongViewModel) model);
                break;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType){
            case NewEquityViewModel.TYPE_COMMON:
            {
                View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_new_member_equity, parent, false);
                return new NewMemberEmptyViewHolder(itemView) ;
            }
            case NewEquityViewModel.TYPE_HUODONG:
            {
                View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_new_member_huodong, parent, false);
                // Every activity holder gets the width fixed at construction.
                return new HuodongViewHolder(itemView, huodongWidth);
            }
        }
        // Any type other than common or activity yields null.
        return null;
    }
}
