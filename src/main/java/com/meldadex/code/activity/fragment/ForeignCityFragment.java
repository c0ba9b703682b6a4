/*
 * Shows a list of foreign cities in a three-column grid, with full-width rows for the first item
 * and for section titles. The city list and the current city come from the fragment arguments.
 * When a row is picked, the chosen city is passed to the host ChooseCityActivity. Horizontal
 * spacing is worked out from the screen width and handed to an item decoration.
 */
package com.meldadex.code.activity.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.meldadex.code.R;
import com.meldadex.code.activity.ChooseCityActivity;
import com.meldadex.code.adapter.CityAdapter;
import com.meldadex.code.adapter.recycler.decor.SpanSpacingDecoration;
import com.meldadex.code.callback.PageCallback;
import com.meldadex.code.entity.CityBean;

import java.util.ArrayList;

public class ForeignCityFragment extends HomeFragment {
    /**
     * Comes from the "array" argument and is passed to the adapter unchanged.
     */
    private ArrayList<CityBean> cities;
    /**
     * The "data" argument; when null, the location row shows a tip string instead of a city name.
     */
    private CityBean currentCity;

    private CityBean selectedCity;

    private CityAdapter adapter;

    private SpanSpacingDecoration itemDecoration;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments must be non-null here; both lookups call it directly.
        cities = getArguments().getParcelableArrayList("array");
        currentCity = (CityBean) getArguments().getParcelable("data");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.item_foreign_city, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initRecycler(view);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    private SparseIntArray titlePositions;

    private void initRecycler(View view) {
        adapter = new CityAdapter(getActivity());

        RecyclerView rv = (RecyclerView) view.findViewById(R.id.item_city_rv);
        rv.setHasFixedSize(true);
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 3);
        // The grid has three spans. Position 0 and any row whose view type is the title layout
        // take all three; every other row takes one.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (position == 0) {
                    return 3;
                }
                int type = adapter.getItemViewType(position);
                if (type == R.layout.item_city_title) {
                    return 3;
                } else {
                    return 1;
                }

            }
        });
        rv.setLayoutManager(layoutManager);

        rv.setAdapter(adapter);

        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int itemWidth = getResources().getDimensionPixelOffset(R.dimen.choose_city_item_width);
        int space = getResources().getDimensionPixelOffset(R.dimen.dime16dp);
        // Horizontal space left after three items and two gaps, split evenly for the side margins.
        // For example, a 1080 px screen with 300 px items and 40 px gaps gives 1080 - (900 + 80) =
        // 100, so the margin is 50.
        int availableSpace = metrics.widthPixels - (itemWidth * 3 + 2 * space);
        int margin = availableSpace / 2;
        // Title rows get a third of the screen width; with 1080 px that is 360.
        int width_title = metrics.widthPixels / 3;
        int width = itemWidth;
        itemDecoration = new SpanSpacingDecoration(margin, space, width_title, width);
        rv.addItemDecoration(itemDecoration);

        adapter.setListener(new PageCallback() {
            @Override
            public void onPositionSelected(int position) {
                Object object = adapter.getCity(position);
                // For a non-CityBean row, the adapter's own selectedCity is reported if it has
                // one; otherwise the click is ignored.
                if (!(object instanceof CityBean)) {
                    if (adapter.selectedCity != null) {
                        ((ChooseCityActivity) getActivity()).onCityChosen(adapter.selectedCity);

                    }
                    return;
                }
                selectedCity = (CityBean) object;
                ((ChooseCityActivity) getActivity()).onCityChosen(selectedCity);

            }
        });
        if (currentCity != null) {
            // The location row is filled before the city list is set.
            adapter.setLocation(false, currentCity.name, currentCity);
        } else {
            adapter.setLocation(false, getResources().getString(R.string.locationNotInTip), null);
        }
        adapter.setCities(cities);
        itemDecoration.setSpanTypes(titlePositions);
    }

}
