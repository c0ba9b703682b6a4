/*
 * Holds the city row of the topic list. The constructor inflates the location layout into the
 * parent without attaching it, finds the city label and stores itself as the root's tag, so obtain
 * can hand back the same holder for a recycled row.
 */
package com.meldadex.code.holder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meldadex.code.R;

public class LocationHolder {

    View rootView;
    TextView cityText;

    public View getView() {
        return rootView;
    }

    public static LocationHolder obtain(View convertView, ViewGroup parent) {
        return convertView == null ? new LocationHolder(parent) : (LocationHolder) convertView.getTag();
    }

    public LocationHolder(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        rootView = inflater.inflate(R.layout.item_topic_location, parent, false);
        cityText = (TextView) rootView.findViewById(R.id.item_topic_txt_city);

        rootView.setTag(this);
    }

    public void setCity(String city) {
        this.cityText.setText(city);
    }
}
