/*
 * Shows map search results as rows of place name and address, marking the checked places. getView
 * inflates item_map_search only when no view can be recycled, the holder stores itself in the
 * view's tag, and each row is then bound to the MapSearchPoi at its position.
 */
package com.meldadex.code.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.meldadex.code.R;
import com.meldadex.code.entity.MapSearchPoi;
import com.meldadex.code.util.ViewUtils;

public class MapSearchAdapter extends BaseListAdapter<MapSearchPoi> {

    public MapSearchAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MapSearchHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_map_search, parent, false);
            viewHolder = new MapSearchHolder(convertView);
        } else {
            viewHolder = (MapSearchHolder) convertView.getTag();
        }
        viewHolder.bind(items.get(position));
        return convertView;
    }

    private class MapSearchHolder {
        private TextView nameView;
        private TextView locationView;
        private ImageView checkView;

        public MapSearchHolder(View convertView) {
            nameView = (TextView) convertView.findViewById(R.id.item_map_search_name_tv);
            locationView = (TextView) convertView.findViewById(R.id.item_map_search_location_tv);
            checkView = (ImageView) convertView.findViewById(R.id.item_map_search_selected_iv);
            convertView.setTag(this);
        }

        public void bind(MapSearchPoi poi) {
            nameView.setText(poi.hostName);
            locationView.setText(poi.address);
            // Checked rows show the check icon and color both texts color_cba162; unchecked rows
            // hide the icon and use color_1 and color_5. Both branches set the icon and both
            // colors, so a recycled row does not keep the other state's look.
            if (poi.isChecked) {
                ViewUtils.setGone(false, checkView);
                nameView.setTextColor(ContextCompat.getColor(context, R.color.color_cba162));
                locationView.setTextColor(ContextCompat.getColor(context, R.color.color_cba162));
            } else {
                ViewUtils.setGone(true, checkView);
                nameView.setTextColor(ContextCompat.getColor(context, R.color.color_1));
                locationView.setTextColor(ContextCompat.getColor(context, R.color.color_5));
            }
        }
    }
}
