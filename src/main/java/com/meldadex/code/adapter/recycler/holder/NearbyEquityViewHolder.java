/*
 * Container row that shows its nearby equities as pages in a ViewPager. bind first runs the header
 * binding, then rebuilds the pages only when the model list differs from the one last shown.
 * populatePager inflates one page per entry of the expanded list and wires each page to open its
 * equity and log "square_equity_cli". It then starts the pager at a high index. The models field
 * is the state shared by bind, populatePager and expandEquities.
 */
package com.meldadex.code.adapter.recycler.holder;

import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.meldadex.code.R;
import com.meldadex.code.adapter.pager.NewMemberNearbyEquityAdapter;
import com.meldadex.code.entity.viewModel.NewMemberContainerNearByEquityViewModel;
import com.meldadex.code.entity.viewModel.NewMemberEquityViewModel;
import com.meldadex.code.manager.StatisticsManager;
import com.meldadex.code.util.StringUtils;
import com.meldadex.code.util.image.ImageLoader;
import com.meldadex.code.widget.roundedimageview.RoundedImageView;
import com.meldadex.router.Router;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class NearbyEquityViewHolder extends ContainerViewHolder<NewMemberContainerNearByEquityViewModel> {

    private final NewMemberNearbyEquityAdapter adapter;
    private final ViewPager viewPager;
    private List<NewMemberEquityViewModel> models;
    public NearbyEquityViewHolder(View itemView) {
        super(itemView);
        viewPager = itemView.findViewById(R.id.vp);
        int pageMargin = StringUtils.dpToPx(itemView.getContext(), 10.0F);
        // Ten dp between pages, with up to three pages kept alive on each side of the current one.
        viewPager.setPageMargin(pageMargin);
        viewPager.setOffscreenPageLimit(3);

        adapter = new NewMemberNearbyEquityAdapter();
        viewPager.setAdapter(adapter);
    }

    @Override
    protected void onMoreClick() {
        // The base class has already opened the right-button URL; this adds a tracking event
        // carrying the VIP flag.
        super.onMoreClick();
        //埋点
        StatisticsManager statisticsManager = StatisticsManager.getInstance();
        statisticsManager.trackEventWithValue(itemView.getContext(), "square_nearby_equity_map_cli", statisticsManager.getVipFlag());
    }

    @Override
    public void bind(NewMemberContainerNearByEquityViewModel m) {
        super.bind(m);
        // Null or empty models stop after the header is bound, leaving the existing pages as they
        // were.
        if(m == null || m.isEmpty()) {
            return;
        }


        // List equality compares element by element, so rebinding the same data keeps the current
        // pages and position instead of rebuilding them.
        if(models == null) {
            models = m.getModels();
            if(models != null) {
                populatePager();
            }
        } else {
            if(!models.equals(m.getModels())) {
                models = m.getModels();
                populatePager();
            }
        }
    }

    /**
     * 展现权益信息
     */
    private void populatePager() {
        List<View> views = new ArrayList<>();
        LayoutInflater inflater = LayoutInflater.from(itemView.getContext());

        // Each page captures its own equity through the final loop variable, so a click opens that
        // page's item.
        for (final NewMemberEquityViewModel equity : expandEquities(models)) {
            final View view = inflater.inflate(R.layout.item_new_member_nearby_equity_item, viewPager, false);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Router.getInstance().open(view.getContext(), equity.getSkipUrl());
                    //埋点
                    StatisticsManager statisticsManager = StatisticsManager.getInstance();
                    LinkedHashMap<String, Object> params = new LinkedHashMap<>();
                    params.put("if_vip", statisticsManager.getVipFlag());
                    params.put("content_type", equity.getContentType());
                    params.put("seec_code", "");
                    params.put("ec_code", equity.getEc());
                    params.put("equity_id", equity.getId());
                    statisticsManager.trackEventWithParams(view.getContext(), "square_equity_cli", params);
                }
            });
            TextView equityName = view.findViewById(R.id.tv_equityName);
            RoundedImageView image = view.findViewById(R.id.riv);
            TextView address = view.findViewById(R.id.tv_address);
            TextView memberPrice = view.findViewById(R.id.tv_memberPrice);
            TextView notMemberPrice = view.findViewById(R.id.tv_notMemberPrice);
            ImageView memberPriceLogo = view.findViewById(R.id.iv_memberPriceLogo);
            TextView priceDesc = view.findViewById(R.id.tv_priceDesc);
            View couponFlag = view.findViewById(R.id.tv_couponFlag);

            ImageLoader.getInstance().displayImage(view.getContext(), equity.getBigImgUrl(), image);
            equityName.setText(equity.getEquityName());
            address.setText(equity.getAddress());

            // With no member price, both logo and description are hidden. An equity-type item
            // shows the logo image, and a merchant-type item shows the getMemberPriceLogo value as
            // text instead. Any other type hides both.
            String price = equity.getMemberPrice();
            memberPrice.setText(price);
            if(StringUtils.isEmpty(price)) {
                memberPriceLogo.setVisibility(View.GONE);
                priceDesc.setVisibility(View.GONE);
            } else {
                if(equity.isEquityType()) {
                    ImageLoader.getInstance().displayImage(view.getContext(), equity.getMemberPriceLogo(), memberPriceLogo, R.drawable.icon_new_vip_logo);
                    memberPriceLogo.setVisibility(View.VISIBLE);
                    priceDesc.setVisibility(View.GONE);
                } else if(equity.isMerchantType()) {
                    priceDesc.setText(equity.getMemberPriceLogo());
                    memberPriceLogo.setVisibility(View.GONE);
                    priceDesc.setVisibility(View.VISIBLE);
                } else {
                    memberPriceLogo.setVisibility(View.GONE);
                    priceDesc.setVisibility(View.GONE);
                }
            }


            notMemberPrice.setText(equity.getNotMemberPrice());
            bindTags(equity.getTags(), view);

            views.add(view);
            couponFlag.setVisibility(equity.showCouponFlag() ? View.VISIBLE : View.GONE);
        }

        int initialCurrentItem = 0;
        // pageCount counts expanded pages, so it is 1 only when there is a single model.
        final int pageCount = views.size();

        if (pageCount > 0) {
            adapter.updateItems(views);

            boolean centerSingle = pageCount == 1;
            // 多项时从靠中间、且对齐到首项的位置开始
            if (!centerSingle) {
                // The start is the largest multiple of models.size() not above 16383. With 5
                // models, 16383 % 5 = 3, which gives 16380; with 3 models it stays 16383. A single
                // page starts at 0.
                initialCurrentItem = 16383 - (16383 % models.size());
            }

            viewPager.setCurrentItem(initialCurrentItem);
        }


    }

    /**
     * 不足8个时循环重复数据，单个时原样返回
     * @param m 原始数据
     * @return 数据集合
     */
    private List<NewMemberEquityViewModel> expandEquities(@NonNull List<NewMemberEquityViewModel> m) {
        // One entry, or eight and more, come back as the same list. Two to seven entries are
        // repeated in whole rounds until a round ends at index 9 or later. So 2 models give 10
        // entries, 3 give 12 and 7 give 14, and the bound of 100 is never reached.
        final int size = m.size();
        if(size == 1) {
            return m;
        }

        if(size < 8) {
            List<NewMemberEquityViewModel> result = new ArrayList<>();

            int originSize = m.size();
            int repeatCount = 100;

            for (int i = 0; i < repeatCount; i++) {
                result.add(m.get(i % originSize));
                if(i > 8 && (i + 1) % originSize == 0) {
                    break;
                }
            }

            return result;

        }

        return m;
    }
}
