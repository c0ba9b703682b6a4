/*
 * Shows one seat reservation, picked by a subscribeId that comes from the saved state, from the
 * second path segment of a deep-link Uri, or from an intent extra. onCreate works out the id and
 * the login state, binds the views and calls loadDetail. loadDetail posts to the detail endpoint
 * and fills the views, then updateStatus maps the numeric status to an icon and to whether the
 * cancel button and invitation card show. A user who is not logged in is sent to LoginActivity,
 * and a successful result loads the detail. The cancel dialog lists the reasons from the last
 * load, and a confirmed cancel posts the reason and then reloads.
 */
package com.meldadex.code.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.meldadex.code.R;
import com.meldadex.code.entity.BookSeatDetail;
import com.meldadex.code.network.ApiClient;
import com.meldadex.code.network.ServerConfig;
import com.meldadex.code.util.StringUtils;
import com.meldadex.code.util.image.LoginManager;
import com.meldadex.code.view.ComposeTextView;
import com.meldadex.code.view.OrderTitleView;
import com.meldadex.code.view.RepeatLoadingView;

import java.util.List;

public class OrderBookSeatDetailActivity extends BaseActivity {
    private ComposeTextView timeTv;
    private ComposeTextView numTv;
    private ComposeTextView restaurantTv;
    private ComposeTextView placeTv;
    private ComposeTextView remarksTv;
    private ComposeTextView contactsTv;
    private ComposeTextView mobileTv;
    private String subscribeId;
    private RepeatLoadingView loadingLayout;
    private TextView titleTv;
    /**
     * Shared by every detail request and emptied at the start of each loadDetail call, so ids from
     * earlier calls never pile up in the URL.
     */
    private StringBuilder urlBuilder = new StringBuilder();
    private OrderTitleView orderTitleView;
    private ImageView backBtn;
    private Dialog cancelDialog;
    /**
     * Set only when the page was opened without a data Uri; when it is true, leaving the page
     * opens HomeActivity first.
     */
    boolean backToLists;
    private ImageView statusIcon;
    private Button cancelBtn;
    private RadioGroup reasonGroup;
    private TextView okTv;
    /**
     * Written by the radio listener and set back to null by the dialog's dismiss listener, so a
     * cancel is only sent with a reason picked during the current opening.
     */
    private String selectedReason;
    /**
     * Taken from the last successful load, but read only when the cancel dialog is first built.
     */
    private List<String> cancelReasons;
    private boolean isLoggedIn;
    private TextView statusExplainTv;
    private String hostId;
    private String orderType; // 预约类型
    private LinearLayout invitationCardLayout;
    private TextView statusTv;
    /**
     * Set while a detail request is in flight, so a second loadDetail call sends nothing until
     * onSuccess or onError clears it.
     */
    private boolean isLoading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_seat);
        // On restore, the login state is read again but no login screen is started, so a
        // logged-out user sees no load here.
        if (savedInstanceState != null) {
            subscribeId = savedInstanceState.getString("subscribeId");
            isLoggedIn = LoginManager.getInstance().isLoggedIn(this);
        } else {
            Uri data = getIntent().getData();
            if (data != null) {
                try {
                    // For a path such as /reserve/123 the segments are [reserve, 123], giving
                    // "123"; a path with fewer than two segments throws, which is caught, and
                    // subscribeId stays null.
                    subscribeId = data.getPathSegments().get(1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                subscribeId = getIntent().getStringExtra("subscribeId");
                backToLists = getIntent().getBooleanExtra("backToLists", false);
            }
            if (!LoginManager.getInstance().isLoggedIn(this)) {
                Intent intent = new Intent(this, LoginActivity.class);
                intent.putExtra("show_improve_info", false);
                // The request code 0x58 is the one onActivityResult checks before loading the
                // detail.
                startActivityForResult(intent, 0x58);
                isLoggedIn = false;
            } else {
                isLoggedIn = true;
            }
        }

        loadingLayout = (RepeatLoadingView) findViewById(R.id.loading_layout);
        orderTitleView = (OrderTitleView) findViewById(R.id.order_title_view);
        timeTv = (ComposeTextView) findViewById(R.id.time_tv);
        numTv = (ComposeTextView) findViewById(R.id.num_tv);
        restaurantTv = (ComposeTextView) findViewById(R.id.restaurant_tv);
        placeTv = (ComposeTextView) findViewById(R.id.place_tv);
        remarksTv = (ComposeTextView) findViewById(R.id.remarks_tv);
        contactsTv = (ComposeTextView) findViewById(R.id.contacts_tv);
        mobileTv = (ComposeTextView) findViewById(R.id.mobile_tv);
        invitationCardLayout = (LinearLayout) findViewById(R.id.invation_card_layout);
        backBtn = (ImageView) findViewById(R.id.header_left_back);
        statusIcon = (ImageView) findViewById(R.id.order_status_icon);
        cancelBtn = (Button) findViewById(R.id.cancel_btn);
        findViewById(R.id.header_right_txt).setVisibility(View.INVISIBLE);
        titleTv = (TextView) findViewById(R.id.header_txt_title);
        statusTv = (TextView) findViewById(R.id.order_status_txt);
        statusExplainTv = (TextView)findViewById(R.id.order_status_explain);
        backBtn.setOnClickListener(this);
        invitationCardLayout.setOnClickListener(this);
        orderTitleView.setOnClickListener(this);
        cancelBtn.setOnClickListener(this);
        titleTv.setText(getPageTitle());

        // When logged out, nothing loads until a successful login result arrives.
        if (isLoggedIn) {
            loadingLayout.showLoading();
            loadDetail();
        }
    }

    @Override
    protected String getPageTitle() {
        title = getString(R.string.activity_book_detail);
        return title;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("subscribeId", subscribeId);
    }

    private void loadDetail() {
        urlBuilder.setLength(0);
        if (!isLoading) {
            isLoading = true;
            // With id 123 the URL is the mobile base URL followed by seatHost/reserve/detail/123.
            urlBuilder.append(ServerConfig.getInstance().getMobileUrl()).append("seatHost/reserve/detail/").append(subscribeId);
            ApiClient.postOnMainThread(urlBuilder.toString(), null, null, BookSeatDetail.class, new ApiClient.ResultCallback<BookSeatDetail>() {
                @Override
                public void onError(int errorCode, String errorMsg) {
                    isLoading = false;
                    loadingLayout.hideLoading();
                    showToast(errorMsg);
                }

                @Override
                public void onSuccess(BookSeatDetail bookSeatDetail) {
                    isLoading = false;
                    loadingLayout.hideLoading();
                    // A null body leaves every other view and field as it was.
                    if (bookSeatDetail == null) {
                        return;
                    }
                    orderTitleView.loadImage(bookSeatDetail.hostPicUrl);
                    orderTitleView.setTitle(bookSeatDetail.hostName);
                    orderTitleView.setContent(getString(R.string.people_num) + " : " + bookSeatDetail.reservePersons + getString(R.string.man));
                    if (!StringUtils.isEmpty(bookSeatDetail.dateTime)) {
                        orderTitleView.setContentSecond(getString(R.string.time) + " : " + bookSeatDetail.dateTime);
                    }
                    //订单详情item
                    timeTv.setContent(bookSeatDetail.dateTime);
                    numTv.setContent(bookSeatDetail.reservePersons + "");
                    restaurantTv.setContent(bookSeatDetail.hostName);
                    placeTv.setContent(bookSeatDetail.address);
                    // An empty remark hides the whole remarks row instead of showing a blank
                    // value.
                    if (!StringUtils.isEmpty(bookSeatDetail.bookRemark)) {
                        remarksTv.setContent(bookSeatDetail.bookRemark);
                    } else {
                        remarksTv.setVisibility(View.GONE);
                    }
                    statusTv.setText(bookSeatDetail.statusDesc);
                    contactsTv.setContent(bookSeatDetail.contactName);
                    mobileTv.setContent(bookSeatDetail.contactPhone);
                    // These three values feed later clicks: hostId the restaurant link,
                    // cancelReasons the cancel dialog, and orderType the invitation card extras.
                    hostId = bookSeatDetail.hostId;
                    cancelReasons = bookSeatDetail.cancelReasons;
                    orderType = bookSeatDetail.orderType;
                    updateStatus(bookSeatDetail.status);
                    if (!StringUtils.isEmpty(bookSeatDetail.orderInstruction)){
                        statusExplainTv.setVisibility(View.VISIBLE);
                        statusExplainTv.setText(bookSeatDetail.orderInstruction);
                    }else{
                        statusExplainTv.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    /**
     * Status 1 gets the success icon and shows the invitation card; 2 gets the expired icon; 3 and
     * 4 get the failed icon; 2, 3 and 4 hide both the cancel button and the card. Status 5 changes
     * the icon and hides the card. Any other value only hides the card and keeps the current icon.
     * No case sets the cancel button back to visible.
     */
    private void updateStatus(int status) {
        switch (status) {
            case 1:
                statusIcon.setImageResource(R.drawable.order_icon_success);
                invitationCardLayout.setVisibility(View.VISIBLE);
                break;
            case 2:
                statusIcon.setImageResource(R.drawable.order_icon_expired);
                cancelBtn.setVisibility(View.GONE);
                invitationCardLayout.setVisibility(View.GONE);
                break;
            case 3:
            case 4:
                statusIcon.setImageResource(R.drawable.order_icon_failed);
                cancelBtn.setVisibility(View.GONE);
                invitationCardLayout.setVisibility(View.GONE);
                break;
            case 5:
                statusIcon.setImageResource(R.drawable.order_icon_horrairefailed);
                invitationCardLayout.setVisibility(View.GONE);
                break;
            default:
                invitationCardLayout.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // The superclass handler runs before the dialog check. After that, either the open dialog
        // is dismissed, or HomeActivity is opened if needed and the page finishes.
        super.onBackPressed();
        if (cancelDialog != null && cancelDialog.isShowing()) {
            cancelDialog.dismiss();
        } else {
            if (backToLists) {
                startActivity(new Intent(this, HomeActivity.class));
            }
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.header_left_back:
                onBackPressed();
                break;
            case R.id.cancel_btn:
                // The dialog and its radio buttons are built once and reused on later taps, so
                // fillReasons does not run again.
                if (cancelDialog == null) {
                    cancelDialog = new Dialog(this, R.style.newDialog);
                    LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    View contentView = inflater.inflate(R.layout.dialog_book_seat, null);
                    cancelDialog.setContentView(contentView);
                    reasonGroup = (RadioGroup) contentView.findViewById(R.id.content_rg);
                    TextView titleTv = (TextView) contentView.findViewById(R.id.title_tv);
                    TextView cancelTv = (TextView) contentView.findViewById(R.id.tv_right);
                    okTv = (TextView) contentView.findViewById(R.id.ok_tv);
                    titleTv.setText(getString(R.string.please_select_reason));
                    fillReasons(cancelReasons, reasonGroup);
                    reasonGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(RadioGroup group, int checkedId) {
                            // After clearCheck the id is -1, the lookup returns null, and the
                            // guard keeps selectedReason and the OK state unchanged.
                            RadioButton temp = (RadioButton) group.findViewById(checkedId);
                            if (temp != null) {
                                selectedReason = temp.getText().toString().trim();
                                okTv.setEnabled(true);
                            }
                        }
                    });
                    cancelTv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            cancelDialog.dismiss();
                        }
                    });
                    okTv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            loadingLayout.resetToLoading();
                            if (!StringUtils.isEmpty(selectedReason)) {
                                // The reason is passed on before dismiss runs, because the dismiss
                                // listener sets selectedReason back to null.
                                cancelOrder(subscribeId, selectedReason);
                                cancelDialog.dismiss();
                            } else {
                                showToast(getString(R.string.please_select_reason));
                            }
                        }
                    });
                    // Touches outside the dialog do not close it; the back key is handled by the
                    // key listener set below.
                    cancelDialog.setCancelable(false);
                }
                // Set on every tap. Each dismiss clears the check, disables OK and forgets the
                // reason, so every opening starts with nothing selected.
                cancelDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (reasonGroup != null) {
                            reasonGroup.clearCheck();
                        }
                        okTv.setEnabled(false);
                        selectedReason = null;
                    }
                });
                cancelDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            dialog.dismiss();
                        }
                        // Returning false leaves the key event unconsumed after the dialog is
                        // dismissed.
                        return false;
                    }
                });
                cancelDialog.show();
                break;
            case R.id.order_title_view:
                // Before a detail has loaded, hostId is null, so tapping the title does nothing.
                if (!StringUtils.isEmpty(hostId)) {
                    Intent intent = new Intent(this, RestaurantDetailActivity.class);
                    intent.putExtra("id", "" + hostId);
                    startActivity(intent);
                }
                break;
            case R.id.invation_card_layout:
                Intent invitationCardIntent = new Intent(this, InvitationCardActivity.class);
                invitationCardIntent.putExtra("subscribeId", subscribeId);
                invitationCardIntent.putExtra("subscribeType", orderType);
                startActivity(invitationCardIntent);
                break;
            default:
                break;
        }
    }

    /**
     * A null list adds no buttons. Each reason becomes a full-width RadioButton as tall as
     * title_height, with the default check mark hidden and a selector drawable on the right.
     * RadioGroup gives each added button an id, which onCheckedChanged then looks up.
     */
    private void fillReasons(List<String> reasons, RadioGroup reasonGroup) {
        if (reasons == null) {
            return;
        }
        for (String temp : reasons) {
            RadioButton radioButton = new RadioButton(this);
            radioButton.setText(temp);
            radioButton.setTextColor(ContextCompat.getColor(this, R.color.color_1));
            radioButton.setTextSize(17);
            radioButton.setButtonDrawable(R.color.transparent);
            Drawable drawable = ContextCompat.getDrawable(this, R.drawable.selector_sex_choice);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            radioButton.setCompoundDrawables(null, null, drawable, null);
            int height = getResources().getDimensionPixelSize(R.dimen.title_height);
            reasonGroup.addView(radioButton, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height));
        }
    }

    private void cancelOrder(String subscribeId, String rason) {
        // The reason goes into the query string URL-encoded.
        String cancelUrl = ServerConfig.getInstance().getMobileUrl() + "seatHost/cancel/" + subscribeId + "?reason=" + Uri.encode(rason);
        ApiClient.postOnMainThread(cancelUrl, null, null, null, new ApiClient.ResultCallback() {

            @Override
            public void onError(int errorCode, String errorMsg) {
                // This hides the loading view that the OK click showed; "" + errorMsg turns a null
                // message into the text "null".
                loadingLayout.hideLoading();
                showToast("" + errorMsg);
            }

            @Override
            public void onSuccess(Object o) {
                // A successful cancel reloads the detail, which hides the loading view and applies
                // the new status and buttons.
                loadDetail();
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful login for request 0x58 triggers a load; a cancelled login leaves the
        // page without data.
        if (requestCode == 0x58 && resultCode == RESULT_OK) {
            loadingLayout.resetToLoading();
            loadDetail();
        }
    }
}
