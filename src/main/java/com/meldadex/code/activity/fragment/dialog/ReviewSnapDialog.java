/*
 * Previews an image file that was already captured, with a caption, and lets the user share it,
 * save it or close. newInstance stores the file path, the caption and a pageType code in the
 * arguments; loadArguments reads them back. bindData then shows the caption and decodes the file
 * into the image view. The scroll view's touch listener uses tapped and pendingShow to hide the
 * bottom action bar while dragging and show it again after a tap. Each button press is reported
 * through trackEvent, which picks an event id from pageType and an action code.
 */
package com.meldadex.code.activity.fragment.dialog;

import android.app.Dialog;
import android.graphics.BitmapFactory;
import android.os.Bundle;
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
import android.widget.TextView;

import com.meldadex.code.R;
import com.meldadex.code.base.BaseDialogFragment;
import com.meldadex.code.util.SnapUtil;
import com.meldadex.code.util.ViewUtils;
import com.meldadex.code.view.CustomScrollView;
import com.meldadex.code.manager.StatisticsManager;

public class ReviewSnapDialog extends BaseDialogFragment implements View.OnClickListener {

    private ImageView bgIv;
    private ImageView shapeIv;
    private CustomScrollView scrollView;
    private ImageView snapImgIv;
    private RelativeLayout bottomLayout;
    private boolean tapped;
    private boolean pendingShow;
    private TextView snapTypeTv;
    /**
     * Local file path of the snapshot, decoded in bindData and passed unchanged to SnapUtil on
     * share or save.
     */
    private String path;
    private String type;
    private int pageType;//0：定制 1：足迹地图 2:家卡片 3:SNS

    /**
     * Loaded on the first hide and reused by later gestures.
     */
    private Animation bottomDownAnim;

    /**
     * pageType only affects which tracking event id is sent.
     */
    public static ReviewSnapDialog newInstance(String shotPath, String snapType, int pageType) {
        ReviewSnapDialog snapDialog = new ReviewSnapDialog();
        Bundle bundle = new Bundle();
        bundle.putString("path", shotPath);
        bundle.putString("type", snapType);
        bundle.putInt("pageType", pageType);
        snapDialog.setArguments(bundle);
        return snapDialog;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_review_snap;
    }

    @Override
    protected void loadArguments() {
        path = getArguments().getString("path");
        type = getArguments().getString("type");
        pageType = getArguments().getInt("pageType");
    }

    /**
     * Resizes the window to the display width and anchors it to the bottom every time the fragment
     * resumes.
     */
    @Override
    public void onResume() {
        super.onResume();
        DisplayMetrics dm = new DisplayMetrics();
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                window.getWindowManager().getDefaultDisplay().getMetrics(dm);
                WindowManager.LayoutParams lp = window.getAttributes();
                lp.width = dm.widthPixels;
                window.setGravity(Gravity.BOTTOM);
            }
        }
    }

    @Override
    protected void initViews(View view) {
        bgIv = (ImageView) view.findViewById(R.id.review_bg_iv);
        shapeIv = (ImageView) view.findViewById(R.id.review_shape_iv);
        scrollView = (CustomScrollView) view.findViewById(R.id.review_sv);
        snapImgIv = (ImageView) view.findViewById(R.id.review_snap_img_iv);
        bottomLayout = (RelativeLayout) view.findViewById(R.id.review_bottom_layout);
        bottomLayout.setOnClickListener(this);
        snapTypeTv = (TextView) view.findViewById(R.id.review_snap_type_tv);
        view.findViewById(R.id.review_share_wechat_tv).setOnClickListener(this);
        view.findViewById(R.id.review_save_tv).setOnClickListener(this);
        view.findViewById(R.id.review_close_tv).setOnClickListener(this);

        // Returning false lets the custom scroll view still handle every event, so scrolling works
        // as usual.
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int eventAction = event.getAction();
                switch (eventAction) {
                    case MotionEvent.ACTION_DOWN:
                        tapped = true;
                        pendingShow = true;
                        break;

                    case MotionEvent.ACTION_SCROLL:
                    case MotionEvent.ACTION_MOVE:
                        // Starts the slide-down at most once per gesture and only if the bar is
                        // showing. The bar is set gone when the animation ends.
                        if (pendingShow) {
                            if (bottomLayout.getVisibility() == View.VISIBLE) {
                                pendingShow = false;
                                if (bottomDownAnim == null) {
                                    bottomDownAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.bottom_down);
                                }
                                bottomDownAnim.setAnimationListener(new Animation.AnimationListener() {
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
                                bottomLayout.startAnimation(bottomDownAnim);
                            }
                        }
                        // Any move or scroll event ends the tap, however small the distance, so
                        // only a gesture with no move events can reshow the bar.
                        tapped = false;
                        break;

                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        // After a tap, a hidden bar slides back up and becomes visible. Cancel is
                        // handled the same way as up.
                        if (tapped) {
                            if (bottomLayout.getVisibility() == View.GONE) {
                                bottomLayout.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.bottom_up));
                                ViewUtils.setGone(false, bottomLayout);
                            }
                        }
                        break;
                }
                return false;
            }
        });

    }

    @Override
    protected void bindData() {
        snapTypeTv.setText(type);
        // decodeFile returns null for a missing or unreadable file, which leaves the image view
        // without a bitmap.
        snapImgIv.setImageBitmap(BitmapFactory.decodeFile(path));
    }

    @Override
    public void onClick(View v) {
        // The share button reports action 1 and passes type 0 to SnapUtil. The save button reports
        // action 0 and passes type 1. Each then dismisses the dialog.
        switch (v.getId()) {
            case R.id.review_share_wechat_tv:
                trackEvent(1);
                SnapUtil.saveOrShareSnap(getActivity(), path, 0);
                dismiss();
                break;
            case R.id.review_save_tv:
                trackEvent(0);
                SnapUtil.saveOrShareSnap(getActivity(), path, 1);
                dismiss();
                break;
            case R.id.review_close_tv:
                trackEvent(3);
                dismiss();
                break;
        }
    }

    /**
     * Maps an action code (3 close, 0 save, 1 share) and pageType to an event id and a label.
     * Close sets no label, so it goes through trackEvent; save and share pass their label through
     * trackEventWithValue. For example, pageType 2 with action 0 sends "host_from_card_share_cli"
     * with the save label. A pageType outside 0 to 3, or pageType 1 on close, leaves the id empty.
     */
    private void trackEvent(int action) {
        String eventId = "";
        String eventLabel = "";
        switch (action) {
            case 3:
                eventLabel = "";
                if (pageType == 0) {
                    eventId = "my_edit_snapshot_close";
                } else if (pageType == 1) {
                    eventId = "";
                } else if (pageType == 2) {
                    eventId = "my_edit_snapshot_close";
                } else if (pageType == 3) {
                    eventId = "sns_pic_detail_close";
                }
                break;
            case 0:
                eventLabel = "保存快照";
                if (pageType == 0) {
                    eventId = "my_edit_snapshot_share_cli";
                } else if (pageType == 1) {
                    eventId = "footprint_map_share";
                } else if (pageType == 2) {
                    eventId = "host_from_card_share_cli";
                } else if (pageType == 3) {
                    eventId = "sns_pic_detail_share_cli";
                }
                break;
            case 1:
                eventLabel = "朋友圈";
                if (pageType == 0) {
                    eventId = "my_edit_snapshot_share_cli";
                } else if (pageType == 1) {
                    eventId = "footprint_map_share";
                } else if (pageType == 2) {
                    eventId = "host_from_card_share_cli";
                } else if (pageType == 3) {
                    eventId = "sns_pic_detail_share_cli";
                }
                break;
        }

        // An empty label selects the plain event call; a non-empty label is sent as the event's
        // value.
        if (TextUtils.isEmpty(eventLabel)) {
            StatisticsManager.getInstance().trackEvent(getActivity(), eventId);
        } else {
            StatisticsManager.getInstance().trackEventWithValue(getActivity(), eventId, eventLabel);
        }

    }
}
