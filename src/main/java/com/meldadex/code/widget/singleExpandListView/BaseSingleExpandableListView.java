/*
 * A list that always has one group: the first item of the data is shown as the header and the rest
 * as its children. MemberAdapter builds on SingleExpandAdapter, and both group and child rows use
 * the same layout. The rows are filled in through ViewsCallback. init removes the group indicator
 * and dividers and sends child taps to onChildClick. onChildClick looks up the tapped child model
 * and passes it to ItemClickListener. Nothing is shown and taps do nothing until setData creates
 * the adapter.
 */
package com.meldadex.code.widget.singleExpandListView;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ExpandableListView;

import com.meldadex.code.R;

import java.util.List;

public class BaseSingleExpandableListView<M> extends ExpandableListView
        implements ExpandableListView.OnChildClickListener {

    /**
     * Protected so subclasses can read and change the header and children directly. It stays null
     * until setData runs.
     */
    protected MemberAdapter adapter;
    private ItemClickListener<M> itemClickListener;
    private ViewsCallback<M> viewsCallback;

    public BaseSingleExpandableListView(Context context) {
        super(context);
        init();
    }

    public BaseSingleExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BaseSingleExpandableListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * 初始化 listView
     * 去除 group-indicator 与分割线，并且设置 childItem 的点击事件监听
     */
    protected void init() {
        setGroupIndicator(null);
        setDivider(null);
        setOnChildClickListener(this);
    }

    /**
     * 设置数据源
     */
    public void setData(List<M> dataList) {
        // The adapter copies all but the first element into its own children list; the caller's
        // list is not changed.
        adapter = new MemberAdapter(dataList);
        // Each call builds a fresh adapter from the list, so any header or children a subclass
        // changed are replaced by the new list's order.
        setAdapter(adapter);
    }

    /**
     * 设置 item 点击监听事件
     *
     * @param listener item点击监听
     */
    public void setItemClickEvent(ItemClickListener<M> listener) {
        itemClickListener = listener;
    }

    public void setViewsCallback(ViewsCallback<M> callback) {
        viewsCallback = callback;
    }

    /**
     * 子 item 点击事件
     */
    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
                                int childPosition, long id) {
        // The isEmpty guard matters because childModels is null for an empty list. childPosition
        // indexes childModels directly, since there is only one group. Returning false when no
        // listener is set leaves the tap to the list's default handling.
        if (adapter != null && itemClickListener != null && !adapter.isEmpty) {
            return itemClickListener.onItemClick(adapter.childModels.get(childPosition), parent, groupPosition, childPosition);
        }
        return false;
    }

    /**
     * The callback is read at bind time, so setting it after setData still applies to the next
     * rows drawn. While it is null, the inflated rows stay unbound.
     */
    protected class MemberAdapter extends SingleExpandAdapter<M> {
        private MemberAdapter(@NonNull List<M> dataList) {
            super(dataList);
        }

        @Override
        protected void bindGroupView(M model, boolean isExpanded, View view) {
            if (viewsCallback != null)
                viewsCallback.onBindGroup(model, isExpanded, view);
        }

        @Override
        protected void bindChildView(M model, View view) {
            if (viewsCallback != null)
                viewsCallback.onBindChild(model, view);
        }

        @Override
        protected int getGroupLayout() {
            return R.layout.item_member_card_selector;
        }

        @Override
        protected int getChildLayout() {
            return R.layout.item_member_card_selector;
        }
    }

    public interface ItemClickListener<M> {
        boolean onItemClick(M model, ExpandableListView parent, int groupPosition, int childPosition);
    }

    public interface ViewsCallback<M> {
        void onBindGroup(M model, boolean isExpanded, View view);
        void onBindChild(M model, View view);
    }
}
