/*
 * Shows a bottom-anchored sheet with one user's profile card, fetched from the server for the user
 * id passed in, and lets the viewer share it or save it as an image. newInstance stores the id in
 * the arguments and initArguments reads it back. initViews binds the views and adds a scroll
 * listener that slides the bottom action bar away while scrolling and brings it back on a tap.
 * loadData starts the request, and a successful response is filled in by bindCard. The share and
 * save buttons stay unclickable until a card is bound. shareCard then captures the root layout,
 * wraps that image in a titled card view, captures the card view and hands the file off to be
 * saved or shared.
 */
package com.meldadex.code.activity.fragment.dialog;

import android.app.Dialog;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.meldadex.code.R;
import com.meldadex.code.adapter.PcSnapAdapter;
import com.meldadex.code.base.BaseDialogFragment;
import com.meldadex.code.entity.snap.PersonalCard;
import com.meldadex.code.manager.StatisticsManager;
import com.meldadex.code.network.ApiClient;
import com.meldadex.code.network.ServerConfig;
import com.meldadex.code.util.ImageUtils;
import com.meldadex.code.util.SnapUtil;
import com.meldadex.code.util.StringUtils;
import com.meldadex.code.util.ViewUtils;
import com.meldadex.code.view.BaseSnapCardView;
import com.meldadex.code.view.CircleImageView;

public class PersonalCardDialog extends BaseDialogFragment implements View.OnClickListener {
    /**
     * Target user's id, read from the arguments. It goes into the request URL and also decides
     * which tracking event name shareCard uses.
     */
    private String userId;

    private TextView titleText;

    private CircleImageView avatarView;

    private ImageView sexIcon;

    private TextView nameText;

    private TextView attentionText;

    private TextView likeText;

    private TextView descriptionText;

    private TextView shareTitleText;

    private TextView shareContentText;

    private ImageView qrCodeView;

    private TextView scanQrText;

    private ImageView pictureView;

    private ScrollView scrollView;

    private RelativeLayout bottomLayout;
    private PcSnapAdapter behaviorPicAdapter;
    private RecyclerView picRecyclerView;

    private RelativeLayout rootLayout;

    private RelativeLayout userInfoLayout;

    private TextView shareWechatText;

    private TextView saveText;
    /**
     * Raw screen Y of the last ACTION_DOWN on the scroll view, used to measure how far later
     * events have moved.
     */
    private int touchStartY;
    /**
     * True from ACTION_DOWN until any move with a nonzero vertical distance. If it is still true
     * on release, the gesture counts as a tap and restores the hidden bottom bar.
     */
    private boolean swipeStarted;
    /**
     * Lets the hide animation start at most once per gesture: it is set on ACTION_DOWN and cleared
     * by the first move that starts hiding the bar.
     */
    private boolean touchActive;
    /**
     * Loaded on the first hide and reused for later gestures.
     */
    private Animation hideAnimation;
    /**
     * Progress dialog shown while the snapshot is built; the delayed capture task dismisses it.
     */
    private SandClockLoadingDialog loadingDialog = null;

    /**
     * The id goes into the arguments under "userId" so it is kept when the fragment is re-created;
     * initArguments reads the same key.
     */
    public static PersonalCardDialog newInstance(String userId) {
        PersonalCardDialog f = new PersonalCardDialog();
        Bundle args = new Bundle();
        args.putString("userId", userId);
        f.setArguments(args);
        return f;
    }

    @Override
    protected void initArguments() {
        // Without arguments userId stays null, and string concatenation then puts the text "null"
        // into the request URL.
        if (getArguments() != null) {
            userId = getArguments().getString("userId");
        }
    }

    @Override
    protected void initViews(View rootView) {
        titleText = (TextView) rootView.findViewById(R.id.snap_pc_title_tv);
        avatarView = (CircleImageView) rootView.findViewById(R.id.snap_pc_avatar_civ);
        sexIcon = (ImageView) rootView.findViewById(R.id.snap_pc_sex_iv);
        nameText = (TextView) rootView.findViewById(R.id.snap_pc_name_tv);
        attentionText = (TextView) rootView.findViewById(R.id.snap_pc_attention_tv);
        likeText = (TextView) rootView.findViewById(R.id.snap_pc_like_tv);
        descriptionText = (TextView) rootView.findViewById(R.id.snap_pc_description_tv);
        shareTitleText = (TextView) rootView.findViewById(R.id.snap_pc_share_title_tv);
        shareContentText = (TextView) rootView.findViewById(R.id.snap_pc_share_content_tv);
        qrCodeView = (ImageView) rootView.findViewById(R.id.snap_qr_code_iv);
        scanQrText = (TextView) rootView.findViewById(R.id.snap_pc_scan_qr_code_tv);
        pictureView = (ImageView) rootView.findViewById(R.id.snap_pc_img_iv);
        rootView.findViewById(R.id.review_close_tv).setOnClickListener(this);
        scrollView = (ScrollView) rootView.findViewById(R.id.snap_scroll_view);
        bottomLayout = (RelativeLayout) rootView.findViewById(R.id.review_bottom_layout);
        // Clicks on the bar itself reach the default branch of onClick and do nothing.
        bottomLayout.setOnClickListener(this);
        picRecyclerView = (RecyclerView) rootView.findViewById(R.id.snap_pc_rv);
        picRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        behaviorPicAdapter = new PcSnapAdapter(getActivity());
        picRecyclerView.setAdapter(behaviorPicAdapter);
        shareWechatText = (TextView) rootView.findViewById(R.id.review_share_wechat_tv);
        shareWechatText.setOnClickListener(this);
        saveText = (TextView) rootView.findViewById(R.id.review_save_tv);
        saveText.setOnClickListener(this);
        // Both actions start disabled. bindCard enables them once data is shown, and shareCard
        // disables them again so a second tap cannot start another capture.
        shareWechatText.setClickable(false);
        saveText.setClickable(false);
        rootLayout = (RelativeLayout) rootView.findViewById(R.id.snap_root_view);
        userInfoLayout = (RelativeLayout) rootView.findViewById(R.id.user_info_layout);
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        touchStartY = (int) event.getRawY();
                        swipeStarted = true;
                        touchActive = true;
                        break;
                    case MotionEvent.ACTION_MOVE:
                    case MotionEvent.ACTION_SCROLL:
                        int y = (int) event.getRawY();
                        int isVisible = bottomLayout.getVisibility();
                        int dy = Math.abs(y - touchStartY);
                        // Hides only on the first move of a gesture and only while the bar is
                        // showing. The bar becomes GONE when the slide-down animation ends, not at
                        // once.
                        if (touchActive && isVisible == View.VISIBLE) {
                            touchActive = false;
                            if (hideAnimation == null) {
                                hideAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.bottom_down);
                            }
                            // The listener is set again on every hide. Setting the bar GONE at
                            // animation end is what the release branch checks for.
                            hideAnimation.setAnimationListener(new Animation.AnimationListener() {
                                @Override
                                public void onAnimationStart(Animation animation) {

                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    ViewUtils.setGone(true, bottomLayout);
                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {

                                }
                            });
                            bottomLayout.startAnimation(hideAnimation);
                        }
                        // Any vertical movement marks the gesture as a swipe. For example, down at
                        // 800 and a move at 797 gives dy 3, so the release will not bring the bar
                        // back; dy 0 keeps the gesture a tap.
                        if (dy > 0) {
                            swipeStarted = false;
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        // Restores the bar on a tap only when it is fully hidden. While the hide
                        // animation is still running the bar is VISIBLE, so a tap then does
                        // nothing.
                        if (swipeStarted && bottomLayout.getVisibility() == View.GONE) {
                            bottomLayout.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.bottom_up));
                            ViewUtils.setGone(false, bottomLayout);
                        }
                        break;
                }
                // Returning false leaves the event to the ScrollView, so normal scrolling still
                // works.
                return false;
            }
        });
    }

    @Override
    protected void loadData() {
        fetchPersonalCard();
    }

    /**
     * A null card returns early and leaves the share buttons disabled.
     */
    private void bindCard(PersonalCard personalCard) {
        if (personalCard == null) {
            return;
        }
        titleText.setText(personalCard.title);
        // Gender code "0" picks the female icon and "1" the male one. Any other value, null
        // included, hides the icon, because equals on the literal returns false.
        if ("0".equals(personalCard.gender)) {
            sexIcon.setImageResource(R.drawable.icon_female);
        } else if ("1".equals(personalCard.gender)) {
            sexIcon.setImageResource(R.drawable.icon_male);
        } else {
            ViewUtils.setGone(true, sexIcon);
        }
        String name = personalCard.name;
        // The city is appended after a bullet, so name X with city Y shows "X • Y". An empty or
        // null city leaves the name unchanged.
        if (!TextUtils.isEmpty(personalCard.cityName)) {
            name += " • "+personalCard.cityName;
        }
        nameText.setText(name);
        attentionText.setText(personalCard.fansNum);
        likeText.setText(personalCard.likedNum);
        if (TextUtils.isEmpty(personalCard.shortDescription)) {
            ViewUtils.setGone(true, descriptionText);
        } else {
            descriptionText.setText(personalCard.shortDescription);
        }
        // Uses a fixed default heading when the card has no behaviour title.
        if (TextUtils.isEmpty(personalCard.behaviorTitle)) {
            shareTitleText.setText("Ta在Nestova上分享了");
        } else {
            shareTitleText.setText(personalCard.behaviorTitle);
        }
        if (TextUtils.isEmpty(personalCard.behaviorDesc)) {
            ViewUtils.setGone(true, shareContentText);
        } else {
            shareContentText.setText(personalCard.behaviorDesc);
        }
        scanQrText.setText(personalCard.shareSnapDesc);
        // The QR code is generated on the device from the share URL and sits beside the scan
        // prompt.
        qrCodeView.setImageBitmap(ImageUtils.createQrCode(personalCard.shareSnapUrl));
        // A bitmap decoded from a local file path is shown first. The Glide load below targets the
        // same view and replaces it when that load finishes.
        pictureView.setImageBitmap(BitmapFactory.decodeFile(personalCard.locationShowPicUrl));
        // If either Glide call throws a NullPointerException, only the stack trace is printed and
        // the rest of the binding still runs.
        try {
            Glide.with(getActivity()).load(personalCard.showPicSmallUrl).placeholder(R.drawable.avatar_x).error(R.drawable.avatar_x)
                    .centerCrop().into(avatarView);
            Glide.with(getActivity()).load(personalCard.showPicUrl).centerCrop().into(pictureView);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        // With no behaviour pictures, the share heading and text are hidden even though they were
        // filled above. The adapter still receives the list, whether it is null or empty.
        if (personalCard.behaviorPics == null || personalCard.behaviorPics.size() == 0) {
            ViewUtils.setGone(true, shareTitleText, shareContentText);
        }
        behaviorPicAdapter.setItems(personalCard.behaviorPics);
        // Sharing becomes possible only from this point, after every view has been filled.
        shareWechatText.setClickable(true);
        saveText.setClickable(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        DisplayMetrics dm = new DisplayMetrics();
        Dialog d = getDialog();
        if (d != null) {
            Window window = d.getWindow();
            if (window != null) {
                window.getWindowManager().getDefaultDisplay().getMetrics(dm);
                WindowManager.LayoutParams lp = window.getAttributes();
                lp.width = dm.widthPixels ;
                window.setGravity(Gravity.BOTTOM);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Close logs a tracking event before dismissing. Share passes type 0 and save passes type
        // 1 to shareCard.
        switch (v.getId()) {
            case R.id.review_close_tv:
                StatisticsManager.getInstance().trackEvent(getActivity(), "my_edit_snapshot_close");
                dismiss();
                break;
            case R.id.review_share_wechat_tv:
                shareCard(0);
                break;
            case R.id.review_save_tv:
                shareCard(1);
                break;
            default:
                break;
        }
    }

    /**
     * The type (0 share, 1 save) is passed unchanged to both the tracking helper and
     * saveOrShareSnap. The event name depends on whether userId is the current user.
     */
    private void shareCard(final int type) {
        if (StringUtils.isCurrentUser(userId, getActivity())) {
            StringUtils.trackShareClick(getActivity(), type, "my_edit_snapshot_share_cli");
        } else {
            StringUtils.trackShareClick(getActivity(), type, "sns_they_snapshot_share_cli");
        }
        shareWechatText.setClickable(false);
        saveText.setClickable(false);
        loadingDialog = SandClockLoadingDialog.showLoading(getChildFragmentManager(), getString(R.string.tips_snap_create));
        // View.postDelayed runs the capture 500 ms later on the main thread. It ends by dismissing
        // both the loading dialog and this dialog, so the buttons are not enabled again.
        rootLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                // There are two captures. The on-screen card is written to a file, that file
                // becomes the image of a new BaseSnapCardView with the title drawable, and the
                // composite view is captured again for saving or sharing.
                String rootFilePath = SnapUtil.captureViewToFile(rootLayout);
                BaseSnapCardView cardView = new BaseSnapCardView(getActivity());
                cardView.setCardImage(rootFilePath, R.drawable.ic_snap_title);
                String savePath = SnapUtil.captureViewToFile(cardView);
                SnapUtil.saveOrShareSnap(getActivity(), savePath, type);
                loadingDialog.dismiss();
                dismiss();
            }
        }, 500);
    }

    /**
     * The URL is the SNS base plus the endpoint, with userId appended as a query parameter and
     * null body parameters. On success the result is cast to PersonalCard and bound. Errors are
     * ignored, which leaves the card empty and the buttons disabled.
     */
    private void fetchPersonalCard() {
        ApiClient.postOnMainThread(ServerConfig.getInstance().getSnsUrl() + "user/getUserDetailSnapShot?userId=" + userId, null
                , null, PersonalCard.class, new ApiClient.ResultCallback() {
                    @Override
                    public void onSuccess(Object object) {
                        bindCard((PersonalCard) object);
                    }

                    @Override
                    public void onError(int code, String message) {

                    }
                });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_personal_center_snap;
    }

}
