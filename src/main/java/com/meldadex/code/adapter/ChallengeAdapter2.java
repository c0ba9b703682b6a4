/*
 * Renders a mixed challenge feed in a ListView, mapping each item's shareType to one of three row
 * kinds: a titled horizontal list of activities, a short tip, or a single poster. On first use
 * getView inflates the layout for that kind and the holder looks up its views and stores itself as
 * the view tag. On reuse getView takes the holder back from the tag before binding the item. Each
 * holder checks the item's runtime class before binding, so an item whose class does not match its
 * shareType leaves the row as it was. Tapping a row, or pulling the task row's list, opens the
 * item's scheme URL through the Router.
 */
package com.meldadex.code.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.meldadex.code.R;
import com.meldadex.code.entity.Challenge;
import com.meldadex.code.entity.ChallengeActivity;
import com.meldadex.code.entity.ChallengeBase;
import com.meldadex.code.entity.ChallengeTip;
import com.meldadex.code.manager.StatisticsManager;
import com.meldadex.code.util.StringUtils;
import com.meldadex.code.view.RefreshableView;
import com.meldadex.router.Router;

import java.util.ArrayList;
import java.util.List;

public class ChallengeAdapter2 extends BaseListAdapter<ChallengeBase> {

    public ChallengeAdapter2(Context context) {
        super(context);
    }

    @Override
    public int getItemViewType(int position) {
        ChallengeBase base = items.get(position);
        // shareType 55, 56 and 59 give the task row, 57 the tip row, and any other value, e.g. 60,
        // the poster row.
        switch (base.shareType) {
            case 55:
            case 56:
            case 59:
                return 0;
            case 57:
                return 1;
        }

        return 2;
    }

    @Override
    public int getViewTypeCount() {
        // Must stay equal to the number of distinct values getItemViewType returns (0, 1, 2),
        // since ListView recycles convert views per type and indexes its scrap lists by those
        // values.
        return 3;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // ListView only passes back a convert view of the same type, so the tag cast in each
        // branch matches the holder class for that type.
        int type = getItemViewType(position);
        switch (type) {
            case 0: { // 任务

                ChallengeTaskViewHolder viewHolder;
                if(convertView == null){
                    viewHolder = new ChallengeTaskViewHolder();
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_task, parent, false);
                    viewHolder.bindView(convertView);
                } else {
                    viewHolder = (ChallengeTaskViewHolder) convertView.getTag();
                }
                viewHolder.bindData(items.get(position));
                break;
            }
            case 1: {
                ChallengeTipViewHolder viewHolder;
                if(convertView == null){
                    viewHolder = new ChallengeTipViewHolder();
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_challenge_tip, parent, false);
                    viewHolder.bindView(convertView);
                } else {
                    viewHolder = (ChallengeTipViewHolder) convertView.getTag();
                }
                viewHolder.bindData(items.get(position));
                break;
            }

            case 2: { // 活动
                ChallengeActivityViewHolder viewHolder;
                if(convertView == null){
                    viewHolder = new ChallengeActivityViewHolder();
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_ac, parent, false);
                    viewHolder.bindView(convertView);
                } else {
                    viewHolder = (ChallengeActivityViewHolder) convertView.getTag();
                }
                viewHolder.bindData(items.get(position),position);
                break;
            }
        }
        return convertView;
    }


    /**
     * Pairs a titled row with a horizontal list of ChallengeActivity items and a pull gesture; a
     * pull opens the scheme URL from the last bind.
     */
    class ChallengeTaskViewHolder implements RefreshableView.OnRefreshListener {
        private LinearLayout pullLayout;
        private RefreshableView refreshView;
        private TextView titleView;
        private RecyclerView recyclerView;
        private ChallengeAdapter innerAdapter;
        private String schemeUrl;

        public void bindView(View rootView) {
            refreshView = (RefreshableView) rootView.findViewById(R.id.refreshable_view);
            refreshView.setOnRefreshListener(this);
            titleView = (TextView) rootView.findViewById(R.id.title_tv);
            recyclerView = (RecyclerView) rootView.findViewById(R.id.horizontal_recyclerView);
            pullLayout = (LinearLayout) rootView.findViewById(R.id.left_pull_layout);
            ViewGroup.LayoutParams layoutParams = pullLayout.getLayoutParams();
            // The pull area is fixed at 140dp tall, converted to pixels for the current screen
            // density.
            layoutParams.height = StringUtils.dpToPx(context, 140);
            pullLayout.setLayoutParams(layoutParams);

            LinearLayoutManager layoutManager = new LinearLayoutManager(context);
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            recyclerView.setLayoutManager(layoutManager);
            // Each task row owns its own inner adapter, created once per inflated view and
            // refilled on every bind.
            innerAdapter = new ChallengeAdapter(context);
            recyclerView.setAdapter(innerAdapter);

            rootView.setTag(this);
        }

        public void bindData(ChallengeBase base) {
            schemeUrl = base.schemeUrl;
            // The pull gesture is enabled only when there is a URL to open.
            if(!StringUtils.isEmpty(base.schemeUrl)){
                refreshView.setEnable(true);
            } else {
                refreshView.setEnable(false);
            }
            if(base instanceof Challenge){
                Challenge challenge = (Challenge) base;
                // Concatenating with "" turns a null title into the text "null" rather than
                // passing null to setText.
                titleView.setText("" + challenge.title);
                List<ChallengeActivity> data = challenge.data;
                // Empty data clears the items from the previously bound row.
                if(data != null && data.size() != 0){
                    innerAdapter.setItems(data);
                }else {
                    innerAdapter.setItems(new ArrayList<ChallengeActivity>());
                    Log.e(challenge.title, challenge.title);
                }
            }
        }

        @Override
        public void onRefresh() {
            // The refresh is finished at once: the gesture only opens the scheme URL and reloads
            // no data.
            refreshView.finishRefresh();
            if(!StringUtils.isEmpty(schemeUrl)){
                Router.getInstance().open(context, schemeUrl, null);
            }
        }
    }

    /**
     * 海报
     */
    class ChallengeActivityViewHolder {
        private TextView titleView;
        private ImageView imageView;
        private View rootView;

        /**
         * position is captured for the click statistics, which are sent as the position, a comma
         * and the scheme URL, e.g. 3 followed by the URL for the fourth row.
         */
        public void bindData(ChallengeBase data, final int position) {
            if(data instanceof ChallengeActivity){
                final ChallengeActivity base = (ChallengeActivity)data;
                // A missing description is replaced in the entity itself, so later binds of the
                // same item see the replacement too.
                if(StringUtils.isEmpty(base.description)) base.description = "";
                titleView.setText("" + base.description);
                // dontAnimate stops a recycled row from fading between the old and new picture;
                // the placeholder shows until the load completes.
                Glide.with(rootView.getContext()).load(base.picUrl).dontAnimate().centerCrop().placeholder(R.drawable.bg_information_default0036).into(imageView);
                rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        StatisticsManager.getInstance().trackEventWithValue(context, "challenge_activity_enter_clk", position + "," + base.schemeUrl);
                        Router.getInstance().open(view.getContext(), base.schemeUrl, null);
                    }
                });
            }
        }

        public void bindView(View rootView) {
            this.rootView = rootView;
            titleView = (TextView) rootView.findViewById(R.id.title_tv);
            imageView = (ImageView) rootView.findViewById(R.id.bg_img);

            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
            // The poster spans the screen width minus 10dp on each side and keeps a 690:316 ratio.
            // For example, a 1080px screen at density 3 gives width 1080 - 60 = 1020 and height
            // 1020 * 316 / 690 = 467 after integer division.
            params.width = StringUtils.getScreenWidth(context) - StringUtils.dpToPx(context, 10.0F) * 2;
            params.height = params.width * 316 / 690;
            params.leftMargin = this.rootView.getContext().getResources().getDimensionPixelSize(R.dimen.dimen10dp);
            imageView.setLayoutParams(params);

            int bottomMargin = this.rootView.getContext().getResources().getDimensionPixelSize(R.dimen.dimen30);
            titleView.setPadding(0, 0, 0, bottomMargin);

            rootView.setTag(this);
        }
    }

    /**
     * 小提示
     */
    class ChallengeTipViewHolder {
        private View rootView;
        private TextView moreView;
        private TextView titleView;

        public void bindData(ChallengeBase data) {
            if(data instanceof ChallengeTip){
                final ChallengeTip base = (ChallengeTip)data;
                titleView.setText("" + base.title);
                // The more label is shown first, so a recycled row hidden by an earlier bind
                // without a URL becomes visible again.
                moreView.setVisibility(View.VISIBLE);
                // Without a scheme URL, the "more" label is hidden and the row has no click
                // listener.
                if(!StringUtils.isEmpty(data.schemeUrl)){
                    rootView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            StatisticsManager.getInstance().trackEvent(context, "challenge_activity_more_clk");
                            Router.getInstance().open(view.getContext(), base.schemeUrl, null);
                        }
                    });
                }else{
                    // Clearing the listener stops a recycled row from still opening the URL of the
                    // item it showed before.
                    rootView.setOnClickListener(null);
                    moreView.setVisibility(View.GONE);
                }
            }
        }

        public void bindView(View rootView) {
            this.rootView = rootView;
            titleView = (TextView) rootView.findViewById(R.id.title_tv);
            moreView = (TextView) rootView.findViewById(R.id.more_tv);
            rootView.setTag(this);
        }

    }
}
