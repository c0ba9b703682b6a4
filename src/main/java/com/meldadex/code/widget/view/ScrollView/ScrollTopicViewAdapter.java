/*
 * Feeds a looping pager by reporting a fixed page count whenever ads exist and mapping each page
 * position onto the list modulo its size. Each page comes from ScrollTopicViewHolder.create, given
 * the recycled convertView, and is bound to its ad with the stored style and click listener.
 * setAds swaps the list and refreshes, and because getItemPosition returns POSITION_NONE, that
 * refresh makes the pager rebuild every page.
 */
package com.meldadex.code.widget.view.ScrollView;

import android.view.View;
import android.view.ViewGroup;

import cn.trinea.android.view.autoscrollviewpager.RecyclingPagerAdapter;

import com.meldadex.code.callback.ItemActionCallback;
import com.meldadex.code.entity.Ad;

import java.util.List;

public class ScrollTopicViewAdapter extends RecyclingPagerAdapter {

	private List<Ad> ads;
    private ItemActionCallback clickListener;
    private int style;
    private int cornerRadiusDp;

    public void setClickListener(ItemActionCallback clickListener) {
        this.clickListener = clickListener;
    }

    public ScrollTopicViewAdapter(List<Ad> ads) {
		this.ads = ads;
	}

    public void setCornerRadiusDp(int cornerRadiusDp) {
        this.cornerRadiusDp = cornerRadiusDp;
    }

    public void setAds(List<Ad> ads) {
		this.ads = ads;
		this.notifyDataSetChanged();
	}
	
	private int getRealPosition(int toRealPosition) {
		if(ads == null || ads.size() == 0) return 0;
		// With 3 ads, page 7 maps to ad 1; a null or empty list maps every position to 0.
		return toRealPosition % ads.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup container) {
		int realPosition = getRealPosition(position);
        ScrollTopicViewHolder holder = ScrollTopicViewHolder.create(convertView, container, clickListener, cornerRadiusDp);
		View hostView = holder.itemView;
		// getCount reports no pages for an empty list, so this index is always valid.
		holder.bind(container.getContext(), ads.get(realPosition), style, realPosition, null);
		return hostView;
	}

	@Override
	public int getCount() {
		if (ads == null || ads.isEmpty()) {
			return 0;
		}
		// Fixed at 500 pages whenever ads has any entries, regardless of size.
		return 500;
	}

	@Override
	public int getItemPosition(Object object) {
		// Marks every page as changed so notifyDataSetChanged in setAds rebuilds them all rather
		// than keeping pages bound to the old list.
		return POSITION_NONE;
	}

}
