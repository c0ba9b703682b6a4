/*
 * Builds the member home list from MemberSquareModel items, each of a type mapped to one layout
 * and one holder class. Widths for activity cards and operation banners are computed once from the
 * screen width in the constructor and handed to holders when they are created. Banner spacing
 * comes from setBannerSpacing and is likewise read only at creation. bindViewModel then casts each
 * model to the view model its holder expects. Holders already created keep the sizes they were
 * given.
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
import com.meldadex.code.adapter.recycler.member.checkmore.NewEquityContainerHolder;
import com.meldadex.code.adapter.recycler.member.checkmore.RecentlyUsedEquityHolder;
import com.meldadex.code.adapter.recycler.holder.HuodongViewHolder;
import com.meldadex.code.adapter.recycler.holder.NearbyEquityViewHolder;
import com.meldadex.code.adapter.recycler.holder.NewMemberBannerViewHolder;
import com.meldadex.code.adapter.recycler.holder.NewMemberBannersViewHolder;
import com.meldadex.code.adapter.recycler.holder.NewMemberEmptyViewHolder;
import com.meldadex.code.adapter.recycler.holder.NewMemberEquityV2ViewHolder;
import com.meldadex.code.adapter.recycler.holder.NewMemberHeadHolder;
import com.meldadex.code.adapter.recycler.holder.NewMemberHotelViewHolder;
import com.meldadex.code.adapter.recycler.holder.NewMemberMyEquitiesViewHolder;
import com.meldadex.code.adapter.recycler.holder.OpenVipViewHolder;
import com.meldadex.code.entity.viewModel.NewMemberBannerContainerViewModel;
import com.meldadex.code.entity.viewModel.NewMemberContainerHotelViewModel;
import com.meldadex.code.entity.viewModel.NewMemberContainerNearByEquityViewModel;
import com.meldadex.code.entity.viewModel.NewMemberContainerOpenVipViewModel;
import com.meldadex.code.entity.viewModel.NewMemberContainerOperationBannersViewModel;
import com.meldadex.code.entity.viewModel.NewMemberEquityViewModelV2;
import com.meldadex.code.entity.viewModel.NewMemberHeadViewModelV2;
import com.meldadex.code.entity.viewModel.NewMemberHuodongViewModel;
import com.meldadex.code.entity.viewModel.NewMemberMyEquitiesContainerViewModel;
import com.meldadex.code.entity.viewModel.equity.NewMemberContainerNewEquityViewModel;
import com.meldadex.code.entity.viewModel.equity.NewMemberContainerRecentlyUsedEquityViewModel;
import com.meldadex.code.entity.viewModel.multiType.MemberSquareModel;
import com.meldadex.code.util.StringUtils;

public class MemberSquareAdapter extends MultiTypeAdapter<MemberSquareModel> {
    /**
     * Activity card width in pixels: 30% of the screen width less 40dp, plus 20dp. On a 1080px
     * screen where 40dp is 120px and 20dp is 60px, this gives (1080 - 120) * 0.3 + 60 = 348.
     */
    private int huodongWidth;
    /**
     * Zero until setBannerSpacing is called; only banner holders created after that call receive
     * the new value.
     */
    private int bannerSpacing ;
    /**
     * Width of one banner when two share a row: the screen width less three 10dp gaps, halved. It
     * is -1 when display metrics are missing.
     */
    private int halfBannerWidth ;
    /**
     * Width of one banner when four share a row: the screen width less five 10dp gaps, divided by
     * four. It is -1 when display metrics are missing.
     */
    private int quarterBannerWidth ;

    public MemberSquareAdapter(Context context){
        Resources resources = context.getResources() ;
        // Without resources or display metrics there is no screen width, so the else branch uses a
        // fixed width and -1 values.
        if(resources != null && resources.getDisplayMetrics() != null){
            int screenWidth = resources.getDisplayMetrics().widthPixels ;
            // The sum is a double, and intValue drops the fraction, so 348.9 would become 348.
            huodongWidth = Double.valueOf((screenWidth - StringUtils.dpToPx(context, 40.0F)) * 0.3 + StringUtils.dpToPx(context, 20.0F)).intValue();

            // If 10dp is 30px on a 1080px screen, this is (1080 - 90) / 2 = 495.
            halfBannerWidth = (screenWidth - StringUtils.dpToPx(context, 10.0F) * (2 + 1)) / 2;
            // Same example: (1080 - 150) / 4 = 232, since integer division drops the .5.
            quarterBannerWidth = (screenWidth - StringUtils.dpToPx(context, 10.0F) * (3 + 2)) / 4;
        }else{
            // Falls back to a fixed 130dp card width.
            huodongWidth = StringUtils.dpToPx(context, 130.0F);
            // -1 is passed to the banner holder in place of a measured width.
            halfBannerWidth = -1 ;
            quarterBannerWidth = -1 ;
        }
    }

    @Override
    protected void bindViewModel(int itemViewType, Object model, RecyclerView.ViewHolder holder) {
        // Each case must cast to the same holder class that onCreateViewHolder builds for that
        // type; unknown types bind nothing.
        switch (itemViewType){
            case MemberSquareModel.TYPE_NEW_BANNER:
                ((NewMemberBannerViewHolder)holder).bindBanners((NewMemberBannerContainerViewModel) model) ;
                break ;
            case MemberSquareModel.TYPE_HEAD:
                ((NewMemberHeadHolder)holder).bind((NewMemberHeadViewModelV2) model);
                break ;
            case MemberSquareModel.TYPE_MY_EQUITIES:
                ((NewMemberMyEquitiesViewHolder)holder).bindContainer((NewMemberMyEquitiesContainerViewModel) model);
                break ;
            case MemberSquareModel.TYPE_RECENTLY_USED_EQUITIES:
                ((RecentlyUsedEquityHolder)holder).bind((NewMemberContainerRecentlyUsedEquityViewModel) model);
                break;
            case MemberSquareModel.TYPE_RECOMMEND_EQUITIES_TITLE:
                ((NewMemberEquityV2ViewHolder)holder).bind((NewMemberEquityViewModelV2) model);
                break ;
            case MemberSquareModel.TYPE_RECOMMEND_EQUITIES:
                ((NewMemberEmptyViewHolder)holder).bind((NewMemberEquityViewModelV2) model);
                break ;
            case MemberSquareModel.TYPE_CHECKING_IN_HOTEL:
                ((NewMemberHotelViewHolder)holder).bind((NewMemberContainerHotelViewModel) model) ;
                break ;
            case MemberSquareModel.TYPE_NEARBY_EQUITIES:
                ((NearbyEquityViewHolder)holder).bind((NewMemberContainerNearByEquityViewModel) model) ;
                break ;
            case MemberSquareModel.TYPE_RECOMMEND_EQUITIES_HUODONG:
                ((HuodongViewHolder) holder).bind((NewMemberHuodongViewModel) model) ;
                break ;
            case MemberSquareModel.TYPE_OPEN_VIP:
                ((OpenVipViewHolder)holder).bind((NewMemberContainerOpenVipViewModel) model) ;
                break ;
            case MemberSquareModel.TYPE_OPERATION_BANNERS:
                ((NewMemberBannersViewHolder) holder).bind((NewMemberContainerOperationBannersViewModel) model) ;
                break ;
            case MemberSquareModel.TYPE_NEW_ONLINE:
                ((NewEquityContainerHolder)holder).bind((NewMemberContainerNewEquityViewModel) model);
                break;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null for any type without a case here.
        RecyclerView.ViewHolder holder = null ;
        switch (viewType){
            case MemberSquareModel.TYPE_NEW_BANNER: {
                View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_my_member_banner, parent, false);
                // bannerSpacing is read at this point, so its value when the holder is built is
                // the one that holder gets.
                holder = new NewMemberBannerViewHolder(itemView, bannerSpacing);
            }
            break ;
            //用户信息
            case MemberSquareModel.TYPE_HEAD: {
                View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pass_hearder_v3, parent, false);
                holder = new NewMemberHeadHolder(itemView);
            }
            break ;
            case MemberSquareModel.TYPE_MY_EQUITIES: {
                View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_new_member_equities_v2, parent, false);
                holder = new NewMemberMyEquitiesViewHolder(itemView);
            }
            break ;
            //最近使用的会员权益
            case MemberSquareModel.TYPE_RECENTLY_USED_EQUITIES: {
                View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_new_member_recently_used_equity, parent, false);
                holder = new RecentlyUsedEquityHolder(itemView);
            }
            break ;
            //会员权益集标题
            case MemberSquareModel.TYPE_RECOMMEND_EQUITIES_TITLE: {
                View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_new_member_recommended_equity_title, parent, false);
                holder = new NewMemberEquityV2ViewHolder(itemView);
            }
            break ;
            //会员权益列表item
            case MemberSquareModel.TYPE_RECOMMEND_EQUITIES: {
                View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_new_member_equity, parent, false);
                holder = new NewMemberEmptyViewHolder(itemView);
            }
            break ;
            //活动
            case MemberSquareModel.TYPE_RECOMMEND_EQUITIES_HUODONG: {
                View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_new_member_huodong, parent, false);
                // Receives the width computed in the constructor, or the 130dp fallback.
                holder = new HuodongViewHolder(itemView, huodongWidth);
            }
            break ;
            //入住酒店
            case MemberSquareModel.TYPE_CHECKING_IN_HOTEL:
            {
                View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_new_member_checking_in_hotel, parent, false);
                holder = new NewMemberHotelViewHolder(itemView) ;
            }
            break ;
            //附近的会员权益集
            case MemberSquareModel.TYPE_NEARBY_EQUITIES:
            {
                View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_new_member_nearby_equity, parent, false);
                holder = new NearbyEquityViewHolder(itemView) ;
            }
            break ;
            //开通会员
            case MemberSquareModel.TYPE_OPEN_VIP: {
                View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_new_member_open_vip, parent, false);
                holder = new OpenVipViewHolder(itemView) ;
            }
            break ;
            //运营位
            case MemberSquareModel.TYPE_OPERATION_BANNERS:
            {
                View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_new_member_operation_banners_v2, parent, false);
                // Both banner widths go to the holder, and each may be -1 when metrics were
                // missing.
                holder = new NewMemberBannersViewHolder(itemView, halfBannerWidth, quarterBannerWidth) ;
            }
            break ;
            case MemberSquareModel.TYPE_NEW_ONLINE: {
                // Uses the same layout as TYPE_RECENTLY_USED_EQUITIES but a different holder
                // class.
                View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_new_member_recently_used_equity, parent, false);
                holder = new NewEquityContainerHolder(itemView);
            }
            break ;
        }
        return holder;
    }

    /**
     * Call this before the list creates its banner holders; holders already built keep the spacing
     * they got.
     */
    public void setBannerSpacing(int spacing){
        bannerSpacing = spacing ;
    }
}
