/*
 * Fills a single row view with a user's avatar and message: bindUser looks up the image and title
 * views inside the root view given to the constructor, and loads the picture URL through Glide
 * with the application context, or shows a bundled default avatar when the URL is empty.
 */
package com.meldadex.code.holder;

import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.meldadex.code.R;
import com.meldadex.code.activity.MeldaDexApplication;
import com.meldadex.code.entity.live.EquitiesUser;
import com.meldadex.code.util.StringUtils;
import com.meldadex.code.view.CircleImageView;

public class EquitiesUserHolder {
    public EquitiesUser user;
    public View rootView;

    public EquitiesUserHolder(View rootView) {
        this.rootView = rootView;
    }

    public void bindUser(EquitiesUser user) {
        // A null user or root view leaves both the row and the stored user unchanged.
        if (user == null || rootView == null) return;
        this.user = user;
        CircleImageView avatarView = (CircleImageView) rootView.findViewById(R.id.master_view_raiders_image);
        TextView titleView = (TextView) rootView.findViewById(R.id.master_view_raiders_text_title);
        if (StringUtils.isEmpty(user.userPicUrl)) {
            avatarView.setImageResource(R.drawable.avatar_m);
        } else {
            Glide.with(MeldaDexApplication.getInstance().getApplicationContext()).load(user.userPicUrl).fitCenter().dontAnimate().into(avatarView);
        }
        titleView.setText(user.message);
    }
}
