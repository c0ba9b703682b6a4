/*
 * Binds a dismissible row of recommended users shown as a horizontal list that ends with a more
 * tile. The outer holder owns the shared state: the Talents item, context and list position from
 * bindTalents, and one lazily made UserFollower. The private adapter reads that Talents object
 * directly, so bindTalents only swaps the reference and calls notifyDataSetChanged. Item holders
 * open a user's page or toggle following, the more tile opens schemeUrl through Router, and the
 * close button posts an SnsEvent and a close request.
 */
package com.meldadex.code.holder;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.meldadex.code.R;
import com.meldadex.code.activity.PersonalCenterActivity;
import com.meldadex.code.entity.eventbus.SnsEvent;
import com.meldadex.code.entity.live.Talent;
import com.meldadex.code.entity.live.Talents;
import com.meldadex.code.manager.StatisticsManager;
import com.meldadex.code.network.ApiClient;
import com.meldadex.code.network.FormParams;
import com.meldadex.code.network.ServerConfig;
import com.meldadex.code.task.UserFollower;
import com.meldadex.code.util.SpacingItemDecoration;
import com.meldadex.code.util.StringUtils;
import com.meldadex.code.util.image.LoginManager;
import com.meldadex.code.view.VipImageView;
import com.meldadex.router.Router;

import org.greenrobot.eventbus.EventBus;

public class TalentRecommendHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private Talents talents;
    public View rootView;
    private Context context;
    private TalentRecommendAdapter adapter;
    private ImageView closeButton;
    private TextView tipText;
    /**
     * Created on the first follow tap and shared by every item holder of this row.
     */
    private UserFollower followHelper;

    /**
     * Outer list position, sent in the SnsEvent when the row is closed.
     */
    private int position;

    public static TalentRecommendHolder create(ViewGroup parent, View convertView) {
        if (convertView == null) {
            return new TalentRecommendHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_talent_recommend_list, parent, false));
        } else {
            return (TalentRecommendHolder) convertView.getTag();
        }
    }

    public TalentRecommendHolder(View itemView) {
        super(itemView);
        rootView = itemView;
        rootView.setBackgroundColor(ContextCompat.getColor(rootView.getContext(), R.color.color_f8));
        closeButton = (ImageView) itemView.findViewById(R.id.close_tanlent_img);
        closeButton.setOnClickListener(this);
        tipText = (TextView) itemView.findViewById(R.id.tip_txt);
        RecyclerView recyclerView = (RecyclerView) itemView.findViewById(R.id.recycler_horizontal);
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setHorizontalFadingEdgeEnabled(false);
        int space = StringUtils.dpToPx(itemView.getContext(), 13);
        recyclerView.addItemDecoration(new SpacingItemDecoration(StringUtils.dpToPx(itemView.getContext(), 9), space, space));
        recyclerView.setLayoutManager(new LinearLayoutManager(itemView.getContext(),LinearLayoutManager.HORIZONTAL, false));
        // The adapter is attached before any data is bound; its getItemCount returns 0 while
        // talents is null, so the list is empty until bindTalents runs.
        adapter = new TalentRecommendAdapter();
        recyclerView.setAdapter(adapter);
        rootView.setTag(this);

    }

    public void bindTalents(Context context, Talents item, int position) {
        // Null or empty data returns without touching any field, so a recycled row keeps showing
        // its previous users.
        if (item == null || item.data == null || item.data.size() == 0) {
            return ;
        }
        this.context = context;
        this.talents = item;
        // Re-enables the close button, which onClick disables, so a recycled row can be closed
        // again.
        closeButton.setVisibility(View.VISIBLE);
        closeButton.setEnabled(true);
        this.position = position;
        if (!TextUtils.isEmpty(item.title)){
            tipText.setText(item.title);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close_tanlent_img:
                // Disabling the button first ignores further taps until the next bindTalents
                // re-enables it.
                v.setEnabled(false);
                SnsEvent snsEvent = new SnsEvent();
                snsEvent.type = 21;
                snsEvent.action = 3;
                // The event carries the position stored by the last bindTalents.
                snsEvent.position = position;
                EventBus.getDefault().post(snsEvent);
                ApiClient.post(ServerConfig.getInstance().getSnsUrl() + "user/closeRecommendInterestUser", new FormParams().add("type","1"), null, null);
                break;
        }
    }

    private class TalentRecommendAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public int getItemViewType(int position) {
            // Position equal to the data size is the extra last slot (type 1, the more tile);
            // every earlier position is a user (type 0). With three users, positions 0 to 2 are
            // users and 3 is the more tile.
            return talents.data.size() == position ? 1 : 0;

        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == 0) {
                return new TalentItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_talent_scroll, parent, false));
            }
            return new TalentMoreHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_talent_more, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The more tile needs no binding; its click reads talents at tap time.
            if (holder instanceof TalentItemHolder) {
                ((TalentItemHolder) holder).bind(talents.data.get(position), position);
            }
        }

        @Override
        public int getItemCount() {
            if (talents != null && talents.data != null) {
                // One more than the data size, for the trailing more tile.
                return talents.data.size() + 1;
            } else {
                return 0;
            }
        }
    }

    private class TalentItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView nameText;
        private TextView typeText;
        private TextView followButton;
        private VipImageView avatar;
        private Talent talent;

        TalentItemHolder(View itemView) {
            super(itemView);
            avatar = (VipImageView) itemView.findViewById(R.id.avatar_img);
            itemView.findViewById(R.id.talent_layout).setOnClickListener(this);
            nameText = (TextView) itemView.findViewById(R.id.name_txt);
            typeText = (TextView) itemView.findViewById(R.id.type_txt);
            followButton = (TextView) itemView.findViewById(R.id.follow_btn);
            followButton.setOnClickListener(this);
        }

        /**
         * Keeps the Talent so the click handlers read its current userId and isFollow.
         */
        public void bind(Talent item, int position) {
            this.talent = item;
            nameText.setText(talent.userName);
            typeText.setText(talent.talentData);
            avatar.setAvatarUrl(talent.showPicSmallUrl);
            // isFollow of 1 shows the followed label; any other value shows the follow label.
            followButton.setText(talent.isFollow == 1 ? R.string.followed : R.string.follow);
        }

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.talent_layout) {
                // Records the user id with a ",2" suffix as the event value before opening the
                // profile.
                StatisticsManager.getInstance().trackEventWithValue(v.getContext(), "sns_follow_recommend_friend_click", talent.userId + ",2");
                // The intent is built with the context from the last bindTalents but started from
                // the tapped view's context.
                Intent intent = new Intent(context, PersonalCenterActivity.class);
                intent.putExtra("userId", talent.userId);
                v.getContext().startActivity(intent);

            } else if (id == R.id.follow_btn) {
                // Logged-out users are sent to the login route, and nothing is followed.
                if (!LoginManager.getInstance().isLoggedIn(v.getContext())) {
                    Router.getInstance().open(v.getContext(), "meldadex://login", null);
                    return;
                }
                if (followHelper == null) {
                    followHelper = new UserFollower();
                }
                // The label flips before followUser runs; isFollow is then replaced by the value
                // followUser returns for the old state.
                followButton.setText(talent.isFollow == 1 ? R.string.follow : R.string.followed);
                talent.isFollow = followHelper.followUser(talent.userId, talent.isFollow);
            }
        }
    }

    private class TalentMoreHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TalentMoreHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // An empty schemeUrl makes the tile do nothing.
            if (TextUtils.isEmpty(talents.schemeUrl)) {
                return;
            }
            Router.getInstance().open(v.getContext(), talents.schemeUrl, null);
        }
    }
}
