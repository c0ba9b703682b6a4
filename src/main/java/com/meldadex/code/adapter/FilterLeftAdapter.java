/*
 * Fills the left column of a filter screen with categories, each showing an icon and a name. A
 * row's background is white when its check flag is set and a light color otherwise. Taps are
 * passed to ChildClickCallback, which is expected to update the flags, and then the whole list is
 * redrawn.
 */
package com.meldadex.code.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.meldadex.code.R;
import com.meldadex.code.callback.ChildClickCallback;
import com.meldadex.code.entity.FilterKindFour;

/**
 * 筛选对象列表adapter
 */
public class FilterLeftAdapter extends BaseListAdapter<FilterKindFour> {
    private ChildClickCallback listener;

    public FilterLeftAdapter(Context context) {
        super(context);
    }

    public void setListener(ChildClickCallback listener) {
        this.listener = listener;
    }

    class  FilterLeftHolder{
        private TextView conditionText;
        private ImageView selectIcon;
        private LinearLayout container;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view;
        FilterLeftHolder holder;

        // Holder lookups are cached in the view's tag so recycled rows skip findViewById.
        if(convertView == null){
            holder = new FilterLeftHolder();

            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_filter_list_left,parent,false);
            holder.conditionText = (TextView)view.findViewById(R.id.condition_tv);
            holder.selectIcon = (ImageView) view.findViewById(R.id.select_img);
            holder.container = (LinearLayout) view.findViewById(R.id.layout_filter_list);

            view.setTag(holder);
        }else {
            view = convertView;
            holder = (FilterLeftHolder) convertView.getTag();
        }

        FilterKindFour filterKindModel = items.get(position);
        // The placeholder shows while the icon loads.
        Glide.with(context).load(filterKindModel.icon).placeholder(R.drawable.bg_information_default0036).fitCenter().dontAnimate().into(holder.selectIcon);//更新图片

        // Concatenating with an empty string turns a null name into the text "null" instead of
        // failing.
        holder.conditionText.setText(""+filterKindModel.name);//更新文字

        //判断显示颜色
        if(filterKindModel.check){
            holder.container.setBackgroundColor(ContextCompat.getColor(context,R.color.white));
        }else {
            holder.container.setBackgroundColor(ContextCompat.getColor(context,R.color.color_f4));
        }

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener a tap does nothing, not even a redraw. The adapter never
                // changes check itself, so the redraw reflects whatever the listener did.
                if(listener != null){
                    listener.onChildClick(v,position);
                    notifyDataSetChanged();
                }
            }
        });
        return view;
    }
}
