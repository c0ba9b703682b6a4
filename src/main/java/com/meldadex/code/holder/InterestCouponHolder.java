/*
 * Shows an interest-activity coupon card. obtain reuses a tagged recycled view or inflates
 * item_feeds_interest_coupon. bind loads the background, participant count, red-packet amount and
 * title, and remembers the bean and its list position. Tapping anywhere on the card opens the
 * bean's scheme URL and then logs a banner-click event valued with the position and URL.
 */
package com.meldadex.code.holder;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.meldadex.code.R;
import com.meldadex.code.entity.live.InterestActivityBean;
import com.meldadex.code.manager.StatisticsManager;
import com.meldadex.code.util.image.ImageLoader;
import com.meldadex.router.Router;

public class InterestCouponHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

	private int position;
	private InterestActivityBean activity;

	private ImageView bgImage;
	private TextView contentNumText;
	private TextView priceText;
	private TextView titleText;

	public static InterestCouponHolder obtain(ViewGroup parent, View contentView) {
		return contentView == null ? new InterestCouponHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_feeds_interest_coupon, parent, false))
				: (InterestCouponHolder) contentView.getTag();
	}

	public InterestCouponHolder(View itemView) {
		super(itemView);
		bgImage = (ImageView) itemView.findViewById(R.id.item_topic_img_bg);
		contentNumText = (TextView) itemView.findViewById(R.id.item_content_number);
		priceText = (TextView) itemView.findViewById(R.id.item_feeds_price);
		titleText = (TextView) itemView.findViewById(R.id.item_feeds_coupon_title);

		itemView.setOnClickListener(this);
		itemView.setTag(this);
	}

	public void bind(InterestActivityBean coupon, int position) {
		this.position = position;
		this.activity = coupon;

		ImageLoader.getInstance().displayImage(bgImage.getContext(), coupon.picUrl, bgImage);
		// join_number is a format string that receives contentNum as its only argument.
		contentNumText.setText(contentNumText.getResources().getString(R.string.join_number, coupon.contentNum));
		priceText.setText(coupon.redPacketNum);
		titleText.setText(coupon.title);
	}

	@Override
	public void onClick(View v) {
		Router.getInstance().open(v.getContext(), activity.schemeUrl, null);
		// The value has the form position,schemeUrl, for example "2,<url>" for position 2; routing
		// runs before tracking.
		StatisticsManager.getInstance().trackEventWithValue(v.getContext(), "sns_eval_pack_banner_clk", position + "," + activity.schemeUrl);
	}
}
