/*
 * Shows one activity card sized to the screen. The constructor sets the card width to the screen
 * width minus 30dp and the height to a 345:150 ratio. bindRight fills the image, titles, a
 * formatted time and an optional tag, and sets a click listener. The type given at construction
 * decides which analytics event a click sends before it routes to the activity's detail link.
 */
package com.meldadex.code.adapter.recycler.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.meldadex.code.R;
import com.meldadex.code.entity.MemberHuodongRight;
import com.meldadex.code.manager.StatisticsManager;
import com.meldadex.code.util.StringUtils;
import com.meldadex.code.util.image.ImageLoader;
import com.meldadex.code.view.LabelTextView;
import com.meldadex.router.Router;

public class MemberHuodongHolder extends RecyclerView.ViewHolder {

    private final TextView timeView;
    private final ImageView imageView;
    private final TextView titleView;
    private final TextView subTitleView;
    private final LabelTextView labelView;

    private int type;

    public MemberHuodongHolder(View itemView, int type) {
        super(itemView);
        Context context = itemView.getContext();
        this.type = type;
        ViewGroup.LayoutParams params = itemView.getLayoutParams();
        // Example: a 1080px screen at 3x density gives a width of 1080 - 90 = 990px and a height
        // of 150 * 990 / 345 = 430px, with integer division dropping the remainder. Multiplying
        // before dividing avoids losing precision to an early truncation.
        int width = StringUtils.getScreenWidth(context) - StringUtils.dpToPx(context, 30);
        int height = 150 * width / 345;
        params.width = width;
        params.height = height;
        itemView.setLayoutParams(params);

        imageView = (ImageView) itemView.findViewById(R.id.member_huodong_img);
        titleView = (TextView) itemView.findViewById(R.id.member_huodong_title_tv);
        subTitleView = (TextView) itemView.findViewById(R.id.member_huodong_sub_title_tv);
        timeView = (TextView) itemView.findViewById(R.id.member_huodong_time_tv);
        labelView = (LabelTextView) itemView.findViewById(R.id.member_huodong_label_tv);

    }

    public void bindRight(final MemberHuodongRight right) {
        ImageLoader.getInstance().displayImage(itemView.getContext(), right.activityMainImg, imageView);
        titleView.setText(right.activityMainTitle);
        subTitleView.setText(right.activitySubtitleTitle);
        timeView.setText(String.format(itemView.getContext().getString(R.string.member_huodong_time), right.long1));
        // An empty or null tag hides the label. The style below is applied whether or not the
        // label is visible.
        if (TextUtils.isEmpty(right.tag)) {
            labelView.setVisibility(View.GONE);
        } else {
            labelView.setVisibility(View.VISIBLE);
            labelView.setText(right.tag);
        }

        // activityStatus 0 picks the highlight style; every other value picks the plain label
        // style.
        if (right.activityStatus == 0) {
            labelView.applyHighlightStyle();
        } else {
            labelView.applyLabelStyle();
        }

        // A new listener is set on each bind so it captures the current item. Type 1 sends a plain
        // event; any other type sends an event valued with the detail link.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (type == 1) {
                    StatisticsManager.getInstance().trackEvent(itemView.getContext(), "ypass_activity_detail_cli");
                } else {
                    StatisticsManager.getInstance().trackEventWithValue(itemView.getContext(), "cityguide_vip_activity_lookmore_detail", right.activityDetailsLink);
                }
                Router.getInstance().open(itemView.getContext(), right.activityDetailsLink, null);
            }
        });
    }
}
