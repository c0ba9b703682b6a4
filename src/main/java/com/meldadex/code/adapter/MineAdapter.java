/*
 * Builds the personal page list: position 0 is a user header and each later position shows one
 * menu grid entry, so position n reads menuItems.get(n - 1). Header data comes from setUserInfo,
 * and the menu comes from setMenuItems, clearMenuItems and setSectionTitle. All of these refresh
 * the list themselves except setUserInfo.
 */
package com.meldadex.code.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.meldadex.code.R;
import com.meldadex.code.callback.PageCallback;
import com.meldadex.code.entity.MineMenuGrid;
import com.meldadex.code.entity.MineUser;
import com.meldadex.code.entity.Operate;
import com.meldadex.code.holder.MineMenuHolder;
import com.meldadex.code.holder.MineUserHolder;

import java.util.ArrayList;

public class MineAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements PageCallback {

    /**
     * Only its size reaches the header holder's constructor, while the whole list is passed on
     * each header bind.
     */
    private ArrayList<Operate> operates;
    private MineUser user;
    private String headName;
    private String headTag;
    private String sectionTitle;
    public void setSectionTitle(String sectionTitle) {
        this.sectionTitle = sectionTitle;
        notifyDataSetChanged();
    }
    /**
     * Owned by the adapter: setMenuItems copies into it and clearMenuItems empties it, so it is
     * never null.
     */
    ArrayList<MineMenuGrid> menuItems = new ArrayList<>();

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case 0:
                View head = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_mine_head, parent, false);
                // The operate count is fixed when a header holder is made, so operates set later
                // reach that holder only through bind.
                int operateSize = operates == null || operates.size() == 0 ? 0 : operates.size();
                RecyclerView.ViewHolder viewHolder = new MineUserHolder(head, operateSize);
                // The header holder is kept out of RecyclerView's recycling pool.
                viewHolder.setIsRecyclable(false);
                return viewHolder;
            case 1:
                View view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_mine_list, parent, false);
                return new MineMenuHolder(view);

        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int type = getItemViewType(position);
        switch (type) {
            case 0:
                if (holder instanceof MineUserHolder)
                    ((MineUserHolder) holder).bind(user, operates, headName, headTag);
                break;
            case 1:
                if (holder instanceof MineMenuHolder)
                    ((MineMenuHolder) holder).bind(menuItems.get(position - 1), sectionTitle);
                break;
        }
    }

    @Override
    public int getItemCount() {
        // The header always counts, so no menu items gives 1 row and three give 4.
        return menuItems == null || menuItems.size() == 0 ? 1 : menuItems.size() + 1;
    }

    /**
     * Only stores the values and does not refresh, so follow it with notifyDataSetChanged or one
     * of the refreshing setters to show them.
     */
    public void setUserInfo(MineUser user, ArrayList<Operate> operates
            , String headName, String headTag) {
        this.user = user;
        this.operates = operates;
        this.headName = headName;
        this.headTag = headTag;
    }

    /**
     * Any selected position simply redraws all rows.
     */
    @Override
    public void onPositionSelected(int position) {
        notifyDataSetChanged();
    }

    public void clearMenuItems() {
        menuItems.clear();
        notifyDataSetChanged();
    }

    /**
     * A null list makes addAll throw.
     */
    public void setMenuItems(ArrayList<MineMenuGrid> menuItems) {
        this.menuItems.clear();
        this.menuItems.addAll(menuItems);
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is type 0 for the header, and every other position is type 1 for a menu
        // entry.
        return position == 0 ? 0 : 1;
    }
}
