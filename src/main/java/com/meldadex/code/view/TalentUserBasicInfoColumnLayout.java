/*
 * Shows one user's avatar, name, description and member badge in an inflated row, along with a
 * follow button. setModel fills the views from a TalentUnboxSubEntity and keeps its follow state
 * and user id. Tapping the follow button either opens the login route or flips that state, writes
 * it back into the entity, redraws the button and sends a follow request. setModel must run before
 * any tap, because onClick uses the model and the user id it stores.
 */
package com.meldadex.code.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.IdRes;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meldadex.code.R;
import com.meldadex.code.entity.talent.TalentUnboxSubEntity;
import com.meldadex.code.util.ShareRequests;
import com.meldadex.code.util.StringUtils;
import com.meldadex.code.util.image.ImageLoader;
import com.meldadex.code.util.image.LoginManager;
import com.meldadex.router.Router;

public class TalentUserBasicInfoColumnLayout extends RelativeLayout implements View.OnClickListener {

    private CircleImageView avatarView;
    private TextView nameView;
    private TextView descView;
    private View memberLogoView;
    private TextView focusView;

    private TalentUnboxSubEntity model;
    /**
     * Horizontal padding for the follow button: 5 dp, converted to pixels once at inflation.
     */
    private int focusPaddingPx;
    private String userId;
    /**
     * Local follow state, seeded from the model in setModel and flipped on each logged-in tap.
     */
    private boolean focused;

    public TalentUserBasicInfoColumnLayout(Context context) {
        this(context, null);
    }

    public TalentUserBasicInfoColumnLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TalentUserBasicInfoColumnLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.item_user_basic_info_column, this, true);
        avatarView = findView(R.id.civ_avatar);
        nameView = findView(R.id.tv_userName);
        descView = findView(R.id.tv_userDesc);
        memberLogoView = findView(R.id.iv_memberLogo);
        focusView = findView(R.id.tv_focus);
        focusView.setOnClickListener(this);
        focusPaddingPx = StringUtils.dpToPx(getContext(), 5.0F);
    }

    @SuppressWarnings("unchecked")
    private <V extends View> V findView(@IdRes int id) {
        return (V) findViewById(id);
    }

    public void setModel(TalentUnboxSubEntity model) {
        this.model = model;
        ImageLoader.getInstance().displayImage(getContext(), model.getShowPicSmallUrl(), avatarView);
        descView.setText(model.getUserDescription());
        nameView.setText(model.getUserName());
        focused = model.isFocused();
        updateFollowButton(focused);
        memberLogoView.setVisibility(model.isVip() ? View.VISIBLE : View.GONE);
        userId = model.getUserId();
    }

    /**
     * A followed user hides the button entirely; otherwise the button is shown with the follow
     * label, the outlined background, a plus icon at the start and the 5 dp padding.
     */
    private void updateFollowButton(boolean attention) {
        if (attention) {
            focusView.setVisibility(View.GONE);
        } else {
            focusView.setVisibility(View.VISIBLE);
            focusView.setText( getContext().getString(R.string.follow));
            focusView.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.shape_bg_com_main_color_stroke));
            focusView.setTextColor(ContextCompat.getColor(getContext(), R.color.common_text));
            focusView.setPadding(focusPaddingPx, 0, focusPaddingPx, 0);
            Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.icon_plus);
            focusView.setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, null, null, null);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_focus) {
            // Without a login, the tap only opens the login route and leaves the follow state
            // untouched.
            if (!LoginManager.getInstance().isLoggedIn(v.getContext())) {
                Router.getInstance().open(getContext(), "meldadex://login", null);
                return;
            }
            // Flips the state, then updates the entity, the button and the server, in that order;
            // the request sends 1 to follow and 0 to unfollow.
            focused = !focused;
            if (focused) {
                model.setFollowed();
            } else {
                model.CancelFollowed();
            }
            updateFollowButton(focused);
            ShareRequests.followUser(userId, focused ? 1 : 0);
        }
    }
}
