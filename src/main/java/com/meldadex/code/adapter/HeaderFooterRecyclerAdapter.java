/*
 * Wraps another RecyclerView adapter and places header rows before its items and footer views
 * after them, splitting adapter positions into three ranges: [0, headerCount) for headers, the
 * next wrappedCount positions for wrapped items, and the rest for footers. Keys in the header and
 * footer sparse arrays double as view types, so onCreateViewHolder can tell which kind of row to
 * build from the view type alone. Every other type is handed to the wrapped adapter, with its
 * position shifted down by the header count. Subclasses fill header rows through bindHeaderItem,
 * and in grid or staggered layouts header and footer rows are forced to full width.
 */
package com.meldadex.code.adapter;

import android.support.annotation.LayoutRes;
import android.support.v4.util.SparseArrayCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;

import com.meldadex.code.holder.CommonViewHolder;

public abstract class HeaderFooterRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Source of the middle rows; item counts treat null as zero, but the type, create, bind and
     * attach calls use it directly, so it must be set before the adapter is attached.
     */
    protected RecyclerView.Adapter wrappedAdapter;//数据适配器

    /**
     * Called for each header row with the header's layout type and the object stored with it by
     * addHeader or addHeaderAt.
     */
    protected abstract void bindHeaderItem(CommonViewHolder holder, int position, int headerViewType, Object itemNo);

    /**
     * Each header is keyed by 1000000 plus its position. The key becomes its view type, and
     * the value is a one-entry map from the header's layout type to its bind data.
     */
    private SparseArrayCompat<SparseArrayCompat> headerViews = new SparseArrayCompat<>();//头部，可有多个头部，每个头部都是一个布局
    /**
     * Keys double as view types, and the values are ready-made views that are each wrapped as they
     * are in a CommonViewHolder.
     */
    private SparseArrayCompat<View> footerViews = new SparseArrayCompat<>();//尾部

    public HeaderFooterRecyclerAdapter(RecyclerView.Adapter adapter) {
        this.wrappedAdapter = adapter;
    }

    //获取头部个数
    public int getHeaderCount() {
        return headerViews.size();
    }

    //获取尾部个数
    public int getFooterCount() {
        return footerViews.size();
    }

    //数据个数
    private int getWrappedCount() {
        return wrappedAdapter != null ? wrappedAdapter.getItemCount() : 0;
    }

    /**
     * Headers occupy positions 0 to headerCount - 1, so with two headers only positions 0 and 1
     * are header rows.
     */
    public boolean isHeaderPosition(int position) {
        return (getHeaderCount() > position);
    }

    public boolean isFooterPosition(int position) {

        // Example: with 2 headers and 5 wrapped items, position 7 is the first footer.
        return (position >= (getHeaderCount() + getWrappedCount()));
    }

    /**
     * 头部暂时没有复用
     */
    public void addHeader(int headerViewType, Object itemNo) {
        SparseArrayCompat<Object> headerView = new SparseArrayCompat<>();
        headerView.put(headerViewType, itemNo);
        // The new key is the current count plus 1000000, so the third header added gets key
        // 1000002.
        headerViews.put(headerViews.size() + 1000000, headerView);
    }

    public void addHeaderAt(int index, @LayoutRes int headerViewType, Object itemNo) {
        // With header A at 1000000 and B at 1000001, addHeaderAt(0, ...) puts B under 1000002,
        // then A under 1000001 in place of B's old slot, and finally stores the new header at
        // index 0, which gives the order new, A, B.
        if (headerViews.size() > index) {
            SparseArrayCompat<Object> headerView = new SparseArrayCompat<>();
            headerView.put(headerViewType, itemNo);
            // Headers from index on move one key up, and the new one takes the key at index.
            for (int i = headerViews.size() - 1; i >= index; i--) {
                headerViews.put(headerViews.keyAt(i) + 1, headerViews.valueAt(i));
            }
            headerViews.setValueAt(index, headerView);
        } else if (headerViews.size() == index) {
            addHeader(headerViewType, itemNo);
        } else {
            addHeader(headerViewType, itemNo);
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (isHeaderPosition(position)) {
            // Returns the key stored at that index, which is 1000000 + position for headers added
            // through the methods above.
            return headerViews.keyAt(position);
        }
        if (isFooterPosition(position)) {
            return footerViews.keyAt(position - getHeaderCount() - getWrappedCount());
        }
        // Wrapped item types come from the wrapped adapter's own getItemViewType.
        return wrappedAdapter.getItemViewType(position - getHeaderCount());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // A header's view type finds its one-entry map, whose only key is the layout passed to
        // CommonViewHolder.obtain; the wrapped adapter's view types must differ from every header
        // and footer key, or they are built as that header or footer.
        if (headerViews.get(viewType) != null) {
            return CommonViewHolder.obtain(parent.getContext(), null, parent, headerViews.get(viewType).keyAt(0), -1);
        }
        if (footerViews.get(viewType) != null) {
            return new CommonViewHolder(parent.getContext(), footerViews.get(viewType));
        }
        return wrappedAdapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (isHeaderPosition(position)) {
            // The view type is looked up again to reach the header's map, and its single entry
            // supplies both the layout type and the bind data.
            int headerViewType = headerViews.get(getItemViewType(position)).keyAt(0);
            bindHeaderItem((CommonViewHolder) holder, position, headerViewType, headerViews.get(getItemViewType(position)).get(headerViewType));
            return;
        }
        if (isFooterPosition(position)) {
            // Footer rows show their stored views as they are, so nothing is bound per position.
            return;
        }
        this.wrappedAdapter.onBindViewHolder(holder, position - getHeaderCount());
    }

    @Override
    public int getItemCount() {
        return getWrappedCount() + getHeaderCount() + getFooterCount();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        wrappedAdapter.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // Headers and footers take the whole row; wrapped items keep whatever span the previous
        // lookup gave them, or 1 if there was none.
        if (layoutManager instanceof GridLayoutManager) {
            final GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            // Captured before it is replaced, so the new lookup can still delegate wrapped items
            // to it.
            final GridLayoutManager.SpanSizeLookup spanSizeLookup = gridLayoutManager.getSpanSizeLookup();
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    int type = getItemViewType(position);
                    if (headerViews.get(type) != null) {
                        return gridLayoutManager.getSpanCount();
                    } else if (footerViews.get(type) != null) {
                        return gridLayoutManager.getSpanCount();
                    } else if (spanSizeLookup != null) {
                        return spanSizeLookup.getSpanSize(position);
                    }else{
                        return 1;
                    }
                }
            });
            gridLayoutManager.setSpanCount(gridLayoutManager.getSpanCount());
        }
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        wrappedAdapter.onViewAttachedToWindow(holder);
        int position = holder.getLayoutPosition();
        // Staggered grids have no span lookup, so header and footer rows are marked full-span on
        // their layout params as they come on screen.
        if (isHeaderPosition(position) || isFooterPosition(position)) {
            final ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
            if (lp != null && lp instanceof StaggeredGridLayoutManager.LayoutParams) {
                StaggeredGridLayoutManager.LayoutParams sglp = (StaggeredGridLayoutManager.LayoutParams) lp;
                sglp.setFullSpan(true);
            }
        }
    }
}
