/*
 * Vertical ticker that cycles through a list of EquitiesUser items using two reusable holders:
 * even positions use the first holder and odd positions the second. Every switchIntervalMs a
 * Handler message slides the visible holder up and out. advance() then moves masterIndex on, binds
 * the next user into the holder for that position and slides it in from below. Ticks are ignored
 * until a slide-in has finished at least once. Scrolling starts on first data or on attach, stops
 * on detach or when hidden, and restarts when the view becomes visible.
 */
package com.meldadex.code.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.meldadex.code.R;
import com.meldadex.code.entity.live.EquitiesUser;
import com.meldadex.code.holder.EquitiesUserHolder;

import java.util.List;

/**
 * 会员信息的跑马灯滚动框, 两个item交替上移切换
 */

public class VipMasterScrollerView extends FrameLayout implements Animator.AnimatorListener {

    private List<EquitiesUser> masterList;
    private int masterIndex; //当前显示的位置
    /**
     * Pixels moved by each slide; it is applied as translationY and is not scaled by density.
     */
    private int slideDistance = 105;
    private long switchIntervalMs = 4000L;
    private final int slideDuration = 500;
    private final int scrollMessageWhat = 101;
    private ObjectAnimator slideInAnimator, slideOutAnimator;
    private EquitiesUserHolder firstHolder, secondHolder;
    /**
     * currentHolder is the holder showItem bound last; it becomes shownHolder when its slide-in
     * ends, and shownHolder is the one slid out on the next tick.
     */
    private EquitiesUserHolder currentHolder, shownHolder;

    public VipMasterScrollerView(Context context) {
        this(context, null);
    }

    public VipMasterScrollerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VipMasterScrollerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 获取当前会员显示信息
     */
    public EquitiesUser getCurrentMasterInfo() {
        // A masterIndex past the end maps to 0; for example, index 1 after a one-item list has
        // been set returns item 0.
        if (masterList == null) {
            return null;
        } else {
            int itemIndex = masterIndex >= masterList.size() ? 0 : masterIndex;
            return masterList.get(itemIndex);
        }
    }

    /**
     * 设置数据
     */
    public void setData(List<EquitiesUser> data) {
        if (data == null || data.isEmpty()) {
            return;
        }
        // Compared by reference, so passing the same list object again is ignored even if its
        // contents changed.
        if (data != masterList) {
            int lastUsedIndex = masterIndex; //记录前一个的用户Index
            masterIndex = 0;
            // When a non-empty list is replaced, the new list starts at 0, or at 1 if its first
            // user matches the user at the old position by type and picture URL. For example, an
            // old list at index 2 whose user equals the new list's first user gives masterIndex 1.
            // The modulo keeps lastUsedIndex inside the old list.
            if(masterList != null && masterList.size() > 0){
                EquitiesUser lastUsedUser = masterList.get(lastUsedIndex % masterList.size());
                EquitiesUser curUsedUser = data.get(0);
                //当前的第一个和之前第一个是一样的, 那就跳过第一个
                if(curUsedUser.type == lastUsedUser.type && TextUtils.equals(lastUsedUser.userPicUrl, curUsedUser.userPicUrl)){
                    masterIndex = 1;
                }
                // The running ticker is not restarted; the new data appears on the next tick.
                masterList = data;
            } else{
                // First data: starts scrolling at once.
                masterList = data;
                startScrolling();
            }
        }
    }

    /**
     * Removes any pending tick so that only one loop is scheduled, shows the current item, and
     * schedules a tick only when there is more than one item, so a single user stays still.
     */
    private void startScrolling() {
        if (masterList == null || masterList.isEmpty()) {
            return;
        }
        scrollHandler.removeMessages(scrollMessageWhat);
        showItem(masterIndex);
        if (masterList != null && masterList.size() > 1) {
            scrollHandler.sendEmptyMessageDelayed(scrollMessageWhat, switchIntervalMs);
        }
    }

    /**
     * Wraps at the list size; for 3 users the index runs 0, 1, 2, 0.
     */
    private void advance() {
        masterIndex++;
        if (masterList != null && masterIndex == masterList.size()) {
            masterIndex = 0;
        }
        showItem(masterIndex);
        if (masterList != null && masterList.size() > 1 && getContext() != null && getContext() != null) {
            scrollHandler.sendEmptyMessageDelayed(scrollMessageWhat, switchIntervalMs);
        }
    }

    /**
     * Constructed without a Looper argument, so it uses the looper of the thread creating the
     * view.
     */
    Handler scrollHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == scrollMessageWhat && shownHolder != null) {
                // Both animators are created once and retargeted afterwards, so this view stays
                // their only listener.
                if (slideOutAnimator == null) {
                    slideOutAnimator = ObjectAnimator.ofFloat(shownHolder.rootView, "translationY", 0, -slideDistance).setDuration(slideDuration);
                    slideOutAnimator.addListener(VipMasterScrollerView.this);
                } else {
                    slideOutAnimator.setTarget(shownHolder.rootView);
                }
                slideOutAnimator.start();
                // Called right after the slide-out starts, so the outgoing and incoming holders
                // animate together.
                advance();
            }
        }
    };

    private void showItem(int index) {
        if (getContext() == null) {
            return;
        }
        if (masterList == null) {
            return;
        }
        // The bound user is picked from masterIndex, not from index, and a position past the end
        // maps to 0; for a list of 3, index 2 binds user 2.
        int itemIndex = masterIndex >= masterList.size() ? 0 : masterIndex;
        // index only picks the holder by parity; callers pass masterIndex, so the holder follows
        // the list position.
        EquitiesUserHolder holder = obtainHolder(index);
        currentHolder = holder;
        // Added to this layout on first use only; after that, the same view is rebound and moved.
        if (holder.rootView.getParent() == null) {
            addView(holder.rootView);
        }
        holder.bindUser(masterList.get(itemIndex));
        if (slideInAnimator == null) {
            // Slides in from slideDistance below its resting place up to 0.
            slideInAnimator = ObjectAnimator.ofFloat(holder.rootView, "translationY", slideDistance, 0).setDuration(slideDuration);
            slideInAnimator.addListener(this);
        } else {
            slideInAnimator.setTarget(holder.rootView);
        }
        slideInAnimator.start();
    }

    /**
     * Inflates each holder lazily. For example, index 3 gets the second holder; with an odd-sized
     * list, the wrap from the last even index to 0 reuses the first holder twice in a row.
     */
    private EquitiesUserHolder obtainHolder(int index) {
        if (index % 2 == 0) {
            if (firstHolder == null) {
                firstHolder = new EquitiesUserHolder(LayoutInflater.from(getContext()).inflate(R.layout.view_scroller_vip, this, false));
            }
            return firstHolder;
        } else {
            if (secondHolder == null) {
                secondHolder = new EquitiesUserHolder(LayoutInflater.from(getContext()).inflate(R.layout.view_scroller_vip, this, false));
            }
            return secondHolder;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Starts only when no tick is pending, so reattaching does not start a second loop.
        if (scrollHandler != null && !scrollHandler.hasMessages(scrollMessageWhat)) {
            startScrolling();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops all pending ticks; nothing advances until the view is attached or becomes visible
        // again.
        scrollHandler.removeCallbacksAndMessages(null);
    }


    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Hidden: ticks stop. Visible with data and no tick pending: a tick is sent with no delay,
        // so the next user slides in right away.
        if(visibility != View.VISIBLE){
            scrollHandler.removeCallbacksAndMessages(null);
        } else if(scrollHandler != null && !scrollHandler.hasMessages(scrollMessageWhat)){
            if(masterList == null || masterList.size() == 0){
            } else{
                scrollHandler.sendEmptyMessage(scrollMessageWhat);
            }
        }
    }

    @Override
    public void onAnimationStart(Animator animator) {

    }

    @Override
    public void onAnimationEnd(Animator animator) {
        // Only the end of a slide-in updates shownHolder; the end of a slide-out is ignored.
        if(animator == slideInAnimator){
            shownHolder = currentHolder;
        }
    }

    @Override
    public void onAnimationCancel(Animator animator) {

    }

    @Override
    public void onAnimationRepeat(Animator animator) {

    }

}
