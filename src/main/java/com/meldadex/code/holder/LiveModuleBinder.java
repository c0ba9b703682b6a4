/*
 * Fills a vertical list of live-stream category entries, one inflated TipView per LiveModule, and
 * each entry opens LiveSubNewListActivity for its webcast type. initViews must run first: it finds
 * the layouts and stores this binder as the root view's tag so it can be fetched again later.
 */
package com.meldadex.code.holder;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.meldadex.code.R;
import com.meldadex.code.activity.LiveSubNewListActivity;
import com.meldadex.code.entity.live.LiveModule;
import com.meldadex.code.manager.StatisticsManager;
import com.meldadex.code.view.TipView;

import java.util.List;

public class LiveModuleBinder {

    private LinearLayout listLayout;
    private View divider;

    public void initViews(View rootView) {
        listLayout = (LinearLayout) rootView.findViewById(R.id.live_module_layout);
        divider = rootView.findViewById(R.id.line_layout);
        rootView.setTag(this);
    }

    public void bindModules(final Context context, List<LiveModule> moduleList, boolean areaType) {
        // Clearing first lets bindModules run again on the same root without stacking duplicate
        // entries; an empty list leaves the layout empty.
        listLayout.removeAllViews();
        for (LiveModule module : moduleList) {
            TipView view = (TipView) LayoutInflater.from(context).inflate(R.layout.item_entrance_live, listLayout, false);
            view.setText(module.title);
            view.setImageUrl(module.picUrl);
            // Copied into finals so each click listener keeps its own module's type and title.
            final int webcastType = module.webcastType;
            final String title = module.title;
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    StatisticsManager.getInstance().trackEventWithPosition(context, "LIVE-live", webcastType + "", 1);
                    Intent intent = new Intent(context, LiveSubNewListActivity.class);
                    intent.putExtra("type", webcastType);
                    intent.putExtra("name", title);
                    context.startActivity(intent);
                }
            });
            listLayout.addView(view);
        }
    }
}
