/*
 * Shows a map of nearby equity points and a slide-up panel of equity lists grouped into tabs for
 * the current city. initViews reads the stored location and builds the presenter, which
 * requestData needs. initData wires the map, tabs, list and panel and makes the first request. A
 * successful response fills tabModels and the tabs from getMapModel and places markers from
 * getMapPoi. Each marker keeps its skip URL as its snippet, so a tap opens that URL through
 * Router. loadState stops pull-to-refresh from starting a second request while one is pending.
 */
package com.meldadex.code.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.meldadex.code.R;
import com.meldadex.code.activity.base.CommonActivity;
import com.meldadex.code.adapter.recycler.decor.ListDividerDecoration;
import com.meldadex.code.adapter.recycler.member.MemberEquityAdapter;
import com.meldadex.code.entity.LocationInfo;
import com.meldadex.code.entity.viewModel.MapMarkerViewModel;
import com.meldadex.code.entity.viewModel.NearbyEquityMapWrapperViewModel;
import com.meldadex.code.entity.viewModel.NewMemberEquityViewModelV2;
import com.meldadex.code.manager.StatisticsManager;
import com.meldadex.code.retrofitok.ApiException;
import com.meldadex.code.retrofitok.api.ApiService;
import com.meldadex.code.retrofitok.presenter.MainPresenter;
import com.meldadex.code.retrofitok.presenter.PresenterCallbacks;
import com.meldadex.code.retrofitok.responseEntity.EquityEntity;
import com.meldadex.code.retrofitok.responseEntity.EquityWrapperEntity;
import com.meldadex.code.retrofitok.responseEntity.MapMarkerEntity;
import com.meldadex.code.retrofitok.responseEntity.NearbyEquityMapEntity;
import com.meldadex.code.retrofitok.responseEntity.base.HttpResult;
import com.meldadex.code.retrofitok.responseEntity.base.NewMemberCommonItemEntity;
import com.meldadex.code.util.BitmapUtil;
import com.meldadex.code.util.image.CityManager;
import com.meldadex.code.util.image.ImageLoader;
import com.meldadex.code.util.image.LocationHelper2;
import com.meldadex.code.widget.slideBottomLayout.VisibleListener;
import com.meldadex.code.widget.slideBottomLayout.SlideBottomLayout;
import com.meldadex.router.Router;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class NearbyEquityMapActivity extends CommonActivity implements TabLayout.OnTabSelectedListener, AMap.OnMarkerClickListener,
        XRecyclerView.LoadingListener, VisibleListener {
    private MapView mapView;
    private AMap map;
    private TabLayout tabLayout;
    private XRecyclerView recyclerView;
    private MemberEquityAdapter adapter;
    private TextView listTitle;
    private TextView mapTitleState;
    private SlideBottomLayout slideLayout;
    /**
     * Stay 0 if LocationHelper2 has no location, and then the self marker and camera are placed at
     * 0,0.
     */
    private double latitude;
    private double longitude;
    private MainPresenter<NearbyEquityMapEntity, String> dataLoader;
    /**
     * 2 while a request runs and 1 once it succeeds or fails; it starts at 0, and onRefresh
     * requests only when it is 1.
     */
    private int loadState;
    /**
     * One entry per response group with at least one equity; each tab's tag is its index here.
     */
    private List<NearbyEquityMapWrapperViewModel> tabModels = new ArrayList<>();

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_nearby_equity_map;
    }

    @Override
    protected void initViews() {
        loadLocation();
        initDataLoader();
    }

    private void initDataLoader() {
        // The String parameter is the city id passed to requestWith, forwarded to
        // getNearbyEquityMap.
        dataLoader = new MainPresenter<NearbyEquityMapEntity, String>() {
            @Override
            protected Observable<HttpResult<NearbyEquityMapEntity>> fetch(ApiService apiService, String s) {
                return apiService.getNearbyEquityMap(s);
            }
        };
        dataLoader.setCallback(new PresenterCallbacks.Callback2<NearbyEquityMapEntity, String>() {
            @Override
            public void onSuccess(NearbyEquityMapEntity response, String param) {
                // Marked done first so a later pull-to-refresh may request again.
                loadState = 1;
                StatisticsManager.getInstance().trackEvent(NearbyEquityMapActivity.this, "square_map_in");
                // A null body keeps the previous tabs and markers but still ends the refresh
                // animation.
                if (response != null) {
                    List<EquityWrapperEntity> equityList = response.getMapModel();
                    List<MapMarkerEntity> markerList = response.getMapPoi();
                    showEquities(equityList);
                    showMarkers(markerList);
                }
                recyclerView.refreshComplete();
            }

            @Override
            public void onError(@NonNull ApiException e, String param) {
                // An error leaves the screen as it was; only the load state and spinner are reset.
                loadState = 1;
                recyclerView.refreshComplete();
            }
        });
    }

    /**
     * Rebuilds tabModels, skipping null groups, null contents and groups with no equities. The
     * panel is hidden when no tab remains. The title comes from the first non-null content whose
     * title is not null, even if that group gets no tab. For example, titles null, "A", "B" give
     * "A".
     */
    private void showEquities(List<EquityWrapperEntity> responseList) {
        if (responseList == null) {
            slideLayout.setVisibility(View.GONE);
            return;
        }
        String title = null;
        // Cleared so the indexes stored as tab tags match the rebuilt list.
        tabModels.clear();
        for (EquityWrapperEntity entity : responseList) {
            if (entity == null) {
                continue;
            }
            NewMemberCommonItemEntity<EquityEntity> equityWrapperEntity = entity.getContent();
            if (equityWrapperEntity == null) {
                continue;
            }
            List<EquityEntity> list = equityWrapperEntity.getContents();
            List<NewMemberEquityViewModelV2> modelList = new ArrayList<>();
            if (list != null && list.size() > 0) {
                for (EquityEntity e : list) {
                    NewMemberEquityViewModelV2 model = new NewMemberEquityViewModelV2(e);
                    modelList.add(model);
                }
            }
            if (title == null) {
                title = equityWrapperEntity.getTitle();
            }
            String tabName = equityWrapperEntity.getSubTitle();
            if (modelList.size() > 0) {
                NearbyEquityMapWrapperViewModel model = new NearbyEquityMapWrapperViewModel(tabName, modelList);
                tabModels.add(model);
            }
        }
        if (tabModels.size() == 0) {
            slideLayout.setVisibility(View.GONE);
        } else {
            slideLayout.setVisibility(View.VISIBLE);
            listTitle.setText(title);
            // In the support TabLayout, adding the first tab to an empty layout selects it, which
            // calls onTabSelected and fills the adapter.
            tabLayout.removeAllTabs();
            for (int i = 0; i < tabModels.size(); i++) {
                NearbyEquityMapWrapperViewModel model = tabModels.get(i);
                tabLayout.addTab(tabLayout.newTab().setText(model.getTabName()).setTag(Integer.valueOf(i)));
            }
        }
    }

    /**
     * Moves the camera to the user at zoom 18 and adds the user-position marker. It then adds one
     * marker per entity once that entity's icon loads or fails to load.
     */
    private void showMarkers(List<MapMarkerEntity> entityList) {
        if (entityList == null) {
            return;
        }
        try {
            final LayoutInflater inflater = LayoutInflater.from(this);
            BitmapDescriptor locationDescriptor = BitmapDescriptorFactory.fromBitmap(BitmapFactory
                    .decodeResource(getResources(), R.drawable.icon_user_position));
            LatLng selfPositionLatLng = new LatLng(latitude, longitude);
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(selfPositionLatLng, 18.0F));
            map.addMarker(new MarkerOptions().position(selfPositionLatLng).draggable(false).icon(locationDescriptor));
            int size = entityList.size();
            for (int i = 0; i < size; i++) {
                final MapMarkerEntity entity = entityList.get(i);
                final MapMarkerViewModel viewModel = new MapMarkerViewModel(entity);
                // Each entity gets its own inflated view, because its image callback later renders
                // that view into the marker bitmap.
                final View itemView = inflater.inflate(R.layout.item_equity_map_info, null);
                ImageLoader.getInstance().intoTarget(this, viewModel.getIcon(), new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, com.bumptech.glide.request.animation.GlideAnimation<? super Bitmap> glideAnimation) {
                        ((ImageView) itemView.findViewById(R.id.iv_icon)).setImageBitmap(resource);
                        // Markers are added from the image callbacks, so they appear in load order
                        // rather than list order.
                        addInfoMarker();
                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        super.onLoadFailed(e, errorDrawable);
                        ((ImageView) itemView.findViewById(R.id.iv_icon)).setImageDrawable(ContextCompat.getDrawable(NearbyEquityMapActivity.this, R.drawable.icon_map_default));
                        addInfoMarker();
                    }

                    private void addInfoMarker() {
                        ((TextView) itemView.findViewById(R.id.tv_name)).setText(viewModel.getName());
                        LatLng position = new LatLng(viewModel.getLatitude().doubleValue(), viewModel.getLongitude().doubleValue());
                        // The snippet holds the skip URL that onMarkerClick routes to;
                        // BitmapUtil.fromView turns the filled view into the icon.
                        NearbyEquityMapActivity.this.map.addMarker(new MarkerOptions().position(position).snippet(viewModel.getSkipUrl()).draggable(false).icon(BitmapDescriptorFactory.fromBitmap(BitmapUtil.fromView(itemView))));
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void loadLocation() {
        LocationInfo info = LocationHelper2.getInstance().getLocation();
        if (info != null) {
            latitude = info.latitude;
            longitude = info.longitude;
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        mapView = (MapView) findViewById(R.id.mapView);
        findViewById(R.id.ivClose).setOnClickListener(this);
        // MapView needs onCreate before getMap; the lifecycle overrides below forward resume,
        // pause, save and destroy.
        mapView.onCreate(savedInstanceState);
        map = mapView.getMap();
        map.setOnMarkerClickListener(this);
        map.getUiSettings().setZoomControlsEnabled(false);
        tabLayout = (TabLayout) findViewById(R.id.tl);
        tabLayout.addOnTabSelectedListener(this);
        recyclerView = (XRecyclerView) findViewById(R.id.rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setRefreshProgressStyle(23);
        recyclerView.setLoadingMoreProgressStyle(23);
        recyclerView.setArrowImageView(R.drawable.shape_transparent);
        // Load-more is off and marked finished, so only pull-down refresh, handled by onRefresh,
        // remains.
        recyclerView.setNoMore(true);
        recyclerView.setLoadingMoreEnabled(false);
        adapter = new MemberEquityAdapter();
        recyclerView.setAdapter(adapter);
        recyclerView.setLoadingListener(this);
        recyclerView.addItemDecoration(new ListDividerDecoration(this));
        listTitle = (TextView) findViewById(R.id.tv_listTitle);
        slideLayout = (SlideBottomLayout) findViewById(R.id.slideBottomLayout);
        // Showing or hiding the panel calls onShow or onHide, which swap the map title label.
        slideLayout.setOnVisibleListener(this);
        mapTitleState = (TextView) findViewById(R.id.tv_map_title_state);
        requestData();
    }

    private void requestData() {
        loadState = 2;
        // Only the city id is sent; the location fields are used for the map alone.
        dataLoader.requestWith(CityManager.getInstance().getCurrentCityIdString(this));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.ivClose) {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mapView != null) {
            mapView.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mapView != null) {
            mapView.onPause();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mapView != null) {
            mapView.onSaveInstanceState(outState);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mapView != null) {
            mapView.onDestroy();
        }
        if (slideLayout != null) {
            slideLayout.reset();
        }
        if (recyclerView != null) {
            recyclerView.destroy();
        }
        if (dataLoader != null) {
            dataLoader.detach();
        }
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // The snippet is the URL stored in addInfoMarker; returning true marks the click as
        // consumed.
        Router.getInstance().open(this, marker.getSnippet(), null);
        StatisticsManager.getInstance().trackEventWithValue(this, "square_map_host_cli", marker.getSnippet());
        return true;
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        if (tab != null) {
            // The tag is the index set in showEquities, used to look up the model in tabModels.
            NearbyEquityMapWrapperViewModel viewModel = tabModels.get((Integer) tab.getTag());
            if (viewModel != null) {
                List<NewMemberEquityViewModelV2> list = viewModel.getList();
                String tabName = viewModel.getTabName();
                if (tabName != null) {
                    StatisticsManager.getInstance().trackEventWithValue(this, "square_map_nearby_tab_cli", tabName);
                }
                StringBuilder sb = new StringBuilder();
                // Ids are joined with a trailing comma, so ids 5 and 9 give "5,9,". Each entity is
                // also marked with content type "map" and the tab name before the adapter shows
                // it.
                for (NewMemberEquityViewModelV2 model : list) {
                    EquityEntity entity = model.getEntity();
                    if (entity != null) {
                        sb.append(entity.getId());
                        sb.append(",");
                        entity.setContentType("map");
                        entity.setSeec(viewModel.getTabName());
                    }
                }
                // A null tab name is sent as "" in the show event, but the click event above is
                // skipped for it.
                if (tabName == null) {
                    tabName = "";
                }
                LinkedHashMap<String, Object> params = new LinkedHashMap<>();
                params.put("tag_name", tabName);
                params.put("equity_ids", sb.toString());
                StatisticsManager.getInstance().trackEventWithParams(this, "square_map_host_show", params);
                adapter.setItems(list);
            }
        }
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    @Override
    public void onShow() {
        // Tracked each time the panel slides up.
        StatisticsManager.getInstance().trackEvent(this, "square_map_nearby_cli");
        mapTitleState.setText(getString(R.string.close));
    }

    @Override
    public void onHide() {
        mapTitleState.setText(getString(R.string.see_details));
    }

    @Override
    public void onRefresh() {
        // During a pending request nothing new starts; that request's callback ends the spinner.
        if (loadState == 1) {
            requestData();
        }
    }

    @Override
    public void onLoadMore() {

    }
}
