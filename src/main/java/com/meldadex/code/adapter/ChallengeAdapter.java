/*
 * Shows challenge activities as fixed-size picture cards in a RecyclerView. setItems supplies the
 * list, and each card loads its picture with Glide. A tap first logs a statistics event chosen by
 * the activity's shareType, then opens the activity's scheme URL through Router.
 */
package com.meldadex.code.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.meldadex.code.R;
import com.meldadex.code.entity.ChallengeActivity;
import com.meldadex.code.manager.StatisticsManager;
import com.meldadex.code.util.StringUtils;
import com.meldadex.router.Router;

import java.util.List;

/**
 * 挑战活动列表适配器
 */
class ChallengeAdapter extends RecyclerView.Adapter {

    /**
     * 当前展示的活动列表
     */
    private List<ChallengeActivity> items;
    /**
     * Used for inflating the card layout, converting dp sizes, loading pictures, logging clicks
     * and opening routes.
     */
    private final Context context;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder vh, int position) {
        // The cast holds because createHolder is the only place that builds holders, and it always
        // returns a ChallengeHolder.
        bindHolder((ChallengeHolder) vh, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public ChallengeAdapter(Context context) {
        this.context = context;
    }

    public ChallengeHolder createHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false, so RecyclerView can attach and recycle the view
        // itself.
        View view = LayoutInflater.from(context).inflate(R.layout.item_gallery_task, parent, false);
        ChallengeHolder holder = new ChallengeHolder(view);
        holder.icon = (ImageView) view.findViewById(R.id.icon);
        ViewGroup.LayoutParams layoutParams = holder.icon.getLayoutParams();
        // Forces the picture to 280 by 140 dp, a 2:1 box, whatever size the layout file gives it.
        layoutParams.width = StringUtils.dpToPx(context, 280);
        layoutParams.height = StringUtils.dpToPx(context, 140);
        holder.icon.setLayoutParams(layoutParams);
        return holder;
    }

    public void bindHolder(ChallengeHolder holder, final int position) {
        // Binding only happens when getItemCount is above zero, so items is non-null here.
        final ChallengeActivity item = items.get(position);
        Glide.with(context).load(item.picUrl).dontAnimate().error(R.drawable.bg_information_default0036).into(holder.icon);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only shareType 55, 56 and 59 log an event, each under its own name. The value is
                // the position, a comma and the scheme URL, so position 2 logs "2," followed by
                // the URL. Any other type skips logging but still opens the route.
                switch (item.shareType){
                    case 55://才华秀
                        StatisticsManager.getInstance()
                                .trackEventWithValue(context, "challenge_talent_enter_clk", position + ","+item.schemeUrl);
                        break;
                    case 56://任务类型
                        StatisticsManager.getInstance()
                                .trackEventWithValue(context, "challenge_task_enter_clk", position + ","+item.schemeUrl);
                        break;
                    case 59://推荐的入场活动
                        StatisticsManager.getInstance()
                                .trackEventWithValue(context, "challenge_recommend_enter_clk", position + ","+item.schemeUrl);

                }
                // The item is looked up again from the current list when the tap happens. If
                // setItems has swapped the list since binding, the URL comes from the new list's
                // entry at this position.
                Router.getInstance().open(context, items.get(position).schemeUrl,null);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A list that has never been set counts as empty, so no bind runs before setItems.
        if (items == null) {
            return 0;
        } else {
            return items.size();
        }
    }

    /**
     * 设置数据
     *
     * @param list
     */
    public void setItems(List<ChallengeActivity> list) {
        // Keeps the caller's list reference rather than copying it, and redraws every card.
        this.items = list;
        notifyDataSetChanged();
    }

    /**
     * icon is assigned by createHolder, not by this constructor, so a holder built elsewhere has a
     * null icon.
     */
    protected static class ChallengeHolder extends RecyclerView.ViewHolder {

        ImageView icon;

        public ChallengeHolder(View itemView) {
            super(itemView);
        }
    }
}
