/*
 * Shows a titled section with a horizontal item list and an optional see-more link. The
 * constructor wires the views and the list once. bind copies the title, description and link into
 * the views and pushes the content to SeeMoreAdapter. It also saves moreLink and dataType, because
 * onClick needs them later. Tapping the see-more text records a "more_cli" event with that type
 * and link, then opens the link through the Router.
 */
package com.meldadex.code.holder;

import android.content.Context;
import android.support.annotation.IdRes;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.meldadex.code.R;
import com.meldadex.code.adapter.recycler.member.SeeMoreAdapter;
import com.meldadex.code.entity.CityGuide;
import com.meldadex.code.manager.StatisticsManager;
import com.meldadex.code.util.StringUtils;
import com.meldadex.router.Router;

import java.util.LinkedHashMap;
import java.util.List;

public class CityGuideViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private final Context context;

    private final SeeMoreAdapter adapter;

    private final TextView seeMoreView;

    private final TextView descView;

    private final TextView titleView;

    private boolean hasMoreLink;

    private String moreLink;
    // 模块类型
    private int dataType;

    public CityGuideViewHolder(View itemView) {
        super(itemView);
        context = itemView.getContext();

        titleView = findView(R.id.tv_title);
        descView = findView(R.id.tv_desc);
        seeMoreView = findView(R.id.tv_seeMore);
        seeMoreView.setOnClickListener(this);

        // 初始化RecyclerView, 并绑定Adapter
        RecyclerView rv = findView(R.id.rv);
        // The list scrolls horizontally inside a vertically scrolling parent. Fixed size lets it
        // skip re-measuring itself when its contents change. Turning off nested scrolling leaves
        // vertical drags to the parent, and not being focusable in touch mode keeps it from taking
        // focus.
        rv.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        rv.setHasFixedSize(true);
        rv.setFocusableInTouchMode(false);
        rv.setNestedScrollingEnabled(false);
        adapter = new SeeMoreAdapter();
        rv.setAdapter(adapter);
    }

    public void bind(CityGuide data) {
        titleView.setText(StringUtils.isEmpty(data.title) ? "" : data.title);
        descView.setText(StringUtils.isEmpty(data.publicityWord) ? "" : data.publicityWord);

        // Without a link the text is INVISIBLE rather than GONE, so its space is kept and the
        // header layout stays the same between bound items.
        hasMoreLink = !StringUtils.isEmpty(data.moreLink);
        if(hasMoreLink) {
            seeMoreView.setVisibility(View.VISIBLE);
        }else {
            seeMoreView.setVisibility(View.INVISIBLE);
        }

        moreLink = data.moreLink;
        dataType = data.dataType;

        // The third argument is true only when a link exists and dataType is not 13. For example,
        // dataType 13 with a link shows the header's see-more text but passes false to the
        // adapter.
        adapter.setData((List) data.content, data.dataType,
                hasMoreLink && data.dataType != 13,
                data.title, data.moreLink);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_seeMore) {
            // 埋点
            LinkedHashMap<String, Object> params = new LinkedHashMap<>();
            params.put("content_type", "service");
            params.put("ec_code", dataType);
            params.put("url", moreLink);
            StatisticsManager.getInstance().trackEventWithParams(itemView.getContext(), "more_cli", params);

            // Uses the link saved by the latest bind.
            Router.getInstance().open(context, moreLink, null);
        }
    }

    /**
     * The caller's assignment decides V. Asking for the wrong view type fails with a
     * ClassCastException where the result is used.
     */
    private <V extends View> V findView(@IdRes int id) {
        return (V) itemView.findViewById(id);
    }
}
