/*
 * Builds the fixed entry row of a contacts list: five entries (address book, Sina Weibo, WeChat,
 * QQ, nearby people) plus a search bar. The constructor looks up each entry's icon and title views
 * and registers this holder as the click listener for all six. bind fills the icons and titles,
 * shows or hides the nearby entry and adds a count subtitle to the address-book entry. onClick
 * records a statistics event for the tapped entry and starts the matching activity.
 */
package com.meldadex.code.adapter.recycler.holder;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.meldadex.code.R;
import com.meldadex.code.activity.CommunitySearchUserActivity;
import com.meldadex.code.activity.FriendsActivity;
import com.meldadex.code.activity.NeighborActivity;
import com.meldadex.code.manager.StatisticsManager;

public class ContactsEntryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private final ImageView friendsIcon;
    private final TextView friendsTitle;
    private final TextView friendsSubTitle;
    private final ImageView sinaIcon;
    private final TextView sinaTitle;
    private final ImageView wechatIcon;
    private final TextView wechatTitle;
    private final ImageView qqIcon;
    private TextView qqTitle;
    private final View nearView;
    /**
     * Set at the start of onClick and cleared before it returns. It therefore blocks only a call
     * that arrives while a click is still being handled; a later tap goes through normally.
     */
    private boolean clickLocked;

    /**
     * The four social entries reuse one layout, so each sub-view is found inside its own entry
     * container by the shared ids left_icon_img and title_txt. The address book is the only entry
     * that also has a subtitle view.
     */
    public ContactsEntryViewHolder(View itemView) {
        super(itemView);

        View itemFriends = itemView.findViewById(R.id.item_contacts_friends);
        friendsIcon = (ImageView) itemFriends.findViewById(R.id.left_icon_img);
        friendsTitle = (TextView) itemFriends.findViewById(R.id.title_txt);
        friendsSubTitle = (TextView) itemFriends.findViewById(R.id.sub_title_tv);

        View itemSina = itemView.findViewById(R.id.item_sina_friends);
        sinaIcon = (ImageView) itemSina.findViewById(R.id.left_icon_img);
        sinaTitle = (TextView) itemSina.findViewById(R.id.title_txt);

        View itemSearch = itemView.findViewById(R.id.item_search_layout);
        itemSearch.setOnClickListener(this);

        View itemWechat = itemView.findViewById(R.id.item_wechat_friends);
        wechatIcon = (ImageView) itemWechat.findViewById(R.id.left_icon_img);
        wechatTitle = (TextView) itemWechat.findViewById(R.id.title_txt);

        View itemQQ = itemView.findViewById(R.id.item_qq_friends);
        qqIcon = (ImageView) itemQQ.findViewById(R.id.left_icon_img);
        qqTitle = (TextView) itemQQ.findViewById(R.id.title_txt);
        nearView = itemView.findViewById(R.id.item_near);

        itemFriends.setOnClickListener(this);
        itemSina.setOnClickListener(this);
        itemWechat.setOnClickListener(this);
        itemQQ.setOnClickListener(this);
        nearView.setOnClickListener(this);
    }

    /**
     * Icons and titles are set on every bind rather than once in the constructor, so a recycled
     * holder always shows the same fixed entries.
     */
    public void bind(boolean shouldShowNear, int contactsCount) {
        friendsIcon.setImageResource(R.drawable.infocenter_icon_book);
        sinaIcon.setImageResource(R.drawable.infocenter_icon_weibo);
        wechatIcon.setImageResource(R.drawable.infocenter_icon_wechat);
        qqIcon.setImageResource(R.drawable.infocenter_icon_qq);

        friendsTitle.setText(R.string.contacts_friends);
        sinaTitle.setText(R.string.sina_friends);
        wechatTitle.setText(R.string.wechat_friends);
        qqTitle.setText(R.string.qq_friends);

        if (shouldShowNear) {
            nearView.setVisibility(View.VISIBLE);
        } else {
            nearView.setVisibility(View.GONE);
        }

        // A count of zero leaves the subtitle untouched. Otherwise the count is inserted into the
        // R.string.contact format string with String.format; for a count of 12, the template's
        // placeholder becomes 12 and the view is made visible.
        if (contactsCount != 0) {
            friendsSubTitle.setVisibility(View.VISIBLE);
            String template = friendsSubTitle.getContext().getString(R.string.contact);
            String content = String.format(template, contactsCount);
            friendsSubTitle.setText(content);
        }
    }

    @Override
    public void onClick(View v) {
        if (clickLocked) {
            return;
        }
        // The lock covers the tracking call and the activity start for the matched entry.
        clickLocked = true;
        Context context = v.getContext();
        switch (v.getId()) {
            case R.id.item_contacts_friends:
                StatisticsManager.getInstance().trackEventWithPosition(context, "SOCIETY-share",
                        "通讯录", 1);
                Intent contactIntent = new Intent(context, FriendsActivity.class);
                // The friendsType extra tells FriendsActivity which list to open. The values are 0
                // for address book, 1 for Sina, 3 for WeChat and 2 for QQ, so they do not follow
                // the order of the rows.
                contactIntent.putExtra("friendsType", 0);
                context.startActivity(contactIntent);
                break;
            case R.id.item_sina_friends:
                StatisticsManager.getInstance().trackEventWithPosition(context, "SOCIETY-share",
                        "微博", 1);
                Intent sinaIntent = new Intent(context, FriendsActivity.class);
                sinaIntent.putExtra("friendsType", 1);
                context.startActivity(sinaIntent);
                break;
            case R.id.item_search_layout:
                StatisticsManager.getInstance().trackEvent(context, "ADDFRIENDS-searchbar");
                context.startActivity(new Intent(context, CommunitySearchUserActivity.class));
                break;
            case R.id.item_wechat_friends:
                StatisticsManager.getInstance().trackEventWithPosition(context, "SOCIETY-share",
                        "微信好友", 1);
                Intent wechatIntent = new Intent(context, FriendsActivity.class);
                wechatIntent.putExtra("friendsType", 3);
                context.startActivity(wechatIntent);
                break;
            case R.id.item_qq_friends:
                StatisticsManager.getInstance().trackEventWithPosition(context, "SOCIETY-share",
                        "QQ", 1);
                Intent qqIntent = new Intent(context, FriendsActivity.class);
                qqIntent.putExtra("friendsType", 2);
                context.startActivity(qqIntent);
                break;
            case R.id.item_near:
                StatisticsManager.getInstance().trackEventWithPosition(context, "SOCIETY-share",
                        "附近的人", 1);
                context.startActivity(new Intent(context, NeighborActivity.class));
            default:
        }
        clickLocked = false;
    }
}
