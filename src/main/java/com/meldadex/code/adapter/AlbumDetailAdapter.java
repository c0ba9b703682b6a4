/*
 * Renders a mixed list of album entries, choosing each row's layout from the item's shareType and,
 * for picture-text items, from how many small pictures they carry. getItemViewType maps each item
 * to one of ten view type numbers, and getView switches on that same number to get a matching
 * holder, reuse convertView and bind the item's data cast to the class that holder expects. When
 * the list is null or empty, getCount reports a single row, and that row is type 7, an empty-state
 * message built by the inner AlbumEmptyHolder. Each holder except the empty and rank ones is given
 * the owning activity before it binds.
 */
package com.meldadex.code.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meldadex.code.R;
import com.meldadex.code.activity.BaseActivity;
import com.meldadex.code.entity.AlbumDetailList;
import com.meldadex.code.entity.BusinessFilter;
import com.meldadex.code.entity.Huodong;
import com.meldadex.code.entity.MealDetail;
import com.meldadex.code.entity.Raiders;
import com.meldadex.code.entity.Rank;
import com.meldadex.code.entity.live.FigTxt;
import com.meldadex.code.holder.AlbumRestaurantHolder;
import com.meldadex.code.holder.AlbumSkuHolder;
import com.meldadex.code.holder.FigTxtFourHolder;
import com.meldadex.code.holder.FigTxtNineHolder;
import com.meldadex.code.holder.FigTxtOneHolder;
import com.meldadex.code.holder.FigTxtZeroHolder;
import com.meldadex.code.holder.RaidersViewHolder;
import com.meldadex.code.holder.RankViewHolder;

public class AlbumDetailAdapter extends BaseListAdapter<AlbumDetailList> {

    /**
     * Handed to the row holders through setActivity before they bind.
     */
    private BaseActivity activity;

    public AlbumDetailAdapter(BaseActivity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Type 7 only comes back for a null or empty list, so items is not read for it; for any
        // other type the item's data is read once here and cast inside the matching branch.
        int type = getItemViewType(position);
        Object objectData = null;
        if (type != 7)
            objectData = items.get(position).data;
        if (type == 0 || type == 1) {
            AlbumSkuHolder holder = AlbumSkuHolder.obtain(parent, convertView);

            convertView = holder.rootView;
            holder.setActivity(activity);
            // Types 0 and 1 share one holder; the last-row flag is true only at the final index,
            // e.g. with 5 items only position 4 passes true.
            if (type == 0)
                holder.bindMealDetail(context, (MealDetail) objectData,
                        items.size() == position + 1);
            else
                holder.bindHuodong(context, (Huodong) objectData,
                        items.size() == position + 1);
        } else if (type == 2) {
            RaidersViewHolder holder = RaidersViewHolder.create(convertView, parent);

            convertView = holder.getItemView();
            holder.setActivity(activity);
            // The fixed value 22 is passed here and to each picture-text holder below, together
            // with the row position.
            holder.setType(22, position);
            holder.bindRaiders((Raiders) objectData);
        } else if (type == 3) {
            AlbumRestaurantHolder holder = AlbumRestaurantHolder.obtain(convertView, parent);
            holder.setActivity(activity);
            convertView = holder.rootView;
            // Unlike the sku rows, this flag is true for every row except the last.
            holder.bind(context, (BusinessFilter) objectData, items.size() != position + 1);
        } else if (type == 7) {
            AlbumEmptyHolder holder;
            // The holder is stored in the view's tag so a recycled type-7 view reuses it instead
            // of looking up its TextView again.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_empty_view, parent, false);
                holder = new AlbumEmptyHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (AlbumEmptyHolder) convertView.getTag();
            }
            holder.showEmpty();
        } else if (type == 4) {
            // Types 4, 9, 5 and 6 all carry a FigTxt; they differ only in which holder layout
            // suits the picture count chosen in getItemViewType.
            FigTxt object = (FigTxt) objectData;
            FigTxtOneHolder holder = FigTxtOneHolder.create(parent, convertView);
            convertView = holder.itemView;
            holder.setActivity(activity);
            holder.bind(parent.getContext(), object, position, 22);
        } else if (type == 9) {
            FigTxt object = (FigTxt) objectData;
            FigTxtZeroHolder holder = FigTxtZeroHolder.create(parent, convertView);
            convertView = holder.itemView;
            holder.setActivity(activity);
            holder.bind(parent.getContext(), object, position, 22);
        } else if (type == 5) {
            FigTxt object = (FigTxt) objectData;
            FigTxtFourHolder holder = FigTxtFourHolder.create(parent, convertView);
            convertView = holder.itemView;
            holder.setActivity(activity);
            holder.bind(parent.getContext(), object, position, 22);
        } else if (type == 6) {
            FigTxt object = (FigTxt) objectData;
            FigTxtNineHolder holder = FigTxtNineHolder.create(parent, convertView);
            convertView = holder.itemView;
            holder.setActivity(activity);
            holder.bind(parent.getContext(), object, position, 22);
        } else if (type == 8) {
            RankViewHolder holder = RankViewHolder.create(convertView, parent);
            // If a type-8 item does not hold a Rank, a fresh unbound rank row is returned, so
            // neither a null view nor a recycled row's old rank is shown.
            if (items.get(position).data instanceof Rank) {
                convertView = holder.bindRank(
                        (Rank) items.get(position).data);
            } else {
                convertView = new RankViewHolder(parent).bindRank(null);
            }
        }

        return convertView;
    }

    @Override
    public int getItemViewType(int position) {
        // A null or empty list gives type 7, matching the single row getCount reports in that
        // case.
        if (items == null || items.size() == 0) {
            return 7;
        }

        // Mapping: shareType 4 gives 2 (Raiders), 13 gives 3 (restaurant), 14 gives 0
        // (MealDetail), 18 gives 8 (Rank), 1 or 21 go to the picture-text types; any other value
        // falls through to 1, which getView binds as a Huodong.
        int type = items.get(position).shareType;
        if (type == 4) {
            return 2;
        }
        if (type == 13) {
            return 3;
        }
        if (type == 14) {
            return 0;
        }
        if (type == 18) {
            return 8;
        }
        if (type == 1 || type == 21) {
            FigTxt object = (FigTxt) items.get(position).data;
            // imgSize counts smallPicUrls, counting a null object or a null list as 0.
            int imgSize = object != null ? (object.smallPicUrls != null ? object.smallPicUrls.size() : 0) : 0;
            // Null FigTxt gives 4; null list or zero pictures gives 9; one picture gives 4; two or
            // four give 5; any other count, e.g. 3 or 6, gives 6.
            if (object == null) {
                return 4;
            } else if (object != null && object.smallPicUrls == null) {
                return 9;
            } else if (imgSize == 1) {
                return 4;
            } else if (imgSize == 0) {
                return 9;
            } else if (imgSize == 2 || imgSize == 4) {
                return 5;
            } else {
                return 6;
            }

        }
        return 1;
    }

    @Override
    public int getCount() {
        // Reporting 1 for an empty list keeps one row on screen for the empty message.
        if (items == null || items.size() == 0) {
            return 1;
        } else {
            return items.size();
        }
    }

    @Override
    public int getViewTypeCount() {
        // Ten slots cover view types 0 through 9, the full range getItemViewType can return.
        return 10;
    }

    /**
     * 空对象
     */
    public class AlbumEmptyHolder {
        private TextView emptyView;

        public AlbumEmptyHolder(View convertView) {
            emptyView = (TextView) convertView.findViewById(R.id.live_pic_character_detail_empty_view);
        }

        /**
         * Resets the message to full width and wrapped height on every bind, then sets the
         * collection-empty string from the adapter's context.
         */
        public void showEmpty() {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            emptyView.setLayoutParams(layoutParams);
            emptyView.setText(context.getResources().getString(R.string.collection_empty));
        }
    }

}
