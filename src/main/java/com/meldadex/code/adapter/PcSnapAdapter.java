package com.meldadex.code.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.meldadex.code.R;
import com.meldadex.code.base.RecyclerListAdapter;
import com.meldadex.code.util.ViewUtils;

/**
 * 个人名片快照中的动态图片
 */
public class PcSnapAdapter extends RecyclerListAdapter<String> {

    public PcSnapAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PcSnapViewHolder(inflater.inflate(R.layout.item_snap_img, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PcSnapViewHolder snapHolder = (PcSnapViewHolder) holder;
        String url = items.get(position);
        // Empty or null urls skip Glide and show the default picture directly.
        if (TextUtils.isEmpty(url)) {
            snapHolder.image.setImageResource(R.drawable.bg_information_default0036);
        } else {
            // The same default picture shows while the image loads and is centre-cropped into the
            // view.
            Glide.with(context).load(url).placeholder(R.drawable.bg_information_default0036).centerCrop().into(snapHolder.image);
        }
        // The first item passes true to the shadow view, and every later item passes false.
        ViewUtils.setGone(position == 0, snapHolder.shadowView);
    }

    /**
     * Holds the snapshot image and the shadow view laid over it.
     */
    private static class PcSnapViewHolder extends RecyclerView.ViewHolder {
        private final ImageView image;
        private final View shadowView;

        PcSnapViewHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.item_snap_iv);
            shadowView = itemView.findViewById(R.id.item_snap_v);
        }
    }
}
