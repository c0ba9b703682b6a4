/*
 * Binds a feed ad card (cover image, avatar, user name, title, like control and person marks) and
 * handles its taps. bind must run before any tap because every click path reads the stored ad, and
 * the parent fragment must be set before the mark is tapped. A tap on the mark opens a pop-up
 * dialog, a tap on the avatar or name opens the user's page, and any other tap on the row is
 * tracked and opens the ad's scheme URL. The like control flips the liked state locally and
 * reports it through ShareRequests.
 */
package com.meldadex.code.holder;

import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.meldadex.code.R;
import com.meldadex.code.activity.fragment.FeedsPopDialog;
import com.meldadex.code.entity.live.FeedsAd;
import com.meldadex.code.manager.StatisticsManager;
import com.meldadex.code.util.ShareRequests;
import com.meldadex.code.util.image.ImageLoader;
import com.meldadex.code.view.PersonMarkView;
import com.meldadex.code.view.PraiseAnimationView;
import com.meldadex.router.Router;

public class FeedsAdHolder extends BaseFeedsHolder implements View.OnClickListener, PraiseAnimationView.OnPraiseClickListener {

    private final ImageView image;
    private final ImageView avatar;
    private final PraiseAnimationView praiseView;
    private final TextView titleText;
    private final TextView userNameText;
    private FeedsAd feedsAd;
    private final PersonMarkView personMarkView;
    private Fragment parentFragment;
    private String sourceTag;

    public FeedsAdHolder(View itemView) {
        super(itemView);
        this.image = (ImageView) itemView.findViewById(R.id.item_feeds_native_ad_image);

        itemView.findViewById(R.id.item_feeds_native_ad_txt_mark).setOnClickListener(this);

        this.avatar = (ImageView) itemView.findViewById(R.id.item_feeds_native_ad_avatar);
        avatar.setOnClickListener(this);
        this.praiseView = (PraiseAnimationView) itemView.findViewById(R.id.item_feeds_native_ad_enshrine);
        this.titleText = (TextView) itemView.findViewById(R.id.item_feeds_native_ad_title);
        this.userNameText = (TextView) itemView.findViewById(R.id.item_feeds_native_ad_user_name);
        this.personMarkView = (PersonMarkView) itemView.findViewById(R.id.feeds_ad_person_mark_view);

        this.userNameText.setOnClickListener(this);
        this.praiseView.setOnPraiseViewClickListener(this);

        itemView.setOnClickListener(this);
    }

    public void setParentFragment(Fragment f) {
        this.parentFragment = f;
    }

    public void bind(FeedsAd feedsAd, String sourceTag) {
        this.feedsAd = feedsAd;
        this.sourceTag = sourceTag;

        resizeImage(image, feedsAd.itemWidth, feedsAd.itemHeight);
        // The same width and height used to size the view are passed to the loader as the
        // requested image size.
        ImageLoader.getInstance().displaySized(image.getContext(), feedsAd.picUrl, image, R.drawable.bg_information_default0036, feedsAd.itemWidth, feedsAd.itemHeight);

        ImageLoader.getInstance().displayWithPlaceholder(avatar.getContext(), feedsAd.sPicUrl, avatar, R.drawable.avatar_m);

        this.userNameText.setText(feedsAd.userName);
        // An empty title falls back to the ad's name.
        this.titleText.setText(TextUtils.isEmpty(feedsAd.title) ? feedsAd.name : feedsAd.title);
        // A negative like count hides the like control; zero or more shows it with the current
        // state.
        if (this.feedsAd.likeUserNum < 0) {
            this.praiseView.setVisibility(View.GONE);
        } else {
            this.praiseView.setVisibility(View.VISIBLE);
            this.praiseView.setData(0, this.feedsAd.isLike, this.feedsAd.likeUserNum, false);
        }

        personMarkView.showMarks(feedsAd.isPublic, feedsAd.isVip, feedsAd.isTalent, feedsAd.isStar, feedsAd.vipIcon);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.item_feeds_native_ad_txt_mark:
                if (feedsAd == null) {
                    return;
                }
                // The dialog is added under the fragment's child manager with the tag "popUp".
                // commitAllowingStateLoss lets the add go through even after the fragment's state
                // has been saved.
                parentFragment.getChildFragmentManager().beginTransaction()
                        .add(FeedsPopDialog.newInstance(feedsAd.userId, feedsAd.id, 98, true), "popUp")
                        .commitAllowingStateLoss();
                break;
            case R.id.item_feeds_native_ad_avatar:
            case R.id.item_feeds_native_ad_user_name:
                Router.getInstance().open(v.getContext(), this.feedsAd.userSchemeUrl, null);
                break;
            default:
                // Reached for taps on the row itself. The tracked value joins the analytic value,
                // source tag and scheme URL with commas.
                StatisticsManager.getInstance().trackEventWithValue(v.getContext(), "sns_new_view_click", feedsAd.analytic + "," + sourceTag + "," + this.feedsAd.schemeUrl);
                Router.getInstance().open(v.getContext(), this.feedsAd.schemeUrl, null);
                break;

        }
    }

    @Override
    public void onClick() {
        // The like state is flipped first, then the control is redrawn with the new values.
        updateLike(feedsAd.isLike);
        this.praiseView.setData(0, feedsAd.isLike, feedsAd.likeUserNum, false);
    }

    /**
     * Example: isLike 0 with 5 likes becomes isLike 1 with 6 likes and flag "1". Any other isLike
     * value lowers the count by one and sends "0".
     */
    private void updateLike(int isLike) {
        if (feedsAd == null) {
            return;
        }
        // 0当前未被喜欢
        int flag = 0;
        if (isLike == 0) {
            feedsAd.likeUserNum++;
            feedsAd.isLike = 1;
            flag = 1;
        } else {
            feedsAd.likeUserNum--;
            feedsAd.isLike = 0;
        }

        // The share id is the text after the last slash of the scheme URL, so "a/b/42" gives "42".
        // A URL with no slash is sent whole.
        ShareRequests.likeShare(feedsAd.schemeUrl.substring(feedsAd.schemeUrl.lastIndexOf("/") + 1), "" + flag);

    }
}
