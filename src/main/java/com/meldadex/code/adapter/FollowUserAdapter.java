/*
 * Lists users as rows with an avatar, a nickname, a description and a follow-relationship icon.
 * The avatar, the nickname text and the nickname layout each open PersonalCenterActivity, passing
 * the user's id as "userId". The relationship icon is hidden for the current user. Tapping it
 * sends the stored isFollow value to UserFollower.followUser, then flips that value locally and
 * swaps the icon. Codes 0 and 1 swap with each other, and so do 2 and 3. Each bind sets the icon
 * from isFollow.
 */
package com.meldadex.code.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meldadex.code.R;
import com.meldadex.code.activity.PersonalCenterActivity;
import com.meldadex.code.entity.FollowUser;
import com.meldadex.code.task.UserFollower;
import com.meldadex.code.util.StringUtils;
import com.meldadex.code.view.VipImageView;

public class FollowUserAdapter extends BaseListAdapter<FollowUser> {

    /**
     * Overwritten on every bind, so it only holds the result for the row bound most recently, not
     * a per-row state.
     */
    private boolean isCurrentUser;

    public FollowUserAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        FollowViewHolder followViewHolder;
        if (convertView == null) {
            followViewHolder = new FollowViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_relationship, parent, false);
            followViewHolder.avatarImg = (VipImageView) convertView.findViewById(R.id.avatar_img);
            followViewHolder.relationshipImg = (ImageView) convertView.findViewById(R.id.relationship_img);
            followViewHolder.nicknameTxt = (TextView) convertView.findViewById(R.id.nickname_txt);
            followViewHolder.descriptionTxt = (TextView) convertView.findViewById(R.id.description_txt);
            followViewHolder.nicknameLayout = (LinearLayout) convertView.findViewById(R.id.nickname_layout);
            convertView.setTag(followViewHolder);
        } else {
            followViewHolder = (FollowViewHolder) convertView.getTag();
        }
        FollowUser item = items.get(position);
        // A null entry skips all binding, so the row's views keep whatever they were showing
        // before.
        if (item != null) {
            // The integer flags count as true only when they equal 1.
            followViewHolder.avatarImg.setAvatar(item.showPicSmallUrl, item.isVip == 1, item.isPublic == 1);
            followViewHolder.nicknameTxt.setText(item.penName + "");
            // Each click reads items.get(position) when the tap happens, so it uses whatever entry
            // sits at that position at that moment.
            followViewHolder.nicknameTxt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, PersonalCenterActivity.class);
                    intent.putExtra("userId", items.get(position).id);
                    context.startActivity(intent);
                }
            });
            followViewHolder.nicknameLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, PersonalCenterActivity.class);
                    intent.putExtra("userId", items.get(position).id);
                    context.startActivity(intent);
                }
            });

            String description = item.description;
            if (StringUtils.isEmpty(description)) {
                // Setting an empty string clears any text left by a recycled row.
                followViewHolder.descriptionTxt.setText("");
            } else {
                followViewHolder.descriptionTxt.setText(description + "");
            }
            followViewHolder.avatarImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, PersonalCenterActivity.class);
                    intent.putExtra("userId", items.get(position).id);
                    context.startActivity(intent);

                }
            });
            isCurrentUser = StringUtils.isCurrentUser(item.id, context);
            // For the current user the icon is GONE rather than INVISIBLE, so it takes up no space
            // in the row.
            if (isCurrentUser) {
                followViewHolder.relationshipImg.setVisibility(View.GONE);
            } else {
                followViewHolder.relationshipImg.setVisibility(View.VISIBLE);
            }
            // Copied to a final local so the click listener below can update this row's icon.
            final FollowViewHolder holder = followViewHolder;
            followViewHolder.relationshipImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // followUser receives isFollow as it was before the toggle below changes it.
                    new UserFollower().followUser(items.get(position).id, items.get(position).isFollow);
                    // Worked example: isFollow 2 becomes 3 and shows the each-other icon on the
                    // first tap, and a second tap returns it to 2 with the follow icon. Values
                    // outside 0–3 change nothing.
                    switch (items.get(position).isFollow) {
                        case 0:
                            items.get(position).isFollow = 1;
                            holder.relationshipImg.setImageResource(R.drawable.like_icon_following);
                            break;
                        case 1:
                            items.get(position).isFollow = 0;
                            holder.relationshipImg.setImageResource(R.drawable.like_icon_follow);
                            break;
                        case 2:
                            items.get(position).isFollow = 3;
                            holder.relationshipImg.setImageResource(R.drawable.like_icon_eachother);
                            break;
                        case 3:
                            items.get(position).isFollow = 2;
                            holder.relationshipImg.setImageResource(R.drawable.like_icon_follow);
                            break;
                        default:
                            break;
                    }
                }
            });
            // Codes 0 and 2 share the follow icon, 1 shows following and 3 shows each-other. Any
            // other value leaves the image from the recycled view.
            switch (items.get(position).isFollow) {
                case 0:
                case 2:
                    followViewHolder.relationshipImg.setImageResource(R.drawable.like_icon_follow);
                    break;
                case 1:
                    followViewHolder.relationshipImg.setImageResource(R.drawable.like_icon_following);
                    break;
                case 3:
                    followViewHolder.relationshipImg.setImageResource(R.drawable.like_icon_eachother);
                    break;
                default:
                    break;
            }
        }
        return convertView;
    }

    class FollowViewHolder {
        ImageView relationshipImg;
        VipImageView avatarImg;
        TextView nicknameTxt;
        TextView descriptionTxt;
        LinearLayout nicknameLayout;
    }
}
