/*
 * Feeds a ListView with one organizer header row followed by either the activity list or the
 * alternate list. Both lists stay in memory, so the caller can switch between them without
 * reloading. updateData fills one list and selects it, and setListType switches which list is
 * shown. getCount, getItemViewType and getView all read the same listType, so position 0 is the
 * header and position n maps to element n-1 of the current list. Nothing is shown until an
 * organizer has been supplied.
 */
package com.meldadex.code.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.meldadex.code.activity.BaseActivity;
import com.meldadex.code.entity.Huodong;
import com.meldadex.code.entity.Organizer;
import com.meldadex.code.holder.OfficialAccountHeadHolder;
import com.meldadex.code.holder.sku.SkuMealHolder;

import java.util.ArrayList;
import java.util.List;

public class ActivityListAdapter extends BaseAdapter {
    /**
     * Kept across updates: a null organizer passed to updateData leaves the previous one in place.
     * While this is still null, getCount reports 0, so the header holder never binds a null
     * organizer.
     */
    private Organizer organizer;
    /**
     * These are the values for listType and for the type argument of updateData.
     */
    private final int TYPE_ACTIVITY = 1;
    private final int TYPE_ALTERNATE = 0;
    /**
     * View-type ids returned by getItemViewType. They must stay within 0 to getViewTypeCount()-1,
     * so the header is 0 and items are 1.
     */
    private final int STATE_HEADER = 0;
    private final int STATE_ITEM = 1;
    private List<Huodong> activityList = new ArrayList<>(20);
    private List<Huodong> alternateList = new ArrayList<>(20);
    private int listType = TYPE_ACTIVITY;
    BaseActivity activity;

    public ActivityListAdapter(BaseActivity activity) {
        this.activity = activity;
    }

    /**
     * The list for type is appended to, unless clearChecked is true, in which case it is replaced.
     * list must not be null, because addAll is called on it. A type other than the two constants
     * still becomes listType but changes neither list.
     */
    public void updateData(int type, Organizer organizer, List<Huodong> list, boolean clearChecked) {
        if (organizer != null) {
            this.organizer = organizer;
        }
        this.listType = type;
        if (type == TYPE_ACTIVITY) {
            if (clearChecked) {
                activityList.clear();
            }
            this.activityList.addAll(list);
        } else if (type == TYPE_ALTERNATE) {
            if (clearChecked) {
                alternateList.clear();
            }
            this.alternateList.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void setListType(int type) {
        this.listType = type;
        notifyDataSetChanged();
    }

    public boolean isListEmpty(int type) {
        // Any type other than TYPE_ACTIVITY is treated as the alternate list here.
        if (type == TYPE_ACTIVITY) {
            return activityList.size() == 0;
        } else {
            return alternateList.size() == 0;
        }
    }

    @Override
    public int getCount() {
        if (organizer == null) {
            return 0;
        }
        if (listType == TYPE_ACTIVITY) {
            // The extra 1 is the header row; for example, 3 activities give a count of 4.
            return activityList.size() + 1;
        } else {
            return alternateList.size() + 1;
        }
    }

    @Override
    public Object getItem(int position) {
        if (listType == TYPE_ALTERNATE) {
            return alternateList.get(position - 1);
        }
        return activityList.get(position - 1);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int postion, View convertView, ViewGroup parent) {
        View view = null;
        if (getItemViewType(postion) == STATE_HEADER) {
            OfficialAccountHeadHolder holder = OfficialAccountHeadHolder.obtain(convertView, parent);
            // The header holder is told which list is selected: 0 for activities, 1 for
            // alternates.
            view = holder.bindView(parent.getContext(), organizer, listType == TYPE_ACTIVITY ? 0 : 1);
        } else {
            SkuMealHolder holder = SkuMealHolder.from(parent, convertView, false);
            holder.setHost(activity, null);
            view = holder.itemView;
            List<Huodong> list = listType == TYPE_ACTIVITY ? activityList : alternateList;
            Huodong huodong = list.get(postion - 1);
            // The last flag is true only for the final row; with 3 items, position 3 equals
            // list.size().
            holder.bindHuodong(parent.getContext(), huodong, postion == list.size());
        }
        return view;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return STATE_HEADER;
        }
        return STATE_ITEM;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }
}
