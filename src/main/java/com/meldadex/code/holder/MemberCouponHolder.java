/*
 * Abstract row holder that renders a membership coupon. Subclasses turn their item type into a
 * MemberGood through getMemberGood. bindData fills the image, texts, an optional tag and an action
 * button whose look depends on the coupon's display state. Views are looked up in setupView, and
 * the constructor registers the action button as a click target through the base class.
 */
package com.meldadex.code.holder;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.meldadex.code.R;
import com.meldadex.code.adapter.recycler.base.LegacyClickableViewHolder;
import com.meldadex.code.entity.MemberGood;
import com.meldadex.code.util.StringUtils;
import com.meldadex.code.util.image.ImageLoader;

import java.util.ArrayList;

public abstract class MemberCouponHolder<T> extends LegacyClickableViewHolder<T> {

	private ImageView couponImage;
	private TextView titleText;
	private TextView infoText;
	private TextView getForFreeText;
	private ImageView usedImage;
	private TextView usedText;
	private TextView lessSpentMoneyText;
	private TextView tagText;


	public MemberCouponHolder(@NonNull View itemView) {
		super(itemView);
		// getForFreeText is assigned in setupView and must already be set here for the button to
		// be registered as a click target.
		setClickListenerOn(getForFreeText);
		getForFreeText.getId();
	}


	@Override
	protected void setupView(View view) {
		couponImage = (ImageView) view.findViewById(R.id.item_member_coupon_image);
		titleText = (TextView) view.findViewById(R.id.item_member_coupon_txt_title);
		infoText = (TextView) view.findViewById(R.id.item_member_coupon_txt_info);
		getForFreeText = (TextView) view.findViewById(R.id.item_member_coupon_txt_get_for_free);
		usedImage = (ImageView) view.findViewById(R.id.item_member_coupon_img_used);
		usedText = (TextView) view.findViewById(R.id.item_member_used_tv);
		lessSpentMoneyText = (TextView) view.findViewById(R.id.less_spent_money_tv);
		tagText = (TextView) view.findViewById(R.id.member_tag_tv);
	}

	@Override
	protected void bindData(@NonNull T item) {

		MemberGood memberGood = getMemberGood(item);
		// A null MemberGood returns early and leaves the row's views as they were.
		if (memberGood == null) {
			return;
		}

		Context context = itemView.getContext();

		ImageLoader.getInstance().displayImage(context, memberGood.equitiesPic, couponImage);
		titleText.setText(memberGood.equitiesName);
		lessSpentMoneyText.setText(memberGood.equitiesDesc);
		infoText.setText(memberGood.hostName);
		// District, cuisine and distance are collected with empty values left out. For example,
		// district "A", empty cuisine and distance "1km" pass just "A" and "1km" to
		// StringUtils.join.
		ArrayList<String> info = new ArrayList<>();
		if (!StringUtils.isEmpty(memberGood.businessDistrict))
			info.add(memberGood.businessDistrict);
		if (!StringUtils.isEmpty(memberGood.cuisineStyle))
			info.add(memberGood.cuisineStyle);
		if (!StringUtils.isEmpty(memberGood.distance))
			info.add(memberGood.distance);
		usedText.setText(StringUtils.join(info));

		// The tag is shown only when equitiesType has text, and it shows that text.
		if (StringUtils.isEmpty(memberGood.equitiesType)) {
			tagText.setVisibility(View.GONE);
		} else {
			tagText.setVisibility(View.VISIBLE);
			tagText.setText(memberGood.equitiesType);
		}

		// For states 1 and 2, a non-null label replaces the default button text, and an empty
		// string still counts as a label.
		String displayLable = memberGood.displayLable;
		// State 1 gives a filled gradient button with white text. State 2 gives an outlined button
		// with the common text colour. State 3 hides the button and shows the used stamp. Any
		// other value changes none of these views, so they keep what an earlier bind set.
		switch (memberGood.display) {
			case 1:
				if (displayLable != null) {
					getForFreeText.setText(displayLable);
				} else {
					getForFreeText.setText(R.string.member_card_btn_one);
				}
				getForFreeText.setVisibility(View.VISIBLE);
				getForFreeText.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_bg_com_main_color_gradient));
				getForFreeText.setTextColor(ContextCompat.getColor(context, R.color.white));
				usedImage.setVisibility(View.GONE);
				break;
			case 2:
				if (displayLable != null) {
					getForFreeText.setText(displayLable);
				} else {
					getForFreeText.setText(R.string.member_card_btn_two);
				}
				getForFreeText.setVisibility(View.VISIBLE);
				getForFreeText.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_bg_com_main_color_stroke));
				getForFreeText.setTextColor(ContextCompat.getColor(context, R.color.common_text));
				usedImage.setVisibility(View.GONE);
				break;
			case 3:
				//已使用
				usedImage.setVisibility(View.VISIBLE);
				getForFreeText.setVisibility(View.GONE);
				break;
		}

	}

	/**
	 * Returns the coupon data for an item, or null to skip binding.
	 */
	protected abstract MemberGood getMemberGood(T item);
}
