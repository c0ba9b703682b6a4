/*
 * Shows a bottom-anchored dialog that fills a restaurant card from a RestaurantSnapParam and lets
 * the user share or save an image of it. newInstance stores the parameter in the arguments under
 * "data", and loadArguments reads it back. initViews looks up the views and wires the click
 * listeners and the list adapter. bindData then fills those views, so it depends on both earlier
 * steps having run. A touch listener on the scroll view uses the tapped, pendingShow and
 * touchStartY fields to slide the bottom action bar away during a drag and bring it back after a
 * tap. share captures the scroll view to a file, wraps that image in a BaseSnapCardView, captures
 * that view as well and hands the second file to SnapUtil.
 */
package com.meldadex.code.activity.fragment.dialog;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.meldadex.code.R;
import com.meldadex.code.adapter.HighlightCardAdapter;
import com.meldadex.code.base.BaseDialogFragment;
import com.meldadex.code.entity.RestaurantSnapParam;
import com.meldadex.code.manager.FullyLinearLayoutManager;
import com.meldadex.code.network.ServerConfig;
import com.meldadex.code.util.StringUtils;
import com.meldadex.code.util.SnapUtil;
import com.meldadex.code.util.ViewUtils;
import com.meldadex.code.util.image.LoginManager;
import com.meldadex.code.view.BaseSnapCardView;
import com.meldadex.code.view.CircleImageView;
import com.meldadex.code.manager.StatisticsManager;

public class ResCardDialog extends BaseDialogFragment implements View.OnClickListener {
    /**
     * Usable content width in pixels, equal to the screen width minus 30dp. It is computed in
     * initViews and used as the maximum width of the text views and the member image.
     */
    private int maxWidth;
    private RestaurantSnapParam snapParam;

    private RelativeLayout snapRootLayout;//整个布局
    private ScrollView scrollView;//快照区
    private TextView titleTv;//标题
    private TextView hostNameTv;//主人昵称
    private TextView userNumTv;//关注人数

    private ImageView bgIv;//背景图
    private TextView recommendInfoTv;//推荐语
    private CircleImageView iconCiv;//商家图
    private TextView highLight1Tv;//亮点1
    private TextView highLight2Tv;//亮点2
    private RecyclerView txtImgRv;
    private HighlightCardAdapter adapter;
    private LinearLayout txtImgLayout;//图文layout

    private LinearLayout memberLayout;//会员信息layout
    private TextView memberFoodPriceTv;//会员食物价格
    private TextView memberFoodNameTv;//会员食物名称
    private TextView memberDescriptionTv;//会员描述
    private ImageView memberImgIv;//会员图片

    private TextView qrCodeTipsTv;//二维码描述
    private ImageView qrCodeIv;//二维码

    private RelativeLayout bottomLayout;//底部分享层

    private TextView shareWechatTv;
    private TextView saveTv;
    /**
     * Created by share and dismissed by the delayed capture task once the snapshot has been handed
     * off.
     */
    SandClockLoadingDialog  loadingDialog;
    private Animation bottomDownAnim;
    /**
     * True from ACTION_DOWN until the finger moves vertically. At ACTION_UP it decides whether the
     * gesture counts as a tap that reshows the bottom bar.
     */
    private boolean tapped;
    /**
     * Raw screen Y of the last ACTION_DOWN, which later move events are compared against.
     */
    private int touchStartY;
    /**
     * Allows at most one hide animation per gesture: it is set on ACTION_DOWN and cleared as soon
     * as the hide starts.
     */
    private boolean pendingShow;


    /**
     * Passes the parameter as a Parcelable in the fragment arguments so that loadArguments can
     * read it back, including after the fragment is recreated.
     */
    public static ResCardDialog newInstance(RestaurantSnapParam restaurantSnapParam){
        ResCardDialog resCardFragment = new ResCardDialog();
        Bundle args = new Bundle();
        args.putParcelable("data",restaurantSnapParam);
        resCardFragment.setArguments(args);

        return resCardFragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_res_card_snap;
    }

    @Override
    protected void loadArguments() {
        // Leaves snapParam null when nothing was stored under "data", and bindData then returns
        // without filling anything.
        snapParam = getArguments().getParcelable("data");
    }

    @Override
    protected void initViews(View view) {
        titleTv = (TextView) view.findViewById(R.id.item_res_snap_title_tv);
        hostNameTv = (TextView) view.findViewById(R.id.item_res_snap_host_name_tv);
        userNumTv = (TextView) view.findViewById(R.id.item_res_snap_user_num_tv);

        memberLayout = (LinearLayout) view.findViewById(R.id.item_res_snap_member_layout);
        memberFoodPriceTv = (TextView) view.findViewById(R.id.item_res_snap_member_food_price_tv);
        memberFoodNameTv = (TextView) view.findViewById(R.id.item_res_snap_member_food_name_tv);
        memberDescriptionTv = (TextView) view.findViewById(R.id.item_res_snap_member_description_tv);
        memberImgIv = (ImageView) view.findViewById(R.id.item_res_snap_member_img_iv);

        qrCodeIv = (ImageView) view.findViewById(R.id.snap_qr_code_iv);
        view.findViewById(R.id.iv_logo).setVisibility(View.GONE);
        qrCodeTipsTv = (TextView) view.findViewById(R.id.item_res_snap_qr_code_tips_tv);

        txtImgLayout = (LinearLayout) view.findViewById(R.id.item_res_snap_txt_img_layout);
        highLight1Tv = (TextView) view.findViewById(R.id.item_res_snap_high_light1_tv);
        highLight2Tv = (TextView) view.findViewById(R.id.item_res_snap_high_light2_tv);
        txtImgRv = (RecyclerView) view.findViewById(R.id.item_res_snap_txt_img_rv);
        scrollView = (ScrollView) view.findViewById(R.id.snap_scroll_view);

        bottomLayout = (RelativeLayout) view.findViewById(R.id.review_bottom_layout);
        shareWechatTv = (TextView) view.findViewById(R.id.review_share_wechat_tv);
        snapRootLayout = (RelativeLayout) view.findViewById(R.id.snap_root_view);
        shareWechatTv.setOnClickListener(this);
        saveTv = (TextView) view.findViewById(R.id.review_save_tv);
        saveTv.setOnClickListener(this);
        view.findViewById(R.id.review_close_tv).setOnClickListener(this);
        // bottomLayout is registered as well, but onClick has no case for its id, so a tap on the
        // bar itself does nothing.
        bottomLayout.setOnClickListener(this);

        txtImgRv.setLayoutManager(new FullyLinearLayoutManager(getActivity()));
        adapter = new HighlightCardAdapter(getActivity());
        txtImgRv.setAdapter(adapter);
        txtImgRv.setHasFixedSize(true);
        // With nested scrolling off, the list does not take part in the outer ScrollView's nested
        // scroll handling.
        txtImgRv.setNestedScrollingEnabled(false);

        // For example, a 1080-pixel-wide screen where 30dp converts to 90 pixels gives a maxWidth
        // of 990.
        maxWidth = StringUtils.getScreenWidth(getActivity())- StringUtils.dpToPx(getActivity(),30.0F);
        memberDescriptionTv.setMaxWidth(maxWidth);
        highLight1Tv.setMaxWidth(maxWidth);
        highLight2Tv.setMaxWidth(maxWidth);
        memberImgIv.setMaxWidth(maxWidth);

        iconCiv = (CircleImageView) view.findViewById(R.id.item_res_snap_icon_civ);
        bgIv = (ImageView) view.findViewById(R.id.restaurant_card_bg_layout);
        recommendInfoTv = (TextView) view.findViewById(R.id.item_res_snap_recommend_info_civ);


        // Returns false for every event, so the ScrollView still receives each event and scrolls
        // normally; the listener only observes the gesture.
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int event_action = event.getAction();
                switch (event_action) {
                    case MotionEvent.ACTION_MOVE:
                    case MotionEvent.ACTION_SCROLL:
                        // Only the first move of a gesture that finds the bar visible starts the
                        // hide. Clearing pendingShow stops later moves in the same gesture from
                        // restarting it.
                        if (pendingShow) {
                            if(bottomLayout.getVisibility() == View.VISIBLE) {
                                pendingShow = false;
                                if(bottomDownAnim == null){
                                    bottomDownAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.bottom_down);
                                }
                                // The cached animation gets a new listener each time. The bar is
                                // marked gone only when the slide-down finishes, so it stays drawn
                                // while it animates.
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
                        // Any vertical offset from the down position cancels the tap. For example,
                        // down at rawY 800 and a move at 803 gives a diff of 3. A purely
                        // horizontal move gives a diff of 0 and leaves tapped unchanged.
                        int diff = ((int) event.getRawY()- touchStartY);
                        if(Math.abs(diff) > 0)
                            tapped = false;
                        break;
                    case MotionEvent.ACTION_DOWN:
                        touchStartY = (int)event.getRawY();
                        tapped = true;
                        pendingShow = true;
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        // A gesture that ends, by up or cancel, without vertical movement brings a
                        // hidden bar back with the slide-up animation. A tap while the bar is
                        // already visible changes nothing.
                        if (tapped) {
                            if(bottomLayout.getVisibility() == View.GONE) {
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
        // Without a parameter, every view keeps its layout defaults.
        if (snapParam == null) {
            return;
        }

        RestaurantSnapParam snapParam = this.snapParam;
        // Only the first highlight string becomes the title, and the title is made visible only
        // when the list has at least one entry.
        if(snapParam.highs != null && snapParam.highs.size() > 0) {
            titleTv.setText(snapParam.highs.get(0));
            ViewUtils.setGone(false, titleTv);
        }

        highLight1Tv.setText(snapParam.location);
        highLight2Tv.setText(snapParam.address);

        hostNameTv.setText(snapParam.hostName);
        userNumTv.setText(snapParam.useNum);

        // Clears any child views of the text-and-image container before the adapter receives the
        // text items.
        txtImgLayout.removeAllViews();
        LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        imageParams.setMargins(0, 30, 0, 0);
        // Recomputes the same content width as the field, using getContext in place of
        // getActivity.
        int maxWidth = StringUtils.getScreenWidth(getContext())- StringUtils.dpToPx(getContext(),30.0F);

        adapter.setItems(snapParam.text);

        if (snapParam.hasVipInfo) {
            ViewUtils.setGone(false, memberLayout);
            memberFoodPriceTv.setText(snapParam.priceTips);
            memberFoodNameTv.setText(snapParam.foodName);
            memberDescriptionTv.setText(snapParam.memberDescription);
            imageParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // Decodes the local member image only to read its size. If it decodes, the width is
            // pinned to maxWidth and the height is scaled to keep the aspect ratio: maxWidth 990
            // and a 500x300 bitmap give a scale of 1.98 and a height of 594. If decoding fails,
            // the params stay match-parent by wrap-content.
            Bitmap bitmap = BitmapFactory.decodeFile(snapParam.locationMemberImg);
            if (bitmap != null) {
                float scale = (float) maxWidth / bitmap.getWidth();
                imageParams.width = maxWidth;
                imageParams.height = (int) (scale * bitmap.getHeight());
            }
            int width = StringUtils.getScreenWidth(getActivity());
            int height = StringUtils.dpToPx(getActivity(),48.0F);
            // Sizes the view to maxWidth by 0.66 times maxWidth (990 gives 653) before the remote
            // image is requested.
            ViewGroup.LayoutParams params = memberImgIv.getLayoutParams();
            params.width = maxWidth;
            params.height = (int) (0.66 * (double) maxWidth);
            memberImgIv.setLayoutParams(params);
            Glide.with(getActivity()).load(snapParam.memberImg).into(memberImgIv);
            // These parameters replace the ones set just above, so the size derived from the local
            // bitmap is the one the view keeps.
            memberImgIv.setLayoutParams(imageParams);
        } else {
            ViewUtils.setGone(true, memberLayout);
        }

        qrCodeTipsTv.setText(snapParam.qrCodeTips);
        // Member cards show the QR tip in red; all other cards show it in color_1.
        if (snapParam.hasVipInfo) {
            qrCodeTipsTv.setTextColor(ContextCompat.getColor(getContext(), R.color.red));
        } else {
            qrCodeTipsTv.setTextColor(ContextCompat.getColor(getContext(), R.color.color_1));
        }
        // Uses the placeholder avatar when locationShopIcon is null or empty. Otherwise it loads
        // the image at shopIcon.
        if (TextUtils.isEmpty(snapParam.locationShopIcon)) {
            iconCiv.setImageResource(R.drawable.restaurant_default_avatar);
        } else {
            Glide.with(getActivity()).load(snapParam.shopIcon).into(iconCiv);
        }
        Glide.with(getActivity()).load(snapParam.imgBg).into(bgIv);
        recommendInfoTv.setText(snapParam.recommendInfo);
        // The QR code is keyed by hostId; a null id leaves the QR view untouched.
        loadQrCode(snapParam.hostId);
    }

    /**
     * Builds the QR URL from the mobile server base, a fixed page path, a scene of "i=" plus the
     * id, and "&u=" plus the signed-in user id when there is one. For example, id 42 and user 7
     * make the URL end with "&scene=i=42&u=7". With no user id, the "&u=" part is left out.
     */
    private void loadQrCode(final String houseId) {
        if (houseId == null) {
            return;
        }

        String uid = LoginManager.getInstance().getUserId();
        String userIdParam = uid == null ? "" : "&u=" + uid;
        String qrUrl = ServerConfig.getInstance().getMobileUrl() + "wechat/sappCode?page=pages/host/index" + "&scene=" + "i=" + houseId + userIdParam;
        Glide.with(getActivity()).load(qrUrl).into(qrCodeIv);
    }


    /**
     * Each time the fragment resumes, widens the dialog window to the full display width and pins
     * it to the bottom of the screen.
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
                WindowManager.LayoutParams lp = window
                        .getAttributes();
                lp.width = dm.widthPixels;
                window.setGravity(Gravity.BOTTOM);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.review_share_wechat_tv:
                share(0);
                break;
            case R.id.review_save_tv:
                share(1);
                break;
            case R.id.review_close_tv:
                StatisticsManager.getInstance().trackEvent(getActivity(), "host_from_card_close");
                dismiss();
                break;
        }

    }

    /**
     * Tracks the click and disables both action buttons so a second tap cannot start another
     * capture. It then shows the loading dialog and runs the capture 500 ms later on the scroll
     * view's message queue. The buttons are never re-enabled, because the task ends by dismissing
     * this dialog.
     */
    private void share(final int type) { // 0：微信分享 1：本地分享

        StringUtils.trackShareClick(getActivity(),type,"host_from_card_share_cli");

        shareWechatTv.setClickable(false);
        saveTv.setClickable(false);
        loadingDialog = SandClockLoadingDialog.showLoading(getChildFragmentManager(),getString(R.string.tips_snap_create));
        scrollView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Captures in two steps. The scroll view content goes to a file first. That file
                // becomes the card image of a new BaseSnapCardView with the title drawable, and
                // the card view is captured again to produce the file that is shared or saved.
                String blurFilePath = SnapUtil.captureViewToFile(scrollView);
                BaseSnapCardView snapCardView = new BaseSnapCardView(getActivity());
                snapCardView.setCardImage(blurFilePath, R.drawable.ic_res_snap_title);
                String snapFilePath = SnapUtil.captureViewToFile(snapCardView);
                SnapUtil.saveOrShareSnap(getActivity(),snapFilePath,type);
                // Both the loading dialog and this dialog close after the hand-off.
                loadingDialog.dismiss();
                dismiss();
            }
        }, 500);
    }
}
