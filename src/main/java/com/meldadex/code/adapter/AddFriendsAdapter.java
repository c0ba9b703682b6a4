/*
 * Lays out the add-friends list as a RecyclerView adapter with a head row, a recommended-users
 * row, a tip row and one row per followed talent user, or an empty-page row when there is no data.
 * The adapter decides which rows exist from two sources: the inherited items list of
 * UserTalentShareContentList and the separate inviteUsers list. getItemCount, getItemViewType and
 * getRowItem each repeat the same three-way choice (both lists non-empty, only items non-empty,
 * otherwise), so they must be changed together. The recommend row shows up to five invite users,
 * can follow them all in one request, and can open FriendsActivity to see more.
 */
package com.meldadex.code.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meldadex.code.R;
import com.meldadex.code.activity.FriendsActivity;
import com.meldadex.code.adapter.recycler.holder.ContactsEntryViewHolder;
import com.meldadex.code.adapter.recycler.holder.EmptyHolder;
import com.meldadex.code.adapter.recycler.holder.TalentUserViewHolder;
import com.meldadex.code.base.BaseRecyclerAdapter;
import com.meldadex.code.entity.InviteUser;
import com.meldadex.code.entity.UserTalentShareContentList;
import com.meldadex.code.manager.StatisticsManager;
import com.meldadex.code.network.ApiClient;
import com.meldadex.code.network.ServerConfig;
import com.meldadex.code.util.NetworkUtils;
import com.meldadex.code.util.ToastUtil;
import com.meldadex.code.util.ViewUtils;
import com.meldadex.code.view.NoPicPersonWithFollowView;

import java.util.ArrayList;

public class AddFriendsAdapter extends BaseRecyclerAdapter<UserTalentShareContentList, RecyclerView.ViewHolder> {

    /**
     * View-type ids returned by getItemViewType and switched on in onCreateViewHolder; any value
     * outside 0..4 makes onCreateViewHolder return null.
     */
    private final int TYPE_HEAD = 0;
    private final int TYPE_RECOMMEND = 1;
    private final int TYPE_FOLLOW = 2;
    private final int TYPE_EMPTY = 3;
    private final int TYPE_TIP = 4;
    /**
     * Recommended users shown in the recommend row; when non-empty it adds one row at position 1
     * and shifts every follow row down by one.
     */
    private ArrayList<InviteUser> inviteUsers;
    /**
     * Count printed on the "more" button; 0 leaves the button untouched when friendsType is
     * non-zero.
     */
    private int moreCount;
    /**
     * 0 hides the "more" button; 1 and 2 map to the friendsType extra 0 and 1 passed to
     * FriendsActivity.
     */
    private int friendsType;
    /**
     * headVisible and headType are handed as-is to ContactsEntryViewHolder.bind for the head row.
     */
    private boolean headVisible;
    private int headType;

    public AddFriendsAdapter(Context context) {
        super(context);
    }

    /**
     * Replaces the invite list without notifying the adapter, so the new rows only appear after
     * the caller triggers a refresh; the same holds for setMoreCount, setFriendsType and
     * setHeadType.
     */
    public void setInviteUsers(ArrayList<InviteUser> inviteUsers) {
        if (this.inviteUsers != null && this.inviteUsers.size() > 0) {
            this.inviteUsers = null;
        }
        this.inviteUsers = inviteUsers;
    }

    public ArrayList<InviteUser> getInviteUsers() {
        return inviteUsers;
    }

    public void setMoreCount(int moreCount) {
        this.moreCount = moreCount;
    }

    public void setFriendsType(int friendsType) {
        this.friendsType = friendsType;
    }

    public void setHeadType(int headType) {
        this.headType = headType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Maps each type from getItemViewType to its layout; follow rows reuse the shared
        // TalentUserViewHolder and the tip row uses the plain EmptyHolder.
        switch (viewType) {
            case TYPE_HEAD:
                return new ContactsEntryViewHolder(inflater.inflate(R.layout.item_add_friends_head, parent, false));
            case TYPE_RECOMMEND:
                return new RecommendViewHolder(inflater.inflate(R.layout.item_add_friends_recommend, parent, false));
            case TYPE_FOLLOW:
                return new TalentUserViewHolder(inflater.inflate(R.layout.item_talent_follow, parent, false));
            case TYPE_EMPTY:
                return new EmptyViewHolder(inflater.inflate(R.layout.item_add_friends_empty_view, parent, false));
            case TYPE_TIP:
                return new EmptyHolder(inflater.inflate(R.layout.item_add_friends_tip, parent, false));
            default:
                return null;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Only follow rows use getRowItem; the recommend row reads inviteUsers directly, and the tip
        // and empty rows bind nothing.
        if (holder instanceof TalentUserViewHolder) {
            TalentUserViewHolder viewHolder = (TalentUserViewHolder) holder;
            // Tags the follow row with this screen's statistics source before binding.
            viewHolder.setScanUrl("ADDFRIENDS-expert-concern");
            Object item = getRowItem(position);
            // Tip and head positions yield null or the invite list from getRowItem, so the type
            // check ensures only talent entries reach bind.
            if (item instanceof UserTalentShareContentList) {
                viewHolder.bind((UserTalentShareContentList) item);
            }
        } else if (holder instanceof ContactsEntryViewHolder) {
            ContactsEntryViewHolder viewHolder = (ContactsEntryViewHolder) holder;
            viewHolder.bind(headVisible, headType);
        } else if (holder instanceof RecommendViewHolder) {
            RecommendViewHolder viewHolder = (RecommendViewHolder) holder;
            viewHolder.bind();
        } else if (holder instanceof EmptyHolder) {
            EmptyHolder viewHolder = (EmptyHolder) holder;
        } else if (holder instanceof EmptyViewHolder) {
            EmptyViewHolder viewHolder = (EmptyViewHolder) holder;
        }
    }

    @Override
    public int getItemCount() {
        // Rows are head plus recommend and tip when both lists have data (e.g. 4 items and 2
        // invites give 7), head plus tip when only items exist (4 items give 6), and head plus one
        // more row otherwise.
        if ((inviteUsers != null && !inviteUsers.isEmpty()) || (items != null && !items.isEmpty())) {
            if (items != null && !items.isEmpty() && inviteUsers != null && !inviteUsers.isEmpty()) {
                return items.size() + 3;
            } else if (items != null && !items.isEmpty()) {
                return items.size() + 2;
            }
            // Only invites: head and recommend rows.
            return 2;
        }
        // No data at all: head and empty-page rows.
        return 2;
    }

    //顺序：头部、推荐用户、提示、达人列表；都没有数据时头部后显示空页面
    @Override
    public int getItemViewType(int position) {
        // Position 0 is always the head, whatever data is present.
        if (position == 0) {
            return TYPE_HEAD;
        }
        // With neither list populated, the only other row (position 1) is the empty page.
        if ((inviteUsers == null || inviteUsers.isEmpty()) && (items == null || items.isEmpty())) {
            return TYPE_EMPTY;
        }
        // Both lists: 1 is recommend, 2 is tip, 3 and beyond are follow rows.
        if (items != null && !items.isEmpty() && inviteUsers != null && !inviteUsers.isEmpty()) {
            if (position == 1) {
                return TYPE_RECOMMEND;
            } else {
                if (position == 2) {
                    return TYPE_TIP;
                } else {
                    return TYPE_FOLLOW;
                }
            }
        } else if (items != null && !items.isEmpty()) {
            if (position == 1) {
                return TYPE_TIP;
            } else {
                return TYPE_FOLLOW;
            }

        }
        // Remaining case is invites only, where position 1 is the recommend row.
        return TYPE_RECOMMEND;
    }

    //按位置返回推荐用户列表或达人数据，头部和提示行返回null
    public Object getRowItem(int position) {
        // Mirrors getItemViewType: head and empty positions carry no data.
        if (position == 0) {
            return null;
        } else if ((inviteUsers == null || inviteUsers.isEmpty()) && (items == null || items.isEmpty())) {
            return null;
        }
        if (items != null && !items.isEmpty() && inviteUsers != null && !inviteUsers.isEmpty()) {
            if (position == 1) {
                return inviteUsers;
            } else if (position == 2) {
                return null;
            } else {
                // Follow rows start at position 3 here, so with 2 invites and 4 items position 5
                // maps to items.get(2).
                return this.items.get(position - 3);
            }
        } else if (items != null && !items.isEmpty()) {
            if (position == 1) {
                return null;
            } else {
                // Without invites follow rows start at position 2, so position 2 maps to
                // items.get(0).
                return this.items.get(position - 2);
            }
        } else {
            // Invites only: position 1 is the recommend row, represented by the whole invite list.
            return inviteUsers;
        }
    }

    /**
     * Unlike the other setters this one refreshes the list immediately so the head row rebinds.
     */
    public void setHeadVisible(boolean visible) {
        headVisible = visible;
        notifyDataSetChanged();
    }

    /**
     * Inner (non-static) holder so it can read inviteUsers, friendsType, moreCount and context
     * from the adapter and call its notifyDataSetChanged.
     */
    private class RecommendViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout recommendLayout;
        private NoPicPersonWithFollowView recommendView1;
        private NoPicPersonWithFollowView recommendView2;
        private NoPicPersonWithFollowView recommendView3;
        private NoPicPersonWithFollowView recommendView4;
        private NoPicPersonWithFollowView recommendView5;
        private TextView moreButton;
        private TextView followAllButton;

        public RecommendViewHolder(final View itemView) {
            super(itemView);
            recommendLayout = itemView.findViewById(R.id.item_add_friends_recommend_layout);
            recommendView1 = itemView.findViewById(R.id.item_add_friends_recommend1);
            recommendView2 = itemView.findViewById(R.id.item_add_friends_recommend2);
            recommendView3 = itemView.findViewById(R.id.item_add_friends_recommend3);
            recommendView4 = itemView.findViewById(R.id.item_add_friends_recommend4);
            recommendView5 = itemView.findViewById(R.id.item_add_friends_recommend5);
            moreButton = itemView.findViewById(R.id.item_add_friends_recommend_more);
            followAllButton = itemView.findViewById(R.id.all_follow_tv);
        }

        /**
         * Sends one follow request for every user in the list and, on success, marks them followed
         * locally.
         */
        public void followUsers(final ArrayList<InviteUser> users) {
            if (users == null) {
                return;
            }
            // Joins the ids with commas and no trailing separator, e.g. ids 7 and 9 become "7,9".
            int size = users.size();
            StringBuilder results = new StringBuilder();
            for (int i = 0; i < size; i++) {
                results.append(users.get(i).userId);
                if (i != size - 1) {
                    results.append(",");
                }
            }
            String userIds = results.toString();
            String url = ServerConfig.getInstance().getSnsUrl() + "user/followUsers?followedUserIds=" + userIds;
            // No body or extra parameters are sent; the ids travel in the query string and both
            // callbacks run on the main thread.
            ApiClient.postOnMainThread(url, null, null, null, new ApiClient.ResultCallback() {
                @Override
                public void onError(int errorCode, String error) {
                    // On failure the server's message is shown and no local state changes.
                    ToastUtil.showShort(context, error);
                }

                @Override
                public void onSuccess(Object o) {
                    markFollowed(users);
                }
            });
        }

        /**
         * Sets isFollow to 1 on the same InviteUser objects the adapter holds, so the rebind
         * triggered below shows them as followed.
         */
        private void markFollowed(ArrayList<InviteUser> users) {
            for (InviteUser u : users) {
                u.isFollow = 1;
            }
            // Hides the follow-all button directly in this holder, as the bind method never makes
            // it visible again.
            followAllButton.setVisibility(View.GONE);
            notifyDataSetChanged();
        }

        public void bind() {
            // Hides all five slots first so a shorter list than last time leaves no stale users
            // visible; bindRecommend then reveals one slot per user.
            ViewUtils.setGone(true, new View[]{recommendView1, recommendView2, recommendView3, recommendView4, recommendView5});
            followAllButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads inviteUsers at click time, so it follows whatever list the adapter
                    // holds then.
                    followUsers(inviteUsers);
                    StatisticsManager.getInstance().trackEvent(v
                            .getContext(), "ADDFRIENDS_rec_all_concern");
                }
            });
            if (inviteUsers == null || inviteUsers.size() == 0) {
                ViewUtils.setGone(true, new View[]{recommendLayout});
            } else {
                ViewUtils.setGone(false, new View[]{recommendLayout});
                int size = inviteUsers.size();
                // Slots exist only for indices 0 to 4; bindRecommend ignores any later user, so at
                // most five are shown.
                for (int i = 0; i < size; i++) {
                    bindRecommend(inviteUsers.get(i), i);
                }
            }
            // friendsType 0 hides the "more" button; other values show it only when moreCount is
            // non-zero.
            if (friendsType == 0) {
                ViewUtils.setGone(true, new View[]{moreButton});
            } else {
                if (moreCount == 0) {
                    return;
                }
                ViewUtils.setGone(false, new View[]{moreButton});
                // Fills the count into the more_friends_count format string, e.g. moreCount 12
                // becomes that string with 12 substituted.
                moreButton.setText(String.format(context.getString(R.string.more_friends_count), moreCount));
                moreButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        StatisticsManager.getInstance().trackEvent(context, "ADDFRIENDS-rec-viewmore");
                        Intent intent = new Intent(context, FriendsActivity.class);
                        // friendsType 1 opens FriendsActivity with extra 0, and 2 with extra 1;
                        // any other value starts it with no extra.
                        if (friendsType == 1) {
                            intent.putExtra("friendsType", 0);
                        } else if (friendsType == 2) {
                            intent.putExtra("friendsType", 1);
                        }
                        context.startActivity(intent);
                    }
                });
            }
        }

        /**
         * Fills the slot matching the user's index in the list (0 to 4) with the same fields and
         * event id; the first argument to setPosition is 10 in every slot.
         */
        private void bindRecommend(InviteUser user, int position) {
            switch (position) {
                case 0:
                    ViewUtils.setGone(false, new View[]{recommendView1});
                    recommendView1.setEventId("ADDFRIENDS-rec-concern");
                    recommendView1.setPosition(10, position);
                    recommendView1.bindInfo(user.showPicSmallUrl, user.nickName, user.isVip, user.isPublic, user.isTalent, user.isStar);
                    recommendView1.setUserId(user.userId);
                    recommendView1.setDistance(user.penName);
                    recommendView1.setRelationship(user.isFollow);
                    recommendView1.setMobile(user.mobilePhone);
                    break;
                case 1:
                    ViewUtils.setGone(false, new View[]{recommendView2});
                    recommendView2.setEventId("ADDFRIENDS-rec-concern");
                    recommendView2.setPosition(10, position);
                    recommendView2.bindInfo(user.showPicSmallUrl, user.nickName, user.isVip, user.isPublic, user.isTalent, user.isStar);
                    recommendView2.setUserId(user.userId);
                    recommendView2.setDistance(user.penName);
                    recommendView2.setRelationship(user.isFollow);
                    recommendView2.setMobile(user.mobilePhone);
                    break;
                case 2:
                    ViewUtils.setGone(false, new View[]{recommendView3});
                    recommendView3.setEventId("ADDFRIENDS-rec-concern");
                    recommendView3.setPosition(10, position);
                    recommendView3.bindInfo(user.showPicSmallUrl, user.nickName, user.isVip, user.isPublic, user.isTalent, user.isStar);
                    recommendView3.setUserId(user.userId);
                    recommendView3.setDistance(user.penName);
                    recommendView3.setRelationship(user.isFollow);
                    recommendView3.setMobile(user.mobilePhone);
                    break;
                case 3:
                    ViewUtils.setGone(false, new View[]{recommendView4});
                    recommendView4.setEventId("ADDFRIENDS-rec-concern");
                    recommendView4.setPosition(10, position);
                    recommendView4.bindInfo(user.showPicSmallUrl, user.nickName, user.isVip, user.isPublic, user.isTalent, user.isStar);
                    recommendView4.setUserId(user.userId);
                    recommendView4.setDistance(user.penName);
                    recommendView4.setRelationship(user.isFollow);
                    recommendView4.setMobile(user.mobilePhone);
                    break;
                case 4:
                    ViewUtils.setGone(false, new View[]{recommendView5});
                    recommendView5.setEventId("ADDFRIENDS-rec-concern");
                    recommendView5.setPosition(10, position);
                    recommendView5.bindInfo(user.showPicSmallUrl, user.nickName, user.isVip, user.isPublic, user.isTalent, user.isStar);
                    recommendView5.setUserId(user.userId);
                    recommendView5.setDistance(user.penName);
                    recommendView5.setRelationship(user.isFollow);
                    recommendView5.setMobile(user.mobilePhone);
                    break;
            }
        }

    }

    /**
     * Empty-page row whose message is chosen once, when the holder is created, not on each bind.
     */
    class EmptyViewHolder extends RecyclerView.ViewHolder {

        TextView emptyText;

        public EmptyViewHolder(View itemView) {
            super(itemView);
            emptyText = itemView.findViewById(R.id.live_pic_character_detail_empty_view);
            // A result of -1 from getNetworkType selects the no_found text; any other value
            // selects no_match_result.
            if (NetworkUtils.getNetworkType(context) == -1) {
                emptyText.setText(R.string.no_found);
            } else {
                emptyText.setText(R.string.no_match_result);
            }
            // Puts the no_data drawable above the text.
            emptyText.setCompoundDrawablesWithIntrinsicBounds(
                    null, ContextCompat.getDrawable(context, R.drawable.no_data), null, null);
        }

    }

}
