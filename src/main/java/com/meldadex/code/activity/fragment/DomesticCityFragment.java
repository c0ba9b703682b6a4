/*
 * Lists domestic cities for the city chooser. It has a location header, one grid header per city
 * group, and a flat list of individual cities underneath, with optional sticky titles and an index
 * bar. setData must fill the lists before the view is built, because initRecyclerView reads
 * headBeans, cityList and locationCity when it creates the adapters. onActivityCreated then
 * attaches the title decoration and pushes the data into the list adapter, index bar and
 * decoration. Every city tap is passed to ChooseCityActivity.onCityChosen, so the host activity
 * has to be a ChooseCityActivity.
 */
package com.meldadex.code.activity.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meldadex.code.R;
import com.meldadex.code.activity.ChooseCityActivity;
import com.meldadex.code.adapter.BaseCardAdapter;
import com.meldadex.code.adapter.CityNameAdapter;
import com.meldadex.code.adapter.HeaderFooterRecyclerAdapter;
import com.meldadex.code.callback.ItemClickCallback;
import com.meldadex.code.entity.CityBean;
import com.meldadex.code.entity.CityHeadBean;
import com.meldadex.code.entity.wrapper.CityGroupModel;
import com.meldadex.code.entity.wrapper.CityTabWrapper;
import com.meldadex.code.holder.CommonViewHolder;
import com.meldadex.code.util.TitleItemDecoration;
import com.meldadex.code.view.IndexBar;

import java.util.ArrayList;
import java.util.List;

public class DomesticCityFragment extends HomeFragment{
    /**
     * Wraps cityAdapter and holds the header rows. Header 0 is the location row, and headers 1..n
     * are the city-group grids.
     */
    private HeaderFooterRecyclerAdapter headerAdapter;
    private CityNameAdapter cityAdapter;
    private CityBean locationCity;
    /**
     * Individual cities shown as plain rows by cityAdapter.
     */
    private List<CityBean> cityList = new ArrayList<>();
    /**
     * Group headers first, then every individual city, in that order. The sticky decoration and
     * index bar both read this combined list.
     */
    private List<CityBean> allCities = new ArrayList<>();
    /**
     * One entry per grid group, added as headers after the location row.
     */
    private List<CityHeadBean> headBeans = new ArrayList<>();
    /**
     * Only looked up when showIndex is true. Every use below is guarded by the same flag, because
     * otherwise the field stays null.
     */
    private IndexBar indexBar;
    private RecyclerView cityRecyclerView;
    private LinearLayoutManager layoutManager;
    private TitleItemDecoration stickyDecoration;
    private boolean showIndex;

    public static DomesticCityFragment newInstance(){
        return new DomesticCityFragment();
    }

//  当前定位城市 热门城市 局部城市 全部城市
    public void setData(CityBean locationCity, CityTabWrapper wrapper, boolean showIndex){
        // These values only take effect if setData runs before onViewCreated. Calling it a second
        // time appends to the lists instead of replacing them.
        this.locationCity = locationCity;
        this.showIndex = showIndex;

        for (CityGroupModel groupModel : wrapper.getCityGridsWrapper()){
            // Each grid group becomes a CityHeadBean that carries its city list, name and index
            // name. The two -1 arguments are passed as they stand.
            CityHeadBean headBean = new CityHeadBean(groupModel.getList(), groupModel.getName(), -1, -1, groupModel.getIndexName());
            allCities.add(headBean);
            headBeans.add(headBean);
        }

        for (CityGroupModel groupModel : wrapper.getCityItemsWrapper()){
            List<CityBean> cities = groupModel.getList();
            // City groups are flattened, so group boundaries survive only through the city beans
            // themselves.
            allCities.addAll(cities);
            cityList.addAll(cities);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_foreign_city, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initRecyclerView(view);
    }

    private void initRecyclerView(View view){
        cityRecyclerView = (RecyclerView) view.findViewById(R.id.choose_city_rv);
        layoutManager = new LinearLayoutManager(getActivity());
        cityRecyclerView.setLayoutManager(layoutManager);

        // The index bar view is only fetched and made visible when the index is requested.
        if (showIndex){
            indexBar = (IndexBar) view.findViewById(R.id.indexBar);
            indexBar.setVisibility(View.VISIBLE);
        }

        // cityAdapter gets the cityList reference, and refreshData sets the same list again once
        // the decoration exists.
        cityAdapter = new CityNameAdapter(getActivity(), R.layout.item_select_city, cityList);
        cityAdapter.setItemListener(createItemListener());

        headerAdapter = createHeaderAdapter();

        // The location row always goes first at index 0, even when locationCity is null. The group
        // grids follow at 1, 2, and so on, in setData order.
        headerAdapter.addHeaderAt(0, R.layout.item_choose_city_loacation, locationCity);
        for (int i = 0; i < headBeans.size(); i++){
            headerAdapter.addHeaderAt(i + 1, R.layout.item_city_rv, headBeans.get(i));
        }

        cityRecyclerView.setAdapter(headerAdapter);
    }

    @NonNull
    private HeaderFooterRecyclerAdapter createHeaderAdapter(){
        return new HeaderFooterRecyclerAdapter(cityAdapter) {
            @Override
            protected void bindHeaderItem(CommonViewHolder holder, int position, final int viewType, Object item) {
                // Header items are told apart by their layout id, which doubles as the view type.
                if (viewType == R.layout.item_choose_city_loacation){
                    final CityBean city = (CityBean) item;
                    // A missing city or a blank name shows the not-located tip instead of a city
                    // name.
                    if (city == null || TextUtils.isEmpty(city.name)) {
                        holder.setText(R.id.chooseCity_currentCity, getResources().getString(R.string.locationNotInTip));
                    } else {
                        SpannableStringBuilder sb = new SpannableStringBuilder(getActivity().getResources().getString(R.string.select_service_locationCity));
                        ForegroundColorSpan fcs = new ForegroundColorSpan(ContextCompat.getColor(getActivity(), R.color.color_5));
                        // INCLUSIVE_EXCLUSIVE does not grow the span when text is appended at its
                        // end. So only the label gets color_5, and the two spaces and the city
                        // name that follow keep their own styling.
                        sb.setSpan(fcs, 0, sb.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

                        sb.append("  ");
                        SpannableString ss = new SpannableString(city.name);
                        ForegroundColorSpan fcs2 = new ForegroundColorSpan(ContextCompat.getColor(getActivity(), R.color.color_1));
                        ss.setSpan(fcs2, 0, city.name.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        sb.append(ss);

                        TextView currentCity = (TextView) holder.findView(R.id.chooseCity_currentCity);
                        currentCity.setText(sb);
                    }

                    // The click is bound even when the tip is shown, so a null city can reach
                    // onCityChosen.
                    holder.setOnClick(R.id.chooseCity_currentCity, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ((ChooseCityActivity) getActivity()).onCityChosen(city);
                        }
                    });
                }
                else if (viewType == R.layout.item_city_rv){

                    final RecyclerView recyclerView = (RecyclerView) holder.findView(R.id.item_city_rv);
                    final CityHeadBean headBean = (CityHeadBean) item;
                    // Each group header gets a fresh inner adapter over its own city list every
                    // time it is bound.
                    BaseCardAdapter<CityBean> adapter = new BaseCardAdapter<CityBean>(getActivity(), R.layout.item_city, headBean.cityList) {
                        @Override
                        public void bindItem(CommonViewHolder holder, final CityBean cityBean) {
                            holder.setText(R.id.item_city_tv, cityBean.name);
                            holder.getItemView().setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    ((ChooseCityActivity) getActivity()).onCityChosen(cityBean);
                                }
                            });

                        }
                    };
                    recyclerView.setAdapter(adapter);
                    // Cities inside a group header are laid out three per row.
                    GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 3);
                    recyclerView.setLayoutManager(layoutManager);
                }
            }
        };
    }

    @NonNull
    private ItemClickCallback createItemListener(){
        return new ItemClickCallback() {
            @Override
            public void onItemClicked(ViewGroup parent, View view, Object item, int position) {
                // List rows carry CityBean items, so the cast matches the data given to
                // cityAdapter.
                CityBean data = (CityBean)item;
                ((ChooseCityActivity)getActivity()).onCityChosen(data);
            }

            @Override
            public boolean onItemLongClicked(ViewGroup parent, View view, Object item, int position) {
                // Returning false leaves long clicks unhandled.
                return false;
            }
        };
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Runs after onViewCreated, so headerAdapter, cityRecyclerView and layoutManager already
        // exist here.
        super.onActivityCreated(savedInstanceState);
        setupDecoration();
        refreshData();
    }

    private void setupDecoration(){
        // The decoration reads allCities, where group headers are themselves entries. Its header
        // count therefore subtracts the group headers and covers only the rows that are not in
        // allCities.
        stickyDecoration = new TitleItemDecoration(getActivity(), allCities)
                .setTitleHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 39, getResources().getDisplayMetrics()))
                .setTitleBgColor(0xfff8f8f8) //设置 title背景色
                .setTitleFontSize((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics())) //设置 title字体大小
                .setTitleTypeface(Typeface.DEFAULT_BOLD) //设置 title字体为粗体
                .setTitleFontColor(getActivity().getResources().getColor(R.color.color_9)) //设置 title字体颜色
                .setHeaderCount(headerAdapter.getHeaderCount() - headBeans.size());
        cityRecyclerView.addItemDecoration(stickyDecoration);

        if (showIndex){
            // The hint text view is explicitly null. The index bar uses the same layoutManager and
            // the same reduced header count as the decoration.
            indexBar.setHintTextView((TextView)null).setUseRealIndex(true).setLayoutManager(layoutManager).setHeaderCount(headerAdapter.getHeaderCount() - headBeans.size());
        }
    }

    /**
     * Pushes the lists into the adapter, the index bar (when shown) and the decoration. It has to
     * run after setupDecoration, because stickyDecoration is created there.
     */
    private void refreshData(){
        cityAdapter.setItems(cityList);
        if (showIndex){
            indexBar.setData(allCities).invalidate();
        }
        stickyDecoration.setData(allCities);
    }
}
