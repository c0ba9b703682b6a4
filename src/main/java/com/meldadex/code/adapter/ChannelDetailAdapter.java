/*
 * Backs a channel detail list whose rows depend on the Talk passed to setTalk. With no Talk the
 * list is empty. A Talk with isUserDefined 1 maps positions straight onto items. Any other Talk
 * puts a header row for description, admin and followers at position 0 and shifts every item down
 * by one. getItemViewType turns each item's shareType and picture count into a view type, and
 * getView hands the item to the matching holder along with the channel id, item id, sort value,
 * privilege flags and displayMode. The dataChanged flag, set by setTalk and cleared by
 * ChannelAdminHolder.bind, lets the header fill its views only once after each setTalk.
 */
package com.meldadex.code.adapter;

import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meldadex.code.R;
import com.meldadex.code.activity.ApplyChannelAdminActivity;
import com.meldadex.code.activity.BaseActivity;
import com.meldadex.code.activity.ChannelFollowerActivity;
import com.meldadex.code.activity.PersonalCenterActivity;
import com.meldadex.code.entity.FollowUser;
import com.meldadex.code.entity.Raiders;
import com.meldadex.code.entity.live.FigTxt;
import com.meldadex.code.entity.live.LiveCommon;
import com.meldadex.code.entity.live.Lived;
import com.meldadex.code.entity.live.Talk;
import com.meldadex.code.holder.CharacterDetailEmptyHolder;
import com.meldadex.code.holder.FigTxtFourHolder;
import com.meldadex.code.holder.FigTxtNineHolder;
import com.meldadex.code.holder.FigTxtOneHolder;
import com.meldadex.code.holder.FigTxtZeroHolder;
import com.meldadex.code.holder.LivedHolder;
import com.meldadex.code.holder.RaidersViewHolder;
import com.meldadex.code.manager.StatisticsManager;
import com.meldadex.code.util.StringUtils;
import com.meldadex.code.util.ViewUtils;
import com.meldadex.code.util.image.LoginManager;
import com.meldadex.code.view.ChannelDetailExpandableTextView;
import com.meldadex.code.view.VipImageView;
import com.meldadex.router.Router;

/**
 * 频道adapter
 */

public class ChannelDetailAdapter extends BaseListAdapter<LiveCommon> {

    /**
     * The channel being shown. While null, getCount returns 0 and getItemViewType returns 5.
     */
    private Talk currentTalk;
    /**
     * Copied from currentTalk.id in setTalk and passed to every item holder as page info.
     */
    private String talkId;
    /**
     * Only setTalk sets this, when the Talk's admin privilege has isAdmin 1 and editTop 1.
     */
    private boolean canTop = false;
    /**
     * Only setTalk sets this, when the Talk's admin privilege has isAdmin 1 and editHide 1.
     */
    private boolean canHide = false;
    /**
     * Passed to holders as their tab index or sort type; it does not change which rows or view
     * types appear.
     */
    private int displayMode;
    /**
     * Read and cleared by ChannelAdminHolder.bind, so header views are filled once per setTalk and
     * later getView calls for the header leave them as they are.
     */
    private boolean dataChanged = false;

    /**
     * Kept so each item holder can be given the hosting activity through setActivity.
     */
    BaseActivity activity;

    public ChannelDetailAdapter(BaseActivity activity) {
        super(activity);
        this.activity = activity;
    }

    public void setDisplayMode(int displayMode){
        this.displayMode = displayMode;
    }

    /**
     * The privilege flags are granted only when tagAdminPrivilege is present with isAdmin 1 and
     * the matching edit flag is 1. notifyDataSetChanged then redraws the list, including the
     * header whose bind now sees dataChanged set.
     */
    public void setTalk(Talk talk) {
        this.currentTalk = talk;
        dataChanged = true;
        if (currentTalk != null) {
            talkId = currentTalk.id;
            if (currentTalk.tagAdminPrivilege != null && currentTalk.tagAdminPrivilege.isAdmin == 1) {
                if (currentTalk.tagAdminPrivilege.editHide == 1) {
                    canHide = true;
                }
                if (currentTalk.tagAdminPrivilege.editTop == 1) {
                    canTop = true;
                }
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getViewTypeCount() {
        // Covers the types 0 to 7 that getItemViewType can return.
        return 8;
    }

    @Override
    public int getItemViewType(int position) {
        // Mapping example: shareType 1 or 21 with FigTxt data picks by picture count, where none
        // or a null list gives 7, 1 gives 2, 2 or 4 gives 4, and 3 or 5 to 9 gives 3. shareType 2
        // gives 1 (Lived), shareType 4 gives 6 (Raiders). Any other shareType, data that is not a
        // FigTxt, or more than nine pictures falls through to 5 at the end.
        if (currentTalk != null) {
            if (currentTalk.isUserDefined == 1) {
                if (items != null && items.size() > 0) {
                    LiveCommon common;
                    common = items.get(position);
                    int shareType = common.shareType;
                    if (shareType == 1 || shareType == 21) {
                        if (common.data instanceof FigTxt) {
                            FigTxt figTxt = (FigTxt) common.data;

                            if (figTxt.smallPicUrls == null) return 7;

                            switch (figTxt.smallPicUrls.size()) {
                                case 0:
                                    return 7;
                                case 1:
                                    return 2;
                                case 2:
                                case 4:
                                    return 4;
                                case 3:
                                case 5:
                                case 6:
                                case 7:
                                case 8:
                                case 9:
                                    return 3;
                            }
                        }
                    } else if (shareType == 2) {
                        return 1;
                    } else if (shareType == 4) {
                        return 6;
                    }
                } else {
                    return 5;

                }
            } else {
//                详情里的图文处理放在这里
                if (position == 0) {
                    return 0;
                } else {
                    if (items != null && items.size() > 0) {
                        LiveCommon common;
                        common = items.get(position - 1);
                        int shareType = common.shareType;
                        if (shareType == 1 || shareType == 21) {
                            if (common.data instanceof FigTxt) {
                                FigTxt figTxt = (FigTxt) common.data;
                                // As in the user-defined branch, a null or empty picture list
                                // gets the text-only row.
                                if (figTxt.smallPicUrls == null) return 7;
                                switch (figTxt.smallPicUrls.size()) {
                                    case 0:
                                        return 7;
                                    case 1:
                                        return 2;
                                    case 2:
                                    case 4:
                                        return 4;
                                    case 3:
                                    case 5:
                                    case 6:
                                    case 7:
                                    case 8:
                                    case 9:
                                        return 3;
                                }
                            }
                        } else if (shareType == 2) {
                            return 1;
                        } else if (shareType == 4) {
                            return 6;
                        }
                    } else {
                        return 5;
                    }
                }
            }
        } else {
            return 5;
        }
        // Reached when no branch above matched, so unknown content is drawn as the empty row.
        return 5;
    }

    @Override
    public Object getItem(int position) {
        // Mirrors the header offset used by getCount and getItemViewType, so position 0 returns
        // the Talk itself instead of a LiveCommon.
        if (currentTalk != null && currentTalk.isUserDefined == 0) {
            if (position == 0) {
                return currentTalk;
            } else {
                return items != null ? items.get(position - 1) : null;
            }
        }
        return items != null ? items.get(position) : null;
    }

    @Override
    public int getCount() {
        // Example: with a non-user-defined Talk and three items the count is 4 (header plus
        // three); with null items it is 1, the header alone.
        if (currentTalk != null) {
            if (currentTalk.isUserDefined == 1) {
                return items != null ? items.size() : 0;
            } else {
                return items != null ? items.size() + 1 : 1;
            }
        } else {
            return 0;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Taken before position is adjusted below, because getItemViewType expects raw list
        // positions.
        int viewtype = getItemViewType(position);
        int sort;
        String itemId = null;
        // with the header row in front, list positions are shifted by one
        if (currentTalk != null && currentTalk.isUserDefined == 0 && --position >= 0) {
            sort = items.get(position).sort;
            itemId = items.get(position).id;
        } else {
            sort = 0;
        }

        switch (viewtype) {
            case 0:
//                频道介绍
                if (convertView == null) {
                    // The ChannelAdminHolder constructor tags the view with itself, which is what
                    // lets the recycled branch fetch it with getTag.
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_channel_detail_description, parent, false);
                    ChannelAdminHolder holder = new ChannelAdminHolder(convertView);
                    holder.bind(currentTalk);
                } else {
                    ChannelAdminHolder holder = (ChannelAdminHolder) convertView.getTag();
                    holder.bind(currentTalk);
                }


                return convertView;
            // Returns the inflated or recycled row; every other case breaks and returns
            // convertView at the end.
            case 1:
                LivedHolder livedHolder;
                if (convertView == null) {
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_lived, parent, false);
                    livedHolder = new LivedHolder(convertView,true);
                } else {
                    livedHolder = (LivedHolder) convertView.getTag();
                }

                // position has already been shifted for the header, so this is the item's own
                // index.
                Object object = items.get(position).data;
                if (object instanceof Lived) {
                    Lived lived = (Lived) object;
                    livedHolder.setExtraParams(talkId, itemId);
                    livedHolder.setFlags(canHide, canTop, sort);
                    livedHolder.setTabIndex(displayMode);
                    // Every item row type here receives the same source value 6 together with its
                    // item index.
                    livedHolder.setSourceAndPosition(6,position);
                    livedHolder.bind(context, lived);
                }

                break;
            case 2:
                // Type 2 is only chosen when data is a FigTxt, so the cast before the instanceof
                // check holds; the same applies to types 3, 4 and 7 below.
                Object object1 = items.get(position).data;
                // create is given convertView so the holder can reuse a recycled row; its itemView
                // becomes the row returned.
                FigTxtOneHolder figTxtOneHolder = FigTxtOneHolder.create(parent, convertView);
                convertView = figTxtOneHolder.itemView;
                figTxtOneHolder.setActivity(activity);

                figTxtOneHolder.bind(parent.getContext(), (FigTxt) object1,position,6);
                if (object1 instanceof FigTxt) {
                    figTxtOneHolder.setPageInfo(talkId, itemId);
                    figTxtOneHolder.setDisplayFlags(canHide, canTop, sort);
                    figTxtOneHolder.setSortType(displayMode);
                }
                break;
            case 3:
                Object object3 = items.get(position).data;
                FigTxtNineHolder figTxtNineHolder = FigTxtNineHolder.create(parent, convertView);
                convertView = figTxtNineHolder.itemView;
                figTxtNineHolder.setActivity(activity);

                figTxtNineHolder.bind(parent.getContext(), (FigTxt) object3,position,6);
                if (object3 instanceof FigTxt) {
                    figTxtNineHolder.setSortType(displayMode);
                    figTxtNineHolder.setPageInfo(talkId,itemId);
                    figTxtNineHolder.setDisplayFlags(canHide,canTop,sort);
                }
                break;
            case 4:
                Object object4 = items.get(position).data;
                FigTxtFourHolder figTxtFourHolder = FigTxtFourHolder.create(parent, convertView);
                convertView = figTxtFourHolder.itemView;
                figTxtFourHolder.setActivity(activity);

                figTxtFourHolder.bind(parent.getContext(), (FigTxt) object4, position,6);
                if (object4 instanceof FigTxt) {
                    figTxtFourHolder.setPageInfo(talkId, itemId);
                    figTxtFourHolder.setDisplayFlags(canHide, canTop, sort);
                    figTxtFourHolder.setSortType(displayMode);
                }
                break;
            case 7:
                Object object7 = items.get(position).data;
                FigTxtZeroHolder figTxtZeroHolder = FigTxtZeroHolder.create(parent,convertView);
                convertView = figTxtZeroHolder.itemView;
                figTxtZeroHolder.setActivity(activity);
                figTxtZeroHolder.bind(parent.getContext(),(FigTxt) object7,position,6);
                if (object7 instanceof FigTxt) {
                    figTxtZeroHolder.setPageInfo(talkId, itemId);
                    figTxtZeroHolder.setDisplayFlags(canHide, canTop, sort);
                    figTxtZeroHolder.setSortType(displayMode);
                }
                break;
            case 5:
//                空列表
                if (convertView == null) {
                    // Unlike the header, the empty-row holder does not tag the view itself, so the
                    // tag is set here for the recycled branch.
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_empty_view, parent, false);
                    CharacterDetailEmptyHolder holder = new CharacterDetailEmptyHolder(convertView);
                    convertView.setTag(holder);
                    holder.showEmpty(context);
                } else {
                    CharacterDetailEmptyHolder holder = (CharacterDetailEmptyHolder) convertView.getTag();
                    holder.showEmpty(context);
                }

                break;
            case 6:
                // Type 6 is only chosen for shareType 4; the instanceof check still skips binding
                // when data is not Raiders, leaving the reused row as it was.
                RaidersViewHolder viewHolder = RaidersViewHolder.create(convertView, parent);
                convertView = viewHolder.getItemView();
                viewHolder.setActivity(activity);
                viewHolder.setType(6,position);
                Object object2 = items.get(position).data;

                if (object2 instanceof Raiders) {
                    Raiders raiders = (Raiders) object2;
                    viewHolder.setSort(sort);
                    viewHolder.bindRaiders(raiders);
                }

                break;
        }


        return convertView;
    }

    /**
     * Holds the header row's views: the description, the admin avatar or apply prompt, and up to
     * five follower avatars. talk is stored on bind so the click listener can read it later.
     */
    protected class ChannelAdminHolder {
        private VipImageView adminAvatar;
        private TextView adminTips;
        private LinearLayout followLayout;
        private ImageView checkFollowIv;
        private ChannelDetailExpandableTextView description;
        private Talk talk;

        public ChannelAdminHolder(View convertView) {
            bindViews(convertView);
            convertView.setTag(this);
        }

        private void bindViews(View convertView) {
            adminAvatar = (VipImageView) convertView.findViewById(R.id.item_channel_detail_admin_avatar_iv);
            adminTips = (TextView) convertView.findViewById(R.id.item_channel_detail_admin_tips_tv);
            followLayout = (LinearLayout) convertView.findViewById(R.id.item_channel_detail_follow_user_layout);
            checkFollowIv = (ImageView) convertView.findViewById(R.id.item_channel_detail_check_follow_user_iv);
            description = (ChannelDetailExpandableTextView) convertView.findViewById(R.id.item_channel_detail_description);
            // All four clickable views share one listener that switches on the view id.
            checkFollowIv.setOnClickListener(clickListener);
            adminAvatar.setOnClickListener(clickListener);
            adminTips.setOnClickListener(clickListener);
            followLayout.setOnClickListener(clickListener);
        }

        /**
         * The flag is cleared before the null check, so a bind with a null Talk still uses up the
         * pending refresh.
         */
        public void bind(Talk talk) {

            if (!dataChanged) return;
            dataChanged = false;
            if (talk == null) return;
            this.talk = talk;

//            set the description
            if (StringUtils.isEmpty(talk.description)) {
                ViewUtils.setGone(true, description);
            } else {
                description.setText(talk.description);
                ViewUtils.setGone(false, description);
            }


//            set the channel admin
            FollowUser admin = talk.tagAdmin;
            // With an admin, the avatar and the admin label are shown. Without one, the tips
            // become an enabled apply prompt with an arrow, unless an application was submitted
            // and the user is logged in; in that case they show a disabled "applying" label with
            // no arrow. The avatar is hidden either way.
            if (admin != null) {
                adminAvatar.setAvatar(admin.showPicSmallUrl, admin.isVip == 1, admin.isPublic == 1);
                ViewUtils.setGone(false, adminAvatar);
                adminTips.setText(R.string.channel_admin);
            } else {
                if (talk.isSubmitAdmin == 0) {
                    adminTips.setEnabled(true);
                    adminTips.setText(R.string.apply_chanel_admin);
                    adminTips.setCompoundDrawablesWithIntrinsicBounds(null, null,
                            ContextCompat.getDrawable(context, R.drawable.topic_icon_arrow_blk), null);
                } else {
                    if(LoginManager.getInstance().isLoggedIn(context)) {
                        adminTips.setEnabled(false);
                        adminTips.setText(R.string.applying_chanel_admin);
                        adminTips.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                    }else {
                        adminTips.setEnabled(true);
                        adminTips.setText(R.string.apply_chanel_admin);
                        adminTips.setCompoundDrawablesWithIntrinsicBounds(null, null,
                                ContextCompat.getDrawable(context, R.drawable.topic_icon_arrow_blk), null);
                    }
                }
                ViewUtils.setGone(true, adminAvatar);
            }



//            set the channel follower
            followLayout.removeAllViews();

            // followUserList is read without a null check, so a Talk shown in header mode must
            // carry a non-null list.
            int count = talk.followUserList.size();
            LinearLayout.LayoutParams lp;
            // With no followers, a grey placeholder text takes the avatars' place and the arrow
            // next to them is hidden.
            if (count == 0) {
                TextView imageView = new TextView(context);
                imageView.setTextColor(ContextCompat.getColor(context, R.color.color_9));
                imageView.setTextSize(13);
                imageView.setText(R.string.chanel_member_empty);
                followLayout.addView(imageView);
                ViewUtils.setGone(true, checkFollowIv);
            } else {
                // A single 29dp square LayoutParams with a 12dp right margin is shared by every
                // avatar added below.
                lp = new LinearLayout.LayoutParams(StringUtils.dpToPx(context, 29), StringUtils.dpToPx(context, 29));
                for (int i = 0; i < count; i++) {
                    VipImageView imageView = new VipImageView(context);
                    imageView.setAvatar(talk.followUserList.get(i).showPicSmallUrl, talk.followUserList.get(i).isVip == 1, talk.followUserList.get(i).isPublic == 1);
                    ViewUtils.setGone(false, checkFollowIv);
                    lp.setMargins(0, 0, StringUtils.dpToPx(context, 12), 0);
                    imageView.setLayoutParams(lp);
                    followLayout.addView(imageView);
                    // The loop stops after index 4, so at most five avatars show; for example,
                    // eight followers show entries 0 to 4.
                    if (i == 4) break;
                }
            }
        }

        /**
         * The follower list opens only when there are followers. The apply screen opens only for a
         * logged-in user on a channel with no admin, and a logged-out user is routed to login
         * instead. The admin avatar opens that admin's personal center.
         */
        private View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.item_channel_detail_check_follow_user_iv:
                    case R.id.item_channel_detail_follow_user_layout:
                        if (talk != null && talk.followUserList != null && talk.followUserList.size() > 0) {
                            Intent intent = new Intent(context, ChannelFollowerActivity.class);
                            intent.putExtra("id", talk.id);
                            intent.putExtra("number", talk.followNum);
                            context.startActivity(intent);
                            StatisticsManager.getInstance().trackEvent(context, "followuser_list_click");
                        }
                        break;
                    case R.id.item_channel_detail_admin_tips_tv:
//                      跳转到申请版主页面
                        if (LoginManager.getInstance().isLoggedIn(context)) {
                            if (talk != null) {
                                if (talk.tagAdmin == null) {
                                    Intent intent = new Intent(context, ApplyChannelAdminActivity.class);
                                    intent.putExtra("id", talk.id);
                                    context.startActivity(intent);
                                }
                            }
                        }else {
                            Router.getInstance().open(context,"meldadex://login", null);
                        }
                        break;
                    case R.id.item_channel_detail_admin_avatar_iv:
                        if (talk != null && talk.tagAdmin != null) {
                            StatisticsManager.getInstance().trackEvent(context, "channel_detail_moderator_personnalcenter");
                            Intent intent = new Intent(context, PersonalCenterActivity.class);
                            intent.putExtra("userId", talk.tagAdmin.id);
                            context.startActivity(intent);
                        }
                        break;
                }
            }
        };
    }
}
