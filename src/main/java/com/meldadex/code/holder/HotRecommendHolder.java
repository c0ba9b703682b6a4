/*
 * Binds a recommendation card in a RecyclerView: a square cover, a title, the author's avatar and
 * name, and a like counter with a heart icon. bind stores the item's FeedsImage and schemeUrl. One
 * onClick handler, shared by the avatar, name, like counter and card root, later reads that stored
 * data. A like changes the local count and icon immediately and posts the new state with no
 * callback.
 */
package com.meldadex.code.holder;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.meldadex.code.R;
import com.meldadex.code.activity.PersonalCenterActivity;
import com.meldadex.code.entity.CityGuideTalent;
import com.meldadex.code.entity.live.FeedsImage;
import com.meldadex.code.network.ApiClient;
import com.meldadex.code.network.FormParams;
import com.meldadex.code.network.ServerConfig;
import com.meldadex.code.util.NetworkUtils;
import com.meldadex.code.util.StringUtils;
import com.meldadex.code.util.image.ImageLoader;
import com.meldadex.code.util.image.LoginManager;
import com.meldadex.code.manager.StatisticsManager;
import com.meldadex.code.view.CircleImageView;
import com.meldadex.router.Router;

/**
 * 推荐卡片：封面、标题、作者与点赞数
 */
public class HotRecommendHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private ImageView coverImageView;
    private TextView titleView;
    private CircleImageView avatarView;
    private TextView nameView;
    private TextView likeNumView;

    private FeedsImage feedsImage;
    private LinearLayout rootView;

    private String schemeUrl;

    public HotRecommendHolder(View v) {
        super(v);
        coverImageView = (ImageView) v.findViewById(R.id.hot_recommend_iv);
        ViewGroup.LayoutParams params = coverImageView.getLayoutParams();

        // The cover is square, each side half of the screen width after 41dp is taken off. For
        // example, 1080px at 3x density gives (1080 - 123) / 2 = 478px with integer division.
        params.height = params.width = (StringUtils.getScreenWidth(v.getContext()) - StringUtils.dpToPx(v.getContext(), 41.0F)) / 2;
        coverImageView.setLayoutParams(params);
        titleView = (TextView) v.findViewById(R.id.hot_recommend_title_tv);
        avatarView = (CircleImageView) v.findViewById(R.id.hot_recommend_civ);
        nameView = (TextView) v.findViewById(R.id.hot_recommend_name_tv);
        likeNumView = (TextView) v.findViewById(R.id.hot_recommend_like_num_tv);
        rootView = (LinearLayout) v.findViewById(R.id.recommend_root_view);

        avatarView.setOnClickListener(this);
        nameView.setOnClickListener(this);
        rootView.setOnClickListener(this);
        likeNumView.setOnClickListener(this);
    }

    public void bind(CityGuideTalent cityGuideTalent) {
        if (null != cityGuideTalent) {
            this.feedsImage = cityGuideTalent.data;
            this.schemeUrl = cityGuideTalent.schemeUrl;
            // preloadRatio is read as "width,height". Any other number of parts leaves both at 0
            // before they go to loadGenerated, together with the item's own width and height.
            String[] ratioStr = feedsImage.preloadRatio.split(",");
            int width = 0;
            int height = 0;
            if (ratioStr.length == 2) {
                width = Integer.valueOf(ratioStr[0]);
                height = Integer.valueOf(ratioStr[1]);
            }
            ImageLoader.getInstance().loadGenerated(coverImageView.getContext(), feedsImage.coverPicUrl, feedsImage.preloadEncrypt, coverImageView, feedsImage.itemWidth, feedsImage.itemHeight, width, height);
            ImageLoader.getInstance().displayImage(avatarView.getContext(), feedsImage.showPicSmallUrl, avatarView);

            // shareType 21 shows the title; every other type shows the description instead.
            if (feedsImage.shareType == 21) {
                titleView.setText(feedsImage.title);
            } else {
                titleView.setText(feedsImage.description);
            }
            nameView.setText(feedsImage.userName);
            updateLikeState();
        }
    }

    /**
     * isLike 0 shows the empty heart and any other value shows the filled heart. The count is
     * shown as its decimal string.
     */
    private void updateLikeState() {
        if (feedsImage.isLike == 0) {
            likeNumView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_heart_empty,0,0,0);
        } else {
            likeNumView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_heart,0,0,0);
        }
        likeNumView.setText(feedsImage.likeUserNum + "");
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        Context context = v.getContext();
        // The press effect runs on the card root whichever child was tapped.
        StringUtils.showPressEffect(v.getContext(),rootView);
        // Only the avatar id opens the profile. Taps on the name fall through to the last branch,
        // like the card root, and open schemeUrl.
        if (i == R.id.hot_recommend_civ) {
            Intent intent = new Intent(context, PersonalCenterActivity.class);
            intent.putExtra("userId", feedsImage.userId);
            context.startActivity(intent);
        } else if (i == R.id.hot_recommend_like_num_tv) {
            // Login is checked before the network, so a signed-out user goes to login even when
            // offline. Either check returns without touching the like state.
            if (!LoginManager.getInstance().isLoggedIn(context)) {
                Router.getInstance().open(context, "meldadex://login",null);
                return;
            }
            if (!NetworkUtils.isNetworkAvailable(context)) {
                Toast.makeText(context, R.string.netWorkError, Toast.LENGTH_SHORT).show();
                return;
            }

            // The flag and count flip locally first, so the tracked event and the request both
            // carry the new state. For example, isLike 0 with 12 likes becomes 1 with 13 and sends
            // isLike=1.
            if (feedsImage.isLike == 0) {
                feedsImage.isLike = 1;
                feedsImage.likeUserNum++;
            } else {
                feedsImage.isLike = 0;
                feedsImage.likeUserNum--;
            }
            StatisticsManager.getInstance().trackEventWithValue(context, "sns_pic_detail_hot_rec_like_cli", feedsImage.isLike + "");
            ApiClient.post(ServerConfig.getInstance().getSnsUrl() + "share/likeShare", new FormParams()
                    .add("shareId", feedsImage.id).add("isLike", feedsImage.isLike + ""), feedsImage.id, null);
            updateLikeState();

        } else {
            Router.getInstance().open(v.getContext(), schemeUrl, null);
            StatisticsManager.getInstance().trackEventWithValue(context, "sns_pic_detail_hot_rec", feedsImage.id);
        }
    }
}
