/*
 * Gives EventBus a prebuilt table of the event handlers on each subscriber class (screens,
 * fragments, dialogs and one view), so registration can look handlers up instead of scanning
 * classes by reflection. The static block builds one SimpleSubscriberInfo per class. Each one
 * lists handler method names, the single event type each takes and the thread it runs on. All of
 * them go into one shared map keyed by class. When an object registers, EventBus calls
 * getSubscriberInfo for its class and then for each superclass in turn. A hit supplies the listed
 * handlers, and a miss returns null and leaves that class to reflection. Each name here must match
 * a method declared in that exact class with exactly that parameter type, or registering the class
 * fails.
 */
package com.meldadex.code;

import com.meldadex.code.activity.AddFriendsActivity;
import com.meldadex.code.activity.AlbumCollectionDetailActivity;
import com.meldadex.code.activity.AlbumCommentListActivity;
import com.meldadex.code.activity.AlbumListActivity;
import com.meldadex.code.activity.AttentionActivity;
import com.meldadex.code.activity.AvatarActivity;
import com.meldadex.code.activity.BindPhoneNumActivity;
import com.meldadex.code.activity.CardsActivity;
import com.meldadex.code.activity.ChannelActivity;
import com.meldadex.code.activity.ChannelDetailActivity;
import com.meldadex.code.activity.ChannelFollowerActivity;
import com.meldadex.code.activity.CikeActivity;
import com.meldadex.code.activity.CommentListActivity;
import com.meldadex.code.activity.CommonWebViewBaseActivity;
import com.meldadex.code.activity.DailyBenefitsWebActivity;
import com.meldadex.code.activity.DoingDetailWebActivity;
import com.meldadex.code.activity.EditInvitationCardActivity;
import com.meldadex.code.activity.EditTopicActivity;
import com.meldadex.code.activity.EventArticleListActivity;
import com.meldadex.code.activity.ExchangeGoldActivity;
import com.meldadex.code.activity.FindPasswordActivity;
import com.meldadex.code.activity.GoldActivity;
import com.meldadex.code.activity.HomeActivity;
import com.meldadex.code.activity.HotelActivity;
import com.meldadex.code.activity.HotelSearchActivity;
import com.meldadex.code.activity.LivePictureCharacterDetailActivity;
import com.meldadex.code.activity.LiveSubNewListActivity;
import com.meldadex.code.activity.MemberBuyActivity;
import com.meldadex.code.activity.MemberGoodDetailActivity;
import com.meldadex.code.activity.MessageDetailActivity;
import com.meldadex.code.activity.NearbyActivity;
import com.meldadex.code.activity.NewMemberActivity;
import com.meldadex.code.activity.NewSearchActivity;
import com.meldadex.code.activity.NewSkuActivity;
import com.meldadex.code.activity.OfficialAccountActivity;
import com.meldadex.code.activity.OrderManagerActivity;
import com.meldadex.code.activity.OrderPayActivity;
import com.meldadex.code.activity.OrderPayForStoreActivity;
import com.meldadex.code.activity.PersonalCenterActivity;
import com.meldadex.code.activity.PhotoScrollGalleryActivity;
import com.meldadex.code.activity.RaidersActivity;
import com.meldadex.code.activity.RaidersDetailActivity;
import com.meldadex.code.activity.RestaurantDetailActivity;
import com.meldadex.code.activity.SameCityActivity;
import com.meldadex.code.activity.ScanCodeResultActivity;
import com.meldadex.code.activity.SearchActivity;
import com.meldadex.code.activity.SelectRestaurantActivity;
import com.meldadex.code.activity.SpecialWebActivity;
import com.meldadex.code.activity.SystemNoticeActivity;
import com.meldadex.code.activity.TalentListInterestActivity;
import com.meldadex.code.activity.UserEnshrinedAlbumListActivity;
import com.meldadex.code.activity.UserWeededTrackActivity;
import com.meldadex.code.activity.VideoDetailActivity;
import com.meldadex.code.activity.WebAutoFinishActivity;
import com.meldadex.code.activity.YPersonalCenterActivity;
import com.meldadex.code.activity.fragment.CommonWebFragment;
import com.meldadex.code.activity.fragment.CommunityInterestFollowFragment;
import com.meldadex.code.activity.fragment.CommunityInterestsFragment;
import com.meldadex.code.activity.fragment.CouponFreeFragment;
import com.meldadex.code.activity.fragment.HomeBookCityGuideFragment;
import com.meldadex.code.activity.fragment.HomeCommunityFragment;
import com.meldadex.code.activity.fragment.HomeMineFragment;
import com.meldadex.code.activity.fragment.HomeYPassFragment;
import com.meldadex.code.activity.fragment.ImageCropFragment;
import com.meldadex.code.activity.fragment.ImageSelectorFragment;
import com.meldadex.code.activity.fragment.InviteFriendsSMSFragment;
import com.meldadex.code.activity.fragment.LiveListFragment;
import com.meldadex.code.activity.fragment.MemberChosenMerchantsListFragment;
import com.meldadex.code.activity.fragment.MemberYPassFragment;
import com.meldadex.code.activity.fragment.NewEquityListFragment;
import com.meldadex.code.activity.fragment.NewHotelFragment;
import com.meldadex.code.activity.fragment.NewMemberFragment;
import com.meldadex.code.activity.fragment.PhoneLoginFragment;
import com.meldadex.code.activity.fragment.PostSocialMessageFragment;
import com.meldadex.code.activity.fragment.SearchAllFragment;
import com.meldadex.code.activity.fragment.SearchBookFragment;
import com.meldadex.code.activity.fragment.SkuListFragment;
import com.meldadex.code.activity.fragment.SkuPrivilegeListFragment;
import com.meldadex.code.activity.fragment.TopicFragment;
import com.meldadex.code.activity.fragment.dialog.ChooseAlbumToAddDialog;
import com.meldadex.code.activity.fragment.dialog.UserCheckInDialog;
import com.meldadex.code.base.activity.BasePayActivity;
import com.meldadex.code.entity.AbstractObject;
import com.meldadex.code.entity.AbstractReturnObject;
import com.meldadex.code.entity.BackToDetailEntity;
import com.meldadex.code.entity.CardEvent;
import com.meldadex.code.entity.ChannelParam;
import com.meldadex.code.entity.CityBean;
import com.meldadex.code.entity.DialogIsShowByLoginEntity;
import com.meldadex.code.entity.HomeBottomIconInfo;
import com.meldadex.code.entity.ImageSelectComplete;
import com.meldadex.code.entity.InviteUser;
import com.meldadex.code.entity.ReportUser;
import com.meldadex.code.entity.SearchMoreTip;
import com.meldadex.code.entity.SearchSkuMeal;
import com.meldadex.code.entity.SelectTalk;
import com.meldadex.code.entity.ShareTab;
import com.meldadex.code.entity.TabEvent;
import com.meldadex.code.entity.UploadImgProgressInfo;
import com.meldadex.code.entity.eventbus.BookEvent;
import com.meldadex.code.entity.eventbus.BroughtEcEvent;
import com.meldadex.code.entity.eventbus.BroughtSEcEvent;
import com.meldadex.code.entity.eventbus.CheckInDismissEvent;
import com.meldadex.code.entity.eventbus.CheckLoginEvent;
import com.meldadex.code.entity.eventbus.CheckMoreRecommendEquitiesEvent;
import com.meldadex.code.entity.eventbus.CollectionEvent;
import com.meldadex.code.entity.eventbus.CommentLikeEvent;
import com.meldadex.code.entity.eventbus.CommunityScrollEvent;
import com.meldadex.code.entity.eventbus.CurrentCityChangeEvent;
import com.meldadex.code.entity.eventbus.DelCommentEvent;
import com.meldadex.code.entity.eventbus.GoldEvent;
import com.meldadex.code.entity.eventbus.HeadInfoUpdateEvent;
import com.meldadex.code.entity.eventbus.HeadMsgUpdateEvent;
import com.meldadex.code.entity.eventbus.HomeLoadViewDismissEvent;
import com.meldadex.code.entity.eventbus.HotelCalendarSelectEvent;
import com.meldadex.code.entity.eventbus.HotelCityChooseEvent;
import com.meldadex.code.entity.eventbus.HotelPopEvent;
import com.meldadex.code.entity.eventbus.ItemChangeBean;
import com.meldadex.code.entity.eventbus.LocationBackEvent;
import com.meldadex.code.entity.eventbus.LocationCityJudgeEvent;
import com.meldadex.code.entity.eventbus.LocationEvent;
import com.meldadex.code.entity.eventbus.LoginStatusChangeEvent;
import com.meldadex.code.entity.eventbus.LoginSuccessEvent;
import com.meldadex.code.entity.eventbus.MemberEvent;
import com.meldadex.code.entity.eventbus.MemberRightEvent;
import com.meldadex.code.entity.eventbus.RefreshWebEvent;
import com.meldadex.code.entity.eventbus.SearchHistoryEvent;
import com.meldadex.code.entity.eventbus.SnsEvent;
import com.meldadex.code.entity.eventbus.ViewPagerScrollStateEvent;
import com.meldadex.code.entity.eventbus.WeixinPayEvent;
import com.meldadex.code.entity.live.CloudMessagePushMessage;
import com.meldadex.code.entity.live.Restaurant;
import com.meldadex.code.view.VerificationCodeView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.meta.SimpleSubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;
import org.greenrobot.eventbus.meta.SubscriberMethodInfo;

/**
 * EventBus subscriber index mapping each subscriber class to its event handler methods.
 */
public class AppEventSubscriberIndex implements SubscriberInfoIndex {
    /**
     * Keyed by the exact subscriber class, so a subclass that is not listed does not match its
     * parent's key. Only putSubscriberInfo writes to it, and only from the static block during
     * class initialization. After that the map is only read, so lookups from any thread see the
     * finished table.
     */
    private static final Map<Class<?>, SubscriberInfo> subscriberInfoMap = new HashMap<>();

    static {

        // The arguments are the subscriber class, the superclass-check flag (true in every entry
        // here) and the handler list. Each SubscriberMethodInfo gives a method name, the class of
        // its one parameter and a ThreadMode. With ThreadMode.MAIN the handler runs on the Android
        // main thread: at once if the event is posted from that thread, otherwise queued to it.
        // HomeActivity lists the same two handler names for the same two events, so both receive
        // each post while registered.
        putSubscriberInfo(new SimpleSubscriberInfo(NewMemberActivity.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onGetNewCitySelected", CurrentCityChangeEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onLoginStatusChangeEvent", LoginStatusChangeEvent.class, ThreadMode.MAIN),
        }));

        // SnsEvent has handlers on many classes in this table. One post of it reaches every
        // registered instance of each of them, each on the thread its own entry names.
        putSubscriberInfo(new SimpleSubscriberInfo(DoingDetailWebActivity.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onEventMainThread", SnsEvent.class, ThreadMode.MAIN),
        }));

        // Three handlers here, two of them named onEventMainThread. EventBus finds each one with
        // getDeclaredMethod using both the name and the event class, so overloads are told apart
        // only by parameter type. Changing a parameter type in the class without changing it here
        // breaks the lookup. Under EventBus's default event inheritance, the AbstractObject
        // handler also receives any posted subclass of AbstractObject.
        putSubscriberInfo(new SimpleSubscriberInfo(SpecialWebActivity.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onEventMainThread", SnsEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEventMainThread", AbstractObject.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onGetLocationFromH5Event", LocationEvent.class, ThreadMode.MAIN),
        }));

        putSubscriberInfo(new SimpleSubscriberInfo(UserEnshrinedAlbumListActivity.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onEventMainThread", SnsEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEventMainThread", AbstractObject.class, ThreadMode.MAIN),
        }));

        // DelCommentEvent is also handled by VideoDetailActivity, AlbumCommentListActivity,
        // LivePictureCharacterDetailActivity, SystemNoticeActivity and CommentListActivity. Each
        // registered one gets every post.
        putSubscriberInfo(new SimpleSubscriberInfo(MessageDetailActivity.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onEventMainThread", DelCommentEvent.class, ThreadMode.MAIN),
        }));

        putSubscriberInfo(new SimpleSubscriberInfo(VideoDetailActivity.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onEventMainThread", DelCommentEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEventMainThread", SnsEvent.class, ThreadMode.MAIN),
        }));

        // The event type is plain String, so this handler receives every String posted on the bus.
        // So do the String handlers listed for LivePictureCharacterDetailActivity,
        // PhotoScrollGalleryActivity, SearchActivity, OrderManagerActivity and
        // PostSocialMessageFragment. One post reaches all of those that are registered.
        putSubscriberInfo(new SimpleSubscriberInfo(AvatarActivity.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onEventMainThread", String.class, ThreadMode.MAIN),
        }));

        putSubscriberInfo(new SimpleSubscriberInfo(DailyBenefitsWebActivity.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onEventMainThread", SnsEvent.class, ThreadMode.MAIN),
        }));

        // WeixinPayEvent also has handlers on OrderPayForStoreActivity, BasePayActivity and
        // CommonWebViewBaseActivity. Each registered instance gets the same event.
        putSubscriberInfo(new SimpleSubscriberInfo(OrderPayActivity.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onEventMainThread", WeixinPayEvent.class, ThreadMode.MAIN),
        }));

        putSubscriberInfo(new SimpleSubscriberInfo(GoldActivity.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onEventMainThread", GoldEvent.class, ThreadMode.MAIN),
        }));

        // The CollectionEvent and AbstractObject handlers share a name and are told apart only by
        // parameter type. An event that is an AbstractObject subclass reaches the second one under
        // default event inheritance.
        putSubscriberInfo(new SimpleSubscriberInfo(MemberChosenMerchantsListFragment.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onEventMainThread", CollectionEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEventMainThread", AbstractObject.class, ThreadMode.MAIN),
        }));

        putSubscriberInfo(new SimpleSubscriberInfo(RaidersDetailActivity.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onEventMainThread", SnsEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEventMainThread", CommentLikeEvent.class, ThreadMode.MAIN),
        }));

        // ImageSelectComplete is also handled by ImageCropFragment and PostSocialMessageFragment.
        // When more than one of them is registered, all of them receive the same post.
        putSubscriberInfo(new SimpleSubscriberInfo(ImageSelectorFragment.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onEventMainThread", ImageSelectComplete.class, ThreadMode.MAIN),
        }));

        putSubscriberInfo(new SimpleSubscriberInfo(ChooseAlbumToAddDialog.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onEventMainThread", AbstractObject.class, ThreadMode.MAIN),
        }));

        putSubscriberInfo(new SimpleSubscriberInfo(AddFriendsActivity.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onEventMainThread", SnsEvent.class, ThreadMode.MAIN),
        }));

        putSubscriberInfo(new SimpleSubscriberInfo(ChannelFollowerActivity.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onEventMainThread", SnsEvent.class, ThreadMode.MAIN),
        }));

        putSubscriberInfo(new SimpleSubscriberInfo(AlbumCollectionDetailActivity.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onEventMainThread", AbstractObject.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEventMainThread", SnsEvent.class, ThreadMode.MAIN),
        }));

        // Three differently named handlers, all on the main thread. HotelCalendarSelectEvent is
        // also handled by RestaurantDetailActivity and HotelSearchActivity, so a date choice
        // reaches every one of those that is registered.
        putSubscriberInfo(new SimpleSubscriberInfo(NewHotelFragment.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onCityChooseEvent", HotelCityChooseEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onCalendarSelectEvent", HotelCalendarSelectEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onGetViewPagerScrollStateChange", ViewPagerScrollStateEvent.class, ThreadMode.MAIN),
        }));

        putSubscriberInfo(new SimpleSubscriberInfo(CommunityInterestsFragment.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onReceiveSNSEvent", SnsEvent.class, ThreadMode.MAIN),
        }));

        putSubscriberInfo(new SimpleSubscriberInfo(NewSkuActivity.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onEventMainThread", BookEvent.class, ThreadMode.MAIN),
        }));

        // The same three event types are listed for YPersonalCenterActivity. Each class needs its
        // own entry because lookup matches the exact class key.
        putSubscriberInfo(new SimpleSubscriberInfo(PersonalCenterActivity.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onEventMainThread", ReportUser.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEventMainThread", SnsEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEventMainThread", AbstractObject.class, ThreadMode.MAIN),
        }));

        putSubscriberInfo(new SimpleSubscriberInfo(LiveSubNewListActivity.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onEventMainThread", SnsEvent.class, ThreadMode.MAIN),
        }));

        putSubscriberInfo(new SimpleSubscriberInfo(AttentionActivity.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onEventMainThread", SnsEvent.class, ThreadMode.MAIN),
        }));

        // The last two entries give no ThreadMode. SubscriberMethodInfo then defaults to
        // ThreadMode.POSTING, which calls the handler at once on whatever thread posted the event.
        // A post from a background thread runs these two there. Since Android views may only be
        // touched on the main thread, such posts must come from it if these handlers update the
        // UI.
        putSubscriberInfo(new SimpleSubscriberInfo(HomeYPassFragment.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onLocationBackEvent", LocationBackEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("dialogIsShowByLoginEntityEvent", DialogIsShowByLoginEntity.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onGetHeadInfoUpdate", HeadInfoUpdateEvent.class),
            new SubscriberMethodInfo("onGetBroughtSeEc", BroughtEcEvent.class),
        }));

        putSubscriberInfo(new SimpleSubscriberInfo(HotelActivity.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onEventMainThread", AbstractObject.class, ThreadMode.MAIN),
        }));

        putSubscriberInfo(new SimpleSubscriberInfo(TopicFragment.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onEventMainThread", AbstractObject.class, ThreadMode.MAIN),
        }));

        // Here the method name onLoginStatusChangeEvent is paired with CheckLoginEvent. Other
        // entries pair that name with LoginStatusChangeEvent. Lookup only needs the pair to match
        // the method declared in this class, so the class of the posted event decides delivery,
        // not the method name.
        putSubscriberInfo(new SimpleSubscriberInfo(MemberBuyActivity.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onLoginStatusChangeEvent", CheckLoginEvent.class, ThreadMode.MAIN),
        }));

        putSubscriberInfo(new SimpleSubscriberInfo(NearbyActivity.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onEventMainThread", BookEvent.class, ThreadMode.MAIN),
        }));

        // Three overloads of one name, one for each event type. CardEvent is also handled by
        // CardsActivity, so both receive it when both are registered.
        putSubscriberInfo(new SimpleSubscriberInfo(MemberYPassFragment.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onEventMainThread", MemberRightEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEventMainThread", AbstractObject.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEventMainThread", CardEvent.class, ThreadMode.MAIN),
        }));

        putSubscriberInfo(new SimpleSubscriberInfo(AlbumCommentListActivity.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onEventMainThread", DelCommentEvent.class, ThreadMode.MAIN),
        }));

        // MemberEvent and TabEvent each go to their own onEventMainThread overload, chosen by the
        // class of the posted event.
        putSubscriberInfo(new SimpleSubscriberInfo(SkuPrivilegeListFragment.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onEventMainThread", MemberEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEventMainThread", TabEvent.class, ThreadMode.MAIN),
        }));

        putSubscriberInfo(new SimpleSubscriberInfo(OrderPayForStoreActivity.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onEventMainThread", WeixinPayEvent.class, ThreadMode.MAIN),
        }));

        // Four overloads of onEventMainThread. The String one makes this activity receive every
        // String posted on the bus, along with the other String subscribers.
        putSubscriberInfo(new SimpleSubscriberInfo(LivePictureCharacterDetailActivity.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onEventMainThread", DelCommentEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEventMainThread", SnsEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEventMainThread", CommentLikeEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEventMainThread", String.class, ThreadMode.MAIN),
        }));

        putSubscriberInfo(new SimpleSubscriberInfo(SkuListFragment.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onEventMainThread", BookEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEventMainThread", SnsEvent.class, ThreadMode.MAIN),
        }));

        // A String handler like AvatarActivity's. Any registered String subscriber receives each
        // String post.
        putSubscriberInfo(new SimpleSubscriberInfo(PhotoScrollGalleryActivity.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onEventMainThread", String.class, ThreadMode.MAIN),
        }));

        putSubscriberInfo(new SimpleSubscriberInfo(YPersonalCenterActivity.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onEventMainThread", ReportUser.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEventMainThread", SnsEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEventMainThread", AbstractObject.class, ThreadMode.MAIN),
        }));

        putSubscriberInfo(new SimpleSubscriberInfo(MemberGoodDetailActivity.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onEventMainThread", AbstractObject.class, ThreadMode.MAIN),
        }));

        putSubscriberInfo(new SimpleSubscriberInfo(CommunityInterestFollowFragment.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onReceiveEvent", SnsEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEventMainThread", UploadImgProgressInfo.class, ThreadMode.MAIN),
        }));

        // If a subclass of BasePayActivity registers, EventBus walks up to this class and takes
        // this entry for the inherited handler. The lookup uses getDeclaredMethod on
        // BasePayActivity, so the method must be declared in BasePayActivity itself.
        putSubscriberInfo(new SimpleSubscriberInfo(BasePayActivity.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onEventMainThread", WeixinPayEvent.class, ThreadMode.MAIN),
        }));

        putSubscriberInfo(new SimpleSubscriberInfo(SystemNoticeActivity.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onEventMainThread", DelCommentEvent.class, ThreadMode.MAIN),
        }));

        putSubscriberInfo(new SimpleSubscriberInfo(CardsActivity.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onEventMainThread", AbstractObject.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEventMainThread", CardEvent.class, ThreadMode.MAIN),
        }));

        putSubscriberInfo(new SimpleSubscriberInfo(ImageCropFragment.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onEventMainThread", ImageSelectComplete.class, ThreadMode.MAIN),
        }));

        // AbstractReturnObject is also handled by BindPhoneNumActivity, PhoneLoginFragment and
        // FindPasswordActivity. Under default event inheritance each of them also receives posted
        // subclasses of it.
        putSubscriberInfo(new SimpleSubscriberInfo(VerificationCodeView.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onEventMainThread", AbstractReturnObject.class, ThreadMode.MAIN),
        }));

        putSubscriberInfo(new SimpleSubscriberInfo(ChannelActivity.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onEventMainThread", ChannelParam.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEventMainThread", SnsEvent.class, ThreadMode.MAIN),
        }));

        // The raw ArrayList type matches every posted ArrayList whatever it holds, because generic
        // element types are erased at runtime. PostSocialMessageFragment lists ArrayList too, so a
        // posted list reaches both when both are registered.
        putSubscriberInfo(new SimpleSubscriberInfo(TalentListInterestActivity.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onEventMainThread", ArrayList.class, ThreadMode.MAIN),
        }));

        // Two differently named handlers on the main thread, one for the pay result and one for
        // RefreshWebEvent.
        putSubscriberInfo(new SimpleSubscriberInfo(CommonWebViewBaseActivity.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onEventMainThread", WeixinPayEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onRefrehWebAction", RefreshWebEvent.class, ThreadMode.MAIN),
        }));

        putSubscriberInfo(new SimpleSubscriberInfo(CommonWebFragment.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onEventMainThread", SnsEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEventMainThread", AbstractObject.class, ThreadMode.MAIN),
        }));

        // HomeActivity has the longest list, ten handlers. onReceiveHomeBottomInfo uses
        // ThreadMode.BACKGROUND. If the event is posted from the main thread, EventBus hands it to
        // its single background thread. If it is posted from another thread, it runs right there.
        // Either way it does not run on the main thread, so it cannot touch views directly. All
        // the other handlers here run on the main thread.
        putSubscriberInfo(new SimpleSubscriberInfo(HomeActivity.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onEventDismissLoadView", HomeLoadViewDismissEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEventMainThread", CloudMessagePushMessage.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onReceiveHomeBottomInfo", HomeBottomIconInfo.class, ThreadMode.BACKGROUND),
            new SubscriberMethodInfo("onEventMainThread", CityBean.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEventMainThread", AbstractObject.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEventHeadToolbarUpdate", HeadMsgUpdateEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onLoginSuccessEvent", LoginSuccessEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onGetLocationCityJudgeEvent", LocationCityJudgeEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onGetNewCitySelected", CurrentCityChangeEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onLoginStatusChangeEvent", LoginStatusChangeEvent.class, ThreadMode.MAIN),
        }));

        // The dialog registers for CheckInDismissEvent, so a post of that event reaches it only
        // while it is registered.
        putSubscriberInfo(new SimpleSubscriberInfo(UserCheckInDialog.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onEventMainThread", CheckInDismissEvent.class, ThreadMode.MAIN),
        }));

        // Integer handlers receive every posted Integer, and an int passed to post is autoboxed
        // first. SearchBookFragment lists Integer too, so post(2) delivers Integer 2 to both
        // fragments if both are registered.
        putSubscriberInfo(new SimpleSubscriberInfo(SearchAllFragment.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onEventMainThread", Integer.class, ThreadMode.MAIN),
        }));

        // Three overloads chosen by the posted class: calendar selection, AbstractObject and its
        // subclasses, and HotelPopEvent.
        putSubscriberInfo(new SimpleSubscriberInfo(RestaurantDetailActivity.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onEventMainThread", HotelCalendarSelectEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEventMainThread", AbstractObject.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEventMainThread", HotelPopEvent.class, ThreadMode.MAIN),
        }));

        // No ThreadMode, so ThreadMode.POSTING applies and onGetClearHistoryEvent runs on the
        // posting thread during the post call.
        putSubscriberInfo(new SimpleSubscriberInfo(NewSearchActivity.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onGetClearHistoryEvent", SearchHistoryEvent.class),
        }));

        // No ThreadMode here either: onGetSeEcEvent runs synchronously on the posting thread.
        putSubscriberInfo(new SimpleSubscriberInfo(NewEquityListFragment.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onGetSeEcEvent", BroughtSEcEvent.class),
        }));

        // The String handler shares every String post with the other String subscribers.
        // SearchMoreTip goes to its own overload.
        putSubscriberInfo(new SimpleSubscriberInfo(SearchActivity.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onEventMainThread", String.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEventMainThread", SearchMoreTip.class, ThreadMode.MAIN),
        }));

        // SearchSkuMeal is also handled by SelectRestaurantActivity. Each registered one receives
        // it.
        putSubscriberInfo(new SimpleSubscriberInfo(EditInvitationCardActivity.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onEventMainThread", SearchSkuMeal.class, ThreadMode.MAIN),
        }));

        // The same SnsEvent is registered twice with different modes. Each post invokes
        // onEventMainThread on the main thread and also onEventAsync on a thread from EventBus's
        // executor. The two calls are separate, and the order between them is not fixed.
        putSubscriberInfo(new SimpleSubscriberInfo(CikeActivity.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onEventMainThread", SnsEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEventAsync", SnsEvent.class, ThreadMode.ASYNC),
        }));

        putSubscriberInfo(new SimpleSubscriberInfo(BindPhoneNumActivity.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onEventMainThread", AbstractReturnObject.class, ThreadMode.MAIN),
        }));

        putSubscriberInfo(new SimpleSubscriberInfo(OrderManagerActivity.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onEventMainThread", String.class, ThreadMode.MAIN),
        }));

        // ItemChangeBean is also handled by UserWeededTrackActivity under a different method name.
        // Both get each post when both are registered.
        putSubscriberInfo(new SimpleSubscriberInfo(OfficialAccountActivity.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onReceiveTabChangeEvent", ItemChangeBean.class, ThreadMode.MAIN),
        }));

        // Three handlers, told apart by parameter type where the name repeats, all delivered on
        // the main thread.
        putSubscriberInfo(new SimpleSubscriberInfo(HotelSearchActivity.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onEventMainThread", AbstractObject.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEventMainThread", HotelCalendarSelectEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onLoginStatusChangeEvent", LoginStatusChangeEvent.class, ThreadMode.MAIN),
        }));

        // Five onEventMainThread overloads, chosen by the class of the posted object. Through
        // String and ArrayList this fragment also receives posts meant for other String and
        // ArrayList subscribers.
        putSubscriberInfo(new SimpleSubscriberInfo(PostSocialMessageFragment.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onEventMainThread", ImageSelectComplete.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEventMainThread", Restaurant.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEventMainThread", String.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEventMainThread", ArrayList.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEventMainThread", ShareTab.class, ThreadMode.MAIN),
        }));

        putSubscriberInfo(new SimpleSubscriberInfo(SearchBookFragment.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onEventMainThread", Integer.class, ThreadMode.MAIN),
        }));

        putSubscriberInfo(new SimpleSubscriberInfo(PhoneLoginFragment.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onEventMainThread", AbstractReturnObject.class, ThreadMode.MAIN),
        }));

        // SelectTalk is handled only by this activity in this table.
        putSubscriberInfo(new SimpleSubscriberInfo(EditTopicActivity.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onEventMainThread", SelectTalk.class, ThreadMode.MAIN),
        }));

        putSubscriberInfo(new SimpleSubscriberInfo(EventArticleListActivity.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onEventMainThread", SnsEvent.class, ThreadMode.MAIN),
        }));

        // Here onGetHeadInfoUpdate runs on the main thread. The same-named handlers for
        // HeadInfoUpdateEvent on HomeYPassFragment and HomeCommunityFragment give no mode and run
        // on the posting thread. So one post is delivered on different threads to different
        // subscribers.
        putSubscriberInfo(new SimpleSubscriberInfo(HomeBookCityGuideFragment.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onGetHeadInfoUpdate", HeadInfoUpdateEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEventMainThread", AbstractObject.class, ThreadMode.MAIN),
        }));

        // LocationEvent is also handled by SpecialWebActivity under the same method name.
        // BackToDetailEntity goes to its own named handler.
        putSubscriberInfo(new SimpleSubscriberInfo(WebAutoFinishActivity.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onGetLocationFromH5Event", LocationEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("backToDetailEntityEvent", BackToDetailEntity.class, ThreadMode.MAIN),
        }));

        putSubscriberInfo(new SimpleSubscriberInfo(SameCityActivity.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onEventMainThread", SnsEvent.class, ThreadMode.MAIN),
        }));

        putSubscriberInfo(new SimpleSubscriberInfo(SelectRestaurantActivity.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onEventMainThread", SearchSkuMeal.class, ThreadMode.MAIN),
        }));

        putSubscriberInfo(new SimpleSubscriberInfo(RaidersActivity.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onEventMainThread", SnsEvent.class, ThreadMode.MAIN),
        }));

        // GoldEvent is also handled by GoldActivity. Each registered one receives it.
        putSubscriberInfo(new SimpleSubscriberInfo(ExchangeGoldActivity.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onEventMainThread", GoldEvent.class, ThreadMode.MAIN),
        }));

        putSubscriberInfo(new SimpleSubscriberInfo(ScanCodeResultActivity.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onEventMainThread", AbstractObject.class, ThreadMode.MAIN),
        }));

        // onGetCheckMoreRecommendedEquity gives no ThreadMode and so runs on the posting thread.
        // The AbstractObject handler is queued to the main thread.
        putSubscriberInfo(new SimpleSubscriberInfo(NewMemberFragment.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onGetCheckMoreRecommendedEquity", CheckMoreRecommendEquitiesEvent.class),
            new SubscriberMethodInfo("onEventMainThread", AbstractObject.class, ThreadMode.MAIN),
        }));

        // Same event types as ChannelActivity. It still needs its own entry because lookup matches
        // the exact class.
        putSubscriberInfo(new SimpleSubscriberInfo(ChannelDetailActivity.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onEventMainThread", ChannelParam.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEventMainThread", SnsEvent.class, ThreadMode.MAIN),
        }));

        // Like CikeActivity, each SnsEvent triggers both a main-thread call and a separate call on
        // an executor thread.
        putSubscriberInfo(new SimpleSubscriberInfo(LiveListFragment.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onEventMainThread", SnsEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEventAsync", SnsEvent.class, ThreadMode.ASYNC),
        }));

        putSubscriberInfo(new SimpleSubscriberInfo(AlbumListActivity.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onEventMainThread", SnsEvent.class, ThreadMode.MAIN),
        }));

        putSubscriberInfo(new SimpleSubscriberInfo(CouponFreeFragment.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onEventMainThread", AbstractObject.class, ThreadMode.MAIN),
        }));

        putSubscriberInfo(new SimpleSubscriberInfo(CommentListActivity.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onEventMainThread", DelCommentEvent.class, ThreadMode.MAIN),
        }));

        putSubscriberInfo(new SimpleSubscriberInfo(UserWeededTrackActivity.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onEventMainThread", ItemChangeBean.class, ThreadMode.MAIN),
        }));

        putSubscriberInfo(new SimpleSubscriberInfo(FindPasswordActivity.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onEventMainThread", AbstractReturnObject.class, ThreadMode.MAIN),
        }));

        // onGetHeadInfoUpdate gives no ThreadMode and runs on the posting thread.
        // onReceiveSNSScrollEvent is delivered on the main thread.
        putSubscriberInfo(new SimpleSubscriberInfo(HomeCommunityFragment.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onGetHeadInfoUpdate", HeadInfoUpdateEvent.class),
            new SubscriberMethodInfo("onReceiveSNSScrollEvent", CommunityScrollEvent.class, ThreadMode.MAIN),
        }));

        // Three overloads. UploadImgProgressInfo is also handled by
        // CommunityInterestFollowFragment, so both receive each progress post.
        putSubscriberInfo(new SimpleSubscriberInfo(HomeMineFragment.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onEventMainThread", UploadImgProgressInfo.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEventMainThread", AbstractObject.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEventMainThread", SnsEvent.class, ThreadMode.MAIN),
        }));

        // InviteUser is handled only by this fragment in this table. This is the last entry added
        // during class initialization.
        putSubscriberInfo(new SimpleSubscriberInfo(InviteFriendsSMSFragment.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onEventMainThread", InviteUser.class, ThreadMode.MAIN),
        }));

    }

    /**
     * Stores the entry under the class it reports from getSubscriberClass(). A second call for the
     * same class would replace the earlier entry instead of merging the lists, so all handlers of
     * one class must sit in a single SimpleSubscriberInfo.
     */
    private static void putSubscriberInfo(SubscriberInfo subscriberInfo) {
        subscriberInfoMap.put(subscriberInfo.getSubscriberClass(), subscriberInfo);
    }

    /**
     * EventBus's method finder calls this for the registering class and then for each superclass,
     * stopping at platform classes. A non-null result supplies that class's handlers. Null makes
     * the finder scan that class by reflection for annotated methods. For example, registering
     * HomeActivity returns its ten-handler entry, while a class not listed here gets null. The
     * handler methods are looked up only when EventBus asks the returned entry for them.
     */
    @Override
    public SubscriberInfo getSubscriberInfo(Class<?> subscriberClass) {
        // Exact-key lookup with no walk up the class tree; EventBus walks the superclasses itself.
        // A null argument finds nothing, because no null key is ever stored.
        SubscriberInfo subscriberInfo = subscriberInfoMap.get(subscriberClass);
        // Both branches return the lookup result as is. Null is the value EventBus reads as "not
        // indexed", so it must not become an empty entry.
        if (subscriberInfo != null) {
            return subscriberInfo;
        } else {
            return null;
        }
    }
}
