/*
 * Shows travel notes (Raiders) mixed with ads in one list. Each Raiders entry is type 0 and is
 * drawn by RaidersViewHolder. Every other entry is type 1 and is cast to AdLive for AdLiveHolder.
 * updateFollow copies a new follow state to every note by the same user, then refreshes the list.
 */
package com.meldadex.code.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.meldadex.code.R;
import com.meldadex.code.activity.BaseActivity;
import com.meldadex.code.entity.BaseLists;
import com.meldadex.code.entity.Raiders;
import com.meldadex.code.holder.AdLiveHolder;
import com.meldadex.code.holder.RaidersViewHolder;

/**
 * 类名：游记的适配器
 */
public class RaidersAdapter extends BaseListAdapter<BaseLists> {

    private int viewMode;
    private BaseActivity activity;

    /**
     * The activity is kept separately so it can be handed to every note holder.
     */
    public RaidersAdapter(BaseActivity context, int viewMode) {
        super(context);
        activity = context;
        this.viewMode = viewMode;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Any entry that is not a Raiders entry gets type 1 and is later cast to AdLive.
        BaseLists baseLists = items.get(position);
        if (baseLists instanceof Raiders) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        int type = getItemViewType(position);
        if (type == 1) {
            AdLiveHolder holder;
            if (convertView == null) {
                // A new ad holder takes viewMode and looks up its views in the newly inflated
                // layout.
                holder = new AdLiveHolder(viewMode);
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_live_ad, parent, false);
                holder.bindViews(convertView);
            } else {
                holder = (AdLiveHolder) convertView.getTag();
            }
            holder.bind((com.meldadex.code.entity.live.AdLive) items.get(position), context);
        } else if (type == 0) { // 游记
            // create decides whether to reuse convertView, and the view it returns replaces
            // convertView.
            RaidersViewHolder holder = RaidersViewHolder.create(convertView, parent);
            convertView = holder.getItemView();
            holder.setActivity(activity);
            // viewMode and the row position are passed on every bind, because holders are reused.
            holder.setType(viewMode, position);
            holder.bindRaiders((Raiders) items.get(position));
        }
        return convertView;
    }

    /**
     * Sets the follow state on every entry by the same user as the one at position. Items that
     * are not Raiders items are skipped.
     */
    public void updateFollow(int position, int isFollow) {
        if (items != null && items.size() > 0) {
            for (int i = 0; i < items.size(); i++) {
                if (!(items.get(i) instanceof Raiders)) {
                    continue;
                }
                Raiders raiders = (Raiders) items.get(i);
                // Compares against the user of the entry at position, so that entry must be a
                // Raiders entry. For example, if rows 0 and 3 share a user, both get the new
                // state.
                if (raiders.userId.equals(((Raiders) items.get(position)).userId)) {
                    raiders.isFollow = isFollow;
                }
            }
            // One refresh after the loop redraws every affected row.
            notifyDataSetChanged();
        }
    }

    /**
     * Empties the list in place without calling notifyDataSetChanged.
     */
    public void clear2(){
        if (items != null){
            items.clear();
        }
    }
}
