/*
 * Binds a live-ad row. obtain reuses the holder tagged on a recycled view or inflates
 * item_live_ad. bind loads the logo and main picture, sets the name, and chooses the divider flags
 * from the row position. Only the top layout is clickable, and tapping it opens the ad's scheme
 * URL.
 */
package com.meldadex.code.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meldadex.code.R;
import com.meldadex.code.entity.live.AdLive;
import com.meldadex.code.util.ViewUtils;
import com.meldadex.code.util.image.ImageLoader;
import com.meldadex.code.view.CircleImageView;
import com.meldadex.router.Router;

public class LiveAdHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

	/**
	 * This field hides the itemView inherited from RecyclerView.ViewHolder; the constructor sets
	 * it to the same view that was passed to super.
	 */
	public View itemView;
	private AdLive adLive;
	private ImageView mainPic;
	private TextView nameText;
	private CircleImageView logo;
	private LinearLayout topLayout;
	private View topDivider, bottomDivider;

	public static LiveAdHolder obtain(ViewGroup parent, View contentView) {
		return contentView == null ? new LiveAdHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_live_ad, parent, false))
				: (LiveAdHolder) contentView.getTag();
	}

	public LiveAdHolder(View itemView) {
		super(itemView);
		this.itemView = itemView;
		logo = (CircleImageView) itemView.findViewById(R.id.logo_img);
		nameText = (TextView) itemView.findViewById(R.id.name_tv);
		mainPic = (ImageView) itemView.findViewById(R.id.main_pic);
		topLayout = (LinearLayout) itemView.findViewById(R.id.top_layout);
		topLayout.setOnClickListener(this);
		topDivider = itemView.findViewById(R.id.top_divider_line);
		bottomDivider = itemView.findViewById(R.id.bottom_divider_line);
		itemView.setTag(this);
	}

	public void bind(Context context, AdLive adLive, int pos) {
		this.adLive = adLive;
		ImageLoader.getInstance().displayImage(context, adLive.iconUrl, logo);
		ImageLoader.getInstance().displayImage(context, adLive.picUrl, mainPic);
		nameText.setText(adLive.name);

		// Only position 13 passes false for the top divider and true for the bottom one. Every
		// other position, such as 12 or 14, passes the reverse pair.
		if (pos == 13) {
			ViewUtils.setGone(false, topDivider);
			ViewUtils.setGone(true, bottomDivider);
		} else {
			ViewUtils.setGone(true, topDivider);
			ViewUtils.setGone(false, bottomDivider);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.top_layout:
				Router.getInstance().open(v.getContext(), adLive.schemeUrl, null);
				break;
		}
	}
}
