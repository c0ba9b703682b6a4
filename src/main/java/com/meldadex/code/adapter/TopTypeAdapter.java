/*
 * Base list adapter that draws header-style rows for BaseLists entries, letting each entry's
 * topType pick its layout. Type 0 is the ordinary content row and goes to createItemView, which
 * subclasses override. Types 1 to 4 are built here: a tip, a second tip style, a recommended-user
 * gallery and a recommended-talk strip. Each of these branches reuses the recycled row's holder
 * when one is passed in, and it binds data only if the entry has the subclass that branch expects.
 */
package com.meldadex.code.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.meldadex.code.R;
import com.meldadex.code.entity.BaseLists;
import com.meldadex.code.entity.Section;
import com.meldadex.code.entity.live.RecommendTalks;
import com.meldadex.code.entity.live.RecommendUsers;
import com.meldadex.code.holder.RecommendTalkHolder;
import com.meldadex.code.holder.TalentGalleryHolder;
import com.meldadex.code.holder.TipHolder;
import com.meldadex.code.holder.TipHolder2;

public class TopTypeAdapter extends BaseListAdapter<BaseLists> {

    protected String title;

    /**
     * Scratch reference to the entry bound by the latest getView call; each row that is not type 0
     * overwrites it, so it carries nothing from one row to the next.
     */
    private Object currentItem;

    public TopTypeAdapter(Context context) {
        super(context);
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public int getItemViewType(int position) {
        // topType is used directly as the view id, so it must lie in 0 to 4 to match
        // getViewTypeCount. For example, an entry with topType 3 is recycled only with other
        // gallery rows.
        BaseLists baseLists = items.get(position);
        return baseLists.topType;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Starting from convertView means the branches that only assign view when inflating return
        // the reused row unchanged.
        View view = convertView;
        int viewType = getItemViewType(position);
        if (viewType == 0) {
            // Whatever createItemView returns is returned unchanged; the version here returns
            // null, so a subclass that serves type-0 entries has to override it.
            view = createItemView(position, convertView, parent);
        } else {
            switch (viewType) {
                case 1:
                    TipHolder tipHolder;
                    tipHolder = TipHolder.obtain(parent, convertView);
                    view = tipHolder.view;
                    currentItem = items.get(position);
                    // If the entry is not a Section, the recycled tip keeps its old text.
                    if (currentItem instanceof Section) {
                        tipHolder.setTip(((Section) currentItem).tip);
                    }
                    break;
                case 2:
                    TipHolder2 tipHolder2;
                    // A fresh holder is bound to a newly inflated row. On reuse, the row's tag
                    // must hold the TipHolder2 set up when the row was first created.
                    if (convertView == null) {
                        tipHolder2 = new TipHolder2();
                        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_title_tip, parent, false);
                        tipHolder2.bindView(view);
                    } else {
                        tipHolder2 = (TipHolder2) convertView.getTag();
                    }
                    currentItem = items.get(position);
                    if (currentItem instanceof Section) {
                        Section section = (Section) currentItem;
                        tipHolder2.setTipText(parent.getContext(), section.tip);
                    }
                    break;
                case 3:
                    TalentGalleryHolder recommendUserHolder;
                    if (convertView == null) {
                        recommendUserHolder = new TalentGalleryHolder();
                        // Inflates with the adapter's stored context, while binding below uses the
                        // parent's context.
                        view = LayoutInflater.from(context).inflate(R.layout.item_recommend_user, parent, false);
                        recommendUserHolder.bindView(view);
                    } else {
                        recommendUserHolder = (TalentGalleryHolder) convertView.getTag();
                    }
                    currentItem = items.get(position);
                    if (currentItem instanceof RecommendUsers) {
                        RecommendUsers recommendUsers = (RecommendUsers) currentItem;
                        recommendUserHolder.bindUsers(parent.getContext(), recommendUsers.userList);
                    }
                    break;
                case 4:
                    RecommendTalkHolder recommendTalkHolder;
                    // Same reuse rule as the other cases: a recycled row's tag must hold its
                    // RecommendTalkHolder.
                    if (convertView == null) {
                        recommendTalkHolder = new RecommendTalkHolder();
                        view = LayoutInflater.from(context).inflate(R.layout.item_recommend_talk, parent, false);
                        recommendTalkHolder.bindView(view);
                    } else {
                        recommendTalkHolder = (RecommendTalkHolder) convertView.getTag();
                    }
                    currentItem = items.get(position);
                    if (currentItem instanceof RecommendTalks) {
                        RecommendTalks recommendTalks = (RecommendTalks) currentItem;
                        recommendTalkHolder.bindChannels(parent.getContext(), recommendTalks.tagList);
                    }
                    break;
                // Any other topType returns convertView, which is null when nothing is being
                // recycled.
                default:
                    break;
            }
        }
        return view;
    }

    protected View createItemView(int position, View convertView, ViewGroup parent) {
        return null;
    }

    @Override
    public int getViewTypeCount() {
        // Covers ids 0 through 4, matching the values that topType may take.
        return 5;
    }
}
