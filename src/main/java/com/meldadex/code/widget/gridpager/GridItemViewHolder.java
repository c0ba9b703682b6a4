/*
 * A base holder for one grid cell. It stores the bound data item and forwards cell clicks with
 * that item to an OnItemClickListener. Subclasses find their views in initViews() and fill them in
 * onBindData().
 */
package com.meldadex.code.widget.gridpager;

import android.support.annotation.NonNull;
import android.view.View;

public abstract class GridItemViewHolder<D> {

    private D data; //保存数据，方便在view点击事件内部获取数据
    private OnItemClickListener<D> listener;

    protected abstract void initViews(@NonNull View view);

    /**
     * The click forwarder is installed before initViews(), so a subclass may replace it there. A
     * null itemView skips both steps.
     */
    public GridItemViewHolder(View itemView) {
        if (itemView == null)
            return;
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(data);
                }
            }
        });
        initViews(itemView);
    }

    public void bindData(D data) {
        this.data = data;
        onBindData(data);
    }

    protected abstract void onBindData(D data);

    public void setListener(OnItemClickListener<D> listener) {
        this.listener = listener;
    }
}
