/*
 * Binds one picture-and-text post into a feed row: the author header with follow, share and
 * snapshot data, a shop, venue or event card, the expandable text body, and the like/comment/share
 * bar. Callers should set sort type, page info, display flags, activity and fragment before bind,
 * because bind and the child views read those stored values. Taps on the header area, the shop
 * card and the venue card go to onClick. onClick records a statistics event, then either routes
 * through a scheme URL or opens the detail activity with a prefilled LivePicCharacter. The tracked
 * page label depends on sourceType, and for some sources on sortType or tabFlag.
 */
package com.meldadex.code.holder;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.meldadex.code.R;
import com.meldadex.code.activity.BaseActivity;
import com.meldadex.code.activity.LivePictureCharacterDetailActivity;
import com.meldadex.code.entity.EventInfoVO;
import com.meldadex.code.entity.ShopInfo;
import com.meldadex.code.entity.live.FigTxt;
import com.meldadex.code.entity.live.LivePicCharacter;
import com.meldadex.code.manager.StatisticsManager;
import com.meldadex.code.util.StringUtils;
import com.meldadex.code.util.ViewUtils;
import com.meldadex.code.util.image.ImageLoader;
import com.meldadex.code.view.ExpandableTextView;
import com.meldadex.code.view.PersonWithFollowView;
import com.meldadex.code.view.StarCommentShareView;
import com.meldadex.router.Router;

import java.util.ArrayList;

public class FigTxtViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    /**
     * One bundle is reused across binds to carry the post id to the detail screen opened from the
     * text body. Binds that show text overwrite the "picCharacterId" key.
     */
    public Bundle extras;
    protected FigTxt figTxt;
    public int sourceType;
    protected String tabFlag;
    private BaseActivity activity;

    private Fragment fragment;
    private Context context;
    /**
     * Holds the same view as the base class's itemView; the constructor assigns it.
     */
    public View itemView;
    private PersonWithFollowView personFollowView;
    /**
     * 图文内容
     */
    private ExpandableTextView contentText;
    protected StarCommentShareView starCommentShareView;
    private View contentAboveLine;

    private int sortType;

    private String pageName;

    private String pageSource;

    // 酒店信息
    private RelativeLayout shopRootView;
    private ImageView shopImage;
    private TextView shopNameText;
    private TextView shopInfoText;
    private TextView shopEnterText;
    //其他信息
    private RelativeLayout otherShopRootView;
    private TextView otherShopNameText;

    private boolean canHide = false;
    private boolean canTop = false;
    private int displayMode;

    SparseArray<ImageView> imageCache = new SparseArray<ImageView>(18);
    /**
     * 图文id
     */
    private String picId;
    /**
     * Adapter position from the last bind, sent to the detail screen under the "postion" extra
     * key.
     */
    private int itemPosition;

    /**
     * 推荐等级
     */
    private String recommendLevel;

    /**
     * 图文bean 用于数据传递与加载
     */
    private LivePicCharacter picCharacter;

    public FigTxtViewHolder(View itemView) {
        super(itemView);
        this.itemView = itemView;
        extras = new Bundle();
        personFollowView = (PersonWithFollowView) itemView.findViewById(R.id.person_follow_layout);
        // The top layout is the tap target that opens the post, handled by onClick.
        itemView.findViewById(R.id.figtxt_top_layout).setOnClickListener(this);
        contentText = (ExpandableTextView) itemView.findViewById(R.id.content_txt);
        starCommentShareView = (StarCommentShareView) itemView.findViewById(R.id.star_comment_share_view);
        contentAboveLine = itemView.findViewById(R.id.content_above_line);
        shopImage = (ImageView) itemView.findViewById(R.id.include_shop_img_iv);
        shopNameText = (TextView) itemView.findViewById(R.id.include_shop_name_tv);
        shopInfoText = (TextView) itemView.findViewById(R.id.include_shop_txt_info);
        shopEnterText = (TextView) itemView.findViewById(R.id.include_shop_enter_tv);
        shopRootView = (RelativeLayout) itemView.findViewById(R.id.include_shop_root_view);
        otherShopRootView = (RelativeLayout) itemView.findViewById(R.id.include_other_shop_root_view);
        otherShopNameText = (TextView) itemView.findViewById(R.id.include_other_shop_name_tv);

        shopRootView.setOnClickListener(this);
        otherShopRootView.setOnClickListener(this);
        // The view is tagged with its holder so code that holds only the view can get back to this
        // holder.
        this.itemView.setTag(this);
    }

    public void setSortType(int sortType) {
        this.sortType = sortType;
    }

    public void setPageInfo(String pageName, String pageSource) {
        this.pageName = pageName;
        this.pageSource = pageSource;
    }

    public void disablePraiseBroadcast() {
        if (starCommentShareView == null) {
            return;
        }
        starCommentShareView.setPraiseSendBroadcast(false);
    }

    public void setDisplayFlags(boolean canHide, boolean canTop, int displayMode) {
        this.canHide = canHide;
        this.canTop = canTop;
        this.displayMode = displayMode;
    }

    public void bind(Context cxt, FigTxt figTxt, int position, int sourceType) {
        if (figTxt == null) {
            return;
        }
        // Reference equality: true only when the same post object is bound again. It decides
        // whether onBindContext runs at the end of bind.
        boolean rendered = (this.figTxt == figTxt);

        this.context = cxt;
        this.figTxt = figTxt;
        this.sourceType = sourceType;
        this.itemPosition = position;
        personFollowView.bindContent(figTxt.userId, figTxt.id);
        personFollowView.setSortAndObjectType(sortType, "图文", 1);
        personFollowView.setSourceInfo(sourceType, position);
        personFollowView.bind(figTxt.showPicSmallUrl, figTxt.userName, figTxt.time, figTxt.isFollow, figTxt.isVip, figTxt.isPublic, figTxt.isTalent, figTxt.isStar, figTxt.vipIcon);
        personFollowView.setDistance(figTxt.geoDistance);
        personFollowView.setTopTag(figTxt.isHot == 1, displayMode);
        String placeName = "";
        // Only the first host in hostInfoList is used, and its name becomes the share place name.
        // hostType "0" shows the full shop card with image, joined details and enter label. "1"
        // shows the compact venue card with just the name. Other hostType values leave both cards'
        // visibility as it was.
        if (figTxt.hostInfoList != null && figTxt.hostInfoList.size() > 0) {
            ShopInfo shopInfo = figTxt.hostInfoList.get(0);
            if (shopInfo != null) {
                placeName = shopInfo.hostName;
                if ("0".equals(shopInfo.hostType)) {
                    ViewUtils.setGone(false, shopRootView);
                    ViewUtils.setGone(true, otherShopRootView);
                    Glide.with(context).load(shopInfo.hostPicUrl)
                            .placeholder(R.drawable.bg_information_default0036)
                            .error(R.drawable.bg_information_default0036)
                            .dontAnimate()
                            .into(shopImage);

                    shopNameText.setText(shopInfo.hostName);
                    ViewUtils.setJoinedText(shopInfoText, shopInfo.price, shopInfo.cuisineStyle, shopInfo.businessDistrict, shopInfo.city);
                    shopEnterText.setText(R.string.enter_shop);
                } else if ("1".equals(shopInfo.hostType)) {
                    ViewUtils.setGone(false, otherShopRootView);
                    ViewUtils.setGone(true, shopRootView);
                    otherShopNameText.setText(shopInfo.hostName);
                }
            } else {
                // A null first host hides both cards.
                ViewUtils.setGone(true, shopRootView, otherShopRootView);

            }
        } else if (figTxt.eventInfoVO != null) {
            EventInfoVO event = figTxt.eventInfoVO;
            ViewUtils.setGone(false, shopRootView);
            ViewUtils.setGone(true, otherShopRootView);
            Glide.with(context).load(event.mPicUrl)
                    .placeholder(R.drawable.bg_information_default0036)
                    .error(R.drawable.bg_information_default0036)
                    .dontAnimate()
                    .into(shopImage);
            shopNameText.setText(event.title);
            ViewUtils.setJoinedText(shopInfoText, event.price, event.businessesDistrict, event.cityName, event.during);
            shopEnterText.setText("查看");
        } else {
            ViewUtils.setGone(true, shopRootView, otherShopRootView);
        }

        // Each tag becomes a "#name# " segment, with any '#' inside the name stripped first. For
        // example, ["food", "#tea"] gives "#food# #tea# ". strTag stays null when there are no
        // tags, and an empty string is passed on instead.
        StringBuilder strTag = null;
        if (figTxt.tagNameList != null && figTxt.tagNameList.size() > 0) {
            strTag = new StringBuilder("");
            for (int i = 0; i < figTxt.tagNameList.size(); i++) {
                strTag.append("#")
                        .append(figTxt.tagNameList.get(i).replaceAll("#", ""))
                        .append("#")
                        .append(" ");
            }
        }

        // Only the first tab name is used, wrapped in corner brackets; without tabs it is an empty
        // string.
        String tabName = (figTxt.tabNameList != null && figTxt.tabNameList.size() > 0) ? "『" + figTxt.tabNameList.get(0) + "』" : "";

        personFollowView.setShareInfo(1, figTxt.title, figTxt.shareUrl, figTxt.shareImgUrl, figTxt.description, figTxt.userName, this.pageName, this.pageSource, tabName, strTag != null ? strTag.toString() : "", placeName);
        // picUrls is copied into a new ArrayList, so it must not be null here.
        personFollowView.setSnapInfo(figTxt.description, new ArrayList<String>(figTxt.picUrls), figTxt.shareSnapUrl, figTxt.likeUserNum);

        // The hide and pin state is passed to the header only for sourceType 6.
        if (sourceType == 6) {
            personFollowView.setHideAndTopState(canHide, canTop, displayMode, pageName, pageSource);
        }

        // The title takes priority for the body text. If the title is empty the description is
        // used, and if both are empty the body and the line above it are hidden. Both text
        // branches store the post id in extras for the detail jump.
        if (TextUtils.isEmpty(figTxt.title)) {
            if (TextUtils.isEmpty(figTxt.description)) {
                contentAboveLine.setVisibility(View.GONE);
                contentText.setVisibility(View.GONE);
            } else {
                contentAboveLine.setVisibility(View.VISIBLE);
                contentText.setContent(sortType, sourceType, figTxt.description);
                extras.putString("picCharacterId", figTxt.id);
                contentText.setJumpTarget(LivePictureCharacterDetailActivity.class, extras);
            }
        } else {
            contentAboveLine.setVisibility(View.VISIBLE);
            contentText.setContent(sortType, sourceType, figTxt.title);
            extras.putString("picCharacterId", figTxt.id);
            contentText.setJumpTarget(LivePictureCharacterDetailActivity.class, extras);
        }

        starCommentShareView.setFigtxt(figTxt);
        starCommentShareView.updateData(1, sourceType, position, sortType, 2, pageName, pageSource);
        // The subclass hook runs only when a different FigTxt object was bound, not on a repeat
        // bind of the same object.
        if (!rendered) {
            onBindContext(cxt);
        }
    }

    /**
     * Subclass hook called from bind with the bind context, only when the bound post object
     * changed; empty here.
     */
    protected void onBindContext(Context cxt) {

    }

    /**
     * 加载图片
     */
    public void loadImage(ImageView imageView, String url) {
        ImageLoader.getInstance().displayWithPlaceholder(imageView.getContext(), url, imageView, R.drawable.bg_information_default0036);
    }

    /**
     * 控制统计点击事件
     */
    private void trackClick(int type) {
        // Maps sourceType to a page label for the event, and paired codes such as 2 and 102 share
        // a label. For 1 and 101 the label depends on tabFlag being "-2". For 6 it depends on
        // sortType being 0 or not. Source types not listed record nothing.
        switch (sourceType) {
            case 1:
            case 101:
                if ("-2".equals(tabFlag)) {
                    trackEvent(type, "玩法探索-关注");
                } else {
                    trackEvent(type, "玩法探索-会员");
                }
                break;
            case 2:
            case 102:
                trackEvent(type, "社区-热门");
                break;
            case 4:
            case 104:
                trackEvent(type, "社区-广场");
                break;
            case 6://频道图文流
                if (sortType == 0) {
                    trackEvent(type, "社区-频道-最新");
                } else {
                    trackEvent(type, "社区-频道-最热");
                }
                break;
            case 8://个人主页页图文流
                trackEvent(type, "个人主页-动态");
                break;
            case 9:
                trackEvent(type, "我的-下方动态");
                break;
            case 13:
                trackEvent(type, "社区-热门-生活学院");
                break;
            case 14:
                trackEvent(type, "我的-收藏-生活学院");
                break;
            case 21://发现图文流
                trackEvent(type, "发现");
                break;
            case 100:
                trackEvent(type, "社区-热门-直播");
                break;
            default:
                break;
        }
    }

    /**
     * 控制统计点击事件
     */
    private void trackEvent(int type, String text) {
        // Type 0 is a tap on the post, logged with the page label and picId. Type 1 is a host card
        // tap, logged with the first host's id. Type 2 is an event tap, logged with eventId. The
        // text argument is used only by type 0.
        if (type == 0) {
            StatisticsManager.getInstance().trackEventWithValue(context, "in_detail_page_click", text + ",图文," + picId);
        } else if (type == 1) {
            // Without a bound post or a non-empty host list, no host event is recorded.
            if (figTxt == null || figTxt.hostInfoList == null || figTxt.hostInfoList.size() <= 0) return;
            StatisticsManager.getInstance().trackEventWithValue(context, "sns_host_enter_clk", figTxt.hostInfoList.get(0).id + "," + picId);
        } else if (type == 2) {
            if (figTxt == null) return;
            StatisticsManager.getInstance().trackEventWithValue(context, "sns_host_enter_clk", figTxt.eventId + "," + picId);
        }

    }

    /**
     * 图文详情
     */
    public void openDetail(Context context, FigTxt feed, int position) {
        // A non-empty schemeUrl goes through Router. Otherwise the detail activity starts with id,
        // source, position and a LivePicCharacter built from the post. recommendLevel is added
        // only for source 21.
        if (!StringUtils.isEmpty(feed.schemeUrl)) {
            Router.getInstance().open(context, feed.schemeUrl, null);
        } else {
            picId = feed.id;
            recommendLevel = feed.recommendLevel;
            Intent intent = new Intent(context, LivePictureCharacterDetailActivity.class);
            intent.putExtra("picCharacterId", picId);
            intent.putExtra("source", sourceType);
            intent.putExtra("postion", itemPosition);
            intent.putExtra("data", buildPicCharacter(feed));
            if (sourceType == 21)
                intent.putExtra("recommendLevel", recommendLevel);
            context.startActivity(intent);
        }
    }

    /**
     * One LivePicCharacter is kept per holder and its fields are overwritten from the given post.
     * Every call returns the same instance, and list fields are shared by reference with the post.
     */
    public LivePicCharacter buildPicCharacter(FigTxt feed) {
        if (picCharacter == null) {
            picCharacter = new LivePicCharacter();
        }
        picCharacter.id = feed.id;
        picCharacter.isFollow = feed.isFollow;
        picCharacter.isLike = feed.isLike;
        picCharacter.likeUserNum = feed.likeUserNum;
        picCharacter.showPicSmallUrl = feed.showPicSmallUrl;
        picCharacter.userName = feed.userName;
        picCharacter.commentList = feed.commentList;
        picCharacter.likeUserList = feed.likeUserList;
        picCharacter.collectionNum = feed.collectionNum;
        picCharacter.isCollection = feed.isCollection;
        picCharacter.commentNum = feed.commentNum;
        picCharacter.picUrls = feed.picUrls;
        return picCharacter;
    }

    public void setActivity(BaseActivity activity) {
        this.activity = activity;
        // The activity is forwarded to the like/comment/share bar as well as stored here.
        starCommentShareView.setActivity(activity);
    }

    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
        starCommentShareView.setFragment(fragment);
    }

    @Override
    public void onClick(View view) {
        int i = view.getId();
        // Any exception raised while handling a tap is caught and printed, so a failed route or
        // missing data does not propagate out of the click.
        try {

            if (i == R.id.include_shop_root_view) {//商家信息
                if (figTxt != null) {
                    // The host list takes priority over the event, matching the order in bind. The
                    // event opens only when its scheme URL is non-empty.
                    if (figTxt.hostInfoList != null && figTxt.hostInfoList.size() > 0) {
                        trackClick(1);
                        Router.getInstance().open(view.getContext(), figTxt.hostInfoList.get(0).hostSchemelUrl, null);
                    } else if (figTxt.eventInfoVO != null && !TextUtils.isEmpty(figTxt.eventInfoVO.eventSchemelUrl)) {
                        trackClick(2);
                        Router.getInstance().open(view.getContext(), figTxt.eventInfoVO.eventSchemelUrl, null);
                    }
                }
            } else if (i == R.id.figtxt_top_layout) {
                // The tap is logged first. The detail screen then opens as in openDetail, but with
                // the bound post and the tapped view's context.
                trackClick(0);
                if (StringUtils.isEmpty(figTxt.schemeUrl)) {
                    picId = figTxt.id;
                    recommendLevel = figTxt.recommendLevel;
                    Intent intent = new Intent(view.getContext(), LivePictureCharacterDetailActivity.class);
                    intent.putExtra("picCharacterId", figTxt.id);
                    intent.putExtra("source", sourceType);
                    intent.putExtra("postion", itemPosition);
                    intent.putExtra("data", buildPicCharacter(figTxt));
                    if (sourceType == 21)
                        intent.putExtra("recommendLevel", recommendLevel);
                    view.getContext().startActivity(intent);
                } else {
                    // The router here is given the context stored at bind rather than the view's
                    // context.
                    Router.getInstance().open(context, figTxt.schemeUrl, null);
                }

            } else if (i == R.id.include_other_shop_root_view) {
                // This card is shown only for a first host of type "1", so the host list is
                // non-empty whenever the card is visible.
                Router.getInstance().open(context, figTxt.hostInfoList.get(0).hostSchemelUrl, null);
                trackClick(1);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
