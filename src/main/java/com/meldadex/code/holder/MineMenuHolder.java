/*
 * Binds one row of up to three menu entries on the personal page, each with an icon, a name, a
 * new-feature dot and an unread badge. bind picks how many of the three fixed slots to fill from
 * the grid size, and bindItem fills one slot and remembers its MineMenu for the click handler. The
 * dot's state lives in AppConfigStore under "memberClick" plus the menu id: bindItem reads it and
 * onClick writes it, so a tapped entry loses its dot on the next bind. Clicks go through Router,
 * send logged-out users to the login route when the entry needs login, and log one statistics
 * event.
 */
package com.meldadex.code.holder;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meldadex.code.R;
import com.meldadex.code.activity.MeldaDexApplication;
import com.meldadex.code.cache.AppConfigStore;
import com.meldadex.code.entity.MineMenu;
import com.meldadex.code.entity.MineMenuGrid;
import com.meldadex.code.manager.StatisticsManager;
import com.meldadex.code.util.image.ImageLoader;
import com.meldadex.code.util.image.LoginManager;
import com.meldadex.router.Router;

public class MineMenuHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private final RelativeLayout firstLayout;
    private final RelativeLayout secondLayout;
    private final RelativeLayout thirdLayout;

    private final TextView secondName;
    private final TextView thirdName;
    private final Context context;

    private ImageView firstIcon;
    private TextView firstName;
    private ImageView firstTip;

    private final ImageView secondIcon;
    private final ImageView secondTip;

    /**
     * These badges serve as the unread counter for the menu with id 7 and are cleared for every
     * other menu.
     */
    private TextView firstBadge;
    private TextView secondBadge;
    private TextView thirdBadge;
    private final ImageView thirdIcon;
    private final ImageView thirdTip;

    /**
     * The menus last bound to each slot, read by onClick. A slot that was never bound stays null.
     */
    private MineMenu firstMenu;
    private MineMenu secondMenu;
    private MineMenu thirdMenu;

    /**
     * Views are looked up once here, and all three slot containers share this holder as their
     * click listener.
     */
    public MineMenuHolder(View view) {
        super(view);
        context = view.getContext();
        firstIcon = (ImageView) view.findViewById(R.id.icon_img);
        firstName = (TextView) view.findViewById(R.id.name_tv);
        firstTip = (ImageView) view.findViewById(R.id.tip_img);

        secondIcon = (ImageView) view.findViewById(R.id.two_icon_img);
        secondName = (TextView) view.findViewById(R.id.two_name_tv);
        secondTip = (ImageView) view.findViewById(R.id.two_tip_img);

        thirdIcon = (ImageView) view.findViewById(R.id.three_icon_img);
        thirdName = (TextView) view.findViewById(R.id.three_name_tv);
        thirdTip = (ImageView) view.findViewById(R.id.three_tip_img);

        firstLayout = (RelativeLayout) view.findViewById(R.id.mine_one_layout);
        secondLayout = (RelativeLayout) view.findViewById(R.id.mine_two_layout);
        thirdLayout = (RelativeLayout) view.findViewById(R.id.mine_three_layout);

        firstBadge = (TextView) view.findViewById(R.id.tip_point1);
        secondBadge = (TextView) view.findViewById(R.id.tip_point2);
        thirdBadge = (TextView) view.findViewById(R.id.tip_point3);

        firstLayout.setOnClickListener(this);
        secondLayout.setOnClickListener(this);
        thirdLayout.setOnClickListener(this);
    }

    /**
     * 绑定菜单数据
     */
    public void bind(MineMenuGrid menuGrid, String unreadCount) {
        // A null grid returns without touching the views, so the row keeps its previous content.
        if (menuGrid == null || menuGrid.menuGrid == null) {
            return;
        }
        // Unused slots are made INVISIBLE rather than GONE so the bound ones keep their places in
        // the row; e.g. two menus fill slots 0 and 1 and hide slot 2. A size of 0 or above 3 hits
        // default and changes nothing.
        switch (menuGrid.menuGrid.size()) {
            case 1:
                bindItem(menuGrid.menuGrid.get(0), 0, unreadCount);
                firstLayout.setVisibility(View.VISIBLE);
                secondLayout.setVisibility(View.INVISIBLE);
                thirdLayout.setVisibility(View.INVISIBLE);
                break;
            case 2:
                bindItem(menuGrid.menuGrid.get(0), 0, unreadCount);
                bindItem(menuGrid.menuGrid.get(1), 1, unreadCount);
                firstLayout.setVisibility(View.VISIBLE);
                secondLayout.setVisibility(View.VISIBLE);
                thirdLayout.setVisibility(View.INVISIBLE);
                break;
            case 3:
                bindItem(menuGrid.menuGrid.get(0), 0, unreadCount);
                bindItem(menuGrid.menuGrid.get(1), 1, unreadCount);
                bindItem(menuGrid.menuGrid.get(2), 2, unreadCount);
                firstLayout.setVisibility(View.VISIBLE);
                secondLayout.setVisibility(View.VISIBLE);
                thirdLayout.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * A position of 0, 1 or 2 selects the first, second or third slot, and any other position does
     * nothing. The three branches match except for the views and menu field they use, so a change
     * to one should be made to all.
     */
    private void bindItem(MineMenu menu, int position, String unreadCount) {
        switch (position) {
            case 0:
                firstName.setText(menu.menuName);
                firstMenu = menu;
                // An empty icon URL falls back to the avatar_m drawable, which also replaces any
                // image left from an earlier bind.
                if (!TextUtils.isEmpty(menu.menuIcon)) {
                    ImageLoader.getInstance().displayImage(context, menu.menuIcon, firstIcon);
                } else {
                    firstIcon.setImageResource(R.drawable.avatar_m);
                }
                // The dot shows only when showPoint is 1 and no stored flag marks this menu id as
                // clicked; e.g. showPoint 1 with id "5" shows it until onClick stores true under
                // "memberClick5".
                if (menu.showPoint == 1) {
                    // AppConfigStore is read with the application context, not the holder's
                    // context, each time a slot is bound.
                    if (AppConfigStore.getInstance(MeldaDexApplication.getInstance().getApplicationContext()).getBoolean("memberClick" + menu.id)) {
                        firstTip.setVisibility(View.GONE);
                    } else {
                        firstTip.setVisibility(View.VISIBLE);
                    }
                } else {
                    firstTip.setVisibility(View.GONE);
                }
                // id 为 7 的菜单显示数字角标
                if(Integer.parseInt(menu.id) == 7){
                    // menu.id must parse as an integer here. With unreadCount "3" the badge shows
                    // "3" on bg_number_short, and an empty or null count leaves it transparent and
                    // blank.
                    if (TextUtils.isEmpty(unreadCount)) {
                        firstBadge.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent));
                        firstBadge.setText("");
                    } else {
                        firstBadge.setText(unreadCount);
                        firstBadge.setBackgroundResource(R.drawable.bg_number_short);
                    }
                }else{
                    // Other ids clear the badge explicitly because the holder is reused and may
                    // still show a count from a menu bound earlier.
                    firstBadge.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent));
                    firstBadge.setText("");
                }
                break;
            case 1:
                secondName.setText(menu.menuName);
                secondMenu = menu;
                if (!TextUtils.isEmpty(menu.menuIcon)) {
                    ImageLoader.getInstance().displayImage(context, menu.menuIcon, secondIcon);
                } else {
                    secondIcon.setImageResource(R.drawable.avatar_m);
                }
                // Same dot rule as slot 0, keyed by this menu's own id so each entry's dot is
                // cleared separately.
                if (menu.showPoint == 1) {
                    if (AppConfigStore.getInstance(MeldaDexApplication.getInstance().getApplicationContext()).getBoolean("memberClick" + menu.id)) {
                        secondTip.setVisibility(View.GONE);
                    } else {
                        secondTip.setVisibility(View.VISIBLE);
                    }
                } else {
                    secondTip.setVisibility(View.GONE);
                }
                if(Integer.parseInt(menu.id) == 7){
                    if (TextUtils.isEmpty(unreadCount)) {
                        secondBadge.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent));
                        secondBadge.setText("");
                    } else {
                        secondBadge.setText(unreadCount);
                        secondBadge.setBackgroundResource(R.drawable.bg_number_short);
                    }
                }else{
                    secondBadge.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent));
                    secondBadge.setText("");
                }
                break;
            case 2:
                thirdName.setText(menu.menuName);
                thirdMenu = menu;
                if (!TextUtils.isEmpty(menu.menuIcon)) {
                    ImageLoader.getInstance().displayImage(context, menu.menuIcon, thirdIcon);
                } else {
                    thirdIcon.setImageResource(R.drawable.avatar_m);
                }
                if (menu.showPoint == 1) {
                    if (AppConfigStore.getInstance(MeldaDexApplication.getInstance().getApplicationContext()).getBoolean("memberClick" + menu.id)) {
                        thirdTip.setVisibility(View.GONE);
                    } else {
                        thirdTip.setVisibility(View.VISIBLE);
                    }
                } else {
                    thirdTip.setVisibility(View.GONE);
                }
                // The badge for the third slot follows the same id 7 rule.
                if(Integer.parseInt(menu.id) == 7){
                    if (TextUtils.isEmpty(unreadCount)) {
                        thirdBadge.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent));
                        thirdBadge.setText("");
                    } else {
                        thirdBadge.setText(unreadCount);
                        thirdBadge.setBackgroundResource(R.drawable.bg_number_short);
                    }
                }else{
                    thirdBadge.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent));
                    thirdBadge.setText("");
                }
                break;
        }

    }

    @Override
    public void onClick(View view) {
        // value stays null when the login route opens instead of the menu link, so the tracked
        // event then carries no link.
        String value = null;
        switch (view.getId()) {
            case R.id.mine_one_layout:
                // The dot flag is stored only for logged-in users, so a logged-out tap leaves the
                // dot visible on the next bind.
                if (firstMenu.showPoint == 1 && LoginManager.getInstance().isLoggedIn(context)) {
                    AppConfigStore.getInstance(MeldaDexApplication.getInstance().getApplicationContext()).setBoolean("memberClick" + firstMenu.id, true);
                }
                // Entries with needLogin 1 open their link only for a logged-in user and send
                // everyone else to the login route. A null context falls to the else branch and
                // opens the link directly.
                if (firstMenu.needLogin == 1 && context != null) {
                    if (LoginManager.getInstance().isLoggedIn(context)) {
                        value = firstMenu.menuHref;
                        Router.getInstance().open(context, firstMenu.menuHref, null);
                    } else {
                        // Only the login route opens here; this code never opens the menu link
                        // afterwards.
                        Router.getInstance().open(context, "meldadex://login", null);
                    }
                } else {
                    // Entries without needLogin 1 open menuHref for any user and record it as the
                    // tracked value.
                    value = firstMenu.menuHref;
                    Router.getInstance().open(context, firstMenu.menuHref, null);
                }
                break;
            case R.id.mine_two_layout:
                // Same rules as the first slot, applied to secondMenu.
                if (secondMenu.showPoint == 1 && LoginManager.getInstance().isLoggedIn(context)) {
                    AppConfigStore.getInstance(MeldaDexApplication.getInstance().getApplicationContext()).setBoolean("memberClick" + secondMenu.id, true);
                }
                if (secondMenu.needLogin == 1 && context != null) {
                    if (LoginManager.getInstance().isLoggedIn(context)) {
                        value = secondMenu.menuHref;
                        Router.getInstance().open(context, secondMenu.menuHref, null);
                    } else {
                        Router.getInstance().open(context, "meldadex://login", null);
                    }
                } else {
                    value = secondMenu.menuHref;
                    Router.getInstance().open(context, secondMenu.menuHref, null);
                }
                break;
            case R.id.mine_three_layout:
                // Same rules as the first slot, applied to thirdMenu.
                if (thirdMenu.showPoint == 1 && LoginManager.getInstance().isLoggedIn(context)) {
                    AppConfigStore.getInstance(MeldaDexApplication.getInstance().getApplicationContext()).setBoolean("memberClick" + thirdMenu.id, true);
                }
                if (thirdMenu.needLogin == 1 && context != null) {
                    if (LoginManager.getInstance().isLoggedIn(context)) {
                        value = thirdMenu.menuHref;
                        Router.getInstance().open(context, thirdMenu.menuHref, null);
                    } else {
                        Router.getInstance().open(context, "meldadex://login", null);
                    }
                } else {
                    value = thirdMenu.menuHref;
                    Router.getInstance().open(context, thirdMenu.menuHref, null);
                }
                break;
        }
        // Logged once per tap for each of the three slots, with the link that was actually opened
        // or null.
        StatisticsManager.getInstance().trackEventWithValue(context, "my_nine_square_click", value);
    }
}
