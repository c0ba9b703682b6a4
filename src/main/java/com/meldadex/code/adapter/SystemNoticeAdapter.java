/*
 * Lists system notices, with each row showing a title, content, time, an optional picture and a
 * sender avatar loaded through ImageLoader. Holder fields are looked up once when a row is
 * inflated and recovered from the view tag when the row is recycled.
 */
package com.meldadex.code.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.meldadex.code.R;
import com.meldadex.code.entity.live.SystemNotice;
import com.meldadex.code.util.StringUtils;
import com.meldadex.code.util.image.ImageLoader;

/**
 * 个人中心--消息--系统通知列表 适配器
 */
public class SystemNoticeAdapter extends BaseListAdapter<SystemNotice> {

    public SystemNoticeAdapter(Context context, int mNoticeType) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SystemNoticeViewHolder viewHolder;

        if (convertView == null) {
            viewHolder = new SystemNoticeViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_system_notice, parent, false);
            viewHolder.avatarView = (ImageView) convertView.findViewById(R.id.avatar_img);
            viewHolder.nicknameView = (TextView) convertView.findViewById(R.id.nickname_txt);
            viewHolder.contentView = (TextView) convertView.findViewById(R.id.content);
            viewHolder.timeView = (TextView) convertView.findViewById(R.id.time_txt);
            viewHolder.pictureView = (ImageView) convertView.findViewById(R.id.picUrl);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (SystemNoticeViewHolder) convertView.getTag();
        }

        // items.get is used without a null check, so every entry in the list has to be non-null.
        SystemNotice systemNotice = items.get(position);

        // 图片
        if (!StringUtils.isEmpty(systemNotice.picUrl)) {
            viewHolder.pictureView.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(context, systemNotice.picUrl, viewHolder.pictureView);
        } else {
            viewHolder.pictureView.setVisibility(View.GONE);
        }

        // 时间
        viewHolder.timeView.setText(systemNotice.time);
        // 内容
        viewHolder.contentView.setText(systemNotice.content);
        // 标题
        viewHolder.nicknameView.setText(systemNotice.title);
        // 头像
        if (TextUtils.isEmpty(systemNotice.fromUserShowPicSmallUrl)) {
            // Without a small avatar URL the fixed system icon is shown, which also replaces any
            // avatar left from a recycled row.
            viewHolder.avatarView.setImageResource(R.drawable.brocast_icon_profilsystem);
        } else {
            ImageLoader.getInstance().displayImage(context, systemNotice.fromUserShowPicSmallUrl, viewHolder.avatarView);
        }

        return convertView;
    }

    /**
     * 控件ViewHolder
     */
    class SystemNoticeViewHolder {
        /**
         * A plain field holder filled in by getView; it has no bind logic of its own.
         */
        ImageView avatarView;
        TextView nicknameView;
        TextView contentView;
        TextView timeView;
        ImageView pictureView;
    }
}
