/*
 * Shows member-equity entries in a grid, each with an icon, name, sub-name and an optional count
 * badge. Sizing depends on each view model's column: entries at or after that index get an 80dp
 * row height and a 28dp icon, earlier ones a 44dp icon. Tapping an entry opens its skip URL
 * through Router, or shows a toast with the non-equity description when no URL is set, and logs a
 * statistics event either way.
 */
package com.meldadex.code.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.meldadex.code.R;
import com.meldadex.code.entity.viewModel.NewMemberEquityGridItemViewModel;
import com.meldadex.code.manager.StatisticsManager;
import com.meldadex.code.util.StringUtils;
import com.meldadex.code.util.ToastUtil;
import com.meldadex.router.Router;

import java.util.LinkedHashMap;
import java.util.List;

public class MemberEquityAdapter extends RecyclerView.Adapter {

    private Context context;
    /**
     * Supplied once in the constructor and never replaced; it must not be null because
     * getItemCount reads its size.
     */
    private List<NewMemberEquityGridItemViewModel> items;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((EquityViewHolder)holder,position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent,viewType);
    }

    public MemberEquityAdapter(Context context, List<NewMemberEquityGridItemViewModel> items) {
        this.context = context;
        this.items = items;
    }

    public EquityViewHolder createHolder(ViewGroup parent, int viewType) {
        return new EquityViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_my_power_item,parent,false));
    }

    public void bindHolder(EquityViewHolder holder, int position) {
        final NewMemberEquityGridItemViewModel viewModel = items.get(position);
        //从第column个起的item高度设为80dp
        if (position > viewModel.getColumn() || position == viewModel.getColumn()) {
            ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
            params.height = StringUtils.dpToPx(context, 80.0F);
            holder.itemView.setLayoutParams(params);
        }
        String equityCount = viewModel.getEquityCount();
        // Style 1 shows the count in powerTheme, other styles in powerTheme2.
        if (viewModel.getStyle() == 1) {
            if ("".equals(equityCount)) {
                // INVISIBLE rather than GONE keeps the badge's space in the layout when there is
                // no count.
                holder.powerTheme.setVisibility(View.INVISIBLE);
            } else {
                holder.powerTheme.setVisibility(View.VISIBLE);
                holder.powerTheme.setText(equityCount);
            }
        } else {
            if ("".equals(equityCount)) {
                holder.powerTheme2.setVisibility(View.INVISIBLE);
            } else {
                holder.powerTheme2.setVisibility(View.VISIBLE);
                holder.powerTheme2.setText(equityCount);
            }
        }
        //图标大小：第column个之前为44dp，之后为28dp
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.icon.getLayoutParams();
        // Same threshold as the height rule: with column 4, positions 0 to 3 get a 44dp icon and
        // position 4 onward a 28dp icon.
        if (position > viewModel.getColumn() || position == viewModel.getColumn()) {
            params.width = StringUtils.dpToPx(context, 28.0F);
            params.height = StringUtils.dpToPx(context, 28.0F);
        } else {
            params.width = StringUtils.dpToPx(context, 44.0F);
            params.height = StringUtils.dpToPx(context, 44.0F);
        }
        holder.icon.setLayoutParams(params);
        // Uses the same drawable while loading and on failure, and caches the source image on
        // disk.
        Glide.with(context)
                .load(viewModel.getIcon())
                .placeholder(R.drawable.bg_information_default0036)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .error(R.drawable.bg_information_default0036)
                .into(holder.icon);
        holder.name.setText(viewModel.getName());
        holder.subName.setText(viewModel.getSubName());
        //监听
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (viewModel != null) {
                    String url = viewModel.getSkipUrl();
                    //统计：点击权益icon
                    StatisticsManager statisticsManager = StatisticsManager.getInstance();
                    // Insertion order is kept, so the parameters reach the tracker as if_vip,
                    // icon_name, url.
                    LinkedHashMap<String, Object> params = new LinkedHashMap<>();
                    params.put("if_vip", statisticsManager.getVipFlag());
                    params.put("icon_name", viewModel.getName());
                    // Without a skip URL, the non-equity description is both logged as the url
                    // parameter and shown as a toast.
                    if (url == null || "".equals(url)) {
                        params.put("url", viewModel.getNonEquitiesDesc());
                        ToastUtil.showShort(context, viewModel.getNonEquitiesDesc());
                    } else {
                        params.put("url", url);
                        Router.getInstance().open(context, url);
                    }
                    statisticsManager.trackEventWithParams(context, "square_my_equity_cli", params);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Fails if the list passed to the constructor was null.
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Each position gets its own view type, so RecyclerView never reuses a holder across
        // positions and the size set for one position cannot carry over to another.
        return position;
    }

    class EquityViewHolder extends RecyclerView.ViewHolder {
        private ImageView icon;
        private TextView name;
        private TextView subName;
        private TextView powerTheme;
        private TextView powerTheme2;

        public EquityViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.ivEquity);
            name = (TextView) itemView.findViewById(R.id.tvEquityName);
            subName = (TextView) itemView.findViewById(R.id.tvEquitySupName);
            powerTheme = (TextView) itemView.findViewById(R.id.tvPowerTheme);
            powerTheme2 = (TextView) itemView.findViewById(R.id.tvPowerTheme2);
        }
    }

}
