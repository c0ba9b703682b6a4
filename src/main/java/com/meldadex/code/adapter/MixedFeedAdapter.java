/*
 * Shows one of two feed lists in a RecyclerView: TypeBean rows of mixed kinds, or followed-talent
 * share contents under a tip row. The two setters keep the lists exclusive, since each clears the
 * other list before loading its own. getItemViewType returns a layout resource id per row,
 * onCreateViewHolder inflates that id and picks the matching holder, and onBindViewHolder casts
 * the row's bean to the type that holder expects.
 */
package com.meldadex.code.adapter;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.meldadex.code.R;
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
import com.meldadex.code.holder.CatalogHolder;
import com.meldadex.code.holder.CommunityScrollHolder;
import com.meldadex.code.holder.ContactImportHolder;
import com.meldadex.code.holder.DiscoveryBannerHolder;
import com.meldadex.code.holder.FigTxtFourHolder;
import com.meldadex.code.holder.FigTxtNineHolder;
import com.meldadex.code.holder.FigTxtOneHolder;
import com.meldadex.code.holder.FigTxtViewHolder;
import com.meldadex.code.holder.FigTxtZeroHolder;
import com.meldadex.code.holder.InterestCouponHolder;
import com.meldadex.code.holder.InterestRecommendHolder;
import com.meldadex.code.holder.InterestRecommendReadsHolder;
import com.meldadex.code.holder.LiveAdHolder;
import com.meldadex.code.holder.LivedHolder;
import com.meldadex.code.holder.OperationPlaceholderHolder;
import com.meldadex.code.holder.RaidersViewHolder;
import com.meldadex.code.holder.TalentFollowHolder;
import com.meldadex.code.holder.TalentHolder;
import com.meldadex.code.holder.TalentRecommendHolder;
import com.meldadex.code.holder.TipViewHolder;

import java.util.ArrayList;
import java.util.List;

public class MixedFeedAdapter extends RecyclerView.Adapter {
    /**
     * Passed only to the one-, four- and nine-picture FigTxt holders when they are created.
     */
    private final String tag;
    private Fragment fragment;
    /**
     * Feed-mode rows; each TypeBean's type code decides the layout and the class its bean is cast
     * to when bound.
     */
    public List<TypeBean> typeBeans;
    /**
     * Follow-mode rows; adapter position 0 is the tip, so item i of this list is shown at position
     * i + 1.
     */
    private List<UserTalentShareContentList> shareContents;
    public MixedFeedAdapter(Fragment fragment, String tag) {
        typeBeans = new ArrayList<>(20);
        shareContents = new ArrayList<>(20);
        this.fragment = fragment;
        this.tag = tag;
    }

    /**
     * Switches to feed mode. A full refresh happens if share contents had to be cleared or isClear
     * is set; otherwise the new rows are appended and only that range is announced. For example,
     * with 10 rows and 5 new ones and no clearing, positionStart is 10 and 5 inserted items are
     * announced.
     */
    public void setTypeBeans(List<TypeBean> typeBeans, boolean isClear) {
        boolean isNotify = false;
        int positionStart = 0;

        if (shareContents != null && shareContents.size() > 0) {
            shareContents.clear();
            isNotify = true;
        }

        if (isClear) {
            this.typeBeans.clear();
            isNotify = true;
        }

        // Only the first element's class is checked before the whole list is appended.
        if (typeBeans != null && typeBeans.size() > 0 && typeBeans.get(0) instanceof TypeBean) {
            positionStart = this.typeBeans.size();
            this.typeBeans.addAll(typeBeans);
        }

        if (isNotify) {
            notifyDataSetChanged();
        } else {
            this.notifyItemRangeInserted(positionStart, typeBeans.size());
        }
    }

    /**
     * Mirror of setTypeBeans for follow mode: any existing TypeBean rows are dropped, forcing a
     * full refresh, before share contents are replaced or appended.
     */
    public void setShareContents(List<UserTalentShareContentList> shareContents, boolean isClear) {
        boolean isNotify = false;
        int positionStart = 0;

        if (typeBeans != null && typeBeans.size() > 0) {
            typeBeans.clear();
            isNotify = true;
        }

        if (isClear) {
            this.shareContents.clear();
            isNotify = true;
        }

        if (shareContents != null && !shareContents.isEmpty()) {
            positionStart = this.shareContents.size();
            this.shareContents.addAll(shareContents);
        }

        if (isNotify) {
            notifyDataSetChanged();
        } else {
            this.notifyItemRangeInserted(positionStart, shareContents.size());
        }
    }
    @Override
    public int getItemCount() {
        // Feed rows win when both lists are filled. In follow mode the tip adds one row, so 3
        // share contents give a count of 4.
        if (typeBeans.isEmpty() && shareContents.isEmpty()) {
            return 0;
        } else if (typeBeans.size() > 0) {
            return typeBeans.size();
        } else if (shareContents.size() > 0) {
            // one extra row for the tip shown above the followed talents
            return shareContents.size() + 1;
        }
        return typeBeans.size();
    }

    @Override
    public long getItemId(int position) {
        // The id equals the position, so it follows the row's place in the list, not the content
        // shown there.
        return position;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view type is the layout id chosen in getItemViewType, so it is inflated directly. A
        // -1 type has no layout and gets a bare View.
        View view = viewType == -1 ? new View(parent.getContext())
                : LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        if (viewType == R.layout.item_fig_txt_one) {
            return new FigTxtOneHolder(view, tag);
        } else if (viewType == R.layout.item_fig_txt_four) {
            return new FigTxtFourHolder(view, tag);
        }else if (viewType == R.layout.item_fig_txt_esnine) {
            return new FigTxtNineHolder(view, tag);
        } else if (viewType == R.layout.item_lived) {
            return new LivedHolder(view);
        } else if (viewType == R.layout.item_fig_txt_zero) {
            return new FigTxtZeroHolder(view);
        } else if (viewType == R.layout.item_raiders) {
            return new RaidersViewHolder(view);
        } else if (viewType == R.layout.item_topic_catalog_normal) {
            return new CatalogHolder(ModeConstants.firstMode, view);
        } else if (viewType == R.layout.item_feeds_interest_coupon) {
            return new InterestCouponHolder(view);
        } else if (viewType == R.layout.item_contact_import) {
            return new ContactImportHolder(view);
        } else if (viewType == R.layout.item_talent_recommend_list) {
            return new TalentRecommendHolder(view);
        } else if (viewType == R.layout.item_interest_feeds_recommends_read) {
            return new InterestRecommendReadsHolder(view);
        } else if (viewType == R.layout.item_live_ad) {
            return new LiveAdHolder(view);
        } else if (viewType == R.layout.item_talent) {
            return new TalentHolder(view);
        } else if (viewType == R.layout.item_operation_placeholder) {
            return new OperationPlaceholderHolder(view);
        } else if (viewType == R.layout.item_discovery_banner) {
            return new DiscoveryBannerHolder(view);
        } else if (viewType == R.layout.item_community_header) {
            return new CommunityScrollHolder(view);
        } else if (viewType == R.layout.item_layout_distinct) {
            return new InterestRecommendHolder(view);
        } else if (viewType == R.layout.item_talent_follow) {
            return new TalentFollowHolder(view);
        } else if (viewType == R.layout.item_not_login_follow_tip) {
            return new TipViewHolder(view);
        }

        // Unknown view types, including -1 from getItemViewType, get an empty holder.
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Each branch casts the bean to the class paired with that layout in getItemViewType. A
        // type code whose bean is of another class would throw ClassCastException here.
        if (holder instanceof FigTxtViewHolder) {
            FigTxtViewHolder figTxtHolder = (FigTxtViewHolder) holder;
            figTxtHolder.setFragment(fragment);
            figTxtHolder.disablePraiseBroadcast();
            // The FigTxt holders get the fragment and have praise broadcasts turned off before
            // binding.
            figTxtHolder.bind(fragment.getContext(), (FigTxt) typeBeans.get(position).bean, position, 21);
        } else if (holder instanceof LivedHolder) {
            LivedHolder livedHolder = (LivedHolder) holder;
            livedHolder.setSourceAndPosition(21, position);
            livedHolder.bind(fragment.getContext(), (Lived) typeBeans.get(position).bean);
        } else if (holder instanceof RaidersViewHolder) {
            RaidersViewHolder raidersHolder = (RaidersViewHolder) holder;
            raidersHolder.setFragment(fragment);
            raidersHolder.setType(21, position);
            raidersHolder.bindRaiders((Raiders) typeBeans.get(position).bean);
        } else if (holder instanceof CatalogHolder) {
            ((CatalogHolder) holder).bind(fragment.getContext(), (CatalogItem) typeBeans.get(position).bean);
        } else if (holder instanceof InterestCouponHolder) {
            ((InterestCouponHolder) holder).bind((InterestActivityBean) typeBeans.get(position).bean, position);
        } else if (holder instanceof ContactImportHolder) {
            ((ContactImportHolder) holder).bind(fragment.getContext(), (ContactImport) typeBeans.get(position).bean, position);
        } else if(holder instanceof TalentRecommendHolder) {
            ((TalentRecommendHolder) holder).bindTalents(fragment.getContext(), (Talents)typeBeans.get(position).bean, position);
        } else if (holder instanceof InterestRecommendReadsHolder) {
            ((InterestRecommendReadsHolder) holder).bind((InterestRecommendReads) typeBeans.get(position).bean, position);
        } else if (holder instanceof LiveAdHolder) {
            ((LiveAdHolder) holder).bind(fragment.getContext(), (AdLive) typeBeans.get(position).bean, 13);
        } else if (holder instanceof TalentHolder) {
            ((TalentHolder) holder).bind(fragment.getContext(), (Talents) typeBeans.get(position).bean, position);
        } else if (holder instanceof OperationPlaceholderHolder) {
            ((OperationPlaceholderHolder) holder).bind(fragment.getContext(), (DiscoveryConfig) typeBeans.get(position).bean, position);
        } else if (holder instanceof DiscoveryBannerHolder) {
            ((DiscoveryBannerHolder) holder).bind(fragment.getContext(), (LiveForcast) typeBeans.get(position).bean);
        } else if (holder instanceof CommunityScrollHolder) {
            ((CommunityScrollHolder) holder).bind((List) typeBeans.get(position).bean, position);
        } else if (holder instanceof InterestRecommendHolder) {
            ((InterestRecommendHolder) holder).setData((List) typeBeans.get(position).bean);
        } else if (holder instanceof TalentFollowHolder) {
            // Follow rows bind from shareContents, not typeBeans.
            TalentFollowHolder talentFollowHolder = (TalentFollowHolder) holder;
            talentFollowHolder.setSourcePosition(19, position);
            // Subtracting 1 skips the tip row at position 0, so position 1 shows the first share
            // content.
            talentFollowHolder.bind(shareContents.get(position - 1));
        } else if (holder instanceof TipViewHolder) {
            ((TipViewHolder) holder).setTip(fragment.getContext().getString(R.string.follow_user_empty));
        }
    }

    @Override
    public int getItemViewType(int position) {
        // typeBeans is checked first, matching getItemCount; an unlisted type code falls through
        // to -1.
        if (typeBeans.size() > 0) {
            TypeBean typeBean = typeBeans.get(position);
            if (typeBean.type == 1) {
                // The picture count picks the grid: 0 uses zero, 1 uses one, 2 or 4 use four, and
                // any other count uses the nine layout. For example, 3 pictures give
                // item_fig_txt_esnine.
                int size = ((FigTxt) typeBean.bean).picUrls.size();
                if(size==0){
                    return R.layout.item_fig_txt_zero;
                } else if(size==1){
                    return R.layout.item_fig_txt_one;
                } else if(size==2 || size==4){
                    return R.layout.item_fig_txt_four;
                } else {
                    return R.layout.item_fig_txt_esnine;
                }
            } else if (typeBean.type == 2) {
                return R.layout.item_lived;
            } else if (typeBean.type == 4) {
                return R.layout.item_raiders;
            } else if (typeBean.type == 5) {
                return R.layout.item_topic_catalog_normal;
            } else if (typeBean.type == 6) {
                return R.layout.item_feeds_interest_coupon;
            } else if (typeBean.type == 58) {
                return R.layout.item_contact_import;
            } else if (typeBean.type == 51) {
                return R.layout.item_talent_recommend_list;
            } else if (typeBean.type == 52) {
                return R.layout.item_interest_feeds_recommends_read;
            } else if(typeBean.type == 101) {
                return R.layout.item_live_ad;
            } else if (typeBean.type == 53) {
                return R.layout.item_talent;
            } else if(typeBean.type == 54) {
                return R.layout.item_operation_placeholder;
            } else if(typeBean.type == 1001) {
                return R.layout.item_discovery_banner;
            } else if(typeBean.type == 1002) {
                return R.layout.item_community_header;
            }else if (typeBean.type == 1003) {
                return R.layout.item_layout_distinct;
            }
        } else if (shareContents.size() > 0) {
            // The first follow-mode row is the tip that getItemCount counted.
            if (position == 0) {
                return R.layout.item_not_login_follow_tip;
            }
            return R.layout.item_talent_follow;
        }

        // Reached with both lists empty or an unlisted type code; onCreateViewHolder turns it into
        // an empty holder.
        return -1;
    }
}
