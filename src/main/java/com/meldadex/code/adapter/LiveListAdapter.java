/*
 * Backs a live-stream list whose row 0 is always an ad header, followed by the items, so item rows
 * read items at position − 1. getItemViewType returns 0 for the header, 3 for the single empty row
 * when there are no items, 4 for a spacer row appended when there is exactly one item, and
 * otherwise the item's own topType, which getView binds as a Live for 1 and a Lived for 2. getView
 * inflates or reuses a view per type, each inner holder keeping itself in the view's tag. Ads come
 * in through setAds and are copied into adItems whenever the header row is bound.
 */
package com.meldadex.code.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meldadex.code.R;
import com.meldadex.code.callback.ItemActionCallback;
import com.meldadex.code.entity.Ad;
import com.meldadex.code.entity.BaseLists;
import com.meldadex.code.entity.live.Live;
import com.meldadex.code.entity.live.Lived;
import com.meldadex.code.holder.LiveCardHolder;
import com.meldadex.code.holder.LivedHolder;
import com.meldadex.code.util.StringUtils;
import com.meldadex.code.util.ViewUtils;
import com.meldadex.code.widget.view.ScrollView.AutoScrollView;
import com.meldadex.router.Router;

import java.util.ArrayList;
import java.util.List;

public class LiveListAdapter extends BaseListAdapter<BaseLists> {

    /**
     * Holds the very list passed to setAds; clearAds empties that same list object.
     */
    private ArrayList<Ad> adList;

    /**
     * The copy handed to the ad scroller, refilled on every header bind.
     */
    private ArrayList<Ad> adItems = new ArrayList<Ad>();

    public LiveListAdapter(Context context) {
        super(context);
    }

    public void setAds(ArrayList<Ad> ads) {
        // Does not notify; the header picks up the new ads on its next bind.
        this.adList = ads;
    }

    public void clearAds() {
        if (adList != null && adList.size() != 0) {
            adList.clear();
        }
        // Notifies even when nothing was cleared, so the header rebinds and, with no ads, hides
        // the scroller and its line.
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        if (type == 0) {
            AdHeaderHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_new_live_sub_head, parent, false);
                holder = new AdHeaderHolder(convertView);
            } else {
                holder = (AdHeaderHolder) convertView.getTag();
            }
            holder.bindAds(context, adList);
        } else if (type == 1) {
            LiveCardHolder holder;
            if (convertView == null) {
                holder = new LiveCardHolder(1);
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_live, parent, false);
                holder.bindViews(convertView);
            } else {
                holder = (LiveCardHolder) convertView.getTag();
            }
            // Position is shifted by one for the header row, and only an item that is a Live gets
            // bound.
            BaseLists baseLists = items.get(position - 1);
            if (baseLists instanceof Live)
                holder.bind(context, (Live) baseLists);
        } else if (type == 2) {
            LivedHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_lived, parent, false);
                holder = new LivedHolder(convertView, true);
            } else {
                holder = (LivedHolder) convertView.getTag();
            }
            BaseLists baseLists = items.get(position - 1);
            if (baseLists instanceof Lived) {
                // Passes the fixed source 7 with the item index (position − 1), not the list
                // position.
                holder.setSourceAndPosition(7, position - 1);
                holder.bind(context, (Lived) baseLists);
            }
        } else if (type == 3) {
            EmptyViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_new_live_sub_empty, parent, false);
                // The empty row needs no per-row binding; its holder sizes the layout once when
                // the view is inflated.
                holder = new EmptyViewHolder(convertView);
            } else {
                holder = (EmptyViewHolder) convertView.getTag();
            }
        }  else if (type == 4) {
            EmptyDataHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_live_sub_one_data, parent, false);
                holder = new EmptyDataHolder(convertView);
            } else {
                holder = (EmptyDataHolder) convertView.getTag();
            }
        }
        return convertView;
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is the ad header in every case, including an empty list.
        if (position == 0)
            return 0;
        if (items == null || items.size() == 0)
            return 3;
        // With one item, position 1 shows that item and position 2, the only other non-header row,
        // is the type-4 spacer.
        if (items.size() == 1) {
            if (position == 1) {
                BaseLists baseLists = items.get(position - 1);
                return baseLists.topType;
            } else {
                return 4;
            }
        }
        // topType is used directly as the view type, so it has to fall within 0 to 4, the range
        // set by getViewTypeCount.
        return items.get(position - 1).topType;
    }

    @Override
    public int getCount() {
        // Row counts: no items gives 2 (header and empty row); one item gives 3 (header, item,
        // spacer); n items with n ≥ 2 give n + 1, e.g. 5 items give 6 rows.
        if (items == null || items.size() == 0) {
            return 2;
        } else {
            if (items.size() == 1) {
                return 1 + items.size() + 1;
            } else {
                return 1 + items.size();
            }
        }
    }

    @Override
    public int getViewTypeCount() {
        return 5;
    }

    class AdHeaderHolder {
        private AutoScrollView adScroller;
        private View wideLine;
        private int lastPosition = -1;

        public AdHeaderHolder(View convertView) {
            bindViews(convertView);
        }

        private void bindViews(View convertView) {
            adScroller = (AutoScrollView) convertView.findViewById(R.id.item_live_sub_ad);
            wideLine = convertView.findViewById(R.id.item_live_sub_wide_line);
            // Setting the tag here lets getView recover this holder from a recycled header view.
            convertView.setTag(this);
        }

        public void bindAds(final Context context, List<Ad> list) {
            if (list == null || list.size() == 0) {
                // With no ads, both the scroller and the wide divider line are hidden.
                ViewUtils.setGone(true, this.adScroller, this.wideLine);
            } else {
                ViewUtils.setGone(false, this.adScroller, this.wideLine);
                // The scroller gets adItems rather than the given list, and a new click listener
                // replaces the old one on every bind.
                adItems.clear();
                adItems.addAll(list);
                this.adScroller.setDatas(adItems);
                this.adScroller.setOnItemClickLister(new ItemActionCallback() {
                    @Override
                    public void onItemAction(View view, Object object) {
                        if (object instanceof Ad) {
                            Ad ad = (Ad) object;
                            if (ad != null) {
                                // A tapped ad opens its schemeUrl through the Router, using the
                                // context captured at bind time.
                                Router.getInstance().open(context, ad.schemeUrl, null);
                            }
                        }
                    }

                    @Override
                    public void showMessage(String msg) {

                    }
                });
            }
        }
    }

    /**
     * 没有搜到直播的的时候
     */
    class EmptyViewHolder {
        private LinearLayout emptyLayout;
        private TextView emptyText;

        public EmptyViewHolder(View convertView) {
            emptyLayout = (LinearLayout) convertView.findViewById(R.id.empty_layout);
            emptyText = (TextView) convertView.findViewById(R.id.item_add_friends_empty_view);

            // The empty layout is stretched to the full screen width and height so the message
            // fills the list.
            ViewGroup.LayoutParams params = emptyLayout.getLayoutParams();
            params.width = StringUtils.getScreenWidth(convertView.getContext());
            params.height = StringUtils.getScreenHeight(convertView.getContext());
            emptyLayout.setLayoutParams(params);

            convertView.setTag(this);
        }
    }

    /**
     * 列表里面只有一条数据的时候添加空白的条目
     */
    class EmptyDataHolder {
        public EmptyDataHolder(View convertView) {
            TextView emptyView = (TextView) convertView.findViewById(R.id.item_live_sub_one_data);
            // The text view gets screen width and half the screen height, measured with the
            // adapter's context, to pad out a list holding a single item.
            AbsListView.LayoutParams params = (AbsListView.LayoutParams) emptyView.getLayoutParams();
            params.width = StringUtils.getScreenWidth(context);
            params.height = StringUtils.getScreenHeight(context)/2;
            emptyView.setLayoutParams(params);
            convertView.setTag(this);
        }
    }

}
