/*
 * Runs a horizontal RecyclerView that advances itself every 3 seconds. startAutoLoop posts an
 * AutoScrollTask, which moves currentPosition forward by two, scrolls there through
 * smoothScrollToIndex and posts itself again while running and resumeAfterTouch are both true. A
 * touch down stops the loop; a touch up or cancel restarts it, and a touch up first resets
 * currentPosition to the first visible item. Scrolls that may end short of their target set
 * scrollPending, and the scroll listener then adds a 20 dp nudge once the list goes idle.
 */
package com.meldadex.code.widget.view.ScrollView;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.meldadex.code.util.StringUtils;

import java.lang.ref.WeakReference;

public class AutoLoopRecycleView extends RecyclerView {

    private AutoScrollTask scrollTask;
    private LinearLayoutManager layoutManager;
    /**
     * Set when a scroll targets an item past the visible range or after a jump; the scroll
     * listener consumes it on the next idle state.
     */
    private boolean scrollPending = false;
    private boolean running = false;
    /**
     * Set by startAutoLoop and never cleared here, so once the loop has started, any later touch
     * up or cancel restarts it, even after stopAutoLoop.
     */
    private boolean resumeAfterTouch = false; //是否触摸后恢复自动滚动
    /**
     * Adapter index the loop advances from; each tick adds two, and a touch up or jumpToPosition
     * overwrites it.
     */
    private int currentPosition = 0;


    public AutoLoopRecycleView(Context context) {
        this(context, null);
    }

    public AutoLoopRecycleView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoLoopRecycleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // The scroll helpers below depend on this manager's first and last visible positions and
        // on children's left offsets in a horizontal row.
        layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        setLayoutManager(layoutManager);

        setupItemAnimator();
        // Created once and reused, so removeCallbacks in stopAutoLoop cancels the same pending
        // instance that was posted.
        scrollTask = new AutoScrollTask(this);
        addOnScrollListener(new AutoLoopScrollListener());
    }

    private void setupItemAnimator() {
        // Sets all four item animator durations to 1000 ms on the default animator; the cast to SimpleItemAnimator
        // assumes the default animator has not been replaced.
        getItemAnimator().setRemoveDuration(1000L);
        getItemAnimator().setChangeDuration(1000L);
        getItemAnimator().setAddDuration(1000L);
        getItemAnimator().setMoveDuration(1000L);
        ((SimpleItemAnimator) getItemAnimator()).setSupportsChangeAnimations(true);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent e) {
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:{
                if(running){
                    stopAutoLoop();
                }
                break;
            }
            case MotionEvent.ACTION_OUTSIDE:
            case MotionEvent.ACTION_CANCEL:{
                if(resumeAfterTouch) {
                    startAutoLoop();
                }
                break;
            }
            case MotionEvent.ACTION_UP:{
                // Resyncs before restarting so the next tick advances from where the user left the
                // list rather than from the old counter.
                currentPosition = layoutManager.findFirstVisibleItemPosition();
                if(resumeAfterTouch) {
                    startAutoLoop();
                }
                break;
            }
        }
        return super.onTouchEvent(e);
    }

    public void startAutoLoop() {
        // Cancels any pending tick first so repeated calls do not stack posted tasks.
        if (running) stopAutoLoop();
        resumeAfterTouch = true;
        running = true;
        // The first step comes 3000 ms after starting, and the task then posts itself again at the
        // same interval.
        postDelayed(scrollTask, 3000L);
    }

    public void stopAutoLoop() {
        running = false;
        removeCallbacks(scrollTask);
    }

    public void smoothScrollToIndex(int index) {
        if(index < 0 || index >= getAdapter().getItemCount()) return;
        stopScroll();
        int firstPosition = layoutManager.findFirstVisibleItemPosition();
        int lastPosition = layoutManager.findLastVisibleItemPosition();
        // Three cases. A target at or before the first visible item uses the layout manager's
        // smooth scroll. A visible target scrolls by its current left offset so it lands at the
        // left edge, e.g. items 3 to 6 visible and index 5 measure child 2. A target past the last
        // visible item is smooth-scrolled and flagged for the extra nudge.
        if (index <= firstPosition) {
            smoothScrollToPosition(index);
        } else if (index <= lastPosition) {
            //当前屏幕可见,滑动剩余距离
            smoothScrollBy(getChildAt(index - firstPosition).getLeft(), 0);
        } else {
            smoothScrollToPosition(index);
            scrollPending = true;
        }
    }

    public void jumpToPosition(int position){
        if(position < 0 || getAdapter() == null || position >= getAdapter().getItemCount()) return;
        stopScroll();
        // Moves instantly without animation; the flag set next makes the listener apply the 20 dp
        // nudge when the list next reports idle.
        scrollToPosition(position);
        this.scrollPending = true;
        this.currentPosition = position;
    }

    class AutoScrollTask implements Runnable {
        private final WeakReference<AutoLoopRecycleView> hostView;

        public AutoScrollTask(AutoLoopRecycleView hostView) {
            this.hostView = new WeakReference<>(hostView);
        }

        @Override
        public void run() {
            AutoLoopRecycleView scroller = hostView.get();
            // Acts only while running and resumeAfterTouch are both set; otherwise nothing is
            // posted again and the chain ends. For example, with currentPosition 4 the tick
            // targets index 6.
            if(scroller.running) {
                if(scroller.resumeAfterTouch) {
                    scroller.currentPosition += 2;
                    scroller.smoothScrollToIndex(currentPosition);
                    scroller.postDelayed(scrollTask, 3000L);
                }
            }
        }
    }

    class AutoLoopScrollListener extends RecyclerView.OnScrollListener{


        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // The flag is cleared before scrolling so the nudge's own return to idle does not
            // trigger another nudge.
            if(scrollPending && newState == SCROLL_STATE_IDLE) {
                scrollPending = false;
                int dis = StringUtils.dpToPx(getContext(), 20.0F);
                smoothScrollBy(dis, 0);
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
        }
    }
}
