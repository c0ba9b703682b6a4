/*
 * Renders a hotel privilege list with search extras from TypeBean wrappers, whose type field
 * serves both as the view type and as the choice of binding. Type 0 rows bind a
 * HotelPrivilegeEntity after a position offset is written onto it. Type 2 rows bind a String
 * title. Types 1 and 3 are static layouts with nothing to bind. The inner holders wrap those
 * static and title rows.
 */
package com.meldadex.code.adapter.recycler.member;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meldadex.code.R;
import com.meldadex.code.adapter.recycler.holder.HotelPrivilegeHolder;
import com.meldadex.code.base.BaseRecyclerAdapter;
import com.meldadex.code.entity.HotelPrivilegeEntity;
import com.meldadex.code.entity.TypeBean;

/**
 * typeBean.type：
 * 0、酒店权益
 * 1、搜索栏分隔线
 * 2、搜索结果标题
 * 3、搜索不到数据
 */
public class MemberHotelAdapter extends BaseRecyclerAdapter<TypeBean, RecyclerView.ViewHolder> {

    public MemberHotelAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null for any type outside 0 to 3 and is returned as is.
        RecyclerView.ViewHolder viewHolderResult = null;
        View v;
        switch (viewType) {
            case 0:
                v = inflater.inflate(R.layout.item_member_hotel_v2, parent, false);
                viewHolderResult = new HotelPrivilegeHolder(v, 1);
                break;
            case 1:
                v = inflater.inflate(R.layout.item_member_hotel_search_line, parent, false);
                viewHolderResult = new SearchLineHolder(v);
                break;
            case 2:
                v = inflater.inflate(R.layout.item_member_hotel_search_title, parent, false);
                viewHolderResult = new SearchTitleHolder(v);
                break;
            case 3:
                v = inflater.inflate(R.layout.item_no_data, parent, false);
                viewHolderResult = new NoDataHolder(v);
        }
        return viewHolderResult;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The position must lie within items; the bean is cast below according to its type.
        TypeBean typeBean = items.get(position);
        Object bean = typeBean.bean;

        switch (typeBean.type) {
            case 0:
                HotelPrivilegeHolder hotelHolder = (HotelPrivilegeHolder) viewHolder;
                HotelPrivilegeEntity entity = (HotelPrivilegeEntity) bean;
                // Stores the row index minus one or two leading rows, depending on isHot. For
                // example, at position 3 a hot entity gets 2 and a non-hot one gets 1. The value
                // is rewritten on the entity at every bind.
                if (entity.isHot) {
                    entity.posOfGussULike = position - 1;
                } else {
                    entity.posOfGussULike = position - 2;
                }
                hotelHolder.bind((HotelPrivilegeEntity) bean);
                break;
            case 2:
                SearchTitleHolder titleHolder = (SearchTitleHolder) viewHolder;
                titleHolder.bindTitle((String) bean);
                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Using the bean's own type keeps onCreateViewHolder and onBindViewHolder agreeing on the
        // holder class for each row.
        return items.get(position).type;
    }


    class SearchLineHolder extends RecyclerView.ViewHolder {

        public SearchLineHolder(View view) {
            super(view);
        }
    }

    class SearchTitleHolder extends RecyclerView.ViewHolder {
        private final TextView titleView;

        public SearchTitleHolder(View view) {
            super(view);
            // The view lookup happens once per holder, so bindTitle only sets text.
            titleView = (TextView) view.findViewById(R.id.tv_title);
        }

        public void bindTitle(String title) {
            titleView.setText(title);
        }
    }

    class NoDataHolder extends RecyclerView.ViewHolder {


        public NoDataHolder(View view) {
            super(view);
        }
    }
}
