/*
 * A ListView adapter for a live feed of LiveCommon entries. It picks one of six row kinds from
 * each entry's shareType and, for picture-text posts, from how many small pictures the post
 * carries. getView builds or reuses a holder for that kind, gives it the activity, the position
 * and layoutMode, and binds the entry's data. updateFollowState and handleSnsEvent apply like,
 * follow, comment and delete events to the cached entries and then refresh the list; both catch
 * and print any exception.
 */
package com.meldadex.code.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.meldadex.code.R;
import com.meldadex.code.activity.BaseActivity;
import com.meldadex.code.entity.Raiders;
import com.meldadex.code.entity.UserComment;
import com.meldadex.code.entity.eventbus.SnsEvent;
import com.meldadex.code.entity.live.FigTxt;
import com.meldadex.code.entity.live.LiveCommon;
import com.meldadex.code.entity.live.Lived;
import com.meldadex.code.holder.FigTxtFourHolder;
import com.meldadex.code.holder.FigTxtNineHolder;
import com.meldadex.code.holder.FigTxtOneHolder;
import com.meldadex.code.holder.FigTxtZeroHolder;
import com.meldadex.code.holder.LivedHolder;
import com.meldadex.code.holder.RaidersViewHolder;
import com.meldadex.code.util.StringUtils;

import java.util.Iterator;

public class LiveFeedAdapter extends BaseListAdapter<LiveCommon> {

    BaseActivity activity;

    /**
     * layoutMode is passed through to each holder's bind, setType or setSourceAndPosition call;
     * the adapter itself never branches on it.
     */
    private int layoutMode = 0;

    public LiveFeedAdapter(BaseActivity activity, int layoutMode) {
        super(activity);
        this.activity = activity;
        this.layoutMode = layoutMode;
    }

    @Override
    public int getViewTypeCount() {
        // Six types, 0 through 5, cover every value getItemViewType can return. ListView requires
        // each view type to be below this count.
        return 6;
    }

    @Override
    public int getItemViewType(int position) {
        // Zero, the live row, is the result for any shareType other than 1, 21 and 4. It is also
        // the result for a type 1 or 21 entry whose data is not a FigTxt.
        int viewType = 0;
        switch (items.get(position).shareType) {
            case 1:
            case 21:
                Object data = items.get(position).data;
                if (data instanceof FigTxt) {
                    FigTxt figTxt = (FigTxt) data;
                    // A null picture list is treated like an empty one and gives the text-only
                    // row.
                    if (figTxt.smallPicUrls == null) {
                        viewType = 5;
                        break;
                    }
                    // One picture gives the single-image row, 2 or 4 give the even grid, and 3 or
                    // 5 through 9 give the nine grid. For example, 6 pictures give type 2. A count
                    // above 9 matches no case and keeps type 0.
                    switch (figTxt.smallPicUrls.size()) {
                        case 0:
                            viewType = 5;
                            break;
                        case 1:
                            //单图
                            viewType = 1;
                            break;
                        case 2:
                        case 4:
                            //两图和四图
                            viewType = 3;
                            break;
                        case 3:
                        case 5:
                        case 6:
                        case 7:
                        case 8:
                        case 9:
                            //顺序九图
                            viewType = 2;
                            break;
                    }
                }
                break;
            case 4:
                viewType = 4;
                break;
        }
        return viewType;
    }

    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {
        View view = convertView;
        // The type is recomputed here so it matches the type ListView used when it chose
        // convertView for this position.
        switch (getItemViewType(position)) {
            case 0: {// 直播
                LivedHolder livedHolder;
                if (view == null) {
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_lived, parent, false);
                    livedHolder = new LivedHolder(view, true);
                } else {
                    livedHolder = (LivedHolder) view.getTag();
                }
                livedHolder.setSourceAndPosition(layoutMode, position);
                Object object = items.get(position).data;
                if (object instanceof Lived) {
                    Lived lived = (Lived) object;
                    livedHolder.bind(context, lived);
                }
                break;
            }
            case 1: {// 图文 单图
                Object object = items.get(position).data;
                if (object instanceof FigTxt) {
                    FigTxt figTxt = (FigTxt) object;
                    // The holder's itemView replaces view, so the row returned is whatever create
                    // produced from parent and the recycled view.
                    FigTxtOneHolder figTxtOneHolder = FigTxtOneHolder.create(parent, view);
                    view = figTxtOneHolder.itemView;
                    figTxtOneHolder.setActivity(activity);
                    figTxtOneHolder.bind(parent.getContext(), figTxt, position, layoutMode);
                }
            }
            break;
            case 2: {// 图文 多图（3、5~9）
                Object object = items.get(position).data;
                if (object instanceof FigTxt) {
                    FigTxt figTxt = (FigTxt) object;
                    FigTxtNineHolder figTxtNineHolder = FigTxtNineHolder.create(parent, view);
                    view = figTxtNineHolder.itemView;
                    figTxtNineHolder.setActivity(activity);
                    figTxtNineHolder.bind(parent.getContext(), figTxt, position, layoutMode);
                }
            }
            break;
            case 3: {// 图文 偶数图（2、4）
                Object object = items.get(position).data;
                if (object instanceof FigTxt) {
                    FigTxt figTxt = (FigTxt) object;
                    FigTxtFourHolder figTxtFourHolder = FigTxtFourHolder.create(parent, view);
                    view = figTxtFourHolder.itemView;
                    figTxtFourHolder.setActivity(activity);
                    figTxtFourHolder.bind(parent.getContext(), figTxt, position, layoutMode);
                }
            }
            break;
            case 4: {
                // Unlike the picture-text cases, the Raiders holder is created and its view
                // returned even when the data is not a Raiders.
                RaidersViewHolder viewHolder = RaidersViewHolder.create(view, parent);
                view = viewHolder.getItemView();
                viewHolder.setActivity(activity);
                Object object = items.get(position).data;
                if (object instanceof Raiders) {
                    viewHolder.setType(layoutMode, position);
                    viewHolder.bindRaiders((Raiders) object);
                }
            }
            break;
            case 5: {// 纯文本
                Object object = items.get(position).data;
                if (object instanceof FigTxt) {
                    FigTxt figTxt = (FigTxt) object;
                    FigTxtZeroHolder figTxtZeroHolder = FigTxtZeroHolder.create(parent, view);
                    view = figTxtZeroHolder.itemView;
                    figTxtZeroHolder.setActivity(activity);
                    figTxtZeroHolder.bind(parent.getContext(), figTxt, position, layoutMode);
                }
            }
            break;
        }
        return view;
    }


    /**
     * Applies a follow change for one user to every cached post and live entry by that user, since
     * one author can appear on many rows. Only action 1 with a non-empty id does anything, and
     * event.data becomes the new isFollow value of each FigTxt or Lived whose userId equals
     * event.id.
     */
    public void updateFollowState(SnsEvent event) {
        try {
            String uid = event.id;
            int isFocus = event.data;
            if (event.action == 1 && !StringUtils.isEmpty(uid)) {
                Iterator<LiveCommon> iterator = items.iterator();
                while (iterator.hasNext()) {
                    LiveCommon liveCommon = iterator.next();
                    Object object = liveCommon.data;
                    if (object instanceof FigTxt) {
                        FigTxt figTxt = (FigTxt) object;
                        if (uid.equals(figTxt.userId)) {
                            figTxt.isFollow = isFocus;
                        }
                    } else if (object instanceof Lived) {
                        Lived lived = (Lived) object;
                        if (uid.equals(lived.userId)) {
                            lived.isFollow = isFocus;
                        }
                    }
                }
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The refresh runs on the UI thread through the Activity cast of context,
                        // so updateFollowState can be called from another thread.
                        notifyDataSetChanged();
                    }
                });
            }
        } catch (Exception e) {
            // An exception thrown before runOnUiThread is printed and swallowed, and the list is
            // not refreshed.
            e.printStackTrace();
        }
    }

    /**
     * Updates only the entry at event.position. Action 0 sets isLike and likeUserNum, 1 sets
     * isFollow, 2 prepends event.comment and sets commentNum, and 3 removes the row. An
     * out-of-range position throws inside the try and is printed, with no refresh.
     */
    public void handleSnsEvent(SnsEvent event) {
        try {
            int position = event.position;
            int status = event.data;

            // The data is read before the switch, so even a delete needs a valid position.
            Object object = items.get(position).data;
            switch (event.action) {
                case 0://喜欢
                    if (object instanceof FigTxt) {
                        FigTxt figTxt = (FigTxt) object;
                        figTxt.isLike = status;
                        figTxt.likeUserNum = event.num;
                    } else if (object instanceof Lived) {
                        Lived lived = (Lived) object;
                        lived.isLike = status;
                        lived.likeUserNum = event.num;
                    }
                    break;
                case 1://关注

                    if (object instanceof FigTxt) {
                        FigTxt figTxt = (FigTxt) object;
                        figTxt.isFollow = status;
                        items.get(position).data = figTxt;
                    } else if (object instanceof Lived) {
                        Lived lived = (Lived) object;
                        lived.isFollow = status;
                        items.get(position).data = lived;
                    }
                    break;
                case 2://评论
                    UserComment comment = event.comment;
                    if (comment == null) {
                        break;
                    }
                    if (object instanceof FigTxt) {
                        FigTxt figTxt = (FigTxt) object;
                        // New comments go to index 0, so the newest shows first. event.num
                        // replaces the count rather than adding to it; for example, num 5 sets
                        // commentNum to 5 whatever it was before.
                        figTxt.commentList.add(0, comment);
                        figTxt.commentNum = event.num;
                        items.get(position).data = figTxt;
                    } else if (object instanceof Lived) {
                        Lived lived = (Lived) object;
                        lived.commentList.add(0, comment);
                        lived.commentNum = event.num;
                        items.get(position).data = lived;
                    }

                    break;
                case 3://删除
                    // Later rows shift up by one, so a position carried by another pending event
                    // now names the row after the one it meant.
                    items.remove(position);
                    break;
            }

            // Runs for every action, including ones that changed nothing.
            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
