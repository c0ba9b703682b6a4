/*
 * Keeps the rows of a RecyclerView adapter whose holder creation and binding are left to
 * subclasses. Each mutator pairs its change to the list with the matching notify call, while the
 * public items field and getItems expose the same list for reads.
 */
package com.meldadex.code.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;

import com.meldadex.code.callback.ViewsCallback;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    protected final String tag = this.getClass().getSimpleName();
    protected final LayoutInflater inflater;
    public ArrayList<T> items = new ArrayList<>();
    protected ViewsCallback listener;
    protected final Context context;
    private int extraCount = 0;

    public BaseListAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    public void setListener(ViewsCallback callback) {
        this.listener = callback;
    }

    public ArrayList<T> getItems() {
        return items;
    }

    @Override
    public int getItemCount() {
        // A null items list counts as zero rows instead of throwing.
        return items == null ? 0 : items.size() + extraCount;
    }

    public void removeItem(int position) {
        int orders = items.size();
        if (position < orders) {
            items.remove(position);
            notifyItemRemoved(position);
            if (orders == 9) {
                notifyDataSetChanged();
            }
        }
    }

    public void clearItems() {
        // The count is taken before clear so that the range removal reports the old size: with 4
        // rows, rows 0 to 3 are reported as removed.
        int orders = items.size();
        if (orders > 0) {
            items.clear();
            notifyItemRangeRemoved(0, orders);
        }
    }

    public void addItems(List<T> orders, int position) {
        if (orders != null && orders.size() > 0) {
            // New rows are always appended at the end of the list, and position only affects the
            // notification.
            items.addAll(orders);
            // Reports the range as inserted. position should be the index of the first new row.
            notifyItemRangeInserted(position, orders.size());
        }
    }

    public void setItems(List<T> orders) {
        items.clear();
        if (orders != null && orders.size() > 0) {
            items.addAll(orders);
        }
        notifyDataSetChanged();
    }
}
