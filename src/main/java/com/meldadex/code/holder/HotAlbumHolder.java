/*
 * Builds and fills a row that shows a titled collection with a set of child entries, each drawn by
 * a HotEnshrineHolder. from either inflates a new row or returns the holder found in a reused
 * view's tag. bind sets the texts, then matches the child views in enshrinesLayout to
 * collections.list, reusing holders kept in itemViews across binds. A click on the row or on the
 * count text opens the scheme URL of the collection from the latest bind.
 */
package com.meldadex.code.holder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meldadex.code.R;
import com.meldadex.code.entity.HotCollections;
import com.meldadex.router.Router;

import java.util.ArrayList;

public class HotAlbumHolder implements View.OnClickListener{
    public View itemView;

    private HotCollections collections;

    private TextView titleView, subTitleView,moreView;
    private LinearLayout enshrinesLayout;

    /**
     * This list only grows: holders made for a longer list stay here and are attached again when a
     * later list needs them.
     */
    private ArrayList<HotEnshrineHolder> itemViews = new ArrayList<>(6);

    private HotAlbumHolder(ViewGroup parent) {
        itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_hot_album, parent, false);
        titleView = (TextView) itemView.findViewById(R.id.item_hot_album_title);
        subTitleView = (TextView) itemView.findViewById(R.id.item_hot_album_sub_title);
        moreView = (TextView) itemView.findViewById(R.id.item_hot_album_for_more);
        moreView.setOnClickListener(this);
        itemView.setOnClickListener(this);

        enshrinesLayout = (LinearLayout) itemView.findViewById(R.id.item_hot_album_enshrines);
        itemView.setTag(this);
    }

    /**
     * A non-null convertView must have been made by this class, because the cast relies on the
     * holder the constructor put into its tag.
     */
    public static HotAlbumHolder from(View convertView, ViewGroup parent) {
        if (convertView == null)
            return new HotAlbumHolder(parent);
        return (HotAlbumHolder) convertView.getTag();
    }

    public void bind(HotCollections collections, int position) {
        this.collections = collections;
        titleView.setText(collections.title);
        subTitleView.setText(collections.subHead);

        int childCount = enshrinesLayout.getChildCount();
        // 子视图多于数据时先全部移除，下面按需重新添加
        if (childCount > collections.list.size()) {
            for (int i = childCount - 1; i >= 0; i--) {
                View view = enshrinesLayout.getChildAt(i);
                if (view != null)
                    enshrinesLayout.removeView(view);
            }
        }

        ArrayList<HotEnshrineHolder> holders = itemViews;
        int itemSize = holders.size();
        for (int i = 0; i < collections.list.size(); i++) {
            HotEnshrineHolder holder;
            if (i >= itemSize) {
                holder = HotEnshrineHolder.obtain(null, enshrinesLayout);
                holders.add(holder);
            } else {
                holder = holders.get(i);
            }
            // After a full removal the kept holders are detached, so this adds them back. For
            // example, 5 children and a 3-item list removes all five, then adds holders 0 to 2
            // again. With 2 children and a 4-item list, both children stay and two new holders are
            // added.
            if (holder.itemView.getParent() != enshrinesLayout) {
                enshrinesLayout.addView(holder.itemView);
            }
            // The last argument is false only for the final entry.
            holder.bind(collections.list.get(i), i, i != collections.list.size() - 1);
        }

        moreView.setText(collections.countStr);

    }

    @Override
    public void onClick(View v) {
        Router.getInstance().open(v.getContext(), collections.schemeUrl,null);
    }

}
