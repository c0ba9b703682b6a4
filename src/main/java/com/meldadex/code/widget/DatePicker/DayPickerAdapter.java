/*
 * Binds each DayItem month to one reusable list row showing its year-month label and a
 * DatePickerItemView for the days. Rows are recycled through a ViewHolder stored in the view's
 * tag. Every row shares the same DateRangeController, so taps reach the common selection state.
 */
package com.meldadex.code.widget.DatePicker;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.meldadex.code.R;

import java.util.ArrayList;

public class DayPickerAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<DayItem> items;
    private DateRangeController controller;

    public DayPickerAdapter(Context context, ArrayList<DayItem> items, DateRangeController controller) {
        this.context = context;
        this.items = items;
        this.controller = controller;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        //用于其重用
        ViewHolder viewHolder = null;
        if(null==convertView){
            convertView = LayoutInflater.from(context).inflate(R.layout.item_day_picker,null);
            viewHolder = new ViewHolder(convertView);
            // The controller is set once per inflated view; a recycled view keeps it, so only the
            // item changes below.
            viewHolder.itemView.setController(controller);//将控制类传入
            convertView.setTag(viewHolder);//绑定ViewHolder对象
        }else{
            viewHolder = (ViewHolder) convertView.getTag();//取出ViewHolder对象
        }
        viewHolder.itemView.setItem(items.get(position));
        // Months differ in row count, so the recycled view is asked to measure again for its new
        // item.
        viewHolder.itemView.requestLayout();
        viewHolder.yearMonthText.setText(CalendarUtils.formatYearMonth(items.get(position).getYear(), items.get(position).getMonth()));
        return convertView;
    }

    /**
     * Caches the two child lookups so findViewById runs only when a row is inflated.
     */
    private static class ViewHolder{
        private DatePickerItemView itemView;
        private TextView yearMonthText;
        public ViewHolder(View view){
            itemView = (DatePickerItemView) view.findViewById(R.id.item);
            yearMonthText = (TextView) view.findViewById(R.id.tv_year_month);
        }
    }

}
