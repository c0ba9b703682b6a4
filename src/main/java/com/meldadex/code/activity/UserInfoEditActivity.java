/*
 * Lets a logged-in user view and edit their profile: nickname, email, gender, region, birthday,
 * signature, avatar and phone binding. onResume fills the views from the stored login info. onStop
 * sends nickname, email, signature and gender to the server, while region, birthday and avatar are
 * sent as soon as the user confirms them. Region and birthday are picked in bottom dialogs made of
 * wheel views, and the activity itself receives their change events in onWheelChanged. The avatar
 * goes through a chain of request codes in onActivityResult: gallery pick (1) or camera (2), then
 * the system crop (3), then AvatarUploader, with imageUri holding the crop target between those
 * steps.
 */
package com.meldadex.code.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.base.databases.DBOperation;
import com.bumptech.glide.Glide;
import com.meldadex.code.R;
import com.meldadex.code.adapter.CityWheelAdapter;
import com.meldadex.code.adapter.IntegerWheelAdapter;
import com.meldadex.code.cache.PrefsStore;
import com.meldadex.code.entity.CityBean;
import com.meldadex.code.entity.LoginInfoBean;
import com.meldadex.code.network.ApiClient;
import com.meldadex.code.network.FormParams;
import com.meldadex.code.network.ServerConfig;
import com.meldadex.code.task.AvatarUploader;
import com.meldadex.code.task.UserInfoUpdater;
import com.meldadex.code.util.ActivityNavigator;
import com.meldadex.code.util.FormatValidator;
import com.meldadex.code.util.ImageUtils;
import com.meldadex.code.util.StringUtils;
import com.meldadex.code.util.ViewUtils;
import com.meldadex.code.util.image.LoginManager;
import com.meldadex.code.manager.StatisticsManager;
import com.meldadex.code.view.CircleImageView;
import com.meldadex.code.view.CommDialogFactory;
import com.meldadex.code.view.ComposeTextView;
import com.meldadex.code.view.LoadingView;
import com.meldadex.code.widget.wheel.WheelListener;
import com.meldadex.code.widget.wheel.WheelView;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * The activity is the editor-action listener for the nickname and email fields, the callback for
 * avatar uploads and the change listener for every wheel it builds.
 */
public class UserInfoEditActivity extends BaseActivity implements TextView.OnEditorActionListener,
        AvatarUploader.UploadCallback, WheelListener {

    /**
     * The nickname and email pairs each have an EditText and a read-only TextView, and only one of
     * each pair is visible at a time. onStop reads whichever one is visible.
     */
    private EditText usernameEdit;
    private TextView phoneView;
    private EditText emailEdit;
    private TextView bindPhoneView;
    private CircleImageView avatarView;
    private Dialog avatarDialog;
    private RadioGroup genderGroup;
    private TextView emailView;
    private com.meldadex.code.view.ComposeTextView regionView;
    private TextView showNameView;
    private LoadingView loadingView;
    private ComposeTextView birthdayView;
    private EditText signatureEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_user_setting_layout);
        // imageUri is restored here because the activity can be recreated while the camera or crop
        // app is in front. Without it, the crop result (code 3) would find no file to upload.
        if (savedInstanceState != null) {
            imageUri = savedInstanceState.getParcelable("uri");
        }
        initViews();

        // The region text is looked up from the local city table once at creation, not in
        // onResume, so it is not refreshed from stored info on later resumes.
        LoginInfoBean logInInfo = LoginManager.getInstance().loadLoginInfo(this);
        if (logInInfo != null) {
            loadCityName(logInInfo.cityId);  //!<  加载要显示的地区的文字
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the pending camera or crop output location across recreation; it is read back in
        // onCreate.
        outState.putParcelable("uri", imageUri);
    }

    /**
     * Throws if the id does not resolve to a RadioButton in this layout. Only the three gender ids
     * are passed in.
     */
    public void checkGenderRadio(int checkId) {
        RadioButton radioButton = (RadioButton) findViewById(checkId);
        radioButton.setChecked(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fields are refilled on every resume, so values edited in other screens, such as a
        // rebound phone, show up when the user returns here.
        if (LoginManager.getInstance().isLoggedIn(this)) {
            LoginInfoBean logInInfo = LoginManager.getInstance().loadLoginInfo(this);
            // Stored gender "1" checks man, "0" checks woman, and any other non-blank value checks
            // secret. A blank or null gender leaves the group unchanged.
            if (logInInfo.gender != null && logInInfo.gender.trim().length() != 0) {
                switch (logInInfo.gender) {
                    case "1":
                        checkGenderRadio(R.id.user_edit_choice_man);
                        break;
                    case "0":
                        checkGenderRadio(R.id.user_edit_choice_woman);
                        break;
                    default:
                        checkGenderRadio(R.id.user_edit_choice_secret);
                        break;
                }
            }

            // hasPhone is true only for a non-blank mobile number. It controls the password row,
            // the bind button text and which bind screen goToBindPhone opens.
            hasPhone = !(logInInfo.mobilephone == null || logInInfo.mobilephone.trim().length() <= 0);
            if (hasPhone) {
                findViewById(R.id.login_password_layout).setVisibility(View.VISIBLE);
                bindPhoneView.setText(R.string.rebound);
            } else {
                findViewById(R.id.login_password_layout).setVisibility(View.GONE);
                bindPhoneView.setText(R.string.bind_phone_tips);
            }

            phoneView.setText(logInInfo.mobilephone);
            showName(logInInfo.name);
            showEmail(logInInfo.email);
            signatureEdit.setText(logInInfo.shortDescription);
            birthdayView.setContent(logInInfo.birthday);

            // The avatar is reloaded on each resume, so a new picture set by the upload callback
            // or another screen is shown.
            loadAvatar();
        }
    }

    /**
     * Reads the login info through LoginManager on every call instead of keeping a copy in this
     * activity.
     */
    private LoginInfoBean getLoginInfo() {
        return LoginManager.getInstance().loadLoginInfo(this);
    }

    public void showEmail(String mailText) {
        if (TextUtils.isEmpty(mailText)) { //< 当邮箱没有记录的时候，显示邮箱的编辑框，隐藏邮箱的显示框
            ViewUtils.setGone(true, emailView);
            ViewUtils.setGone(false, emailEdit);
        } else {  //< 有邮箱记录的时候，显示邮箱的文本框，隐藏邮箱的编辑框
            emailView.setText(mailText);
            ViewUtils.setGone(false, emailView);
            ViewUtils.setGone(true, emailEdit);
        }
    }

    public void showName(String nameText) {
        if (TextUtils.isEmpty(nameText)) {  //< 当昵称没有记录的时候，显示昵称的编辑框，隐藏昵称的显示框
            usernameEdit.setVisibility(View.VISIBLE);
            showNameView.setVisibility(View.INVISIBLE);
        } else {  //< 有昵称记录的时候，显示昵称的文本框，隐藏昵称的编辑框
            usernameEdit.setVisibility(View.INVISIBLE);
            showNameView.setVisibility(View.VISIBLE);
            showNameView.setText(nameText);
        }
    }

    /**
     * Fills provinces from the local provinceName table in cursor order. It remembers the id of
     * the first row so cities can be preloaded for the province the wheel shows at index 0. If the
     * cursor is null, provinces stays empty and cities are loaded for id 0.
     */
    public void loadProvinces() {
        provinces.clear();
        Cursor cursor = DBOperation.getInstance().query("provinceName", null, null, null);
        //查询并获得游标
        int nextId = 0;
        if (cursor != null) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                int id = cursor.getInt(cursor.getColumnIndex("id"));
                if (cursor.isFirst()) {
                    nextId = id;
                }
                provinces.add(new CityBean(id, cursor.getString(cursor.getColumnIndex("name"))));
                cursor.moveToNext();
            }
            cursor.close();
        }
        // The shared database is closed after each query, and the next query goes through
        // DBOperation.getInstance() again.
        DBOperation.getInstance().close();
        cities = loadCities(nextId);
    }

    /**
     * Returns the cities of one province from the cityName table, tagging each with provinceId so
     * the confirm button can send it. A null cursor gives an empty list.
     */
    public ArrayList<CityBean> loadCities(int provinceId) {
        ArrayList<CityBean> cityList = new ArrayList<CityBean>();
        Cursor cursor = DBOperation.getInstance().query("cityName", null, "provinceId=" + provinceId, null);
        //查询并获得游标
        if (cursor != null) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                int id = cursor.getInt(cursor.getColumnIndex("id"));
                cityList.add(new CityBean(id, cursor.getString(cursor.getColumnIndex("name")), provinceId));
                cursor.moveToNext();
            }
            cursor.close();
        }
        DBOperation.getInstance().close();
        return cityList;
    }


    /**
     * Builds the province/city picker each time it is opened. loadProvinces must run first so
     * provinces and cities line up with wheel index 0.
     */
    public void showRegionDialog() {
        loadProvinces();
        final Dialog dialog = new Dialog(this, R.style.choiceDalog);
        View btnLayout = android.view.View.inflate(this, R.layout.dialog_choice_date_layout, null);
        provinceWheel = (WheelView) btnLayout.findViewById(R.id.dialog_number_select_date);
        cityWheel = (WheelView) btnLayout.findViewById(R.id.dialog_number_select_time);
        btnLayout.findViewById(R.id.dialog_number_confirm).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Guards an empty or short city list. For example, a province with no
                        // cities gives size 0, so any current index makes the confirm button do
                        // nothing and the dialog stays open.
                        if (cities.size() <= cityWheel.getCurrentItem()) {
                            return;
                        }
                        CityBean bean = cities.get(cityWheel.getCurrentItem());
                        // Sends the chosen city straight away. The region text only changes in the
                        // success callback of updateArea.
                        updateArea(bean.provinceId, bean.name, "" + bean.id);
                        dialog.dismiss();
                    }
                });
        btnLayout.findViewById(R.id.dialog_number_cancel).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
        dialog.setContentView(btnLayout);
        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.anim_menu_bottombar);
        window.setLayout(LayoutParams.MATCH_PARENT, (int) getResources().getDimension(R.dimen.height367dp));
        window.setGravity(Gravity.BOTTOM);
        // The dialog is shown before the adapters and listeners are attached. Listeners are added
        // last, so setting the initial city index does not trigger onWheelChanged.
        dialog.show();
        provinceWheel.setViewAdapter(new CityWheelAdapter(provinces));
        cityWheel.setViewAdapter(new CityWheelAdapter(cities));
        cityWheel.setCurrentItem(0);
        provinceWheel.addChangingListener(this);
        cityWheel.addChangingListener(this);
    }

    /**
     * Shows the name of a city id from the local table in the region view. An empty id leaves the
     * view as it is, and any exception from the query or cursor is caught and printed.
     */
    public void loadCityName(String cityId) {
        if (TextUtils.isEmpty(cityId)) return;

        //查询并获得游标
        try {
            Cursor cursor = DBOperation.getInstance().query("cityName",
                    new String[]{"name"}, "id=" + cityId, null);
            if (cursor != null) {
                cursor.moveToFirst();
                String cityName = cursor.getString(0);
                // A stored name of the literal text "null" is shown as an empty region instead of
                // that word.
                if (!cityName.equals("null")) {
                    regionView.setContent(cityName);
                } else {
                    regionView.setContent("");
                }
                cursor.close();
            }
            DBOperation.getInstance().close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Target of the current crop: the temp camera file after a capture, or the cache file
     * avatar.jpg after a gallery pick. It is read when the crop returns with code 3.
     */
    private Uri imageUri;

    /**
     * Uses the bundled default avatar when there is no small picture URL. Otherwise Glide loads
     * the URL without the fade animation, which avoids an animation on the circular image view.
     */
    private void loadAvatar() {
        if (TextUtils.isEmpty(getLoginInfo().showPicSmallUrl)) {
            avatarView.setImageResource(R.drawable.avatar_m);
        } else {
            Glide.with(this)
                    .load(getLoginInfo().showPicSmallUrl)
                    .dontAnimate()
                    .into(avatarView);
        }
    }

    /**
     * Looks up every view and registers this activity as the click or editor listener. It must run
     * before onResume, which writes into these views.
     */
    public void initViews() {
        findViewById(R.id.header_left_back).setOnClickListener(this);
        findViewById(R.id.user_edit_rl_avatarChange).setOnClickListener(this);

        TextView title_view = (TextView) findViewById(R.id.header_txt_title);
        title = getString(R.string.title_user_info_edit);
        title_view.setText(title);

        showNameView = (TextView) findViewById(R.id.user_edit_txt_showName);
        showNameView.setOnClickListener(this);
        usernameEdit = (EditText) findViewById(R.id.username_view);
        usernameEdit.setOnEditorActionListener(this);
        usernameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // This only warns: once the trimmed nickname reaches 15 characters a toast appears
                // on each further change, but the text is not cut.
                if (s.toString().trim().length() >= 15) {
                    showToastById(R.string.nick_name_length_limits);
                }
            }
        });
        emailView = (TextView) findViewById(R.id.user_edit_txt_editEmail);
        emailView.setOnClickListener(this);
        regionView = (ComposeTextView) findViewById(R.id.user_edit_region);
        regionView.setOnClickListener(this);
        phoneView = (TextView) findViewById(R.id.phone_view);
        emailEdit = (EditText) findViewById(R.id.email_view);
        emailEdit.setOnEditorActionListener(this);
        avatarView = ((CircleImageView) findViewById(R.id.user_edit_img_avatar));
        bindPhoneView = (TextView) findViewById(R.id.bind_phone);
        bindPhoneView.setOnClickListener(this);
        findViewById(R.id.login_password_layout).setOnClickListener(this);
        genderGroup = (RadioGroup) findViewById(R.id.user_edit_rg_changeSex);
        loadingView = (LoadingView) findViewById(R.id.loading_view);
        signatureEdit = (EditText) findViewById(R.id.signature_et);
        signatureEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Warns only when the trimmed signature is exactly 72 characters long, so the
                // toast appears once as that length is reached.
                if (s.toString().trim().length() == 72) {
                    showToastById(R.string.cant_input_more_text);
                }
            }
        });
        ComposeTextView labelView = (ComposeTextView) findViewById(R.id.label_view);
        birthdayView = (ComposeTextView) findViewById(R.id.birthday_view);

        birthdayView.setOnClickListener(this);
        labelView.setOnClickListener(this);
    }

    /**
     * Sends the nickname (name), email (code) and signature (text) in one request, and only when
     * something differs from the stored login info. It returns early when both name and email are
     * empty, when there is no login info, when a non-empty email fails the format check, or when
     * there is no network.
     */
    private void saveProfile(String code, String name, String text) {
        LoginInfoBean loginInfo = LoginManager.getInstance().getLoginInfo();
        if ((TextUtils.isEmpty(name) && TextUtils.isEmpty(code)) || loginInfo == null) {
            return;
        }
        if (!TextUtils.isEmpty(code)) {
            boolean isValidEmail = FormatValidator.isEmail(code);
            if (!isValidEmail) {
                showToast(getString(R.string.tip_input_format_email));
                return;
            }
        }

        // isChanged treats an empty new value as unchanged, so a blank name or email never
        // triggers a request. The signature uses TextUtils.equals instead, so clearing it counts
        // as a change.
        if (isChanged(loginInfo.name, name)
                || isChanged(loginInfo.email, code)
                || (!TextUtils.equals(loginInfo.shortDescription, text))) {
            if (!isNetworkConnected(this)) {
                showToast(getString(R.string.tip_no_net_work_no_store));
                return;
            }

            // Empty name or email values are left out of the form. shortDesc is always sent, even
            // when it is empty.
            HashMap<String, String> params = new HashMap<>(4);
            if (!TextUtils.isEmpty(name)) {
                params.put("userName", name);
            }

            if (!TextUtils.isEmpty(code)) {
                params.put("emailInfo", code);
            }

            params.put("shortDesc", text);

            // The request is made with the application object, not the activity, because this runs
            // from onStop while the screen may be going away.
            UserInfoUpdater editProfileSubmitRequest = new UserInfoUpdater(params,
                    (MeldaDexApplication) getApplication());
            editProfileSubmitRequest.submit();
        }
    }

    /**
     * True only when newValue is non-empty and differs from oldValue. For example, old "Ann" and
     * new "Ann" give false, old "Ann" and new "" give false, and old null and new "Bo" give true.
     */
    private boolean isChanged(String oldValue, String newValue) {
        return !TextUtils.isEmpty(newValue) && !newValue.equals(oldValue);
    }

    @Override
    public void onClick(View v) {
        // The base class handles the click first, and then this switch handles the ids registered
        // in initViews.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.bind_phone: {
                if (getLoginInfo() != null) {
                    LoginInfoBean loginInfo = LoginManager.getInstance().getLoginInfo();
                    // For login type "1" a confirmation is always shown before binding. For other
                    // types the user goes straight to binding when no phone is stored, is asked
                    // first when the stored phone is valid, and nothing happens when it is
                    // non-empty but invalid.
                    if ("1".equals(loginInfo.type)) {
                        new AlertDialog.Builder(this).setMessage(R.string.tip_confirm_rebound)
                                .setPositiveButton(R.string.app_cancel, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        //cancle
                                    }
                                }).setNegativeButton(R.string.change, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                //rebind
                                goToBindPhone();
                            }
                        }).show();
                    } else {
                        StatisticsManager.getInstance().trackEvent(this, "my_edit_profile_binding_mobilephone");
                        if (TextUtils.isEmpty(loginInfo.mobilephone)) {
                            goToBindPhone();
                        } else if (FormatValidator.isValidPhone(loginInfo.mobilephone)) {
                            new AlertDialog.Builder(this).setMessage(R.string.tip_confirm_rebound)
                                    .setPositiveButton(R.string.app_cancel, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            //cancle
                                        }
                                    }).setNegativeButton(R.string.bind, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    //rebind
                                    goToBindPhone();
                                }
                            }).show();
                        }
                    }
                }

            }
            break;
            case R.id.birthday_view: {
                //点击设置生日，弹出日历选择组件
                StatisticsManager.getInstance().trackEvent(this, "my_edit_profile_birthday");
                // The stored birthday string is used to preselect the wheels. It must match the
                // pattern parsed in showBirthdayDialog.
                String birthday = getLoginInfo().birthday;
                showBirthdayDialog(birthday);
            }
            break;
            case R.id.header_left_back:
                finish();
                break;
            case R.id.label_view:
                StatisticsManager.getInstance().trackEvent(this, "my_edit_profile_tag");
                Intent intent = new Intent(this, LabelActivity.class);
                startActivity(intent);
                break;
            case R.id.login_password_layout: {
                Intent passwordIntent = new Intent(this, UserUpdatePasswordActivity.class);
                startActivity(passwordIntent);
            }
            break;
            case R.id.user_edit_region:
                showRegionDialog();
                break;
            case R.id.user_edit_rl_avatarChange:
                showAvatarDialog();
                break;
            case R.id.user_edit_txt_editEmail:
                emailEdit.setVisibility(View.VISIBLE);
                // v is the email TextView. It is hidden and its editor is shown in its place, and
                // onEditorAction swaps them back.
                v.setVisibility(View.INVISIBLE);
                break;
            case R.id.user_edit_txt_showName:
                usernameEdit.setVisibility(View.VISIBLE);
                v.setVisibility(View.INVISIBLE);
                break;
        }
    }

    /**
     * A user who already has a phone is sent to the alternate bind screen, and one without a phone
     * to the first-time bind screen. hasPhone is set in onResume.
     */
    private void goToBindPhone() {
        if (hasPhone) {
            ActivityNavigator.getInstance().goBindPhoneAlt(this);
        } else {
            ActivityNavigator.getInstance().goBindPhone(this);
        }
    }

    /**
     * Maps the checked button to the server code: man gives 1, woman gives 0, and anything else
     * (secret or nothing checked, id -1) gives 2. It posts only when that code differs from the
     * stored gender text; for example, stored "2" with secret checked sends nothing.
     */
    public void saveGender() {
        int genderTag = genderGroup.getCheckedRadioButtonId();
        int gender = 2;
        if (R.id.user_edit_choice_man == genderTag) {
            gender = 1;
        } else if (R.id.user_edit_choice_woman == genderTag) {
            gender = 0;
        }

        if (!isChanged(getLoginInfo().gender, gender + "")) {
            return;
        }

        updateGender(gender);
    }

    /**
     * Posts the user id and gender code. Only on success is the stored gender changed and
     * persisted, and a local broadcast tells other screens that the user info changed.
     */
    public void updateGender(final int gender) {
        String url = ServerConfig.getInstance().getMobileUrl() + "userInfo/modify/gender";
        FormParams formParams = new FormParams();
        formParams.put("userId", LoginManager.getInstance().getUserId());
        formParams.put("gender", gender + "");

        ApiClient.postOnMainThread(url, formParams, null, null, new ApiClient.ResultCallback() {
            @Override
            public void onSuccess(Object entry) {
                // Updates the object held by LoginManager in place, so persistLoginInfo writes the
                // new gender.
                getLoginInfo().gender = gender + "";
                LoginManager.getInstance().persistLoginInfo(getApplicationContext());
                Intent broadcast = new Intent("com.meldadex.user.info.upgrade");
                LocalBroadcastManager.getInstance(UserInfoEditActivity.this).sendBroadcast(broadcast);
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                showToast(errorMessage);
            }
        });
    }

    /**
     * Posts the selected region and, on success, shows the city name, stores the city and province
     * ids in the login info and broadcasts the change. A loading overlay covers the screen until
     * either callback hides it.
     */
    private void updateArea(final int provinceId, final String cityName, final String cityId) {
        String url = ServerConfig.getInstance().getMobileUrl() + "userInfo/modify/area";
        FormParams formParams = new FormParams();
        // The province sent to the server is the province wheel position plus one, read at request
        // time, not the provinceId argument. provinceId is only stored locally on success.
        formParams.put("provinceId", (provinceWheel.getCurrentItem() + 1) + "");
        formParams.put("cityId", cityId);
        loadingView.showLoadingWithBackground(R.color.transparent);
        ApiClient.postOnMainThread(url, formParams, null, null, new ApiClient.ResultCallback() {
            @Override
            public void onSuccess(Object entry) {
                loadingView.hideLoading();
                regionView.setContent(cityName);
                LoginInfoBean info = LoginManager.getInstance().loadLoginInfo(getApplicationContext());
                info.cityId = cityId;
                info.provinceId = provinceId + "";
                LoginManager.getInstance().setLoginInfo(getApplicationContext(), info);
                Intent broadcast = new Intent("com.meldadex.user.info.upgrade");
                LocalBroadcastManager.getInstance(UserInfoEditActivity.this).sendBroadcast(broadcast);
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                loadingView.hideLoading();
                showToast(errorMessage);
            }
        });
    }

    /**
     * Sends the birthday in its server form and, on success, stores the display form locally. The
     * view has already been updated by the caller, so a failure shows a toast but leaves the new
     * text on screen.
     */
    private void updateBirthday(final String senserBirthday, final String localBirthday) {
        String url = ServerConfig.getInstance().getMobileUrl() + "userInfo/modify/birthday";
        loadingView.showLoadingWithBackground(R.color.transparent);
        ApiClient.postOnMainThread(url, new FormParams().add("birthday", senserBirthday), null, null,
                new ApiClient.ResultCallback() {
                    @Override
                    public void onSuccess(Object entry) {
                        getLoginInfo().birthday = localBirthday;
                        LoginManager.getInstance().setLoginInfo(UserInfoEditActivity.this, getLoginInfo());
                        loadingView.hideLoading();
                    }

                    @Override
                    public void onError(int errorCode, String errorMessage) {
                        loadingView.hideLoading();
                        showToast(errorMessage);
                    }
                });
    }

    /**
     * The province list and the list for the province currently selected. cities is replaced
     * whenever the province wheel moves, and the confirm button indexes into it.
     */
    private ArrayList<CityBean> provinces = new ArrayList<>();
    private ArrayList<CityBean> cities = new ArrayList<>();
    private WheelView provinceWheel = null;
    private WheelView cityWheel = null;
    /**
     * Set each time the birthday dialog is built. Year items start at 1940, so index i stands for
     * year 1940 + i.
     */
    private WheelView yearWheel;
    private WheelView monthWheel;
    private WheelView dayWheel;
    /**
     * The day wheel adapter. Its item list is swapped when the year or month changes, so the
     * number of days follows the chosen month.
     */
    private IntegerWheelAdapter dayAdapter;
    private boolean hasPhone;

    /**
     * All wheel changes come here, and the wheel is matched by identity. A province change reloads
     * that province's cities and resets the city wheel to 0. Year and month changes rebuild the
     * day list.
     */
    @Override
    public void onWheelChanged(WheelView wheel, int oldValue, int newValue) {
        if (wheel == provinceWheel) {
            cities = loadCities(provinces.get(provinceWheel.getCurrentItem()).id);
            cityWheel.setViewAdapter(new CityWheelAdapter(cities));
            cityWheel.setCurrentItem(0);
        } else if (wheel == yearWheel) {
            // For example, year index 60 with month index 1 asks for the days of February 2000.
            // Changing only the year keeps the current day index.
            List<Integer> dayNums = StringUtils.getDaysOfMonth(yearWheel.getCurrentItem() + 1940,
                    monthWheel.getCurrentItem() + 1);
            dayAdapter.setItems(dayNums);
        } else if (wheel == monthWheel) {
            List<Integer> dayNums = StringUtils.getDaysOfMonth(yearWheel.getCurrentItem() + 1940,
                    monthWheel.getCurrentItem() + 1);
            dayAdapter.setItems(dayNums);
            // A month change also resets the day to 0 (the 1st) so the index never points past a
            // shorter month.
            dayWheel.setCurrentItem(0);
        }
    }

    /**
     * Builds the year/month/day picker and preselects the stored birthday, or a default date when
     * none is stored. Confirm turns the three positions back into dates.
     */
    private void showBirthdayDialog(String birthday) {
        final Dialog dialog = new Dialog(this, R.style.choiceDalog);
        View btnLayout = android.view.View.inflate(this, R.layout.dialog_choice_birthday_layout, null);
        yearWheel = (WheelView) btnLayout.findViewById(R.id.year_view);
        monthWheel = (WheelView) btnLayout.findViewById(R.id.mouth_view);
        dayWheel = (WheelView) btnLayout.findViewById(R.id.day_view);
        btnLayout.findViewById(R.id.dialog_number_confirm).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Positions map back to values: year index + 1940, month index + 1, day
                        // index + 1. For example, indexes 50, 2 and 6 give 1990, 3 and 7.
                        int year = yearWheel.getCurrentItem() + 1940;
                        int month = monthWheel.getCurrentItem() + 1;
                        int day = dayWheel.getCurrentItem() + 1;
                        String localBirthday = year + getString(R.string.year) + month + getString(R.string.month) +
                                day + getString(R.string.day);
                        // The server form has no zero padding, so the example above becomes
                        // 1990-3-7. The display form joins the same numbers with the year, month
                        // and day string resources.
                        String senserBirthday = year + "-" + month + "-" + day;

                        birthdayView.setContent(localBirthday);
                        updateBirthday(senserBirthday, localBirthday);
                        dialog.dismiss();
                    }
                });
        btnLayout.findViewById(R.id.dialog_number_cancel).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
        dialog.setContentView(btnLayout);
        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.anim_menu_bottombar);
        window.setLayout(LayoutParams.MATCH_PARENT, (int) getResources().getDimension(R.dimen.height367dp));
        window.setGravity(Gravity.BOTTOM);
        dialog.show();
        // Each wheel shows three rows at a time.
        yearWheel.setVisibleItems(3);
        monthWheel.setVisibleItems(3);
        dayWheel.setVisibleItems(3);
        yearWheel.setViewAdapter(new IntegerWheelAdapter(StringUtils.getYearList()));
        monthWheel.setViewAdapter(new IntegerWheelAdapter(StringUtils.getMonthList()));

        if (!StringUtils.isEmpty(birthday)) {
            // The stored birthday is parsed with a fixed year/month/day pattern. If parsing fails,
            // the exception is printed and the wheels keep their initial positions with no day
            // adapter set.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy\u5e74MM\u6708dd\u65e5");
            Date parse = null;
            try {
                parse = sdf.parse(birthday);

                Calendar instance = Calendar.getInstance();
                instance.setTime(parse);
                int year = instance.get(Calendar.YEAR);
                int month = instance.get(Calendar.MONTH);
                int day = instance.get(Calendar.DAY_OF_MONTH);
                // The year index reverses the 1940 offset. Calendar months are already 0-based, so
                // the month maps to its index directly, and the day needs one subtracted.
                yearWheel.setCurrentItem(year - 1940);
                monthWheel.setCurrentItem(month);
                // Calendar months start at 0, the day list expects 1-based months
                dayAdapter = new IntegerWheelAdapter(StringUtils.getDaysOfMonth(year, month + 1));
                dayWheel.setViewAdapter(dayAdapter);
                dayWheel.setCurrentItem(day - 1);

            } catch (ParseException e) {
                e.printStackTrace();
            }
        } else {
            // With no stored birthday, the picker starts at index 63 (1940 + 63 = 2003), January,
            // day 1, and the day list is built for January 2003 to match.
            dayAdapter = new IntegerWheelAdapter(StringUtils.getDaysOfMonth(2003, 1));
            dayWheel.setViewAdapter(dayAdapter);
            yearWheel.setCurrentItem(63);
            monthWheel.setCurrentItem(0);
            dayWheel.setCurrentItem(0);
        }
        // Listeners are attached only after the initial positions are set, so preselecting does
        // not trigger onWheelChanged.
        yearWheel.addChangingListener(this);
        monthWheel.addChangingListener(this);
        dayWheel.addChangingListener(this);
    }

    /**
     * Leaving the screen is what saves the text fields and gender; there is no separate save
     * button. Nothing is saved when no user is logged in.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (getLoginInfo() == null) {
            return;
        }

        String name = showNameView.getText().toString().trim();
        // If the nickname editor is still open, its text wins over the display view. The display
        // view is updated so the two stay in step.
        if (usernameEdit != null && usernameEdit.getVisibility() == View.VISIBLE) {
            name = usernameEdit.getText().toString().trim();
            showNameView.setText(name);
        }
        // An empty nickname shows a toast and returns before anything is saved, so email,
        // signature and gender changes are also not sent on this stop.
        if (TextUtils.isEmpty(name)) {
            showToastById(R.string.nike_name_empty);
            return;
        }

        String email = emailView.getText().toString().trim();
        if (emailEdit != null && emailEdit.getVisibility() == View.VISIBLE) {
            email = emailEdit.getText().toString().trim();
            emailView.setText(email);
        }

        String text = signatureEdit.getText().toString().trim();
        // Line breaks are removed from the signature before it is compared and sent.
        String parseText = text.replace("\n", "");

        saveProfile(email, name, parseText);
        // Gender is sent in its own request after the profile request, and only if it changed.
        saveGender();

    }


    /**
     * Shows the photo source chooser. Camera and gallery both end in cropImage, and the cropped
     * file is uploaded in onActivityResult.
     */
    public void showAvatarDialog() {
        avatarDialog = CommDialogFactory.createPhotoDialog(this, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent;
                switch (v.getId()) {
                    case R.id.btncamera:     //打开拍照
                        avatarDialog.dismiss();

                        // The camera needs both CAMERA and WRITE_EXTERNAL_STORAGE. If either is
                        // missing, the user is either sent to the app settings page (when the
                        // system says to show a rationale) or asked for both under request code
                        // 100.
                        if (ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CAMERA) != PackageManager
                                .PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission
                                .WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

                            if (ActivityCompat.shouldShowRequestPermissionRationale(UserInfoEditActivity.this, Manifest.permission.CAMERA) ||
                                    ActivityCompat.shouldShowRequestPermissionRationale(UserInfoEditActivity.this, Manifest.permission
                                            .WRITE_EXTERNAL_STORAGE)) {

                                new AlertDialog.Builder(UserInfoEditActivity.this)
                                        .setMessage(R.string.tip_permission_camera)
                                        .setNegativeButton(R.string.tip_lead_me_there, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                                intent.setData(Uri.parse("package:" + getPackageName()));
                                                startActivity(intent);
                                            }
                                        }).show();

                            } else {
                                ActivityCompat.requestPermissions(UserInfoEditActivity.this, new String[]{Manifest
                                        .permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 100);
                            }
                            // The camera is not opened here when permission is missing.
                            // onRequestPermissionsResult opens it after both are granted.
                            return;
                        }

                        openCamera();
                        break;
                    case R.id.btnpicselect: //打开相册
                        avatarDialog.dismiss();
                        intent = new Intent(Intent.ACTION_PICK, null);
                        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                        // Request code 1 is the gallery pick.
                        startActivityForResult(intent, 1);
                        break;
                    default:
                        break;
                }
            }
        });
        avatarDialog.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Opens the camera only when both requested permissions come back as granted (0 is
        // PackageManager.PERMISSION_GRANTED), in the order CAMERA then storage.
        if (requestCode == 100 && grantResults.length > 1 && grantResults[0] == 0 && grantResults[1] == 0) {
            openCamera();
        }
    }

    private void openCamera() {
        Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File file = getTempFile();
        Uri tempUri;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            tempUri = FileProvider.getUriForFile(this, "com.meldadex.code.FileProvider", file);
        } else {
            tempUri = Uri.fromFile(file);
        }
        captureIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        // "output" is the same key as MediaStore.EXTRA_OUTPUT, so the camera writes the full image
        // to tempUri. Request code 2 marks the camera result.
        captureIntent.putExtra("output", tempUri);
        startActivityForResult(captureIntent, 2);
    }

    /**
     * Every capture reuses the same temp.jpg in the image cache directory, so each new photo
     * overwrites the last one.
     */
    private File getTempFile() {
        File cacheDirectory = ImageUtils.getCacheDirectory(getApplicationContext());
        File file = new File(cacheDirectory, "temp.jpg");
        return file;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed result ends the chain at any step.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == 2) {   // 拍照
            File tempFile = getTempFile();
            Uri fileUri = ImageUtils.getFileUri(this, tempFile);

            ContentResolver resolver = getContentResolver();
            // The temp file is turned into a content URI for the crop app. imageUri keeps the
            // plain file URI so the crop result can be found on disk.
            Uri uriFromFile = StringUtils.getContentUri(fileUri, resolver);
            imageUri = Uri.fromFile(tempFile);
            // With a null output URI, cropImage writes the crop back over its source, the camera
            // photo.
            cropImage(uriFromFile, null);
        } else if (requestCode == 1 && data != null) { //相册选择图片
            File cacheDirectory = ImageUtils.getCacheDirectory(getApplicationContext());
            File file = new File(cacheDirectory, "avatar.jpg");
            imageUri = Uri.fromFile(file);
            Uri sourceUri = data.getData();
            // The returned URI is not used here. The crop output is the file URI in imageUri.
            ImageUtils.getFileUri(this, file);
            cropImage(sourceUri, imageUri);
        } else if (requestCode == 3 && data != null) {
            // Code 3 is the crop result. The file behind imageUri is uploaded, and if the path
            // does not exist on disk, ImageUtils tries to resolve the URI to a real path; when
            // that fails, nothing is uploaded.
            if (imageUri != null && imageUri.getPath() != null) {
                File file = new File(imageUri.getPath());
                if (!file.exists()) {
                    String pathFromUri = ImageUtils.getPathFromUri(this, imageUri);
                    if (pathFromUri == null) {
                        return;
                    }
                    file = new File(pathFromUri);
                }
                // One uploader is created lazily and reused. Later crops call reconfigure with the
                // new file instead of creating another instance.
                if (avatarUploader == null) {
                    avatarUploader = new AvatarUploader(0, file, LoginManager.getInstance()
                            .getUserId(), 0, new PrefsStore(getApplicationContext(), "config"));
                    avatarUploader.setCallback(this);
                } else {
                    avatarUploader.reconfigure(0, file, 0);
                }
                avatarUploader.start();
            }
        }
    }

    /**
     * Starts the system crop action with a 1:1 aspect ratio and JPEG output. return-data false
     * makes the result go to the output URI instead of a bitmap in the intent. The result comes
     * back under request code 3.
     */
    public void cropImage(Uri soureUri, Uri outputUri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(soureUri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("scale", true);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri != null ? outputUri : soureUri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("return-data", false);
        intent.putExtra("noFaceDetection", true);
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivityForResult(intent, 3);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent keyCode) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            int id = v.getId();
            if (id == R.id.email_view) {
                String email = v.getText().toString().trim();
                v.setVisibility(View.INVISIBLE);
                emailView.setText(email);
                emailView.setVisibility(View.VISIBLE);
                StringUtils.hideSoftKeyboard(this);
                return true;
            } else if (id == R.id.username_view) {
                String name = v.getText().toString().trim();
                v.setVisibility(View.INVISIBLE);
                showNameView.setVisibility(View.VISIBLE);
                showNameView.setText(name);
                StringUtils.hideSoftKeyboard(this);
                return true;
            }
        }
        return false;
    }

    /**
     * Created on the first crop result and released in onDestroy.
     */
    private AvatarUploader avatarUploader;

    /**
     * Called when an avatar upload finishes. It stores both picture URLs in the login info,
     * persists it, broadcasts the change and reloads the avatar from the new small URL.
     */
    @Override
    public void onSuccess(int authorId, String showPicSmallUrl, String showPicUrl) {
        LoginInfoBean loginInfo = LoginManager.getInstance().loadLoginInfo(getApplicationContext());
        loginInfo.showPicSmallUrl = showPicSmallUrl;
        loginInfo.showPicUrl = showPicUrl;
        LoginManager.getInstance().persistLoginInfo(getApplicationContext());

        showToastById(R.string.edit_avatar_success);
        Intent broadcast = new Intent("com.meldadex.user.info.upgrade");
        LocalBroadcastManager.getInstance(this).sendBroadcast(broadcast);
        loadAvatar();
        StatisticsManager.getInstance().trackEvent(this, "improve_information_upload_complete");
    }

    /**
     * A failed upload is ignored here: no message is shown and the old avatar stays.
     */
    @Override
    public void onFailure(int authorId) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (avatarUploader != null) {
            // Clearing the callback stops a running upload from reporting into this destroyed
            // activity.
            avatarUploader.setCallback(null);
            avatarUploader = null;
        }
    }

}
