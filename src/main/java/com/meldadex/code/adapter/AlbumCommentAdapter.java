/*
 * Lists album comments. When the list is null or empty it shows a single placeholder row that
 * prompts the user to add a comment. getCount and getItemViewType use the same empty check, so
 * that lone row always gets type 1 and every real comment gets type 0. getView inflates a layout
 * and creates its holder per type, and stores the holder in the view tag for reuse.
 */
package com.meldadex.code.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meldadex.code.R;
import com.meldadex.code.entity.AlbumComment;
import com.meldadex.code.holder.LiveCommentHolder2;

/**
 * 专辑评论Adapter
 */
public class AlbumCommentAdapter extends BaseListAdapter<AlbumComment> {

    public AlbumCommentAdapter(Context context) {
        super(context);

    }

    @Override
    public int getViewTypeCount() {
        // Two types: 0 for a comment row and 1 for the empty placeholder. This must cover every
        // value getItemViewType can return.
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {


        // The platform only hands back a convertView of the same type, so the tag cast below
        // matches the holder created for that type.
        int type = getItemViewType(position);
        if (type == 0) {
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_live_picture_character_detail, parent, false);
                LiveCommentHolder2 viewHolder = new LiveCommentHolder2(context, convertView);
                convertView.setTag(viewHolder);

            }

            LiveCommentHolder2 commentHolder = (LiveCommentHolder2) convertView.getTag();
            // Type 0 only occurs when the list is non-empty, so this index is always within range.
            commentHolder.bind(items.get(position));

        } else {

            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_empty_view, parent, false);
                EmptyCommentViewHolder emptyHolder = new EmptyCommentViewHolder(convertView);
                convertView.setTag(emptyHolder);
            }
            EmptyCommentViewHolder commentHolder = (EmptyCommentViewHolder) convertView.getTag();
            commentHolder.bind();
        }

        return convertView;
    }


    @Override
    public int getItemViewType(int position) {
        // A null or empty list yields the placeholder type. This matches getCount, which reports
        // one row in that case.
        if (items == null || items.size() == 0) {
            return 1;
        }
        return 0;
    }

    @Override
    public int getCount() {
        return items == null || items.size() == 0 ? 1 : items.size();
    }

    public class EmptyCommentViewHolder{
        /**
         * 空白评论页View
         */
        private TextView emptyTextView;

        /**
         * The holder is an inner class so that bind can reach the adapter's context field.
         */
        public EmptyCommentViewHolder(View itemView) {
            emptyTextView = (TextView) itemView.findViewById(R.id.live_pic_character_detail_empty_view);
        }

        public void bind() {
            // Width and height are set on every bind: match parent and wrap content.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            emptyTextView.setLayoutParams(params);
            emptyTextView.setText(context.getResources().getString(R.string.add_comment));
        }
    }
}
