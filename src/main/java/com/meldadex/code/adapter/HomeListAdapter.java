/*
 * Renders a mixed home feed from one list of BaseLists, choosing a row layout by each item's
 * topType. getView inflates a layout and creates the matching holder on first use, or takes the
 * holder back from a recycled view's tag. It then binds the holder only if the item is of the
 * expected entity class. onSnsEvent and onFollowEvent apply like, follow, comment and removal
 * events to the shared items list and refresh the list.
 */
package com.meldadex.code.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.meldadex.code.R;
import com.meldadex.code.entity.Ads;
import com.meldadex.code.entity.BaseLists;
import com.meldadex.code.entity.Section;
import com.meldadex.code.entity.UserComment;
import com.meldadex.code.entity.eventbus.SnsEvent;
import com.meldadex.code.entity.live.Live;
import com.meldadex.code.entity.live.LiveForcasts;
import com.meldadex.code.entity.live.LiveModules;
import com.meldadex.code.entity.live.Lived;
import com.meldadex.code.holder.AutoScrollAdHolder;
import com.meldadex.code.holder.LiveCardHolder;
import com.meldadex.code.holder.LiveForecastHolder;
import com.meldadex.code.holder.LiveModuleBinder;
import com.meldadex.code.holder.LivedHolder;
import com.meldadex.code.holder.TipHolder;
import com.meldadex.code.util.StringUtils;

public class HomeListAdapter extends BaseListAdapter<BaseLists> {

    /**
     * Passed to every Lived row holder along with its position; the adapter itself never branches
     * on it.
     */
    private int viewMode = 0;

    public HomeListAdapter(Context context, int viewMode) {
        super(context);
        this.viewMode = viewMode;
    }

    @Override
    public int getItemViewType(int position) {
        // A null list or a null item falls back to type 0, the ad banner layout. topType has to
        // stay in 0..5, since getViewTypeCount reports 6 types and the list recycles views per
        // type.
        if (items != null && items.get(position) != null) {
            return items.get(position).topType;
        } else {
            return 0;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view = convertView;
        TipHolder tipHolder = null;
        LivedHolder livedHolder = null;
        LiveCardHolder liveHolder = null;
        LiveForecastHolder liveForcestHold = null;
        LiveModuleBinder liveModuleHolder = null;
        AutoScrollAdHolder headHolder = null;
        int type = getItemViewType(position);

        // Each branch reuses convertView only when the list hands back a view of the same type.
        // The tag of a reused view is cast straight to that type's holder, so the holder must be
        // stored as the view's tag when the view is built.
        switch (type) {
            case 0:
                if (convertView == null) {
                    headHolder = new AutoScrollAdHolder();
                    view = LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.item_top_ad, parent, false);
                    headHolder.bindView(view);
                    // The banner holder is given the fixed value 8, separate from the row position
                    // that bindAds receives below.
                    headHolder.setPosition(8);
                } else {
                    headHolder = (AutoScrollAdHolder) view.getTag();
                }
                BaseLists item = items.get(position);
                // If the item at a type-0 position is not an Ads, the banner keeps whatever it
                // showed before.
                if (item instanceof Ads) {
                    Ads home = (Ads) item;
                    headHolder.bindAds(parent.getContext(), home.getAdsList(), position);
                }
                break;
            case 4:
                // TipHolder.obtain handles both inflating and reuse, and the view to return is
                // taken from the holder it gives back.
                tipHolder = TipHolder.obtain(view, parent, R.layout.item_tip);
                view = tipHolder.view;

                BaseLists sec = items.get(position);
                if (sec instanceof Section) {
                    Section section = (Section) sec;
                    tipHolder.setTip(section.tip);
                }
                break;
            case 5:
                if (view == null) {
                    view = LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.item_lived, parent, false);
                    livedHolder = new LivedHolder(view, true);
                } else {
                    livedHolder = (LivedHolder) view.getTag();
                }
                // Set on every bind, not only on creation, because a recycled holder may last have
                // shown another row.
                livedHolder.setSourceAndPosition(viewMode, position);
                BaseLists item2 = items.get(position);
                if (item2 instanceof Lived) {
                    Lived lived = (Lived) item2;
                    livedHolder.bind(parent.getContext(), lived);
                }
                break;
            case 3://直播卡片
                if (view == null) {
                    liveHolder = new LiveCardHolder(1);
                    view = LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.item_live, parent, false);
                    liveHolder.bindViews(view);
                } else {
                    liveHolder = (LiveCardHolder) view.getTag();
                }
                BaseLists item3 = items.get(position);
                if (item3 instanceof Live) {
                    Live live = (Live) item3;
                    liveHolder.bind(parent.getContext(), live);
                }
                break;
            case 1://直播卡片列表
                if (view == null) {
                    liveModuleHolder = new LiveModuleBinder();
                    view = LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.item_live_list_module, parent, false);
                    liveModuleHolder.initViews(view);
                } else {
                    liveModuleHolder = (LiveModuleBinder) view.getTag();
                }
                BaseLists item1 = items.get(position);
                if (item1 instanceof LiveModules) {
                    LiveModules liveList = (LiveModules) item1;
                    liveModuleHolder.bindModules(parent.getContext(), liveList.liveModules, liveList.showLines);
                }
                break;

            case 2:
                if (convertView == null) {
                    liveForcestHold = new LiveForecastHolder();
                    view = LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.item_forcest, parent, false);
                    liveForcestHold.initView(view);
                } else {
                    liveForcestHold = (LiveForecastHolder) view.getTag();
                }
                BaseLists item4 = items.get(position);
                if (item4 instanceof LiveForcasts) {
                    LiveForcasts liveList = (LiveForcasts) item4;
                    liveForcestHold.bind(parent.getContext(), liveList.liveForcast);
                }
                break;
            default:
                break;
        }

        return view;
    }

    /**
     * Applies one interaction event to the item at snsEvent.position. Action 0 stores the like
     * state from data and the like count from num. Action 1 stores the follow state. Action 2
     * prepends the new comment, if there is one, and takes num as the comment count. Action 3
     * removes the row. Actions 0 to 2 change only Lived items and leave any other item as it is.
     * Any exception, such as a position beyond the end of the list, is printed and swallowed.
     */
    public void onSnsEvent(SnsEvent snsEvent) {
        try {
            int position = snsEvent.position;
            int data = snsEvent.data;
            BaseLists bl = items.get(position);

            switch (snsEvent.action) {
                case 0:
                    if (bl instanceof Lived) {
                        Lived lived = (Lived) bl;
                        lived.isLike = data;
                        lived.likeUserNum = snsEvent.num;
                        items.set(position, lived);
                    }
                    break;
                case 1:
                    if (bl instanceof Lived) {
                        Lived lived = (Lived) bl;
                        lived.isFollow = data;
                        items.set(position, lived);
                    }
                    break;
                case 2:
                    UserComment item = snsEvent.comment;
                    if (bl instanceof Lived) {
                        Lived lived = (Lived) bl;
                        if (item != null) {
                            // Index 0 puts the newest comment first; commentNum is copied from the
                            // event, not derived from the size of commentList.
                            lived.commentList.add(0, item);
                        }
                        lived.commentNum = snsEvent.num;
                        items.set(position, lived);
                    }
                    break;
                case 3:
                    items.remove(position);
                    notifyDataSetChanged();
                    break;

            }
            // Runs for every action, so a removal refreshes the list twice.
            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Gives every Lived item by the user in followEvent.id the follow state in data, so all rows
     * of one author agree. Events with another action or an empty id are ignored. The list is
     * redrawn only when type is 0, and runOnUiThread makes that refresh run on the UI thread
     * whatever thread delivers the event. For other types the items change, but the visible rows
     * update only at the next redraw. If context is not an Activity, the cast fails and the
     * exception is printed.
     */
    public void onFollowEvent(SnsEvent followEvent) {
        try {
            int follow = followEvent.data;
            String userId = followEvent.id;
            if (followEvent.action == 1 && !StringUtils.isEmpty(userId)) {
                for (BaseLists item : items) {
                    if (item instanceof Lived) {
                        Lived lived = (Lived) item;
                        if (userId.equals(lived.userId)) {
                            lived.isFollow = follow;
                        }
                    }
                }

                if (followEvent.type == 0) {
                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            notifyDataSetChanged();
                        }
                    });
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Must cover every topType value handled in getView, 0 through 5.
     */
    @Override
    public int getViewTypeCount() {
        return 6;
    }
}
