/*
 * Backs the topic picker list, where one flat list of SelectTalk entries mixes group headers,
 * selectable topics, an add-topic row and null placeholders. getItemViewType sorts each entry into
 * type 0 to 3 from its tagName, tagId and contentNum. getView then inflates and binds the matching
 * holder, and reuses it through the view tag that each holder sets on its own root. The topic and
 * add-topic holders look at the next entry to decide whether to show their divider, so the order
 * of items affects how rows look.
 */
package com.meldadex.code.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meldadex.code.R;
import com.meldadex.code.entity.SelectTalk;
import com.meldadex.code.util.StringUtils;
import com.meldadex.code.util.ViewUtils;

/**
 * 编辑--选择话题 adapter
 */
public class SelectTalkAdapter extends BaseListAdapter<SelectTalk> {

    public SelectTalkAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Types 0, 1 and 3 get a bound view; type 2 (empty list or null entry) gets a blank view
        // when there is no row to reuse.
        int type = getItemViewType(position);
        if (type == 0) {
            TipViewHolder tipViewHolder;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_invite_tip, parent, false);
                tipViewHolder = new TipViewHolder(convertView);
            } else {
                tipViewHolder = (TipViewHolder) convertView.getTag();
            }
            // Type 0 is only chosen for non-null entries, so tagName can be read directly.
            tipViewHolder.bind(items.get(position).tagName);
        } else if (type == 1) {
            TalkRecommendViewHolder talkRecommendViewHolder;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_talk_recommend, parent, false);
                talkRecommendViewHolder = new TalkRecommendViewHolder(convertView);
            } else {
                talkRecommendViewHolder = (TalkRecommendViewHolder) convertView.getTag();
            }
            talkRecommendViewHolder.bind(position);
        } else if (type == 3) {
            AddTopicViewHolder addTopicViewHolder;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_add_topic, parent, false);
                addTopicViewHolder = new AddTopicViewHolder(convertView);
            } else {
                addTopicViewHolder = (AddTopicViewHolder) convertView.getTag();
            }
            addTopicViewHolder.bind(position);
        } else if (convertView == null) {
            convertView = new View(context);
        }

        return convertView;
    }

    @Override
    public int getViewTypeCount() {
        // Must cover every value getItemViewType returns, 0 to 3, because ListView recycles views
        // per type.
        return 4;
    }

    @Override
    public int getItemViewType(int position) {
        // The empty-list check comes before items.get so the lookup never runs on a null or empty
        // list.
        if (items == null || items.size() == 0) {
            return 2;
        } else {
            SelectTalk talk = items.get(position);
            // 占位
            if (talk == null) {
                return 2;
            } else {
                // A header needs both a tagName equal to the hot-topic or recent-topic string and
                // a contentNum of -1; a topic whose name matches a header string but has a real
                // count falls through to type 1.
                if (context.getString(R.string.hot_topic).equals(talk.tagName) || context.getString(R.string.recent_user_topic).equals(talk.tagName)) {
                    // tip
                    if (talk.contentNum == -1) {
                        return 0;
                    }
                } else {
                    // The add-topic row is marked by tagId "-1" together with contentNum -1; tagId
                    // "-1" with contentNum 5, for example, is an ordinary topic of type 1.
                    if ("-1".equals(talk.tagId) && talk.contentNum == -1) {
                        // add topic
                        return 3;
                    }
                }
            }

            return 1;
        }
    }

    @Override
    public Object getItem(int position) {
        if (items == null || items.size() == 0) {
            return null;
        }
        return items.get(position);
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * 分组提示标题
     */
    protected class TipViewHolder {

        private TextView tipView;

        public TipViewHolder(View view) {
            initViews(view);
        }

        private void initViews(View view) {
            tipView = (TextView) view.findViewById(R.id.tip_tv);
            // Stores the holder on the row so getView can get it back when the row is recycled.
            view.setTag(this);
        }

        public void bind(String tagName) {
            // The colour is reset on every bind, not only when the holder is created.
            tipView.setTextColor(ContextCompat.getColor(context, R.color.color_9));
            tipView.setText(tagName);
        }
    }

    /**
     * 话题推荐viewholder
     */
    protected class TalkRecommendViewHolder {

        private TextView titleView;
        private LinearLayout tagLayout;
        private TextView joinNumberView;
        private View lineView;
        private ImageView statusIconView;

        public TalkRecommendViewHolder(View view) {
            initViews(view);
        }

        private void initViews(View view) {
            titleView = (TextView) view.findViewById(R.id.talk_recommend_title);
            tagLayout = (LinearLayout) view.findViewById(R.id.talk_recommend_tag_layout);
            joinNumberView = (TextView) view.findViewById(R.id.talk_recommend_join_number);
            lineView = view.findViewById(R.id.talk_recommend_line);
            statusIconView = (ImageView) view.findViewById(R.id.talk_recommend_status_iv);
            view.setTag(this);
        }

        public void bind(int position) {
            // position is the one getView received, and getView binds this holder only for type 1
            // entries, which are never null.
            final SelectTalk talk = items.get(position);
            // Tag views left from the topic this row showed before are removed first, since rows
            // are reused.
            tagLayout.removeAllViews();
            if (talk != null) {
                if (StringUtils.isEmpty(talk.tagName)) {
                    titleView.setText("");
                } else {
                    // A name over 20 characters is cut to its first 17 plus an ellipsis, so a
                    // 25-character name shows as # + 17 characters + ...#, 22 characters in all.
                    if (talk.tagName.length() <= 20) {
                        titleView.setText("#" + talk.tagName + "#");
                    } else {
                        titleView.setText("#" + talk.tagName.substring(0, 17) + "...#");
                    }
                }

                // A contentNum of -1 leaves the count blank; any other number is formatted into
                // the person string resource.
                if (talk.contentNum == -1) {
                    joinNumberView.setText("");
                } else {
                    joinNumberView.setText(String.format(context.getString(R.string.person), talk.contentNum));
                }

                if (talk.tags != null && talk.tags.length > 0) {
                    // 添加标签
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    // One LayoutParams object is shared by every tag view in this loop, each with
                    // a 5 dp right margin.
                    for (String tag : talk.tags) {
                        TextView textView = new TextView(context);
                        textView.setTypeface(null, Typeface.BOLD);
                        // setTextSize with a bare float is in sp, while setPadding below is in
                        // pixels.
                        textView.setTextSize(10);
                        textView.setTextColor(ContextCompat.getColor(context, R.color.white));
                        textView.setBackgroundResource(R.drawable.shape_color_bc);
                        textView.setPadding(12, 4, 12, 4);
                        params.setMargins(0, 0, StringUtils.dpToPx(context, 5), 0);
                        textView.setLayoutParams(params);
                        textView.setText(tag);
                        tagLayout.addView(textView);
                    }
                }

                // The divider is shown first and then hidden when the next entry is the
                // recent-topics header or when this is the last entry; for items hot header, A, B,
                // recent header, C, rows B and C lose their divider.
                ViewUtils.setGone(false, lineView);
                // isChecked controls the checkmark; an unchecked row gets a transparent drawable
                // so a recycled row does not keep an old checkmark.
                if (talk.isChecked) {
                    statusIconView.setImageResource(R.drawable.choice_golden_icon);
                } else {
                    statusIconView.setImageResource(R.drawable.shape_transparent);
                }

                // A null next item or a null tagName is treated as not being the recent-topics header.
                if (position < items.size() - 1 && items.get(position + 1) != null && context.getString(R.string.recent_user_topic).equals(items.get(position + 1).tagName)) {
                    ViewUtils.setGone(true, lineView);
                }
                // This is checked separately from the next-entry test because the last entry has
                // no next entry to look at.
                if (position == items.size() - 1) {
                    ViewUtils.setGone(true, lineView);
                }
            }

        }
    }

    /**
     * 添加话题
     */
    class AddTopicViewHolder {

        private TextView titleView;
        private LinearLayout tagLayout;
        private TextView joinNumberView;
        private View lineView;
        private ImageView statusIconView;

        /**
         * Reads the same five view ids as TalkRecommendViewHolder, so item_add_topic has to define
         * all of them for the bind calls to work.
         */
        public AddTopicViewHolder(View view) {
            titleView = (TextView) view.findViewById(R.id.talk_recommend_title);
            tagLayout = (LinearLayout) view.findViewById(R.id.talk_recommend_tag_layout);
            joinNumberView = (TextView) view.findViewById(R.id.talk_recommend_join_number);
            lineView = view.findViewById(R.id.talk_recommend_line);
            statusIconView = (ImageView) view.findViewById(R.id.talk_recommend_status_iv);
            view.setTag(this);
        }

        public void bind(int position) {
            final SelectTalk talk = items.get(position);
            tagLayout.removeAllViews();
            if (talk != null) {
                if (StringUtils.isEmpty(talk.tagName)) {
                    titleView.setText("");
                } else {
                    // Unlike the topic row, the name is not shortened and is prefixed with the
                    // create_channel string.
                    titleView.setText(context.getString(R.string.create_channel) + "#" + talk.tagName + "#");
                }

                if (talk.contentNum == -1) {
                    joinNumberView.setText("");
                } else {
                    joinNumberView.setText(String.format(context.getString(R.string.person), talk.contentNum));
                }

                if (talk.tags != null && talk.tags.length > 0) {
                    // 添加标签
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    for (String tag : talk.tags) {
                        TextView textView = new TextView(context);
                        textView.setTypeface(null, Typeface.BOLD);
                        textView.setTextSize(10);
                        // Tag text uses common_text here, where the topic row uses white.
                        textView.setTextColor(ContextCompat.getColor(context, R.color.common_text));
                        textView.setBackgroundResource(R.drawable.shape_color_bc);
                        textView.setPadding(12, 4, 12, 4);
                        params.setMargins(0, 0, StringUtils.dpToPx(context, 5), 0);
                        textView.setLayoutParams(params);
                        textView.setText(tag);
                        tagLayout.addView(textView);
                    }
                }

                ViewUtils.setGone(false, lineView);
                if (talk.isChecked) {
                    statusIconView.setImageResource(R.drawable.choice_golden_icon);
                } else {
                    statusIconView.setImageResource(R.drawable.shape_transparent);
                }

                // Same divider rule as the topic row: hidden before the recent-topics header and
                // on the last entry.
                if (position < items.size() - 1 && items.get(position + 1) != null && context.getString(R.string.recent_user_topic).equals(items.get(position + 1).tagName)) {
                    ViewUtils.setGone(true, lineView);
                }
                if (position == items.size() - 1) {
                    ViewUtils.setGone(true, lineView);
                }
            }
        }
    }

}
