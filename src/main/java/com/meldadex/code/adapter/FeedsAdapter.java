/*
 * A RecyclerView adapter for a mixed feed of TypeBean entries, where each entry's type code picks
 * a layout resource that also serves as the view type. onCreateViewHolder inflates that layout and
 * maps it to a holder class. onBindViewHolder casts the entry's bean to the type that holder
 * expects, passing the fragment and community id where a holder needs them. addItems either
 * appends with a ranged insert notification or replaces the whole list. The community header row
 * is stretched across all columns when it is attached under a staggered grid.
 */
package com.meldadex.code.adapter;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.meldadex.code.R;
import com.meldadex.code.entity.Interest;
import com.meldadex.code.entity.OperateCard;
import com.meldadex.code.entity.TypeBean;
import com.meldadex.code.entity.live.FeedsAd;
import com.meldadex.code.entity.live.FeedsImage;
import com.meldadex.code.entity.live.FeedsNearby;
import com.meldadex.code.entity.live.FeedsRecommendUser;
import com.meldadex.code.holder.FeedsAdHolder;
import com.meldadex.code.holder.FeedsAdHolder2;
import com.meldadex.code.holder.FeedsImageHolder;
import com.meldadex.code.holder.FeedsMomentsHolder;
import com.meldadex.code.holder.FeedsRecommendUserHolder;
import com.meldadex.code.holder.InterestsTagHolder;
import com.meldadex.code.holder.OperateCardHolder;

import java.util.ArrayList;
import java.util.List;

public class FeedsAdapter  extends RecyclerView.Adapter {


    /**
     * Public, and reassigned by the replacing branch of addItems, so a reference taken earlier
     * stops tracking the adapter's rows after that.
     */
    public List<TypeBean> items = new ArrayList<>(100);

    private Fragment fragment;

    /**
     * 社区Id
     */
    private String interestId;

    private Interest interest;

    /**
     * interestId is set only when interest is non-null, so with a null interest the ad and
     * operate-card holders receive a null id.
     */
    public FeedsAdapter(Interest interest,Fragment fragment,boolean fromInterest) {
        this.fragment = fragment;
        this.interest = interest;

        if (interest != null) {
            this.interestId = interest.id;
        }
    }

    public void addItems(List<TypeBean> feeds, boolean needDeduplication) {
        // Null or empty input leaves the list unchanged and sends no notification.
        if (feeds == null || feeds.size() == 0) {
            return;
        }

        if (!needDeduplication) {
            // The old size is captured before appending, so the insert notification starts at the
            // first new row. For example, 20 existing rows plus 10 new ones notify the range
            // starting at 20 with count 10.
            int size = items.size();
            items.addAll(feeds);
            notifyItemRangeInserted(size, feeds.size());
        } else {
            // This branch discards the current rows and keeps only feeds, with capacity of at
            // least 200 or twice the old count. For example, 150 old rows give a capacity of 300.
            items = new ArrayList<>(Math.max(200, items.size() * 2));
            items.addAll(feeds);
            notifyDataSetChanged();
        }

    }

    /**
     * 创建视图
     * 根据ViewType 创建对应的Holder
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is a layout resource id returned by getItemViewType, so it can be inflated
        // directly.
        View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);

        if (R.layout.item_feeds_image == viewType) {
            return new FeedsImageHolder(view);
        } else if (R.layout.item_feeds_moments == viewType) {
            return new FeedsMomentsHolder(view);
        } else if (R.layout.item_feeds_recommend_user == viewType) {
            return new FeedsRecommendUserHolder(view);
        } else if (R.layout.item_feeds_web_ad == viewType) {
            return new FeedsAdHolder2(view);
        } else if (R.layout.item_feeds_native_ad == viewType) {
            return new FeedsAdHolder(view);
        } else if (R.layout.item_feeds_community_header == viewType) {
            return new InterestsTagHolder(view);
        } else if (R.layout.item_feeds_img == viewType) {
            return new OperateCardHolder(view);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The branches test holder classes, so each cast of typeBean.bean relies on
        // getItemViewType having chosen the layout from this same entry's type code.
        TypeBean typeBean = items.get(position);

        if (holder instanceof FeedsImageHolder) {
            //绑定图文
            FeedsImageHolder vh = (FeedsImageHolder) holder;
            vh.bind((FeedsImage) typeBean.bean,interest);
            vh.setParentFragment(fragment);

        } else if (holder instanceof FeedsMomentsHolder) {
            //绑定周边
            FeedsMomentsHolder vh = (FeedsMomentsHolder) holder;
            vh.bind((FeedsNearby) typeBean.bean);
        } else if (holder instanceof FeedsRecommendUserHolder) {
            //绑定推荐用户
            FeedsRecommendUserHolder vh = (FeedsRecommendUserHolder) holder;
            vh.bind((FeedsRecommendUser) typeBean.bean);
        } else if (holder instanceof FeedsAdHolder2) {
            //绑定 HTML 广告
            FeedsAdHolder2 vh = (FeedsAdHolder2) holder;
            vh.setFragment(fragment);
            vh.bind((FeedsAd) typeBean.bean, interestId);
        } else if (holder instanceof FeedsAdHolder) {
            //绑定Native 广告
            FeedsAdHolder vh = (FeedsAdHolder) holder;
            vh.setParentFragment(fragment);
            vh.bind((FeedsAd) typeBean.bean, interestId);
        } else if (holder instanceof InterestsTagHolder) {
            InterestsTagHolder vh = (InterestsTagHolder) holder;
            vh.bind((List) typeBean.bean);
        } else if (holder instanceof OperateCardHolder) {
            OperateCardHolder vh = (OperateCardHolder) holder;
            vh.bind((OperateCard) typeBean.bean, interestId);
        }
    }

    @Override
    public int getItemCount() {
        if (items == null) {
            return 0;
        }
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        TypeBean typeBean = items.get(position);
        // Type codes 91, 94 and 99 share the image layout, and 96 and 97 share the moments layout.
        // Code 98 splits on the ad's linkType: an ad with linkType 18 gets the native layout, and
        // any other gets the web layout.
        switch (typeBean.type) {
            case 91:
            case 94:
            case 99:
                return R.layout.item_feeds_image;
            case 96:
            case 97:
                return R.layout.item_feeds_moments;
            case 98: {
                FeedsAd ad = (FeedsAd) typeBean.bean;
                if (ad.linkType == 18) {
                    return R.layout.item_feeds_native_ad;
                }
                return R.layout.item_feeds_web_ad;
            }
            case 90:
                return R.layout.item_feeds_community_header;
            case 95:
                return R.layout.item_feeds_recommend_user;
            case 100:
                return R.layout.item_feeds_img;
            default:
                return super.getItemViewType(position);
        }

    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // This runs on attach, when the layout params exist. The cast requires the RecyclerView to
        // use a StaggeredGridLayoutManager.
        if (holder instanceof InterestsTagHolder) {
            //瀑布流布局下 如果当前item为InterestsTagHolder 则设置为 全屏
            ((StaggeredGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams()).setFullSpan(true);
        }
    }
}
