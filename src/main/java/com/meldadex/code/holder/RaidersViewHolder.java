/*
 * Holds one list row for a Raiders item and binds its title, cover, comment count, author block,
 * like control and collect control. It routes taps to video playback, the detail screen or a share
 * dialog. bindRaiders reads contentType, sort, activity and fragment, so setType, setSort and
 * setActivity or setFragment have to be called before it. The bound Raiders object is shared
 * state: like toggles and collection callbacks write into it, and openDetail passes its current
 * counts to the detail screen. contentType also decides the divider layout and which statistic
 * labels are reported.
 */
package com.meldadex.code.holder;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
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

public class RaidersViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, CountCallback, PraiseAnimationView.OnPraiseClickListener {

    private Context context;
    private ImageView videoPlayIcon;
    private PersonWithFollowView authorView;
    private TextView titleView;
    private RelativeLayout imageLayout;
    private ImageView coverImage;
    private PraiseAnimationView praiseView;
    private final StarView starView;
    private TextView scanView;
    private LinearLayout rootLayout;
    private Raiders raiders;
    /**
     * A numeric source code set by setType. It picks the divider layout in bindRaiders, the labels
     * in reportPageStat and reportLikeClick, and it is forwarded to the detail screen.
     */
    private int contentType;
    private int tabPosition;//频道专用
    private int index;
    private int sort = 0;
    private BaseActivity activity;
    private Fragment fragment;
    private String scanUrl;
    /**
     * Snapshots taken in openDetail. trackDetailClick reads clickedRaidersId, so it must be
     * assigned before reportPageStat runs.
     */
    private String clickedRaidersId;
    private String clickedUserId;
    private String clickedRecommendLevel;
    private View topDivider;
    private View bottomDivider;

    /**
     * The holder registers itself as the listener for the play icon, comment count, row and share
     * text. It also tags itself on itemView so create() can reuse it.
     */
    public RaidersViewHolder(View itemView) {
        super(itemView);
        this.context = itemView.getContext();

        videoPlayIcon = (ImageView) itemView.findViewById(R.id.image_ad_video_play);
        videoPlayIcon.setOnClickListener(this);
        authorView = (PersonWithFollowView) itemView.findViewById(R.id.item_raiders_pwv);
        titleView = (TextView) itemView.findViewById(R.id.item_raiders_title_tv);
        imageLayout = (RelativeLayout) itemView.findViewById(R.id.item_raiders_img_layout);
        coverImage = (ImageView) itemView.findViewById(R.id.item_raiders_img_iv);
        praiseView = (PraiseAnimationView) itemView.findViewById(R.id.star_pav);
        starView = (StarView) itemView.findViewById(R.id.raiders_item_star_view);
        scanView = (TextView) itemView.findViewById(R.id.item_raiders_scan_tv);
        scanView.setOnClickListener(this);
        rootLayout = (LinearLayout) itemView.findViewById(R.id.item_raiders_root_layout);
        rootLayout.setOnClickListener(this);
        topDivider = itemView.findViewById(R.id.raiders_top_divider_line);
        bottomDivider = itemView.findViewById(R.id.raiders_divider_line);


        View shareTextView = itemView.findViewById(R.id.share_tv);
        shareTextView.setOnClickListener(this);


        // The image box is sized to the full screen width with a height of 0.56 of that width. For
        // example, 1080 px gives 1080 * 0.56 = 604.8, which is truncated to 604 px.
        ViewGroup.LayoutParams lp = imageLayout.getLayoutParams();
        lp.width = StringUtils.getScreenWidth(context);
        lp.height = (int) (StringUtils.getScreenWidth(context) * 0.56);
        imageLayout.setLayoutParams(lp);
        praiseView.setOnPraiseViewClickListener(this);


        itemView.setTag(this);
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    /**
     * A null item returns at once, so the views keep whatever was bound before.
     */
    public void bindRaiders(Raiders raiders) {
        if (raiders == null) {
            return;
        }
        this.raiders = raiders;

        if (TextUtils.isEmpty(this.raiders.videoUrl)) {
            videoPlayIcon.setVisibility(View.GONE);
        } else {
            videoPlayIcon.setVisibility(View.VISIBLE);
            videoPlayIcon.setImageResource(R.drawable.play_video);
        }

        if (TextUtils.isEmpty(raiders.title)) {
            titleView.setText("");
        } else {
            titleView.setText(raiders.title);
        }

        // 处理分割线
        if (contentType == 13 || contentType == 14) {
            ViewUtils.setGone(false, topDivider);
            ViewUtils.setGone(true, bottomDivider);
        } else {
            ViewUtils.setGone(true, topDivider);
            ViewUtils.setGone(false, bottomDivider);
        }

        ImageLoader.getInstance().displayImage(itemView.getContext(), raiders.picUrl, coverImage);

        // String concatenation turns the count into text before it is passed to setText.
        scanView.setText(raiders.commentNum + "");

        setPraiseState(raiders.likeUserNum, raiders.isLike);
        // 初始化收藏状态
        if (fragment != null) {
            starView.bind(activity, raiders.collectionNum, 4, this.raiders.id, this.raiders.isCollection, this);
        } else if (activity != null) {
            starView.bind(activity, raiders.collectionNum, 4, this.raiders.id, this.raiders.isCollection, this);
        }

        //重设view数据
        authorView.bindContent(raiders.userId, raiders.id);
        authorView.bind(raiders.showPicSmallUrl, raiders.userName, raiders.time, raiders.isFollow, raiders.isVip, raiders.isPublic, raiders.isTalent, raiders.isStar, raiders.vipIcon);
        authorView.setSortAndObjectType(tabPosition, "公众号", 4);
        authorView.setTopTag(raiders.isHot == 1, sort);
        authorView.setSourceInfo(contentType, index);
        authorView.setShareInfo(8, raiders.title, raiders.shareUrl, raiders.shareImgUrl, raiders.shareContent, raiders.userName, "", "", "", "", "");
    }

    /**
     * Only types 13 and 14 report anything. The value joins a page label, the new like state and
     * the account label.
     */
    private void reportLikeClick(int isLike) {
        switch (contentType) {
            case 13:
                StatisticsManager.getInstance().trackEventWithValue(context, "sns_user_like_click", "社区-热门-生活学院," + isLike + ",公众号");
                break;
            case 14:
                StatisticsManager.getInstance().trackEventWithValue(context, "sns_user_like_click", "我的-收藏-生活学院," + isLike + ",公众号");
                break;
        }
    }


    /**
     * Maps contentType to a page label. Types 101, 102 and 104 reuse the labels of 1, 2 and 4.
     * Type 6 picks "newest" when tabPosition is 0 and "hottest" otherwise. Any type not listed
     * reports nothing.
     */
    private void reportPageStat() {
        switch (contentType) {
            case 1:
                trackDetailClick("社区-关注");
                break;
            case 2:
                trackDetailClick("社区-热门");
                break;
            case 4:
                trackDetailClick("社区-广场");
                break;
            case 13:
                trackDetailClick("社区-热门-生活学院");
                break;
            case 101:
                trackDetailClick("社区-关注");
                break;
            case 102:
                trackDetailClick("社区-热门");
                break;
            case 104:
                trackDetailClick("社区-广场");
                break;
            case 6:
                if (tabPosition == 0) {
                    trackDetailClick("社区-频道-最新");
                } else {
                    trackDetailClick("社区-频道-最热");
                }
                break;
            case 8:
                trackDetailClick("个人主页-动态");
                break;
            case 14:
                trackDetailClick("我的-收藏-生活学院");
                break;
            case 21:
                trackDetailClick("发现");
                break;
            case 22:
                trackDetailClick("专辑详情页");
                break;
            case 0://社区-热门-直播
                trackDetailClick("社区-热门-直播");
                break;
            case 9:
                trackDetailClick("我的-下方动态");
                break;
        }
    }

    /**
     * For example, type 1 produces the value "社区-关注,公众号," followed by the clicked item id.
     */
    private void trackDetailClick(String name) {
        StatisticsManager.getInstance().trackEventWithValue(context, "in_detail_page_click", name + ",公众号," + clickedRaidersId);
    }

    private void setPraiseState(long likeUserNum, int isLike) {
        praiseView.setData(0, isLike, likeUserNum, true);
    }

    public View getItemView() {
        return itemView;
    }

    /**
     * Follows the same recycle pattern as the constructor's tag: it inflates item_raiders only
     * when no convertView is given.
     */
    public static RaidersViewHolder create(View convertView, ViewGroup parent) {
        if (convertView == null) {
            return new RaidersViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_raiders, parent, false));
        } else {
            return (RaidersViewHolder) convertView.getTag();
        }
    }

    public void setType(int contentType, int mIndex) {
        this.contentType = contentType;
        this.index = mIndex;
    }

    /**
     * When the play icon is tapped and there is no video URL, it calls onClick again with
     * rootLayout, whose id leads to the detail branch.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.image_ad_video_play) {
            if (raiders != null && !TextUtils.isEmpty(raiders.videoUrl)) {
                Intent intent = new Intent(v.getContext(), VideoActivity.class);
                intent.putExtra("webUrl", raiders.videoUrl);
                v.getContext().startActivity(intent);
            } else {
                onClick(rootLayout);
            }
        } else if (id == R.id.item_raiders_root_layout) {
            openDetail();
        } else if (id == R.id.share_tv) {
            if (raiders == null) return;
            // Sharing stops silently when the storage permission check returns false.
            if (CommDialogFactory.checkStoragePermission(context) == false) return;
            ShareParameter shareParameter = new ShareParameter();
            shareParameter.shareType = 8;
            shareParameter.shareTitle = "";
            shareParameter.shareContent = raiders.shareContent;
            shareParameter.sharePicUrl = raiders.shareImgUrl;
            shareParameter.shareUrl = raiders.shareUrl;
            // The author id is taken from the currently bound item.
            shareParameter.userId = raiders.userId;
            shareParameter.userName = raiders.userName;
            shareParameter.id = raiders.id;
            // The dialog goes to the fragment's child manager when a fragment is set, otherwise to
            // the activity. With neither set, nothing is shown. commitAllowingStateLoss lets the
            // commit proceed even after the host's state has been saved.
            if (fragment != null) {
                fragment.getChildFragmentManager().beginTransaction().add(ShareDialog.newInstance(shareParameter), "raiders").commitAllowingStateLoss();
            } else if (activity != null) {
                activity.getSupportFragmentManager().beginTransaction().add(ShareDialog.newInstance(shareParameter), "raiders").commitAllowingStateLoss();
            }
        } else if (id == R.id.item_raiders_scan_tv) {
            // The scan statistic is sent only when scanUrl is non-empty, and the detail screen
            // opens either way.
            if (!TextUtils.isEmpty(scanUrl)) {
                StatisticsManager.getInstance().trackEvent(v.getContext(), scanUrl);
            }
            openDetail();
        }
    }

    /**
     * The clicked ids are copied before reportPageStat because that call reads clickedRaidersId.
     * The extras carry the current like and collect state, so the detail screen starts with what
     * this row shows.
     */
    private void openDetail() {
        if (raiders == null) return;
        clickedRaidersId = raiders.id;
        clickedUserId = raiders.userId;
        clickedRecommendLevel = raiders.recommendLevel;
        reportPageStat();
        Intent intent = new Intent(context, RaidersDetailActivity.class);
        intent.putExtra("id", raiders.id);
        intent.putExtra("type", contentType);
        intent.putExtra("index", index);
        intent.putExtra("isLike", raiders.isLike);
        intent.putExtra("likeUserNum", raiders.likeUserNum);
        intent.putExtra("commentNum", raiders.commentNum);
        intent.putExtra("isCollection", raiders.isCollection);
        intent.putExtra("collectionNum", raiders.collectionNum);

        // The recommend level is sent only for type 21.
        if (contentType == 21) {
            intent.putExtra("recommendLevel", clickedRecommendLevel);
        }
        context.startActivity(intent);
    }

    public void setActivity(BaseActivity activity) {
        this.activity = activity;
    }

    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }

    /**
     * A praise tap sends the opposite of the current isLike: 0 becomes 1, and any other value
     * becomes 0. Local state changes only in onSuccess, and errors are ignored, so a failed
     * request leaves the row unchanged. For example, isLike 0 with 10 likes becomes isLike 1 with
     * 11 likes. A user who is not logged in is sent to the login route instead.
     */
    @Override
    public void onClick() {
        if (LoginManager.getInstance().isLoggedIn(context)) {
            String url = ServerConfig.getInstance().getSnsUrl() + "share/likeShare";
            FormParams params = new FormParams();
            params.put("shareId", raiders.id);
            params.put("isLike", (raiders.isLike == 0 ? 1 : 0) + "");
            ApiClient.postOnMainThread(url, params, null, Integer.class, new ApiClient.ResultCallback() {
                @Override
                public void onSuccess(Object response) {
                    raiders.isLike = raiders.isLike == 0 ? 1 : 0;
                    raiders.likeUserNum = (raiders.isLike == 1 ? raiders.likeUserNum + 1 : raiders.likeUserNum - 1);
                    setPraiseState(raiders.likeUserNum, raiders.isLike);
                    reportLikeClick(raiders.isLike);
                }

                @Override
                public void onError(int code, String msg) {
                }
            });
        } else {
            Router.getInstance().open(context, "meldadex://login", null);
        }
    }

    /**
     * Writes the collection state into the bound item, so a later openDetail passes the updated
     * value.
     */
    @Override
    public void onCountChanged(int isCollection) {
        raiders.isCollection = isCollection;
    }
}
