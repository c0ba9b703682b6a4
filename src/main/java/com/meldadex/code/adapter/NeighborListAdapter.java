/*
 * Shows UserTalentShareContentList items from BaseListAdapter's items, optionally preceded by one
 * tip row saying no nearby person was found. setHeaderShown toggles that row. getCount,
 * getItemViewType and getView agree on it by shifting every item position down by one while it is
 * shown.
 */
package com.meldadex.code.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.meldadex.code.R;
import com.meldadex.code.entity.UserTalentShareContentList;
import com.meldadex.code.holder.TalentShareHolder;
import com.meldadex.code.holder.TipHolder;

public class NeighborListAdapter extends BaseListAdapter<UserTalentShareContentList> {

    // 传给列表项 holder 的模式
    private int mode = 0;

    // 未使用
    private int extraOffset = 0;

    /**
     * When true, the tip row occupies position 0; set only through setHeaderShown.
     */
    private boolean headerShown;

    public NeighborListAdapter(Context context, int mode) {
        super(context);
        this.mode = mode;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 && headerShown ? 0 : 1;
    }

    @Override
    public int getCount() {
        return headerShown ? super.getCount() + 1 : super.getCount();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        // With the header shown, position 0 has no item and position p reads items[p-1]; otherwise
        // positions map directly to items.
        UserTalentShareContentList item = headerShown ? (position > 0 ? items.get(position - 1) : null) : items.get(position);
        switch (type) {
            case 0: {
                TipHolder holder = TipHolder.obtain(convertView, parent, R.layout.item_empty);
                convertView = holder.view;
                holder.setTip(context.getString(R.string.no_near_person_tip));
                break;
            }
            case 1: {
                TalentShareHolder holder;
                if (convertView == null) {
                    convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_neighbor, parent, false);
                    holder = new TalentShareHolder(convertView);
                } else {
                    // A recycled view is assumed to carry its TalentShareHolder as its tag.
                    holder = (TalentShareHolder) convertView.getTag();
                }
                // The raw list position is passed, so with the header shown the first item reports
                // position 1.
                holder.setSourcePosition(mode, position);
                holder.bind(item);
                break;
            }
        }
        return convertView;
    }

    /**
     * @param empty 0 展示 header，其他不展示
     */
    public void setHeaderShown(int empty) {
        headerShown = empty == 0;
        notifyDataSetChanged();
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }
}
