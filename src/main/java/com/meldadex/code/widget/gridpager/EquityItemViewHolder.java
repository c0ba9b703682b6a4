/*
 * Binds one equity cell: an icon loaded with Glide, a name, and either a lock image or a count
 * badge with server-supplied colours. The base constructor calls initViews() before this class's
 * constructor body runs; initViews caches the child views and installs a click handler.
 * bindEquity() stores the current item, and that click handler reads it. A click either opens the
 * item's skip URL through Router or shows a toast, and a tracking event is sent in both cases.
 */
package com.meldadex.code.widget.gridpager;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.Glide;
import com.meldadex.code.R;
import com.meldadex.code.entity.viewModel.NewMemberEquityGridItemViewModel;
import com.meldadex.code.manager.StatisticsManager;
import com.meldadex.code.util.ToastUtil;
import com.meldadex.code.util.image.ImageLoader;
import com.meldadex.router.Router;

import java.util.LinkedHashMap;

public class EquityItemViewHolder extends GridItemViewHolder {
    /**
     * Assigned inside initViews() during the superclass constructor, which works only because
     * these fields have no initializers; an initializer would run afterwards and overwrite the
     * value.
     */
    private ImageView iconView;
    private TextView nameView;
    private Context context;
    private TextView countView;

    private NewMemberEquityGridItemViewModel item;
    private ImageView lockView;

    @Override
    protected void initViews(@NonNull View view) {
        context = view.getContext();
        iconView = (ImageView) view.findViewById(R.id.iv_equity);
        nameView = (TextView) view.findViewById(R.id.tv_equityName);
        countView = (TextView) view.findViewById(R.id.tv_count);
        lockView = (ImageView) view.findViewById(R.id.iv_lock);

        // This replaces the click listener the base constructor set on the same view, so clicks go
        // to this routing and tracking code instead of to any OnItemClickListener.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click before the first bind does nothing.
                if (item != null) {
                    String skipUrl = item.getSkipUrl();
                    StatisticsManager statisticsManager = StatisticsManager.getInstance();
                    LinkedHashMap<String, Object> valuesMap = new LinkedHashMap<>();
                    valuesMap.put("if_vip",statisticsManager.getVipFlag());
                    valuesMap.put("icon_name",item.getName());
                    // A non-empty skip URL is opened and tracked as "url". Otherwise the
                    // non-equity description is shown as a toast and tracked in its place.
                    if(skipUrl != null && !"".equals(skipUrl)){
                        valuesMap.put("url", skipUrl);
                        //权益有跳转规则
                        Router.getInstance().open(context, skipUrl);
                    }else{
                        valuesMap.put("url", item.getNonEquitiesDesc());
                        //权益没有跳转规则
                        ToastUtil.showShort(context, item.getNonEquitiesDesc());
                    }
                    statisticsManager.trackEventWithParams(v.getContext(), "square_my_equity_cli", valuesMap);
                }
            }
        });
    }

    @Override
    protected void onBindData(Object data) {
        bindEquity((NewMemberEquityGridItemViewModel) data);
    }

    public EquityItemViewHolder(View itemView) {
        super(itemView);
    }

    protected void bindEquity(NewMemberEquityGridItemViewModel item) {
        this.item = item;
        // The same default drawable is shown while loading and if loading fails.
        // DiskCacheStrategy.SOURCE caches the downloaded original.
        Glide.with(context)
                .load(item.getIcon())
                .placeholder(R.drawable.bg_information_default0036)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .error(R.drawable.bg_information_default0036)
                .into(iconView);
        nameView.setText(item.getName());

        //判断是否锁定，如果是锁定，则显示锁定图标，非锁定，则显示内容信息
        if(item.isLock()){
            lockView.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(context,item.getLockPic(),lockView,R.drawable.icon_equity_lock);
            countView.setVisibility(View.GONE);
        }else{
            lockView.setVisibility(View.GONE);
            countView.setVisibility(View.VISIBLE);
            // A new background drawable is built on each bind, with rounded corners, a 1-pixel
            // stroke and a fill parsed from the item.
            GradientDrawable myGrad = new GradientDrawable();

            // An empty, null or malformed background colour falls back to white.
            if (null != item.getBgColor()  && !item.getBgColor().equals("")) {
                try {
                    myGrad.setColor(Color.parseColor(item.getBgColor()));
                } catch (IllegalArgumentException e) {
                    myGrad.setColor(Color.parseColor("#ffffff"));
                }
            }else {
                myGrad.setColor(Color.parseColor("#ffffff"));
            }
            myGrad.setCornerRadius(context.getResources().getDimension(R.dimen.dimen10dp));
            myGrad.setStroke(1, context.getResources().getColor(R.color.color_707E2A7D));
            countView.setBackground(myGrad);

            // A malformed font colour (an empty one arrives as "#") falls back to white, the
            // view model's default.
            try {
                countView.setTextColor(Color.parseColor(item.getFontColor()));
            } catch (IllegalArgumentException e) {
                countView.setTextColor(Color.parseColor("#ffffff"));
            }

            String equityCount = item.getEquityCount();
            // An empty count makes the badge INVISIBLE rather than GONE, so it keeps its space in
            // the cell.
            if ("".equals(equityCount)) {
                countView.setVisibility(View.INVISIBLE);
            } else {
                countView.setVisibility(View.VISIBLE);
                countView.setText(equityCount);
            }
        }
    }
}
