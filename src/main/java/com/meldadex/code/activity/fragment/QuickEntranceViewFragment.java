/*
 * Fills a fixed grid of eight entrance slots from a list of DiscoveryConfig entries, and opens an
 * entry's scheme URL when its slot is tapped. onViewCreated reads the list from the arguments,
 * binds the eight slot views in layout order into entranceViews, then calls setEntrances. The
 * position of each slot in that list is the index used both for display and, through onClick, for
 * picking the entry. setEntrances can be called again later with new data, but only after
 * onViewCreated has filled all eight slots.
 */
package com.meldadex.code.activity.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.meldadex.code.R;
import com.meldadex.code.entity.live.DiscoveryConfig;
import com.meldadex.code.manager.StatisticsManager;
import com.meldadex.code.util.StringUtils;
import com.meldadex.code.util.image.ImageLoader;
import com.meldadex.router.Router;

import java.util.ArrayList;
import java.util.List;

public class QuickEntranceViewFragment extends Fragment implements View.OnClickListener {

    List<DiscoveryConfig> entrances;

    /**
     * One SparseArray per slot, in layout order; each maps the icon, text and info view ids to
     * their views, and key 0 to the slot's root view.
     */
    ArrayList<SparseArray<View>> entranceViews = new ArrayList<>(10);

    /**
     * Never changes, so every slot stores its root view under key 0, which setEntrances reads back
     * with get(0).
     */
    private int entranceIndex = 0;

    public static QuickEntranceViewFragment newInstance(ArrayList<DiscoveryConfig> data) {
        QuickEntranceViewFragment instance = new QuickEntranceViewFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("data", data);
        instance.setArguments(bundle);
        return instance;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_layout_quick_entrance, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        entrances= this.getArguments().getParcelableArrayList("data");
        // Clearing before binding keeps the list at exactly eight slots when the view is created
        // again, so indexes 0 to 7 still line up with the layout.
        entranceViews.clear();
        bindEntrance(view, R.id.item_quick_entrance_1);
        bindEntrance(view, R.id.item_quick_entrance_2);
        bindEntrance(view, R.id.item_quick_entrance_3);
        bindEntrance(view, R.id.item_quick_entrance_4);
        bindEntrance(view, R.id.item_quick_entrance_5);
        bindEntrance(view, R.id.item_quick_entrance_6);
        bindEntrance(view, R.id.item_quick_entrance_7);
        bindEntrance(view, R.id.item_quick_entrance_8);
        setEntrances(entrances);
    }

    private void bindEntrance(View view, int entranceId) {
        View entranceView = view.findViewById(entranceId);
        SparseArray<View> viewSparseArray = new SparseArray<>(4);
        viewSparseArray.put(R.id.entrance_icon, entranceView.findViewById(R.id.entrance_icon));
        viewSparseArray.put(R.id.entrance_txt, entranceView.findViewById(R.id.entrance_txt));
        viewSparseArray.put(R.id.tv_info, entranceView.findViewById(R.id.tv_info));
        viewSparseArray.put(entranceIndex, entranceView);
        entranceView.setOnClickListener(this);
        entranceViews.add(viewSparseArray);
    }


    public void setEntrances(@NonNull List<DiscoveryConfig> entrances) {
        this.entrances = entrances;
        // Index of the last entry. With 5 entries it is 4, so slots 0 to 4 are filled and slots 5
        // to 7 are hidden. With an empty list it is -1 and all slots are hidden. Entries after the
        // eighth are never shown.
        int itemCount = entrances.size() - 1;
        for (int index = 0; index < 8; index++) {
            SparseArray<View> entranceView = entranceViews.get(index);
            if (index <= itemCount) {
                entranceView.get(0).setVisibility(View.VISIBLE);
                DiscoveryConfig entrance = entrances.get(index);
                ((TextView) entranceView.get(R.id.entrance_txt)).setText(entrance.title);
                String equIntro = entrance.equIntro;
                TextView label =((TextView) entranceView.get(R.id.tv_info));
                // When an entry has no intro text, its info label is taken out of the layout.
                if (StringUtils.isEmpty(equIntro)) {
                    label.setVisibility(View.GONE);
                }else {
                    label.setVisibility(View.VISIBLE);
                    label.setText(equIntro);
                }
                ImageLoader.getInstance().displayImage(entranceView.get(0).getContext(), entrance.picUrl, (ImageView) entranceView.get(R.id.entrance_icon));
            } else {
                // INVISIBLE rather than GONE keeps the space of the empty slot, so the filled
                // slots do not shift.
                entranceView.get(0).setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Maps the layout id of the clicked slot to its position in the entrance list.
        int id = v.getId();
        if (id == R.id.item_quick_entrance_1) {
            onEntranceClick(v, 0);
        } else if (id == R.id.item_quick_entrance_2) {
            onEntranceClick(v, 1);
        } else if (id == R.id.item_quick_entrance_3) {
            onEntranceClick(v, 2);
        } else if (id == R.id.item_quick_entrance_4) {
            onEntranceClick(v, 3);
        } else if (id == R.id.item_quick_entrance_5) {
            onEntranceClick(v, 4);
        } else if (id == R.id.item_quick_entrance_6) {
            onEntranceClick(v, 5);
        } else if (id == R.id.item_quick_entrance_7) {
            onEntranceClick(v, 6);
        } else if (id == R.id.item_quick_entrance_8) {
            onEntranceClick(v, 7);
        }
    }

    private void onEntranceClick(View view, int entrance) {
        // Guards slots that have no matching entry, for example the seventh slot when only six
        // entries were set.
        if (entrance >= entrances.size()) {
            return;
        }
        DiscoveryConfig entrancesEntity = entrances.get(entrance);
        // The click is recorded with the entry title before the link check, so it is counted even
        // when the entry has no scheme URL.
        StatisticsManager.getInstance().trackEventWithValue(view.getContext(), "city_subchannel_click", entrancesEntity.title);
        if (TextUtils.isEmpty(entrancesEntity.schemeUrl)) return;
        Router.getInstance().open(view.getContext(), entrancesEntity.schemeUrl, null);
    }

}
