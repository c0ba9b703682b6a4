/*
 * Shows a single operation image from a DiscoveryConfig. obtain either inflates
 * item_operation_placeholder through the private constructor, which tags the root, or returns the
 * tag of a recycled view. bind ignores a null config, which leaves the previous config and its
 * picture in place. Tapping the image logs a banner-click event with the position and scheme URL,
 * then opens that URL.
 */
package com.meldadex.code.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.meldadex.code.R;
import com.meldadex.code.entity.live.DiscoveryConfig;
import com.meldadex.code.manager.StatisticsManager;
import com.meldadex.code.util.image.ImageLoader;
import com.meldadex.router.Router;

public class OperationPlaceholderHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

	private ImageView image;
	private DiscoveryConfig config;
	private int position;

	public static OperationPlaceholderHolder obtain(ViewGroup parent, View contentView) {
		return contentView == null ? new OperationPlaceholderHolder(parent) : (OperationPlaceholderHolder) contentView.getTag();
	}

	/**
	 * Views built here are not tagged, so obtain can't recover this holder from them.
	 */
	public OperationPlaceholderHolder(View itemView) {
		super(itemView);
		initView();
	}

	private OperationPlaceholderHolder(ViewGroup parent) {
		super(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_operation_placeholder, parent, false));
		initView();
		itemView.setTag(this);
	}

	private void initView() {
		image = (ImageView) itemView.findViewById(R.id.item_operation_image);
		image.setOnClickListener(this);
	}

	public void bind(Context context, DiscoveryConfig config, int position) {
		if (config == null) return;
		this.config = config;
		this.position = position;
		ImageLoader.getInstance().displayImage(context, config.picUrl, image);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.item_operation_image:
				// A tap before any non-null bind, or on a config with no scheme URL, does nothing:
				// neither tracking nor routing runs.
				if (config == null || TextUtils.isEmpty(config.schemeUrl)) return;
				StatisticsManager.getInstance().trackEventWithValue(v.getContext(), "sns_eval_pack_banner_clk", position + "," + config.schemeUrl);
				Router.getInstance().open(v.getContext(), config.schemeUrl, null);
				break;
		}
	}
}
