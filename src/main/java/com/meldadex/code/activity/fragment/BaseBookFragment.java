/*
 * Base for page fragments nested in a parent fragment, each tied to a catalog through sku. When
 * the fragment's catalog is the one CatalogManager marks as current, onResume starts a statistics
 * event named after the concrete class and calls the onShow hook. onPause ends that event while
 * the parent is visible and not hidden. The two helpers look for an AutoScrollView whose selected
 * ad matches the VideoPlayer singleton's title, then close or resume its video.
 */
package com.meldadex.code.activity.fragment;

import android.support.annotation.IdRes;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import com.meldadex.code.activity.BaseActivity;
import com.meldadex.code.entity.SkuCatalog;
import com.meldadex.code.manager.StatisticsManager;
import com.meldadex.code.util.image.CatalogManager;
import com.meldadex.code.util.image.VideoPlayer;
import com.meldadex.code.widget.pulltorefresh.PullToRefreshListView;
import com.meldadex.code.widget.view.ScrollView.AutoScrollView;

public class BaseBookFragment extends Fragment {

    /**
     * Set from outside before the fragment is shown. While it is null, isCurrentCatalog is false
     * and every method below returns without acting.
     */
    public SkuCatalog sku;
    public int position;

    public void showToast(String message) {
        BaseActivity activity = (BaseActivity) getActivity();
        if (activity == null) return;
        activity.showToast(message);
    }


    @Override
    public void onResume() {
        super.onResume();

        // Used at the top level with no parent fragment, it records no event and never calls
        // onShow.
        if (getParentFragment() == null) {
            return;
        }

        if (!isCurrentCatalog()) {
            return;
        }

        StatisticsManager.getInstance().beginEvent(getActivity(), getClass().getSimpleName());
        
        if (isCurrentCatalog()) {
            onShow();
        }
    }


    @Override
    public void onPause() {
        super.onPause();

        Fragment parentFragment = getParentFragment();

        if (parentFragment == null) {
            return;
        }

        if (!parentFragment.isVisible() || parentFragment.isHidden()) {
            return;
        }

        if (!isCurrentCatalog()) {
            return;
        }
        StatisticsManager.getInstance().endEvent(getActivity(), getClass().getSimpleName());
    }

    public boolean isCurrentCatalog() {
        // Matches only when both this fragment's sku and the manager's current catalog exist and
        // their catalogId values are equal.
        return sku != null &&
                CatalogManager.getInstance().currentCatalog != null &&
                CatalogManager.getInstance().currentCatalog.catalogId == sku.catalogId;
    }

    protected boolean scrollToCurrent(View childLayout, @IdRes int id) {
        if (!isCurrentCatalog()) {
            return false;
        }

        AutoScrollView autoLoopViewPager = childLayout.findViewById(id);
        if (autoLoopViewPager == null) {
            return false;
        }

        if (autoLoopViewPager.selectedAd == null) {
            return false;
        }

        VideoPlayer videoPlayer = VideoPlayer.getInstance();

        // Closes only when the player's title equals the selected ad id and its play state is
        // anything other than -1. A true result tells the caller a video was closed.
        if (TextUtils.equals(autoLoopViewPager.selectedAd.id, videoPlayer.title) && -1 != videoPlayer.getPlayState()) {
            autoLoopViewPager.closeVideo(true);
            return true;
        }

        return false;
    }

    protected void onShow() {

    }

    public void scrollMatchingChild(PullToRefreshListView listView, @IdRes int id) {

        if (!isCurrentCatalog()) {
            return;
        }
        ListView list = listView.getRefreshableView();

        if (list == null) {
            return;
        }

        // This is the number of visible rows minus one, and the inclusive loop covers all of them.
        // Example: first 3 and last 6 give count 3 and indices 0 to 3, four children, since
        // getChildAt counts from the first visible row.
        int count = list.getLastVisiblePosition() - list.getFirstVisiblePosition();

        for (int i = 0; i <= count; i++) {
            View view = list.getChildAt(i);
            if (view == null) {
                continue;
            }
            AutoScrollView autoLoopViewPager = view.findViewById(id);
            if (autoLoopViewPager == null) {
                continue;
            }

            if (autoLoopViewPager.selectedAd == null) {
                continue;
            }

            // Stops at the first visible row whose ad matches the player's title while the player
            // has a URL.
            if (TextUtils.equals(autoLoopViewPager.selectedAd.id, VideoPlayer.getInstance().title) && VideoPlayer.getInstance().hasUrl()) {
                autoLoopViewPager.resumeVideo();
                return;
            }
        }
    }
}
