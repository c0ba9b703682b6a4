/*
 * Fills a user row in the search results from a RecommendUser and opens that user's personal
 * center when the row is tapped, after reporting a tracking event. initViews caches the views and
 * stores the holder as the row's tag. setData binds the item at a position and registers the click
 * listener. The listener reads userId and searchKeyword from the holder when tapped, so
 * setSearchKeyword takes effect even if it is called after setData.
 */
package com.meldadex.code.holder;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.meldadex.code.R;
import com.meldadex.code.activity.PersonalCenterActivity;
import com.meldadex.code.entity.BaseLists;
import com.meldadex.code.entity.live.RecommendUser;
import com.meldadex.code.manager.StatisticsManager;
import com.meldadex.code.util.StringUtils;
import com.meldadex.code.view.CircleTransformation;
import com.meldadex.code.view.PersonMarkView;

import java.util.List;

public class SearchUserHolder {

    private ImageView avatarImg;
    private TextView nameTxt;
    private TextView fansNumTxt;
    private PersonMarkView personMarkView;
    private RelativeLayout userLayout;
    private View bottomLine;
    private String userId;
    private String searchKeyword;

    public void initViews(View view) {
        avatarImg = (ImageView) view.findViewById(R.id.avatar_img);
        nameTxt = (TextView) view.findViewById(R.id.name_txt);
        fansNumTxt = (TextView) view.findViewById(R.id.people_num_txt);
        userLayout = (RelativeLayout) view.findViewById(R.id.search_user_layout);
        personMarkView = (PersonMarkView) view.findViewById(R.id.search_user_person_mark_view);
        bottomLine = view.findViewById(R.id.bottom_line);
        view.setTag(this);
    }

    /**
     * position is final because the click listener captures it. An item that is not a
     * RecommendUser leaves the row untouched.
     */
    public void setData(Context context, List<BaseLists> list, final int position) {
        BaseLists item = list.get(position);
        if (item instanceof RecommendUser) {
            RecommendUser user = (RecommendUser) list.get(position);
            userId = user.id;
            personMarkView.setMarks(user.isPublic, user.isVip, user.isTalent,0);
            // Loads the normalized small picture URL, center-cropped and made circular, with a
            // placeholder shown until it arrives.
            Glide.with(context).load(StringUtils.normalizeUrl(user.showPicSmallUrl)).centerCrop()
                    .transform(new com.bumptech.glide.load.resource.bitmap.BitmapTransformation[]{new CircleTransformation(context)})
                    .dontAnimate().placeholder(R.drawable.bg_information_default0036).into(avatarImg);
            String name = user.name;
            // A blank name hides the text view; otherwise the name is shown trimmed.
            if (!StringUtils.isEmpty(name)) {
                nameTxt.setVisibility(View.VISIBLE);
                nameTxt.setText(name.trim());
            } else {
                nameTxt.setVisibility(View.GONE);
            }
            String fansNum = String.format(context.getString(R.string.attention_num), user.fans);
            fansNumTxt.setText(fansNum);
            // Only the last item hides its divider: with 3 users, position 2 hides it.
            if (position == list.size() - 1) {
                bottomLine.setVisibility(View.GONE);
            } else {
                bottomLine.setVisibility(View.VISIBLE);
            }
            userLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Context context = v.getContext();
                    // The value joins the user id, a fixed user label, the position and the search
                    // keyword with commas.
                    StatisticsManager.getInstance().trackEventWithPosition(context, "SNSSEARCHRES-click", userId + ",用户," + position + "," +searchKeyword, 1);

                    Intent intent = new Intent(context, PersonalCenterActivity.class);
                    intent.putExtra("userId", userId);
                    context.startActivity(intent);
                }
            });
        }
    }

    public void setSearchKeyword(String searchKeyword) {
        this.searchKeyword =searchKeyword;
    }
}
