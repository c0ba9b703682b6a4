/*
 * Maps a mixed feed of TypeBean entries onto nineteen row layouts. getItemViewType turns each
 * entry's numeric type code into one of the TYPE_ ids, and for picture-text posts it also uses the
 * picture count. getView dispatches on that id to a holder that inflates or reuses the row, then
 * binds the entry's bean after casting it to the class that code implies. When the first entry
 * carries code 1004, the whole list becomes a follow feed: getCount adds one row, position 0
 * becomes a tip, and every later position reads the entry one place earlier. The activity given to
 * setActivity is passed to the holders that take one.
 */
package com.meldadex.code.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;

import com.meldadex.code.R;
import com.meldadex.code.activity.BaseActivity;
import com.meldadex.code.callback.ModeConstants;
import com.meldadex.code.entity.ContactImport;
import com.meldadex.code.entity.Raiders;
import com.meldadex.code.entity.TypeBean;
import com.meldadex.code.entity.UserTalentShareContentList;
import com.meldadex.code.entity.live.AdLive;
import com.meldadex.code.entity.live.CatalogItem;
import com.meldadex.code.entity.live.DiscoveryConfig;
import com.meldadex.code.entity.live.FigTxt;
import com.meldadex.code.entity.live.InterestActivityBean;
import com.meldadex.code.entity.live.InterestRecommendReads;
import com.meldadex.code.entity.live.LiveForcast;
import com.meldadex.code.entity.live.Lived;
import com.meldadex.code.entity.live.Talents;
import com.meldadex.code.holder.CommunityHeaderHolder;
import com.meldadex.code.holder.ContactImportHolder;
import com.meldadex.code.holder.DiscoveryBannerHolder;
import com.meldadex.code.holder.FigTxtFourHolder;
import com.meldadex.code.holder.FigTxtNineHolder;
import com.meldadex.code.holder.FigTxtOneHolder;
import com.meldadex.code.holder.FigTxtZeroHolder;
import com.meldadex.code.holder.InterestCouponHolder;
import com.meldadex.code.holder.InterestRecommendHolder;
import com.meldadex.code.holder.InterestRecommendReadsHolder;
import com.meldadex.code.holder.LiveAdHolder;
import com.meldadex.code.holder.LivedHolder;
import com.meldadex.code.holder.NotLoginFollowTipHolder;
import com.meldadex.code.holder.OperationPlaceholderHolder;
import com.meldadex.code.holder.RaidersViewHolder;
import com.meldadex.code.holder.TalentFollowHolder;
import com.meldadex.code.holder.TalentHolder;
import com.meldadex.code.holder.TalentRecommendHolder;
import com.meldadex.code.holder.CatalogHolder;

import java.util.List;

@Deprecated
public class MultiTypeAdapter extends BaseListAdapter<TypeBean> {

    /**
     * Ids must stay within 0 to 18, because getViewTypeCount reports 19 and the list recycles
     * views separately for each id.
     */
    private final int TYPE_SHARE_CONTENT = 0;
    private final int TYPE_FIG_SINGLE = 1;
    private final int TYPE_FIG_DOUBLE = 2;
    private final int TYPE_FIG_MULTI = 3;
    private final int TYPE_LIVED = 4;
    private final int TYPE_RAIDERS = 5;
    private final int TYPE_CATALOG = 6;
    private final int TYPE_INTEREST_ACTIVITY = 7;
    private final int TYPE_CONTACT = 8;
    private final int TYPE_TALENTS = 9;
    private final int TYPE_INTEREST_READS = 10;
    private final int TYPE_AD_LIVE = 11;
    private final int TYPE_TALENTS_GRID = 12;
    private final int TYPE_DISCOVERY_CONFIG = 13;
    private final int TYPE_LIVE_FORECAST = 14;
    private final int TYPE_BANNER_TAGS = 15;
    private final int TYPE_EMPTY_FOLLOW = 16;
    private final int TYPE_USER_LIST = 17;
    private final int TYPE_FIG_EMPTY = 18;
    /**
     * Passed to the picture-text and guide holders; it stays null until setActivity is called, so
     * set it before rows are drawn.
     */
    private BaseActivity activity;

    public MultiTypeAdapter(Context context) {
        super(context);
    }

    public void setActivity(BaseActivity activity) {
        this.activity = activity;
    }

    /**
     * Returns the backing list itself rather than a copy, so edits made through it change what the
     * adapter serves.
     */
    public List<TypeBean> getItems() {
        return items;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view = null;
        // The id picks both the holder and the cast applied to typeBean.bean; a bean of the wrong
        // class for its code throws ClassCastException in its branch.
        int type = getItemViewType(position);
        TypeBean typeBean = null;
        // The four picture-text branches bind the same way and differ only in the holder, and so
        // in the layout, they create.
        if (type == TYPE_FIG_SINGLE) {
            typeBean = items.get(position);
            FigTxtOneHolder holder = FigTxtOneHolder.create(parent, convertView);
            view = holder.itemView;
            holder.setActivity(activity);
            holder.bind(parent.getContext(), (FigTxt) typeBean.bean, position, 21);
        } else if (type == TYPE_FIG_DOUBLE) {
            typeBean = items.get(position);
            FigTxtFourHolder holder = FigTxtFourHolder.create(parent, convertView);
            view = holder.itemView;
            holder.setActivity(activity);
            holder.bind(parent.getContext(), (FigTxt) typeBean.bean, position, 21);
        } else if (type == TYPE_FIG_EMPTY) {
            typeBean = items.get(position);
            FigTxtZeroHolder holder = FigTxtZeroHolder.create(parent, convertView);
            view = holder.itemView;
            holder.setActivity(activity);
            holder.bind(parent.getContext(), (FigTxt) typeBean.bean, position, 21);
        } else if (type == TYPE_FIG_MULTI) {
            typeBean = items.get(position);
            FigTxtNineHolder holder = FigTxtNineHolder.create(parent, convertView);
            view = holder.itemView;
            holder.setActivity(activity);
            holder.bind(parent.getContext(), (FigTxt) typeBean.bean, position, 21);
        } else if (type == TYPE_LIVED) {
            typeBean = items.get(position);
            LivedHolder livedHolder;
            // On reuse the recycled row's tag must hold the LivedHolder made with it; the list
            // only hands back views of the same id, so the cast matches.
            if (convertView == null) {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_lived, parent, false);
                livedHolder = new LivedHolder(view, true);
            } else {
                livedHolder = (LivedHolder) convertView.getTag();
                view = convertView;
            }
            livedHolder.setSourceAndPosition(21, position);
            livedHolder.bind(parent.getContext(), (Lived) typeBean.bean);

        } else if (type == TYPE_RAIDERS) {
            typeBean = items.get(position);
            RaidersViewHolder holder = RaidersViewHolder.create(convertView, parent);
            view = holder.getItemView();
            holder.setActivity(activity);
            holder.setType(21, position);
            holder.bindRaiders((Raiders) typeBean.bean);
        } else if (type == TYPE_INTEREST_ACTIVITY) {
            typeBean = items.get(position);
            InterestCouponHolder holder = InterestCouponHolder.obtain(parent, convertView);
            view = holder.itemView;
            holder.bind((InterestActivityBean) typeBean.bean, position);
        } else if (type == TYPE_CATALOG) {
            typeBean = items.get(position);
            // The catalog holder is always obtained in ModeConstants.firstMode here, whatever
            // screen the feed sits on.
            CatalogHolder catalogHolder = CatalogHolder.obtain(ModeConstants.firstMode, convertView, parent);
            view = catalogHolder.getView();
            catalogHolder.bind(parent.getContext(), (CatalogItem) typeBean.bean);

        } else if (type == TYPE_CONTACT) {
            typeBean = items.get(position);
            ContactImportHolder holder = ContactImportHolder.obtain(convertView, parent);
            view = holder.itemView;
            holder.bind(parent.getContext(), (ContactImport) typeBean.bean, position);
        } else if (type == TYPE_TALENTS) {
            typeBean = items.get(position);
            TalentRecommendHolder holder = TalentRecommendHolder.create(parent, convertView);
            view = holder.itemView;
            holder.bindTalents(parent.getContext(), (Talents) typeBean.bean, position);
        } else if (type == TYPE_INTEREST_READS) {
            typeBean = items.get(position);
            InterestRecommendReadsHolder holder = InterestRecommendReadsHolder.create(parent, convertView);
            view = holder.itemView;
            holder.bind((InterestRecommendReads) typeBean.bean, position);
        } else if (type == TYPE_AD_LIVE) {/**直播广告绑定**/
            typeBean = items.get(position);
            LiveAdHolder holder = LiveAdHolder.obtain(parent, convertView);
            view = holder.itemView;
            holder.bind(parent.getContext(), (AdLive) typeBean.bean, 13);
        } else if (type == TYPE_TALENTS_GRID) {
            typeBean = items.get(position);
            TalentHolder holder = TalentHolder.create(parent, convertView);
            view = holder.itemView;
            holder.bind(parent.getContext(), (Talents) typeBean.bean, position);
        } else if (type == TYPE_DISCOVERY_CONFIG) {
            typeBean = items.get(position);
            OperationPlaceholderHolder holder = OperationPlaceholderHolder.obtain(parent, convertView);
            view = holder.itemView;
            holder.bind(parent.getContext(), (DiscoveryConfig) typeBean.bean, position);
        } else if (type == TYPE_LIVE_FORECAST) {
            typeBean = items.get(position);
            DiscoveryBannerHolder holder = DiscoveryBannerHolder.obtain(parent, convertView);
            view = holder.itemView;
            holder.bind(parent.getContext(), (LiveForcast) typeBean.bean);
        } else if (type == TYPE_BANNER_TAGS) {
            typeBean = items.get(position);
            //头部
            CommunityHeaderHolder headerHolder = CommunityHeaderHolder.create(convertView, parent);
            //设置事件tag为发现频道
            headerHolder.setEventInfo("booking_banner_click", "社区发现频道");
            view = headerHolder.headerView;
            // For this code the bean is a raw List of banner ads, not a single entity.
            headerHolder.bindAds((List) typeBean.bean, position);
        } else if (type == TYPE_EMPTY_FOLLOW) {
            // The tip row reads no entry, because position 0 has no item of its own in follow
            // mode.
            NotLoginFollowTipHolder holder = NotLoginFollowTipHolder.obtain(parent, convertView);
            view = holder.rootView;
            holder.setTip(parent.getContext().getString(R.string.follow_user_empty));
        } else if (type == TYPE_SHARE_CONTENT) {
            TalentFollowHolder holder = TalentFollowHolder.create(convertView, parent);
            view = holder.itemView;
            holder.setSourcePosition(19, position);
            // The minus one skips the tip row: row 1 shows entry 0 and row 5 shows entry 4. So in
            // this mode every entry, including the first one with code 1004, must carry a
            // UserTalentShareContentList.
            holder.bind((UserTalentShareContentList) items.get(position - 1).bean);
        } else if (type == TYPE_USER_LIST) {
            typeBean = items.get(position);
            InterestRecommendHolder holder = InterestRecommendHolder.obtain(parent, convertView);
            view = holder.itemView;
            // The bean is a raw List handed whole to the holder.
            holder.setData((List) typeBean.bean);
        } else {
            // Unknown types fall back to the recycled view, or to an empty view when there is none.
            view = convertView != null ? convertView : new View(parent.getContext());
        }
        // Each branch above assigns view, so this only logs when a holder gives back a null view.
        if (view == null) {
            Log.e("tag", "-----------------viewType---------->" + type);
        }
        return view;
    }

    @Override
    public int getCount() {
        // An empty or null list gives zero rows, so the follow tip never appears without data.
        // Three entries whose first has code 1004 give four rows.
        if (items == null || items.size() == 0) {
            return 0;
        } else {
            //类型为1004时首位额外显示关注提示
            if (items.get(0).type == 1004) {
                return super.getCount() + 1;
            } else {
                return super.getCount();
            }
        }
    }


    @Override
    public int getItemViewType(int position) {
        // Follow mode is decided by the first entry alone; later codes are not examined, and every
        // later row becomes share content.
        if (items.size() > 0 && items.get(0).type == 1004) {
            if (position == 0) {
                return TYPE_EMPTY_FOLLOW;
            } else {
                return TYPE_SHARE_CONTENT;
            }
        }
        TypeBean typeBean = items.get(position);
        // Codes 1 and 21 both carry FigTxt, and the picture count picks the layout. One picture
        // gives single, two or four give double, and none or a null list gives empty. Any other
        // count, such as 3 or 6, falls to the multi layout.
        if (typeBean.type == 1 || typeBean.type == 21) {
            //此处进行类型区分
            int size = ((FigTxt) typeBean.bean).smallPicUrls == null ? 0 : ((FigTxt) typeBean.bean).smallPicUrls.size();
            if (size == 1) {
                return TYPE_FIG_SINGLE;
            } else if (size == 2 || size == 4) {
                return TYPE_FIG_DOUBLE;
            } else if (size == 0) {
                return TYPE_FIG_EMPTY;
            } else {
                return TYPE_FIG_MULTI;
            }
        } else if (typeBean.type == 2) {
            return TYPE_LIVED;
        } else if (typeBean.type == 4) {
            return TYPE_RAIDERS;
        } else if (typeBean.type == 5) {
            return TYPE_CATALOG;
        } else if (typeBean.type == 6) {
            return TYPE_INTEREST_ACTIVITY;
        } else if (typeBean.type == 58) {
            return TYPE_CONTACT;
        } else if (typeBean.type == 51) {
            return TYPE_TALENTS;
        } else if (typeBean.type == 52) {
            return TYPE_INTEREST_READS;
        } else if (typeBean.type == 101) {
            return TYPE_AD_LIVE;
        } else if (typeBean.type == 53) {
            return TYPE_TALENTS_GRID;
        } else if (typeBean.type == 54) {
            return TYPE_DISCOVERY_CONFIG;
        } else if (typeBean.type == 1001) {
            return TYPE_LIVE_FORECAST;
        } else if (typeBean.type == 1002) {
            return TYPE_BANNER_TAGS;
        } else if (typeBean.type == 1003) {
            return TYPE_USER_LIST;
        } else {
            // Unmapped codes are not recycled, so they never reach a holder of another layout.
            return Adapter.IGNORE_ITEM_VIEW_TYPE;
        }
    }

    @Override
    public int getViewTypeCount() {
        // One more than the highest id, 18; IGNORE_ITEM_VIEW_TYPE is not counted, because such
        // rows are never recycled.
        return 19;
    }
}
