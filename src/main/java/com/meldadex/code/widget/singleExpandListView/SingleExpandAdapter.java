/*
 * Provides exactly one group from a list: the first element is the group model and the remaining
 * elements are its children. isEmpty is fixed when the adapter is built, and it turns every count
 * into zero and every lookup into null. Subclasses supply the layouts and the binding. Each view
 * method inflates a layout only when no recycled view is given, then binds it. The fields are
 * package-private so the list views in this package can swap the header and edit the children.
 */
package com.meldadex.code.widget.singleExpandListView;

import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class SingleExpandAdapter<M> extends BaseExpandableListAdapter {

    /**
     * This is set only in the constructor, so later changes to childModels never update it.
     */
    boolean isEmpty;

    M groupModel;
    List<M> childModels;

    SingleExpandAdapter(@NonNull List<M> dataList) {
        // Examples: [a,b,c] gives header a and children [b,c], a new list. [a] gives
        // header a and a new empty list. [] leaves both null.
        isEmpty = dataList.isEmpty();
        if (!isEmpty) {
            groupModel = dataList.get(0);
            childModels = new ArrayList<>();

            if (dataList.size() > 1) {
                childModels = new ArrayList<>(dataList.subList(1, dataList.size()));
            }
        }
    }

    @Override
    public int getGroupCount() {
        // Either one group or none, whatever the list size.
        return isEmpty ? 0 : 1;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return isEmpty ? 0 : childModels.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return isEmpty ? null : groupModel;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return isEmpty ? null : childModels.get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are plain positions. After the header and a child are swapped, the same id refers to
        // a different model.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // No parent is passed, so the layout attributes of the XML root are not applied to
            // this row.
            convertView = LayoutInflater.from(parent.getContext()).inflate(getGroupLayout(), null);
        }
        // This binds groupModel whatever groupPosition is. That works because at most one group
        // exists.
        bindGroupView(groupModel, isExpanded, convertView);
        return convertView;
    }

    @LayoutRes
    protected abstract int getGroupLayout();

    protected abstract void bindGroupView(M model, boolean isExpanded, View view);

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(getChildLayout(), null);
        }
        // This guard is needed because childModels is null when the data was empty.
        if (!isEmpty) {
            bindChildView(childModels.get(childPosition), convertView);
        }
        return convertView;
    }

    @LayoutRes
    protected abstract int getChildLayout();

    protected abstract void bindChildView(M model, View view);

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
