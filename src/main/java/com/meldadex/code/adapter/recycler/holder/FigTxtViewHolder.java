/*
 * Binds one FigTxt post into a card. The card has a person header, an optional host or event card,
 * title or description text, and a share bar. Subclasses fill the image area through
 * onBindContent. bind calls it only when a different FigTxt object arrives. bind stores context,
 * figTxt, sourceType and position, and the click handlers read those fields later, so bind must
 * run before any click. A tap either opens the detail activity or routes to the item's scheme URL.
 * sourceType chooses the label of the tracking event that is sent.
 */
package com.meldadex.code.adapter.recycler.holder;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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

public class FigTxtViewHolder extends BaseViewHolder implements View.OnClickListener {
    public int sourceType;
    public View rootView;
    /**
     * Extras for the content text's jump target. The same Bundle is reused, and each bind
     * overwrites the "picCharacterId" key.
     */
    public Bundle extras;
    protected StarCommentShareView shareView;
    /**
     * Item from the last bind. onBindContent in subclasses and every click handler read it.
     */
    protected FigTxt figTxt;
    private PersonWithFollowView personFollowView;
    private Context context;
    private BaseActivity activity;
    private int sortType;
    private boolean canHide = false;
    private boolean canTop = false;
    private String pageName;
    private String pageId;
    private int listType;
    /**
     * Id reported by trackEvent. It is set only when a detail screen is opened, so it holds the id
     * of the last opened item.
     */
    private String picCharacterId;
    /**
     * One LivePicCharacter per holder, reused and overwritten by each toCharacter call.
     */
    private LivePicCharacter picCharacter;
    private int position;
    private String recommendLevel;
    private ExpandableTextView contentText;
    private View contentAboveLine;
    /**
     * Image slots filled by subclasses, keyed by index from 0. 18 is only the initial capacity.
     */
    SparseArray<ImageView> imageViews = new SparseArray<>(18);

    //content view
    private ImageView shopImage;
    private TextView shopName;
    private TextView shopInfo;
    private TextView shopEnterText;
    private RelativeLayout shopRootView;
    private RelativeLayout otherShopRootView;
    private TextView otherShopName;

    /**
     * Hook for subclasses to draw images. The default does nothing. bind calls it only when the
     * bound object is not the same instance as before, so binding the same instance again does not
     * reload images.
     */
    protected void onBindContent(Context context) {
    }

    public FigTxtViewHolder(View itemView, int viewType) {
        super(itemView, viewType);
        rootView = itemView;
        extras = new Bundle();
        personFollowView = (PersonWithFollowView) itemView.findViewById(R.id.person_follow_layout);
        itemView.findViewById(R.id.figtxt_top_layout).setOnClickListener(this);

        contentText = (ExpandableTextView) itemView.findViewById(R.id.content_txt);
        shareView = (StarCommentShareView) itemView.findViewById(R.id.star_comment_share_view);
        contentAboveLine = itemView.findViewById(R.id.content_above_line);

        shopImage = (ImageView) itemView.findViewById(R.id.include_shop_img_iv);
        shopName = (TextView) itemView.findViewById(R.id.include_shop_name_tv);
        shopInfo = (TextView) itemView.findViewById(R.id.include_shop_txt_info);
        shopEnterText = (TextView) itemView.findViewById(R.id.include_shop_enter_tv);
        shopRootView = (RelativeLayout) itemView.findViewById(R.id.include_shop_root_view);
        otherShopRootView = (RelativeLayout) itemView.findViewById(R.id.include_other_shop_root_view);
        otherShopName = (TextView) itemView.findViewById(R.id.include_other_shop_name_tv);

        shopRootView.setOnClickListener(this);
        otherShopRootView.setOnClickListener(this);
    }

    /**
     * 绑定数据
     *
     * @param context
     * @param data
     */
    public void bind(Context context, FigTxt data, int position, int sourceType) {
        // A null item leaves the previous binding in place.
        if (data == null) {
            return;
        }
        this.context = context;
        // The identity test must read figTxt before the next line replaces it. Reversing the two
        // lines would make equal always true, and onBindContent would never run.
        boolean equal = this.figTxt == data;
        figTxt = data;
        this.sourceType = sourceType;
        this.position = position;
        personFollowView.bindContent(figTxt.userId, figTxt.id);
        personFollowView.setSortAndObjectType(sortType, "图文", 1);
        personFollowView.setSourceInfo(sourceType, position);
        personFollowView.bind(figTxt.showPicSmallUrl, figTxt.userName, figTxt.time, figTxt.isFollow, figTxt.isVip ,
                figTxt.isPublic , figTxt.isTalent , figTxt.isStar , figTxt.vipIcon);
        personFollowView.setDistance(figTxt.geoDistance);
        personFollowView.setTopTag(figTxt.isHot == 1, listType);
        // Stays "" unless there is a first host, and is sent with the share info.
        String shopNameStr = "";

        // Only the first host is used. hostType "0" shows the full shop card with image, joined
        // details and the enter_shop label. hostType "1" shows only the host name in the other
        // card.
        if (figTxt.hostInfoList != null && figTxt.hostInfoList.size() > 0) {
            ShopInfo shopInfo = figTxt.hostInfoList.get(0);
            if (shopInfo != null) {
                shopNameStr = shopInfo.hostName;
                if ("0".equals(shopInfo.hostType)) {
                    ViewUtils.setGone(false, shopRootView);
                    ViewUtils.setGone(true, otherShopRootView);
                    Glide.with(context).load(shopInfo.hostPicUrl).placeholder(R.drawable.bg_information_default0036).error(R.drawable.bg_information_default0036).dontAnimate().into(shopImage);
                    this.shopName.setText(shopInfo.hostName);
                    ViewUtils.setJoinedText(this.shopInfo, shopInfo.price, shopInfo.cuisineStyle, shopInfo.businessDistrict, shopInfo.city);
                    shopEnterText.setText(R.string.enter_shop);
                } else if ("1".equals(shopInfo.hostType)) {
                    ViewUtils.setGone(false, otherShopRootView);
                    ViewUtils.setGone(true, shopRootView);
                    otherShopName.setText(shopInfo.hostName);
                }
            } else {
                // A null first entry hides both cards.
                ViewUtils.setGone(true, shopRootView, otherShopRootView);
            }
        } else {
            // With no hosts, an event reuses the shop card with event fields and the label "查看".
            // Without an event both cards are hidden.
            if (figTxt.eventInfoVO != null) {
                EventInfoVO eventInfoVO = figTxt.eventInfoVO;
                ViewUtils.setGone(false, shopRootView);
                ViewUtils.setGone(true, otherShopRootView);
                Glide.with(context).load(eventInfoVO.mPicUrl).placeholder(R.drawable.bg_information_default0036).error(R.drawable.bg_information_default0036).dontAnimate().into(shopImage);
                this.shopName.setText(eventInfoVO.title);
                ViewUtils.setJoinedText(this.shopInfo, eventInfoVO.price, eventInfoVO.businessesDistrict, eventInfoVO.cityName, eventInfoVO.during);
                shopEnterText.setText("查看");
            } else {
                ViewUtils.setGone(true, shopRootView, otherShopRootView);
            }
        }

        StringBuilder sb = null;
        // Each tag has its '#' removed and is then wrapped in '#' marks with a space after. For
        // example, ["a#b", "c"] becomes "#ab# #c# ".
        if (figTxt.tagNameList != null && figTxt.tagNameList.size() > 0) {
            sb = new StringBuilder("");
            for (int i = 0; i < figTxt.tagNameList.size(); i++) {
                sb.append("#");
                sb.append(figTxt.tagNameList.get(i).replaceAll("#", ""));
                sb.append("# ");
            }
        }
        //分享
        String tabNameTxt = "";
        // Only the first tab name is used, wrapped in 『』 brackets.
        if (figTxt.tabNameList != null && figTxt.tabNameList.size() > 0) {
            tabNameTxt = "『" + figTxt.tabNameList.get(0) + "』";
        }
        // sb is null when there are no tags, so "" is passed instead.
        personFollowView.setShareInfo(1, figTxt.title, figTxt.shareUrl, figTxt.shareImgUrl, figTxt.description, figTxt.userName, pageName, pageId, tabNameTxt, sb != null ? sb.toString() : "", shopNameStr);
        // The picUrls list is copied into a new ArrayList, so picUrls must not be null here.
        personFollowView.setSnapInfo(figTxt.description, new ArrayList<String>(figTxt.picUrls), figTxt.shareSnapUrl, figTxt.likeUserNum);
        if (sourceType == 6) {
            personFollowView.setHideAndTopState(canHide, canTop, listType, pageName, pageId);
        }

        // A title takes priority over the description. When both are empty the line and the text
        // are hidden. When either is shown, the detail jump target gets the item id through
        // extras.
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

        //分享区域
        shareView.setFigtxt(figTxt);
        shareView.updateData(1, sourceType, position, sortType, 2, pageName, pageId);
        // Image binding runs last, after the text and the share bar have been set up.
        if (!equal) {
            onBindContent(context);
        }
    }

    public void loadImage(ImageView imageView, String url) {
        ImageLoader.getInstance().displayWithPlaceholder(imageView.getContext(), url, imageView, R.drawable.bg_information_default0036);
    }

    /**
     * Maps sourceType to the event label. Some pairs share a label, such as 1 and 101, 2 and 102,
     * 4 and 104. sourceType 6 splits on sortType: 0 gives the 最新 label and any other value gives
     * 最热. An unlisted sourceType sends no event.
     */
    private void trackPageView(int paramType) {
        switch (sourceType) {
            case 1:
            case 101:
                trackEvent(paramType, "社区-关注");
                break;
            case 2:
            case 102:
                trackEvent(paramType, "社区-热门");
                break;
            case 4:
            case 104:
                trackEvent(paramType, "社区-广场");
                break;
            case 6:
                if (sortType == 0) {
                    trackEvent(paramType, "社区-频道-最新");
                } else {
                    trackEvent(paramType, "社区-频道-最热");
                }
                break;
            case 8:
                trackEvent(paramType, "个人主页-动态");
                break;
            case 9:
                trackEvent(paramType, "我的-下方动态");
                break;
            case 13:
                trackEvent(paramType, "社区-热门-生活学院");
                break;
            case 14:
                trackEvent(paramType, "我的-收藏-生活学院");
                break;
            case 21:
                trackEvent(paramType, "发现");
                break;
            case 100:
                trackEvent(paramType, "社区-热门-直播");
                break;
        }
    }

    /**
     * paramType 0 sends "in_detail_page_click" with "label,图文,picCharacterId". paramType 1 sends
     * "sns_host_enter_clk" with the first host's id, and only if a host exists. paramType 2 sends
     * the same event with figTxt.eventId. The label is not part of the 1 or 2 values.
     */
    private void trackEvent(int paramType, String eventName) {
        if (paramType == 0) {
            StatisticsManager.getInstance().trackEventWithValue(context, "in_detail_page_click", eventName + ",图文," + picCharacterId);
        } else if (paramType == 1) {
            if (null != figTxt && null != figTxt.hostInfoList && figTxt.hostInfoList.size() > 0) {
                StatisticsManager.getInstance().trackEventWithValue(context, "sns_host_enter_clk", figTxt.hostInfoList.get(0).id + "," + picCharacterId);
            }
        } else if (paramType == 2) {
            if (null != figTxt) {
                StatisticsManager.getInstance().trackEventWithValue(context, "sns_host_enter_clk", figTxt.eventId + "," + picCharacterId);
            }
        }
    }

    /**
     * A non-empty schemeUrl wins: Router opens it and no activity is started. Otherwise it starts
     * the detail activity with the id, the source, the holder's stored position under the
     * "postion" key, and a LivePicCharacter snapshot. recommendLevel is added only when sourceType
     * is 21.
     */
    public void openDetail(Context context, FigTxt figTxt, int position) {
        if (!StringUtils.isEmpty(figTxt.schemeUrl)) {
            Router.getInstance().open(context, figTxt.schemeUrl, null);
            return;
        }
        picCharacterId = figTxt.id;
        recommendLevel = figTxt.recommendLevel;
        Intent intent = new Intent(context, LivePictureCharacterDetailActivity.class);
        intent.putExtra("picCharacterId", picCharacterId);
        intent.putExtra("source", sourceType);
        intent.putExtra("postion", this.position);
        intent.putExtra("data", toCharacter(figTxt));
        if (sourceType == 21) {
            intent.putExtra("recommendLevel", recommendLevel);
        }
        context.startActivity(intent);
    }

    /**
     * Copies only the shown fields into the cached object and returns it. The list fields are
     * assigned, not copied, so the snapshot shares them with figTxt.
     */
    public LivePicCharacter toCharacter(FigTxt figTxt) {
        if (null == picCharacter) {
            picCharacter = new LivePicCharacter();
        }
        picCharacter.id = figTxt.id;
        picCharacter.isFollow = figTxt.isFollow;
        picCharacter.isLike = figTxt.isLike;
        picCharacter.likeUserNum = figTxt.likeUserNum;
        picCharacter.showPicSmallUrl = figTxt.showPicSmallUrl;
        picCharacter.userName = figTxt.userName;
        picCharacter.commentList = figTxt.commentList;
        picCharacter.likeUserList = figTxt.likeUserList;
        picCharacter.collectionNum = figTxt.collectionNum;
        picCharacter.isCollection = figTxt.isCollection;
        picCharacter.commentNum = figTxt.commentNum;
        picCharacter.picUrls = figTxt.picUrls;
        return picCharacter;
    }

    public void setActivity(BaseActivity activity) {
        this.activity = activity;
        // The share bar gets the same activity.
        shareView.setActivity(activity);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.figtxt_top_layout:
                // Any exception on this path, including a null figTxt, is printed and swallowed,
                // so a tap does nothing instead of crashing.
                try {
                    // The event is sent before picCharacterId is updated below.
                    trackPageView(0);
                    // Does the same as openDetail, but starts the activity from the tapped view's
                    // context.
                    if (StringUtils.isEmpty(figTxt.schemeUrl)) {
                        picCharacterId = figTxt.id;
                        recommendLevel = figTxt.recommendLevel;
                        Intent intent = new Intent(v.getContext(), LivePictureCharacterDetailActivity.class);
                        intent.putExtra("picCharacterId", figTxt.id);
                        intent.putExtra("source", sourceType);
                        intent.putExtra("postion", position);
                        intent.putExtra("data", toCharacter(figTxt));
                        if (sourceType == 21) {
                            intent.putExtra("recommendLevel", recommendLevel);
                        }
                        v.getContext().startActivity(intent);
                    } else {
                        Router.getInstance().open(context, figTxt.schemeUrl, null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.include_shop_root_view:
                try {
                    if (figTxt != null) {
                        // Hosts take priority over the event, in the same order bind used to
                        // choose which card to show. An event click is tracked and routed only
                        // when its scheme URL is non-empty.
                        if (figTxt.hostInfoList != null && figTxt.hostInfoList.size() > 0) {
                            trackPageView(1);
                            Router.getInstance().open(v.getContext(), figTxt.hostInfoList.get(0).hostSchemelUrl, null);
                        } else if (figTxt.eventInfoVO != null) {
                            if (!TextUtils.isEmpty(figTxt.eventInfoVO.eventSchemelUrl)) {
                                trackPageView(2);
                                Router.getInstance().open(v.getContext(), figTxt.eventInfoVO.eventSchemelUrl, null);
                            }

                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.include_other_shop_root_view:
                try {
                    // Opens the first host. Tracking comes after the open, so it is skipped if the
                    // open throws.
                    Router.getInstance().open(context, figTxt.hostInfoList.get(0).hostSchemelUrl, null);
                    trackPageView(1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

}
