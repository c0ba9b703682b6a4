package com.meldadex.code.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * Pull-to-refresh container: a header above and a footer below the refreshable view, revealed by
 * dragging past the list's start or end; releasing past the threshold starts a refresh.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

        boolean canPullDown() { return this == PULL_FROM_START || this == BOTH; }

        boolean canPullUp() { return this == PULL_FROM_END || this == BOTH; }
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    protected final T refreshableView;
    private final TextView header, footer, moreView;
    private final int touchSlop, threshold;
    /**
     * mode limits which pulls are allowed; currentMode is the direction of the current or next
     * refresh.
     */
    private Mode mode = Mode.PULL_FROM_START, currentMode = Mode.PULL_FROM_START;
    private OnRefreshListener2<T> listener;
    private boolean refreshing, dragging;
    private AbsListView.OnScrollListener scrollListener;
    private float downY;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // 56 dp is both the header and footer height and the pull distance that triggers a
        // refresh, e.g. 112 px at density 2.
        threshold = (int) (56 * getResources().getDisplayMetrics().density);
        header = label(context, "下拉刷新");
        footer = label(context, "上拉加载");
        moreView = label(context, "加载更多…");
        refreshableView = createRefreshableView(context, attrs);
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, threshold));
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, threshold));
        // Negative padding of one threshold hides the header above and the footer below; scrolling
        // by ±threshold reveals them.
        setPadding(0, -threshold, 0, -threshold);
    }

    private static TextView label(Context context, String text) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        return view;
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    public T getRefreshableView() {
        return refreshableView;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public Mode getMode() {
        return mode;
    }

    /** The next refresh started by {@link #setRefreshing()} is a pull-down one. */
    public void setCurrentMode() {
        // Only resets the direction to pull-down; it starts nothing.
        currentMode = Mode.PULL_FROM_START;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        this.listener = listener;
    }

    public void setRefreshing() {
        startRefresh(currentMode);
    }

    public void onRefreshComplete() {
        refreshing = false;
        header.setText("下拉刷新");
        footer.setText("上拉加载");
        // Scrolling back to 0 hides the header and footer again.
        scrollTo(0, 0);
    }

    /** Shows the "load more" row under the list's items (more pages remain). */
    public void setmFooterLayout() {
        // The parent check keeps the row from being added twice.
        if (refreshableView instanceof ListView && moreView.getParent() == null) {
            ((ListView) refreshableView).addFooterView(moreView, null, false);
        }
        moreView.setVisibility(VISIBLE);
    }

    /** Hides the "load more" row (no more pages). */
    public void setmFooterLayoutInVisible() {
        if (refreshableView instanceof ListView && moreView.getParent() != null) {
            ((ListView) refreshableView).removeFooterView(moreView);
        }
    }

    public void setAdapter(ListAdapter adapter) {
        ((AbsListView) refreshableView).setAdapter(adapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener l) {
        ((AbsListView) refreshableView).setOnItemClickListener(l);
    }

    /** The listener hears the list's scrolls from its next layout on, not at registration, when a header row it looks up may not exist yet. */
    public void setOnScrollListener(AbsListView.OnScrollListener l) {
        // AbsListView calls onScroll as soon as a listener is set; keeping this null until
        // afterwards drops that first call.
        scrollListener = null;
        ((AbsListView) refreshableView).setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollListener != null) {
                    scrollListener.onScrollStateChanged(view, scrollState);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (scrollListener != null) {
                    scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                }
            }
        });
        scrollListener = l;
    }

    private void startRefresh(Mode from) {
        refreshing = true;
        currentMode = from;
        // Pull-up reveals the footer by scrolling down one threshold; pull-down reveals the header
        // by scrolling up.
        if (from == Mode.PULL_FROM_END) {
            footer.setText("正在加载…");
            scrollTo(0, threshold);
            // With no listener the refresh row stays shown until onRefreshComplete.
            if (listener != null) listener.onPullUpToRefresh(this);
        } else {
            header.setText("正在刷新…");
            scrollTo(0, -threshold);
            if (listener != null) listener.onPullDownToRefresh(this);
        }
    }

    private boolean atStart() {
        if (!(refreshableView instanceof AbsListView)) return refreshableView.getScrollY() == 0;
        AbsListView list = (AbsListView) refreshableView;
        // An empty list counts as at the start; otherwise row 0 must be shown with its top not
        // above the padding.
        return list.getChildCount() == 0
                || (list.getFirstVisiblePosition() == 0 && list.getChildAt(0).getTop() >= list.getPaddingTop());
    }

    private boolean atEnd() {
        // Views that are not lists never allow a pull-up.
        if (!(refreshableView instanceof AbsListView)) return false;
        AbsListView list = (AbsListView) refreshableView;
        int n = list.getChildCount();
        // An empty list also counts as at the end, so with BOTH either pull can start.
        return n == 0 || (list.getLastVisiblePosition() == list.getCount() - 1
                && list.getChildAt(n - 1).getBottom() <= list.getHeight() - list.getPaddingBottom());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // No new drag starts while refreshing or when disabled.
        if (refreshing || mode == Mode.DISABLED) return false;
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            dragging = false;
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            float dy = ev.getY() - downY;
            // Movement must pass touchSlop first, so taps and small moves still reach the list.
            if (dy > touchSlop && mode.canPullDown() && atStart()) {
                currentMode = Mode.PULL_FROM_START;
                dragging = true;
            } else if (dy < -touchSlop && mode.canPullUp() && atEnd()) {
                currentMode = Mode.PULL_FROM_END;
                dragging = true;
            }
        }
        // Once dragging, returning true sends the rest of the gesture to onTouchEvent.
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!dragging) return false;
        // Halved as resistance: a 300 px finger move gives an offset of 150.
        int offset = (int) ((ev.getY() - downY) / 2);
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                if (currentMode == Mode.PULL_FROM_START) {
                    // Clamped to 0..2×threshold, e.g. at most 224 px when threshold is 112.
                    scrollTo(0, -Math.max(0, Math.min(offset, threshold * 2)));
                    header.setText(offset >= threshold ? "释放刷新" : "下拉刷新");
                } else {
                    scrollTo(0, Math.max(0, Math.min(-offset, threshold * 2)));
                    footer.setText(-offset >= threshold ? "释放加载" : "上拉加载");
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                // Released at or past one threshold starts a refresh; otherwise the view snaps
                // back.
                if (Math.abs(getScrollY()) >= threshold) {
                    startRefresh(currentMode);
                } else {
                    scrollTo(0, 0);
                }
                return true;
        }
        // Other actions are consumed while a drag is in progress.
        return true;
    }
}
