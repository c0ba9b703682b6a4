/*
 * Shows a hotel page as a two-column grid: one header item holding city, check-in and check-out
 * dates, banners and star levels, then optionally a title row and recommended hotel cards.
 * initData builds the request presenter and registers for event bus events. initView lays out the
 * grid and shows a header-only list from the pending city and today's date, and each successful
 * response rebuilds the whole list around the same header model. City and calendar events edit
 * that shared model, while page visibility and pager scroll events start or stop auto-play in the
 * header holder.
 */
package com.meldadex.code.activity.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.meldadex.code.R;
import com.meldadex.code.adapter.recycler.base.BaseListAdapter;
import com.meldadex.code.adapter.recycler.decor.HalfSpaceGridDecoration;
import com.meldadex.code.adapter.recycler.member.NewHotelAdapter;
import com.meldadex.code.base.fragment.BaseListFragment;
import com.meldadex.code.entity.CityBean;
import com.meldadex.code.entity.eventbus.HotelCalendarSelectEvent;
import com.meldadex.code.entity.eventbus.HotelCityChooseEvent;
import com.meldadex.code.entity.eventbus.ViewPagerScrollStateEvent;
import com.meldadex.code.entity.viewModel.NewHotelHeadViewModel;
import com.meldadex.code.entity.viewModel.NewRecommendHotelViewModel;
import com.meldadex.code.entity.viewModel.multiType.NewHotelViewModel;
import com.meldadex.code.holder.HotelHeadHolder;
import com.meldadex.code.retrofitok.ApiException;
import com.meldadex.code.retrofitok.api.ApiService;
import com.meldadex.code.retrofitok.presenter.BasePresenter;
import com.meldadex.code.retrofitok.presenter.MainPresenter;
import com.meldadex.code.retrofitok.responseEntity.NewHotelEntity;
import com.meldadex.code.retrofitok.responseEntity.NewHotelItemEntity;
import com.meldadex.code.retrofitok.responseEntity.base.HttpResult;
import com.meldadex.code.util.StatLog;
import com.meldadex.code.util.StringUtils;
import com.meldadex.code.util.image.CityManager;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NewHotelFragment extends BaseListFragment<NewHotelViewModel, RecyclerView.ViewHolder> {

    /**
     * Keyed by a city id string; it is null before initData and after onDestroy, and requestData
     * checks for that.
     */
    private MainPresenter<NewHotelEntity, String> hotelRequest;

    /**
     * One instance is shared by the initial list, the success callback and the event handlers, so
     * every rebuilt header item wraps the same state.
     */
    private NewHotelHeadViewModel headModel;
    /**
     * Cached by findHeadHolder the first time the header view is found; stays null until then.
     */
    private HotelHeadHolder headHolder;

    /**
     * True only when the arguments carry the key_src value that newInstance writes; it drives lazy
     * loading and header visibility.
     */
    private boolean fromYpass;

    public static NewHotelFragment newInstance() {
        NewHotelFragment fragment = new NewHotelFragment();
        Bundle bundle = new Bundle();
        bundle.putString("key_src", "src_from_ypass");
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * No arguments are set, so fromYpass stays false.
     */
    public static NewHotelFragment newEmptyInstance() {
        return new NewHotelFragment();
    }

    @Override
    protected boolean shouldLazyLoad() {
        return fromYpass;
    }

    @Override
    protected BaseListAdapter<NewHotelViewModel, RecyclerView.ViewHolder> createAdapter() {
        return new NewHotelAdapter(getContext());
    }

    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {
        // Two spans; the span lookup in initView decides whether each item takes one or both.
        return new GridLayoutManager(getContext(), 2);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_new_hotel;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The presenter is built here, before any requestData call can reach it.
        initRequest();
        EventBus.getDefault().register(this);

        Bundle bundle = getArguments();
        if (bundle != null) {
            // getString yields null when the key is absent, and calling equals on the constant
            // turns that into false.
            fromYpass = "src_from_ypass".equals(bundle.getString("key_src"));
        }

    }

    @Override
    protected void initView(View rootView) {
        super.initView(rootView);

        // 15 dp of spacing converted to pixels for the device density.
        HalfSpaceGridDecoration decoration = new HalfSpaceGridDecoration(StringUtils.dpToPx(getContext(), 15.0F));
        recyclerView.addItemDecoration(decoration);
        recyclerView.setSpanCountParser(new XRecyclerView.d() {
            @Override
            public int a(GridLayoutManager gridLayoutManager, int position) {
                // Positions the adapter does not count fall back to the full row width of 2.
                if (position >= adapter.getItemCount() || position < 0) {
                    return 2;
                }
                // recommended hotel cards take one column, everything else the full row
                int itemViewType = adapter.getItemViewType(position);
                // Returning 1 lets two such items share a row, so adjacent items of type 33 sit
                // side by side.
                return itemViewType == 33 ? 1 : 2;
            }
        });

        // disable Load-More & allow no-paging
        recyclerView.setNoMore(true);
        // Paging is off, so each response must carry the full list; onLoadMore does nothing.
        recyclerView.setLoadingMoreEnabled(false);

        recyclerView.addOnScrollListener(addHeaderScrollListener());

        // Must come before buildHeaderList, which wraps this model in the header item.
        headModel = createHeadModel();

        ((NewHotelAdapter) adapter).setHeaderVisible(fromYpass);
        // A header-only list, so city and dates show before any response arrives.
        adapter.setItems(buildHeaderList());
    }

    /**
     * Takes the view at layout position 1 and casts its holder to HotelHeadHolder. It returns null
     * when that view is not laid out, and callers then skip any auto-play change.
     */
    private HotelHeadHolder findHeadHolder() {
        if (headHolder == null && recyclerView != null) {
            RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
            if (manager != null) {
                // the hotel header sits at position 1
                View headView = manager.findViewByPosition(1);
                if (headView != null) {
                    RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(headView);
                    headHolder = (HotelHeadHolder) holder;
                }
            }
        }
        return headHolder;
    }

    @NonNull
    private RecyclerView.OnScrollListener addHeaderScrollListener() {
        return new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                HotelHeadHolder holder = findHeadHolder();
                // Auto-play runs only while the list is idle, and the list's scroll changes act
                // only while the pager is idle too.
                if (holder != null && isPageIdle) {
                    holder.setAutoPlaying(newState == RecyclerView.SCROLL_STATE_IDLE);
                }
            }
        };
    }

    private List<NewHotelViewModel> buildHeaderList() {
        List<NewHotelViewModel> arrayList = new ArrayList<>();
        arrayList.add(NewHotelViewModel.getHeaderModel(headModel));
        return arrayList;
    }

    @NonNull
    private NewHotelHeadViewModel createHeadModel() {
        NewHotelHeadViewModel headModel = new NewHotelHeadViewModel();
        // The pending city wins; otherwise a default city with id 2 is stored as pending, so
        // requestData later asks for that same city.
        CityBean pendingCityBean = CityManager.getInstance().getPendingCity();
        if (pendingCityBean != null) {
            headModel.setCity(pendingCityBean.name, String.valueOf(pendingCityBean.id));
        } else {
            CityManager.getInstance().setPendingCity(new CityBean(2, "上海"));
            headModel.setCity("上海", "2");
        }

        Calendar calendar = Calendar.getInstance();
        // Calendar months are zero-based, hence the +1, and parts are not zero-padded: 5 March
        // becomes year-3-5.
        String startDate = calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1) +
                "-" + calendar.get(Calendar.DATE);
        headModel.setCheckInTime(startDate);

        // Adding to DAY_OF_YEAR rolls over month and year, so a check-in on 31 December gives a
        // check-out on 1 January of the next year.
        calendar.add(Calendar.DAY_OF_YEAR, 1);
        String endDate = calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1) +
                "-" + calendar.get(Calendar.DATE);
        headModel.setCheckOutTime(endDate);

        return headModel;
    }

    @Override
    protected void requestData() {
        if (hotelRequest != null) {
            CityBean pendingCityBean = CityManager.getInstance().getPendingCity();
            // Falls back to CityManager's current city only when no pending city is set.
            String cityId = pendingCityBean != null ? String.valueOf(pendingCityBean.id)
                    : CityManager.getInstance().getCurrentCityIdString(getContext());
            hotelRequest.requestWith(cityId);
        }
    }

    @Override
    public void onRefresh() {
        requestData();
    }

    @Override
    protected void onRetry() {

    }

    private void initRequest() {
        hotelRequest = new MainPresenter<NewHotelEntity, String>() {
            @Override
            protected Observable<HttpResult<NewHotelEntity>> fetch(ApiService apiService, String cityId) {
                // The city id passed to requestWith arrives here as the request argument.
                return apiService.getHotelMemberShow(cityId);
            }
        };

        hotelRequest.setCallback(new BasePresenter.Callback2<NewHotelEntity, String>() {
            @Override
            public void onSuccess(NewHotelEntity data, String cityId) {
                // Ends the pull-to-refresh state first; a null body then leaves the current list
                // untouched.
                recyclerView.refreshComplete();
                if (data != null) {
                    List<NewHotelViewModel> models = new ArrayList<>();

                    headModel.setBannerList(data.getTopBannerList());
                    // The server's city replaces whatever the pending or chosen city had set in
                    // the header.
                    headModel.setCity(data.getCityName(), data.getCityId());

                    headModel.setSearchBtStr(data.getSearchButtonName());
                    headModel.setHotelStarts(data.getStarLevelList());
                    // header
                    models.add(NewHotelViewModel.getHeaderModel(headModel));

                    // recommend hotel list
                    if (!data.isBottomBannersEmpty()) {
                        // A null title becomes an empty string, so the title row is still added.
                        String title = data.getBottomTitle() == null ? "" : data.getBottomTitle();
                        models.add(NewHotelViewModel.getTitleModel(title));

                        List<NewHotelItemEntity> hotelList = data.getBottomBannerList();
                        for (int i = 0; i < hotelList.size(); i++) {
                            NewHotelItemEntity item = hotelList.get(i);
                            NewRecommendHotelViewModel viewModel = new NewRecommendHotelViewModel(item);
                            // Index within the recommendation list, starting at 0, not the adapter
                            // position.
                            viewModel.setPos(i);
                            models.add(NewHotelViewModel.getRecommendModel(viewModel));
                        }
                    }

                    // Replaces every item, header included, with the freshly built list.
                    adapter.setItems(models);
                }
            }

            @Override
            public void onError(@NonNull ApiException e, String cityId) {
                // Only ends the refresh; the items on screen stay as they were.
                recyclerView.refreshComplete();
            }
        });
    }

    private void refreshHeadCalendar() {
        // Position 1 is the one findHeadHolder reads as the header, and rebinding it shows the
        // dates now in headModel.
        adapter.notifyItemChanged(1);
    }


    @Override
    public void onPageShow() {
        super.onPageShow();
        StatLog.logWithKey("pageScroll_p", "onResume");
        HotelHeadHolder holder = findHeadHolder();
        // Resumes only when the pager is idle, while onPageHide stops auto-play unconditionally.
        if (holder != null && isPageIdle) {
            holder.setAutoPlaying(true);
        }
    }

    @Override
    public void onPageHide() {
        super.onPageHide();
        StatLog.logWithKey("pageScroll_p", "onPause");
        HotelHeadHolder holder = findHeadHolder();
        if (holder != null) {
            holder.setAutoPlaying(false);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCityChooseEvent(HotelCityChooseEvent event) {
        if (event != null) {
            CityBean cityBean = event.getCityBean();
            CityManager.getInstance().setPendingCity(cityBean);
            // The header shows the chosen city at once, and the refetch then overwrites it with
            // the server's city values.
            headModel.setCity(cityBean.name, String.valueOf(cityBean.id));
            requestData();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCalendarSelectEvent(HotelCalendarSelectEvent event) {
        // Events flagged as from the gallery are ignored here.
        if (event != null && !event.isFromGallery()) {
            String startDate = event.getCheckInTime();
            String endDate = event.getCheckOutTime();
            headModel.setCheckInTime(startDate);
            headModel.setCheckOutTime(endDate);

            refreshHeadCalendar();
        }
    }

    /**
     * Set only by pager scroll events, so it stays false until the first one arrives, and the
     * scroll listener and onPageShow leave auto-play alone until then.
     */
    private boolean isPageIdle;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetViewPagerScrollStateChange(ViewPagerScrollStateEvent event) {
        isPageIdle = event.isIdle();
        // Acts only while the fragment is visible: a scrolling event stops auto-play and an idle
        // event restarts it, in that order when both flags are set.
        if (userVisible) {
            if (event.isOnScrolling()) {
                HotelHeadHolder holder = findHeadHolder();
                if (holder != null) {
                    holder.setAutoPlaying(false);
                }
            }
            if (isPageIdle) {
                HotelHeadHolder holder = findHeadHolder();
                if (holder != null) {
                    holder.setAutoPlaying(true);
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initData.
        EventBus.getDefault().unregister(this);
        if (hotelRequest != null) {
            hotelRequest.detach();
            // With the field null, any later requestData does nothing.
            hotelRequest = null;
        }
    }

    @Override
    public void onLoadMore() {}
}
