/*
 * Row view that shows one user with an avatar, an identity line, distance, hobby, a choice tag and
 * a follow button. A tap on the avatar or name opens PersonalCenterActivity for the bound userId
 * and records analytics. A tap on the follow area checks the network and then the login state. For
 * relationship codes 0 or 2 it sends a follow request, toggles the stored code, posts an SnsEvent
 * on the default EventBus and redraws the button. Call setUserId before setRelationship or
 * setRelation, because updateFollowState hides the button by comparing userId with the current
 * user.
 */
package com.meldadex.code.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.meldadex.code.R;
import com.meldadex.code.activity.PersonalCenterActivity;
import com.meldadex.code.activity.MeldaDexApplication;
import com.meldadex.code.entity.eventbus.SnsEvent;
import com.meldadex.code.manager.StatisticsManager;
import com.meldadex.code.task.UserFollower;
import com.meldadex.code.util.NetworkUtils;
import com.meldadex.code.util.StringUtils;
import com.meldadex.code.util.ViewUtils;
import com.meldadex.code.util.image.LoginManager;
import com.meldadex.router.Router;

public class NoPicPersonWithFollowView extends RelativeLayout implements View.OnClickListener {
    private CircleImageView avatarImage;
    private TextView relationshipText;
    private TextView distanceText;
    private ImageView choiceTag;
    private LinearLayout relationshipLayout;
    private TextView likeText;
    private NameIdFlagView nameIdView;

    private Context context;

    /**
     * Only isAdmin gets the -1 initializer; relationship, type, position and secondPosition start
     * at 0. An isAdmin of -1 keeps onClick from sending any of the admin-specific analytics
     * events.
     */
    private int relationship, type, position, secondPosition, isAdmin = -1;
    /**
     * Read only when hasMobile has been set by setMobile, in which case follow taps go through
     * followAddressUser with this value.
     */
    public String mobile;

    /**
     * Stays null until setUserId, so a tap before then opens the profile screen and follows with a
     * null id.
     */
    private String userId = null;

    private boolean followLoading = false;
    private boolean isSelf = false;
    /**
     * When true, the followed and mutual states draw without the gray status icon. After a follow
     * tap the button then shows its normal label instead of the hint text.
     */
    private boolean hasRelationship = false;
    private boolean hasMobile = false;
    /**
     * When false, avatar and name taps are ignored. On the follow area it only adds an extra
     * analytics event and does not block the follow.
     */
    private boolean canClick = true;

    private String hintText;
    /**
     * Analytics event sent on a follow-area tap while the user is not yet followed (code 0 or 2);
     * null or empty skips it.
     */
    private String eventId;
    /**
     * Optional label prefix; when present the event is sent with this label joined to the toggled
     * relationship code.
     */
    private String analyticLabel;

    public NoPicPersonWithFollowView(Context context) {
        this(context, null);
    }

    public NoPicPersonWithFollowView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NoPicPersonWithFollowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Inflates the row layout into this view. The name view, avatar and follow area all route
     * their taps to onClick, so each id is handled in its switch.
     */
    private void init(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.item_no_picture_person_follow, this, true);
        avatarImage = (CircleImageView) findViewById(R.id.avatar_img);
        relationshipText = (TextView) findViewById(R.id.relationship_txt);
        distanceText = (TextView) findViewById(R.id.distance_txt);
        choiceTag = (ImageView) findViewById(R.id.choice_tag);
        relationshipLayout = (LinearLayout) findViewById(R.id.relationship_layout);
        likeText = (TextView) findViewById(R.id.like_txt);
        nameIdView = (NameIdFlagView) findViewById(R.id.name_id_view);

        nameIdView.setOnClickListener(this);
        avatarImage.setOnClickListener(this);
        relationshipLayout.setOnClickListener(this);
    }

    /**
     * isSelf is computed once here. updateFollowState repeats the same current-user check on every
     * redraw, so the id must be set before any relationship is drawn.
     */
    public void setUserId(String userId) {
        this.userId = userId;
        isSelf = StringUtils.isCurrentUser(userId, context);
    }

    public void setCanClick(boolean canClick) {
        this.canClick = canClick;
    }

    /**
     * Glide is given the application context when it is available, so loading follows the
     * application's lifecycle and not an activity's. An empty URL loads the default avatar
     * directly; otherwise that avatar is the placeholder until the URL loads. If there is no
     * application context, the image is skipped but the identity line is still filled.
     */
    public void bindInfo(String imgUrl, String nickname, int gender, int vipLevel, int anchor, int partner) {
        Context app = MeldaDexApplication.getInstance().getApplicationContext();
        if (app != null) {
            if (TextUtils.isEmpty(imgUrl)) {
                Glide
                        .with(app)
                        .load(Integer.valueOf(R.drawable.avatar_x))
                        .dontAnimate()
                        .into(avatarImage);
            } else {
                Glide
                        .with(app)
                        .load(imgUrl)
                        .placeholder(R.drawable.avatar_x)
                        .dontAnimate()
                        .into(avatarImage);
            }
        }
        nameIdView.setIdentity(nickname, gender, anchor, vipLevel, partner);
    }

    /**
     * The button is drawn before hasRelationship becomes true, so on the first call codes 1 and 3
     * still show the gray icon. Later redraws omit it.
     */
    public void setRelationship(int relationship) {
        this.relationship = relationship;
        updateFollowState(relationship, false);
        hasRelationship = true;
    }

    /**
     * Same redraw as setRelationship, but hasRelationship is left as it is.
     */
    public void setRelation(int relation) {
        relationship = relation;
        updateFollowState(relation, false);
    }

    /**
     * From now on follow taps call followAddressUser, even if mobile is null.
     */
    public void setMobile(String mobile) {
        hasMobile = true;
        this.mobile = mobile;
    }

    public void setIsAdmin(int isAdmin) {
        this.isAdmin = isAdmin;
    }

    public void setSecondPosition(int position) {
        this.secondPosition = position;
    }

    public void markRelationshipSet() {
        this.hasRelationship = true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // A tap on the name view, or on a view with the name_layout id, is handled as an
            // avatar tap.
            case R.id.name_id_view:
            case R.id.name_layout:
            case R.id.avatar_img:
                // Returns before both the analytics event and the navigation.
                if (!canClick) return;

                //统计路由
                StatisticsManager.getInstance().trackEventWithPosition(context, "ANCHOR", userId, 1);

                Intent intent = new Intent(getContext(), PersonalCenterActivity.class);
                intent.putExtra("userId", userId);
                getContext().startActivity(intent);

                // -1 (the default) sends nothing. 0 and 1 send different event names, and any
                // other value also sends nothing.
                if (isAdmin >= 0) {
                    if (isAdmin == 0) {
                        StatisticsManager.getInstance().trackEvent(getContext(), "followuser_other_personnercenter");
                    } else if (isAdmin == 1) {
                        StatisticsManager.getInstance().trackEvent(getContext(), "followuser_moderator_personnalcenter");
                    }
                }
                break;
            case R.id.relationship_layout:
                if (!canClick)
                    StatisticsManager.getInstance().trackEvent(getContext(), "they_concern_popup_concern");
                // Analytics are only recorded when the user is not yet followed. Taps on a
                // followed or mutual button record nothing here.
                if (!StringUtils.isEmpty(eventId) && (relationship == 0 || relationship == 2)) {
                    if (!TextUtils.isEmpty(analyticLabel)) {
                        StatisticsManager.getInstance().trackEventWithValue(context, eventId, analyticLabel + StringUtils.toggleFollow(relationship));
                    } else {
                        StatisticsManager.getInstance().trackEvent(context, eventId);
                    }
                }
                boolean hasNetwork = NetworkUtils.isNetworkAvailable(getContext());
                boolean isLogin = LoginManager.getInstance().isLoggedIn(getContext());
                // Without a network only a toast is shown. With a network but no login, the login
                // route opens instead of following.
                if (!hasNetwork) {
                    showToast(R.string.netWorkError);
                } else {
                    if (isLogin) {
                        if (isAdmin >= 0 && (relationship == 0 || relationship == 2)) {
                            StatisticsManager.getInstance().trackEvent(getContext(), "followuser_follow");
                        }
                        // Codes 1 and 3 do nothing on tap, so this view has no unfollow path.
                        if (relationship == 0 || relationship == 2) {
                            UserFollower userFollower = new UserFollower();
                            if (hasMobile) {
                                userFollower.followAddressUser(userId, relationship, mobile);
                            } else {
                                userFollower.followUser(userId, relationship);
                            }
                            // The request receives the old code. The stored code is toggled only
                            // afterwards, and the toggled value is what the event carries and the
                            // button shows.
                            relationship = StringUtils.toggleFollow(relationship);
                            // The event carries the user id, the list type and positions from
                            // setPosition and setSecondPosition, action 1 and the new
                            // relationship, so subscribers elsewhere can update their copy of this
                            // row.
                            SnsEvent snsEvent = new SnsEvent();
                            snsEvent.id = userId;
                            snsEvent.type = type;
                            snsEvent.position = position;
                            snsEvent.secondPosition = secondPosition;
                            snsEvent.action = 1;
                            snsEvent.data = relationship;
                            org.greenrobot.eventbus.EventBus.getDefault().post(snsEvent);
                            // Without a set relationship, showFollowHint is true, so a new code of
                            // 1 or 3 shows hintText in place of the followed label.
                            if (hasRelationship) {
                                updateFollowState(relationship, false);
                            } else {
                                updateFollowState(relationship, true);
                            }
                        }
                    } else {
                        Router.getInstance().open(context, "meldadex://login", null);
                    }
                }
                break;
        }
    }

    /**
     * Toast，在UI线程中显示
     */
    private void showToast(final int resId) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * Codes 0 and 2 draw the same follow style, 1 draws followed and 3 draws mutual. Any other
     * code only makes the layout visible and keeps the previous look. showFollowHint matters only
     * for 1 and 3.
     */
    private void updateFollowState(int relation, boolean showFollowHint) {
        if (StringUtils.isCurrentUser(userId, getContext())) {
            ViewUtils.setGone(true, relationshipLayout);
            return;
        }

        ViewUtils.setGone(false, relationshipLayout);

        switch (relation) {
            case 0:
                relationshipText.setVisibility(View.VISIBLE);
                relationshipText.setText(getResources().getString(R.string.follow));
                int tempId = R.drawable.icon_plus;
                Drawable followDrawable = android.support.v4.content.ContextCompat.getDrawable(getContext(), tempId);
                // setCompoundDrawables draws nothing unless the drawable has bounds, so they are
                // set to the drawable's minimum size first.
                followDrawable.setBounds(0, 0, followDrawable.getMinimumWidth(), followDrawable.getMinimumHeight());
                relationshipText.setCompoundDrawables(followDrawable, null, null, null);
                relationshipLayout.setBackgroundResource(R.drawable.shape_bg_com_main_color_stroke);
                relationshipText.setTextColor(android.support.v4.content.ContextCompat.getColor(getContext(), R.color.common_text));
                break;
            case 1:
                if (showFollowHint) {
                    setHintText(hintText);
                } else {
                    relationshipText.setVisibility(View.VISIBLE);
                    relationshipText.setText(getResources().getString(R.string.followed));
                    // Once a relationship is set, the followed label is shown without an icon.
                    if (hasRelationship) {
                        relationshipText.setCompoundDrawables(null, null, null, null);
                    } else {
                        Drawable followedDrawable = android.support.v4.content.ContextCompat.getDrawable(getContext(), R.drawable.status_followed_gray);
                        followedDrawable.setBounds(0, 0, followedDrawable.getMinimumWidth(), followedDrawable.getMinimumHeight());
                        relationshipText.setCompoundDrawables(followedDrawable, null, null, null);
                    }


                    tempId = R.drawable.shape_stroke_c;
                    relationshipLayout.setBackgroundResource(tempId);
                    relationshipText.setTextColor(android.support.v4.content.ContextCompat.getColor(getContext(), R.color.color_5));
                }

                break;
            case 2:
                relationshipText.setVisibility(View.VISIBLE);

                relationshipText.setText(getResources().getString(R.string.follow));
                tempId = R.drawable.icon_plus;
                followDrawable = android.support.v4.content.ContextCompat.getDrawable(getContext(), tempId);
                followDrawable.setBounds(0, 0, followDrawable.getMinimumWidth(), followDrawable.getMinimumHeight());
                relationshipText.setCompoundDrawables(followDrawable, null, null, null);
                relationshipLayout.setBackgroundResource(R.drawable.shape_bg_com_main_color_stroke);
                relationshipText.setTextColor(android.support.v4.content.ContextCompat.getColor(getContext(), R.color.common_text));

                break;
            case 3:
                if (showFollowHint) {
                    setHintText(hintText);
                } else {
                    relationshipText.setVisibility(View.VISIBLE);
                    relationshipText.setText(getResources().getString(R.string.follow_mutual));
                    if (hasRelationship) {
                        relationshipText.setCompoundDrawables(null, null, null, null);
                    } else {
                        Drawable drawable = android.support.v4.content.ContextCompat.getDrawable(getContext(), R.drawable.status_mutual_gray);
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                        relationshipText.setCompoundDrawables(drawable, null, null, null);
                    }

                    tempId = R.drawable.shape_stroke_c;
                    relationshipLayout.setBackgroundResource(tempId);
                    relationshipText.setTextColor(android.support.v4.content.ContextCompat.getColor(getContext(), R.color.color_5));
                }

                break;
        }
    }

    /**
     * Strips the icon, background, padding and button color so relationshipText reads as plain
     * text.
     */
    private void resetRelationText() {
        relationshipText.setCompoundDrawables(null, null, null, null);
        relationshipText.setBackgroundResource(0);
        relationshipText.setTextColor(android.support.v4.content.ContextCompat.getColor(getContext(), R.color.color_5));
        relationshipText.setPadding(0, 0, 0, 0);
    }

    /**
     * 关注用户的提示语文字显示
     */
    private void setHintText(String textHint) {
        // Visibility is not changed here, so the hint only shows if relationshipText is already
        // visible.
        relationshipText.setText(textHint);
        relationshipText.setClickable(false);
        resetRelationText();
    }


    /**
     * Both values are copied into the SnsEvent posted after a follow.
     */
    public void setPosition(int type, int position) {
        this.type = type;
        this.position = position;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public void setAnalyticLab(String analyticLab) {
        analyticLabel = analyticLab;
    }

    /**
     * Reuses the follow text to show a time and disables it. A later updateFollowState replaces
     * the text but does not enable it again.
     */
    public void setCreateTime(String time) {
        ViewUtils.setGone(false, relationshipText);
        resetRelationText();
        relationshipText.setText(time);
        relationshipText.setEnabled(false);
    }

    public void setDistance(String distance) {
        // A null or empty distance hides the label rather than showing blank text.
        if (StringUtils.isEmpty(distance)) {
            ViewUtils.setGone(true, distanceText);
        } else {
            ViewUtils.setGone(false, distanceText);
            distanceText.setText(distance);
        }
    }

    /**
     * 精选
     */
    public void setChoiceTag(boolean isVisible){
        // setGone takes "hide" as its flag, so the argument is inverted.
        ViewUtils.setGone(!isVisible,choiceTag);
    }

    public void setHobby(String hobby){
        // The hobby label is always shown once this is called, even for an empty string.
        ViewUtils.setGone(false,likeText);
        likeText.setText(hobby);
    }
}
