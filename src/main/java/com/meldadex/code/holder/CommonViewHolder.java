/*
 * Wraps an inflated item view and caches child lookups by id. obtain supports convertView reuse:
 * with no view it inflates layoutId and creates a holder that stores itself as the view's tag;
 * with a recycled view it returns that tagged holder. setText and setOnClick go through the cache
 * and return the holder so calls can be chained.
 */
package com.meldadex.code.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Desc: 通用的ViewHolder，解决重复inflate layout的问题
 */


public class CommonViewHolder extends RecyclerView.ViewHolder {

    /**
     * Caches views by id. An id that is not found stores null, so the search runs again on the
     * next call.
     */
    private SparseArray<View> views;
    private View rootView;
    private Context context;
    private int viewType;
    private int layoutId;

    public CommonViewHolder(Context context, View itemView, ViewGroup parent, int viewType) {
        super(itemView);
        this.context = context;
        this.rootView = itemView;
        this.viewType = viewType;
        views = new SparseArray<>();
        // obtain reads this tag back when the view is handed in as a recycled convertView.
        rootView.setTag(this);
    }

    /**
     * This constructor sets no tag, so its views cannot be passed to obtain as convertView.
     */
    public CommonViewHolder(Context context, View view) {
        super(view);
        this.context = context;
        rootView = view;
        views = new SparseArray<>();
    }

    public static CommonViewHolder obtain(Context context, View convertView, ViewGroup parent, int layoutId, int viewType) {
        if (convertView == null) {
            View view = LayoutInflater.from(context).inflate(layoutId, parent, false);
            CommonViewHolder holder = new CommonViewHolder(context, view, parent, viewType);
            holder.layoutId = layoutId;
            return holder;
        } else {
            // On reuse the layoutId argument is ignored and only viewType is refreshed, so the
            // recycled view must come from the same layout.
            CommonViewHolder holder = (CommonViewHolder) convertView.getTag();
            holder.viewType = viewType;
            return holder;
        }
    }

    public <T extends View> T findView(int viewId) {
        View v = views.get(viewId);
        if (v == null) {
            v = rootView.findViewById(viewId);
            views.put(viewId, v);
        }
        return (T) v;
    }

    public View getItemView() {
        return rootView;
    }

    public CommonViewHolder setText(int viewId, String text) {
        // findView fills the cache, so the get on the next line returns the view.
        findView(viewId);
        TextView view = (TextView) views.get(viewId);
        view.setText(text);
        return this;
    }


    public CommonViewHolder setOnClick(int viewId, View.OnClickListener listener) {
        findView(viewId);
        View view = views.get(viewId);
        view.setOnClickListener(listener);
        return this;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }
}
