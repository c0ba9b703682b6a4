/*
 * Builds the rows of a contact invite list from mixed BaseLists items, where each item's topType
 * picks a user row (0) or a text tip row (1). getView inflates a layout once per recycled view and
 * keeps its views in a holder stored as the view's tag. On reuse it reads that holder back, so a
 * reused view must come from a row of the same type. A user row shows the avatar, the name and a
 * relationship button. Status 0 users get an invite button that sends the keyword by SMS to their
 * mobile number; other users get a follow button styled by updateFollowState. A tap on the follow
 * button sends the request, flips the shown state, posts the user on the EventBus and toggles
 * isFollow. The signed-in user's own row hides the button text.
 */
package com.meldadex.code.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meldadex.code.R;
import com.meldadex.code.activity.PersonalCenterActivity;
import com.meldadex.code.entity.BaseLists;
import com.meldadex.code.entity.InviteUser;
import com.meldadex.code.entity.Section;
import com.meldadex.code.task.UserFollower;
import com.meldadex.code.util.StringUtils;
import com.meldadex.code.view.VipImageView;

import org.greenrobot.eventbus.EventBus;

public class InviteAdapter extends BaseListAdapter<BaseLists> {

    /**
     * Message body for the SMS composer when an invite button is tapped. The click handler reads
     * this field at tap time, so a new value from setKeyword applies to rows already on screen
     * without rebinding them.
     */
    private String keyword;
    private boolean highlight = false;

    public InviteAdapter(Context context) {
        super(context);
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    @Override
    public int getItemViewType(int position) {
        // The item's topType is used directly as the view type, so it must be 0 or 1: the only
        // values getView handles and getViewTypeCount reserves buckets for.
        return items.get(position).topType;
    }

    @Override
    public int getViewTypeCount() {
        // Must match the number of distinct topType values, because the list keeps one recycling
        // bucket per type from 0 up to this count minus one.
        return 2;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View itemView = convertView;

        final int type = getItemViewType(position);
        InvitedUserHolder userHolder = null;
        InviteTipHolder inviteTipHolder = null;
        // First use of this row slot: inflate the layout for the type and store the holder in the
        // tag, so later binds skip findViewById.
        if (convertView == null){
            switch (type){
                case 0:
                    userHolder = new InvitedUserHolder();
                    itemView = LayoutInflater.from(context).inflate(R.layout.item_way_invited, parent, false);
                    userHolder.avatarImg = (VipImageView) itemView.findViewById(R.id.avatar_img);
                    userHolder.nicknameTv = (TextView) itemView.findViewById(R.id.nickname_txt);
                    userHolder.relationshipTv = (TextView) itemView.findViewById(R.id.relationship_tv);
                    userHolder.relationshipLayout = (LinearLayout) itemView.findViewById(R.id.relationship_layout);
                    itemView.setTag(userHolder);
                    break;
                case 1:
                    inviteTipHolder = new InviteTipHolder();
                    itemView = LayoutInflater.from(context).inflate(R.layout.item_invite_tip, parent, false);
                    inviteTipHolder.tipTv = (TextView) itemView.findViewById(R.id.tip_tv);
                    inviteTipHolder.allFollowTv = (TextView) itemView.findViewById(R.id.all_follow_tv);
                    itemView.setTag(inviteTipHolder);
                    break;
            }
        } else {
            // A reused view is only handed back for the same view type, so the tag cast matches
            // the case.
            switch (type){
                case 0:
                    userHolder = (InvitedUserHolder) convertView.getTag();
                    break;
                case 1:
                    inviteTipHolder = (InviteTipHolder) convertView.getTag();
                    break;
            }
        }

        switch (type){
            case 0:
                // Type 0 rows must hold InviteUser; any other subclass with topType 0 fails this
                // cast.
                final InviteUser inviteUser = (InviteUser) items.get(position);
                // isVip and isPublic are int flags, where 1 means true.
                userHolder.avatarImg.setAvatar(inviteUser.showPicSmallUrl, inviteUser.isVip == 1, inviteUser.isPublic == 1);
                // Prefixing an empty string shows a null penName as the text "null" instead of
                // passing null to setText.
                userHolder.nicknameTv.setText("" + inviteUser.penName);

                final int status = inviteUser.status;
                userHolder.avatarImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the profile page only when a userId is present; with an empty id
                        // the tap does nothing.
                        if (!StringUtils.isEmpty(inviteUser.userId)) {
                            Intent intent = new Intent(context, PersonalCenterActivity.class);
                            intent.putExtra("userId", inviteUser.userId);
                            context.startActivity(intent);
                        }
                    }
                });

                // On the signed-in user's own row, the relationship text is hidden so they cannot
                // invite or follow themselves.
                if(StringUtils.isCurrentUser(inviteUser.userId, context)){
                    userHolder.relationshipTv.setVisibility(View.GONE);
                } else {
                    // A recycled view may still be GONE or disabled from an earlier row or tap, so
                    // visibility and enabled state are reset on every bind.
                    userHolder.relationshipTv.setVisibility(View.VISIBLE);
                    userHolder.relationshipTv.setEnabled(true);

                    //status为0时显示邀请，否则显示关注状态
                    if (status == 0){
                        // The invite look is set in full because a recycled view may still show
                        // follow-state background, color, text and icon.
                        userHolder.relationshipLayout.setBackgroundResource(R.drawable.shape_bg_com_main_color_stroke);
                        userHolder.relationshipTv.setTextColor(ContextCompat.getColor(context, R.color.common_text));
                        userHolder.relationshipTv.setText(R.string.contacts_invitation);
                        userHolder.relationshipTv.setCompoundDrawablesWithIntrinsicBounds(
                                ContextCompat.getDrawable(context, R.drawable.invite_subpage_send), null, null, null);

                        userHolder.relationshipTv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                String content = keyword;
                                StringUtils.sendSms(context, inviteUser.mobilePhone, content);
                            }
                        });
                    } else {
                        // For a non-zero status, the button shows isFollow through
                        // updateFollowState.
                        updateFollowState(inviteUser.isFollow, userHolder.relationshipTv, userHolder.relationshipLayout, position);
                        // Copied to a final local so the anonymous listener can reach the row's
                        // layout.
                        final InvitedUserHolder holder = userHolder;
                        userHolder.relationshipTv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The request gets isFollow as it was before the tap, together
                                // with the id and phone number.
                                new UserFollower().followAddressUser(inviteUser.userId, inviteUser.isFollow, inviteUser.mobilePhone);
                                //调整UI操作
                                updateFollowState(StringUtils.toggleFollow(inviteUser.isFollow), (TextView) v, holder.relationshipLayout, position);
                                // Disabled after one tap so a second tap cannot send a duplicate
                                // request. The next bind of this row enables it again.
                                v.setEnabled(false);
                                // Posts the user on the EventBus so other screens can learn of the
                                // change; they read the state before the tap, so the model is
                                // toggled only after the post.
                                EventBus.getDefault().post(inviteUser);
                                inviteUser.isFollow = StringUtils.toggleFollow(inviteUser.isFollow);
                            }
                        });
                    }
                }
                break;
            case 1:
                // Type 1 rows must hold a Section; its tip is the row text.
                Section section = (Section) items.get(position);
                if (highlight) {
                    Spannable wordToSpan = new SpannableString(section.tip);
                    wordToSpan.setSpan(
                            new ForegroundColorSpan(ContextCompat.getColor(context, R.color.color_9)),
                            3,
                            section.tip.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    inviteTipHolder.tipTv.setText(wordToSpan, TextView.BufferType.SPANNABLE);
                } else {
                    inviteTipHolder.tipTv.setText(section.tip);
                }
                break;
        }
        return itemView;
    }

    /**
     * Maps a follow code to the button's text, background, text color and left icon. Codes 0 and 2
     * show "follow" with a plus icon on the main-color stroke. Code 1 shows "followed" and code 3
     * shows mutual follow, both on shape_stroke_c with color_5 text and no icon. Any other value
     * changes nothing, so a recycled view keeps its last look. For example, code 1 sets the
     * followed string, swaps the background and clears the icon.
     */
    private void updateFollowState(int follow, TextView followTv, LinearLayout relationshipLayout, int position) {
        switch (follow){
            case 0:
                followTv.setText(context.getResources().getString(R.string.follow));
                relationshipLayout.setBackgroundResource(R.drawable.shape_bg_com_main_color_stroke);
                followTv.setTextColor(ContextCompat.getColor(context, R.color.common_text));
                followTv.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(context, R.drawable.icon_plus), null, null, null);
                break;
            case 1:
                followTv.setText(context.getResources().getString(R.string.followed));
                relationshipLayout.setBackgroundResource(R.drawable.shape_stroke_c);
                followTv.setTextColor(ContextCompat.getColor(context, R.color.color_5));
                followTv.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                break;
            case 2:
                followTv.setText(context.getResources().getString(R.string.follow));
                relationshipLayout.setBackgroundResource(R.drawable.shape_bg_com_main_color_stroke);
                followTv.setTextColor(ContextCompat.getColor(context, R.color.common_text));
                followTv.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(context, R.drawable.icon_plus), null, null, null);
                break;
            case 3:
                followTv.setText(context.getResources().getString(R.string.follow_mutual));
                relationshipLayout.setBackgroundResource(R.drawable.shape_stroke_c);
                followTv.setTextColor(ContextCompat.getColor(context, R.color.color_5));
                followTv.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                break;
        }
    }

    /**
     * Cached views of a user row. relationshipLayout is the frame around the button, and its
     * background changes with the follow state.
     */
    class InvitedUserHolder {
        VipImageView avatarImg;
        TextView nicknameTv;
        LinearLayout relationshipLayout;
        TextView relationshipTv;
    }

    /**
     * Cached views of a tip row; getView fills only tipTv.
     */
    public class InviteTipHolder {
        public TextView tipTv;
        public TextView allFollowTv;
    }
}
