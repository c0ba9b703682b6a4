/*
 * Binds a live-forecast banner. obtain reuses the holder tagged on a recycled view or inflates
 * item_discovery_banner, and the constructor caches the views and tags itself. bind loads the
 * background picture and sets the title and tip text. Tapping the banner frame records a
 * statistics event and opens the fixed live-list route.
 */
package com.meldadex.code.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.meldadex.code.R;
import com.meldadex.code.entity.live.LiveForcast;
import com.meldadex.code.manager.StatisticsManager;
import com.meldadex.code.util.image.ImageLoader;
import com.meldadex.router.Router;

public class DiscoveryBannerHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

	private TextView title, seeLiveText;
	private ImageView bgImage;
	private FrameLayout bannerLayout;

	/**
	 * contentView must be a view this class tagged; parent is used only when inflating.
	 */
	public static DiscoveryBannerHolder obtain(ViewGroup parent, View contentView) {
		return contentView == null ? new DiscoveryBannerHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_discovery_banner, parent, false))
				: (DiscoveryBannerHolder) contentView.getTag();
	}

	public DiscoveryBannerHolder(View itemView) {
		super(itemView);
		title = (TextView) itemView.findViewById(R.id.title_tv);
		bgImage = (ImageView) itemView.findViewById(R.id.bg_img);
		seeLiveText = (TextView) itemView.findViewById(R.id.see_live_tv);

		bannerLayout = (FrameLayout) itemView.findViewById(R.id.banner_layout);
		bannerLayout.setOnClickListener(this);

		// Tagging the root is what lets obtain hand back this same holder for a recycled view.
		itemView.setTag(this);
	}

	public void bind(Context context, LiveForcast liveForcast) {
		ImageLoader.getInstance().displayImage(context, liveForcast.picUrl, bgImage);
		title.setText(liveForcast.title);
		seeLiveText.setText(liveForcast.tip);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.banner_layout:
				StatisticsManager.getInstance().trackEvent(v.getContext(), "sns_discover_livebanner");
				Router.getInstance().open(v.getContext(), "meldadex://list/live", null);
				break;
		}
	}
}
