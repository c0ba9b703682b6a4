/*
 * Tags each section of the member square list with one of twelve type codes, each made by its own
 * static factory that passes the code along with the given view model. Together the codes cover
 * every value from 11 to 21, plus 666, and they are declared out of numeric order. Equality and
 * adapter matching depend only on the values being distinct, not on their order.
 */
package com.meldadex.code.entity.viewModel.multiType;

import com.meldadex.code.entity.viewModel.base.BaseMultiTypeViewModel;

public class MemberSquareModel<VM> extends BaseMultiTypeViewModel<VM> {

    public static final int TYPE_HEAD = 11;//头部类型
    public static final int TYPE_MY_EQUITIES = 12;//我的权益类型
    public static final int TYPE_NEARBY_EQUITIES = 13;//附近的权益类型
    public static final int TYPE_CHECKING_IN_HOTEL = 14;//入住酒店类型
    public static final int TYPE_RECENTLY_USED_EQUITIES = 15;//最近使用
    /**
     * Declared among the earlier codes but valued 21, the top of the 11 to 21 run.
     */
    public static final int TYPE_NEW_ONLINE = 21;//最新上线
    public static final int TYPE_RECOMMEND_EQUITIES = 16;//推荐的权益
    public static final int TYPE_RECOMMEND_EQUITIES_TITLE = 18;//推荐的权益-标题
    /**
     * 20 sits between TYPE_OPEN_VIP (19) and TYPE_NEW_ONLINE (21); a new code must avoid every
     * value already used here.
     */
    public static final int TYPE_RECOMMEND_EQUITIES_HUODONG = 20;//推荐的权益-活动
    public static final int TYPE_OPERATION_BANNERS = 17;//运营banners
    public static final int TYPE_OPEN_VIP = 19;//开通会员
    /**
     * Lies far outside the 11 to 21 run, so a range check such as code >= 11 && code <= 21 would
     * miss it.
     */
    public static final int TYPE_NEW_BANNER = 666;//新banner

    /**
     * Takes the type first and the model second, the reverse of the base constructor; every
     * factory here passes them in this order.
     */
    private MemberSquareModel(int type, VM viewModel) {
        super(viewModel, type);
    }

    public static <VM> MemberSquareModel<VM> getTypeHeadObject(VM viewModel) {
        return new MemberSquareModel<>(TYPE_HEAD, viewModel);
    }

    public static <VM> MemberSquareModel<VM> getTypeMyEquitiesObject(VM viewModel) {
        return new MemberSquareModel<>(TYPE_MY_EQUITIES, viewModel);
    }

    public static <VM> MemberSquareModel<VM> getTypeNearbyEquitiesObject(VM viewModel) {
        return new MemberSquareModel<>(TYPE_NEARBY_EQUITIES, viewModel);
    }

    public static <VM> MemberSquareModel<VM> getTypeCheckingInHotelObject(VM viewModel) {
        return new MemberSquareModel<>(TYPE_CHECKING_IN_HOTEL, viewModel);
    }

    public static <VM> MemberSquareModel<VM> getTypeRecentlyUsedEquitiesObject(VM viewModel) {
        // The explicit <VM> is the same as the diamond used by the other factories.
        return new MemberSquareModel<VM>(TYPE_RECENTLY_USED_EQUITIES, viewModel);
    }

    public static <VM> MemberSquareModel<VM> getTypeNewOnlineObject(VM viewModel) {
        return new MemberSquareModel<VM>(TYPE_NEW_ONLINE, viewModel);
    }

    public static <VM> MemberSquareModel<VM> getTypeRecommendEquitiesObject(VM viewModel) {
        return new MemberSquareModel<>(TYPE_RECOMMEND_EQUITIES, viewModel);
    }

    public static <VM> MemberSquareModel<VM> getTypeRecommendEquityTitleObject(VM viewModel) {
        return new MemberSquareModel<>(TYPE_RECOMMEND_EQUITIES_TITLE, viewModel);
    }

    public static <VM> MemberSquareModel<VM> getTypeRecommendEquityHuodongObject(VM viewModel) {
        return new MemberSquareModel<>(TYPE_RECOMMEND_EQUITIES_HUODONG, viewModel);
    }

    public static <VM> MemberSquareModel<VM> getTypeOperationBannersObject(VM viewModel) {
        return new MemberSquareModel<>(TYPE_OPERATION_BANNERS, viewModel);
    }

    /**
     * Named without the Object suffix used elsewhere, but built the same way, with code 19.
     */
    public static <VM> MemberSquareModel<VM> getTypeOpenVip(VM viewModel) {
        return new MemberSquareModel<>(TYPE_OPEN_VIP, viewModel);
    }

    /**
     * Produces code 666, not TYPE_OPERATION_BANNERS (17), so the two banner kinds stay separate
     * item types.
     */
    public static <VM> MemberSquareModel<VM> getBannerMemberObject(VM viewModel) {
        return new MemberSquareModel<>(TYPE_NEW_BANNER, viewModel);
    }
}
