/*
 * Binds an image feed card and routes its taps. bind stores the item and its interest, which every
 * later click reads. It then lays out the cover, title, avatar, tag, place link, picture count,
 * like control and person marks, hiding each optional text when it is empty. A tap on the pop
 * button opens a dialog through the parent fragment, a tap on the place link or the user opens
 * that scheme URL, and other row taps are tracked and open the item, with like data appended for
 * share-guide links. The like control flips the liked state locally and reports it with the item's
 * id and share type.
 */
package com.meldadex.code.holder;

import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.meldadex.code.R;
import com.meldadex.code.activity.fragment.FeedsPopDialog;
import com.meldadex.code.entity.Interest;
import com.meldadex.code.entity.live.FeedsImage;
import com.meldadex.code.manager.StatisticsManager;
import com.meldadex.code.util.ShareRequests;
import com.meldadex.code.util.StringUtils;
import com.meldadex.code.util.image.ImageLoader;
import com.meldadex.code.util.image.LoginManager;
import com.meldadex.code.view.PersonMarkView;
import com.meldadex.code.view.PraiseAnimationView;
import com.meldadex.router.Router;

public class FeedsImageHolder extends BaseFeedsHolder implements View.OnClickListener, PraiseAnimationView.OnPraiseClickListener {

    private final ImageView image;
    private final ImageView popButton;
    private final ImageView avatar;
    private final TextView poiText;
    private final TextView picNumText;
    private final TextView tagText;
    private final TextView titleText;
    private final PraiseAnimationView praiseView;
    private final TextView userNameText;

    private final ImageView bestsFlag;

    private FeedsImage feedsImage;
    private final PersonMarkView personMarkView;

    public FeedsImageHolder(View itemView) {
        super(itemView);
        this.image = (ImageView) itemView.findViewById(R.id.item_feeds_image_image);

        this.popButton = (ImageView) itemView.findViewById(R.id.item_feeds_image_pop);
        this.popButton.setOnClickListener(this);

        this.avatar = (ImageView) itemView.findViewById(R.id.item_feeds_image_avatar);

        this.avatar.setOnClickListener(this);
        this.poiText = (TextView) itemView.findViewById(R.id.item_feeds_image_poi);
        this.poiText.setOnClickListener(this);
        this.picNumText = (TextView) itemView.findViewById(R.id.item_feeds_image_txt_image_number);
        this.tagText = (TextView) itemView.findViewById(R.id.item_feeds_image_txt_tag);
        this.titleText = (TextView) itemView.findViewById(R.id.item_feeds_image_title);
        this.praiseView = (PraiseAnimationView) itemView.findViewById(R.id.item_feeds_image_enshrine);
        this.userNameText = (TextView) itemView.findViewById(R.id.item_feeds_image_user_name);
        this.bestsFlag = (ImageView) itemView.findViewById(R.id.item_feeds_image_flag_bests);

        this.personMarkView = (PersonMarkView) itemView.findViewById(R.id.community_person_mark_view);

        this.userNameText.setOnClickListener(this);
        itemView.setOnClickListener(this);
        this.praiseView.setOnPraiseViewClickListener(this);
    }

    public void setParentFragment(Fragment f) {
        this.parentFragment = f;
    }

    /**
     * Set through setParentFragment; the pop button does nothing while it is null.
     */
    private Fragment parentFragment;
    /**
     * The interest passed to bind. Its id goes into the click statistics and decides the last
     * argument of the pop dialog.
     */
    private Interest interest;

    public void bind(FeedsImage feedsImage, Interest interest) {
        this.feedsImage = feedsImage;
        this.interest = interest;
        String userId = LoginManager.getInstance().getUserId();
        // 不是自己发布的才显示popButton，否则隐藏
        if (!TextUtils.equals(feedsImage.userId, userId)) {
            this.popButton.setVisibility(View.VISIBLE);
        } else {
            this.popButton.setVisibility(View.GONE);
        }

        resizeImage(image, feedsImage.itemWidth, feedsImage.itemHeight);

        // Only an isHot value of 1 shows the flag.
        this.bestsFlag.setVisibility(feedsImage.isHot == 1 ? View.VISIBLE : View.GONE);

        // 后端返回的图片尺寸比例，仅做preview用
        int previewW = 0;
        int previewH = 0;
        // preloadRatio is read as "width,height", so "3,4" gives a 3 by 4 preview size. Any other
        // number of parts leaves both values at 0.
        String[] ratio = feedsImage.preloadRatio.split(",");
        if (ratio.length == 2) {
            previewW = Integer.valueOf(ratio[0]);
            previewH = Integer.valueOf(ratio[1]);
        }
        ImageLoader.getInstance().loadGenerated(image.getContext(),
                feedsImage.coverPicUrl,
                feedsImage.preloadEncrypt,
                image,
                feedsImage.itemWidth, feedsImage.itemHeight, previewW, previewH);

        // The title view shows when either text is present, and the title is preferred over the
        // description.
        if (StringUtils.isEmpty(feedsImage.title) && StringUtils.isEmpty(feedsImage.description)) {
            this.titleText.setVisibility(View.GONE);
        } else {
            this.titleText.setVisibility(View.VISIBLE);
            this.titleText.setText(StringUtils.isEmpty(feedsImage.title) ? feedsImage.description : feedsImage.title);
        }

        ImageLoader.getInstance().displayWithPlaceholder(avatar.getContext(), feedsImage.showPicSmallUrl, avatar, R.drawable.avatar_m);

        this.userNameText.setText(feedsImage.userName);

        if (StringUtils.isEmpty(feedsImage.interest)) {
            this.tagText.setVisibility(View.GONE);
        } else {
            this.tagText.setVisibility(View.VISIBLE);
            this.tagText.setText(feedsImage.interest);
        }

        // The place link shows only when it has a link title; its left icon depends on the link
        // type.
        if (StringUtils.isEmpty(feedsImage.linkTitle)) {
            this.poiText.setVisibility(View.GONE);
        } else {
            this.poiText.setVisibility(View.VISIBLE);
            this.poiText.setText(feedsImage.linkTitle);

            // 2:活动
            if (TextUtils.equals("2", feedsImage.linkType)) {
                this.poiText.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(poiText.getContext(), R.drawable.icon_feeds_activity), null, null, null);
            } else {
                this.poiText.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(poiText.getContext(), R.drawable.icon_feeds_location), null, null, null);
            }
        }

        if (StringUtils.isEmpty(feedsImage.picNum)) {
            this.picNumText.setVisibility(View.GONE);
        } else {
            this.picNumText.setVisibility(View.VISIBLE);
            this.picNumText.setText(feedsImage.picNum);
        }

        // Unlike the ad card, this card always shows the like control, whatever the count.
        this.praiseView.setData(0, this.feedsImage.isLike, this.feedsImage.likeUserNum, false);
        // 根据type显示认证标示
        personMarkView.showMarks(feedsImage.isPublic, feedsImage.isVip, feedsImage.isTalent, feedsImage.isStar, feedsImage.vipIcon);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.item_feeds_image_pop:
                // Both the item and the parent fragment are needed; without either one the tap is
                // ignored.
                if (this.feedsImage == null || parentFragment == null) {
                    return;
                }
                parentFragment.getChildFragmentManager().beginTransaction()
                        .add(FeedsPopDialog.newInstance(this.feedsImage.userId, this.feedsImage.id, this.feedsImage.shareType, interest != null && TextUtils.equals("0", interest.id)), "popUp")
                        .commitAllowingStateLoss();
                break;
            case R.id.item_feeds_image_poi:
                // The place link opens only when it has a non-empty scheme URL.
                if (this.feedsImage != null && !StringUtils.isEmpty(this.feedsImage.linkSchemeUrl)) {
                    Router.getInstance().open(v.getContext(), this.feedsImage.linkSchemeUrl, null);
                }
                break;
            case R.id.item_feeds_image_avatar:
            case R.id.item_feeds_image_user_name:
                Router.getInstance().open(v.getContext(), this.feedsImage.userSchemeUrl, null);
                break;
            default:
                // A row tap needs the item, a non-empty scheme URL and a bound interest; otherwise
                // nothing is tracked or opened.
                if (this.feedsImage != null && !TextUtils.isEmpty(this.feedsImage.schemeUrl) && interest != null) {
                    StatisticsManager.getInstance().trackEventWithValue(v.getContext(), "sns_new_view_click", feedsImage.analytic + "," + interest.id + "," + feedsImage.schemeUrl);
                    Uri uri = Uri.parse(this.feedsImage.schemeUrl);
                    // share-guide links get the current like state appended as query parameters.
                    if (TextUtils.equals(uri.getHost(), "share-guide")) {
                        String openUrl;
                        if (this.feedsImage.schemeUrl.contains("?")) {
                            openUrl = this.feedsImage.schemeUrl + "&isLike=" + this.feedsImage.isLike + "&likeUserNum=" + this.feedsImage.likeUserNum;
                        } else {
                            openUrl = this.feedsImage.schemeUrl + "?isLike=" + this.feedsImage.isLike + "&likeUserNum=" + this.feedsImage.likeUserNum;

                        }
                        Router.getInstance().open(v.getContext(), openUrl, null);
                    } else {
                        Router.getInstance().open(v.getContext(), this.feedsImage.schemeUrl, null);
                    }
                }
                break;
        }
    }

    @Override
    public void onClick() {
        // The state is flipped before the redraw, so the control shows the new count.
        updateLike(feedsImage.isLike);
        this.praiseView.setData(0, this.feedsImage.isLike, this.feedsImage.likeUserNum, false);
    }

    /**
     * Example: isLike 0 with 5 likes becomes isLike 1 with 6 likes and sends flag "1". Any other
     * value lowers the count by one and sends "0".
     */
    private void updateLike(int isLike) {
        if (feedsImage == null) {
            return;
        }
        // 0当前未被喜欢
        int flag = 0;
        if (isLike == 0) {
            feedsImage.likeUserNum++;
            feedsImage.isLike = 1;
            flag = 1;
        } else {
            feedsImage.likeUserNum--;
            feedsImage.isLike = 0;
        }
        // The item's id and share type go to the request as strings, together with the flag.
        ShareRequests.likeShareOfType(feedsImage.id, "" + flag, "" + feedsImage.shareType);

    }
}
