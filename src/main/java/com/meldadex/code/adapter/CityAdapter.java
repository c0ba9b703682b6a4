/*
 * Backs a city picker grid. Position 0 is a location row and the cities follow, shifted by one; a
 * CityBean with id -1 is drawn as a section title. View types are layout resource ids, so
 * onCreateViewHolder can inflate the type directly. Taps on a city cell or the location row report
 * the adapter position through PageCallback, and getCity turns that position back into a city.
 */
package com.meldadex.code.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meldadex.code.R;
import com.meldadex.code.callback.PageCallback;
import com.meldadex.code.entity.CityBean;

import java.util.List;

public class CityAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>  {

    private Context context;
    private List<CityBean> cities;
    /**
     * Decides whether the location row shows the location alone or a coloured prompt before it.
     */
    private boolean locationConfirmed;
    public CityBean selectedCity;
    private String currentLocation;
    private PageCallback listener;

    public void setListener(PageCallback listener) {
        this.listener = listener;
    }

    public CityAdapter(Context context) {
        this.context = context;
    }

    /**
     * Only row 0 is refreshed, since the city list itself is unchanged.
     */
    public void setLocation(boolean confirmed,String currentLocation,CityBean city) {
        this.locationConfirmed = confirmed;
        this.selectedCity = city;
        this.currentLocation = currentLocation;

        notifyItemChanged(0);

    }

    public void setCities(List<CityBean> cities) {
        this.cities = cities;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // A non-zero position only exists when cities is non-null, because getItemCount returns 1
        // for a null list.
        if(position == 0){
            return R.layout.item_choose_city_loacation;
        }else{
            if(cities.get(position - 1).id == -1) {
                return R.layout.item_city_title;
            }
            return R.layout.item_grid_choose_city;
        }
    }

    /**
     * Example: position 3 returns cities[2]. Position 0 returns selectedCity. With neither
     * available the result is an empty String, so callers must check the type they get back.
     */
    public Object getCity(int position) {
        if(position == 0 && selectedCity != null){
            return selectedCity;
        }else if(position != 0 && cities != null){
            return cities.get(position - 1);
        }else {
            return "";
        }
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so an id follows the position rather than a particular city.
        return position;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(viewType,parent,false);
        if(viewType == R.layout.item_choose_city_loacation) {
            return new LocationHolder(v);
        }else if(viewType == R.layout.item_city_title) {
            return new CityTitleHolder(v);
        }else {
            return new CityGridHolder(v);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // City holders read position - 1 to step over the location row.
        if(holder instanceof CityGridHolder){
            ((CityGridHolder)holder).bind(cities.get(position - 1));
        }else if(holder instanceof CityTitleHolder) {
            ((CityTitleHolder)holder).bind(cities.get(position - 1));
        }else if(holder instanceof LocationHolder){
            ((LocationHolder) holder).bind(context,locationConfirmed,currentLocation);
        }
    }

    @Override
    public int getItemCount() {
        // With no cities yet, only the location row is shown.
        if(cities == null){
            return 1;
        }
        return cities.size() + 1;
    }

    private class CityTitleHolder extends RecyclerView.ViewHolder{
        private TextView titleText;

        CityTitleHolder(View itemView) {
            super(itemView);
            titleText = (TextView) itemView.findViewById(R.id.item_city_title);

        }
        public void bind(CityBean bean) {
            titleText.setText(bean.name);
        }
    }

    private class CityGridHolder extends RecyclerView.ViewHolder {
        private TextView cityName;
        private View itemView;

        private CityGridHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            cityName = (TextView) itemView.findViewById(R.id.gird_item);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener == null) return;
                    // The reported position counts the location row, so callers map it back with
                    // getCity.
                    listener.onPositionSelected(getAdapterPosition());
                }
            });
        }

        private void bind(CityBean cityBean){
            // The normal background is set on every bind because cells are recycled.
            itemView.setBackgroundResource(R.drawable.shape_city_choose_item_normal);
            cityName.setText(cityBean.name);
        }
    }

    private class LocationHolder extends RecyclerView.ViewHolder {

        private TextView currentCityText;

        private LocationHolder(View itemView) {
            super(itemView);
            currentCityText = (TextView) itemView.findViewById(R.id.chooseCity_currentCity);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps on the location row are ignored until setLocation has supplied a
                    // selected city.
                    if(listener == null || selectedCity == null) return;
                    listener.onPositionSelected(getAdapterPosition());
                }
            });
        }

        private void bind(Context context,boolean confirmed,String location) {
            // An empty location leaves whatever text the row already shows.
            if(TextUtils.isEmpty(location)) return;
            if(confirmed){
                currentCityText.setText(location);
            }else{
                String prompt = context.getResources().getString(R.string.select_service_locationCity);
                // The result reads as the prompt in color_5, two spaces, then the location in
                // color_1.
                SpannableStringBuilder builder = new SpannableStringBuilder(prompt);
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(ContextCompat.getColor(context, R.color.color_5));
                builder.setSpan(colorSpan, 0, builder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                builder.append("  ");

                SpannableString spannableString = new SpannableString(location);
                colorSpan = new ForegroundColorSpan(ContextCompat.getColor(context,R.color.color_1));
                spannableString.setSpan(colorSpan, 0, location.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                builder.append(spannableString);
                currentCityText.setText(builder);
            }
        }
    }

}
