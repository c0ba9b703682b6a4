/*
 * A plain holder, not a RecyclerView one, for a member-benefit row in a convertView-style adapter.
 * obtain inflates item_member_enshrine through the private constructor or returns the holder
 * tagged on the recycled view. bind loads the host picture, sets the host and benefit names, joins
 * cuisine, address and distance into the info line, and returns the row view to the adapter. Any
 * tap on the row logs statEvent when it is non-empty and then opens the bound scheme URL.
 */
package com.meldadex.code.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.meldadex.code.R;
import com.meldadex.code.entity.MemberEnshrine;
import com.meldadex.code.manager.StatisticsManager;
import com.meldadex.code.util.StringUtils;
import com.meldadex.code.util.ViewUtils;
import com.meldadex.code.util.image.ImageLoader;
import com.meldadex.router.Router;

public class MemberEnshrineHolder implements View.OnClickListener {

    private View itemView;
    private MemberEnshrine enshrine;
    private String statEvent;

    private ImageView image;
    private TextView title, info, line4;

    public static MemberEnshrineHolder obtain(View contentView, ViewGroup parent) {
        return contentView == null ? new MemberEnshrineHolder(parent) : (MemberEnshrineHolder) contentView.getTag();
    }

    /**
     * Delegates to the public constructor, which wires the click listener and sets the tag.
     */
    private MemberEnshrineHolder(ViewGroup parent) {
        this(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_member_enshrine, parent, false));
    }

    public MemberEnshrineHolder(View convertView) {
        this.itemView = convertView;
        itemView.setOnClickListener(this);
        image = (ImageView) itemView.findViewById(R.id.item_member_enshrine_image);
        title = (TextView) itemView.findViewById(R.id.item_member_enshrine_txt_title);
        info = (TextView) itemView.findViewById(R.id.item_member_enshrine_txt_info);
        line4 = (TextView) itemView.findViewById(R.id.item_member_coupon_txt_line4);
        itemView.setTag(this);
    }

    public View bind(Context context, MemberEnshrine enshrine) {
        this.enshrine = enshrine;
        ImageLoader.getInstance().displayImage(context, enshrine.hostPicUrl, image);
        title.setText(enshrine.hostName);
        line4.setText(enshrine.equitiesName);
        ViewUtils.setJoinedText(info, enshrine.cuisineStyle, enshrine.address, enshrine.km);
        return itemView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Only the root carries this listener, so the switch always falls through to default.
            // A missing bean or an empty scheme URL stops after tracking and before routing.
            default:
                if (!TextUtils.isEmpty(statEvent))
                    StatisticsManager.getInstance().trackEvent(v.getContext(), statEvent);
                if (enshrine == null || StringUtils.isEmpty(enshrine.schemeUrl)) return;
                Router.getInstance().open(v.getContext(), enshrine.schemeUrl, null);
                break;
        }
    }
}
