/*
 * Card detail dialog. It renders a card's image, expiry, titles and list of rights, then shows
 * buttons that depend on the card type. The confirm button posts a CardEvent on EventBus right
 * away with mode 1, then sends a request to the masterOrActivate endpoint. When that request
 * completes, the same event is posted again, with a mode chosen by card type and check box, or
 * mode 3 on error. The dialog dismisses as soon as the request is sent, so listeners learn the
 * outcome only through these events.
 */
package com.meldadex.code.activity.fragment.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.meldadex.code.R;
import com.meldadex.code.base.BaseDialogFragment;
import com.meldadex.code.entity.CardDetail;
import com.meldadex.code.entity.CardEvent;
import com.meldadex.code.network.ApiClient;
import com.meldadex.code.network.FormParams;
import com.meldadex.code.network.ServerConfig;
import com.meldadex.code.util.image.ImageLoader;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

public class CardDialog extends BaseDialogFragment implements View.OnClickListener{
    private ImageView cardImageView;
    private Button okButton;
    private Button cancelButton;
    private CheckBox settingCheckBox;
    private TextView actionTextView;
    private TextView actionDetailTextView;
    private LinearLayout rightsLayout;
    private TextView expirationTextView;
    private CardDetail cardDetail;
    private LinearLayout bottomLayout;
    /**
     * Captured in initArguments so the error toast still has a context after dismiss has detached
     * the fragment.
     */
    private Context context;

    @Override
    protected void initArguments() {
        cardDetail = getArguments().getParcelable("CardDetail");
        context = getContext();
    }

    public static CardDialog newInstance(CardDetail cardDetail) {
        Bundle args = new Bundle();
        CardDialog fragment = new CardDialog();
        args.putParcelable("CardDetail", cardDetail);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initViews(View view) {
        cardImageView = (ImageView) view.findViewById(R.id.left_img);
        expirationTextView = (TextView) view.findViewById(R.id.card_time_tv);
        rightsLayout = (LinearLayout) view.findViewById(R.id.rights_layput);
        actionDetailTextView = (TextView) view.findViewById(R.id.action_detail_tv);
        actionTextView = (TextView) view.findViewById(R.id.action_tv);
        settingCheckBox = (CheckBox) view.findViewById(R.id.setting_cb);
        bottomLayout = (LinearLayout) view.findViewById(R.id.bottom_ll);


        cancelButton = (Button) view.findViewById(R.id.cancel_btn);
        okButton = (Button) view.findViewById(R.id.ok_btn);
        cancelButton.setOnClickListener(this);
        okButton.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        if (cardDetail != null) {
            ImageLoader.getInstance().displayImage(getContext(), cardDetail.cardImg, cardImageView);
            expirationTextView.setText(cardDetail.expirationTime);
            actionDetailTextView.setText(cardDetail.title);
            actionTextView.setText(cardDetail.subTitle);
            List<CardDetail.Equities> equitiesList = cardDetail.equities;
            // Cleared first so the rows are rebuilt rather than appended to. The loop then expects
            // a non-null equities list and inflates one row per entry, showing the name followed
            // by a colon and the count.
            rightsLayout.removeAllViews();
            for(CardDetail.Equities equities : equitiesList) {
                View view = LayoutInflater.from(getContext()).inflate(R.layout.item_card_eq, null, false);
                ((TextView)view.findViewById(R.id.eq_title_tv)).setText(equities.classifyEquitiesName + ":");
                ((TextView)view.findViewById(R.id.eq_count_tv)).setText(equities.count);
                rightsLayout.addView(view);
            }
            // Types 1, 4, 5 and 6 are view-only: cancel becomes a close button, and the check box
            // and confirm button are hidden. Type 2 hides only the check box. Type 3 shows the
            // check box, which later picks the request type. Any other type keeps the layout
            // defaults.
            switch (cardDetail.cardType) {
                case 1:
                // fall through
                case 4:
                // fall through
                case 5:
                // fall through
                case 6:
                    cancelButton.setText(R.string.close_btn);
                    settingCheckBox.setVisibility(View.GONE);
                    okButton.setVisibility(View.GONE);
                    break;
                case 2:
                    settingCheckBox.setVisibility(View.GONE);
                    okButton.setText(R.string.set_use_card);
                    break;
                case 3:
                    settingCheckBox.setVisibility(View.VISIBLE);
                    okButton.setText(R.string.activation);
                    break;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The width comes from a dimension resource and the height wraps the content.
        int dialogWidth = getContext().getResources().getDimensionPixelSize(R.dimen.rewards_dialog_height);
        getDialog().getWindow().setLayout(dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_card;
    }

    @Override
    public void onClick(View v) {
        final CardEvent event;
        switch (v.getId()) {
            case R.id.cancel_btn:
                dismiss();
                break;
            case R.id.ok_btn:
                event = new CardEvent();
                // This one event object is posted now with mode 1 and captured by the callback,
                // which posts it again after its mode may change. Worked cases: type 2 sends type
                // "1" and mode 4. Type 3 checked sends "3" and mode 4. Type 3 unchecked sends "2"
                // and mode 2. Any other type sends no type and keeps mode 1.
                event.mode = 1;
                EventBus.getDefault().post(event);
                String url = ServerConfig.getInstance().getMobileUrl() + "user/cardpackage/masterOrActivate";
                FormParams params = new FormParams();
                params.add("cardId", cardDetail.cardId);
                if (cardDetail.cardType == 2) {
                    params.add("type", "1");
                    event.mode = 4;
                } else if (cardDetail.cardType == 3) {
                    if (settingCheckBox.isChecked()) {
                        params.add("type", "3");
                        event.mode = 4;
                    } else {
                        params.add("type", "2");
                        event.mode = 2;
                    }

                }
                // The callback uses only the captured context and final event, because the dismiss
                // below runs before any reply arrives.
                ApiClient.postOnMainThread(url, params, null, null, new ApiClient.ResultCallback() {

                    @Override
                    public void onError(int statusCode, String error) {
                        Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
                        // On error the server message is shown and mode becomes 3 before the
                        // second post, overriding the value chosen by card type.
                        event.mode = 3;
                        EventBus.getDefault().post(event);
                    }

                    @Override
                    public void onSuccess(Object o) {
                        EventBus.getDefault().post(event);
                    }
                });
                dismiss();
                break;
        }
    }
}
