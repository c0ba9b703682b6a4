/*
 * Binds a service card whose size is derived from the screen width. A click records a "more_cli"
 * event and then opens the bound URL through Router. The click handler reads ecCode and targetUrl
 * when the tap happens, so it always uses the values from the latest bind.
 */
package com.meldadex.code.adapter.recycler.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.meldadex.code.manager.StatisticsManager;
import com.meldadex.router.Router;

import java.util.LinkedHashMap;

public class ServiceCardViewHolder extends RecyclerView.ViewHolder {

    private String sourceName;
    private String targetUrl;
    private int ecCode;

    private void bindLayout(View itemView) {
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) itemView
                .getLayoutParams();
        int width = com.meldadex.code.util.StringUtils.getScreenWidth(itemView.getContext());
        // Width is 162/375 of the screen and height keeps a 100:162 ratio. Multiplying before
        // dividing limits integer truncation; a 1080px screen gives 174960/375 = 466px wide and
        // 46600/162 = 287px tall. The item view must already carry RecyclerView layout params.
        width *= 162;
        width /= 375;
        layoutParams.width = width;
        layoutParams.height = width * 100 / 162;

        layoutParams.width = width;
        layoutParams.rightMargin = com.meldadex.code.util.StringUtils.dpToPx
                (itemView.getContext(), 20.0F);
        itemView.setLayoutParams(layoutParams);
    }

    public ServiceCardViewHolder(final View itemView) {
        super(itemView);
        bindLayout(itemView);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // LinkedHashMap keeps the parameters in insertion order when they are handed to
                // the statistics call.
                LinkedHashMap<String, Object> map = new LinkedHashMap<>();
                map.put("content_type", "service");
                map.put("ec_code", ecCode);
                map.put("url", targetUrl);
                StatisticsManager.getInstance().trackEventWithParams(itemView.getContext(),
                        "more_cli", map);
                Router.getInstance().open(itemView.getContext(), targetUrl, null);
            }
        });
    }

    public void bind(String title, String content, int ecCode) {
        this.ecCode = ecCode;
        sourceName = title;
        targetUrl = content;
    }
}
