/*
 * Binds one Raiders item into a recycler row and turns taps on it into navigation, sharing, likes
 * and analytics events. bindRaiders fills the views and keeps the entity in raiders, and every
 * click handler and the like callback read that same reference, so they act on whichever item was
 * bound last. Tapping the comment count or the row goes through openDetail, which copies id fields
 * into the holder and then logs a page click chosen by type before starting the detail screen.
 * setTypeAndIndex and setActivity belong before bindRaiders, because the dividers and the star
 * view are set up from type and activity at bind time.
 */
package com.meldadex.code.adapter.recycler.holder;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meldadex.code.R;
import com.meldadex.code.activity.BaseActivity;
import com.meldadex.code.activity.RaidersDetailActivity;
import com.meldadex.code.activity.VideoActivity;
import com.meldadex.code.callback.CountCallback;
import com.meldadex.code.entity.Raiders;
import com.meldadex.code.entity.ShareParameter;
import com.meldadex.code.manager.StatisticsManager;
import com.meldadex.code.network.ApiClient;
import com.meldadex.code.network.FormParams;
import com.meldadex.code.network.ServerConfig;
import com.meldadex.code.util.StringUtils;
import com.meldadex.code.util.ViewUtils;
import com.meldadex.code.util.image.ImageLoader;
import com.meldadex.code.util.image.LoginManager;
import com.meldadex.code.view.CommDialogFactory;
import com.meldadex.code.view.PersonWithFollowView;
import com.meldadex.code.view.PraiseAnimationView;
import com.meldadex.code.view.StarView;
import com.meldadex.code.widget.dialog.ShareDialog;
import com.meldadex.router.Router;

/**
 * Listens for plain view clicks, for collection changes reported back by the StarView
 * (onCountChanged) and for praise taps from PraiseAnimationView (the no-argument onClick).
 */
public class RaidersViewHolder extends BaseViewHolder implements View.OnClickListener, CountCallback, PraiseAnimationView.OnPraiseClickListener {
    private Context context;
    private ImageView videoPlayIcon;
    private PersonWithFollowView personView;
    private TextView titleText;
    private RelativeLayout imageLayout;
    private ImageView picImage;
    private PraiseAnimationView praiseView;
    private final StarView starView;
    private TextView scanText;
    private LinearLayout rootLayout;
    private View topDividerLine;
    private View dividerLine;

    private Raiders raiders;
    private String raidersId;
    private String userId;
    private String recommendLevel;
    /**
     * type chooses the divider layout and the tracking labels; hotType starts at 0 and is only
     * passed on to setTopTag.
     */
    private int type, hotType = 0;
    private int index;
    private int sortType;
    private String scanUrl;
    private BaseActivity activity;
    private Fragment fragment;

    public RaidersViewHolder(View itemView, int viewType) {
        super(itemView, viewType);
        context = itemView.getContext();
        videoPlayIcon = (ImageView) itemView.findViewById(R.id.image_ad_video_play);
        videoPlayIcon.setOnClickListener(this);
        personView = (PersonWithFollowView) itemView.findViewById(R.id.item_raiders_pwv);
        titleText = (TextView) itemView.findViewById(R.id.item_raiders_title_tv);
        imageLayout = (RelativeLayout) itemView.findViewById(R.id.item_raiders_img_layout);
        picImage = (ImageView) itemView.findViewById(R.id.item_raiders_img_iv);
        praiseView = (PraiseAnimationView) itemView.findViewById(R.id.star_pav);
        starView = (StarView) itemView.findViewById(R.id.raiders_item_star_view);
        scanText = (TextView) itemView.findViewById(R.id.item_raiders_scan_tv);
        scanText.setOnClickListener(this);
        rootLayout = (LinearLayout) itemView.findViewById(R.id.item_raiders_root_layout);
        rootLayout.setOnClickListener(this);
        topDividerLine = itemView.findViewById(R.id.raiders_top_divider_line);
        dividerLine = itemView.findViewById(R.id.raiders_divider_line);
        itemView.findViewById(R.id.share_tv).setOnClickListener(this);

        // The image area spans the screen width at 0.56 of that height, e.g. 1080 px wide gives
        // (int) 604.8 = 604 px high.
        ViewGroup.LayoutParams layoutParams = imageLayout.getLayoutParams();
        layoutParams.width = StringUtils.getScreenWidth(context);
        layoutParams.height = (int) (StringUtils.getScreenWidth(context) * 0.56);
        imageLayout.setLayoutParams(layoutParams);
        praiseView.setOnPraiseViewClickListener(this);
    }

    public void bindRaiders(Raiders data) {
        if (data == null) {
            return;
        }
        this.raiders = data;

        // The play icon appears only when the item has a non-empty videoUrl; otherwise it is
        // removed from layout.
        if (TextUtils.isEmpty(this.raiders.videoUrl)) {
            videoPlayIcon.setVisibility(View.GONE);
        } else {
            videoPlayIcon.setVisibility(View.VISIBLE);
            videoPlayIcon.setImageResource(R.drawable.play_video);
        }
        if (TextUtils.isEmpty(data.title)) {
            titleText.setText("");
        } else {
            titleText.setText(data.title);
        }

        // Types 13 and 14 show the top divider and hide the bottom one; every other type does the
        // reverse, so the recycled row never keeps the previous item's dividers.
        if (type == 14 || type == 13) {
            ViewUtils.setGone(false, topDividerLine);
            ViewUtils.setGone(true, dividerLine);
        } else {
            ViewUtils.setGone(true, topDividerLine);
            ViewUtils.setGone(false, dividerLine);
        }

        ImageLoader.getInstance().displayImage(itemView.getContext(), data.picUrl, picImage);
        // Appending "" makes the count a String; passing the int itself to setText would make
        // Android look it up as a string resource id.
        scanText.setText(data.commentNum + "");
        updatePraise((long) data.likeUserNum, data.isLike);

        // Both branches bind the star view with the same arguments, and neither runs when fragment
        // and activity are both null, leaving the star view as the previous item left it.
        if (fragment != null) {
            starView.bind(activity, data.collectionNum, 4, this.raiders.id,
                    this.raiders.isCollection, this);
        }else if (activity != null){
            starView.bind(activity, data.collectionNum, 4, this.raiders.id,
                    this.raiders.isCollection, this);
        }
        
        personView.bindContent(raiders.userId, raiders.id);
        personView.bind(data.showPicSmallUrl, data.userName, data.time, data.isFollow, data.isVip,
                data.isPublic, data.isTalent, data.isStar, data.vipIcon);
        personView.setSortAndObjectType(sortType, "公众号", 4);

        // Only isHot == 1 counts as hot; any other value clears the top tag.
        boolean isHot = false;
        if (data.isHot == 1) {
            isHot = true;
        }
        personView.setTopTag(isHot, hotType);
        personView.setSourceInfo(type, index);

        //分享参数
        personView.setShareInfo(8, data.title, data.shareUrl, data.shareImgUrl, data.shareContent, data.userName
                , "", "", "", "", "");
    }

    /**
     * Sends a like event only for types 13 and 14; the value joins the page label, the new like
     * state (1 or 0) and a fixed tag with commas.
     */
    private void trackLikeClick(int isLike) {
        switch (type) {
            case 14:
                StatisticsManager.getInstance().trackEventWithValue(context, "sns_user_like_click", "我的-收藏-生活学院," + isLike + ",公众号");
                break;
            case 13:
                StatisticsManager.getInstance().trackEventWithValue(context, "sns_user_like_click", "社区-热门-生活学院," + isLike + ",公众号");
                break;
        }
    }

    /**
     * Maps type to the page label for the detail-click event; types 3, 5, 7, 10, 11, 12 and any
     * unlisted value send nothing, 101, 102 and 104 reuse the labels of 1, 2 and 4, and type 6
     * picks between two labels by whether sortType is 0.
     */
    private void trackPageClick() {
        switch (type) {
            case 0:
                trackClick("社区-热门-直播");
                break;
            case 1:
                trackClick("社区-关注");
                break;
            case 2:
                trackClick("社区-热门");
                break;
            case 3:
                break;
            case 4:
                trackClick("社区-广场");
                break;
            case 5:
                break;
            case 6:
                if (sortType == 0) {
                    trackClick("社区-频道-最新");
                } else {
                    trackClick("社区-频道-最热");
                }
                break;
            case 7:
                break;
            case 8:
                trackClick("个人主页-动态");
                break;
            case 9:
                trackClick("我的-下方动态");
                break;
            case 10:
                break;
            case 11:
                break;
            case 12:
                break;
            case 13:
                trackClick("社区-热门-生活学院");
                break;
            case 14:
                trackClick("我的-收藏-生活学院");
                break;
            case 101:
                trackClick("社区-关注");
                break;
            case 102:
                trackClick("社区-热门");
                break;
            case 104://广场
                trackClick("社区-广场");
                break;
            case 21:
                trackClick("发现");
                break;
            case 22:
                trackClick("专辑详情页");
                break;
            default:
                break;
        }
    }

    /**
     * The value is "page,tag,raidersId"; raidersId is filled by openDetail just before
     * trackPageClick runs, so the event carries the id of the item being opened.
     */
    private void trackClick(String pageName) {
        StatisticsManager.getInstance().trackEventWithValue(context, "in_detail_page_click", pageName + ",公众号," + raidersId);
    }

    private void updatePraise(long num, int isLike) {
        praiseView.setData(0, isLike, num, true);
    }

    /**
     * Takes effect at the next bindRaiders, which reads type for the dividers, and in openDetail,
     * which forwards type and index to the detail screen.
     */
    public void setTypeAndIndex(int type, int index) {
        this.type = type;
        this.index = index;
    }

    @Override
    public void onClick(View view) {
        // A comment-count tap logs scanUrl when it is set and then has no break, so it runs on
        // into the row case and also opens the detail page.
        switch (view.getId()) {
            case R.id.item_raiders_scan_tv://点击评论
                if (!TextUtils.isEmpty(scanUrl)) {
                    StatisticsManager.getInstance().trackEvent(view.getContext(), scanUrl);
                }
            case R.id.item_raiders_root_layout:
                openDetail();
                break;
            case R.id.image_ad_video_play:
                if (raiders != null && !TextUtils.isEmpty(raiders.videoUrl)) {
                    Intent intent = new Intent(view.getContext(), VideoActivity.class);
                    intent.putExtra("webUrl", raiders.videoUrl);
                    view.getContext().startActivity(intent);
                } else {
                    // Without a video URL the play icon behaves like a row tap by re-entering
                    // onClick with rootLayout, which opens the detail page.
                    onClick(rootLayout);
                }
                break;
            case R.id.share_tv:
                // Sharing does nothing until an item has been bound.
                if (raiders == null) {
                    return;
                }
                // The share dialog is built only when checkStoragePermission returns true;
                // otherwise the tap ends here.
                if (CommDialogFactory.checkStoragePermission(context)) {
                    // 分享
                    ShareParameter shareParameter = new ShareParameter();
                    shareParameter.shareType = 8;
                    shareParameter.shareTitle = "";
                    shareParameter.shareContent = raiders.shareContent;
                    shareParameter.sharePicUrl = raiders.shareImgUrl;
                    shareParameter.shareUrl = raiders.shareUrl;
                    shareParameter.userId = userId;
                    shareParameter.userName = raiders.userName;
                    shareParameter.id = raiders.id;

                        // The dialog is added to the fragment's child manager when a fragment is
                        // set, else to the activity's manager; commitAllowingStateLoss lets the
                        // commit go through even after state was saved instead of throwing.
                        if (fragment != null){
                            ShareDialog dialog = ShareDialog.newInstance(shareParameter);
                            fragment.getChildFragmentManager().beginTransaction()
                                    .add(dialog, "raiders")
                                    .commitAllowingStateLoss();
                        } else if (activity != null){
                            ShareDialog dialog = ShareDialog.newInstance(shareParameter);
                            activity.getSupportFragmentManager().beginTransaction()
                                    .add(dialog, "raiders")
                                    .commitAllowingStateLoss();
                        }
                }
                break;
        }
    }

    /**
     * Copies id, userId and recommendLevel into fields before trackPageClick because trackClick
     * reads raidersId, then hands the current like, comment and collection counts to the detail
     * screen so it can show them at once; recommendLevel is added only for type 21.
     */
    private void openDetail() {
        if (raiders == null) {
            return;
        }
        this.raidersId = raiders.id;
        this.userId = raiders.userId;
        this.recommendLevel = raiders.recommendLevel;
        trackPageClick();
        Intent intent = new Intent(context, RaidersDetailActivity.class);
        intent.putExtra("id", raiders.id);
        intent.putExtra("type", type);
        intent.putExtra("index", index);
        intent.putExtra("isLike", raiders.isLike);
        intent.putExtra("likeUserNum", raiders.likeUserNum);
        intent.putExtra("commentNum", raiders.commentNum);
        intent.putExtra("isCollection", raiders.isCollection);
        intent.putExtra("collectionNum", raiders.collectionNum);
        if (type == 21) {
            intent.putExtra("recommendLevel", recommendLevel);
        }
        context.startActivity(intent);
    }

    /**
     * The activity is used when binding the star view and, without a fragment, as the host of the
     * share dialog.
     */
    public void setActivity(BaseActivity activity) {
        this.activity = activity;
    }

    /**
     * Praise tap: a user who is not logged in is routed to the login page and no request is sent.
     * Otherwise the new state flips isLike, 0 giving 1 and any other value giving 0. The item is
     * captured in target so the response updates that item even if the holder is rebound
     * meanwhile.
     */
    @Override
    public void onClick() {
        if (!LoginManager.getInstance().isLoggedIn(context)) {
            Router.getInstance().open(context, "meldadex://login", null);
            return;
        }
        String url = ServerConfig.getInstance().getSnsUrl() + "share/likeShare";
        FormParams formParams = new FormParams();
        final Raiders target = raiders;
        final int newLike = target.isLike == 0 ? 1 : 0;
        formParams.put("shareId", target.id);
        formParams.put("isLike", newLike + "");
        ApiClient.postOnMainThread(url, formParams, null, Integer.class, new ApiClient.ResultCallback() {
            @Override
            public void onSuccess(Object data) {
                // The count changes only if the state is not already newLike, e.g. 10 likes with
                // newLike 1 becomes 11, and a second identical success leaves it at 11.
                if (target.isLike != newLike) {
                    target.isLike = newLike;
                    target.likeUserNum = newLike == 1 ? target.likeUserNum + 1 : target.likeUserNum - 1;
                }
                // The praise view is redrawn only if this holder still shows the same item; after
                // recycling it would otherwise show another item's count.
                if (raiders == target) {
                    updatePraise((long) target.likeUserNum, target.isLike);
                }
                trackLikeClick(newLike);
            }

            @Override
            public void onError(int errorCode, String error) {

            }
        });
    }

    @Override
    public void onCountChanged(int isCollection) {
        raiders.isCollection = isCollection;
    }
}
