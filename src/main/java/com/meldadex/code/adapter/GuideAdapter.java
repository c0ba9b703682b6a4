/*
 * A RecyclerView adapter for the city guide page, where each CityGuide's isTabType flag or
 * dataType code picks a layout resource that also serves as the view type. onCreateViewHolder
 * inflates that layout and maps it to a holder, handing the FragmentManager only to the
 * quick-entrance holder. onBindViewHolder casts guide.content to what that holder expects.
 * setGuides replaces the list and redraws every row.
 */
package com.meldadex.code.adapter;

import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.meldadex.code.R;
import com.meldadex.code.entity.AdsRow;
import com.meldadex.code.entity.CityGuide;
import com.meldadex.code.entity.SkuArrayItem;
import com.meldadex.code.holder.AdBannerHolder;
import com.meldadex.code.holder.AdScrollHolder;
import com.meldadex.code.holder.CityGuideHolder;
import com.meldadex.code.holder.CityGuideViewHolder;
import com.meldadex.code.holder.CityLifeQuickEntranceHolder;
import com.meldadex.code.holder.LifeMasterViewHolder;

import java.util.ArrayList;
import java.util.List;

public class GuideAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Starts empty, so getItemCount is zero before setGuides is called.
     */
    private List<CityGuide> guides = new ArrayList<>(40);

    private FragmentManager fragmentManager;

    public GuideAdapter(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    public void setGuides(List<CityGuide> guides) {
        // Keeps the caller's list rather than a copy, so later changes to it show on the next
        // bind. A null list would make getItemCount throw.
        this.guides = guides;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        CityGuide guide = guides.get(position);
        // isTabType is checked first and wins over dataType. For example, dataType 100 with
        // isTabType false gives the scroll ad layout. A dataType not listed, such as 3, falls back
        // to the tab layout.
        if (guide.isTabType) {
            return R.layout.item_city_guide_tab;
        } else if (guide.dataType == 100) {
            return R.layout.item_scroll_ad;
        } else if (guide.dataType == 2) {
            return R.layout.layout_quick_entrance_two_lines;
        } else if (guide.dataType == 10) {
            return R.layout.item_life_master;
        } else if (guide.dataType == 101) {
            return R.layout.item_city_guide_ad;
        } else if (guide.dataType == 5) {
            return R.layout.item_book_block_nearly;
        }
        return R.layout.item_city_guide_tab;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        if (viewType == R.layout.layout_quick_entrance_two_lines) {
            return new CityLifeQuickEntranceHolder(view, fragmentManager);
        } else if (viewType == R.layout.item_life_master) {
            return new LifeMasterViewHolder(view);
        } else if (viewType == R.layout.item_scroll_ad) {
            return new AdScrollHolder(view);
        } else if (viewType == R.layout.item_book_block_nearly) {
            return new CityGuideHolder(view);
        } else if (viewType == R.layout.item_city_guide_ad) {
            return new AdBannerHolder(view);
        } else if (viewType == R.layout.item_city_guide_tab) {
            return new CityGuideViewHolder(view);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CityGuide guide = guides.get(position);
        if (holder instanceof CityLifeQuickEntranceHolder) {
            // Quick-entrance content is bound only when it is an ArrayList; other content leaves
            // the holder unbound.
            if (guide.content instanceof ArrayList) {
                ((CityLifeQuickEntranceHolder) holder).bindConfigs((ArrayList) guide.content);
            }
        } else if (holder instanceof LifeMasterViewHolder) {
            ((LifeMasterViewHolder) holder).bind((SkuArrayItem) guide.content, position);
        } else if (holder instanceof AdScrollHolder) {
            ((AdScrollHolder) holder).bind(((AdsRow) guide.content).content, position);
        } else if (holder instanceof CityGuideHolder) {
            ((CityGuideHolder) holder).bind(guide);
        } else if (holder instanceof AdBannerHolder) {
            ((AdBannerHolder) holder).bindAds(((AdsRow) guide.content).content, position);
        } else if (holder instanceof CityGuideViewHolder) {
            ((CityGuideViewHolder) holder).bind(guide);
        }


    }

    @Override
    public int getItemCount() {
        return guides.size();
    }

}
