/*
 * Shows interest tags in an auto-scrolling topic view and opens a tag's link on tap. bind turns
 * each tag into an Ad with its small picture, title and a linkType flag, hands the list to the
 * scroller and registers this holder for clicks. onItemAction uses the tapped position to index
 * the original tag list. This works because the ads are built in the same order as the tags.
 */
package com.meldadex.code.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.meldadex.code.R;
import com.meldadex.code.callback.ItemActionCallback;
import com.meldadex.code.entity.Ad;
import com.meldadex.code.entity.ScrollViewPosition;
import com.meldadex.code.entity.live.InterestsTag;
import com.meldadex.code.widget.view.ScrollView.TopicAutoScrollView;
import com.meldadex.router.Router;

import java.util.ArrayList;
import java.util.List;

/**
 * 社区兴趣标签入口
 */

public class InterestsTagHolder extends RecyclerView.ViewHolder implements ItemActionCallback {
    private final TopicAutoScrollView topicScroller;
    private List<InterestsTag> tags;
    /**
     * Reused across binds, and cleared before it is refilled.
     */
    private ArrayList<Ad> ads = new ArrayList<>();


    public InterestsTagHolder(View itemView) {
        super(itemView);
        topicScroller = (TopicAutoScrollView) itemView.findViewById(R.id.community_auto_scroll_view);
        topicScroller.setViewCornersDp(10);
    }

    public void bind(List<InterestsTag> data) {
        this.tags = data;
        // tags is stored before this check, so after an empty or null bind onItemAction ignores
        // taps and the scroller keeps its previous ads.
        if (data == null || data.size() == 0) {
            return;
        }
        ads.clear();

        for (InterestsTag ta : data) {
            Ad ad = new Ad(ta.smallPicUrl, false);
            ad.title = ta.title;
            // The rocket flag wins: a tag with both flags equal to 1 gets linkType 1, and a tag
            // with neither gets 0.
            if (ta.isRocket == 1) {
                ad.linkType = 1;
            } else if (ta.isRedPocket == 1) {
                ad.linkType = 2;
            } else {
                ad.linkType = 0;
            }
            ads.add(ad);
        }

        topicScroller.setDatas(ads);
        topicScroller.setOnItemClickLister(this);
        topicScroller.setAutoScroll(true);
    }

    @Override
    public void onItemAction(View view, Object data) {
        if (!(data instanceof ScrollViewPosition)) {
            return;
        }
        if (tags == null || tags.isEmpty()) {
            return;
        }
        ScrollViewPosition position = (ScrollViewPosition) data;
        InterestsTag ad = tags.get(position.positionInAd);
        if (ad != null) {
            Router.getInstance().open(view.getContext(), ad.schemeUrl, null);
        }
    }

    @Override
    public void showMessage(String msg) {

    }
}
