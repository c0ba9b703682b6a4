/*
 * Renders a user's weeding profile snapshot card from a UserWeeded record. It inflates the layout,
 * looks up each child view once, and then fills them from data: a map screenshot and an avatar
 * decoded from file paths, the name, three flag badges, count and ranking text, and a QR code with
 * its caption. bindData writes through the fields that initViews assigns, so it needs those
 * lookups done first.
 */
package com.meldadex.code.view.snap;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.widget.ImageView;
import android.widget.TextView;

import com.meldadex.code.R;
import com.meldadex.code.entity.snap.UserWeeded;
import com.meldadex.code.util.ImageUtils;
import com.meldadex.code.util.ViewUtils;
import com.meldadex.code.view.CircleImageView;

/**
 * 个人主页杂草快图
 */
public class UserWeededSnapView extends BaseSnapView<UserWeeded> {


	private ImageView mapImage;
	private CircleImageView avatarImage;
	private TextView nameText;
	private ImageView vipIcon;
	private ImageView publicIcon;
	private ImageView masterIcon;
	private TextView shopNumText;
	private TextView rankingText;
	private ImageView qrImage;
	private TextView qrInfoText;

	public UserWeededSnapView(Context context) {
		super(context);
	}

	@Override
	protected void initLayout() {
		// Passing true attaches the inflated layout to this view, so the findViewById calls in
		// initViews can find its children.
		inflater.inflate(R.layout.item_user_weeded_snap, this, true);
	}

	@Override
	protected void initViews() {
		mapImage = ((ImageView) findViewById(R.id.snap_user_weeded_map_iv));
		avatarImage = ((CircleImageView) findViewById(R.id.snap_user_weeded_avatar_civ));
		nameText = ((TextView) findViewById(R.id.snap_user_weeded_name_tv));
		vipIcon = ((ImageView) findViewById(R.id.snap_user_weeded_vip_tv));
		publicIcon = ((ImageView) findViewById(R.id.snap_user_weeded_public_tv));
		masterIcon = ((ImageView) findViewById(R.id.snap_user_weeded_master_tv));
		shopNumText = ((TextView) findViewById(R.id.snap_user_weeded_shop_num_tv));
		rankingText = ((TextView) findViewById(R.id.snap_user_weeded_Ranking_tv));
		qrImage = ((ImageView) findViewById(R.id.snap_qr_code_iv));
		qrInfoText = ((TextView) findViewById(R.id.snap_user_weeded_qr_info_tv));
	}

	@Override
	protected void bindData() {
		// decodeFile returns null for a missing or undecodable file, which leaves the image empty
		// instead of throwing.
		mapImage.setImageBitmap(BitmapFactory.decodeFile(data.mapScreenShotPath));
		avatarImage.setImageBitmap(BitmapFactory.decodeFile(data.locationShowSmallPic));

		//用户昵称
		nameText.setText(data.userName);
		// Each badge's visibility depends on whether its flag equals exactly 1, so values such as
		// 0 or 2 count as unset.
		ViewUtils.setGone(data.isVip == 1, vipIcon);
		ViewUtils.setGone(data.isPublic == 1, publicIcon);
		ViewUtils.setGone(data.isTalent == 1, masterIcon);

		//采蘑菇数量
		shopNumText.setText(data.shopNum);
		rankingText.setText(data.ranking);

		qrImage.setImageBitmap(ImageUtils.createQrCode(data.shareSnapUrl));
		qrInfoText.setText(data.shareContent);

	}
}
