/*
 * Collects a nickname, avatar, birthday and gender from the logged-in user and posts them to the
 * server's user/improve endpoint. The fields start from the login info held by LoginManager. An
 * avatar goes from the camera or gallery through a crop activity to AvatarUploader, whose success
 * callback stores the returned URLs. The birthday comes from three wheels that map index to year =
 * index + 1940, month = index + 1 and day = index + 1, and onWheelChanged reloads the day list
 * when the year or month moves. A successful submit marks the cached login info complete, sends a
 * local broadcast, posts an event and finishes; an error or a skip only finishes.
 */
package com.meldadex.code.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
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
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.meldadex.code.R;
import com.meldadex.code.adapter.IntegerWheelAdapter;
import com.meldadex.code.callback.CheckCallback;
import com.meldadex.code.cache.PrefsStore;
import com.meldadex.code.entity.LoginInfoBean;
import com.meldadex.code.entity.eventbus.HeadMsgUpdateEvent;
import com.meldadex.code.manager.StatisticsManager;
import com.meldadex.code.network.ApiClient;
import com.meldadex.code.network.FormParams;
import com.meldadex.code.network.ServerConfig;
import com.meldadex.code.task.AvatarUploader;
import com.meldadex.code.util.ImageUtils;
import com.meldadex.code.util.SoftKeyboardDetector;
import com.meldadex.code.util.StringUtils;
import com.meldadex.code.util.ViewUtils;
import com.meldadex.code.util.image.LoginManager;
import com.meldadex.code.view.CircleImageView;
import com.meldadex.code.view.CommDialogFactory;
import com.meldadex.code.view.LoadingView;
import com.meldadex.code.widget.wheel.WheelListener;
import com.meldadex.code.widget.wheel.WheelView;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * The activity is its own listener for clicks, nickname edits, wheel changes and upload results,
 * so every handler below reads and writes the same instance fields.
 */
public class ConsummateUserInfoActivity extends BaseActivity implements TextWatcher,
        AvatarUploader.UploadCallback, WheelListener {


    @Override
    protected String getPageTitle() {
        // Sets the inherited title field as well as returning the value.
        title = "用户信息完善";
        return title;
    }

    private CircleImageView avatarView;
    private EditText nickNameEdit;
    private RelativeLayout birthdayLayout;
    private TextView birthdayView, limitView;
    private CheckBox manCheckBox, womanCheckBox;
    private LoadingView loadingView;
    /**
     * Small avatar URL from an upload, set only when no cached login info existed at upload time;
     * submitInfo sends it as showPicUrl only when it is non-empty.
     */
    private String avatarUrl;
    private LoginInfoBean userInfo;
    private Dialog avatarDialog;
    private AvatarUploader avatarUploader;
    /**
     * File URI of the image the crop step writes to; it is saved in onSaveInstanceState and
     * restored in onCreate so the crop result can still be found if the activity is recreated
     * while the camera or crop screen is open.
     */
    private Uri photoUri;
    private WheelView yearWheel, monthWheel, dayWheel;
    /**
     * Replaced each time the dialog preselects a date and then updated in place by onWheelChanged,
     * so it must be set before any year or month wheel moves.
     */
    private IntegerWheelAdapter dayAdapter;
    private TextView skipView;
    //权限请求码
    private int permissionRequestCode = 100;
    /**
     * Guards checkInfoLimit so only one keyboard listener is ever registered.
     */
    private boolean limitChecked = false;//检查信息限制布局

    // 0:女 1:男 2:未确定
    private int gender = 2;
    // The picked birthday as the server takes it, y-m-d without zero padding; null until picked.
    private String birthday;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_consummate_user_info);
        // Brings back the crop target saved before recreation; without it onActivityResult would
        // have no photoUri for the crop result.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("uri")) {
                photoUri = savedInstanceState.getParcelable("uri");
            }
        }
        // May be null; initViews and the birthday click both check it before use.
        userInfo = LoginManager.getInstance().getLoginInfo();
        initViews();
    }

    /**
     * Inflates a fresh dialog each call, so the wheel fields always point at the wheels of the
     * most recently opened dialog. The birthDay argument, when present, must match the pattern
     * yyyy年MM月dd日 to preselect the wheels.
     */
    private void showBirthdayDialog(String birthDay) {
        final Dialog dialog = new Dialog(this, R.style.choiceDalog);
        View dialogChildView = View.inflate(this, R.layout.dialog_choice_birthday_layout, null);
        yearWheel = (WheelView) dialogChildView.findViewById(R.id.year_view);
        monthWheel = (WheelView) dialogChildView.findViewById(R.id.mouth_view);
        dayWheel = (WheelView) dialogChildView.findViewById(R.id.day_view);
        dialogChildView.findViewById(R.id.dialog_number_confirm)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Example: year index 63, month index 0 and day index 0 give 2003, 1 and
                        // 1, so birthday becomes "2003-1-1" with no zero padding, while the label
                        // joins the same numbers with the year, month and day string resources.
                        int year = yearWheel.getCurrentItem() + 1940;
                        int month = monthWheel.getCurrentItem() + 1;
                        int day = dayWheel.getCurrentItem() + 1;
                        birthdayView.setText("" + year + getString(R.string.year) + month + getString(R.string.month) + day + getString(R.string.day));
                        birthday = year + "-" + month + "-" + day;
                        dialog.dismiss();
                    }
                });
        dialogChildView.findViewById(R.id.dialog_number_cancel)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
        dialog.setContentView(dialogChildView);
        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.anim_menu_bottombar);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, (int) getResources().getDimension(R.dimen.height367dp));
        window.setGravity(Gravity.BOTTOM);
        dialog.show();
        // These wheel settings and adapters are applied after show(), against the wheels of the
        // dialog just inflated.
        yearWheel.setVisibleItems(3);
        monthWheel.setVisibleItems(3);
        dayWheel.setVisibleItems(3);
        yearWheel.setViewAdapter(new IntegerWheelAdapter(StringUtils.getYearList()));
        monthWheel.setViewAdapter(new IntegerWheelAdapter(StringUtils.getMonthList()));
        // Example: "1990年05月20日" gives year 1990 so year index 50, Calendar.MONTH 4 (zero-based)
        // used directly as the month index, and day 20 so day index 19. On ParseException only the
        // stack trace is printed and no preselection is made.
        if (!StringUtils.isEmpty(birthDay)) {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy年MM月dd日");
            try {
                Date date = simpleDateFormat.parse(birthDay);
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(date);
                int year = calendar.get(Calendar.YEAR);
                int month = calendar.get(Calendar.MONTH);
                int day = calendar.get(Calendar.DATE);
                yearWheel.setCurrentItem(year - 1940);
                monthWheel.setCurrentItem(month);
                // The day list gets the one-based month, the same as onWheelChanged passes.
                dayAdapter = new IntegerWheelAdapter(StringUtils.getDaysOfMonth(year, month + 1));
                dayWheel.setViewAdapter(dayAdapter);
                dayWheel.setCurrentItem(day - 1);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        } else {
            // With no stored birthday the wheels start at 2003-1-1: year index 63 is 2003 - 1940,
            // and the day list is built for January 2003.
            dayAdapter = new IntegerWheelAdapter(StringUtils.getDaysOfMonth(2003, 1));
            dayWheel.setViewAdapter(dayAdapter);
            yearWheel.setCurrentItem(63);
            monthWheel.setCurrentItem(0);
            dayWheel.setCurrentItem(0);
        }
        // Listeners are added only after the initial setCurrentItem calls, so those calls never
        // reach onWheelChanged.
        yearWheel.addChangingListener(this);
        monthWheel.addChangingListener(this);
        dayWheel.addChangingListener(this);
    }

    /**
     * Binds views, wires all listeners to this activity, then fills the nickname, avatar and
     * gender from userInfo when it exists.
     */
    private void initViews() {
        avatarView = (CircleImageView) findViewById(R.id.consummate_user_avatar);
        nickNameEdit = (EditText) findViewById(R.id.consummate_nickName);
        birthdayLayout = (RelativeLayout) findViewById(R.id.birthday_layout);
        birthdayView = (TextView) findViewById(R.id.birthday_tv);
        manCheckBox = (CheckBox) findViewById(R.id.item_sex_man);
        womanCheckBox = (CheckBox) findViewById(R.id.item_sex_woman);
        limitView = (TextView) findViewById(R.id.consummate_limit);
        loadingView = (LoadingView) findViewById(R.id.loading_view);
        skipView = (TextView) findViewById(R.id.skip_tv);
        findViewById(R.id.consummate_confirm_commit).setOnClickListener(this);
        birthdayLayout.setOnClickListener(this);
        avatarView.setOnClickListener(this);
        nickNameEdit.addTextChangedListener(this);
        manCheckBox.setOnClickListener(this);
        womanCheckBox.setOnClickListener(this);
        skipView.setOnClickListener(this);
        // These locals hold the string form of the stored values; the local gender shadows the int
        // field and is converted by updateGender.
        String gender = null, nickName = null;
        if (userInfo != null) {
            nickName = userInfo.name;
            loadAvatar(userInfo.showPicUrl);
            gender = userInfo.gender;
        }
        // A null or blank stored name shows as an empty field.
        if(StringUtils.isBlank(nickName)){
            nickNameEdit.setText("");
        }else{
            nickNameEdit.setText(nickName);
        }
        updateGender(gender);
        checkInfoLimit();
    }


    /**
     * Maps "0" to woman and "1" to man, setting the field and checking the matching box. "2", any
     * other value, null or empty leave the field at its initial 2 with both boxes unchecked.
     */
    private void updateGender(String gender) {
        if (!TextUtils.isEmpty(gender)) {
            // 0:女 1:男 2:未确定
            switch (gender) {
                case "0":
                    this.gender = 0;
                    womanCheckBox.setChecked(true);
                    break;
                case "1":
                    this.gender = 1;
                    manCheckBox.setChecked(true);
                    break;
                case "2":
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * A null or empty URL loads nothing and leaves the layout's image in place.
     */
    private void loadAvatar(String avatarUrl) {
        if (TextUtils.isEmpty(avatarUrl)) {
            return;
        }
        Glide.with(this)
                .load(avatarUrl)
                .dontAnimate()
                .fitCenter()
                .into(avatarView);
    }

    /**
     * Shows the local cropped file directly instead of downloading the uploaded URL.
     */
    private void setAvatar(Uri uri) {
        avatarView.setImageURI(uri);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.consummate_confirm_commit:
                submitInfo();
                StatisticsManager.getInstance().trackEvent(this, "improve_information_confirm");
                break;
            case R.id.birthday_layout:
                // The dialog opens only with login info, and its preselection always comes from
                // the stored userInfo.birthday.
                if (userInfo != null) {
                    StatisticsManager.getInstance().trackEvent(this, "improve_information_select_birthday");
                    showBirthdayDialog(userInfo.birthday);
                }
                break;
            case R.id.consummate_user_avatar:
                showAvatarPicker();
                break;
            case R.id.item_sex_woman:
                // Tapping the box that is already selected clears the choice: with gender 0,
                // tapping woman gives 2; with gender 1 or 2 it gives 0. The other box is unchecked
                // in every case, so at most one box stays checked.
                if (gender == 0) {
                    gender = 2;
                } else {
                    gender = 0;
                }
                manCheckBox.setChecked(false);
                break;
            case R.id.item_sex_man:
                if (gender == 1) {
                    gender = 2;
                } else {
                    gender = 1;
                }
                womanCheckBox.setChecked(false);
                break;
            case R.id.header_right_txt:
                StatisticsManager.getInstance().trackEvent(this, "E_Register_infojump");
                break;
            case R.id.skip_tv:
                StatisticsManager.getInstance().trackEvent(this, "improve_information_jump");
                // Skipping finishes without the success broadcast.
                finishWithResult(false);
                break;
            default:
                break;
        }

    }


    /**
     * 显示选择照片
     */
    public void showAvatarPicker() {
        // The dialog is kept in a field so the click handler below can dismiss it before starting
        // the camera or the gallery.
        avatarDialog = CommDialogFactory.createPhotoDialog(this,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        switch (view.getId()) {
                            case R.id.btncamera://拍照
                                avatarDialog.dismiss();
                                // 调用系统的拍照功能
                                if (ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED ||
                                        ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                                    // When either permission is missing, the code shows a dialog
                                    // that leads to the app settings if the system asks for a
                                    // rationale, and otherwise requests both permissions together.
                                    // Either way it returns here, so takePhoto runs later only
                                    // through onRequestPermissionsResult with both granted.
                                    if (ActivityCompat.shouldShowRequestPermissionRationale(ConsummateUserInfoActivity.this, Manifest.permission.CAMERA) ||
                                            ActivityCompat.shouldShowRequestPermissionRationale(ConsummateUserInfoActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                        new AlertDialog.Builder(ConsummateUserInfoActivity.this)
                                                .setMessage(R.string.tip_permission_camera)
                                                .setNegativeButton(R.string.tip_lead_me_there, new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        // Opens this app's details page in system settings
                                                        // through a package: URI; nothing resumes the photo
                                                        // flow automatically after the user returns.
                                                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                                        intent.setData(Uri.parse("package:" + getPackageName()));
                                                        startActivity(intent);
                                                    }
                                                })
                                                .show();
                                    } else {
                                        ActivityCompat.requestPermissions(ConsummateUserInfoActivity.this, new String[]{Manifest.permission.CAMERA,
                                                Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                                    }
                                    return;
                                }
                                // Reached only when both permissions are already granted.
                                takePhoto();

                                break;
                            case R.id.btnpicselect:// 从相册中选择
                                avatarDialog.dismiss();
                                // The gallery pick returns with REQUEST_PHOTOZOOM, and
                                // onActivityResult then sends the picked image to the crop step.
                                Intent intent = new Intent(
                                        "android.intent.action.PICK", null);
                                intent.setDataAndType(
                                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                        "image/*");
                                startActivityForResult(intent, REQUEST_PHOTOZOOM);
                                break;
                        }
                    }
                });
        avatarDialog.show();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == permissionRequestCode) {
            // Codes match the order in requestPermissions, camera first then storage; 0 is
            // PERMISSION_GRANTED. An empty result, as after a cancelled request, is ignored.
            if (grantResults.length >= 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                takePhoto();
            }
        }
    }

    // 获取拍照图片数据
    private void takePhoto() {

        // Local request code 2, matched by the literal 2 in onActivityResult.
        final int REQUEST_CAMERA = 2;
        Intent intentCamera = new Intent(
                MediaStore.ACTION_IMAGE_CAPTURE);

        // 调用系统的拍照功能 选择图片保存的路径
        File file = new File(ImageUtils
                .getCacheDirectory(getApplicationContext()), "temp.jpg");
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(this, "com.meldadex.code.FileProvider", file);
        } else {
            uri = Uri.fromFile(file);
        }

        // The grant flags let the camera app write the photo to the provider URI.
        intentCamera.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intentCamera.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        startActivityForResult(intentCamera, REQUEST_CAMERA);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // photoUri may still be null here, and onCreate then restores null.
        outState.putParcelable("uri", photoUri);
    }

    /**
     * Request codes shared with onActivityResult: 1 for the gallery pick, 2 for the camera and 3
     * for the crop.
     */
    private static final int REQUEST_PHOTOZOOM = 1;

    private static final int REQUEST_PHOTOINTERCEPT = 3;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled or failed result at any step stops the chain with no message.
        if (resultCode != RESULT_OK)
            return;
        // Camera result: the photo sits in temp.jpg. Its content URI is the crop input, and with
        // saveUri null the crop writes back over the same URI, so photoUri is set to temp.jpg's
        // file URI for the next step.
        if (requestCode == 2) {
            File file = new File(ImageUtils
                    .getCacheDirectory(getApplicationContext()), "temp.jpg");
            Uri uri = StringUtils.getContentUri(ImageUtils.getFileUri(this, file), getContentResolver());
            photoUri = Uri.fromFile(file);
            cropImage(uri, null);
        } else if (requestCode == REQUEST_PHOTOZOOM && data != null) {
            // Gallery result: the picked image is the crop input, and the crop output goes to
            // avatar.jpg in the cache directory.
            photoUri = Uri.fromFile(new File(ImageUtils
                    .getCacheDirectory(getApplicationContext()), "avatar.jpg"));
            cropImage(data.getData(), photoUri);// 裁剪
        } else if (requestCode == REQUEST_PHOTOINTERCEPT && data != null) {// 处理结果
            // Crop result: the file is taken from photoUri's path. If it is missing there, the URI
            // is resolved through ImageUtils, and a null path abandons the upload.
            File file = new File(photoUri.getPath());
            if (!file.exists()) {
                String path = ImageUtils.getPathFromUri(this, photoUri);
                if (path == null) {
                    return;
                }
                file = new File(path);
            }
            // The uploader is created once with this activity as its callback; later crops only
            // reconfigure it with the new file before starting it again.
            if (avatarUploader == null) {
                avatarUploader = new AvatarUploader(0, file, LoginManager.getInstance().getUserId(), 0, new PrefsStore(
                        getApplicationContext(), "config"));
                avatarUploader.setCallback(this);
            } else {
                avatarUploader.reconfigure(0, file, 0);
            }

            avatarUploader.start();
        }
    }


    /**
     * 裁剪
     */
    public void cropImage(Uri data, Uri saveUri) {
        // Asks the crop activity for a 1:1 square in JPEG with return-data false, so the result is
        // written to the output URI and not returned inline. The output is saveUri, or the input
        // URI itself when saveUri is null.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(data, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("scale", true);
        intent.putExtra("output", saveUri != null ? saveUri : data);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("return-data", false);
        intent.putExtra("noFaceDetection", true);
        intent.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivityForResult(intent, REQUEST_PHOTOINTERCEPT);
    }

    private void submitInfo() {
        String nickName = nickNameEdit.getText().toString();
        // Only an empty name is rejected; a name made only of spaces passes this check.
        if (TextUtils.isEmpty(nickName)) {
            showToastById(R.string.nickNameTip);
            return;
        }
        loadingView.showLoadingWithBackground(R.color.transparent);
        String url = ServerConfig.getInstance().getMobileUrl() + "user/improve";
        FormParams params = new FormParams();
        params.put("userId", LoginManager.getInstance().getUserId());
        params.put("nickName", nickName);
        // The avatar URL and birthday are sent only when set. Gender is always sent as "0", "1" or
        // "2".
        if (!TextUtils.isEmpty(avatarUrl)) {
            params.put("showPicUrl", avatarUrl);
        }
        if (!TextUtils.isEmpty(birthday)) {
            params.put("birthday", birthday);
        }
        params.put("gender", "" + gender);
        // The response type is LoginInfoBean, but onSuccess does not read the returned object.
        ApiClient.postOnMainThread(url, params, null, LoginInfoBean.class, new ApiClient.ResultCallback<LoginInfoBean>() {


            @Override
            public void onError(int errorCode, String error) {
                // On any error the loading view is hidden and the screen finishes without the
                // success broadcast or a message.
                loadingView.hideLoading();
                finishWithResult(false);
            }


            @Override
            public void onSuccess(LoginInfoBean loginInfo) {
                loadingView.hideLoading();
                // Marks the cached login info complete and saves it before the broadcast and
                // event, so their receivers see isCompleteInfo 1. If no cached info exists, the
                // loading view is hidden but the activity stays open.
                userInfo = LoginManager.getInstance().getLoginInfo();
                if (userInfo != null) {
                    userInfo.isCompleteInfo = 1;
                    LoginManager.getInstance().setLoginInfo(getApplicationContext(), userInfo);
                    finishWithResult(true);
                    EventBus.getDefault().post(new HeadMsgUpdateEvent());
                }
            }
        });

    }

    /**
     * Only a success sends the local broadcast; both outcomes finish the activity.
     */
    private void finishWithResult(boolean isSuccess) {
        if (isSuccess) {
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("com.meldadex.user.info.upgrade"));
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops this activity as the uploader's callback and releases the reference.
        if (avatarUploader != null) {
            avatarUploader.setCallback(null);
            avatarUploader = null;
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        // Tracks the event whenever the text before an edit is empty, such as when typing into an
        // empty field.
        if (!TextUtils.isEmpty(charSequence)) {
            return;
        }
        StatisticsManager.getInstance()
                .trackEvent(this, "improve_information_input_name");
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // At 15 or more trimmed characters a toast is shown on every further edit; the text itself
        // is not cut.
        String msg = editable.toString().trim();
        if (msg.length() >= 15) {
            showToastById(R.string.nick_name_length_limits);
        }
    }

    /**
     * 检查信息限制布局
     */
    private void checkInfoLimit() {
        if (limitChecked) {
            return;
        }
        limitChecked = true;
        // When the listener reports false, limitView is hidden, and nothing in this class shows it
        // again.
        SoftKeyboardDetector.addKeyboardListener(this, new CheckCallback() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                if (!isChecked) {
                    ViewUtils.setGone(true, limitView);
                }
            }
        });

    }


    @Override
    public void onWheelChanged(WheelView wheel, int oldValue, int newValue) {
        // A year or month change rebuilds the day list for the new year and one-based month, for
        // example StringUtils.getDaysOfMonth(2000, 2) for February 2000. A year change keeps the
        // day index, a month change moves it to the first day, and a day change does nothing.
        if (wheel == yearWheel) {
            List<Integer> items = StringUtils.getDaysOfMonth(yearWheel.getCurrentItem() + 1940, monthWheel.getCurrentItem() + 1);
            dayAdapter.setItems(items);
        } else if (wheel == monthWheel) {
            List<Integer> items = StringUtils.getDaysOfMonth(yearWheel.getCurrentItem() + 1940, monthWheel.getCurrentItem() + 1);
            dayAdapter.setItems(items);
            dayWheel.setCurrentItem(0);
        }
    }

    @Override
    public void onFailure(int code) {

    }

    @Override
    public void onSuccess(int code, String showPicSmallUrl, String showPicUrl) {
        StatisticsManager.getInstance().trackEvent(this, "improve_information_upload_complete");
        // With cached login info, both returned URLs are stored there and persisted, and avatarUrl
        // stays unset. Without it, only the small URL goes to avatarUrl for submitInfo. Either way
        // the view shows the local cropped file at photoUri.
        LoginInfoBean loginInfoBean = LoginManager.getInstance().getLoginInfo();
        if (loginInfoBean != null) {
            loginInfoBean.showPicSmallUrl = showPicSmallUrl;
            loginInfoBean.showPicUrl = showPicUrl;
            LoginManager.getInstance().persistLoginInfo(getApplicationContext());
        } else {
            avatarUrl = showPicSmallUrl;
        }
        setAvatar(photoUri);
    }
}
