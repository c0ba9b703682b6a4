/*
 * Renders an ArticleSnapParam as a share card and shows it as a full-width dialog pinned to the
 * bottom of the screen. The card has an image list, avatar, texts and a QR code, with a bottom bar
 * for save and share. Dragging the scroll view slides the bar away, and a tap that does not move
 * shows it again. The touch listener and onClick do this through the shared fields pressActive,
 * clickCandidate, touchStartY and bottomDownAnim. Saving or sharing captures the scroll view to a
 * file after a short delay, then dismisses the loading dialog and this dialog.
 */
package com.meldadex.code.activity.fragment.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.meldadex.code.R;
import com.meldadex.code.adapter.SnapImageGlideAdapter;
import com.meldadex.code.base.BaseDialogFragment;
import com.meldadex.code.entity.ArticleSnapParam;
import com.meldadex.code.manager.StatisticsManager;
import com.meldadex.code.util.ImageUtils;
import com.meldadex.code.util.SnapUtil;
import com.meldadex.code.util.StringUtils;
import com.meldadex.code.util.ViewUtils;

public class LivePicSnapDialog extends BaseDialogFragment implements View.OnClickListener {

    private RecyclerView imageList;
    private ImageView avatarView;
    private TextView userNameView;
    private TextView userTagView;
    private TextView contentView;
    private TextView likeView;
    private ImageView qrCodeView;
    private TextView shareArticleView;
    private TextView shopView;
    private SnapImageGlideAdapter imageAdapter;
    private ArticleSnapParam param;
    private TextView titleView;
    private TextView shareWechatView;
    private TextView saveView;
    private RelativeLayout bottomLayout;
    private ScrollView scrollView;
    private RelativeLayout rootView;

    /**
     * The param goes in under the key "data", which readArguments reads back, so create the dialog
     * only through this factory.
     */
    public static LivePicSnapDialog newInstance(ArticleSnapParam param) {
        LivePicSnapDialog dialog = new LivePicSnapDialog();
        Bundle bundle = new Bundle();
        bundle.putParcelable("data", param);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    protected void readArguments() {
        // getArguments() is non-null only when the dialog was built by newInstance.
        param = getArguments().getParcelable("data");
    }

    @Override
    protected void initViews(View rootView) {
        avatarView = (ImageView) rootView.findViewById(R.id.snap_avatar_iv);
        userNameView = (TextView) rootView.findViewById(R.id.snap_user_name_tv);
        userTagView = (TextView) rootView.findViewById(R.id.snap_user_tag_tv);
        contentView = (TextView) rootView.findViewById(R.id.snap_content_rtv);
        // Caps the content width at the screen width minus 78dp converted to pixels, leaving room
        // for the rest of the row in the layout.
        contentView.setMaxWidth(StringUtils.getScreenWidth(getContext()) - StringUtils.dpToPx(getContext(), 78.0F));

        imageList = (RecyclerView) rootView.findViewById(R.id.snap_img_rv);
        imageList.setLayoutManager(new LinearLayoutManager(getActivity()));
        imageAdapter = new SnapImageGlideAdapter(getActivity());
        imageList.setAdapter(imageAdapter);

        likeView = (TextView) rootView.findViewById(R.id.snap_like_tv);
        qrCodeView = (ImageView) rootView.findViewById(R.id.snap_qr_code_iv);
        shareArticleView = (TextView) rootView.findViewById(R.id.snap_share_article_tv);
        shopView = (TextView) rootView.findViewById(R.id.snap_shop_tv);


        rootView.findViewById(R.id.review_close_tv).setOnClickListener(this);

        // The field this.rootView is the inner RelativeLayout; the parameter rootView is the
        // inflated layout it is looked up in.
        this.rootView = (RelativeLayout) rootView.findViewById(R.id.root_view);
        ViewGroup.LayoutParams rootParams = this.rootView.getLayoutParams();
        // Width is set to the screen width and height to wrap content; onResume also widens the
        // dialog window to match.
        rootParams.width = StringUtils.getScreenWidth(getActivity());
        rootParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        this.rootView.setLayoutParams(rootParams);

        shareWechatView = (TextView) rootView.findViewById(R.id.review_share_wechat_tv);
        shareWechatView.setOnClickListener(this);
        saveView = (TextView) rootView.findViewById(R.id.review_save_tv);
        saveView.setOnClickListener(this);
        bottomLayout = (RelativeLayout) rootView.findViewById(R.id.review_bottom_layout);
        bottomLayout.setOnClickListener(this);

        scrollView = (ScrollView) rootView.findViewById(R.id.snap_scroll_view);

        titleView = (TextView) rootView.findViewById(R.id.snap_title_tv);

        // The scroll view has both a click listener and the touch listener below; the touch
        // listener returns false, so scrolling and click detection still run.
        scrollView.setOnClickListener(this);


        scrollView.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        // Raw Y is screen-based, so the distance check in ACTION_MOVE still works
                        // while the content scrolls under the finger.
                        touchStartY = (int) event.getRawY();
                        clickCandidate = true;
                        pressActive = true;
                        break;
                    }
                    case MotionEvent.ACTION_MOVE:
                    case MotionEvent.ACTION_SCROLL: {
                        // pressActive is true only from ACTION_DOWN until the first move, so one
                        // gesture starts the hide animation at most once.
                        if(pressActive && bottomLayout.getVisibility() == View.VISIBLE){
                            pressActive = false;//限制一次View出发一次隐藏动画
                            if(bottomDownAnim == null){
                                bottomDownAnim = AnimationUtils.loadAnimation(getActivity(),
                                        R.anim.bottom_down);
                            }

                            // The animation object is cached, and this listener replaces the
                            // previous one each time; the bar becomes GONE only when the
                            // slide-down ends.
                            bottomDownAnim.setAnimationListener(new Animation.AnimationListener(){
                                @Override
                                public void onAnimationStart(Animation animation) {

                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    ViewUtils.setGone(true,bottomLayout);
                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {

                                }
                            });

                            bottomLayout.startAnimation(bottomDownAnim);
                        }
                        // Any nonzero vertical movement, even one pixel, ends the click candidate,
                        // so a drag never brings the bar back.
                        if (Math.abs((int) event.getRawY() - touchStartY) > 0) {
                            clickCandidate = false;
                        }
                        break;
                    }
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL: {
                        // A press that never moved brings the hidden bar back. On ACTION_CANCEL
                        // this happens too if the gesture was still a click candidate.
                        if (clickCandidate && bottomLayout.getVisibility() == View.GONE) {
                            Animation anim = AnimationUtils.loadAnimation(getActivity(),
                                    R.anim.bottom_up);
                            bottomLayout.startAnimation(anim);
                            ViewUtils.setGone(false,bottomLayout);
                        }
                    }
                }
                // Returning false lets the ScrollView consume the event as usual.
                return false;
            }

        });


    }

    @Override
    protected void bindData() {

        // Must run after readArguments and initViews, since it uses param and the adapter.
        imageAdapter.setItems(param.imgPath);
        userNameView.setText(param.userName);
        userTagView.setText(param.tag);

        // The like count appears only from 10 upward: 9 hides the view, 10 shows the formatted
        // text.
        if (param.likeNum >= 10) {
            ViewUtils.setGone(false, likeView);
            likeView.setText(String.format(getString(R.string.tips_snap_praise_num), param.likeNum));
        } else {
            ViewUtils.setGone(true, likeView);
        }

        Glide.with(getActivity()).load(param.avatarPath).into(avatarView);

        qrCodeView.setImageBitmap(ImageUtils.createQrCode(param.qrUrl));

        // An empty articleSnap hides the view. A non-empty one only sets the text and does not
        // make the view visible again.
        if (TextUtils.isEmpty(param.articleSnap)) {
            ViewUtils.setGone(true, shareArticleView);
        } else {
            shareArticleView.setText(param.articleSnap);
        }

        if (TextUtils.isEmpty(param.title)) {
            ViewUtils.setGone(true, titleView);
        } else {
            ViewUtils.setGone(false, titleView);
            titleView.setText(param.title);
        }


        if (TextUtils.isEmpty(param.content)) {
            ViewUtils.setGone(true, contentView);
        } else {
            ViewUtils.setGone(false, contentView);
            contentView.setText(param.content);
        }


        if (TextUtils.isEmpty(param.hostName)) {
            ViewUtils.setGone(true, shopView);
        } else {
            ViewUtils.setGone(false, shopView);
            shopView.setText(param.hostName);
        }

    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_article_snap_card;
    }

    @Override
    public void onResume() {
        super.onResume();
        //宽度铺满屏幕并贴底显示
        DisplayMetrics dm = new DisplayMetrics();
        Dialog mDialog = getDialog();
        if (mDialog != null) {
            Window dialogWindow = mDialog.getWindow();
            if (dialogWindow != null) {
                dialogWindow.getWindowManager().getDefaultDisplay().getMetrics(dm);
                dialogWindow.getAttributes().width = dm.widthPixels;
                dialogWindow.setGravity(Gravity.BOTTOM);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.review_save_tv:
                // shareType 1 comes from the save button and 0 from the share button; shareImage
                // passes it on to the tracking and save/share helpers.
                shareImage(1);
                break;
            case R.id.review_share_wechat_tv:
                shareImage(0);
                break;
            case R.id.review_close_tv:
                StatisticsManager.getInstance().trackEvent(getActivity(), "sns_pic_detail_close");
                dismiss();
                break;
            case R.id.snap_scroll_view://滑出底部菜单
                // Same check as in ACTION_UP. The touch listener runs first and makes the bar
                // VISIBLE, so a plain tap does not start the slide-up twice.
                if (clickCandidate && bottomLayout.getVisibility() == View.GONE) {
                    Animation anim = AnimationUtils.loadAnimation(getActivity(),
                            R.anim.bottom_up);
                    bottomLayout.startAnimation(anim);
                    ViewUtils.setGone(false, bottomLayout);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Gesture state written by the touch listener and read by onClick; it is reset on each
     * ACTION_DOWN.
     */
    private boolean pressActive;
    private boolean clickCandidate; //垂直滚动的时候不应该触发单击事件。
    private int touchStartY;
    private Animation bottomDownAnim;

    private void shareImage(final int shareType) {
        StringUtils.trackShareClick(getActivity(), shareType, "sns_pic_detail_share_cli");

        // Both action buttons are disabled so repeated taps cannot start more captures. They are
        // not re-enabled, because the dialog is dismissed when the capture ends.
        shareWechatView.setClickable(false);
        saveView.setClickable(false);
        loadingDialog = SandClockLoadingDialog.showLoading(getChildFragmentManager(), getString(R.string.tips_snap_create));
        // The capture runs 500 ms later on the scroll view's message queue, after the loading
        // dialog has been requested.
        scrollView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // If the fragment was detached during the delay, nothing is captured and the
                // loading dialog is not dismissed here.
                if (getActivity() == null) return;
                String path = SnapUtil.captureViewToFile(scrollView);
                SnapUtil.saveOrShareSnap(getActivity(), path, shareType);
                loadingDialog.dismissAllowingStateLoss();
                dismissAllowingStateLoss();
            }
        }, 500);

    }

    /**
     * Set in shareImage and dismissed in its delayed task.
     */
    SandClockLoadingDialog loadingDialog;

}
