/*
 * Lists channel followers as tip rows (section labels) and follower rows, with null items drawn as
 * blank views. A non-null item counts as a tip only when its description equals the channel admin
 * or follower label string and its contribute is -1. Each holder tags its own view so recycled
 * rows can be rebound.
 */
package com.meldadex.code.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meldadex.code.R;
import com.meldadex.code.entity.FollowUser;
import com.meldadex.code.util.ViewUtils;
import com.meldadex.code.view.NoPicPersonWithFollowView;

/**
 * Follower list with section tips and follower rows. A null item produces an empty view.
 */
public class FollowerAdapter extends BaseListAdapter<FollowUser> {

    public FollowerAdapter(Context context) {
        super(context);

    }

    @Override
    public int getViewTypeCount() {
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        // Example: an item whose description is the follower label string and whose contribute is
        // -1 gives 0, a tip row; the same description with contribute 5 gives 1, a follower row.
        FollowUser followUser = items.get(position);
        if (followUser == null) {
            return 2;
        } else if ((context.getString(R.string.channel_admin).equals(followUser.description) ||
                context.getString(R.string.follower_user).equals(followUser.description))
                && followUser.contribute == -1) {
            return 0;
        }else {
            return 1;
        }
    }

    @Override
    public View getView(int position,View convertView , ViewGroup parent) {
        int viewType = getItemViewType(position);
        if (viewType == 0) {
            TipHolder tipHolder;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_invite_tip,parent,false);
                tipHolder = new TipHolder(convertView);
            }else{
                tipHolder = (TipHolder) convertView.getTag();
            }
            tipHolder.setTip(items.get(position).description);
        }else if (viewType == 1) {
            FollowerHolder fh;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_channel_follower,parent,false);
                fh = new FollowerHolder(convertView);
            }else{
                fh = (FollowerHolder) convertView.getTag();
            }
            fh.bind(items.get(position),position);
        }else if (convertView == null) {
            convertView = new View(context);
        }
        // For type 2 (a null item) this returns the recycled view or an empty view.
        return convertView;
    }

    protected class TipHolder{
        private TextView tipText;

        public TipHolder(View convertView) {
            tipText = (TextView) convertView.findViewById(R.id.tip_tv);
            convertView.setTag(this);
        }

        public void setTip(String tip) {
            // Tips always use color_9; the text is the item's description.
            tipText.setTextColor(ContextCompat.getColor(context, R.color.color_9));
            tipText.setText(tip);
        }
    }

    protected class FollowerHolder{
        private NoPicPersonWithFollowView personView;
        private View line;
        public FollowerHolder(View convertView) {
            personView = (NoPicPersonWithFollowView) convertView.findViewById(R.id.item_channel_follower_pwv);
            line = convertView.findViewById(R.id.item_channel_follower_line);
            convertView.setTag(this);
        }

        public void bind(FollowUser followUser,int position) {
            if (followUser != null) {
                // Each follower row reports source value 11 and its list position.
                personView.setPosition(11,position);
                personView.bindInfo(followUser.showPicSmallUrl, followUser.name, followUser.isVip,followUser.isPublic, followUser.isTalent, followUser.isStar);
                personView.setUserId(followUser.id);
                // contribute is formatted into the channel_contribute string resource.
                personView.setDistance(String.format(context.getString(R.string.channel_contribute), followUser.contribute));
                personView.markRelationshipSet();
                personView.setRelation(followUser.isFollow);

                if (followUser.isAdmin) {
                    personView.setIsAdmin(1);
                }else{
                    personView.setIsAdmin(0);
                }
                // The separator is hidden only on the last item of the whole list; for example,
                // with 10 items only position 9 has no line.
                if (position == (items.size()-1)) {
                    ViewUtils.setGone(true, line);
                }else{
                    ViewUtils.setGone(false,line);
                }
            }
        }
    }
}
