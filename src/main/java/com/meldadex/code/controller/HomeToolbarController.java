/*
 * Drives the home screen's custom toolbar. It reads cached head information for one head position,
 * turns it into a numbered membership state, and updates the avatar, badge, name or registration
 * text and city label to match. The constructor registers the controller as the toolbar's click
 * listener, installs default channel and city actions and loads the cache, while refresh()
 * re-reads the cache, recomputes the state and redraws. Clicks go to pluggable listeners, and the
 * default channel action logs a statistics event and then routes by the last computed state.
 */
package com.meldadex.code.controller;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.meldadex.code.R;
import com.meldadex.code.activity.HomeActivity;
import com.meldadex.code.activity.NewMemberActivity;
import com.meldadex.code.entity.CityBean;
import com.meldadex.code.manager.StatisticsManager;
import com.meldadex.code.retrofitok.responseEntity.HomeHeadInfoEntity;
import com.meldadex.code.util.HeadInfoCache;
import com.meldadex.code.util.ViewUtils;
import com.meldadex.code.util.image.CityManager;
import com.meldadex.code.util.image.ImageLoader;
import com.meldadex.code.util.image.LoginManager;
import com.meldadex.code.view.HomeCustomToolbar;
import com.meldadex.router.Router;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.LinkedHashMap;

public class HomeToolbarController implements HomeCustomToolbar.ToolbarClickListener {
    public @interface HeadPos {
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface HeadStatus {
    }

    private Context context;
    private CitySelectListener cityListener;
    private AvatarListener avatarListener;
    private ChannelListener channelListener;
    private VipListener vipListener;
    // 1 not logged in, 2 vip, 3 never vip, 4 expired vip, 5 no head info, 6 logged out
    private int vipState;
    /**
     * Head information for headPos as read from the cache; it stays null until a matching entry
     * exists, and states 1 to 4 are only computed while it is non-null.
     */
    private HomeHeadInfoEntity headInfo;
    /**
     * Selects which cached entry and which channel label are used. Positions 1, 2 and 3 are
     * handled; any other value leaves headInfo unchanged and the label unknown.
     */
    private
    @HeadPos
    int headPos;
    private HomeCustomToolbar toolbar;

    public HomeToolbarController(HomeCustomToolbar toolbar, Context context, @HeadPos int headPos) {
        this.toolbar = toolbar;
        this.context = context;
        // Registering here routes every toolbar click through this controller's click methods
        // below.
        this.toolbar.setOnClickListener(this);
        setChannelListener(new ChannelClickAction());
        setCityListener(new CitySelectAction());
        this.headPos = headPos;
        // Only loads the cache and sets the action icon. The membership state stays 0 until
        // refresh() or showNotLoggedIn() runs, so nothing is drawn for it yet and channel clicks
        // only log.
        loadHeadInfo();
        initIcon();
    }

    private void loadHeadInfo() {
        HeadInfoCache headInfoCache = HeadInfoCache.getInstance(context);
        switch (headPos) {
            case 1:
                headInfo = headInfoCache.getCityGuideInfo();
                break;
            case 2:
                headInfo = headInfoCache.getGameplayInfo();
                break;
            case 3:
                headInfo = headInfoCache.getMembershipInfo();
                break;
        }
    }

    private void initIcon() {
        toolbar.getIvAction().setImageDrawable(ContextCompat.getDrawable(context, R.drawable.home_community_search));
    }

    /**
     * Forces state 6 without reading head info, so the default avatar and login prompt appear and
     * a channel click opens the login route.
     */
    public void showNotLoggedIn() {
        vipState = 6;
        applyVipState();
    }

    public void refresh() {
        // Order matters: the state is computed from the freshly loaded head info before it is
        // applied, so applying first would draw from stale data.
        loadHeadInfo();
        computeVipState();
        applyVipState();
        updateCity();
    }

    public void collapse() {
        toolbar.hideShadow();
    }

    private void updateCity() {
        CityBean bean = CityManager.getInstance().getCurrentCity(context.getApplicationContext());
        // With no current city the label is cleared rather than left showing an earlier city.
        if (bean != null) {
            toolbar.getTvSelectCity().setText(bean.getShowedName());
        } else {
            toolbar.getTvSelectCity().setText("");
        }
    }

    private void computeVipState() {
        if (headInfo != null) {
            // The three membership checks run in sequence and each match overwrites the last, so
            // the later one wins. isVip and wasVip both true give 4, and a true notVip gives 3
            // whatever came before. If the user is logged in but no check matches, vipState keeps
            // its previous value.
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
            // Without head info the state falls back on the login manager: logged in gives 5,
            // meaning nothing to show yet, and logged out gives 6; a null context also gives 5.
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

    private void applyVipState() {
        // States 1 to 4 read headInfo, which computeVipState only produces while it is non-null.
        // Case 6 falls into case 5, which only breaks, so state 5, the initial 0 and any unknown
        // value leave the views untouched.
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
        toolbar.getUserName().setVisibility(View.GONE);
        toolbar.getTvNoVIPDesc().setVisibility(View.VISIBLE);
        toolbar.getTvNoVIPDesc().setText(headInfo.getRegistCopy());
    }

    private void showUserName() {
        toolbar.getUserName().setVisibility(View.VISIBLE);
        toolbar.getUserName().setText(headInfo.getUserName());
        toolbar.getTvNoVIPDesc().setVisibility(View.GONE);
    }

    /**
     * Shows the registration copy when the entry has any, otherwise the user name; exactly one of
     * the two views is visible afterwards.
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
     * For a logged-out entry the avatar comes from the entry's default avatar URL, with the local
     * default avatar as placeholder, and the badge is hidden.
     */
    private void showLoginAvatar() {
        ImageLoader.getInstance().displayWithPlaceholder(toolbar.getContext(), headInfo.getDefaultAvatarUrl(), toolbar.getCivAvatar(), R.drawable.icon_default_avatar);
        hideVipBadge();
        showRegistInfo();
    }

    private void showLoggedOutAvatar() {
        // State 6 can be reached with no head info, so the bundled default avatar is set directly
        // instead of being loaded from a URL.
        toolbar.getCivAvatar().setImageDrawable(ContextCompat.getDrawable(toolbar.getContext(), R.drawable.icon_default_avatar));
        hideVipBadge();
        toolbar.getUserName().setVisibility(View.GONE);
        toolbar.getTvNoVIPDesc().setVisibility(View.VISIBLE);
        toolbar.getTvNoVIPDesc().setText("登录享受更多服务");
    }

    /**
     * State 3 (logged in, never a member) shows the user's picture but always hides the badge.
     */
    private void showVipAvatar() {
        ImageLoader.getInstance().displayWithPlaceholder(toolbar.getContext(), headInfo.getPicUrl(), toolbar.getCivAvatar(), R.drawable.icon_default_avatar);
        hideVipBadge();
        showRegistInfo();
    }

    /**
     * Active and expired members are drawn the same way; only the entry's vip code decides which
     * badge image appears.
     */
    private void showActiveVip() {
        showRegistInfo();
        ImageLoader.getInstance().displayWithPlaceholder(toolbar.getContext(), headInfo.getPicUrl(), toolbar.getCivAvatar(), R.drawable.icon_default_avatar);
        updateVipBadge();
    }

    private void showExpiredVip() {
        showRegistInfo();
        ImageLoader.getInstance().displayWithPlaceholder(toolbar.getContext(), headInfo.getPicUrl(), toolbar.getCivAvatar(), R.drawable.icon_default_avatar);
        updateVipBadge();
    }

    private void hideVipBadge() {
        toolbar.getIvMember().setVisibility(View.GONE);
    }

    private void updateVipBadge() {
        if (toolbar == null && headInfo == null) {
            return;
        }
        // Codes "1" and "2" show the badge with the matching image and "0" hides it; null or any
        // other code leaves the badge as it was.
        String vip = headInfo.getVip();
        if (vip != null) {
            switch (vip) {
                case "1"://新会员
                    ViewUtils.setGone(false, toolbar.getIvMember());
                    toolbar.getIvMember().setImageResource(R.drawable.icon_new_vip_logo);
                    break;
                case "2"://老会员
                    ViewUtils.setGone(false, toolbar.getIvMember());
                    toolbar.getIvMember().setImageResource(R.drawable.icon_was_vip_main_toolbar);
                    break;
                case "0"://非会员
                    ViewUtils.setGone(true, toolbar.getIvMember());
                    break;
            }
        }
    }


    @Override
    public void onTitleClick() {
        // Each forwarding method checks its listener for null, so a click with no listener set
        // does nothing.
        if (channelListener != null) {
            channelListener.onClick();
        }
    }

    @Override
    public void onActionClick() {
        // The action icon click goes to the avatar listener, which only setAvatarListener assigns.
        if (avatarListener != null) {
            avatarListener.onClick();
        }
    }

    @Override
    public void onCityClick() {
        if (cityListener != null) {
            cityListener.onClick();
        }
    }

    /**
     * Back clicks are ignored by this controller.
     */
    @Override
    public void onBackClick() {
    }

    /**
     * Not part of the toolbar listener: callers invoke it directly, and it reaches vipListener
     * only if one has been set.
     */
    public void onVipClick() {
        if (vipListener != null) {
            vipListener.onClick();
        }
    }

    public void setChannelListener(ChannelListener channelListener) {
        this.channelListener = channelListener;
    }

    public void setAvatarListener(AvatarListener avatarListener) {
        this.avatarListener = avatarListener;
    }

    public void setCityListener(CitySelectListener cityListener) {
        this.cityListener = cityListener;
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
     * Returns on the first matching check, so isVip takes precedence over wasVip. A logged-in
     * entry that matches no check reports not logged in, and null head info reports unknown.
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

    private class ChannelClickAction implements ChannelListener {
        @Override
        public void onClick() {
            // LinkedHashMap keeps the parameters in insertion order for the tracking call.
            LinkedHashMap<String, Object> map = new LinkedHashMap<>();
            map.put("channel_name", getChannelName());
            map.put("user_type", getUserType());
            // The event is tracked before the null-context check, so it is logged even when no
            // navigation can follow.
            StatisticsManager.getInstance().trackEventWithParams(context, "head_column_load_cli", map);
            if (context == null) {
                return;
            }
            // State 6 opens the login route, states 1 to 4 open the entry's menu link, and state 5
            // asks a HomeActivity host to reload head info. State 0, before any refresh, does
            // nothing.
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

    private class CitySelectAction implements CitySelectListener {
        @Override
        public void onClick() {
            // Logs the channel label, then opens the city picker on whichever of the two known
            // host activities owns the context; any other host gets only the event.
            StatisticsManager.getInstance().trackEventWithValue(context, "sns_city_select", getChannelName());
            if (context != null) {
                if (context instanceof HomeActivity) {
                    ((HomeActivity) context).openCityChooser();
                } else if (context instanceof NewMemberActivity) {
                    ((NewMemberActivity) context).openCitySelector();
                }
            }
        }
    }

    /**
     * Single-method callbacks let the host replace each default click behaviour.
     */
    public interface VipListener {
        void onClick();
    }

    public interface ChannelListener {
        void onClick();
    }

    public interface CitySelectListener {
        void onClick();
    }

    public interface AvatarListener {
        void onClick();
    }


}
