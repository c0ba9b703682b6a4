/*
 * Books a seat at a restaurant host. The host comes from saved state, from a "bean" BusinessDetail
 * extra, or from the last path segment of the intent's data URI. loadReserveDays then fetches the
 * bookable days and preselects the first day's first time. Party size (default 2) decides whether
 * the private-room toggle is enabled, and the toggle decides whether the accept-hall checkbox
 * shows. submitBooking validates date, time, name and the verification view, posts the order, logs
 * a guest in from the reply, stores name and phone for next time, and opens the order detail.
 */
package com.meldadex.code.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.gson.reflect.TypeToken;
import com.meldadex.code.R;
import com.meldadex.code.cache.LoginInfoStore;
import com.meldadex.code.entity.AbstractList;
import com.meldadex.code.entity.BusinessDetail;
import com.meldadex.code.entity.DateChoiceBean;
import com.meldadex.code.entity.LoginInfoBean;
import com.meldadex.code.entity.RestaurantBookSeat;
import com.meldadex.code.network.ApiClient;
import com.meldadex.code.network.FormParams;
import com.meldadex.code.network.ServerConfig;
import com.meldadex.code.util.NetworkUtils;
import com.meldadex.code.util.image.CityManager;
import com.meldadex.code.util.image.LoginManager;
import com.meldadex.code.view.CommDialogFactory;
import com.meldadex.code.view.ComposeTextView;
import com.meldadex.code.view.LoadingView;
import com.meldadex.code.view.VerificationCodeView;

import java.util.List;

/**
 * 餐厅预约小页面
 */
public class RestaurantBookingActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {
    RadioGroup sexGroup;
    ComposeTextView timeView;
    ComposeTextView countView;
    TextView singleRoomTitle;
    ToggleButton singleRoomToggle;
    CheckBox hallAcceptCheck;
    EditText nameEdit;
    EditText remarkEdit;
    BusinessDetail businessDetail;
    /**
     * Days returned by reserveDays; they stay null until a non-empty reply arrives, and
     * showDateDialog refuses to open while they are null.
     */
    List<DateChoiceBean> dateChoices;
    VerificationCodeView verificationView;
    /**
     * Holds the calendar value of the chosen day, which is sent as reserveDate; reserveTime holds
     * the chosen time slot.
     */
    String reserveDate;
    String reserveTime;
    View singleRoomRow;
    Button confirmButton;
    LoadingView loadingView;
    /**
     * Host id, sent as hostInfoId when businessDetail is null.
     */
    private String hostId;
    /**
     * Party size; it starts at 2 to match the count text that initViews sets.
     */
    int personNum = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_restaurant_booking);
        // restoreBookingData sets businessDetail and hostId. initViews must run before
        // updateSingleRoomVisibility because that method uses the bound views, and loadReserveDays
        // needs hostId for its URL.
        restoreBookingData(savedInstanceState);
        initViews();
        updateSingleRoomVisibility();
        loadReserveDays();
    }

    private void loadReserveDays() {
        // Path is seatHost/reserveDays/{hostId}; the reply is read as an AbstractList whose doc
        // holds the DateChoiceBean days.
        ApiClient.postOnMainThread(ServerConfig.getInstance().getMobileUrl()  + "seatHost/reserveDays/"+hostId, null, null, new TypeToken<AbstractList<DateChoiceBean>>(){}.getType(),
                new ApiClient.ResultCallback<AbstractList<DateChoiceBean>>() {
                    @Override
                    public void onError(int statusCode, String error) {
                        showToast(error);
                    }

                    @Override
                    public void onSuccess(final AbstractList<DateChoiceBean> result) {
                        // An empty list leaves dateChoices null and no time preselected, so
                        // checkInput will reject a submit.
                        if(result.doc.size() == 0){
                            return;
                        }
                        dateChoices = result.doc;
                        DateChoiceBean bean = dateChoices.get(0);
                        // Preselects the first time of the first day.
                        setReserveDateTime(bean.date, bean.time.get(0), bean.calendar);
                    }
                });
    }

    /**
     * The date text is only displayed; the calendar value is what submitBooking sends as
     * reserveDate.
     */
    private void setReserveDateTime(String date, String time, String calendar) {
        reserveDate = calendar;
        reserveTime = time;
        timeView.setContent(date + " " + reserveTime);
    }

    /**
     * The room row appears only when the host has a nonzero roomPersonsMin, and its title then
     * shows that minimum.
     */
    private void updateSingleRoomVisibility() {
        if(businessDetail == null || businessDetail.roomPersonsMin == 0){
            singleRoomRow.setVisibility(View.GONE);
            hallAcceptCheck.setVisibility(View.GONE);
        }else {
            singleRoomRow.setVisibility(View.VISIBLE);
            updateSingleRoomToggle();
            singleRoomTitle.setText(getString(R.string.single_room_tip, businessDetail.roomPersonsMin));
        }
    }

    /**
     * Example: with roomPersonsMin 4 and personNum 2, the toggle is unchecked and disabled;
     * choosing 4 or more checks and enables it and shows the hall checkbox.
     */
    private void updateSingleRoomToggle() {
        if(businessDetail == null || businessDetail.roomPersonsMin == 0){
            return;
        }else if(personNum >= businessDetail.roomPersonsMin) {
            singleRoomToggle.setChecked(true);
            singleRoomToggle.setEnabled(true);
            hallAcceptCheck.setVisibility(View.VISIBLE);
        }else {
            singleRoomToggle.setChecked(false);
            singleRoomToggle.setEnabled(false);
            hallAcceptCheck.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // hostId is always saved but the detail only when present, so restoreBookingData can fall
        // back to the plain id.
        outState.putString("hostId", hostId);
        if(businessDetail != null) {
            outState.putParcelable("bean", businessDetail);
        }
    }

    /**
     * Order of sources: saved state first, then the "bean" extra, then the last segment of the
     * data URI; a URI ending in /host/123 gives hostId "123".
     */
    private void restoreBookingData(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            businessDetail = savedInstanceState.getParcelable("bean");
            if(businessDetail != null) {
                hostId = businessDetail.hostId;
            } else {
                hostId = savedInstanceState.getString("hostId");
            }
        } else if (getIntent() != null) {
            Intent intent = getIntent();

            businessDetail = intent.getParcelableExtra("bean");
            if(businessDetail == null) {
                hostId = intent.getData().getLastPathSegment();
            }else {
                hostId = businessDetail.hostId;
            }
        }else {
            finish();
        }
    }

    private void initViews() {
        findViewById(R.id.header_left_back).setOnClickListener(this);
        TextView titleView = (TextView) findViewById(R.id.header_txt_title);
        title = getString(R.string.seat_book);
        titleView.setText(title);
        confirmButton = (Button) findViewById(R.id.book_restaurant_confirm);
        confirmButton.setOnClickListener(this);
        timeView = (ComposeTextView) findViewById(R.id.book_restaurant_time);
        timeView.setOnClickListener(this);
        countView = (ComposeTextView) findViewById(R.id.book_restaurant_count);
        // The initial count text is formatted with 2, matching the personNum default.
        countView.setContent(String.format(getResources().getString(R.string.default_restaurant_count),2));
        countView.setOnClickListener(this);

        singleRoomTitle = (TextView) findViewById(R.id.book_restaurant_txt_single_room_title);
        singleRoomToggle = (ToggleButton) findViewById(R.id.book_restaurant_single_room_status);
        singleRoomToggle.setOnCheckedChangeListener(this);

        hallAcceptCheck = (CheckBox) findViewById(R.id.book_restaurant_hall_accept);
        sexGroup = (RadioGroup) findViewById(R.id.book_restaurant_sex_rg);
        remarkEdit = (EditText) findViewById(R.id.book_restaurant_edt_remark);
        nameEdit = (EditText) findViewById(R.id.book_restaurant_edt_name);
        nameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String name = editable.toString();
                // It only warns at 15 or more characters; the text is not cut.
                if(name.length() >= 15){
                    showToastById(R.string.nick_name_length_limits);
                }
            }
        });
        verificationView = (VerificationCodeView) findViewById(R.id.book_restaurant_verificationCode);
        singleRoomRow = findViewById(R.id.book_restaurant_row_single_room);
        initContactInfo();
        // For a logged-in user, gender "1" selects man and any other value selects woman; guests
        // get no preset choice.
        if (LoginManager.getInstance().isLoggedIn(this)) {
            if ("1".equals(LoginManager.getInstance().getLoginInfo().gender)) {
                RadioButton radioButton = (RadioButton)findViewById(R.id.book_restaurant_sex_rb_man);
                radioButton.setChecked(true);
            }else{
                RadioButton radioButton = (RadioButton)findViewById(R.id.book_restaurant_sex_rb_woman);
                radioButton.setChecked(true);
            }
        }
        loadingView = (LoadingView) findViewById(R.id.loading_view);
    }

    /**
     * Prefills the phone and name that the last successful booking stored.
     */
    private void initContactInfo() {
        String phone = getContactPhone();
		//显示
        verificationView.setCellPhone(phone);
        String newName = LoginInfoStore.getInstance(getApplicationContext()).getNewName();
        if (!TextUtils.isEmpty(newName)) {
            nameEdit.setText(newName);
        }
    }

    /**
     * Order: the stored phone from the last booking, then the login's mobilephone, else null.
     */
    private String getContactPhone() {
        String newPhone = LoginInfoStore.getInstance(getApplicationContext()).getNewPhone();
        if (!TextUtils.isEmpty(newPhone))
            return newPhone;
        LoginInfoBean bean = LoginManager.getInstance().getLoginInfo();
        if (null == bean)
            return null;
        if (!TextUtils.isEmpty(bean.mobilephone))
            return bean.mobilephone;
        return null;
    }

    @Override
    public void onClick(View v) {
        // Any other click, including back, is handled by BaseActivity.onClick.
        switch (v.getId()) {
            case R.id.book_restaurant_confirm:
                submitBooking();
                break;
            case R.id.book_restaurant_time:
                showDateDialog();
                break;
            case R.id.book_restaurant_count:
                showCountDialog();
                break;
            default:
                super.onClick(v);
        }
    }

    private void submitBooking() {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            showToastById(R.string.commonTipNoNetWork);
            return;
        }
        final String name = nameEdit.getText().toString().trim();
        final String phone = verificationView.getCellPhoneNumber();
        final String code = verificationView.getSmsCode();
        final String remark = remarkEdit.getText().toString();
        if (!checkInput(name))
            return;
        // The button stays disabled until a callback re-enables it, so the order cannot be posted
        // twice while one is pending.
        confirmButton.setEnabled(false);
        loadingView.showLoadingWithBackground(R.color.transparent);
        FormParams params = new FormParams();
        params.put("hostInfoId", businessDetail == null ? hostId : businessDetail.hostId);
        params.put("reserveDate", reserveDate);
        params.put("reserveTime", reserveTime);
        params.put("personNum", "" + personNum);
        String singleRoom = "0";
        // isRoom is "1" only when the row is shown and the toggle is both enabled and checked;
        // isAcceptHall also needs the room plus a visible, checked hall box.
        if(singleRoomRow.getVisibility() == View.VISIBLE && singleRoomToggle .isEnabled() && singleRoomToggle.isChecked()){
            singleRoom = "1";
        }
        params.put("isRoom", singleRoom);
        params.put("isAcceptHall", "1".equals(singleRoom) && hallAcceptCheck.getVisibility()==View.VISIBLE && hallAcceptCheck.isChecked() ? "1":"0");
        params.put("contactName", name);
        // Woman maps to "0"; man, or no choice at all, maps to "1".
        params.put("contactSex", sexGroup.getCheckedRadioButtonId() == R.id.book_restaurant_sex_rb_woman ? "0" : "1");
        params.put("contactPhone", phone);
        // bookRemark, appUserId and smsCode are added only when they have a value.
        if (!TextUtils.isEmpty(remark)) {
            params.put("bookRemark", remark);
        }
        params.put("cityId", CityManager.getInstance().getCurrentCityIdString(this));
        if (LoginManager.getInstance().isLoggedIn(this)) {
            params.put("appUserId", LoginManager.getInstance().getUserId());
        }
        if (!TextUtils.isEmpty(code)) {
            params.put("smsCode", code);
        }


        ApiClient.postOnMainThread(ServerConfig.getInstance().getMobileUrl()  + "seatHost/order", params, null,
                RestaurantBookSeat.class, new ApiClient.ResultCallback<RestaurantBookSeat>() {
                    @Override
                    public void onError(int statusCode, String error) {
                        showToast(error);
                        confirmButton.setEnabled(true);
                        loadingView.hideLoading();
                    }

                    @Override
                    public void onSuccess(final RestaurantBookSeat result) {
                        confirmButton.setEnabled(true);
                        loadingView.hideLoading();
                        // A guest whose reply carries a user is logged in with it.
                        if (!LoginManager.getInstance().isLoggedIn(getApplicationContext()) && result.user != null) {
                            LoginManager.getInstance().login(getApplicationContext(), result.user, true, true);
                        }
                        LoginInfoStore.getInstance(getApplicationContext()).setNewName(name);
                        // Stores the contactPhone returned by the server, not the typed one, for
                        // the next prefill.
                        LoginInfoStore.getInstance(getApplicationContext()).setNewPhone(result.contactPhone);

                        Intent intent = new Intent(RestaurantBookingActivity.this, OrderBookSeatDetailActivity.class);
                        // CLEAR_TOP drops any activities above an existing detail instance in the
                        // task before it is shown.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("subscribeId", result.seatBookingId);
                        intent.putExtra("backToLists", true);
                        startActivity(intent);
                    }
                });

    }

    /**
     * Checks run in order, and the first failure shows its toast and returns false; the last step
     * is the verification view's own form check.
     */
    private boolean checkInput(String name) {
        if (TextUtils.isEmpty(reserveDate) || TextUtils.isEmpty(reserveTime)) {
            showToastById(R.string.commonTipPleaseInputDateAndTime);
            return false;
        }
        if (TextUtils.isEmpty(name)) {
            showToastById(R.string.nickNameHint);
            return false;
        }
        return verificationView.validateForm();
    }

    private void showCountDialog() {
        // Offers choices up to 50, and the chosen position is used directly as the party size,
        // which then re-evaluates the room toggle.
        CommDialogFactory.showNumberChoiceDialog(this, 50, new CommDialogFactory.ChoiceListener() {
            @Override
            public void onSelect(String date, String time, String calendar, int position) {
                personNum = position;
                countView.setContent(String.format(getResources().getString(R.string.default_restaurant_count),position));
                updateSingleRoomToggle();
            }

            @Override
            public void onCancel() {
            }
        }).show();
    }

    private void showDateDialog() {
        if (dateChoices == null) {
            showToast(getString(R.string.load_tile));
            return;
        }
        CommDialogFactory.showDateChoiceDialog(RestaurantBookingActivity.this, null, dateChoices, 0, new CommDialogFactory.ChoiceListener() {
            @Override
            public void onSelect(String date, String time, String calendar, int position) {
                // reportPageEvent receives the date, time, calendar and position joined with
                // spaces.
                reportPageEvent(date + " " + time + " " + calendar + " " + position);
                setReserveDateTime(date, time, calendar);
            }

            @Override
            public void onCancel() {
            }
        }).show();
    }

    /**
     * Mirrors the toggle's checked state onto the hall checkbox's visibility, including when
     * updateSingleRoomToggle changes the state in code.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if(isChecked){
            hallAcceptCheck.setVisibility(View.VISIBLE);
        }else{
            hallAcceptCheck.setVisibility(View.GONE);
        }
    }
}
