/*
 * Lists broadcast statistics, one row per LiveStatistics item, with a plain holder of six
 * TextViews kept in the view's tag. How the title and the date line are filled depends on
 * selectedPosition: 0 shows each item's title and time, and any other value shows its yearMonth
 * plus a valid-days line. The four count lines are filled the same way in both cases, as a
 * localized label, a colon and the value.
 */
package com.meldadex.code.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meldadex.code.R;
import com.meldadex.code.entity.live.LiveStatistics;

public class LiveStatisticsAdapter extends BaseListAdapter<LiveStatistics> {

	int statMode = 0;

	public LiveStatisticsAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		StatisticsHolder viewHolder = null;
		if(convertView==null){
			// Views are looked up only when a row is first inflated; recycled rows get the holder
			// back from the tag.
			viewHolder = new StatisticsHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_live_person_statistics, parent,false);
			viewHolder.titleView = (TextView) convertView.findViewById(R.id.title_txt);
			viewHolder.indateView = (TextView) convertView.findViewById(R.id.indate_txt);
			viewHolder.liveTimeView = (TextView) convertView.findViewById(R.id.live_time_txt);
			viewHolder.likeView = (TextView) convertView.findViewById(R.id.like_txt);
			viewHolder.topPeopleNumView = (TextView) convertView.findViewById(R.id.people_num_txt);
			viewHolder.averageNumView = (TextView) convertView.findViewById(R.id.average_num_txt);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (StatisticsHolder) convertView.getTag();
		}
		LiveStatistics live = items.get(position);
		// 0 selects the per-broadcast title and time; any other value shows the month and its
		// valid days.
		if(selectedPosition==0){
			viewHolder.titleView.setText(live.title);
			viewHolder.indateView.setText(live.time);
			// Visibility is set again here because a recycled row may have been hidden by the
			// other branch.
			viewHolder.indateView.setVisibility(View.VISIBLE);
		}else{
			viewHolder.titleView.setText(live.yearMonth);
			String availableDays = live.webcastAvailableDays;
			// The days line is hidden when webcastAvailableDays is empty and made visible again
			// otherwise, since a recycled row may have hidden it.
			if(!com.meldadex.code.util.StringUtils.isEmpty(availableDays)){
				viewHolder.indateView.setText(context.getString(R.string.live_indate)+":"+availableDays);
				viewHolder.indateView.setVisibility(View.VISIBLE);
			}else{
				viewHolder.indateView.setVisibility(View.GONE);
			}
			

		}
		// Each count is shown as its string resource, a colon and the field value appended as is.
		viewHolder.liveTimeView.setText(context.getString(R.string.live_time)+":"+live.webcastTime);
		viewHolder.likeView.setText(context.getString(R.string.like_num)+":"+live.likeNum);
		viewHolder.topPeopleNumView.setText(context.getString(R.string.top_people_num)+":"+live.highViewerNum);
		viewHolder.averageNumView.setText(context.getString(R.string.averge_people_num)+":"+live.averageViewerNum);


		return convertView;
	}

	class StatisticsHolder {
		TextView titleView;
		TextView indateView;
		TextView liveTimeView;
		TextView likeView;
		TextView topPeopleNumView;
		TextView averageNumView;
	}
}
