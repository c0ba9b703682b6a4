/*
 * Builds a tab bar for the Sku page from a list of SkuTab entries and reports the user's tab
 * changes as TabEvent posts on the default EventBus. The constructor registers this holder as the
 * selection listener, adds one tab per entry and gives each a custom title-plus-indicator view
 * sized to its measured title. TabLayout selects the first tab it gets, and the firstSelect flag
 * swallows that callback, so only later selections post an event.
 */
package com.meldadex.code.holder.sku;

import android.graphics.Paint;
import android.graphics.Rect;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meldadex.code.R;
import com.meldadex.code.entity.TabEvent;
import com.meldadex.code.entity.sku.SkuTab;
import com.meldadex.code.util.StringUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Sku页 tab 分类栏
 */

public class SkuTabHolder extends RecyclerView.ViewHolder implements TabLayout.OnTabSelectedListener {

    private TabLayout tabLayout;
    private final TextView tagText;
    /**
     * true until the first onTabSelected call, which it consumes.
     */
    private boolean firstSelect = true;

    public SkuTabHolder(View itemView, ArrayList<SkuTab> tabs) {
        super(itemView);

        tabLayout = (TabLayout) itemView.findViewById(R.id.sku_tab);
        tagText = (TextView) itemView.findViewById(R.id.sku_tab_tag_tv);
        // Registered before tabs are added so the automatic selection of the first tab reaches
        // onTabSelected and is consumed there.
        tabLayout.addOnTabSelectedListener(this);

        // With no tabs the bar is left without added tabs, and firstSelect stays true.
        if (tabs == null || tabs.size() == 0) {
            return;
        }

        tabLayout.removeAllTabs();
        for (int i = 0; i < tabs.size(); i++) {

            tabLayout.addTab(tabLayout.newTab().setText(tabs.get(i).tabName));

            // There is one tag label for the whole bar and each pass overwrites it, so the last
            // tab's tagText decides what shows.
            if (!StringUtils.isEmpty(tabs.get(i).tagText)) {
                tagText.setVisibility(View.VISIBLE);
                tagText.setText(tabs.get(i).tagText);
            } else {
                tagText.setVisibility(View.GONE);
            }

        }

        for (int i = 0; i < tabLayout.getTabCount(); i++) {

            TabLayout.Tab tabAt = tabLayout.getTabAt(i);

            // Inflated without attaching; setCustomView places it inside the tab.
            RelativeLayout inflate = (RelativeLayout) LayoutInflater.from(itemView.getContext()).inflate(R.layout.sku_tab_layout, tabLayout, false);

            TextView tvTitle = (TextView) inflate.findViewById(R.id.sku_tab_title);
            TextView tvIndicator = (TextView) inflate.findViewById(R.id.sku_tab_indicator_tv);
            tvTitle.setText(tabAt.getText());

            tabAt.setCustomView(inflate);

            // size title and indicator to the measured title text
            Paint paint = tvTitle.getPaint();
            Rect rect = new Rect();
            // Width is the measured title text plus 10 px for both title and indicator, e.g. a
            // title measuring 60 px gives both views 70 px.
            int length = tabAt.getText().length();
            paint.getTextBounds(tabAt.getText() + "", 0, length, rect);
            tvTitle.setWidth(rect.width() + 10);
            tvIndicator.setWidth(rect.width() + 10);
        }
    }

    public void setTabs(List<SkuTab> tabs) {

    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {

        if (firstSelect) {
            firstSelect = false;
            return;
        } else {
            // The event carries the 0-based index of the newly selected tab.
            EventBus.getDefault().post(new TabEvent(tab.getPosition()));
        }

    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }
}
