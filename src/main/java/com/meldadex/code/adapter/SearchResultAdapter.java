/*
 * Renders a mixed search result page in which each BaseLists item's topType picks one of eight row
 * layouts. 0 is a horizontal strip of recommended users, 1 and 2 are SKU rows, 3 is an image feed,
 * 4 an article, 5 a left-aligned section title, 6 a centered tip with a result count and 7 a
 * no-match placeholder. For each type, getView inflates the layout once and lets a holder find its
 * views and sit in the tag; on reuse it takes the holder back from the tag. The inner holders
 * check the item's class and leave the row as it was if it does not match. Tapping a tip posts its
 * SearchMoreTip on the EventBus, and tapping a user opens their profile.
 */
package com.meldadex.code.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meldadex.code.R;
import com.meldadex.code.activity.PersonalCenterActivity;
import com.meldadex.code.entity.BaseLists;
import com.meldadex.code.entity.SearchMoreTip;
import com.meldadex.code.entity.Section;
import com.meldadex.code.entity.UserList;
import com.meldadex.code.entity.live.RecommendUser;
import com.meldadex.code.holder.ContentHolder;
import com.meldadex.code.holder.EmptyViewHolder;
import com.meldadex.code.holder.FeedImageHolder;
import com.meldadex.code.holder.SearchSkuEventHolder;
import com.meldadex.code.holder.SearchSkuMealHolder;
import com.meldadex.code.util.StringUtils;
import com.meldadex.code.view.VipImageView;

import org.greenrobot.eventbus.EventBus;

public class SearchResultAdapter extends BaseListAdapter<BaseLists> {

    private String keyword;
    private boolean enableTop;

    public SearchResultAdapter(Context context){
        super(context);
    }

    public void setEnableTop(boolean enableTop) {
        this.enableTop = enableTop;
    }

    public void setKeyword(String keyword){
        this.keyword = keyword;
    }

    @Override
    public int getItemViewType(int position) {
        // For an empty list this returns type 0 without indexing. Otherwise topType is used as is
        // and must lie in 0..7 to agree with getViewTypeCount and getView.
        if (items == null || items.size() == 0){
            return 0;
        }
        return items.get(position).topType;
    }

    @Override
    public int getViewTypeCount() {
        // One recycling bucket for each topType value 0 through 7 that getView handles.
        return 8;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View itemView = convertView;
        int type = getItemViewType(position);
        // Read once and passed to whichever holder the type selects; each holder checks the item's
        // class itself.
        final BaseLists item = items.get(position);

        switch (type){
            //普通达人的有关信息
            case 0:
                TalentHolder topHolder = null;
                if (convertView == null){
                    // TalentHolder keeps the context to inflate one tile per user in bindData.
                    topHolder = new TalentHolder(context);
                    itemView = LayoutInflater.from(context).inflate(R.layout.item_search_top, parent, false);
                    topHolder.bindViews(itemView);
                } else {
                    topHolder = (TalentHolder) convertView.getTag();
                }
                topHolder.bindData(item);
                break;
            case 1:
                SearchSkuMealHolder skuMealHolder = null;
                if (convertView == null){
                    skuMealHolder = new SearchSkuMealHolder();
                    itemView = LayoutInflater.from(context).inflate(R.layout.item_search_sku, parent, false);
                    skuMealHolder.initViews(itemView);
                } else {
                    skuMealHolder = (SearchSkuMealHolder) convertView.getTag();
                }
                // Of all the holders, only the meal holder also receives the row position.
                skuMealHolder.bindItem(item, position);
                break;
            case 2:
                SearchSkuEventHolder eventHolder = null;
                if (convertView == null){
                    eventHolder = new SearchSkuEventHolder();
                    itemView = LayoutInflater.from(context).inflate(R.layout.item_search_sku_event, parent, false);
                    eventHolder.initViews(itemView);
                } else {
                    eventHolder = (SearchSkuEventHolder) convertView.getTag();
                }
                eventHolder.bindItem(item);
                break;
            case 3:
                FeedImageHolder feedImageHolder = null;
                if (convertView == null){
                    feedImageHolder = new FeedImageHolder();
                    itemView = LayoutInflater.from(context).inflate(R.layout.item_search_content, parent, false);
                    feedImageHolder.init(itemView);
                } else {
                    feedImageHolder = (FeedImageHolder) convertView.getTag();
                }
                feedImageHolder.bind(item);
                break;
            case 4:
                ContentHolder contentHolder = null;
                if (convertView == null){
                    contentHolder = new ContentHolder();
                    itemView = LayoutInflater.from(context).inflate(R.layout.item_search_raider, parent, false);
                    contentHolder.init(itemView);
                } else {
                    contentHolder = (ContentHolder) convertView.getTag();
                }
                contentHolder.bind(item);
                break;
            case 5:
                SectionHolder sectionHolder = null;
                if (convertView == null){
                    sectionHolder = new SectionHolder();
                    itemView = LayoutInflater.from(context).inflate(R.layout.layout_tip_left, parent, false);
                    sectionHolder.bindViews(itemView);
                } else {
                    sectionHolder = (SectionHolder) convertView.getTag();
                }

                sectionHolder.bindData(context, item);
                break;
            case 6:
                TipHolder tipHolder = null;
                if (convertView == null){
                    tipHolder = new TipHolder();
                    itemView = LayoutInflater.from(context).inflate(R.layout.layout_tip_center, parent, false);
                    tipHolder.bindViews(itemView);
                } else {
                    tipHolder = (TipHolder) convertView.getTag();
                }

                tipHolder.bindData(item);
                break;
            case 7:
                EmptyViewHolder emptyViewHolder = null;
                if (convertView == null){
                    emptyViewHolder = new EmptyViewHolder();
                    itemView = LayoutInflater.from(context).inflate(R.layout.layout_empty_speach, parent, false);
                    emptyViewHolder.init(itemView);
                } else {
                    emptyViewHolder = (EmptyViewHolder) convertView.getTag();
                }

                // The placeholder does not use the item, so every type 7 row shows the same
                // no-match message.
                emptyViewHolder.showNoMatchResult(context);
                break;
        }
        return itemView;
    }

    /**
     * Fills a horizontal layout with one tile per RecommendUser in a UserList item, and builds all
     * tiles again on each bind.
     */
    class TalentHolder {

        private final Context context;
        private LinearLayout topLayout;

        public TalentHolder(Context context){
            this.context = context;
        }

        public void bindViews(View v){
            topLayout = (LinearLayout) v.findViewById(R.id.top_layout);
            // Tags the row with this holder so getView can reuse it.
            v.setTag(this);
        }

        public void bindData(BaseLists item){
            // Any item that is not a UserList leaves the previous tiles in place.
            if (!(item instanceof UserList)){
                return;
            }

            final UserList userList = (UserList)item;
            // Cleared first so a recycled row does not keep the tiles of its last user list.
            topLayout.removeAllViews();
            int size = userList.userList.size();
            for (int i = 0; i < size; i++){
                // Inflated without a parent; its size comes from the params passed to addView
                // below.
                View view = LayoutInflater.from(context).inflate(R.layout.item_talent_gallery, null);
                VipImageView avatarImg = (VipImageView) view.findViewById(R.id.avatar_img);
                LinearLayout talentLayout = (LinearLayout) view.findViewById(R.id.talent_layout);
                TextView nameTxt = (TextView) view.findViewById(R.id.name_txt);
                TextView typeTxt = (TextView) view.findViewById(R.id.type_txt);

                final RecommendUser recommendUser = userList.userList.get(i);
                nameTxt.setText(StringUtils.limitLength(4, recommendUser.name));
                // The fan count is formatted into the fans_num string resource.
                typeTxt.setText(String.format(context.getString(R.string.fans_num), recommendUser.fans));

                String url = recommendUser.showPicSmallUrl;
                avatarImg.setAvatar(url, recommendUser.isVip == 1, recommendUser.isPublic == 1);

                // recommendUser is final per loop pass, so each tile opens the profile of its own
                // user id.
                talentLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, PersonalCenterActivity.class);
                        intent.putExtra("userId", recommendUser.id);
                        context.startActivity(intent);
                    }
                });

                // 4.5 items fit across the screen width
                float dimens = context.getResources().getDimension(R.dimen.dimen6dp);
                // For example, a 1080px screen and an 18px margin give (1080 - 18) / 4.5 = 236px
                // per tile, with the fraction cut off by the int cast.
                int viewWidth = (int) ((StringUtils.getScreenWidth(context) - dimens) / 4.5f);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        viewWidth,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                topLayout.addView(view, layoutParams);
            }
        }
    }

    /**
     * Shows a Section item's tip text in the left-aligned tip layout; other item types leave the
     * text unchanged.
     */
    class SectionHolder{
        TextView sectionTv;

        public void bindViews(View v){
            sectionTv = (TextView) v.findViewById(R.id.section_tv);
            v.setTag(this);
        }

        public void bindData(Context context, BaseLists item) {
            if (!(item instanceof Section)){
                return;
            }
            Section section = (Section) item;
            sectionTv.setText(section.tip);
        }
    }

    /**
     * Binds a SearchMoreTip's tip and description and posts the item on the EventBus when the row
     * is tapped, so EventBus subscribers decide what happens next.
     */
    class TipHolder{
        RelativeLayout tipLayout;
        private TextView nameTv;
        private TextView resultNumTv;

        public void bindViews(View v){
            tipLayout = (RelativeLayout) v.findViewById(R.id.tip_layout);
            nameTv = (TextView) v.findViewById(R.id.name_tv);
            resultNumTv = (TextView) v.findViewById(R.id.result_num_tv);
            v.setTag(this);
        }

        public void bindData(BaseLists item){
            if (!(item instanceof SearchMoreTip)){
                return;
            }
            final SearchMoreTip searchMoreTip = (SearchMoreTip) item;
            // Prefixing "" shows null fields as the text "null".
            nameTv.setText("" + searchMoreTip.tip);
            resultNumTv.setText("" + searchMoreTip.desc);

            tipLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The bound SearchMoreTip instance itself is posted, so a subscriber can read
                    // its fields.
                    EventBus.getDefault().post(searchMoreTip);
                }
            });
        }
    }
}
