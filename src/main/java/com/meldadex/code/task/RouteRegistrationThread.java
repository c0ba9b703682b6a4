package com.meldadex.code.task;

import com.meldadex.code.WebRefreshRouteHandler;
import com.meldadex.code.activity.AddFriendsActivity;
import com.meldadex.code.activity.AlbumCollectionDetailActivity;
import com.meldadex.code.activity.AlbumListActivity;
import com.meldadex.code.activity.AliBcWebViewActivity;
import com.meldadex.code.activity.AttentionActivity;
import com.meldadex.code.activity.BindPhoneNumActivity;
import com.meldadex.code.activity.BookingGuideActivity;
import com.meldadex.code.activity.BookingManageDetailActivity;
import com.meldadex.code.activity.BookingSubjectActivity;
import com.meldadex.code.activity.BrandPrivilegePayActivity;
import com.meldadex.code.activity.BrandPrivilegePaymentSuccessActivity;
import com.meldadex.code.activity.BusinessDistrictsActivity;
import com.meldadex.code.activity.CalendarActivity;
import com.meldadex.code.activity.CatalogRecommendActivity;
import com.meldadex.code.activity.ChannelDetailActivity;
import com.meldadex.code.activity.CikeActivity;
import com.meldadex.code.activity.CityHotsActivity;
import com.meldadex.code.activity.ConsummateUserInfoActivity;
import com.meldadex.code.activity.CouponActivity;
import com.meldadex.code.activity.CouponListActivity;
import com.meldadex.code.activity.DailyBenefitsWebActivity;
import com.meldadex.code.activity.DoingDetailWebActivity;
import com.meldadex.code.activity.DoingListWebActivity;
import com.meldadex.code.activity.EventArticleListActivity;
import com.meldadex.code.activity.GoldActivity;
import com.meldadex.code.activity.HomeActivity;
import com.meldadex.code.activity.HotelActivity;
import com.meldadex.code.activity.HotelBookActivity;
import com.meldadex.code.activity.HotelSearchActivity;
import com.meldadex.code.activity.HtmlWithNative;
import com.meldadex.code.activity.HuodongDetailActivity;
import com.meldadex.code.activity.InvitationCardActivity;
import com.meldadex.code.activity.InvitationCardNewActivity;
import com.meldadex.code.activity.InviteFriendsActivity;
import com.meldadex.code.activity.LiveActivity;
import com.meldadex.code.activity.LivePictureCharacterDetailActivity;
import com.meldadex.code.activity.MapActivity;
import com.meldadex.code.activity.MealDetailActivity;
import com.meldadex.code.activity.MemberBuyActivity;
import com.meldadex.code.activity.MemberChosenMerchantsListActivity;
import com.meldadex.code.activity.MemberGoodDetailActivity;
import com.meldadex.code.activity.MemberHuodongListActivity;
import com.meldadex.code.activity.MemberListActivity;
import com.meldadex.code.activity.MessageActivity;
import com.meldadex.code.activity.MessageDetailActivity;
import com.meldadex.code.activity.MyEquitiesActivity;
import com.meldadex.code.activity.NearbyActivity;
import com.meldadex.code.activity.NearbyEquityMapActivity;
import com.meldadex.code.activity.NeighborActivity;
import com.meldadex.code.activity.NewChallengeActivity;
import com.meldadex.code.activity.NewEquityOnlineActivity;
import com.meldadex.code.activity.NewMemberActivity;
import com.meldadex.code.activity.NewSkuActivity;
import com.meldadex.code.activity.OfficialAccountActivity;
import com.meldadex.code.activity.OrderBookHotelActivity;
import com.meldadex.code.activity.OrderBookSeatDetailActivity;
import com.meldadex.code.activity.OrderManagerActivity;
import com.meldadex.code.activity.OrderPayActivity;
import com.meldadex.code.activity.OrderPayForStoreActivity;
import com.meldadex.code.activity.OrganizePartyBookingDetailActivity;
import com.meldadex.code.activity.OtherRestaurantDetailActivity;
import com.meldadex.code.activity.PersonalCenterActivity;
import com.meldadex.code.activity.PraiseListActivity;
import com.meldadex.code.activity.RaidersActivity;
import com.meldadex.code.activity.RaidersDetailActivity;
import com.meldadex.code.activity.RestaurantDetailActivity;
import com.meldadex.code.activity.RestaurantPromoteActivity;
import com.meldadex.code.activity.SameCityActivity;
import com.meldadex.code.activity.ScanActivity;
import com.meldadex.code.activity.ScanCodeResultActivity;
import com.meldadex.code.activity.SearchMapActivity;
import com.meldadex.code.activity.SettingActivity;
import com.meldadex.code.activity.ShareRankingActivity;
import com.meldadex.code.activity.ShareRankingListActivity;
import com.meldadex.code.activity.ShareTabTopicActivity;
import com.meldadex.code.activity.ShopWebActivity;
import com.meldadex.code.activity.SkuListActivity;
import com.meldadex.code.activity.SpecialWebActivity;
import com.meldadex.code.activity.SystemNoticeActivity;
import com.meldadex.code.activity.TalentListInterestActivity;
import com.meldadex.code.activity.TicketCenterActivity;
import com.meldadex.code.activity.TopicDetailActivity;
import com.meldadex.code.activity.TopicListActivity;
import com.meldadex.code.activity.TravelPrivilegeActivity;
import com.meldadex.code.activity.UserEnshrinedAlbumListActivity;
import com.meldadex.code.activity.UserWeededTrackActivity;
import com.meldadex.code.activity.VideoActivity;
import com.meldadex.code.activity.YPersonalCenterActivity;
import com.meldadex.code.activity.SearchChannelActivity;
import com.meldadex.code.activity.SearchContentActivity;
import com.meldadex.code.activity.HotelMyWishListActivity;
import com.meldadex.code.activity.MaybeKnowPeopleActivity;
import com.meldadex.code.activity.OtherUserTopicActivity;
import com.meldadex.code.activity.BusinessDistrictListActivity;
import com.meldadex.code.activity.ChannelActivity;
import com.meldadex.code.activity.PublishSelectRestaurantAc;
import com.meldadex.code.activity.RestaurantWeedActivity;
import com.meldadex.code.activity.SimpleListViewActivity;
import com.meldadex.code.activity.PayManageActivity;
import com.meldadex.code.activity.VideoDetailActivity;
import com.meldadex.code.activity.VipActivity;
import com.meldadex.code.activity.VipPrizeActivity;
import com.meldadex.code.activity.WalletActivity;
import com.meldadex.code.activity.WebAutoFinishActivity;
import com.meldadex.code.activity.MeldaDexApplication;
import com.meldadex.code.cache.AppConfigStore;
import com.meldadex.code.router.action.CardsHandler;
import com.meldadex.code.router.action.ContactsPermissionHandler;
import com.meldadex.code.router.action.CommunityRouteResolver;
import com.meldadex.code.router.action.HotelRestaurantRouteResolver;
import com.meldadex.code.router.action.ImageSaveHandler;
import com.meldadex.code.router.action.ImageSelectorRouteResolver;
import com.meldadex.code.router.action.InviteFriendsRouteResolver;
import com.meldadex.code.router.action.LocationEventHandler;
import com.meldadex.code.router.action.LogoutHandler;
import com.meldadex.code.router.action.OrderPayHandler;
import com.meldadex.code.router.action.PopupDialogHandler;
import com.meldadex.code.router.action.RedirectHandler;
import com.meldadex.code.router.action.RefreshLoginHandler;
import com.meldadex.code.router.action.SearchRouteResolver;
import com.meldadex.code.router.action.SkuPopHandler;
import com.meldadex.code.router.action.TelDialogHandler;
import com.meldadex.code.router.action.UrlPreloadHandler;
import com.meldadex.code.router.action.UserInfoRouteResolver;
import com.meldadex.code.router.action.WebIntentHandler;
import com.meldadex.code.router.action.WebRedirectHandler;
import com.meldadex.code.router.action.WechatMiniProgramHandler;
import com.meldadex.code.webview.webczbdemo.CZBActivity;
import com.meldadex.router.Router;

/**
 * 在后台线程中进行路由注册.
 */
public class RouteRegistrationThread extends Thread {
    @Override
    public void run() {
        // This class is built without a Runnable target, so Thread's own run body does no work
        // here; the registration chain below is the thread's only job.
        super.run();

        // The application singleton supplies the context, so this thread needs no Context of its
        // own. MeldaDexApplication.getInstance() must already be set when run() starts.
        AppConfigStore configStore = AppConfigStore.getInstance(MeldaDexApplication.getInstance());
        // When nothing is stored under "currentVersion", the default 0 is returned, which leads to
        // isPersistent being true.
        int lastVersion = configStore.getInt("currentVersion", 0);
        // Worked cases: a stored 1070 gives false, while 0, 1069 or 1071 all give true. Only this
        // one exact value turns the flag off, and the result is passed straight to setPersistent
        // before any route is registered.
        boolean isPersistent = lastVersion != 1070;

        /** 注册 **/
        Router.getInstance()
                .setPersistent(isPersistent)
                .registerActivity("meldadex://list/near", NearbyActivity.class)
                .registerActivity("meldadex://list/new", NewSkuActivity.class)
                .registerActivity("meldadex://list/neighbor", NeighborActivity.class)
                .registerActivity("meldadex://list/talent", TalentListInterestActivity.class)
                .registerActivity("meldadex://list/latest", CikeActivity.class)
                .registerActivity("meldadex://list/message", MessageActivity.class)
                .registerActivity("meldadex://list/message/like", MessageDetailActivity.class)
                .registerActivity("meldadex://list/message/comment", MessageDetailActivity.class)
                .registerActivity("meldadex://list/message/follow", MessageDetailActivity.class)
                .registerActivity("meldadex://list/message/system", SystemNoticeActivity.class)
                .registerActivity("meldadex://list/share-tag", TopicListActivity.class)
                .registerActivity("meldadex://organizer", OfficialAccountActivity.class)
                .registerActivity("meldadex://checkin-poi", UserWeededTrackActivity.class)
                .registerActivity("meldadex://list/live", LiveActivity.class)
                .registerActivity("meldadex://event", HuodongDetailActivity.class)
                .registerActivity("meldadex://booking-list", OrderManagerActivity.class)
                .registerActivity("meldadex://meal", MealDetailActivity.class)
                .registerActivity("meldadex://experience", HtmlWithNative.class)
                .registerActivity("meldadex://guide", HtmlWithNative.class)
                .registerActivity("meldadex://news", HtmlWithNative.class)
                .registerActivity("meldadex://my-coupon", CouponActivity.class)
                .registerActivity("meldadex://my-setting", SettingActivity.class)
                .registerActivity("meldadex://my-qr-code", VipActivity.class)
                .registerActivity("meldadex://topic", TopicDetailActivity.class)
                .registerActivity("meldadex://my-vip-prize", VipPrizeActivity.class)
                .registerActivity("meldadex://my-vip-code", InviteFriendsActivity.class)
                .registerActivity("meldadex://pay", OrderPayActivity.class)
                .registerActivity("meldadex://web", WebAutoFinishActivity.class)
                .registerActivity("meldadex://scan_code_result", ScanCodeResultActivity.class)
                .registerActivity("meldadex://video", VideoActivity.class)
                .registerActivity("meldadex://party",
                        OrganizePartyBookingDetailActivity.class)
                .registerActivity("meldadex://poi", OtherRestaurantDetailActivity.class)
                .registerActivity("meldadex://map", MapActivity.class)
                .registerActivity("meldadex://article",
                        LivePictureCharacterDetailActivity.class)
                .registerActivity("meldadex://user", PersonalCenterActivity.class)
                .registerActivity("meldadex://webcast-video", VideoDetailActivity.class)
                .registerActivity("meldadex://share-tag", ChannelDetailActivity.class)
                .registerActivity("meldadex://invitation2",InvitationCardActivity.class)
                .registerActivity("meldadex://invitation-special",InvitationCardNewActivity.class)
                .registerActivity("meldadex://share-topic-list",DoingListWebActivity.class)
                .registerActivity("meldadex://share-topic",ShareRankingActivity.class)
                .registerActivity("meldadex://share-tab-list",DoingListWebActivity.class)
                .registerActivity("meldadex://share-tab",DoingDetailWebActivity.class)
                .registerActivity("meldadex://my-purse", WalletActivity.class)
                .registerActivity("meldadex://share-guide-list",RaidersActivity.class)
                .registerActivity("meldadex://share-guide",RaidersDetailActivity.class)
                .registerActivity("meldadex://host-sale",RestaurantPromoteActivity.class)
                .registerActivity("meldadex://add-friend",AddFriendsActivity.class)
                .registerActivity("meldadex://list/city-feeds",SameCityActivity.class)
                .registerActivity("meldadex://share-ranking-list",ShareRankingListActivity.class)
                .registerActivity("meldadex://share-tab-topic",ShareTabTopicActivity.class)
                .registerActivity("meldadex://host-order", OrderPayForStoreActivity.class)
                .registerActivity("meldadex://album", AlbumCollectionDetailActivity.class)
                .registerActivity("meldadex://share-ranking", ShareRankingActivity.class)
                .registerActivity("meldadex://user-album-list", UserEnshrinedAlbumListActivity.class)
                .registerActivity("meldadex://my-album-list", UserEnshrinedAlbumListActivity.class)
                .registerActivity("meldadex://my-interest", UserEnshrinedAlbumListActivity.class)
                .registerActivity("meldadex://hot-album-list", AlbumListActivity.class)
                .registerActivity("meldadex://vip-payment", MemberBuyActivity.class)
                .registerActivity("meldadex://host-member", MemberGoodDetailActivity.class)
                .registerActivity("meldadex://vip-equity-list", MemberListActivity.class)
                .registerActivity("meldadex://my-info-complete", ConsummateUserInfoActivity.class)
                .registerActivity("meldadex://booking-topic-features", BookingSubjectActivity.class)
                .registerActivity("meldadex://list/cityTopic", BookingGuideActivity.class)
                .registerActivity("meldadex://list/followed-user", HomeActivity.class)
                .registerActivity("meldadex://city-guide", HomeActivity.class)
                .registerActivity("meldadex://my-home", HomeActivity.class)
                .registerActivity("meldadex://sns-home", HomeActivity.class)
                .registerActivity("meldadex://vipSquare", HomeActivity.class)
                .registerActivity("meldadex://challenge-list", NewChallengeActivity.class)
                .registerActivity("meldadex://my-feedback", WebAutoFinishActivity.class)
                .registerActivity("meldadex://binding-mobile", BindPhoneNumActivity.class)
                .registerActivity("meldadex://order/4", OrderBookSeatDetailActivity.class)
                .registerActivity("meldadex://order", BookingManageDetailActivity.class)
                .registerActivity("meldadex://map-locate",SearchMapActivity.class)
                .registerActivity("meldadex://poi-checkin-users",PraiseListActivity.class)
                .registerActivity("meldadex://dailyBenefits",DailyBenefitsWebActivity.class)
                .registerActivity("meldadex://dailyBenefitsRecords",DailyBenefitsWebActivity.class)
                .registerActivity("meldadex://event-feeds",EventArticleListActivity.class)
                .registerActivity("meldadex://list/friend-feeds",AttentionActivity.class)
                .registerActivity("meldadex://list/talent-feeds",AttentionActivity.class)
                .registerActivity("meldadex://huawei-mate10",WebAutoFinishActivity.class)
                .registerActivity("meldadex://my-purse-tasks",SpecialWebActivity.class)
                .registerActivity("meldadex://member-distribution",SpecialWebActivity.class)
                .registerActivity("meldadex://common-link",SpecialWebActivity.class)
                .registerActivity("meldadex://my-member",NewMemberActivity.class)
                .registerActivity("meldadex://catalog",SkuListActivity.class)
                .registerActivity("meldadex://myGolds",GoldActivity.class)
                .registerActivity("meldadex://list/cityBusinessCircle", BusinessDistrictsActivity.class)
                .registerActivity("meldadex://list/cityHot", CityHotsActivity.class)
                .registerActivity("meldadex://share-guide-ext", RaidersDetailActivity.class)
                .registerActivity("meldadex://my-coupon-list", CouponListActivity.class)
                .registerActivity("meldadex://host-room", HotelActivity.class)
                .registerActivity("meldadex://host", RestaurantDetailActivity.class)
                .registerActivity("meldadex://list/cityActivityRights", MemberHuodongListActivity.class)
                .registerActivity("meldadex://my-message", MessageActivity.class)
                .registerActivity("meldadex://vip-equity-recommend", MemberChosenMerchantsListActivity.class)
                .registerActivity("meldadex://catalog-recommend", CatalogRecommendActivity.class)
                .registerActivity("meldadex://hotel-reserve", HotelBookActivity.class)
                .registerActivity("meldadex://hotel-travel-search",HotelSearchActivity.class)
                .registerActivity("meldadex://hotel-reserve",HotelBookActivity.class)
                .registerActivity("meldadex://hotel-travel",TravelPrivilegeActivity.class)
                .registerActivity("meldadex://calendar",CalendarActivity.class)
                .registerActivity("meldadex://my-equity",MyEquitiesActivity.class)
                .registerActivity("meldadex://near-equity-map",NearbyEquityMapActivity.class)
                .registerActivity("meldadex://vip-equity-catalog",NewMemberActivity.class)
                .registerActivity("meldadex://hotel-order-detail",OrderBookHotelActivity.class)
                .registerActivity("meldadex://brand-order-detail", BrandPrivilegePaymentSuccessActivity.class)
                .registerActivity("meldadex://equity-order-pay",BrandPrivilegePayActivity.class)
                .registerActivity("meldadex://ymall", ShopWebActivity.class)
                .registerActivity("meldadex://ykfc", ShopWebActivity.class)
                .registerActivity("meldadex://ticket-center", TicketCenterActivity.class)
                .registerActivity("meldadex://new-equity-list", NewEquityOnlineActivity.class)
                .registerActivity("meldadex://czb-web", CZBActivity.class)
                .registerActivity("meldadex://code-scan", ScanActivity.class)
                .registerActivity("meldadex://ali-baichuan", AliBcWebViewActivity.class)
                .registerActivity("meldadex://user-center", YPersonalCenterActivity.class)
                .registerActivity("meldadex://search-channel", SearchChannelActivity.class)
                .registerActivity("meldadex://search-content", SearchContentActivity.class)
                .registerActivity("meldadex://hotel-wish-list", HotelMyWishListActivity.class)
                .registerActivity("meldadex://maybe-know-people", MaybeKnowPeopleActivity.class)
                .registerActivity("meldadex://user-topic-list", OtherUserTopicActivity.class)
                .registerActivity("meldadex://hotel-business-district", BusinessDistrictListActivity.class)
                .registerActivity("meldadex://channel", ChannelActivity.class)
                .registerActivity("meldadex://publish-select-poi", PublishSelectRestaurantAc.class)
                .registerActivity("meldadex://checkin-poi-search", RestaurantWeedActivity.class)
                .registerActivity("meldadex://my-host-collect", SimpleListViewActivity.class)
                .registerActivity("meldadex://pay-manage", PayManageActivity.class)
                //原生交互
                .registerHandler("meldadex://search", 4, new SearchRouteResolver())
                .registerHandler("meldadex://publish", 4, new ImageSelectorRouteResolver())
                .registerHandler("meldadex://webcast-live", 4, new CommunityRouteResolver())
                .registerHandler("meldadex://browser", 4, new WebIntentHandler())
                .registerHandler("meldadex://vib", 4, new UrlPreloadHandler())
                .registerHandler("meldadex://refreshLogin", 4, new RefreshLoginHandler())
                .registerHandler("meldadex://pop", 4, new PopupDialogHandler())
                .registerHandler("meldadex://member-rules", 4, new PopupDialogHandler())
                .registerHandler("meldadex://openMiniProgram", 4, new WechatMiniProgramHandler())
                .registerHandler("meldadex://min-program", 4, new WechatMiniProgramHandler())
                .registerHandler("meldadex://contacts-import", 4, new ContactsPermissionHandler())
                .registerHandler("meldadex://sku-pop", 4, new SkuPopHandler())
                .registerHandler("meldadex://editUserInfo", 4, new UserInfoRouteResolver())
                .registerHandler("meldadex://tel", 4, new TelDialogHandler())
                .registerHandler("meldadex://reserve", 4, new HotelRestaurantRouteResolver())
                .registerHandler("meldadex://cardPackage", 4, new CardsHandler())
                .registerHandler("meldadex://m", 4, new WebRedirectHandler())
                .registerHandler("meldadex://my-apprentice-code", 4, new InviteFriendsRouteResolver())
                .registerHandler("meldadex://save-image",4,new ImageSaveHandler())
                .registerHandler("meldadex://login",4,new RedirectHandler())
                .registerHandler("meldadex://reLogin", 4, new LogoutHandler())
                .registerHandler("meldadex://order-pay", 4, new OrderPayHandler())
                .registerHandler("meldadex://open-location", 4, new LocationEventHandler())
                .registerHandler("meldadex://refresh-web", 4, new WebRefreshRouteHandler());
    }

}
