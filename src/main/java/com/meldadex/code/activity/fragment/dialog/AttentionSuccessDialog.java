/*
 * Dialog shown after a follow. It loads recommended users and shows up to three of them, or closes
 * itself when none arrive. initData starts a loading animation and sends one request. On a
 * non-empty result it stops the animation, reveals the content and "more" layouts, and binds the
 * first entries to three fixed person views. An error or an empty result instead schedules a
 * dismiss half a second later. In onClick, the more area opens AddFriendsActivity with a scroll
 * flag, and every click dismisses the dialog.
 */
package com.meldadex.code.activity.fragment.dialog;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.google.gson.reflect.TypeToken;
import com.meldadex.code.R;
import com.meldadex.code.activity.AddFriendsActivity;
import com.meldadex.code.base.BaseDialogFragment;
import com.meldadex.code.entity.UserTalentShareContentList;
import com.meldadex.code.manager.StatisticsManager;
import com.meldadex.code.network.ApiClient;
import com.meldadex.code.network.ServerConfig;
import com.meldadex.code.util.ViewUtils;
import com.meldadex.code.view.DotAnimationView;
import com.meldadex.code.view.NoPicPersonWithFollowView;

import java.util.List;

/**
 * 关注成功后的dialog
 */
public class AttentionSuccessDialog extends BaseDialogFragment implements View.OnClickListener {
    //推荐关注布局
    private LinearLayout moreLayout;
    /**
     * Three fixed slots. Entries beyond the third are never shown.
     */
    private NoPicPersonWithFollowView attention1View;
    private NoPicPersonWithFollowView attention2View;
    private NoPicPersonWithFollowView attention3View;

    private DotAnimationView loadingView;
    private LinearLayout contentLayout;

    public static AttentionSuccessDialog newInstance() {
        return new AttentionSuccessDialog();
    }

    @Override
    protected void initArguments() {

    }

    @Override
    protected void initViews(View view) {
        moreLayout = (LinearLayout) view.findViewById(R.id.recommend_attention_more_layout);
        moreLayout.setOnClickListener(this);
        view.findViewById(R.id.recommend_attention_more_tv).setOnClickListener(this);//更多
        view.findViewById(R.id.recommend_attention_close_iv).setOnClickListener(this);//关闭

        attention1View = (NoPicPersonWithFollowView) view.findViewById(R.id.recommend_attention1_npv);
        attention2View = (NoPicPersonWithFollowView) view.findViewById(R.id.recommend_attention2_npv);
        attention3View = (NoPicPersonWithFollowView) view.findViewById(R.id.recommend_attention3_npv);
        attention1View.setCanClick(false);
        attention2View.setCanClick(false);
        attention3View.setCanClick(false);
        contentLayout = (LinearLayout) view.findViewById(R.id.recommend_attention_layout);
        loadingView = (DotAnimationView) view.findViewById(R.id.dialog_album_loading);

    }

    @Override
    protected void initData() {
        // The animation is stopped only on a non-empty result. On error or an empty list it keeps
        // running until the delayed dismiss closes the dialog.
        loadingView.startAnimation();
        loadRecommendations();
    }

    @Override
    public void onResume() {
        super.onResume();
        //获取当前Activity所在的窗体
        DisplayMetrics dm = new DisplayMetrics();
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window dialogWindow = dialog.getWindow();
            if (null != dialogWindow) {
                Display d = dialogWindow.getWindowManager().getDefaultDisplay(); //获取屏幕宽、高
                d.getMetrics(dm);
                WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                lp.width = dm.widthPixels;
                // Unlike the album sheet, this dialog takes both the full display width and the
                // full display height, and the window is centred.
                lp.height = dm.heightPixels;
                dialogWindow.setGravity(Gravity.CENTER);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The more layout and the more text lead to the same action.
            case R.id.recommend_attention_more_layout:
            case R.id.recommend_attention_more_tv://更多
                StatisticsManager.getInstance().trackEvent(getActivity(), "they_concern_popup_more");
                Intent intent_to_ATactivity = new Intent(getActivity(), AddFriendsActivity.class);
                Bundle bundle = new Bundle();
                bundle.putBoolean("isScroll", true);
                intent_to_ATactivity.putExtras(bundle);
                startActivity(intent_to_ATactivity);
                break;
            case R.id.recommend_attention_close_iv:
                StatisticsManager.getInstance().trackEvent(getActivity(), "they_concern_popup_close");
                break;
        }
        // Placed after the switch, so every click dismisses the dialog, including the close button
        // and any id the switch does not list.
        dismiss();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.diloag_attention_success;
    }


    /**
     * Posts to the recommendation endpoint with no parameters. The TypeToken tells the client to
     * parse the body as a list of UserTalentShareContentList. Both callbacks update views
     * directly.
     */
    private void loadRecommendations() {
        //取得相关的推荐用户信息
        ApiClient.postOnMainThread(ServerConfig.getInstance().getSnsUrl() + "user/getUserTalentShareContents", null
                , null, new TypeToken<List<UserTalentShareContentList>>() {
                }.getType(), new ApiClient.ResultCallback<List<UserTalentShareContentList>>() {
                    @Override
                    public void onError(final int error, final String desc) {
                        dismissDelayed();
                    }

                    @Override
                    public void onSuccess(final List<UserTalentShareContentList> userTalentShareContenLists) {
                        // A null or empty list goes to dismissDelayed and returns, so the loop
                        // below only ever sees at least one entry.
                        if (userTalentShareContenLists != null && !userTalentShareContenLists.isEmpty() && userTalentShareContenLists.size() != 0) {
                            loadingView.stopAnimation();
                            ViewUtils.setGone(false, contentLayout, moreLayout);
                        } else {
                            dismissDelayed();
                            return;
                        }

                        // Example: with five entries, indices 0 to 2 fill the three slots and the
                        // default branch returns at index 3, dropping the rest. With two entries,
                        // the third slot is left as the layout defines it.
                        for (int i = 0; i < userTalentShareContenLists.size(); i++) {

                            final UserTalentShareContentList info = userTalentShareContenLists.get(i);

                            // Each case reveals its slot, then binds the picture, name and badge
                            // flags, user id, description (passed to setDistance), follow state
                            // and talent data.
                            switch (i) {
                                case 0:
                                    ViewUtils.setGone(false, attention1View);
                                    attention1View.bindInfo(info.showPicSmallUrl, info.userName, info.isVip, info.isPublic, info.isTalent, info.isStar);
                                    attention1View.setUserId(info.userId);
                                    attention1View.setDistance(info.description);
                                    attention1View.setRelationship(info.isFollow);
                                    attention1View.setHobby(info.talentData);
                                    break;
                                case 1:
                                    ViewUtils.setGone(false, attention2View);
                                    attention2View.bindInfo(info.showPicSmallUrl, info.userName, info.isVip, info.isPublic, info.isTalent, info.isStar);
                                    attention2View.setUserId(info.userId);
                                    attention2View.setDistance(info.description);
                                    attention2View.setRelationship(info.isFollow);
                                    attention2View.setHobby(info.talentData);
                                    break;
                                case 2:
                                    ViewUtils.setGone(false, attention3View);
                                    attention3View.bindInfo(info.showPicSmallUrl, info.userName, info.isVip, info.isPublic, info.isTalent, info.isStar);
                                    attention3View.setUserId(info.userId);
                                    attention3View.setDistance(info.description);
                                    attention3View.setRelationship(info.isFollow);
                                    attention3View.setHobby(info.talentData);
                                    break;
                                default:
                                    return;
                            }
                        }
                    }
                });
    }

    /**
     * Rather than dismissing at once, it posts the dismiss 500 ms later on loadingView's message
     * queue.
     */
    private void dismissDelayed() {
        loadingView.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        }, 500);
    }
}
