/*
 * Builds the member square as one scrolling list. A channel request for the current city turns
 * each section of the response into a typed row for MemberSquareAdapter and replaces the whole
 * list. Pulling up then appends recommended equities page by page. loadState keeps the two
 * requests from overlapping: 1 is idle, 2 means a channel request is running and 3 means a
 * recommended page is running. nextPage and isEnd carry the paging from one call to the next.
 * EventBus events can force a fresh load or scroll to the recommended section, and the loading
 * view shows progress, failure and retry.
 */
package com.meldadex.code.activity.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.meldadex.code.R;
import com.meldadex.code.activity.MeldaDexApplication;
import com.meldadex.code.adapter.recycler.decor.SectionDividerDecoration;
import com.meldadex.code.adapter.recycler.member.MemberSquareAdapter;
import com.meldadex.code.base.fragment.BaseFragment;
import com.meldadex.code.cache.PrefsStore;
import com.meldadex.code.entity.AbstractObject;
import com.meldadex.code.entity.eventbus.CheckMoreRecommendEquitiesEvent;
import com.meldadex.code.entity.eventbus.HomeLoadViewDismissEvent;
import com.meldadex.code.entity.viewModel.NewMemberBannerContainerViewModel;
import com.meldadex.code.entity.viewModel.NewMemberContainerHotelViewModel;
import com.meldadex.code.entity.viewModel.NewMemberContainerNearByEquityViewModel;
import com.meldadex.code.entity.viewModel.NewMemberContainerOpenVipViewModel;
import com.meldadex.code.entity.viewModel.NewMemberContainerOperationBannersViewModel;
import com.meldadex.code.entity.viewModel.NewMemberEquityViewModelV2;
import com.meldadex.code.entity.viewModel.NewMemberHeadViewModelV2;
import com.meldadex.code.entity.viewModel.NewMemberHuodongViewModel;
import com.meldadex.code.entity.viewModel.NewMemberMyEquitiesContainerViewModel;
import com.meldadex.code.entity.viewModel.equity.NewMemberContainerNewEquityViewModel;
import com.meldadex.code.entity.viewModel.equity.NewMemberContainerRecentlyUsedEquityViewModel;
import com.meldadex.code.manager.SnappingLinearLayoutManager;
import com.meldadex.code.manager.StatisticsManager;
import com.meldadex.code.retrofitok.ApiException;
import com.meldadex.code.retrofitok.presenter.BasePresenter;
import com.meldadex.code.retrofitok.presenter.MainPresenter;
import com.meldadex.code.retrofitok.responseEntity.EquityEntity;
import com.meldadex.code.retrofitok.responseEntity.NewMemberEntity;
import com.meldadex.code.retrofitok.responseEntity.NewMemberReq;
import com.meldadex.code.retrofitok.responseEntity.RecommendedEquitiesEntity;
import com.meldadex.code.retrofitok.responseEntity.base.HttpResult;
import com.meldadex.code.retrofitok.responseEntity.base.NewMemberCommonItemEntity;
import com.meldadex.code.retrofitok.api.ApiService;
import com.meldadex.code.retrofitok.search.SearchRequest;
import com.meldadex.code.util.StringUtils;
import com.meldadex.code.util.image.CityManager;
import com.meldadex.code.util.image.LoginManager;
import com.meldadex.code.view.RepeatLoadingView;
import com.meldadex.router.Router;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import static com.meldadex.code.entity.viewModel.multiType.MemberSquareModel.*;

/**
 * 会员广场
 */
public class NewMemberFragment extends BaseFragment implements View.OnClickListener, XRecyclerView.LoadingListener {

    private XRecyclerView recyclerView;
    private MemberSquareAdapter adapter;
    private RepeatLoadingView loadingView;
    /**
     * Presenter for recommended pages. It stays null until initData runs loadRecommendedEquities,
     * which is why onLoadMore checks it first.
     */
    private MainPresenter<RecommendedEquitiesEntity, SearchRequest> recommendedCall;
    /**
     * Presenter for the channel sections. It is null until loadNewMember runs, and
     * requestNewMember sends nothing while it is null.
     */
    private MainPresenter<NewMemberEntity, NewMemberReq> newMemberCall;
    /**
     * Preferences named new_member. They hold new_member_once, which is sent as the request type
     * with every channel load.
     */
    private PrefsStore cacheManager;
    /**
     * Page sent with the next recommended request. It restarts at 2 and after each page takes the
     * value the server returns.
     */
    private int nextPage;
    /**
     * 1 means idle, 2 means a channel request is running and 3 means a recommended page is
     * loading.
     */
    private int loadState;
    private ImageView guideImage;
    /**
     * Route opened when the guide image is tapped, taken from the type 1 head section of the last
     * channel response.
     */
    private String guideScheme;

    /**
     * Becomes 1 once a recommended page reports the end. After that, onLoadMore only shows the
     * no-more footer until resetPaging sets it back to 0.
     */
    private int isEnd;
    /**
     * Number of rows built up to and including the first equity of the type 10 section. It is 9999
     * when that section has no items, and it keeps its old value when a response has no such
     * section.
     */
    private int recommendPosition;

    public NewMemberFragment() {
        nextPage = 2;
        loadState = 1;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_member_square;
    }

    @Override
    protected void initView(View view) {
        cacheManager = new PrefsStore(getContext(), "new_member");
        recyclerView = (XRecyclerView) findView(R.id.rv);
        // SnappingLinearLayoutManager is set here because onGetCheckMoreRecommendedEquity depends
        // on smoothScrollToPosition.
        recyclerView.setLayoutManager(new SnappingLinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setHasFixedSize(true);
        recyclerView.setRefreshProgressStyle(23);
        recyclerView.setLoadingMoreProgressStyle(23);
        recyclerView.setArrowImageView(R.drawable.shape_transparent);
        recyclerView.setLoadingListener(this);
        adapter = new MemberSquareAdapter(getContext());
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new SectionDividerDecoration(getContext()));

        loadingView = (RepeatLoadingView) findView(R.id.loading_view);
        loadingView.setOnFailedClickListener(this);

        findView(R.id.iv_skipToCustomerService).setOnClickListener(this);
        guideImage = (ImageView) findView(R.id.iv_guidance);
        guideImage.setOnClickListener(this);

        // Paging is cleared and the loading state shown before any data arrives. The channel
        // request itself only goes out once newMemberCall exists.
        resetPaging();
        reload();
    }

    /**
     * Both requests use this city id, so a city change only takes effect on the next request.
     */
    private String getCityId() {
        return CityManager.getInstance().getCurrentCityIdString(getContext());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }


    /**
     * Creates both presenters with their callbacks, then registers this fragment for EventBus. No
     * request is started here.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
        loadNewMember();
        loadRecommendedEquities();
        EventBus.getDefault().register(this);
        EventBus.getDefault().post(new HomeLoadViewDismissEvent());
    }

    /**
     * Marks a channel request as running before sending it, so onRefresh ignores pull-to-refresh
     * until the callback sets loadState back to 1.
     */
    private void reload() {
        loadingView.showLoading();
        loadState = 2;
        requestNewMember();
    }

    /**
     * Sends the city together with the stored new_member_once value, or 1 when nothing is stored
     * yet. The result arrives in the callback set in loadNewMember.
     */
    private void requestNewMember() {
        if (newMemberCall != null) {
            newMemberCall.requestWith(new NewMemberReq(getCityId(), cacheManager.getInt("new_member_once", 1)));
        }
    }

    /**
     * Recommended paging restarts at 2, since the first recommended rows come inside the channel
     * response as the type 10 section.
     */
    private void resetPaging() {
        nextPage = 2;
        isEnd = 0;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_skipToCustomerService) {
            StatisticsManager.getInstance().trackEvent(getContext(), "square_helpdesk_cli");
            StringUtils.openCustomerService(getContext());
        } else if (id == R.id.loading_view) {
            loadingView.showLoading();
            //重新加载
            onRefresh();
        } else if (id == R.id.iv_guidance) {
            StatisticsManager.getInstance().trackEvent(getContext(), "novice_guide_cli");
            Router.getInstance().open(getContext(), guideScheme, null);
        }
    }

    /**
     * Does nothing while a channel request is running. A running recommended page is cancelled
     * first, because the list it would append to is about to be replaced.
     */
    @Override
    public void onRefresh() {
        if (loadState != 2) {
            if (loadState == 3) {
                // loadState only becomes 3 after a null check on recommendedCall, so it is not
                // null here.
                recommendedCall.cancel();
            }
            loadState = 2;
            resetPaging();
            requestNewMember();
        }
    }

    /**
     * Starts a page only from the idle state, so it never overlaps a refresh or another page. Once
     * isEnd is 1, only the no-more footer is shown.
     */
    @Override
    public void onLoadMore() {
        if (loadState == 1) {
            if (isEnd == 0) {
                if (recommendedCall != null) {
                    loadState = 3;
                    recommendedCall.requestWith(new SearchRequest(getCityId(), nextPage));
                }
            } else {
                recyclerView.setNoMore(true);
            }
        }
    }

    /**
     * Tears down the list and loading view, detaches both presenters and ends the EventBus
     * registration made in initData.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (recyclerView != null) recyclerView.destroy();
        if (loadingView != null) loadingView.release();
        if (newMemberCall != null) {
            newMemberCall.detach();
        }

        if (recommendedCall != null) {
            recommendedCall.detach();
        }
        EventBus.getDefault().unregister(this);
    }

    /**
     * No thread mode is given, so this runs on the posting thread. recommendPosition comes from
     * the last channel response.
     */
    @Subscribe
    public void onGetCheckMoreRecommendedEquity(CheckMoreRecommendEquitiesEvent event) {
        if (recyclerView != null) recyclerView.smoothScrollToPosition(recommendPosition);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AbstractObject<String> object) {
        // Each of these action codes cancels both requests and forces a fresh channel load.
        // loadState is set to 1 first because onRefresh ignores calls while it is 2.
        if (object.action == 100 || object.action == 111 ||
                object.action == 109 ||
                object.action == 112 || object.action == 114) {
            if (recommendedCall != null) recommendedCall.cancel();
            if (newMemberCall != null) newMemberCall.cancel();
            loadState = 1;
            onRefresh();
        }
    }

    @Override
    public void onPageShow() {
        super.onPageShow();
        LinkedHashMap extraParams = MeldaDexApplication.getInstance().getExtraParams();
        // Tracks the event only when the application holds a non-empty url, and sends pic_url
        // along with it.
        if (extraParams.get("url") != null && !"".equals(extraParams.get("url"))) {
            LinkedHashMap params = new LinkedHashMap<>();
            params.put("url", extraParams.get("url"));
            params.put("pic_url", extraParams.get("pic_url"));
            StatisticsManager.getInstance().trackEventWithParams(getContext(), "square_novice", params);
        }
    }

    /**
     * Each page asks for 20 items at the given page number for the current city.
     */
    private void loadRecommendedEquities() {
        recommendedCall = new MainPresenter<RecommendedEquitiesEntity, SearchRequest>() {
            @Override
            protected Observable<HttpResult<RecommendedEquitiesEntity>> fetch(ApiService service, SearchRequest request) {
                return service.getRecommendedEquities(request.getCityId(), 20, request.getPage());
            }
        };
        recommendedCall.setCallback(new BasePresenter.Callback2<RecommendedEquitiesEntity, SearchRequest>() {
            @Override
            public void onSuccess(RecommendedEquitiesEntity entity, SearchRequest request) {
                // The state is set back to idle before anything else, so a later pull-up can start
                // a new page even when the entity or its contents are null.
                loadState = 1;
                if (entity == null) {
                    recyclerView.loadMoreComplete();
                    return;
                }
                // nextPage and isEnd are updated before the content checks. The paging therefore
                // advances even for a page whose item or contents are missing.
                isEnd = entity.getIsEnd();
                if (isEnd == 1) {
                    recyclerView.setNoMore(true);
                } else {
                    recyclerView.loadMoreComplete();
                }
                nextPage = entity.getNextPage();
                NewMemberCommonItemEntity<EquityEntity> item = entity.getEntity();
                if (item == null) return;
                List<EquityEntity> equities = item.getContents();
                if (equities == null) return;
                List viewModels = new ArrayList<>();
                for (EquityEntity equity : equities) {
                    if (equity == null) continue;
                    // Each equity takes the page's content type and an empty seec. An ec of "8"
                    // becomes an activity row and anything else a normal recommended row.
                    equity.setContentType(entity.getContentType());
                    equity.setSeec("");
                    if ("8".equals(equity.getEc()))
                        viewModels.add(getTypeRecommendEquityHuodongObject(new NewMemberHuodongViewModel(equity)));
                    else
                        viewModels.add(getTypeRecommendEquitiesObject(new NewMemberEquityViewModelV2(equity)));
                }
                // Rows are appended after the existing list, not swapped in.
                adapter.addItems(viewModels);
            }

            @Override
            public void onApiError(@NonNull ApiException e, SearchRequest searchRequest) {
                // On failure, the page number stays the same, so the next pull-up asks for the
                // same page again.
                loadState = 1;
                recyclerView.loadMoreComplete();
            }
        });
    }

    private void loadNewMember() {
        newMemberCall = new MainPresenter<NewMemberEntity, NewMemberReq>() {
            @Override
            protected Observable<HttpResult<NewMemberEntity>> fetch(ApiService service, NewMemberReq request) {
                return service.getMemberChannel(request.getCityId(), request.getType());
            }
        };
        newMemberCall.setCallback(new BasePresenter.Callback2<NewMemberEntity, NewMemberReq>() {
            @Override
            public void onSuccess(NewMemberEntity mainEntity, NewMemberReq newMemberReq) {
                // The refresh indicator and loadState are released first, before the list is
                // rebuilt.
                recyclerView.refreshComplete();
                loadState = 1;
                List<NewMemberCommonItemEntity> newMemberList = mainEntity.getMainList();
                List viewModels = new ArrayList<>();
                // Rows keep the server's section order. Null sections and content types without a
                // case here are skipped.
                for (NewMemberCommonItemEntity item : newMemberList) {
                    if (item == null) continue;
                    switch (item.getContentType()) {
                        case 2://头部信息
                            viewModels.add(getTypeHeadObject(new NewMemberHeadViewModelV2(item)));
                            break;
                        // Type 1 is a head section that also drives the guide image, the guide
                        // route and the stored new_member_once value.
                        case 1:
                            NewMemberHeadViewModelV2 newMemberCompatHeadViewModel = new NewMemberHeadViewModelV2(item);
                            // Only "0" hides the guide image and only "1" loads its icon and shows
                            // it. Any other value leaves the current visibility as it is.
                            if (newMemberCompatHeadViewModel.getIsLayer().equals("0")) {
                                guideImage.setVisibility(View.GONE);
                            } else if (newMemberCompatHeadViewModel.getIsLayer().equals("1")) {
                                Glide.with(getContext()).load(newMemberCompatHeadViewModel.getGuideIcon()).into(guideImage);
                                guideImage.setVisibility(View.VISIBLE);
                            }
                            guideScheme = newMemberCompatHeadViewModel.getIsLayerScheme();
                            // The value is stored only while logged in, and it becomes the type of
                            // the next channel request.
                            if (newMemberCompatHeadViewModel.getIsNewUser() != null && LoginManager.getInstance().getLoginInfo() != null) {
                                cacheManager.setInt("new_member_once", Integer.parseInt(newMemberCompatHeadViewModel.getIsNewUser()));
                            }
                            viewModels.add(getTypeHeadObject(newMemberCompatHeadViewModel));
                            break;
                        // Types 3 and 4 build the same container model, and each is added only
                        // when it is not empty.
                        case 3:
                            NewMemberMyEquitiesContainerViewModel limitedTimeViewModel = new NewMemberMyEquitiesContainerViewModel(item);
                            if (!limitedTimeViewModel.isEmpty()) {
                                viewModels.add(getTypeMyEquitiesObject(limitedTimeViewModel));
                            }
                            break;
                        case 4:
                            NewMemberMyEquitiesContainerViewModel limitedTime2ViewModel = new NewMemberMyEquitiesContainerViewModel(item);
                            if (!limitedTime2ViewModel.isEmpty()) {
                                viewModels.add(getTypeMyEquitiesObject(limitedTime2ViewModel));
                            }
                            break;
                        case 5:
                            NewMemberContainerNearByEquityViewModel nearByViewModel = new NewMemberContainerNearByEquityViewModel(item);
                            if (!nearByViewModel.isEmpty()) {
                                viewModels.add(getTypeNearbyEquitiesObject(nearByViewModel));
                            }
                            break;
                        case 6:
                            viewModels.add(getTypeCheckingInHotelObject(new NewMemberContainerHotelViewModel(item)));
                            break;
                        case 7:
                            NewMemberContainerRecentlyUsedEquityViewModel equityViewModel = new NewMemberContainerRecentlyUsedEquityViewModel(item);
                            if (!equityViewModel.isEmpty()) {
                                viewModels.add(getTypeRecentlyUsedEquitiesObject(equityViewModel));
                            }
                            break;
                        case 11:
                            NewMemberContainerNewEquityViewModel newEquityViewModel = new NewMemberContainerNewEquityViewModel(item);
                            if (!newEquityViewModel.isEmpty()) {
                                viewModels.add(getTypeNewOnlineObject(newEquityViewModel));
                            }
                            break;
                        // The banner row is added only when it is not empty, but the banner
                        // spacing is set in every case.
                        case 666://banner图
                            NewMemberBannerContainerViewModel bannerContainerViewModel = new NewMemberBannerContainerViewModel(item);
                            if (!bannerContainerViewModel.isEmpty()) {
                                viewModels.add(getBannerMemberObject(bannerContainerViewModel));
                            }

                            int spacing = 0;
                            try {
                                // 从第一张banner图url中'@'之后的参数解析比例，解析失败时使用默认比例20/69
                                String[] urlSplit = bannerContainerViewModel.getBanner().get(0).getUrl().split("@")[1].split("\\.")[0].split("_");
                                String h = urlSplit[1].substring(0, urlSplit[1].length() - 1);
                                int height = Integer.parseInt(h);
                                h = urlSplit[2].substring(0, urlSplit[2].length() - 1);
                                int width = Integer.parseInt(h);
                                int windowWidth = getResources().getDisplayMetrics().widthPixels;
                                spacing = (windowWidth - StringUtils.dpToPx(getContext(), 30.0F)) * width / height;
                                adapter.setBannerSpacing(spacing);
                            } catch (Exception e) {
                                e.printStackTrace();
                                // Default spacing with the same screen: (1080-90)*20/69 = 286,
                                // since integer division truncates 286.9.
                                spacing = (getResources().getDisplayMetrics().widthPixels - StringUtils.dpToPx(getContext(), 30.0F)) * 20 / 69;
                                adapter.setBannerSpacing(spacing);
                            }

                            break;
                        case 9:
                            NewMemberContainerOperationBannersViewModel operationBannersViewModel = new NewMemberContainerOperationBannersViewModel(item);
                            if (!operationBannersViewModel.isEmpty()) {
                                viewModels.add(getTypeOperationBannersObject(operationBannersViewModel));
                            }
                            break;
                        case 8:
                            viewModels.add(getTypeOpenVip(new NewMemberContainerOpenVipViewModel(item)));
                            break;
                        // The section's title, subtitle and sub-scheme are copied onto its first
                        // non-null equity, which becomes the title row. Later equities become
                        // plain recommended rows, and an ec of "8" becomes an activity row in both
                        // cases.
                        case 10://权益列表
                            List<EquityEntity> equities = item.getContents();
                            boolean isFirst = false;
                            if (equities != null && equities.size() > 0) {
                                for (int i = 0; i < equities.size(); i++) {
                                    EquityEntity equity = equities.get(i);
                                    if (equity == null) continue;
                                    equity.setSeec("");
                                    equity.setContentType(String.valueOf(item.getContentType()));
                                    if (!isFirst) {
                                        equity.setTitle(item.getTitle());
                                        equity.setSubTitle(item.getSubTitle());
                                        equity.setSubScheme(item.getSubScheme());
                                        if ("8".equals(equity.getEc()))
                                            viewModels.add(getTypeRecommendEquityHuodongObject(new NewMemberHuodongViewModel(equity)));
                                        else
                                            viewModels.add(getTypeRecommendEquityTitleObject(new NewMemberEquityViewModelV2(equity)));
                                        isFirst = true;
                                        recommendPosition = viewModels.size();
                                    } else {
                                        if ("8".equals(equity.getEc()))
                                            viewModels.add(getTypeRecommendEquityHuodongObject(new NewMemberHuodongViewModel(equity)));
                                        else
                                            viewModels.add(getTypeRecommendEquitiesObject(new NewMemberEquityViewModelV2(equity)));
                                    }
                                }
                            }
                            // 9999 is used when no equity was shown, as a position past the list
                            // end.
                            if (!isFirst) recommendPosition = 9999;
                            break;
                    }
                }

                // Replaces every row, so any recommended pages appended earlier are dropped along
                // with the old sections.
                adapter.setItems(viewModels);
                loadingView.hideLoading();
            }

            @Override
            public void onApiError(@NonNull ApiException e, NewMemberReq newMemberReq) {
                recyclerView.refreshComplete();
                loadState = 1;
                // Shows the failure view. Tapping it calls onRefresh through onClick.
                loadingView.showFailed();
            }
        });
    }
}
