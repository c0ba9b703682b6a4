/* Stand-in for the RongCloud IMKit (not served): the conversation list's adapter (portrait, title, last text, unread). */
package io.rong.imkit.widget.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.rong.imkit.model.UIConversation;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ConversationListAdapter extends BaseAdapter {
    private final Context context;
    private final List<UIConversation> items = new ArrayList<>();
    private OnPortraitItemClick portraitItemClick;

    public ConversationListAdapter(Context context) {
        this.context = context;
    }

    public void clear() {
        items.clear();
    }

    public void addCollection(Collection<UIConversation> collection) {
        items.addAll(collection);
    }

    public void setOnPortraitItemClick(OnPortraitItemClick listener) {
        portraitItemClick = listener;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public UIConversation getItem(int position) {
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : newView(context, position, parent);
        bindView(view, position, getItem(position));
        return view;
    }

    protected View newView(Context context, int position, ViewGroup group) {
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout row = new LinearLayout(context);
        row.setPadding(24, 16, 24, 16);
        Holder holder = new Holder();
        holder.portrait = new ImageView(context);
        row.addView(holder.portrait, new LinearLayout.LayoutParams(96, 96));
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(LinearLayout.VERTICAL);
        texts.setPadding(24, 0, 0, 0);
        holder.title = new TextView(context);
        holder.content = new TextView(context);
        texts.addView(holder.title);
        texts.addView(holder.content);
        row.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        holder.unread = new TextView(context);
        row.addView(holder.unread);
        root.addView(row);
        root.setTag(holder);
        return root;
    }

    protected void bindView(View view, int position, final UIConversation conversation) {
        Holder holder = (Holder) view.getTag();
        holder.title.setText(conversation.getUIConversationTitle());
        holder.content.setText(conversation.getConversationContent());
        int unread = conversation.getUnReadMessageCount();
        holder.unread.setText(unread > 0 ? String.valueOf(unread) : "");
        holder.portrait.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (portraitItemClick != null) {
                    portraitItemClick.onPortraitItemClick(v, conversation);
                }
            }
        });
    }

    public interface OnPortraitItemClick {
        void onPortraitItemClick(View view, UIConversation conversation);
    }

    private static class Holder {
        ImageView portrait;
        TextView title;
        TextView content;
        TextView unread;
    }
}
