/*
 * An avatar image with a corner badge whose size is set to a third of this view after the first
 * layout. The avatar is loaded with Glide from a URL, with a default drawable as fallback, or set
 * from a resource id. Each setter then decides the badge: both setAvatarUrl overloads pass it to
 * setGone with true, and the setAvatar variants show it for VIP or official accounts.
 */
package com.meldadex.code.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.meldadex.code.R;
import com.meldadex.code.util.StringUtils;
import com.meldadex.code.util.ViewUtils;

public class VipImageView extends RelativeLayout {

    private CircleImageView avatarView;
    private ImageView vipView;

    public VipImageView(Context context) {
        this(context, null);
    }

    public VipImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VipImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_vip_avatar, this, true);
        avatarView = (CircleImageView) findViewById(R.id.vip_avatar_civ);
        vipView = (ImageView) findViewById(R.id.vip_iv);
        // Posted so it runs after layout, when getWidth and getHeight are known; a 90 by 90 view
        // gets a 30 by 30 badge. It runs only once, so later size changes keep the first badge
        // size.
        post(new Runnable() {
            @Override
            public void run() {
                LayoutParams params = (LayoutParams) vipView.getLayoutParams();
                params.width = (getWidth()) / 3;
                params.height = (getHeight()) / 3;
                vipView.setLayoutParams(params);
            }
        });
    }

    public void setAvatarUrl(String url) {
        if (StringUtils.isEmpty(url)) {
            avatarView.setImageResource(R.drawable.avatar_x);
        } else {
            // The placeholder shows until the URL loads, and dontAnimate turns off Glide's
            // fade-in.
            if (getContext() != null) {
                Glide.with(getContext()).load(url)
                        .placeholder(R.drawable.avatar_x).dontAnimate().into(avatarView);
            }
        }
        ViewUtils.setGone(true, vipView);
    }

    public void setAvatarUrl(int avatarId) {
        avatarView.setImageResource(avatarId);
        ViewUtils.setGone(true, vipView);
    }

    public void setAvatar(String url, boolean isVip) {
        if (getContext() != null) {
            if (StringUtils.isEmpty(url)) {
                // An empty URL also goes through Glide with the default drawable, so it replaces
                // any request still pending on avatarView.
                Glide.with(getContext()).load(Integer.valueOf(R.drawable.avatar_x)).dontAnimate().into(avatarView);
            } else {
                Glide.with(getContext()).load(url)
                        .placeholder(R.drawable.avatar_x).dontAnimate().into(avatarView);
            }
        }
        // The badge is shown with whatever image it already holds. Unlike the three-argument
        // overload, this one never sets the badge image.
        if (isVip) {
            ViewUtils.setGone(false, vipView);
        } else {
            ViewUtils.setGone(true, vipView);
        }
    }

    /**
     * The official-account badge wins over VIP. In that branch and the VIP branch the badge
     * is made visible.
     */
    public void setAvatar(String url, boolean isVip, boolean isOfficialAccount) {
        if (getContext() != null) {
            if (StringUtils.isEmpty(url)) {
                Glide.with(getContext()).load(Integer.valueOf(R.drawable.avatar_x)).dontAnimate().into(avatarView);
            } else {
                try {
                    // An IllegalArgumentException from Glide is printed and the avatar is left
                    // unchanged. The badge logic below still runs.
                    Glide.with(getContext()).load(url)
                            .placeholder(R.drawable.avatar_x).dontAnimate().into(avatarView);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
            }
        }
        if (isOfficialAccount) {
            vipView.setImageResource(R.drawable.article_icon_officialaccount);
            ViewUtils.setGone(false, vipView);
        }
        else {
            if (isVip) {
                vipView.setImageResource(R.drawable.vip_img);
                ViewUtils.setGone(false, vipView);
            } else {
                ViewUtils.setGone(true, vipView);
            }
        }
    }
}
