/*
 * Drives the membership block on the home screen through views passed in by the caller, always
 * using the membership entry of the head-info cache. refresh() reloads that entry, maps it to a
 * numbered state and updates the avatar, badge and name or title text. The constructor only loads
 * the cache and wires the outer container's click to the current ClickListener. The default
 * handler logs a statistics event and then routes by the last computed state, so clicks do no more
 * than log until refresh() has run.
 */
package com.meldadex.code.controller;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meldadex.code.R;
import com.meldadex.code.activity.HomeActivity;
import com.meldadex.code.manager.StatisticsManager;
import com.meldadex.code.retrofitok.responseEntity.HomeHeadInfoEntity;
import com.meldadex.code.util.HeadInfoCache;
import com.meldadex.code.util.ViewUtils;
import com.meldadex.code.util.image.ImageLoader;
import com.meldadex.code.util.image.LoginManager;
import com.meldadex.code.view.CircleImageView;
import com.meldadex.router.Router;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.LinkedHashMap;

public class HomeYpassController {
    public @interface HeadPos {
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface HeadStatus {
    }

    private Context context;
    // 1 not logged in, 2 vip, 3 never vip, 4 expired vip, 5 no head info, 6 logged out
    private int vipState;
    private HomeHeadInfoEntity headInfo;
    /**
     * Set to 3 by the constructor, so the channel label is always the membership one.
     */
    private
    @HeadPos
    int headPos;

    /**
     * Holds the user-name row; it is hidden whenever the title view shows registration copy or the
     * login prompt.
     */
    private LinearLayout container;
    private CircleImageView avatarView;
    private ImageView vipBadgeView;
    private TextView titleView;
    private TextView nameView;

    private ClickListener clickListener;

    /**
     * ypassContainer only receives the click listener and is not kept; container is the name row
     * toggled by the display methods.
     */
    public HomeYpassController(Context context, LinearLayout ypassContainer, LinearLayout container, CircleImageView avatarView
            , ImageView vipBadgeView, TextView titleView, TextView nameView) {
        this.context = context;
        this.container = container;
        this.avatarView = avatarView;
        this.vipBadgeView = vipBadgeView;
        this.titleView = titleView;
        this.nameView = nameView;
        setClickListener(new DefaultClickHandler());
        this.headPos = 3;
        loadHeadInfo();
        // The listener reads clickListener at click time, so setClickListener can swap handlers
        // later; it must not be set to null, because the call is not guarded.
        ypassContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.onClick();
            }
        });
    }

    private void loadHeadInfo() {
        HeadInfoCache headInfoCache = HeadInfoCache.getInstance(context);
        headInfo = headInfoCache.getMembershipInfo();
    }

    public void refresh() {
        loadHeadInfo();
        computeVipState();
        applyVipState();
    }

    /**
     * Uses the same rules as the toolbar controller. The last matching membership check wins, a
     * logged-in entry with no match keeps the previous state, and without an entry the login
     * manager decides between 5 and 6.
     */
    private void computeVipState() {
        if (headInfo != null) {
            if (headInfo.isLogin()) {
                if (headInfo.isVip()) {
                    vipState = 2;
                }
                if (headInfo.wasVip()) {
                    vipState = 4;
                }
                if (headInfo.notVip()) {
                    vipState = 3;
                }
            } else {
                vipState = 1;
            }
        } else {
            if (context != null) {
                if (LoginManager.getInstance().isLoggedIn(context)) {
                    vipState = 5;
                } else {
                    vipState = 6;
                }
            } else {
                vipState = 5;
            }
        }
    }

    /**
     * Case 6 falls into case 5, which only breaks; state 5, the initial 0 and unknown codes leave
     * the views unchanged.
     */
    private void applyVipState() {
        switch (vipState) {
            case 1:
                showLoginAvatar();
                break;
            case 3:
                showVipAvatar();
                break;
            case 2:
                showActiveVip();
                break;
            case 4:
                showExpiredVip();
                break;
            case 6:
                showLoggedOutAvatar();
            case 5:
                break;
        }
    }

    private void showNoVipDesc() {
        container.setVisibility(View.GONE);
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(headInfo.getRegistCopy());
    }

    /**
     * Shows the name row and hides the title; showNoVipDesc does the reverse, so only one of them
     * is ever visible.
     */
    private void showUserName() {
        container.setVisibility(View.VISIBLE);
        nameView.setText(headInfo.getUserName());
        titleView.setVisibility(View.GONE);
    }

    /**
     * Registration copy takes priority; the user name appears only when the copy is null or empty.
     */
    private void showRegistInfo() {
        if (isRegistCopyEmpty()) {
            showUserName();
        } else {
            showNoVipDesc();
        }
    }

    private boolean isRegistCopyEmpty() {
        String registCopy = headInfo.getRegistCopy();
        return registCopy == null || registCopy.isEmpty();

    }

    /**
     * Logged-out entries load the entry's default avatar URL, with the local default avatar as
     * placeholder.
     */
    private void showLoginAvatar() {
        ImageLoader.getInstance().displayWithPlaceholder(context, headInfo.getDefaultAvatarUrl(), avatarView, R.drawable.icon_default_avatar);
        hideVipBadge();
        showRegistInfo();
    }

    private void showLoggedOutAvatar() {
        // State 6 is only reached here with no head info, so the bundled default avatar is set
        // directly and the title shows a fixed login prompt.
        avatarView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.icon_default_avatar));
        hideVipBadge();
        container.setVisibility(View.GONE);
        titleView.setVisibility(View.VISIBLE);
        titleView.setText("登录享受更多服务");
    }

    /**
     * Logged in but never a member: the user's picture is shown with the badge hidden.
     */
    private void showVipAvatar() {
        ImageLoader.getInstance().displayWithPlaceholder(context, headInfo.getPicUrl(), avatarView, R.drawable.icon_default_avatar);
        hideVipBadge();
        showRegistInfo();
    }

    /**
     * Active and expired members share this display; the badge image comes from the entry's vip
     * code.
     */
    private void showActiveVip() {
        showRegistInfo();
        ImageLoader.getInstance().displayWithPlaceholder(context, headInfo.getPicUrl(), avatarView, R.drawable.icon_default_avatar);
        updateVipBadge();
    }

    private void showExpiredVip() {
        showRegistInfo();
        ImageLoader.getInstance().displayWithPlaceholder(context, headInfo.getPicUrl(), avatarView, R.drawable.icon_default_avatar);
        updateVipBadge();
    }

    private void hideVipBadge() {
        vipBadgeView.setVisibility(View.GONE);
    }

    private void updateVipBadge() {
        if (headInfo == null) {
            return;
        }
        // Codes "1" and "2" show their badge images, "0" hides the badge, and null or other codes
        // leave it unchanged.
        String vip = headInfo.getVip();
        if (vip != null) {
            switch (vip) {
                case "1"://新会员
                    ViewUtils.setGone(false, vipBadgeView);
                    vipBadgeView.setImageResource(R.drawable.icon_new_vip_logo);
                    break;
                case "2"://老会员
                    ViewUtils.setGone(false, vipBadgeView);
                    vipBadgeView.setImageResource(R.drawable.icon_was_vip_main_toolbar);
                    break;
                case "0"://非会员
                    ViewUtils.setGone(true, vipBadgeView);
                    break;
            }
        }
    }


    /**
     * Replaces the handler run when the outer container is clicked.
     */
    public void setClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @NonNull
    private String getChannelName() {
        String name = "未知";
        switch (headPos) {
            case 3:
                name = "悦会会员";
                break;
            case 2:
                name = "玩法探索";
                break;
            case 1:
                name = "服务特权";
                break;
        }
        return name;
    }

    /**
     * Returns on the first matching check, so isVip takes precedence; a logged-in entry with no
     * match reports not logged in, and null head info reports unknown.
     */
    private String getUserType() {
        if (headInfo != null) {
            if (headInfo.isLogin()) {
                if (headInfo.isVip()) {
                    return "有效会员";
                }
                if (headInfo.wasVip()) {
                    return "过期会员";
                }
                if (headInfo.notVip()) {
                    return "非会员";
                }
            }
            return "未登录";
        }
        return "未知";
    }

    public interface ClickListener {
        void onClick();
    }

    private class DefaultClickHandler implements ClickListener {
        @Override
        public void onClick() {
            LinkedHashMap<String, Object> map = new LinkedHashMap<>();
            map.put("channel_name", getChannelName());
            map.put("user_type", getUserType());
            // Tracking happens before the null-context check, so the event is sent even when no
            // navigation follows.
            StatisticsManager.getInstance().trackEventWithParams(context, "head_column_load_cli", map);
            if (context == null) {
                return;
            }
            // State 6 opens the login route, 1 to 4 open the entry's menu link, and 5 asks a
            // HomeActivity host to reload head info before falling through to default; state 0
            // does nothing.
            switch (vipState) {
                case 6:
                    Router.getInstance().open(context, "meldadex://login", null);
                    break;
                case 1:
                case 2:
                case 3:
                case 4:
                    Router.getInstance().open(context, headInfo.getMenuHref(), null);
                    break;
                case 5:
                    if (context instanceof HomeActivity) {
                        ((HomeActivity) context).refreshHeadInfo();
                    }
                default:
                    break;
            }
        }
    }
}
