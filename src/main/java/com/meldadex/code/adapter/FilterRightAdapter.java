/*
 * Binds FilterKindFour entries into rows that show a name, an icon and a selection mark, using a
 * different icon and text colour for the checked entry. A tap on a row first calls the optional
 * ChildClickCallback with the row position. It then clears every entry's check flag, checks the
 * tapped entry and redraws, so one entry is checked after a tap. The selected field is set while a
 * checked row is drawn or tapped, and clear uses it to uncheck that entry. getSelected reads the
 * check flags rather than the field, and selectByValue sets the flags without redrawing.
 */
package com.meldadex.code.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.meldadex.code.R;
import com.meldadex.code.callback.ChildClickCallback;
import com.meldadex.code.entity.FilterKindFour;
import com.meldadex.code.util.image.ImageLoader;

/**
 * 筛选右边
 *
 */
public class FilterRightAdapter extends BaseListAdapter<FilterKindFour> {

    /**
     * Remembers the most recently checked item.
     */
    private FilterKindFour selected;
    /**
     * Optional; when it is null a tap still moves the selection, it just reports nothing.
     */
    private ChildClickCallback listener;

    public FilterRightAdapter(Context context) {
        super(context);
    }

    public void setListener(ChildClickCallback listener) {
        this.listener = listener;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        FilterRightViewHolder holder;
        if (convertView == null) {
            holder = new FilterRightViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_filter_list_right, parent, false);
            holder.selectImg = (ImageView) convertView.findViewById(R.id.select_img);
            holder.iconImg = (ImageView) convertView.findViewById(R.id.icon_img);
            holder.nameTxt = (TextView) convertView.findViewById(R.id.condition_txt);
            // Set only when a row is inflated; recycled rows keep the icon visible from their
            // first bind.
            holder.iconImg.setVisibility(View.VISIBLE);
            convertView.setTag(holder);

        } else {
            holder = (FilterRightViewHolder) convertView.getTag();
        }
        FilterKindFour item = items.get(position);
        holder.nameTxt.setText(item.name + "");
        // Drawing a checked row also records it in selected, as a side effect of binding.
        if (item.check) {
            selected = item;
            holder.selectImg.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(context, item.selIcon, holder.iconImg);
            holder.nameTxt.setTextColor(ContextCompat.getColor(context, R.color.common_text));

        } else {
            holder.selectImg.setVisibility(View.INVISIBLE);
            ImageLoader.getInstance().displayImage(context, item.icon, holder.iconImg);
            holder.nameTxt.setTextColor(ContextCompat.getColor(context, R.color.color_1));

        }
        // Attached again on every bind because the click handler captures this row's position,
        // which changes when a view is recycled.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback runs before the flags change, so during the callback the previous
                // entry is still the checked one.
                if (listener != null) {
                    listener.onChildClick(v, position);
                }
                // Clearing every flag first leaves only the tapped entry checked.
                for (int i = 0; i < items.size(); i++) {
                    items.get(i).check = false;
                }
                selected = items.get(position);
                selected.check = true;
                notifyDataSetChanged();
            }
        });
        return convertView;
    }

    public FilterKindFour getSelected() {

        boolean find=false;
        FilterKindFour ret=null;
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).check){
                ret=items.get(i);
                find=true;
                break;
            }
        }
        // With no checked entry, the first entry is returned, so the list must hold at least one
        // item.
        if(!find){
            ret=items.get(0);
        }
        return ret;
    }

    public void selectByValue(String value){
        // A null or empty value returns at once and leaves the current checks in place.
        if(TextUtils.isEmpty(value))return;
        for (int i = 0; i < items.size(); i++) {
            FilterKindFour kindOne = items.get(i);
            // Every entry is unchecked and every entry whose value equals the argument is checked.
            // If nothing matches, nothing is checked and getSelected falls back to the first
            // entry.
            if(kindOne.check)kindOne.check=false;
            if (value.equals(kindOne.value)) {
                kindOne.check=true;
            }
        }
    }

    @Override
    public void clear() {
        super.clear();
        // Unchecks the last entry recorded by getView or a tap, so it does not stay checked if it
        // is added again.
        if(selected!=null)
            selected.check=false;
    }

    class FilterRightViewHolder {
        private TextView nameTxt;
        private ImageView selectImg;
        private ImageView iconImg;
    }
}
