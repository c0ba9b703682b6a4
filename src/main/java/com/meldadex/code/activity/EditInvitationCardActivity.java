/*
 * Lets the user fill in an invitation card's nickname, title, time and restaurant, then returns
 * the values to the caller as an activity result. Initial values come from intent extras, or from
 * the saved bundle after recreation. A restaurant selection arrives as a SearchSkuMeal event over
 * EventBus, not as an activity result, so the activity registers in onCreate and unregisters in
 * onDestroy. On confirm, four required fields are checked in order, and the first empty one stops
 * the flow with a toast.
 */
package com.meldadex.code.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.meldadex.code.R;
import com.meldadex.code.entity.SearchSkuMeal;
import com.meldadex.code.util.StringUtils;
import com.meldadex.code.view.CommDialogFactory;

import java.util.Calendar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Desc: 邀请卡片设置
 */
public class EditInvitationCardActivity extends BaseActivity {
    /**
     * Only name, styleId, date, hostId and selectedId are saved in the bundle, so cardTitle and the
     * addresses come back as null after a restore.
     */
    private String name;
    private String styleId;
    /**
     * Fallback restaurant id returned when the user has not picked one.
     */
    private String hostId;

    private TextView confirmButton;
    private TextView timeView;
    private TextView selectRestaurantView;
    private EditText nickNameEdit;
    private EditText titleEdit;
    private EditText placeEdit;
    private EditText detailAddressEdit;

    private String cardTitle;
    /**
     * Set from the intent or by the time picker, and kept in the bundle so a picked time survives
     * recreation.
     */
    private String date;
    private String address1;
    private String address2;
    /**
     * Id from the latest SearchSkuMeal event; null until one arrives, and restored from the
     * bundle.
     */
    private String selectedId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_invitation_card);
        // Registered before any selection event can be delivered; paired with unregister in
        // onDestroy.
        EventBus.getDefault().register(this);
        findViewById(R.id.header_right_txt).setOnClickListener(this);
        findViewById(R.id.header_left_back).setOnClickListener(this);
        findViewById(R.id.header_right_txt).setOnClickListener(this);

        if (savedInstanceState != null) {
            name = savedInstanceState.getString("name");
            styleId = savedInstanceState.getString("styleId");
            date = savedInstanceState.getString("date");
            hostId = savedInstanceState.getString("hostId");
            selectedId = savedInstanceState.getString("selectedId");

        } else {
            name = getIntent().getStringExtra("name");
            styleId = getIntent().getStringExtra("styleId");
            hostId = getIntent().getStringExtra("hostId");

            cardTitle = getIntent().getStringExtra("title");
            date = getIntent().getStringExtra("date");
            address1 = getIntent().getStringExtra("address1");
            address2 = getIntent().getStringExtra("address2");
        }

        confirmButton = (TextView) findViewById(R.id.confirm_btn);
        timeView = (TextView) findViewById(R.id.time_edit);
        selectRestaurantView = (TextView) findViewById(R.id.select_tv);

        nickNameEdit = (EditText) findViewById(R.id.nick_name_edit);
        titleEdit = (EditText) findViewById(R.id.title_edit);
        placeEdit = (EditText) findViewById(R.id.place_edit);
        detailAddressEdit = (EditText) findViewById(R.id.detail_address_edit);

        // 编辑预约设置
        if (!StringUtils.isEmpty(cardTitle)) {
            titleEdit.setText(cardTitle);
            titleEdit.setSelection(titleEdit.getText().toString().length());
        }
        if (!StringUtils.isEmpty(date)) {
            timeView.setText(date);

        }
        if (!StringUtils.isEmpty(address1)) {
            placeEdit.setText(address1);
            placeEdit.setSelection(placeEdit.getText().toString().length());
        }
        // The literal text "null" is treated as an empty detail address.
        if (!StringUtils.isEmpty(address2) && !"null".equals(address2)) {
            detailAddressEdit.setText(address2);
            detailAddressEdit.setSelection(detailAddressEdit.getText().toString().length());
        }

        selectRestaurantView.setOnClickListener(this);
        timeView.setOnClickListener(this);
        confirmButton.setOnClickListener(this);

        // Trims the nickname once StringUtils.getTextLength reports more than 16. The watcher is
        // attached before the prefill below, so a long name from the intent is cut as well.
        nickNameEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String nickName = s.toString();
                if (nickName != null) {
                    if (StringUtils.getTextLength(nickName) > 16) {
                        StringUtils.truncateText(nickName, nickNameEdit, 16);
                    }
                }
            }
        });
        if (!StringUtils.isEmpty(name)) {
            nickNameEdit.setText(name);
            nickNameEdit.setSelection(nickNameEdit.getText().toString().length());
        }
        // Sets the title field that this activity inherits.
        title = getString(R.string.write_invitation_card);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        int id = view.getId();
        if (id == R.id.confirm_btn) {
            //检查是否填充值
            if (TextUtils.isEmpty(nickNameEdit.getText().toString().trim())) {
                showToastById(R.string.please_nick_name);
                return;
            }
            if (TextUtils.isEmpty(titleEdit.getText().toString().trim())) {
                showToastById(R.string.please_title);
                return;
            }
            if (TextUtils.isEmpty(timeView.getText().toString().trim())) {
                showToastById(R.string.please_select_time);
                return;
            }
            if (TextUtils.isEmpty(placeEdit.getText().toString().trim())) {
                showToastById(R.string.please_restaurant_name);
                return;
            }
            Intent intent = new Intent();

            // Values are returned untrimmed, and the time goes back under "subscribeDate" rather
            // than the "date" key it was read from.
            intent.putExtra("name", nickNameEdit.getText().toString());
            intent.putExtra("title", titleEdit.getText().toString());
            intent.putExtra("subscribeDate", timeView.getText().toString());

            intent.putExtra("address1", placeEdit.getText().toString());
            intent.putExtra("address2", detailAddressEdit.getText().toString());


            // If no restaurant was picked, hostId from the intent is used.
            if(StringUtils.isEmpty(selectedId)){ // 没有选择，默认取hostId
                intent.putExtra("id", hostId);
            }else if(!StringUtils.isEmpty(selectedId)){ // 有所选择
                intent.putExtra("id", selectedId);
            }

            setResult(RESULT_OK, intent);
            finish();

        } else if (id == R.id.header_right_txt) {


        } else if (id == R.id.select_tv) {
            // The picker reports its choice through EventBus, handled in onEventMainThread.
            Intent intent = new Intent(this, SelectRestaurantActivity.class);
            intent.putExtra("type", 3);
            intent.putExtra("isSearch", false);
            startActivity(intent);
        } else if (id == R.id.time_edit) {
            // Any exception while building or showing the dialog is only printed, and the time
            // stays unchanged.
            try {
                CommDialogFactory.showSelectTimeDialog(EditInvitationCardActivity.this, new CommDialogFactory.SelectTimeListener() {
                    @Override
                    public void onSelect(String year, String month, String day, String minute) {
                        Calendar calendar = Calendar.getInstance();
                        int th_year = calendar.get(Calendar.YEAR);

                        // A minute of "0 " with a trailing space is normalized to "00".
                        if ("0 ".equals(minute)) {
                            minute = "00";
                        }
                        // Stored in date as well as shown, so the value is saved on recreation;
                        // for example a minute of "5" gives the text ending ":5".
                        date = year + " " + month + " " + day + ":" + minute;
                        timeView.setText(year + " " + month + " " + day + ":" + minute);
                    }

                    @Override
                    public void onCancel() {
                        // Cancel writes the pending text into the view without changing date; that
                        // text is non-empty, so it passes the time check on confirm.
                        timeView.setText(R.string.pending);
                    }
                }).show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // 接收 选定人气的 id
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SearchSkuMeal searchSkuMeal) {
        // A selection fills both place fields and, because selectedId is now set, replaces hostId
        // as the returned id.
        selectedId = searchSkuMeal.id;
        placeEdit.setText(searchSkuMeal.hostName);
        detailAddressEdit.setText(searchSkuMeal.address);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // cardTitle and the two addresses are left out, as noted on name.
        outState.putString("name", name);
        outState.putString("styleId", styleId);
        outState.putString("date", date);
        outState.putString("hostId", hostId);
        outState.putString("selectedId", selectedId);
    }


}
