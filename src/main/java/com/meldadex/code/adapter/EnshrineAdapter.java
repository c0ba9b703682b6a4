/*
 * Shows a user's collections in two groups: ones the owner created first, then ones they
 * collected, each under a title row, or a single empty-state row. ownerId is compared with the
 * logged-in user's id to pick owner or visitor wording for the empty state, the titles and the
 * source text. The noData flag, set by updateEnshrines or updateNoData, decides the view type for
 * every row, while getCount and getItem look only at the list contents. When both lists are empty
 * the two views agree on one row.
 */
package com.meldadex.code.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.meldadex.code.R;
import com.meldadex.code.entity.HotEnshrine;
import com.meldadex.code.holder.HotEnshrineHolder;
import com.meldadex.code.holder.LoadingHolder;
import com.meldadex.code.holder.TitleHolder2;
import com.meldadex.code.util.StringUtils;
import com.meldadex.code.util.image.LoginManager;

import java.util.ArrayList;
import java.util.List;

public class EnshrineAdapter extends BaseAdapter {

    private final int TYPE_TIP = 0;
    private final int TYPE_ITEM = 1;
    private final int TYPE_EMPTY = 2;
    public List<HotEnshrine> collectedList = new ArrayList<>(40);
    public List<HotEnshrine> createdList = new ArrayList<>(40);
    private boolean isOwner;
    private String ownerId;
    /**
     * Once set, this overrides every row's type with the empty-state view.
     */
    private boolean noData;

    public EnshrineAdapter(String ownerId) {
        this.ownerId = ownerId;
        // isOwner is computed here and again in setOwnerId, so it follows ownerId but not later
        // login changes.
        isOwner = TextUtils.equals(ownerId, LoginManager.getInstance().getUserId());
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
        isOwner = TextUtils.equals(ownerId, LoginManager.getInstance().getUserId());
        this.notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {

        if (noData) {
            return TYPE_EMPTY;
        } else if (position == 0
                || (!createdList.isEmpty()
                && position == createdList.size() + 1)) {
            return TYPE_TIP;
        }
        return TYPE_ITEM;
    }

    public void updateEnshrines(List<HotEnshrine> collectedItems, List<HotEnshrine> createdItems, boolean needClear) {
        if (needClear) {
            this.collectedList.clear();
            this.createdList.clear();
        }

        // 缺省判断
        if (needClear
                && (collectedItems == null || collectedItems.isEmpty())
                && (createdItems == null || createdItems.isEmpty())) {
            noData = true;
        } else {
            if (collectedItems != null && !collectedItems.isEmpty()) {
                noData = false;
                this.collectedList.addAll(collectedItems);
            }

            if (createdItems != null && !createdItems.isEmpty()) {
                noData = false;
                this.createdList.addAll(createdItems);
            }
        }
        this.notifyDataSetChanged();
    }

    public void updateNoData(){
        // Recomputes the flag from current contents but does not notify, so the caller must
        // refresh the list.
        noData = collectedList.isEmpty() && createdList.isEmpty();
    }

    @Override
    public int getCount() {
        if (collectedList.isEmpty() && createdList.isEmpty()) {
            // Both empty gives 1 row, the empty-state row when noData is set. With c = 2 created
            // and k = 3 collected items the count is 7.
            return 1;
        }else if(!collectedList.isEmpty() && !createdList.isEmpty()){
            return collectedList.size() + createdList.size() + 2;
        }else {
            if (collectedList.isEmpty()) {
                return createdList.size() + 1;
            }
            return collectedList.size() + 1;
        }
    }

    @Override
    public Object getItem(int position) {
        // Row 0 is a title. With no created items, collected items sit at position - 1. Otherwise
        // created items fill rows 1..c, row c+1 is a title, and collected items start at row c+2.
        // With c = 2, row 4 maps to collected index 0.
        if (position == 0) return null;
        else if(createdList.isEmpty()){
            return collectedList.get(position - 1);
        }else if(position <= createdList.size()){
            return createdList.get(position - 1);
        }else if(position == createdList.size() + 1){
            return null;
        }else{
            int collectedIndex = createdList.size() == 0 ? position - 1 : position - 2 - createdList.size();
            return collectedList.get(collectedIndex);
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rootView;
        final int type = getItemViewType(position);
        if (type == TYPE_TIP) {
            final TitleHolder2 titleHolder = TitleHolder2.obtain(position, convertView, parent);
            rootView = titleHolder.rootView;
            titleHolder.setTitle(buildTipText(parent.getContext(), position));
        } else if (type == TYPE_EMPTY) {
            final LoadingHolder holder = LoadingHolder.obtain(convertView, parent, parent.getMeasuredHeight());
            if (isOwner) {
                holder.setStatus(R.drawable.no_data, R.string.album_list_empty_me);
            } else {
                holder.setStatus(R.drawable.no_data, R.string.album_list_empty_other);
            }
            rootView = holder.getView();
        } else {
            final HotEnshrineHolder holder = HotEnshrineHolder.obtain(convertView, parent);
            rootView = holder.itemView;
            // True for the last created row (position c) and for the final row overall. bind
            // receives the negation, so it gets false for the last row of each group.
            boolean isLastPosition = (!createdList.isEmpty() && position == createdList.size())
                    || (!collectedList.isEmpty() && getCount() - 1 == position);
            // Under the layout above, item-type rows always map to an element, so the cast and
            // enshrine.userId are reached with a real item.
            HotEnshrine enshrine = (HotEnshrine) getItem(position);
            String sourceText = StringUtils.buildSourceText(isOwner,
                    parent.getContext(),
                    ownerId,
                    enshrine.userId);
            holder.setSource(sourceText, 0);
            holder.setCurrentUser(ownerId, false);
            holder.bind(enshrine, position, !isLastPosition);
        }
        return rootView;
    }

    /**
     * 构建分组标题文案
     */
    private String buildTipText(Context context, int position) {
        // A null context yields an empty title.
        if (context == null) return "";
        Resources resources = context.getResources();
        // The first title names the created group when it exists, otherwise the collected group;
        // each title has owner and visitor variants.
        if (position == 0) {
            if (!createdList.isEmpty()) {
                if (TextUtils.equals(ownerId, LoginManager.getInstance().getUserId())) {
                    return resources.getString(R.string.enshrine_tip_create_by_me);
                } else {
                    return resources.getString(R.string.enshrine_tip_create_by_other);
                }
            } else {
                if (TextUtils.equals(ownerId, LoginManager.getInstance().getUserId())) {
                    return resources.getString(R.string.enshrine_tip_collected_by_me);
                } else {
                    return resources.getString(R.string.enshrine_tip_collected_by_other);
                }
            }
        } else if (!createdList.isEmpty() && position == createdList.size() + 1) {
            if (TextUtils.equals(ownerId, LoginManager.getInstance().getUserId())) {
                return resources.getString(R.string.enshrine_tip_collected_by_me);
            } else {
                return resources.getString(R.string.enshrine_tip_collected_by_other);
            }
        }
        // Non-title positions get an empty string.
        return "";
    }

    @Override
    public int getViewTypeCount() {
        return 3;
    }

}
