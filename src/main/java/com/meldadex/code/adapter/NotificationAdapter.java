/*
 * Shows the notification center list with comment, like and follow row layouts. getItemViewType
 * maps each message's notificationType onto a row type, and getView inflates or reuses the
 * matching layout and its holder. Each holder then binds the message, hides the bottom divider on
 * the last row and opens the sender's profile when the avatar is tapped. In comment and follow
 * rows the sender's name becomes a clickable span built by bindFromUserName, which carries
 * sourceType and the listener given to setOnUserClickListener. Tapping the follow button sends the
 * request and flips the stored follow state at once.
 */
package com.meldadex.code.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.meldadex.code.R;
import com.meldadex.code.activity.PersonalCenterActivity;
import com.meldadex.code.callback.ItemActionCallback;
import com.meldadex.code.entity.NotificationMessage;
import com.meldadex.code.task.UserFollower;
import com.meldadex.code.util.ClickableLinkSpan;
import com.meldadex.code.util.StringUtils;
import com.meldadex.code.util.ViewUtils;
import com.meldadex.code.util.image.ImageLoader;
import com.meldadex.code.view.CircleImageView;
import com.meldadex.code.view.VipImageView;

public class NotificationAdapter extends BaseListAdapter<NotificationMessage> {

    /**
     * Row type values matched in getView.
     */
    private final int TYPE_COMMENT = 0;
    private final int TYPE_FOLLOW = 1;
    private final int TYPE_LIKE = 2;
    private final int TYPE_EXTRA = 3;
    /**
     * Passed unchanged into every name span.
     */
    private int sourceType;
    /**
     * Set through setOnUserClickListener and handed to each name span, and it may still be null
     * when rows are bound.
     */
    private ItemActionCallback listener;

    public NotificationAdapter(Context context, int sourceType) {
        super(context);
        this.sourceType = sourceType;
    }

    public void setOnUserClickListener(ItemActionCallback listener) {
        this.listener = listener;
    }

    @Override
    public int getViewTypeCount() {
        // ListView hands a convertView only to rows of the same type, so a reused view carries the
        // layout and tag holder that this type expects.
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        // The checks run in order: types 1 and 9 become like rows, 2 and 3 become comment rows,
        // and 5 becomes a follow row.
        NotificationMessage messageItem = items.get(position);
        // 点赞
        if (messageItem.notificationType == 1 || messageItem.notificationType == 9) {
            return TYPE_LIKE;
        }
        // 评论
        if (messageItem.notificationType == 2 || messageItem.notificationType == 3) {
            return TYPE_COMMENT;
        }

        if (messageItem.notificationType == 5) {
            return TYPE_FOLLOW;
        }

        // Any other notificationType gets the base class's view type.
        return super.getItemViewType(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        NotificationMessage messageItem = items.get(position);
        // Only the holder for this row's type is filled, and the other two stay null.
        CommentViewHolder commentViewHolder = null;
        LikeViewHolder likeViewHolder = null;
        FollowViewHolder followViewHolder = null;
        if (type == TYPE_COMMENT) {
            // 评论
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_message_center_comment, parent, false);
                commentViewHolder = new CommentViewHolder();
                commentViewHolder.bindViews(convertView);
            } else {
                // A reused view carries the holder that bindViews stored in its tag.
                commentViewHolder = (CommentViewHolder) convertView.getTag();
            }
            // The last-row flag hides the divider under the final message.
            commentViewHolder.bind(parent.getContext(), messageItem, position == items.size() - 1);
        } else if (type == TYPE_LIKE || type == TYPE_EXTRA) {
            // 点赞
            if (convertView == null) {
                // TYPE_EXTRA rows share the like layout and holder.
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_message_center_like, parent, false);

                likeViewHolder = new LikeViewHolder();
                likeViewHolder.bindViews(convertView);
            } else {
                likeViewHolder = (LikeViewHolder) convertView.getTag();
            }
            likeViewHolder.bind(parent.getContext(), messageItem, position == items.size() - 1);
        } else if (type == TYPE_FOLLOW) {
            // 关注
            if (convertView == null) {
                followViewHolder = new FollowViewHolder();
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_message_center_follow, parent, false);
                followViewHolder.bindViews(convertView);
            } else
                followViewHolder = (FollowViewHolder) convertView.getTag();
            followViewHolder.bind(parent.getContext(), messageItem, position == items.size() - 1);
        }
        return convertView;
    }

    /**
     * Holds a comment row's views: bindViews looks them up once and stores the holder as the
     * view's tag, and bind fills them for each message.
     */
    class CommentViewHolder {
        private VipImageView avatarView;
        private ImageView thumbView;
        private TextView titleView;
        private TextView contentView;
        private TextView timeView;
        private View bottomLine;

        public void bindViews(View itemView) {
            avatarView = (VipImageView) itemView.findViewById(R.id.item_image_avatar);
            thumbView = (ImageView) itemView.findViewById(R.id.item_image_thumbs);
            titleView = (TextView) itemView.findViewById(R.id.item_message_follow_title);
            contentView = (TextView) itemView.findViewById(R.id.item_message_follow_content);
            timeView = (TextView) itemView.findViewById(R.id.item_message_txt_time);
            bottomLine = itemView.findViewById(R.id.item_bottom_line);
            itemView.setTag(this);
        }

        public void bind(Context context, final NotificationMessage message, boolean isLast) {
            // The two flags set the avatar's decoration according to whether isVip and isPublic
            // equal 1.
            avatarView.setAvatar(message.fromUserShowPicSmallUrl, message.isVip == 1, message.isPublic == 1);
            avatarView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openUserProfile(message.fromUserId);
                }
            });

            bindFromUserName(message, titleView);
            // targetStatus 0 shows the comment text, and any other value shows the deleted-comment
            // string on a grey box. Both branches set text, background and padding, so a recycled
            // row never keeps the other style.
            if (message.targetStatus == 0) {
                contentView.setText(message.content);
                contentView.setBackgroundColor(ContextCompat.getColor(context, android.R.color.transparent));
                int padding = 0;
                contentView.setPadding(padding, padding, padding, padding);
            } else {
                contentView.setText(R.string.comment_delete);
                contentView.setBackgroundColor(ContextCompat.getColor(context, R.color.color_f4));
                contentView.setPadding(4, 2, 2, 4);
            }
            timeView.setText(message.time);

            // Without a picture the thumbnail is cleared, so a recycled row never shows the
            // previous row's image.
            if (message.picUrls != null && message.picUrls.size() > 0) {
                // Only the first picture is shown, cropped to fill the thumbnail, with a
                // placeholder while it loads.
                Glide.with(context).load(StringUtils.normalizeUrl(message.picUrls.get(0))).centerCrop().placeholder(R.drawable.bg_information_default0036).crossFade().into(thumbView);
            } else {
                Glide.clear(thumbView);
                thumbView.setImageDrawable(null);
            }

            // INVISIBLE keeps the divider's space, so the last row stays the same height as the
            // others.
            if (isLast) bottomLine.setVisibility(View.INVISIBLE);
            else bottomLine.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Holds a like row's views, which are looked up once in bindViews and kept in the row's tag.
     */
    class LikeViewHolder {
        private CircleImageView avatarView;
        private ImageView thumbView, memberBadgeView, talentBadgeView, lifeMasterBadgeView;
        private TextView titleView;
        private TextView tipsView;
        private TextView timeView;
        private View bottomLine;

        public void bindViews(View itemView) {
            avatarView = (CircleImageView) itemView.findViewById(R.id.item_image_avatar);
            thumbView = (ImageView) itemView.findViewById(R.id.item_image_thumbs);
            titleView = (TextView) itemView.findViewById(R.id.item_message_follow);
            timeView = (TextView) itemView.findViewById(R.id.item_message_txt_time);
            bottomLine = itemView.findViewById(R.id.item_bottom_line);
            memberBadgeView = (ImageView) itemView.findViewById(R.id.user_follow_member_center_iv);
            talentBadgeView = (ImageView) itemView.findViewById(R.id.user_follow_talent_iv);
            lifeMasterBadgeView = (ImageView) itemView.findViewById(R.id.user_follow_life_master_iv);
            tipsView = (TextView) itemView.findViewById(R.id.item_message_follow_tips);
            itemView.setTag(this);
        }

        public void bind(Context context, final NotificationMessage message, boolean isLast) {
            // Loads the sender's avatar with a default avatar as placeholder.
            ImageLoader.getInstance().displayWithPlaceholder(context, message.fromUserShowPicSmallUrl, avatarView, R.drawable.avatar_m);

            // Each badge's visibility follows one flag, namely isVip, isTalent or isPublic.
            ViewUtils.setGone(message.isVip == 0, memberBadgeView);
            ViewUtils.setGone(message.isTalent == 0, talentBadgeView);
            ViewUtils.setGone(message.isPublic == 0, lifeMasterBadgeView);

            avatarView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openUserProfile(message.fromUserId);
                }
            });

            // Unlike comment and follow rows, here the name is plain text and the notification
            // text goes to its own view.
            titleView.setText(message.fromUserName);
            tipsView.setText(message.notificationContent);
            timeView.setText(message.time);

            // Like rows also show only the first picture, loaded through ImageLoader with the same
            // placeholder, and without a picture the thumbnail is cleared for recycled rows.
            if (message.picUrls != null && message.picUrls.size() > 0) {
                ImageLoader.getInstance().displayWithPlaceholder(context, message.picUrls.get(0), thumbView, R.drawable.bg_information_default0036);
            } else {
                Glide.clear(thumbView);
                thumbView.setImageDrawable(null);
            }

            if (isLast) bottomLine.setVisibility(View.INVISIBLE);
            else bottomLine.setVisibility(View.VISIBLE);

            // Asks for the title to be laid out again after its text and the badges' visibility
            // have changed.
            titleView.requestLayout();
        }

    }

    /**
     * Holds a follow row's views, and both the avatar and the whole text block open the sender's
     * profile.
     */
    class FollowViewHolder {
        private VipImageView avatarView;
        private TextView titleView;
        private ImageView operationView;
        private TextView timeView;
        private View bottomLine;
        private LinearLayout textLayout;

        public void bindViews(View itemView) {
            avatarView = (VipImageView) itemView.findViewById(R.id.item_image_avatar);
            operationView = (ImageView) itemView.findViewById(R.id.item_image_operation);
            titleView = (TextView) itemView.findViewById(R.id.item_message_follow);
            timeView = (TextView) itemView.findViewById(R.id.item_message_txt_time);
            bottomLine = itemView.findViewById(R.id.item_bottom_line);
            textLayout = (LinearLayout) itemView.findViewById(R.id.txt_layout);
            itemView.setTag(this);
        }

        public void bind(Context context, final NotificationMessage message, boolean isLast) {
            avatarView.setAvatar(message.fromUserShowPicSmallUrl, message.isVip == 1, message.isPublic == 1);
            avatarView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openUserProfile(message.fromUserId);
                }
            });

            textLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openUserProfile(message.fromUserId);
                }
            });

            bindFromUserName(message, titleView);

            // The icon is drawn from the stored state, so a recycled row shows this message's
            // state.
            updateFollowIcon(message.isFollow);

            operationView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 关注用户
                    new UserFollower().followUser(message.fromUserId, message.isFollow);
                    // The request receives the state from before the toggle. The stored state is
                    // flipped right after the request is sent, without waiting for its result, and
                    // the icon is redrawn from it. Because message is the list item itself, the
                    // new state survives rebinding.
                    message.isFollow = StringUtils.toggleFollow(message.isFollow);
                    updateFollowIcon(message.isFollow);
                }
            });
            timeView.setText(message.time);

            if (isLast) bottomLine.setVisibility(View.INVISIBLE);
            else bottomLine.setVisibility(View.VISIBLE);
        }

        /**
         * States 3 and 1 each have their own followed icon, and every other value shows the follow
         * icon.
         */
        private void updateFollowIcon(int follow) {
            if (follow == 3) {
                operationView.setImageResource(R.drawable.infocenter_icon_followed1);
            } else if (follow == 1) {
                operationView.setImageResource(R.drawable.infocenter_icon_followed2);
            } else {
                operationView.setImageResource(R.drawable.like_icon_follow);
            }
        }

    }

    /**
     * With a name the title reads the name, a space, then the content, and only the name is a
     * link, so the name "Ann" gives a span over characters 0 to 3. Without a name only the content
     * is shown.
     */
    private void bindFromUserName(NotificationMessage messageItem, TextView titleView) {
        if (messageItem.fromUserName != null) {
            final String fromUserName = messageItem.fromUserName;
            SpannableString spannableString = new SpannableString(fromUserName + " " + messageItem.notificationContent);
            spannableString.setSpan(new ClickableLinkSpan(sourceType, listener, messageItem.fromUserId), 0, fromUserName.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            // LinkMovementMethod is needed for the TextView to pass taps on to the span.
            titleView.setMovementMethod(LinkMovementMethod.getInstance());
            titleView.setText(spannableString);
        } else {
            titleView.setText(messageItem.notificationContent);
        }
    }

    /**
     * Taps on the current user's own avatar do nothing, while any other id starts
     * PersonalCenterActivity with the adapter's context and passes the id as the "userId" extra.
     */
    private void openUserProfile(String userId) {
        if (!StringUtils.isCurrentUser(userId, context)) {
            Intent intent = new Intent(context, PersonalCenterActivity.class);
            intent.putExtra("userId", userId);
            context.startActivity(intent);
        }
    }
}
