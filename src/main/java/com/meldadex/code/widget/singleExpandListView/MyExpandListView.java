/*
 * Tapping a child swaps it with the header. The tapped model becomes the group model, the old
 * header moves to the end of the children and the group collapses. After that the
 * ModelClickListener gets the tapped model. getTitleModel returns whichever model is the header
 * now.
 */
package com.meldadex.code.widget.singleExpandListView;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

public class MyExpandListView<M> extends BaseSingleExpandableListView<M> {

    private ModelClickListener<M> listener;

    public MyExpandListView(Context context) {
        super(context);
    }

    public MyExpandListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyExpandListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void init() {
        super.init();

        setItemClickEvent(new ItemClickListener<M>() {
            @Override
            public boolean onItemClick(M model, ExpandableListView parent, int groupPosition, int childPosition) {
                updateTitleModel(parent, groupPosition, childPosition);
                if (listener != null)
                    listener.onClick(model);
                // This value becomes the return of the base onChildClick, so the list still
                // applies its default click handling.
                return false;
            }
        });
    }

    public void setListener(ModelClickListener<M> listener) {
        this.listener = listener;
    }

    private void updateTitleModel(ExpandableListView parent, int groupPosition, int childPosition) {
        if (adapter != null) {
            // The tapped model must be read before the list changes, because adding and removing
            // shift positions. Example: header a, children [b,c], tap at 1 gives c. The list
            // becomes [b,c,a], the header becomes c, and the result is [b,a].
            M addModel = adapter.childModels.get(childPosition);
            M chooseModel = adapter.groupModel;

            // The contains check keeps the old header from appearing twice among the children.
            if (!adapter.childModels.contains(chooseModel))
                adapter.childModels.add(chooseModel);

            adapter.groupModel = addModel;

            if (adapter.childModels.contains(adapter.groupModel))
                adapter.childModels.remove(adapter.groupModel);

            parent.collapseGroup(groupPosition);
        }
    }

    /**
     * setData must have been called first, because adapter is null before then.
     */
    public M getTitleModel() {
        return adapter.groupModel;
    }

    public interface ModelClickListener<M> {
        void onClick(M model);
    }

}
