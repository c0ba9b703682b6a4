/*
 * Fills a feed row for a Content item: avatar, identity badges, title, body text, an optional
 * banner picture, and a label whose layout depends on dataType. init must run once on the inflated
 * row before bind. It caches the child views, sizes the picture, and stores the holder as the
 * row's tag so a recycled row can be looked up again. bind ignores any BaseLists that is not a
 * Content and leaves the row unchanged.
 */
package com.meldadex.code.holder;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.meldadex.code.R;
import com.meldadex.code.activity.PersonalCenterActivity;
import com.meldadex.code.entity.BaseLists;
import com.meldadex.code.entity.live.Content;
import com.meldadex.code.util.StringUtils;
import com.meldadex.code.util.ViewUtils;
import com.meldadex.code.view.NameIdFlagView;
import com.meldadex.code.view.RichTextTextView;
import com.meldadex.router.Router;

public class ContentHolder {

    private Context context;

    private ImageView avatarImage;
    private TextView labelView;
    private RichTextTextView descView;
    private TextView contentTextView;
    private ImageView picImage;
    private ImageView playIcon;
    private View rootView;
    private View bottomView;
    private NameIdFlagView nameIdView;

    public void init(View view) {
        rootView = view;
        context = view.getContext();
        avatarImage = (ImageView) view.findViewById(R.id.avatar_img);
        labelView = (TextView) view.findViewById(R.id.label_tv);
        descView = (RichTextTextView) view.findViewById(R.id.desc_tv);
        contentTextView = (TextView) view.findViewById(R.id.content_tv);
        picImage = (ImageView) view.findViewById(R.id.pic_img);
        playIcon = (ImageView) view.findViewById(R.id.play_img);
        bottomView = view.findViewById(R.id.bottom_view);
        nameIdView = (NameIdFlagView) view.findViewById(R.id.name_id_view);
        // The picture width is the screen width minus 10dp on each side, and its height is a third
        // of that width. For example, a 1080px screen at 3x density gives 1080 - 60 = 1020 wide
        // and 340 high. The cast requires the picture's parent to be a FrameLayout.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) picImage.getLayoutParams();
        layoutParams.width = StringUtils.getScreenWidth(context) - StringUtils.dpToPx(context, 10.0F) * 2;
        layoutParams.height = layoutParams.width / 3;
        picImage.setLayoutParams(layoutParams);
        view.setTag(this);
    }

    public void bind(final BaseLists expert) {
        if (expert instanceof Content) {
            final Content content = (Content) expert;
            Glide.with(context).load(content.showPicSmallUrl).dontAnimate()
                    .placeholder(R.drawable.avatar_m).into(avatarImage);
            // Tapping the avatar opens the author's profile screen with the userId extra.
            avatarImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, PersonalCenterActivity.class);
                    intent.putExtra(
                            "userId",
                            content.userId
                    );
                    context.startActivity(intent);
                }
            });
            nameIdView.setIdentity(content.userName, content.isVip, content.isTalent, content.isPublic,content.isStar);
            descView.setContent(content.title);
            contentTextView.setText(content.content);
            // Only null hides the picture. An empty picUrl string still shows the view and goes to
            // Glide with the placeholder.
            if (content != null && content.picUrl != null) {
                picImage.setVisibility(View.VISIBLE);
                Glide.with(context)
                        .load(content.picUrl)
                        .centerCrop()
                        .placeholder(R.drawable.bg_information_default0036)
                        .dontAnimate()
                        .into(picImage);
            } else {
                // The picture is hidden here and made visible again above when a later item on a
                // recycled row has a picUrl.
                ViewUtils.setGone(true, picImage);
            }
            // Both branches set the bottom view explicitly, so a recycled row never keeps the
            // previous item's divider state.
            if (content.isHasLine) {
                bottomView.setVisibility(View.GONE);
            } else {
                bottomView.setVisibility(View.VISIBLE);
            }
            if (content.dataType == 4 || content.dataType == 10) {
                labelView.setText(R.string.star_tab_right);
                playIcon.setVisibility(View.GONE);
                contentTextView.setVisibility(View.VISIBLE);
                descView.setMaxLines(1);
                descView.setTextSize(19.0F);
            } else { //直播
                labelView.setText(R.string.liveBroadcast);
                descView.setMaxLines(2);
                descView.setTextSize(13.0F);
                contentTextView.setVisibility(View.GONE);
                playIcon.setVisibility(View.VISIBLE);
            }
            // The ellipsis applies in both branches, so a title longer than its line limit is cut
            // at the end.
            descView.setEllipsize(TextUtils.TruncateAt.END);
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A row tap is routed through the item's schemeUrl.
                    Router.getInstance().open(context, content.schemeUrl,null);
                }
            });
        }
    }
}
