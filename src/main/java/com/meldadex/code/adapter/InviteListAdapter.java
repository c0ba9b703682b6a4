/*
 * Lists users to invite or follow, section tips and invite-channel rows from one list of
 * BaseLists, keyed by each item's topType. In mode 0 a search entry row comes before the items, so
 * getCount, getItemViewType and getView all shift the position by one. Each user row shows either
 * an invite button or a follow button. The invite button sends an SMS in mode 0 or shares a Weibo
 * post in mode 1. The follow button calls UserFollower and redraws itself at once. The setters and
 * disableFollow change state that is read at bind time, so they affect rows bound afterwards.
 */
package com.meldadex.code.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.sina.weibo.SinaWeibo;

import com.meldadex.code.R;
import com.meldadex.code.activity.PersonalCenterActivity;
import com.meldadex.code.entity.BaseLists;
import com.meldadex.code.entity.GoInvite;
import com.meldadex.code.entity.InviteUser;
import com.meldadex.code.entity.Section;
import com.meldadex.code.holder.SearchEntryHolder;
import com.meldadex.code.manager.BaseShareContent;
import com.meldadex.code.manager.ShareContentFactory;
import com.meldadex.code.manager.StatisticsManager;
import com.meldadex.code.task.UserFollower;
import com.meldadex.code.util.Share.ShareExecutor;
import com.meldadex.code.util.Share.ShareRequestFactory;
import com.meldadex.code.util.StringUtils;
import com.meldadex.code.view.CommDialogFactory;
import com.meldadex.code.view.VipImageView;

import java.util.ArrayList;

public class InviteListAdapter extends BaseListAdapter<BaseLists> {

    // 为0时列表第一行是搜索入口
    private int mode;
    /**
     * Only chooses which tracking event is sent when an SMS invite is tapped in mode 0; it is zero
     * when the two-argument constructor is used.
     */
    private int source;
    /**
     * Used as the SMS invite text and also handed to the search entry row; stays null until
     * setInviteText is called.
     */
    private String inviteText;
    // 高亮tip第三个字符之后的文字
    private boolean highlightTip = false;
    private OnFollowAllListener listener;
    /**
     * Once disableFollow sets it, it stays true: follow buttons are drawn disabled and the
     * follow-all link is hidden.
     */
    private boolean followDisabled;


    public InviteListAdapter(int mode, Context context) {
        super(context);
        this.mode = mode;
    }

    public InviteListAdapter(int source, int mode, Context context) {
        super(context);
        this.mode = mode;
        this.source = source;
    }

    public void setInviteText(String inviteText) {
        this.inviteText = inviteText;
    }

    public void setHighlightTip(boolean highlightTip) {
        this.highlightTip = highlightTip;
    }

    public void setListener(OnFollowAllListener listener) {
        this.listener = listener;
    }

    /**
     * In mode 0, position 0 is the search entry (type 3) and position n maps to item n - 1; for
     * example, position 2 reads items.get(1).topType. Other modes map positions one to one.
     */
    @Override
    public int getItemViewType(int position) {
        if (mode == 0) {
            if (position == 0) {
                return 3;
            } else {
                return items.get(position - 1).topType;
            }
        } else {
            return items.get(position).topType;
        }
    }

    @Override
    public int getCount() {
        // An empty list gives 0 rows, so the search entry appears only when there is at least one
        // item; with 5 items the count is 6.
        if (mode == 0) {
            return (super.getCount() == 0 ? 0 : super.getCount() + 1);
        } else {
            return super.getCount();
        }

    }

    @Override
    public int getViewTypeCount() {
        // Types 0 to 2 can occur in every mode; type 3, the search entry, occurs only in mode 0.
        if (mode == 0) {
            return 4;
        } else {
            return 3;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        InviteHolder inviteHolder;
        GoHolder goHolder;
        TipHolder tipHolder;
        SearchEntryHolder mSearchEntryHolder;

        // cPosition is the index into items. In mode 0 it is -1 for the search row, and that row
        // never reads items.
        int cPosition = position;
        if (mode == 0) {
            cPosition = position - 1;
        }

        int itemViewType = getItemViewType(position);

        // A new view gets a newly created holder stored as its tag; a recycled view of the same
        // type gives its holder back from the tag.
        if (convertView == null) {
            switch (itemViewType) {
                case 0:
                    inviteHolder = new InviteHolder();
                    tipHolder = null;
                    goHolder = null;
                    mSearchEntryHolder = null;
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_way_invited, parent, false);
                    inviteHolder.avatarView = (VipImageView) convertView.findViewById(R.id.avatar_img);
                    inviteHolder.nicknameView = (TextView) convertView.findViewById(R.id.nickname_txt);
                    inviteHolder.relationshipView = (TextView) convertView.findViewById(R.id.relationship_tv);
                    inviteHolder.relationshipLayout = (LinearLayout) convertView.findViewById(R.id.relationship_layout);
                    convertView.setTag(inviteHolder);
                    break;
                case 1:
                    tipHolder = new TipHolder();
                    goHolder = null;
                    mSearchEntryHolder = null;
                    inviteHolder = null;
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_invite_tip, parent, false);
                    tipHolder.tipView = (TextView) convertView.findViewById(R.id.tip_tv);
                    tipHolder.followAllView = (TextView) convertView.findViewById(R.id.all_follow_tv);
                    convertView.setTag(tipHolder);
                    break;
                case 2:
                    goHolder = new GoHolder();
                    inviteHolder = null;
                    mSearchEntryHolder = null;
                    tipHolder = null;
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_way_go, parent, false);
                    goHolder.iconView = (ImageView) convertView.findViewById(R.id.left_icon_img);
                    goHolder.titleView = (TextView) convertView.findViewById(R.id.title_txt);
                    convertView.setTag(goHolder);
                    break;
                case 3:
                    inviteHolder = null;
                    tipHolder = null;
                    goHolder = null;
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_add_friends_search, parent, false);
                    // The raw ArrayList cast requires items to really be an ArrayList, otherwise a
                    // ClassCastException is thrown.
                    mSearchEntryHolder = new SearchEntryHolder(convertView, (ArrayList) items);
                    break;
                default:
                    inviteHolder = null;
                    tipHolder = null;
                    goHolder = null;
                    mSearchEntryHolder = null;
                    break;
            }
        } else {
            switch (itemViewType) {
                case 0:
                    inviteHolder = (InviteHolder) convertView.getTag();
                    goHolder = null;
                    mSearchEntryHolder = null;
                    tipHolder = null;
                    break;
                case 1:
                    inviteHolder = null;
                    tipHolder = (TipHolder) convertView.getTag();
                    goHolder = null;
                    mSearchEntryHolder = null;
                    break;
                case 2:
                    goHolder = (GoHolder) convertView.getTag();
                    inviteHolder = null;
                    mSearchEntryHolder = null;
                    tipHolder = null;
                    break;
                case 3:
                    inviteHolder = null;
                    tipHolder = null;
                    goHolder = null;
                    mSearchEntryHolder = (SearchEntryHolder) convertView.getTag();
                    break;
                default:
                    inviteHolder = null;
                    tipHolder = null;
                    goHolder = null;
                    mSearchEntryHolder = null;
                    break;
            }
        }

        switch (itemViewType) {
            case 0:
                // Final so the click listeners below act on this row's user object; their changes
                // to isFollow go into the shared list item.
                final InviteUser user = (InviteUser) items.get(cPosition);
                inviteHolder.avatarView.setAvatar(user.showPicSmallUrl, user.isVip == 1, user.isPublic == 1);
                inviteHolder.nicknameView.setText("" + user.penName);

                final int status = user.status;
                final InviteHolder holder = inviteHolder;
                holder.avatarView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (!StringUtils.isEmpty(user.userId)) {
                            Intent intent = new Intent(context, PersonalCenterActivity.class);
                            intent.putExtra("userId", user.userId);
                            context.startActivity(intent);
                        }
                    }
                });

                // The signed-in user's own row shows no relationship button.
                if (StringUtils.isCurrentUser(user.userId, context)) {
                    holder.relationshipView.setVisibility(View.GONE);
                } else {
                    holder.relationshipView.setVisibility(View.VISIBLE);

                    // Status 0 draws the invite button; any other status draws the follow button
                    // from isFollow.
                    if (status == 0) {// 显示邀请
                        holder.relationshipLayout.setBackgroundResource(R.drawable.shape_bg_com_main_color_stroke);
                        holder.relationshipView.setTextColor(ContextCompat.getColor(context, R.color.common_text));
                        holder.relationshipView.setText(R.string.contacts_invitation);
                        holder.relationshipView.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(context, R.drawable.invite_subpage_send), null, null, null);
                        holder.relationshipView.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                String text = inviteText;
                                // In mode 0 the invite goes by SMS to user.mobilePhone. In mode 1
                                // it becomes a Weibo post that mentions the user by pen name,
                                // built from the weibo text of a ShareContentFactory content
                                // followed by the mobile page link. In other modes a tap does
                                // nothing.
                                if (mode == 0) {
                                    if (source == 0) {
                                        StatisticsManager.getInstance().trackEventWithPosition(context,
                                                "SOCIETY-share", "SMS", 1);
                                    } else {
                                        StatisticsManager.getInstance().trackEvent(context, "PRIBOX-invite-invite");
                                    }
                                    StringUtils.sendSms(context, user.mobilePhone, text);
                                } else if (mode == 1) {
                                    ShareContentFactory mFactory = new ShareContentFactory(context);
                                    BaseShareContent shareContent = mFactory.createContent("", "", "", 6);
                                    String weiboPost = "@" + user.penName + " " + shareContent.weiboText + "https://m.brand.example/m/mapp.htm";
                                    StatisticsManager.getInstance().trackEventWithPosition(context,
                                            "SOCIETY-share", SinaWeibo.NAME, 1);
                                    shareInvite(weiboPost);
                                }
                            }
                        });

                    } else {// 显示关注状态
                        // Called on every bind because a recycled view may still show another
                        // user's follow state.
                        updateFollowButton(user.isFollow, holder.relationshipView, holder.relationshipLayout,position);
                        // The enabled state is reset on every bind too, so a button that an
                        // earlier tap disabled is enabled again when the row is redrawn, unless
                        // following is disabled.
                        if (followDisabled) {
                            holder.relationshipView.setEnabled(false);
                        } else {
                            holder.relationshipView.setEnabled(true);
                        }
                        holder.relationshipView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The button shows the toggled state at once, without waiting for
                                // a result, and is disabled so it cannot be tapped twice. The
                                // item's isFollow is updated to the toggled state as well.
                                new UserFollower().followAddressUser(user.userId, user.isFollow, user.mobilePhone);
                                // StringUtils.toggleFollow works out the next follow state from
                                // the current one; the server call above was sent with the state
                                // before the toggle.
                                user.isFollow = StringUtils.toggleFollow(user.isFollow);
                                updateFollowButton(user.isFollow, (TextView) v, holder.relationshipLayout,position);
                                v.setEnabled(false);
                                StatisticsManager.getInstance().trackEvent(context, "PRIBOX-invite-concern");
                            }
                        });
                    }
                }
                break;

            case 1:
                Section section = (Section) items.get(cPosition);
                // With highlightTip on, every character from index 3 to the end of the tip is
                // colored. For a tip of length 10, characters 3 to 9 change color and the first
                // three keep the default color. The tip needs at least three characters or setSpan
                // throws.
                if (highlightTip) {
                    Spannable word = new SpannableString(section.tip);
                    word.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.color_9)), 3, section.tip.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    tipHolder.tipView.setText(word, TextView.BufferType.SPANNABLE);
                } else {
                    tipHolder.tipView.setText(section.tip);
                }
                // The follow-all link appears only in mode 0, on a section of type 1, while
                // following is enabled. Its click listener is set either way, and a tap does
                // nothing beyond tracking when no listener is set.
                if (mode == 0 && section.type == 1 && !followDisabled) {
                    tipHolder.followAllView.setVisibility(View.VISIBLE);
                } else {
                    tipHolder.followAllView.setVisibility(View.GONE);
                }
                tipHolder.followAllView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        StatisticsManager.getInstance().trackEvent(v.getContext(),
                                "mail_list_all_concern");
                        if (listener != null) {
                            listener.onFollowAll();
                        }
                    }
                });
                break;

            case 2:
                GoInvite go = (GoInvite) items.get(cPosition);
                // The icon and title come straight from the GoInvite item; concatenating with ""
                // turns a null description into the text "null".
                goHolder.iconView.setImageResource(go.resId);
                goHolder.titleView.setText("" + go.description);
                break;

            case 3:
                // Rebound on every call so the search row uses the current inviteText.
                mSearchEntryHolder.bindSearchClick(inviteText);
                break;

            default:
                break;
        }
        return convertView;
    }

    /**
     * Maps a follow state to text, color, background and icon: 1 shows followed, 3 shows mutual
     * follow, and 0 and 2 both show follow with a plus icon. Any other value leaves the view as it
     * was, which on a recycled view may be another user's state.
     */
    private void updateFollowButton(int status, TextView textView, LinearLayout relationshipLayout, final int i) {
        switch (status) {
            case 1:
                textView.setText(context.getResources().getString(R.string.followed));
                relationshipLayout.setBackgroundResource(R.drawable.shape_stroke_c);
                textView.setTextColor(ContextCompat.getColor(context, R.color.color_5));
                textView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                break;
            case 3:
                textView.setText(context.getResources().getString(R.string.follow_mutual));
                relationshipLayout.setBackgroundResource(R.drawable.shape_stroke_c);
                textView.setTextColor(ContextCompat.getColor(context, R.color.color_5));
                textView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                break;
            case 0:
                textView.setText(context.getResources().getString(R.string.follow));
                relationshipLayout.setBackgroundResource(R.drawable.shape_bg_com_main_color_stroke);
                textView.setTextColor(ContextCompat.getColor(context, R.color.common_text));
                textView.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(context, R.drawable.icon_plus), null, null, null);

                break;
            case 2:
                textView.setText(context.getResources().getString(R.string.follow));
                relationshipLayout.setBackgroundResource(R.drawable.shape_bg_com_main_color_stroke);
                textView.setTextColor(ContextCompat.getColor(context, R.color.common_text));
                textView.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(context, R.drawable.icon_plus), null, null, null);
                break;
        }
    }

    class InviteHolder {
        VipImageView avatarView;
        TextView nicknameView;
        TextView relationshipView;
        LinearLayout relationshipLayout;
    }

    public class TipHolder {
        public TextView tipView;
        public TextView followAllView;
    }

    class GoHolder {
        ImageView iconView;
        TextView titleView;
    }

    public interface OnFollowAllListener {
        void onFollowAll();
    }

    /**
     * Takes effect when rows are next bound; this method does not refresh the list.
     */
    public void disableFollow() {
        followDisabled = true;
    }

    /**
     * Does nothing without storage permission or when context is not an Activity; otherwise it
     * shares the text as a Sina Weibo post with a fixed logo image.
     */
    private void shareInvite(String text) {

        if (!CommDialogFactory.checkStoragePermission(context)) {
            return;
        }

        if (context instanceof Activity) {
            ShareExecutor.share(ShareRequestFactory.createSinaRequest(context, "", text,
                    "https://r.brand.example/logo/logo2.png"));
        }
    }

}
