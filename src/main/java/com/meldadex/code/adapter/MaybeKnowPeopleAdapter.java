/*
 * Lists suggested people with an avatar, name, description, follow-state icon and a grid of their
 * newest pictures. getView fills a tag-stored holder from the MaybeKnowPeop at the position, loads
 * the avatar through Glide as a cropped circle, and builds a new NewestPicAdapter for the grid
 * whenever the person has pictures. Tapping the follow icon sends the current isFollow to
 * UserFollower, then flips isFollow on the item and swaps the icon in place without notifying the
 * adapter. Tapping any grid picture opens that person's PersonalCenterActivity.
 */
package com.meldadex.code.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.meldadex.code.R;
import com.meldadex.code.activity.PersonalCenterActivity;
import com.meldadex.code.entity.MaybeKnowPeop;
import com.meldadex.code.task.UserFollower;
import com.meldadex.code.util.StringUtils;
import com.meldadex.code.view.CircleTransformation;

import java.util.List;

public class MaybeKnowPeopleAdapter extends BaseListAdapter<MaybeKnowPeop> {

    public MaybeKnowPeopleAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        MaybeKnowViewHolder holder;
        if (convertView == null) {
            holder = new MaybeKnowViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_maybe_know_people, parent, false);
            holder.avatarView = (ImageView) convertView.findViewById(R.id.avatar_img);
            holder.gridPics = (GridView) convertView.findViewById(R.id.newest_pic_gridview);
            holder.nicknameView = (TextView) convertView.findViewById(R.id.nickname_txt);
            holder.descriptionView = (TextView) convertView.findViewById(R.id.description_txt);
            holder.relationshipView = (ImageView) convertView.findViewById(R.id.relationship_img);
            holder.lineView = convertView.findViewById(R.id.line_layout);
            convertView.setTag(holder);
        } else {
            holder = (MaybeKnowViewHolder) convertView.getTag();
        }
        final MaybeKnowPeop people = items.get(position);
        // Concatenating with an empty string turns penName into a String before it is set.
        holder.nicknameView.setText(people.penName + "");
        holder.descriptionView.setText(people.recommendDescription);
        // isFollow 1 shows the following icon, 3 the mutual icon, and 0, 2 or any other value the
        // plain follow icon.
        if (people.isFollow == 1) {
            holder.relationshipView.setImageResource(R.drawable.like_icon_following);
        } else if (people.isFollow == 3) {
            holder.relationshipView.setImageResource(R.drawable.like_icon_eachother);
        } else {
            holder.relationshipView.setImageResource(R.drawable.like_icon_follow);
        }

        Glide.with(context).load(people.showPicSmallUrl).centerCrop().transform(new CircleTransformation(context)).placeholder(R.drawable.bg_information_default0036).dontAnimate().into(holder.avatarView);
        List<String> picUrls = people.picUrlList;
        if (picUrls != null && picUrls.size() > 0) {
            holder.gridPics.setVisibility(View.VISIBLE);
            holder.lineView.setVisibility(View.VISIBLE);
            // A fresh NewestPicAdapter is set on each bind, so a recycled grid shows only this
            // person's pictures.
            NewestPicAdapter adapter = new NewestPicAdapter(context);
            adapter.addAll(picUrls);
            holder.gridPics.setAdapter(adapter);
            // Every cell opens the same profile; the tapped cell's own position is not used.
            holder.gridPics.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    Intent intent = new Intent(context, PersonalCenterActivity.class);
                    intent.putExtra("userId", people.id);
                    context.startActivity(intent);
                }
            });
        } else {
            holder.gridPics.setVisibility(View.GONE);
            holder.lineView.setVisibility(View.GONE);
        }

        // Captured so the click updates the icon of the holder bound in this getView call.
        final MaybeKnowViewHolder clickHolder = holder;
        holder.relationshipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //关注和取消关注
                new UserFollower().followUser(items.get(position).id, items.get(position).isFollow);

                // Transitions: 0 to 1 with the following icon, 1 to 0 and 3 to 2 with the follow
                // icon, 2 to 3 with the mutual icon; any other value leaves the item and icon
                // unchanged.
                switch (items.get(position).isFollow) {
                    case 0://未关注
                        items.get(position).isFollow = 1;
                        clickHolder.relationshipView.setImageResource(R.drawable.like_icon_following);
                        break;
                    case 1://取消关注（已经关注）
                        items.get(position).isFollow = 0;
                        clickHolder.relationshipView.setImageResource(R.drawable.like_icon_follow);
                        break;
                    case 3://取消双向关注
                        items.get(position).isFollow = 2;
                        clickHolder.relationshipView.setImageResource(R.drawable.like_icon_follow);
                        break;
                    case 2://双向关注
                        items.get(position).isFollow = 3;
                        clickHolder.relationshipView.setImageResource(R.drawable.like_icon_eachother);
                        break;
                }

            }
        });
        return convertView;
    }

    class MaybeKnowViewHolder {
        ImageView avatarView;
        GridView gridPics;
        TextView nicknameView;
        TextView descriptionView;
        ImageView relationshipView;

        View lineView;
    }

    class NewestPicAdapter extends BaseListAdapter<String> {
        int thumbSize;

        public NewestPicAdapter(Context context) {
            super(context);
            // Cell side is (screen width − total_padding) / 3 in integer pixels, e.g. (1080 − 60)
            // / 3 = 340, so three square cells share a row.
            thumbSize = (StringUtils.getScreenWidth(context) - context.getResources().getDimensionPixelSize(R.dimen.total_padding)) / 3;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            PicHolder holder;
            if (convertView == null) {
                holder = new PicHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.item_newest_image, parent, false);
                holder.picView = (ImageView) convertView.findViewById(R.id.pic_img);
                // The square size is applied only when a cell is first inflated; recycled cells
                // keep it.
                convertView.setLayoutParams(new AbsListView.LayoutParams(thumbSize, thumbSize));
                convertView.setTag(holder);
            } else {
                holder = (PicHolder) convertView.getTag();
            }

            String picUrl = items.get(position);
            Glide.with(context).load(picUrl).fitCenter().placeholder(R.drawable.bg_information_default0036).dontAnimate().into(holder.picView);
            return convertView;
        }

        class PicHolder {
            ImageView picView;
        }
    }

}
