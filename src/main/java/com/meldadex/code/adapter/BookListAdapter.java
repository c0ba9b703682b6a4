/*
 * Builds rows for a selectable list that mixes MealDetail and Huodong entries, and one
 * SkuMealHolder type binds either kind. getView gets or makes the holder, binds the item according
 * to its runtime class and hands the holder the activity given to setActivity. updateBookStatus
 * writes a booking event's status back into the matching item and redraws the list.
 */
package com.meldadex.code.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.meldadex.code.activity.BaseActivity;
import com.meldadex.code.entity.BaseLists;
import com.meldadex.code.entity.Huodong;
import com.meldadex.code.entity.MealDetail;
import com.meldadex.code.entity.eventbus.BookEvent;
import com.meldadex.code.holder.sku.SkuMealHolder;

public class BookListAdapter extends SelectableAdapter<BaseLists> {

    /**
     * Passed to each holder in getView, and stays null until setActivity is called, so set it
     * before rows are drawn.
     */
    BaseActivity activity;
    int listType;

    public BookListAdapter(Context context) {
        super(context);
    }

    public void setActivity(BaseActivity activity) {
        this.activity = activity;
    }

    /** 列表来源类型（如附近列表 171） */
    public void setListType(int listType) {
        this.listType = listType;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        // Any exception during binding is printed and the row view is still returned, so one bad
        // item leaves a partly bound row instead of crashing the list.
        try {
            SkuMealHolder holder = SkuMealHolder.from(parent, rowView, selectable);
            rowView = holder.itemView;
            BaseLists item = items.get(position);
            if (item instanceof MealDetail) {
                MealDetail meal = (MealDetail) item;
                if (meal == null) {
                    return null;
                }
                holder.bindMeal(rowView.getContext(), meal, isLastPosition(position));
            } else if (item instanceof Huodong) {
                Huodong huodong = (Huodong) item;
                if (huodong == null) {
                    return null;
                }
                holder.bindHuodong(context, huodong, isLastPosition(position));
            }
            holder.setHost(activity, null);
            return rowView;
        } catch (Exception e) {
            e.printStackTrace();
            return rowView;
        }
    }

    public void updateBookStatus(BookEvent result) {
        int position = result.position;
        int status = result.status;
        // The event's position is one greater than the item index, so position 3 updates
        // items.get(2), and position 0 would give index -1 and throw.
        int pos = position - 1;
        BaseLists baseLists = items.get(pos);
        if (baseLists instanceof MealDetail) {
            MealDetail meal = ((MealDetail) baseLists);
            meal.isInterested = status;
        } else if (baseLists instanceof Huodong) {
            Huodong huodong = (Huodong) baseLists;
            huodong.isInterested = status;
        }
        items.set(pos, baseLists);
        // Redraws every row so the changed interest status shows.
        notifyDataSetChanged();
    }
}
