/*
 * Declares Retrofit endpoints for equity, hotel, coupon, popup, search and password features. Each
 * method maps to a relative URL path, takes query, path or form fields from its parameters, and
 * returns an RxJava Observable of the parsed response. Most responses are wrapped in HttpResult
 * with the payload type as its parameter; getSubTabs returns FilterEntity and the password and
 * notification calls return ApiResponseEntity directly. Relative paths resolve against the base
 * URL of the Retrofit instance that creates the service.
 */
package com.meldadex.code.retrofitok.api;

import com.meldadex.code.entity.bengbeng.BengBengWholeCouponEntity;
import com.meldadex.code.entity.bengbeng.GetCouponEntity;
import com.meldadex.code.entity.bengbeng.TicketCenterWholeEntity;
import com.meldadex.code.entity.equity.NewOnlineEquityEntity;
import com.meldadex.code.retrofitok.responseEntity.AllBengBengTabsEntity;
import com.meldadex.code.retrofitok.responseEntity.BrandOrderDetailEntity;
import com.meldadex.code.retrofitok.responseEntity.BusinessDistrictEntity;
import com.meldadex.code.retrofitok.responseEntity.CouponEntity;
import com.meldadex.code.retrofitok.responseEntity.EquityListEntity;
import com.meldadex.code.retrofitok.responseEntity.EquityReceiveCheckEntity;
import com.meldadex.code.retrofitok.responseEntity.HomeTotalHeadInfoEntity;
import com.meldadex.code.retrofitok.responseEntity.MyEquityWrapperEntity;
import com.meldadex.code.retrofitok.responseEntity.NearbyEquityMapEntity;
import com.meldadex.code.retrofitok.responseEntity.NewHotelEntity;
import com.meldadex.code.retrofitok.responseEntity.NewMemberEntity;
import com.meldadex.code.retrofitok.responseEntity.NewSearchEquityListEntity;
import com.meldadex.code.retrofitok.responseEntity.NewSearchHotWordsEntity;
import com.meldadex.code.retrofitok.responseEntity.ReceiveEquityCardEntity;
import com.meldadex.code.retrofitok.responseEntity.RecommendedEquitiesEntity;
import com.meldadex.code.retrofitok.responseEntity.ServicePrivilegeEntity;
import com.meldadex.code.retrofitok.responseEntity.TotalDiscountEquityEntity;
import com.meldadex.code.retrofitok.responseEntity.base.ApiResponseEntity;
import com.meldadex.code.retrofitok.responseEntity.base.FilterEntity;
import com.meldadex.code.retrofitok.responseEntity.base.HttpResult;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

public interface ApiService {

    /**
     * 权益列表主页头部信息
     */
    @GET("headcolumn/triple")
    Observable<HttpResult<HomeTotalHeadInfoEntity>> getHomeHeadInfo(@Query("cityGameCityId") String cityId);

    /**
     * 我的权益
     */
    @GET("member/card/getMyEquitiesInfo")
    Observable<HttpResult<MyEquityWrapperEntity>> getMyEquities();

    /**
     * 酒店商圈列表
     */
    @GET("hotel/baseHmBusinessDistrict")
    Observable<HttpResult<List<BusinessDistrictEntity>>> getBusinessDistricts(@Query("cityId") Integer cityId);

    /**
     * @api {get} member/card/channel 获取独立的会员频道顶部,中部
     */
    @GET("member/card/channel")
    Observable<HttpResult<NewMemberEntity>> getMemberChannel(@Query("cityId") String cityId, @Query("type") int type);

    /**
     * 推荐的权益列表
     */
    @GET("member/card/getRecommendEquity")
    Observable<HttpResult<RecommendedEquitiesEntity>> getRecommendedEquities(@Query("cityId") String cityId, @Query("pageSize") int pageSize, @Query("page") int page);

    /**
     * Fills the {id} path segment with id, URL-encoded by Retrofit, and sends cardId as a query
     * parameter. For example, id "7" and cardId "3" request user/member/getEquitiesCard/7?cardId=3
     * relative to the base URL.
     */
    @GET("user/member/getEquitiesCard/{id}")
    Observable<HttpResult<ReceiveEquityCardEntity>> receiveEquityCard(@Path("id") String id, @Query("cardId") String cardId);

    /**
     * 权益搜索
     */
    @GET("search/list")
    Observable<HttpResult<NewSearchEquityListEntity>> searchEquities(@QueryMap HashMap<String, String> params);

    /**
     * 权益搜索热词
     */
    @GET("show/hotWordsList")
    Observable<HttpResult<NewSearchHotWordsEntity>> getHotWords();

    /**
     * @api {get} equities/receive/check  领取权益前的检查
     */
    @GET("equities/receive/check")
    Observable<HttpResult<EquityReceiveCheckEntity>> checkEquityReceive(@Query("vipEquitiesId") String vipEquitiesId);

    /**
     * 权益列表主页的分类
     */
    @GET("sub/tab")
    Observable<FilterEntity> getSubTabs(@Query("cityId") String cityId, @Query("ec") String id);

    /**
     * 权益列表
     */
    @GET
    Observable<HttpResult<EquityListEntity>> getEquityListByUrl(@Url String url);

    /**
     * 获取酒店的会员活动主页
     */
    @GET("hotel/getHotelMemberChanShow")
    Observable<HttpResult<NewHotelEntity>> getHotelMemberShow(@Query("cityId") String cityId);

    /**
     * 获取弹窗
     */
    @GET("appPopup/list")
    Observable<HttpResult<AllBengBengTabsEntity>> getAppPopups(@Query("cityId") String cityId);

    /**
     * 品牌会员权益订单详情
     */
    @GET("brand/equity/orderInfo")
    Observable<HttpResult<BrandOrderDetailEntity>> getBrandOrderDetail(@Query("id") String id);

    /**
     * 重置密码
     */
    @FormUrlEncoded
    @POST("user/resetPassWord")
    Observable<ApiResponseEntity> resetPassword(@FieldMap Map<String, String> params);


    /**
     * 领取优惠券的列表
     */
    @GET("promocode/exchangedlist")
    Observable<HttpResult<CouponEntity>> getExchangedCoupons(@QueryMap HashMap<String, String> params);

    /**
     * Like resetPassword, sends each map entry as a field of a form-encoded POST body. The result
     * is an ApiResponseEntity returned directly, not inside HttpResult.
     */
    @FormUrlEncoded
    @POST("user/updatePassWordByVerifyCode")
    Observable<ApiResponseEntity> updatePasswordByCode(@FieldMap Map<String, String> params);

    /**
     * 获取全场优惠券
     */
    @GET("voucher/homepage")
    Observable<HttpResult<TotalDiscountEquityEntity>> getTotalDiscountEquity(@Query("cityId") String cityId);

    /**
     * 获取全场优惠券
     */
    @GET("couponActivity/list")
    Observable<HttpResult<BengBengWholeCouponEntity>> getCouponActivities();


    /**
     * @api {get} equities/hotelCheck  领取酒店权益前的检查
     */
    @GET("equities/hotelCheck")
    Observable<HttpResult<EquityReceiveCheckEntity>> checkHotelEquity(@Query("hostId") String hostId);

    /**
     * 领取优惠券
     */
    @GET("couponActivity/collect")
    Observable<HttpResult<GetCouponEntity>> collectCoupon(@QueryMap Map<String, String> params);

    /**
     * 领券中心
     */
    @GET("couponActivity/center")
    Observable<HttpResult<TicketCenterWholeEntity>> getTicketCenter();

    /**
     * 权益地图
     */
    @GET("member/card/getMapModelInfo")
    Observable<HttpResult<NearbyEquityMapEntity>> getNearbyEquityMap(@Query("cityId") String cityId);

    /**
     * 服务权益
     */
    @GET("cityguide/servicePrivilege")
    Observable<HttpResult<ServicePrivilegeEntity>> getServicePrivilege(@QueryMap Map<String, String> params);

    /**
     * 批量发领取权益卡片
     */
    @GET("member/card/getNewOnlineEquity")
    Observable<HttpResult<NewOnlineEquityEntity>> getNewOnlineEquity(@Query("cityId") String cityId);

    /**
     * 精彩活动开关
     */
    @GET("couponActivity/notification/set")
    Observable<ApiResponseEntity> setNotification(@Query("isNotification") String isNotification);
}
