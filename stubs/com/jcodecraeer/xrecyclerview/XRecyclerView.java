// Stand-in for XRecyclerView (com.jcodecraeer:xrecyclerview, not served), written from the app's
// calls: a RecyclerView with header views, a pull-down refresh header and a load-more footer that
// asks for the next page when the list is scrolled to its end. Interfaces b and d are the app's
// obfuscated spellings of the listener (f_ = refresh, b = load more) and of the span parser.
package com.jcodecraeer.xrecyclerview;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class XRecyclerView extends RecyclerView {
    private static final int TYPE_REFRESH = -10001, TYPE_FOOTER = -10002, TYPE_HEADER_BASE = -20000;

    public interface LoadingListener {
        void onRefresh();

        void onLoadMore();
    }

    public interface b {
        void f_();

        void b();
    }

    public interface d {
        int a(GridLayoutManager layoutManager, int position);
    }

    private final TextView refreshHeader, footer;
    private final List<View> headers = new ArrayList<>();
    private final int threshold;
    private LoadingListener listener;
    private d spanCountParser;
    private WrapAdapter wrapAdapter;
    private boolean refreshing, loadingMore, noMore, loadingMoreEnabled = true, pullRefreshEnabled = true;
    private float lastY = -1;

    public XRecyclerView(Context context) {
        this(context, null);
    }

    public XRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        threshold = (int) (56 * getResources().getDisplayMetrics().density);
        refreshHeader = label(context, "下拉刷新");
        refreshHeader.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        footer = label(context, "正在加载…");
        footer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, threshold));
        footer.setVisibility(GONE);
    }

    private static TextView label(Context context, String text) {
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        view.setText(text);
        return view;
    }

    public void setLoadingListener(LoadingListener listener) {
        this.listener = listener;
    }

    public void setLoadingListener(final b listener) {
        this.listener = new LoadingListener() {
            @Override
            public void onRefresh() {
                listener.f_();
            }

            @Override
            public void onLoadMore() {
                listener.b();
            }
        };
    }

    public void setSpanCountParser(d parser) {
        spanCountParser = parser;
    }

    /**
     * This method and the next two do nothing in this stub, unlike XRecyclerView, which applies
     * the chosen progress styles and arrow image to its refresh header and load-more footer.
     */
    public void setRefreshProgressStyle(int style) {
    }

    public void setLoadingMoreProgressStyle(int style) {
    }

    public void setArrowImageView(int resId) {
    }

    public void setPullRefreshEnabled(boolean enabled) {
        pullRefreshEnabled = enabled;
    }

    public void setLoadingMoreEnabled(boolean enabled) {
        loadingMoreEnabled = enabled;
        if (!enabled) footer.setVisibility(GONE);
    }

    public void addHeaderView(View view) {
        headers.add(view);
        if (wrapAdapter != null) wrapAdapter.notifyDataSetChanged();
    }

    /** Shows the refreshing header and asks the listener for fresh data. */
    public void refresh() {
        if (!pullRefreshEnabled || listener == null) return;
        setRefreshing(true);
        scrollToPosition(0);
        listener.onRefresh();
    }

    private void setRefreshing(boolean on) {
        refreshing = on;
        refreshHeader.setText(on ? "正在刷新…" : "下拉刷新");
        setHeaderHeight(on ? threshold : 0);
    }

    private void setHeaderHeight(int height) {
        ViewGroup.LayoutParams lp = refreshHeader.getLayoutParams();
        lp.height = Math.max(0, height);
        refreshHeader.setLayoutParams(lp);
    }

    public void refreshComplete() {
        setRefreshing(false);
        setNoMore(false);
    }

    public void loadMoreComplete() {
        loadingMore = false;
        footer.setVisibility(GONE);
    }

    public void setNoMore(boolean noMore) {
        loadingMore = false;
        this.noMore = noMore;
        footer.setText(noMore ? "没有更多了" : "正在加载…");
        footer.setVisibility(noMore ? VISIBLE : GONE);
    }

    public void destroy() {
        listener = null;
        headers.clear();
    }

    /** Lets a subclass wrap the view of each item holder the app's adapter creates. */
    protected ViewHolder wrapItemHolder(ViewHolder holder, int viewType) {
        return holder;
    }

    @Override
    public void setAdapter(Adapter adapter) {
        wrapAdapter = new WrapAdapter(adapter);
        super.setAdapter(wrapAdapter);
        adapter.registerAdapterDataObserver(new AdapterDataObserver() {
            @Override
            public void onChanged() {
                wrapAdapter.notifyDataSetChanged();
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                wrapAdapter.notifyItemRangeInserted(positionStart + wrapAdapter.headerCount(), itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                wrapAdapter.notifyItemRangeRemoved(positionStart + wrapAdapter.headerCount(), itemCount);
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                wrapAdapter.notifyItemRangeChanged(positionStart + wrapAdapter.headerCount(), itemCount);
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                wrapAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public Adapter getAdapter() {
        return wrapAdapter == null ? super.getAdapter() : wrapAdapter.inner;
    }

    @Override
    public void setLayoutManager(LayoutManager layout) {
        super.setLayoutManager(layout);
        if (layout instanceof GridLayoutManager) {
            final GridLayoutManager grid = (GridLayoutManager) layout;
            grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    if (wrapAdapter == null || wrapAdapter.isDecoration(position)) return grid.getSpanCount();
                    int inner = position - wrapAdapter.headerCount();
                    return spanCountParser != null ? spanCountParser.a(grid, inner) : 1;
                }
            });
        }
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state != SCROLL_STATE_IDLE || listener == null || !loadingMoreEnabled || loadingMore || noMore || refreshing) return;
        LayoutManager layout = getLayoutManager();
        int last = layout instanceof LinearLayoutManager ? ((LinearLayoutManager) layout).findLastVisibleItemPosition() : -1;
        if (wrapAdapter != null && last >= wrapAdapter.getItemCount() - 1 && wrapAdapter.inner.getItemCount() > 0) {
            loadingMore = true;
            footer.setText("正在加载…");
            footer.setVisibility(VISIBLE);
            listener.onLoadMore();
        }
    }

    private boolean atTop() {
        LayoutManager layout = getLayoutManager();
        return !(layout instanceof LinearLayoutManager) || ((LinearLayoutManager) layout).findFirstVisibleItemPosition() <= 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (lastY == -1) lastY = e.getRawY();
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = e.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = e.getRawY() - lastY;
                lastY = e.getRawY();
                if (pullRefreshEnabled && !refreshing && atTop() && (dy > 0 || refreshHeader.getHeight() > 0)) {
                    setHeaderHeight(refreshHeader.getLayoutParams().height + (int) (dy / 2));
                    refreshHeader.setText(refreshHeader.getLayoutParams().height >= threshold ? "释放刷新" : "下拉刷新");
                    if (refreshHeader.getLayoutParams().height > 0) return false;
                }
                break;
            default:
                lastY = -1;
                if (!refreshing && refreshHeader.getLayoutParams().height > 0) {
                    if (refreshHeader.getLayoutParams().height >= threshold && listener != null) {
                        setRefreshing(true);
                        listener.onRefresh();
                    } else {
                        setHeaderHeight(0);
                    }
                }
                break;
        }
        return super.onTouchEvent(e);
    }

    /** Refresh header, the added headers, the app's items, then the load-more footer. */
    private class WrapAdapter extends Adapter<ViewHolder> {
        final Adapter inner;

        WrapAdapter(Adapter inner) {
            this.inner = inner;
        }

        int headerCount() {
            return headers.size() + 1;
        }

        boolean isDecoration(int position) {
            return position < headerCount() || position >= headerCount() + inner.getItemCount();
        }

        @Override
        public int getItemCount() {
            return headerCount() + inner.getItemCount() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            if (position == 0) return TYPE_REFRESH;
            if (position < headerCount()) return TYPE_HEADER_BASE + position - 1;
            if (position >= headerCount() + inner.getItemCount()) return TYPE_FOOTER;
            return inner.getItemViewType(position - headerCount());
        }

        @Override
        public long getItemId(int position) {
            return isDecoration(position) ? NO_ID : inner.getItemId(position - headerCount());
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view;
            if (viewType == TYPE_REFRESH) view = refreshHeader;
            else if (viewType == TYPE_FOOTER) view = footer;
            else if (viewType >= TYPE_HEADER_BASE && viewType < TYPE_HEADER_BASE + headers.size()) view = headers.get(viewType - TYPE_HEADER_BASE);
            else return wrapItemHolder(inner.onCreateViewHolder(parent, viewType), viewType);
            if (view.getParent() != null) ((ViewGroup) view.getParent()).removeView(view);
            if (!(view.getLayoutParams() instanceof LayoutParams)) {
                view.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, view.getLayoutParams() == null
                        ? LayoutParams.WRAP_CONTENT : view.getLayoutParams().height));
            }
            return new ViewHolder(view) {
            };
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onBindViewHolder(ViewHolder holder, int position) {
            if (!isDecoration(position)) inner.onBindViewHolder(holder, position - headerCount());
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onBindViewHolder(ViewHolder holder, int position, List<Object> payloads) {
            if (!isDecoration(position)) inner.onBindViewHolder(holder, position - headerCount(), payloads);
        }
    }
}
