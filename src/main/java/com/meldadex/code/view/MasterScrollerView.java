/*
 * Cycles a list of LifeMaster items through one frame, sliding the outgoing item's view up and the
 * next one in from below every interval milliseconds. Each tick is an MSG_SCROLL message on the
 * handler: it animates previousHolder out, advances showIndex with wraparound, and calls
 * showMasterAt, which takes a holder for the item's dataType from holderPool, binds it and
 * animates it in. onAnimationEnd makes the shown holder previousHolder once its in-animation
 * finishes, so obtainHolder can avoid reusing the view still on screen. setData, attaching and
 * becoming visible start or resume the loop; detaching and hiding drop pending messages.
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
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.meldadex.code.R;
import com.meldadex.code.entity.LifeMaster;
import com.meldadex.code.holder.LifeMasterHolder2;
import com.meldadex.code.holder.RaiderPlaceholderHolder;
import com.meldadex.code.holder.RaiderHolder;
import com.meldadex.code.holder.LifeMasterCardHolder;

import java.util.LinkedList;
import java.util.List;

/**
 * 滚动显示领队,攻略，会员，荟风采
 */
public class MasterScrollerView extends FrameLayout implements Animator.AnimatorListener {
    /**
     * Slide distance in pixels; 207 holds only until onMeasure replaces it with the height from
     * the spec.
     */
    private int measuredHeight = 207;
    /**
     * Keyed by LifeMaster.dataType; each list holds the holders created for that type and is never
     * trimmed here.
     */
    SparseArray<LinkedList<LifeMasterHolder2>> holderPool = new SparseArray<>(5);
    /**
     * Created lazily on first use and then only retargeted, so the same animator and listener
     * serve every tick; outAnimator works the same way.
     */
    ObjectAnimator inAnimator;
    ObjectAnimator outAnimator;
    /**
     * Delay in ms between ticks; with animDuration at 500 ms a slide ends long before the next
     * tick.
     */
    long interval = 4000;
    private final int animDuration = 500;
    /**
     * While true, ticks skip the slide but still reschedule, so the loop pauses without stopping.
     */
    private boolean scrolling = false;
    private final int MSG_SCROLL = 101;
    LifeMasterHolder2 currentHolder;
    LifeMasterHolder2 previousHolder;
    /**
     * Can point past the end after the list shrinks, so readers wrap it.
     */
    int showIndex;
    List<LifeMaster> masters;
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_SCROLL) {
                if (!scrolling && masters != null) {
                    if (previousHolder != null) {
                        if (outAnimator == null) {
                            // Animates translationY from 0 to -measuredHeight, moving the old view
                            // up out of the frame.
                            outAnimator = ObjectAnimator.ofFloat(previousHolder.rootView, "translationY", 0, -measuredHeight).setDuration(animDuration);
                            outAnimator.addListener(MasterScrollerView.this);
                        } else {
                            outAnimator.setTarget(previousHolder.rootView);
                        }
                        outAnimator.start();
                    }
                    // Wraps around: with 3 items, index 2 becomes 3 and then resets to 0.
                    showIndex++;
                    if (showIndex == masters.size())
                        showIndex = 0;
                    showMasterAt(showIndex);
                }
                // Reschedules only when there are at least two items, so a single item is shown
                // once and then stays.
                if (masters != null && masters.size() > 1 && getContext() != null && getContext() != null) {
                    this.sendEmptyMessageDelayed(MSG_SCROLL, interval);
                }
            }
        }
    };

    public MasterScrollerView(Context context) {
        this(context, null);
    }

    public MasterScrollerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MasterScrollerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {

    }
    /**
     * Falls back to the first item when showIndex is past the end; returns null before any data is
     * set.
     */
    public LifeMaster getCurrentMasterInfo() {
        if (masters == null)
            return null;
        int index = showIndex;
        if (index >= masters.size())
            index = 0;
        return masters.get(index);
    }

    public int getCurrentShowIndex() {
        return showIndex;
    }

    /** 测量高度可能修改了，这里需要重新获取高度 **/
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Takes the size from the height spec so the slide distance follows the height the parent
        // imposes.
        measuredHeight = MeasureSpec.getSize(heightMeasureSpec);
    }

    /**
     * Null or empty lists are ignored, and so is the same list instance passed again.
     */
    public void setData(List<LifeMaster> masters) {
        if (masters == null || masters.isEmpty())
            return;
        if (masters != this.masters) {
            // The old index is captured before the reset so the item currently on screen can still
            // be found.
            int newIndex = this.showIndex;
            this.showIndex = 0;
            //数据非第一次加载
            if (this.masters != null && this.masters.size() > 0) {
                //获取旧数据集中当前显示的数据
                LifeMaster old = this.masters.get(newIndex % this.masters.size());
                //获取新数据集中的第一个数据
                LifeMaster newMaster = masters.get(0);
                //如果要显示的数据和上一次显示的数据一致,则不需要立刻显示该条数据,因此从第二条开始显示
                if (newMaster.dataType == old.dataType && TextUtils.equals(old.showPicSmallUrl, newMaster.showPicSmallUrl)) {
                    // Example: the old list shows item 2, and the new list's first item has the
                    // same dataType and picture URL, so showing starts at index 1 and no repeat
                    // appears.
                    showIndex = 1;
                }
                // On a later load the running loop picks up the new list on its next tick; a tick
                // is posted here only when none is pending and there is more than one item.
                this.masters = masters;
                if (masters.size() > 1 && !handler.hasMessages(MSG_SCROLL)) {
                    handler.sendEmptyMessageDelayed(MSG_SCROLL, interval);
                }
            } else {
                //通知滚动
                this.masters = masters;
                // On first load the list is shown right away and the tick loop starts.
                startScrolling();
            }
        }

    }

    /**
     * Pending ticks are removed first so only one chain of MSG_SCROLL messages runs; the current
     * item is shown at once and the next tick follows after interval.
     */
    private void startScrolling() {
        if (masters == null || masters.isEmpty())
            return;
        handler.removeMessages(MSG_SCROLL);
        showMasterAt(showIndex);
        if (masters != null && masters.size() > 1) {
            handler.sendEmptyMessageDelayed(MSG_SCROLL, interval);
        }
    }

    public void setScrolling(boolean isScrolling) {
        this.scrolling = isScrolling;
    }

    /**
     * Wraps indexes past the end, e.g. index 4 with 3 items shows item 1; if no holder exists for
     * the item's dataType, nothing changes.
     */
    private void showMasterAt(int index) {
        if (getContext() == null)
            return;
        if (index >= masters.size())
            index = index % masters.size();
        LifeMasterHolder2 holder = obtainHolder(index);
        if (holder == null)
            return;
        currentHolder = holder;
        // Pooled views stay in the frame after they are first added, so only new holders are
        // added; reused ones are moved by the animators.
        if (currentHolder.rootView.getParent() == null) {
            addView(currentHolder.rootView);
        }
        currentHolder.bind(masters.get(index));
        if (inAnimator == null) {
            // Animates translationY from measuredHeight to 0, bringing the new view in from below.
            inAnimator = ObjectAnimator.ofFloat(currentHolder.rootView, "translationY", measuredHeight, 0).setDuration(animDuration);
            inAnimator.addListener(this);
        } else
            inAnimator.setTarget(holder.rootView);
        inAnimator.start();
    }

    /**
     * Returns the first pooled holder of the item's type unless it is previousHolder, which is
     * still on screen, and then tries the second one. Example: two type-1 items in a row with one
     * pooled holder create a second holder; after that one of the first two is always returned, so
     * each type's list stops growing at two.
     */
    private LifeMasterHolder2 obtainHolder(int index) {
        LifeMaster master = masters.get(index);
        LinkedList<LifeMasterHolder2> ll = holderPool.get(master.dataType);
        LifeMasterHolder2 holder;
        if (ll != null && ll.size() > 0) {
            holder = ll.get(0);
            if (holder != null && previousHolder != holder) {
                return holder;
            } else if (ll.size() > 1) {
                holder = ll.get(1);
                if (holder != null)
                    return holder;
            }
        }
        //缓存列表为空或者都未取到，则新建
        if (master.dataType == 0 || master.dataType == 2 || master.dataType == 7) {
            holder = new LifeMasterCardHolder(LayoutInflater.from(getContext()).inflate(R.layout.view_master_scroller_item, this, false));
        } else if (master.dataType == 1) {
            holder = new RaiderHolder(LayoutInflater.from(getContext()).inflate(R.layout.view_master_scroller_item_raiders, this, false));
        } else if (master.dataType == 6) {
            holder = new RaiderPlaceholderHolder(LayoutInflater.from(getContext()).inflate(R.layout.view_master_scroller_item_member, this, false));
        } else {
            holder = null;
        }
        if (holder == null)
            return null;
        //新建缓存列表
        ll = holderPool.get(master.dataType);
        if (ll == null)
            ll = new LinkedList<>();
        ll.add(holder);
        holderPool.put(master.dataType, ll);
        return holder;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Detaching cleared the messages, so the loop restarts on reattach; startScrolling does
        // nothing without data.
        if (handler != null && !handler.hasMessages(MSG_SCROLL)) {
            startScrolling();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The holder views leave the frame, but the pool keeps them; showMasterAt adds them again
        // because their parent is then null.
        removeAllViews();
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibility != View.VISIBLE) {
            // Hiding stops the loop; becoming visible sends one tick at once, which moves on to
            // the next item.
            handler.removeCallbacksAndMessages(null);
        } else {
            if (handler != null && !handler.hasMessages(MSG_SCROLL)) {
                handler.sendEmptyMessage(MSG_SCROLL);
            }
        }
    }

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Only the end of the in-animation marks the shown holder as previous; the end of the
        // out-animation changes nothing.
        if (animation == inAnimator)
            previousHolder = currentHolder;
    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }
}
