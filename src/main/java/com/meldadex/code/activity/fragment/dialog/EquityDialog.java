/*
 * Shows an equity dialog built from an EquityDialogViewModel, which is passed serialized in the
 * arguments and read as data. The dialog type picks the confirm action. Type 0 claims the view
 * model's card, 1 opens its scheme URL, and 2 uses the card picked in the expandable list, either
 * by jumping inside a restaurant host activity or by claiming it. Claims go through the presenter
 * set up in onCreate. Success toasts, opens the coupon list as a member, posts event 112 with the
 * equity id and closes; an API error only closes. The presenter is detached in onDestroy.
 */
package com.meldadex.code.activity.fragment.dialog;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.animation.LinearOutSlowInInterpolator;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.meldadex.code.R;
import com.meldadex.code.activity.BrandPrivilegeConfirmActivity;
import com.meldadex.code.activity.CommonWebViewBaseActivity;
import com.meldadex.code.activity.CouponListActivity;
import com.meldadex.code.base.MyBaseDialogFragment;
import com.meldadex.code.base.activity.BaseEquityCheckHotelActivity;
import com.meldadex.code.entity.AbstractObject;
import com.meldadex.code.entity.viewModel.EquityDialogViewModel;
import com.meldadex.code.retrofitok.ApiException;
import com.meldadex.code.retrofitok.presenter.BasePresenter;
import com.meldadex.code.retrofitok.presenter.MainPresenter;
import com.meldadex.code.retrofitok.presenter.PresenterFactory;
import com.meldadex.code.retrofitok.responseEntity.CardEntity;
import com.meldadex.code.retrofitok.responseEntity.ReceiveEquityCardEntity;
import com.meldadex.code.retrofitok.search.ApiParams;
import com.meldadex.code.util.ToastUtil;
import com.meldadex.code.widget.singleExpandListView.BaseSingleExpandableListView;
import com.meldadex.code.widget.singleExpandListView.MyExpandListView;
import com.meldadex.router.Router;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

/**
 * 权益的弹窗
 */
public class EquityDialog extends MyBaseDialogFragment<EquityDialogViewModel> {
    /**
     * Created in onCreate, so receiveEquity and useSelectedCard rely on onCreate having run.
     */
    private MainPresenter<ReceiveEquityCardEntity, ApiParams> requestCallbackHolder;
    /**
     * Starts as the list's title model and changes when a list item is clicked.
     */
    private CardEntity selectedCard;

    @Override
    protected void onCancel(EquityDialogViewModel viewModel) {
        dismissByDialogType(viewModel);
    }

    @Override
    protected EquityDialogViewModel parseArguments(Bundle bundle) {
        return getViewModelFromArgs(bundle);
    }

    @Override
    protected void onConfirm(EquityDialogViewModel viewModel) {
        performDialogAction(viewModel);
    }

    public static EquityDialog newInstance(EquityDialogViewModel viewModel) {
        EquityDialog fragment = new EquityDialog();
        Bundle bundle = new Bundle();
        bundle.putSerializable("key_right_and_interest_view_model", viewModel);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestCard();
    }

    // 领取卡的网络请求
    private void requestCard() {
        requestCallbackHolder = PresenterFactory.equityCardPresenter();

        requestCallbackHolder.setCallback(new BasePresenter.Callback2<ReceiveEquityCardEntity, ApiParams>() {
            @Override
            public void onSuccess(ReceiveEquityCardEntity data, ApiParams params) {
                ToastUtil.showShort(getContext(), "领取成功~");
                Intent intent = new Intent(getContext(),CouponListActivity.class);
                intent.putExtra("isMember",true);
                getContext().startActivity(intent);
                // The equity id comes from the params that were sent, so the event matches the
                // request that succeeded.
                EventBus.getDefault().post(new AbstractObject<>(112, params.getEquityId()));
                dismissAllowingStateLoss();
            }

            @Override
            public void onApiError(@NonNull ApiException e, ApiParams params) {
                dismissAllowingStateLoss();
            }
        });
    }

    protected EquityDialogViewModel getViewModelFromArgs(Bundle bundle) {
        // Returns null when the key is absent.
        return (EquityDialogViewModel) bundle.getSerializable("key_right_and_interest_view_model");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_right_and_interest;
    }

    @Override
    protected void initViews(View root) {
        super.initViews(root);
        TextView textTitle = (TextView) findView(R.id.tv_title);
        TextView textSubtitle = (TextView) findView(R.id.tv_subTitle);
        MyExpandListView<CardEntity> elv = (MyExpandListView<CardEntity>) findView(R.id.elv);

        // With no view model, the texts keep their layout values and the card list is not set up.
        if (data != null) {
            textTitle.setText(data.getTitle());
            textSubtitle.setText(data.getSubTitle());
            cancelView.setText(data.getLeftButton());
            confirmView.setText(data.getRightButton());

            if (data.isEnableExpand()) {
                setupCardList(elv, data.getCardList());
            }

        }
    }

    private void setupCardList(MyExpandListView<CardEntity> elv, List<CardEntity> cardList) {
        elv.setData(cardList);
        // The only caller runs inside an isEnableExpand check, so this always resolves to VISIBLE
        // here.
        elv.setVisibility(data.isEnableExpand() ? View.VISIBLE : View.GONE);
        elv.setListener(new MyExpandListView.ModelClickListener<CardEntity>() {
            @Override
            public void onClick(CardEntity cardEntity) {
                selectedCard = cardEntity;
            }
        });

        // Preselects the title model, so confirming works without a click.
        selectedCard = elv.getTitleModel();

        elv.setViewsCallback(new BaseSingleExpandableListView.ViewsCallback<CardEntity>() {
            @Override
            public void onBindGroup(CardEntity cardEntity, boolean isExpand, View responseArea) {
                // 被点击时的UI
                TextView tv = responseArea.findViewById(R.id.tv);
                ImageView iv = responseArea.findViewById(R.id.iv);
                iv.setVisibility(View.VISIBLE);
                animateIndicator(isExpand, iv.getDrawable());
                tv.setText(cardEntity.getCardName());
            }

            private void animateIndicator(boolean isExpand, Drawable drawable) {
                // Animates the drawable level across its 0–10000 range: upward when expanding and
                // back to 0 when collapsing.
                ObjectAnimator animator = ObjectAnimator.ofInt(drawable, "level", isExpand ? 0 : 10000, isExpand ? 10000 : 0);
                animator.setInterpolator(new LinearOutSlowInInterpolator());
                animator.start();
            }

            @Override
            public void onBindChild(CardEntity cardEntity, View titleArea) {
                TextView tv = titleArea.findViewById(R.id.tv);
                tv.setText(cardEntity.getCardName());
            }
        });
    }

    protected void performDialogAction(EquityDialogViewModel viewModel) {
        if (viewModel != null) {
            // Types other than 0, 1 and 2 do nothing. For types 0 and 2 the dialog closes in the
            // presenter callbacks or in useSelectedCard, not here.
            switch (viewModel.getDialogType()) {
                case 0:
                    // 领取卡
                    receiveEquity();
                    break;
                case 1:
                    // 跳转到对应的页面
                    openScheme();
                    dismissAllowingStateLoss();
                    break;
                case 2:
                    // 使用选中的卡
                    useSelectedCard();
                    break;
            }
        }
    }

    /**
     * Each of the three known types closes the dialog; an unknown type leaves it open.
     */
    protected void dismissByDialogType(EquityDialogViewModel viewModel) {
        if (viewModel != null) {
            switch (viewModel.getDialogType()) {
                case 0:
                    dismissAllowingStateLoss();
                    break;
                case 1:
                    dismissAllowingStateLoss();
                    break;
                case 2:
                    dismissAllowingStateLoss();
                    break;
            }
        }
    }

    // 打开scheme对应的页面
    private void openScheme() {
        // Assumes data is set, since only performDialogAction with a view model leads here.
        Router.getInstance().open(getContext(), data.getSchemeURL(), null);
    }

    // 请求领取卡
    private void receiveEquity() {
        if (data != null) {
            // The card id comes from the view model itself, not from the list selection. With no
            // data nothing is sent and the dialog stays open.
            requestCallbackHolder.requestWith(new ApiParams(data.getEquityId(), data.getCardId()));
        }
    }

    // 使用选中的卡
    private void useSelectedCard() {
        // With no card selected nothing happens and the dialog stays open.
        if (selectedCard != null) {
            String cardId = selectedCard.getCardId();

            // Restaurant use depends on the host activity. The hotel base activity jumps to the
            // card, and the web view activity opens the privilege confirmation with
            // data.getEquitiesId(). Any other host does nothing and leaves the dialog open.
            if (data.isFromRestaurant()) {
                FragmentActivity activity = getActivity();
                if (activity instanceof BaseEquityCheckHotelActivity) {
                    ((BaseEquityCheckHotelActivity) activity).jumpToCard(cardId);
                    dismissAllowingStateLoss();
                } else if (activity instanceof CommonWebViewBaseActivity) {
                    Intent intent = new Intent(getContext(), BrandPrivilegeConfirmActivity.class);
                    intent.putExtra("equitiesId", data.getEquitiesId());
                    intent.putExtra("cardId", cardId);
                    startActivity(intent);
                    dismissAllowingStateLoss();
                }
            } else {
                // 请求领取选中的卡
                requestCallbackHolder.requestWith(new ApiParams(data.getEquityId(), cardId));
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The presenter from requestCard is detached when the dialog is destroyed.
        if (requestCallbackHolder != null) {
            requestCallbackHolder.detach();
        }
    }
}
