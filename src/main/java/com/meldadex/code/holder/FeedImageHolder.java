/*
 * Fills a feed row showing an author avatar, identity badges, a title and up to three equal square
 * pictures. init caches the views, sizes all three pictures once and tags the row with this
 * holder; it must run before bind. bind accepts only Content items. bindContent resets all three
 * pictures, then loadPic reveals one picture per URL, and avatar and row clicks are wired last.
 */
package com.meldadex.code.holder;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.meldadex.code.R;
import com.meldadex.code.activity.PersonalCenterActivity;
import com.meldadex.code.entity.BaseLists;
import com.meldadex.code.entity.live.Content;
import com.meldadex.code.util.StringUtils;
import com.meldadex.code.util.ViewUtils;
import com.meldadex.code.util.image.ImageLoader;
import com.meldadex.code.view.NameIdFlagView;
import com.meldadex.code.view.RichTextTextView;
import com.meldadex.router.Router;

/**
 * 头像、标题与最多三张图片的列表项
 */
public class FeedImageHolder {

    private Context context;

    private ImageView avatarImage;
    private RichTextTextView contentView;
    private ImageView firstPicView;
    private ImageView secondPicView;
    private ImageView thirdPicView;
    private View rootView;
    private View bottomView;
    private NameIdFlagView nameIdView;

    public void init(View view) {
        context = view.getContext();
        rootView = view;
        avatarImage = (ImageView) view.findViewById(R.id.avatar_img);
        contentView = (RichTextTextView) view.findViewById(R.id.desc_tv);
        firstPicView = (ImageView) view.findViewById(R.id.item_first_pic);
        secondPicView = (ImageView) view.findViewById(R.id.item_second_pic);
        thirdPicView = (ImageView) view.findViewById(R.id.item_third_pic);
        bottomView = view.findViewById(R.id.bottom_view);
        nameIdView = (NameIdFlagView) view.findViewById(R.id.name_id_view);

        // All three pictures share one LayoutParams object. Its width is the screen width minus
        // 18dp on each side, divided by three, and its height equals the width. For example,
        // 1080px at 3x density gives (1080 - 108) / 3 = 324px squares. Because the object is
        // shared, changing its fields later resizes all three views.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) firstPicView.getLayoutParams();
        layoutParams.width = (StringUtils.getScreenWidth(context) - StringUtils.dpToPx(context, 18.0F) * 2) / 3;
        layoutParams.height = layoutParams.width;
        firstPicView.setLayoutParams(layoutParams);
        secondPicView.setLayoutParams(layoutParams);
        thirdPicView.setLayoutParams(layoutParams);

        view.setTag(this);
    }

    public void bind(final BaseLists expert) {
        if (expert instanceof Content) {
            bindContent((Content) expert);
        }
    }

    public void bindContent(final Content content) {
        Glide.with(context).load(content.showPicSmallUrl).dontAnimate()
                .placeholder(R.drawable.avatar_m).into(avatarImage);
        // Avatar taps open the author's profile screen with the userId extra.
        avatarImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, PersonalCenterActivity.class);
                intent.putExtra("userId", content.userId);
                context.startActivity(intent);
            }
        });
        contentView.setContent(content.title);
        // Both branches set the divider, so a recycled row does not keep the previous item's
        // state.
        if (content.isHasLine) {
            bottomView.setVisibility(View.GONE);
        } else {
            bottomView.setVisibility(View.VISIBLE);
        }
        nameIdView.setIdentity(content.userName, content.isVip, content.isTalent, content.isPublic,content.isStar);
        // All three pictures first get setInvisible. Slots beyond the number of URLs stay in that
        // state, while loadPic switches the slots in use back with setGone(false, ...).
        ViewUtils.setInvisible(true, firstPicView, secondPicView, thirdPicView);
        // An empty URL list collapses all three pictures with setGone instead.
        if (content != null && content.picUrls.size() > 0) {
            for (int i = 0; i < content.picUrls.size(); i++) {
                loadPic(content.picUrls.get(i), i);
            }
        } else {
            ViewUtils.setGone(true, firstPicView, secondPicView, thirdPicView);
        }
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Router.getInstance().open(context, content.schemeUrl, null);
            }
        });
    }

    /**
     * Maps position 0, 1 or 2 to a picture view, shows that view, and loads the URL or the default
     * drawable when the URL is empty. Positions 3 and up match no case, so only the first three
     * URLs ever appear.
     */
    private void loadPic(String picUrl, int i) {
        switch (i) {
            case 0:
                ViewUtils.setGone(false, firstPicView);
                if (StringUtils.isEmpty(picUrl)) {
                    firstPicView.setImageResource(R.drawable.bg_information_default0036);
                } else {
                    ImageLoader.getInstance().displayImage(context, picUrl, firstPicView);
                }
                break;
            case 1:
                ViewUtils.setGone(false, secondPicView);
                if (StringUtils.isEmpty(picUrl)) {
                    secondPicView.setImageResource(R.drawable.bg_information_default0036);
                } else {
                    ImageLoader.getInstance().displayImage(context, picUrl, secondPicView);
                }
                break;
            case 2:
                ViewUtils.setGone(false, thirdPicView);
                if (StringUtils.isEmpty(picUrl)) {
                    thirdPicView.setImageResource(R.drawable.bg_information_default0036);
                } else {
                    ImageLoader.getInstance().displayImage(context, picUrl, thirdPicView);
                }
                break;
        }
    }
}
