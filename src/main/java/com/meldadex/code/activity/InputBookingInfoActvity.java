/*
 * Collects booking details for one event and submits the order. The launch helper passes the event
 * in the intent, and readExtras and bindEventDetail fill the header, the price and the session
 * list. submitOrder checks the form, then submitBookingOrder posts it and opens a result,
 * invitation or payment screen. Session rows, the number selector and showPrice share
 * selectedFieldIndex, so picking a session resets the count and the price. For some free events
 * the user can add a name card or license picture: camera or gallery result, then
 * onActivityResult, uploadImage to get a token, uploadToQiniu, and finally updatePortrait, which
 * stores the returned URL in the cached login info.
 */
package com.meldadex.code.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.meldadex.code.R;
import com.meldadex.code.cache.LoginInfoStore;
import com.meldadex.code.cache.PrefsStore;
import com.meldadex.code.entity.AbstractReturnObject;
import com.meldadex.code.entity.BookingInputResponse;
import com.meldadex.code.entity.CommonOrderBase;
import com.meldadex.code.entity.EventFieldsModel;
import com.meldadex.code.entity.HuodongDetail;
import com.meldadex.code.entity.LocationInfo;
import com.meldadex.code.entity.LoginInfoBean;
import com.meldadex.code.manager.StatisticsManager;
import com.meldadex.code.network.ApiClient;
import com.meldadex.code.network.FormParams;
import com.meldadex.code.network.ServerConfig;
import com.meldadex.code.util.ImageUtils;
import com.meldadex.code.util.RoundedBitmapTransformation;
import com.meldadex.code.util.StringUtils;
import com.meldadex.code.util.image.LocationHelper2;
import com.meldadex.code.util.image.LoginManager;
import com.meldadex.code.view.CommDialogFactory;
import com.meldadex.code.view.LoadingView;
import com.meldadex.code.view.NumberSelectorTextView;
import com.meldadex.code.view.PayBtn;
import com.meldadex.code.view.VerificationCodeView;

import java.io.File;
import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.List;

import org.json.JSONObject;

/**
 * Acts as its own listener for the session checkboxes and the number selector, so every session
 * row and every count change report back to this activity.
 */
public class InputBookingInfoActvity extends BaseActivity implements CompoundButton.OnCheckedChangeListener, NumberSelectorTextView.NumberChangeListener {

    /**
     * Holds one inflated row per session; each row's checkbox is tagged with that session's index
     * in eventFields.
     */
    private LinearLayout changciContainer;
    NumberSelectorTextView numberSelector;

    PrefsStore prefs;

    private PayBtn payButton;
    private EditText hotelNameInput;
    VerificationCodeView verificationCodeView;

    private ImageView logoImage;
    private TextView orderTitleView;

    LoadingView loadingView;

    /**
     * Event read from the launching intent; most later steps dereference it without checking, so
     * readExtras finishes the activity when it is absent.
     */
    private HuodongDetail eventDetail;

    /**
     * Booking type from the intent extra "Type" (default 1); it is only forwarded to the payment
     * screen.
     */
    private int bookingType;

    /**
     * Sessions of the event; when non-empty, a session must be chosen before submitting.
     */
    private List<EventFieldsModel> eventFields;

    private LinearLayout identityLayout;

    private ImageView nameCardImage, nameCardUpdateIcon;
    private ImageView licenseImage, licenseUpdateIcon;

    /**
     * Photo-source dialog kept here so the camera and gallery branches of onClick can dismiss it
     * before starting the next activity.
     */
    private Dialog dialog;

    /**
     * Timestamp used as the camera file name; onActivityResult rebuilds the same path from it, so
     * it must not change between launchCamera and the result.
     */
    private long captureTime;

    /**
     * Request code for a camera capture of the name card; onActivityResult sends codes 1 and 3 to
     * the camera branch.
     */
    public final int CODE_CARD_CAMERA = 1;
    /**
     * Request code for a camera capture of the license.
     */
    public final int CODE_LICENSE_CAMERA = 3;

    public final int CODE_NONE = 0;
    /**
     * Marks the license as the pending picture target in pendingPicType.
     */
    public final int CODE_LICENSE_PICK = 2;
    /**
     * Marks the name card as the pending picture target; getPicKey, getPicType and pickImageView
     * also compare request codes with it, where its value 1 equals the name card camera code.
     */
    final int CODE_CARD_PICK = 1;
    /**
     * Request code for a gallery pick of the license; onActivityResult sends codes 0 and 2 to the
     * gallery branch.
     */
    final int CODE_LICENSE_RESULT = 2;
    /**
     * Request code for a gallery pick of the name card.
     */
    final int CODE_CARD_NONE = 0;
    final int CODE_CARD_RESULT = 1;
    /**
     * Picture target chosen by the last update-icon click; -1 until then, and while it is neither
     * 1 nor 2, launchCamera and the gallery branch start nothing.
     */
    private int pendingPicType = -1;

    /**
     * Status text of the progress dialog, set in uploadImage's onPreExecute and then rewritten by
     * uploadHandler with upload percentages.
     */
    private TextView uploadStatusView;

    /**
     * Last successful booking response; its id is sent as subscribeId when the user submits again.
     */
    private BookingInputResponse bookingResponse;

    /**
     * Created when the activity is constructed, so it runs on the main thread and may touch
     * uploadStatusView while the upload's progress callback posts to it.
     */
    @SuppressLint("HandlerLeak")
    Handler uploadHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only message type 1 (upload progress) is handled; msg.obj is the formatted
            // percentage string.
            if (msg.what == 1) {
                uploadStatusView.setText(getString(R.string.uploading_status, msg.obj));
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Entry point: checks login first, so the booking screen is only reached by a logged-in user.
     */
    public static void launch(Context context, int bookingType, HuodongDetail event) {
        // A logged-out user goes to LoginActivity with show_improve_info false, and the booking
        // screen is not opened afterwards.
        if (!LoginManager.getInstance().isLoggedIn(context)) {
            Intent intent = new Intent(context, LoginActivity.class);
            intent.putExtra("show_improve_info", false);
            context.startActivity(intent);
        } else {
            Intent intent = new Intent(context, InputBookingInfoActvity.class);
            intent.putExtra("Type", bookingType);
            // The event is sent as a Parcelable and read back with getParcelable in readExtras.
            intent.putExtra("HuodongDetail", (Parcelable) event);
            context.startActivity(intent);
        }
    }

    /**
     * Views must exist before readExtras, because bindEventDetail writes into them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_input_booking_info);
        prefs = new PrefsStore(getApplicationContext(), "config");
        initViews();
        readExtras();
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatisticsManager.getInstance().trackPageView(this, getClass().getName());
    }

    /**
     * Finds and wires the views and pre-fills the contact fields; clicks on the back button, the
     * pay button and the picture views all go to onClick.
     */
    private void initViews() {
        payButton = findViewById(R.id.bottom_btn);
        payButton.setOnClickListener(this);
        verificationCodeView = findViewById(R.id.event_verificationCode);
        numberSelector = findViewById(R.id.event_order_selector_numberSelect);
        numberSelector.setNumberChangeListener(this);
        findViewById(R.id.header_left_back).setOnClickListener(this);

        title = getString(R.string.write_info);
        TextView titleTextView = findViewById(R.id.header_txt_title);
        titleTextView.setText(title);

        logoImage = findViewById(R.id.logo_img);
        orderTitleView = findViewById(R.id.order_title_txt);

        changciContainer = findViewById(R.id.ll_changci);

        hotelNameInput = findViewById(R.id.et_hotelName);
        hotelNameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String name = editable.toString();
                // Only warns once the name reaches 15 characters; the text itself is not cut, so
                // the toast repeats on every later edit.
                if (name.length() >= 15){
                    showToastById(R.string.nick_name_length_limits);
                }
            }
        });

        identityLayout = findViewById(R.id.authenticate_identity_layout);
        nameCardImage = findViewById(R.id.iv_card);
        nameCardUpdateIcon = findViewById(R.id.iv_card_update);
        licenseImage = findViewById(R.id.driver_license_img);
        licenseUpdateIcon = findViewById(R.id.iv_diver_update);

        nameCardUpdateIcon.setOnClickListener(this);
        licenseUpdateIcon.setOnClickListener(this);
        nameCardImage.setOnClickListener(this);
        licenseImage.setOnClickListener(this);

        // Runs before readExtras, so the phone and name come from stored values alone and not from
        // the event.
        fillContactInfo();
        loadingView = findViewById(R.id.loading_view);
    }

    /**
     * Finishes the activity when there are no extras or no event, since every later step needs
     * eventDetail.
     */
    private void readExtras() {
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            finish();
            return;
        } else {
            eventDetail = bundle.getParcelable("HuodongDetail");
            if (eventDetail == null) {
                finish();
                return;
            }
        }
        // A missing "Type" extra falls back to 1.
        bookingType = bundle.getInt("Type", 1);
        bindEventDetail();
    }

    /**
     * Shows a price on the pay button. Empty or "null" prices are ignored, and "0" replaces the
     * amount with the register-now title. Any other text has the R.string.yuan text removed before
     * display, so "30" plus that text shows as "30".
     */
    public void showPrice(String price, boolean show) {
        if (TextUtils.isEmpty(price) || "null".equals(price)) {
            return;
        }
        if ("0".equals(price)) {
            payButton.setPayTitle(R.string.right_now_report);
        } else {
            String yuanString = getResources().getString(R.string.yuan);
            if (price.contains(yuanString)) {
                price = price.replace(yuanString, "");
            }
            payButton.setPayMoneyPriceTxt(price);
        }
    }

    /**
     * Fills the header image, title and price, sets the selector's maximum, and for free events
     * decides whether the identity-picture section shows.
     */
    private void bindEventDetail() {
        String picUrl = eventDetail.mPicUrl;
        Glide.with(this).load(picUrl).dontAnimate().placeholder(R.drawable.bg_information_default0036).fitCenter()
                .transform(new RoundedBitmapTransformation(this, (int) getResources().getDimension(R.dimen.imageRadius)))
                .into(logoImage);

        String title = eventDetail.title;
        orderTitleView.setText(title);
        String eventFieldsPrice = eventDetail.eventFieldsPrice;
        // A free event shows the register-now title; a paid event with no eventFieldsPrice shows
        // neededCredits; when eventFieldsPrice is set, the price waits for a session to be chosen.
        if (eventDetail.isFree == 1) {
            payButton.setPayTitle(R.string.right_now_report);
        } else if (TextUtils.isEmpty(eventFieldsPrice)) {
            showPrice(eventDetail.neededCredits, true);
        }

        eventFields = eventDetail.field;

        // With sessions, the maximum is 1 until selectField sets it from the chosen session;
        // without sessions, it is the smaller of limitation and maxNum, so limitation 10 and
        // maxNum 4 give 4.
        if (eventFields != null && eventFields.size() > 0) {
            populateFieldList(eventFields);
            numberSelector.setMaxNumber(1);
        } else {
            if (eventDetail.limitation > eventDetail.maxNum) {
                numberSelector.setMaxNumber(eventDetail.maxNum);
            } else {
                numberSelector.setMaxNumber(eventDetail.limitation);
            }
        }
        // A paid event hides the identity section; a free event only reaches the switch when
        // logged in.
        if (eventDetail.isFree == 1) {
            if (!LoginManager.getInstance().isLoggedIn(this)) {
                return;
            }
            // reserveType 2 and 3 hide the identity section, 4 shows it, and other values leave
            // the layout's own visibility.
            switch (eventDetail.reserveType){
                case 2:
                case 3:
                    identityLayout.setVisibility(View.GONE);
                    break;
                // Each picture shows its stored URL with a delete icon, or a placeholder with an
                // upload icon when none is stored.
                case 4:
                    identityLayout.setVisibility(View.VISIBLE);
                    LoginInfoBean loginInfoBean = LoginManager.getInstance().loadLoginInfo(this);
                    if (isNameCardMissing()){
                        nameCardImage.setImageResource(R.drawable.icon_namecard);
                        nameCardUpdateIcon.setImageResource(R.drawable.icon_upload);
                    } else {
                        Glide.with(this).load(loginInfoBean.nameCardPicUrl).fitCenter().dontAnimate().placeholder(R.drawable.bg_information_default0036).into(nameCardImage);
                        nameCardUpdateIcon.setImageResource(R.drawable.icon_delete);
                    }
                    if (isLicenseMissing()){
                        licenseImage.setImageResource(R.drawable.icon_license);
                        licenseUpdateIcon.setImageResource(R.drawable.icon_upload);
                    }else{
                        Glide.with(this).load(loginInfoBean.carLicensePicUrl).fitCenter().dontAnimate().placeholder(R.drawable.bg_information_default0036).into(licenseImage);
                        licenseUpdateIcon.setImageResource(R.drawable.icon_delete);
                    }
                    break;
            }
        } else {
            identityLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The phone from the last successful order wins, then the login info's mobilephone; null when
     * neither is set.
     */
    private String getContactPhone() {
        String newPhone = LoginInfoStore.getInstance(getApplicationContext()).getNewPhone();
        if (!TextUtils.isEmpty(newPhone)){
            return newPhone;
        }
        LoginInfoBean userBean = LoginManager.getInstance().getLoginInfo();
        if (userBean != null) {
            String mobilephone = userBean.mobilephone;
            if (!TextUtils.isEmpty(mobilephone)) {
                return mobilephone;
            }
        }
        return null;
    }

    /**
     * Pre-fills phone and name; the name comes only from what submitBookingOrder saved after an
     * earlier order.
     */
    private void fillContactInfo() {
        String phone = getContactPhone();
        verificationCodeView.setCellPhone(phone);

        String newName = LoginInfoStore.getInstance(getApplicationContext()).getNewName();
        if (!TextUtils.isEmpty(newName)){
            hotelNameInput.setText(newName);
        }
    }

    /**
     * Reads the cached login info each time, so it reflects URLs written by updatePortrait.
     */
    private boolean isLicenseMissing(){
        LoginInfoBean loginInfoBean = LoginManager.getInstance().loadLoginInfo(this);
        return TextUtils.isEmpty(loginInfoBean.carLicensePicUrl);
    }

    private boolean isNameCardMissing(){
        LoginInfoBean loginInfoBean = LoginManager.getInstance().loadLoginInfo(this);
        return TextUtils.isEmpty(loginInfoBean.nameCardPicUrl);
    }

    /**
     * Builds one row per session. Entries with flag 12 are skipped, but each row's checkbox tag
     * stays the entry's index in the full list, so tags match eventFields for getSelectedField and
     * selectField.
     */
    private void populateFieldList(List<EventFieldsModel> data) {
        changciContainer.removeAllViews();
        int len = data.size();
        for (int i = 0; i < len; i++) {
            EventFieldsModel model = data.get(i);
            if (model != null && model.flag == 12) continue;
            View ll = getLayoutInflater().inflate(R.layout.view_booking_changci_item, changciContainer,false);
            TextView tvName = ll.findViewById(R.id.tv_name);
            TextView tvTime = ll.findViewById(R.id.tv_value);
            CheckBox ivChecked = ll.findViewById(R.id.iv_status);
            ivChecked.setTag(i);
            String fieldName = model.fieldName;
            if (StringUtils.isEmpty(fieldName)) return;
            tvName.setText(fieldName);
            // The row's value text is the session price followed by the R.string.yuan text.
            tvTime.setText(model.neededCredits + getString(R.string.yuan));
            // Checking a row's box reaches onCheckedChanged, which selects that session.
            ivChecked.setOnCheckedChangeListener(this);
            ll.setOnClickListener(this);
            changciContainer.addView(ll);
        }
        // With exactly one visible session it is checked by default; its checkbox is taken as the
        // second child of a RelativeLayout row, and any cast or lookup failure is caught and only
        // logged.
        try {
            // 只有一个场次时默认选中
            if (changciContainer.getChildCount() == 1) {
                RelativeLayout layout = (RelativeLayout) changciContainer.getChildAt(0);
                View view = layout.getChildAt(1);
                if (view instanceof CheckBox) {
                    CheckBox ivChecked = (CheckBox) view;
                    ivChecked.setChecked(true);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles every view click routed to this activity, including the photo dialog's camera and
     * gallery buttons.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.header_left_back:
                finish();
                break;
            case R.id.bottom_btn:
                submitOrder();
                break;
            // Checking the box inside the clicked view fires onCheckedChanged, which selects the
            // session.
            case R.id.event_order_item_screening:
                ((CheckBox)v.findViewById(R.id.iv_status)).setChecked(true);
                break;
            // The update icons record the target in pendingPicType before opening the dialog,
            // because the camera and gallery branches read it later.
            case R.id.iv_card_update:
                pendingPicType = CODE_CARD_PICK;
                onNameCardUpdateClick();
                break;
            case R.id.iv_diver_update:
                pendingPicType = CODE_LICENSE_PICK;
                onLicenseUpdateClick();
                break;
            // Returns early without dismissing the dialog when a permission check fails, so the
            // user can try again after granting it.
            case R.id.btncamera:
                if (!CommDialogFactory.checkCameraPermission(this)) return;
                if (!CommDialogFactory.checkStoragePermission(this)) return;
                if (dialog != null) {
                    dialog.dismiss();
                }
                launchCamera(pendingPicType);
                break;
            // A gallery pick only needs storage permission.
            case R.id.btnpicselect:
                if (!CommDialogFactory.checkStoragePermission(this)) return;
                if (dialog != null) {
                    dialog.dismiss();
                }
                Intent picIntent = new Intent("android.intent.action.PICK", null);
                picIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                // The name card pick uses request code 0 and the license pick code 2, so
                // onActivityResult can tell them apart from the camera codes 1 and 3.
                if (pendingPicType == CODE_CARD_PICK) {
                    startActivityForResult(picIntent, CODE_CARD_NONE);
                } else if (pendingPicType == CODE_LICENSE_PICK){
                    startActivityForResult(picIntent, CODE_LICENSE_RESULT);
                }
                break;
            // Tapping a stored picture opens it full-screen; with no stored URL the tap does
            // nothing.
            case R.id.iv_card:
                if (!isNameCardMissing()) {
                    LoginInfoBean loginInfoBean = LoginManager.getInstance().loadLoginInfo(this);
                    String url = loginInfoBean.nameCardPicUrl;
                    Intent intent = new Intent(this, ImageShowActivity.class);
                    intent.putExtra("url", url);
                    startActivity(intent);
                }
                break;
            case R.id.driver_license_img:
                if (!isLicenseMissing()) {
                    LoginInfoBean loginInfoBean = LoginManager.getInstance().loadLoginInfo(this);
                    String url = loginInfoBean.carLicensePicUrl;
                    Intent intent = new Intent(this, ImageShowActivity.class);
                    intent.putExtra("url", url);
                    startActivity(intent);
                }
                break;
        }
    }

    /**
     * Starts the camera writing into a cache file named by captureTime. type 1 (name card) uses
     * request code 1 and type 2 (license) code 3.
     */
    public void launchCamera(int type) {
        //激活摄像头
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        //用系统时间戳作为文件名
        captureTime = System.currentTimeMillis();
        File rootFile = new File(ImageUtils.getCacheDirectory(getApplicationContext()), captureTime + "");
        Uri outputFileUri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                ? FileProvider.getUriForFile(this, "com.meldadex.code.FileProvider", rootFile)
                : Uri.fromFile(rootFile);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
        // Lets the camera app write to and read from the content URI.
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        if (type == CODE_CARD_PICK){
            startActivityForResult(intent, CODE_CARD_CAMERA);
        }else if (type == CODE_LICENSE_PICK){
            startActivityForResult(intent, CODE_LICENSE_CAMERA);
        }
    }

    /**
     * Recomputes the pay button amount as unit price times count with BigDecimal, so "19.90" × 3
     * gives "59.70" with no floating-point rounding; the chosen session's price is used when there
     * is one, otherwise the event's price.
     */
    private void updateTotalPrice(int num) {
        EventFieldsModel model = getSelectedField();
        if (model != null) {
            // neededCredits must be a decimal string, because new BigDecimal(String) throws
            // NumberFormatException otherwise.
            BigDecimal bigDecimal = (new BigDecimal(model.neededCredits)).multiply(new BigDecimal(num));
            showPrice(bigDecimal.toString(), true);
        } else if (eventDetail != null) {
            BigDecimal bigDecimal = (new BigDecimal(eventDetail.neededCredits)).multiply(new BigDecimal(num));
            showPrice(bigDecimal.toString(), true);
        }
    }

    /**
     * Request codes 1 (name card camera) and 0 (name card gallery) give a "nameCard" key; codes 2
     * and 3 give "carLicense". StringUtils.buildUploadKey turns that into the stored object key.
     */
    private String getPicKey(int requestCode) {
        String picKey;
        if (requestCode == CODE_CARD_PICK || requestCode == CODE_CARD_NONE) {
            picKey = "nameCard";
        } else {
            picKey = "carLicense";
        }
        return StringUtils.buildUploadKey(picKey);
    }

    /**
     * Picks the view that shows the uploaded picture: codes 1 and 0 give the name card, all other
     * codes the license.
     */
    private ImageView pickImageView(int requestCode){
        if (requestCode == CODE_CARD_PICK || requestCode == CODE_CARD_NONE) {
            return nameCardImage;
        } else if (requestCode == CODE_LICENSE_RESULT || requestCode == CODE_LICENSE_CAMERA) {
            return licenseImage;
        }
        return licenseImage;
    }

    /**
     * Routes camera and gallery results to the upload, and refreshes the phone when the user comes
     * back from the order screen.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Any result other than OK ends here; only a cancelled return from the order screen
        // (request code 1001) has an effect, reloading the phone that the order may have saved.
        if (resultCode != RESULT_OK) {
            if (resultCode == RESULT_CANCELED && requestCode == 1001) {
                verificationCodeView.setCellPhone(getContactPhone());
            }
            return;
        }
        // For camera results the photo is read from the file launchCamera named, since
        // EXTRA_OUTPUT means the camera returns no data in the intent.
        if (requestCode == CODE_LICENSE_CAMERA || requestCode == CODE_CARD_CAMERA) {
            File rootFile = new File(ImageUtils.getCacheDirectory(getApplicationContext()), captureTime + "");
            if (rootFile.exists()) {
                uploadImage(rootFile, getPicKey(requestCode), getPicType(requestCode), pickImageView(requestCode));
            }
        } else if (requestCode == CODE_CARD_NONE || requestCode == CODE_LICENSE_RESULT) {
            // Gallery results carry the chosen image as a URI, which is turned into a local file;
            // a missing intent, file or path ends quietly.
            if (intent == null) {
                return;
            }
            Uri uri = intent.getData();
            File picFile = StringUtils.uriToFile(this, uri);
            if (picFile == null || !picFile.exists()) {
                return;
            }
            uploadImage(picFile, getPicKey(requestCode), getPicType(requestCode), pickImageView(requestCode));
        }
    }

    /**
     * With no card stored the photo-source dialog opens; otherwise a delete confirmation for
     * picture type 1.
     */
    private void onNameCardUpdateClick() {
        if (isNameCardMissing()) {
            // This activity is given as the dialog's listener, so its buttons arrive in onClick.
            dialog = CommDialogFactory.createPhotoDialog(this, this);
            dialog.show();
        } else {
            confirmDelete(getString(R.string.busness_card), 1);
        }
    }

    private void onLicenseUpdateClick() {
        if (isLicenseMissing()) {
            dialog = CommDialogFactory.createPhotoDialog(this, this);
            dialog.show();
        } else {
            confirmDelete(getString(R.string.car_auth_card), 2);
        }
    }

    /**
     * On confirm, sends the current URL of the chosen picture (type 1 name card, type 2 license)
     * to updatePortrait with actionType 1 and no image view.
     */
    private void confirmDelete(String name, final int type) {
        CommDialogFactory.showConfirmDialog(this, getString(R.string.tip_delete_confirm), getString(R.string.delete_confirm, name), getResources().getString(R.string.app_cancel), getResources().getString(R.string.app_ok), null, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (type == 1) {
                    String picUrl = LoginManager.getInstance().loadLoginInfo(getApplicationContext()).nameCardPicUrl;
                    updatePortrait(picUrl, type, null, 1);
                } else if (type == 2) {
                    String picUrl = LoginManager.getInstance().loadLoginInfo(getApplicationContext()).carLicensePicUrl;
                    updatePortrait(picUrl, type, null, 1);
                }
            }
        });
    }

    /**
     * Shows a progress dialog, gets an upload token in the background, then hands the file to
     * uploadToQiniu; if no token is obtained, the dialog closes with an error toast or, when the
     * request itself fails, silently.
     */
    private void uploadImage(final File file, final String key, final int type, final ImageView img) {
        new AsyncTask<Void, Void, AbstractReturnObject>() {
            // Set on the background thread and read in onPostExecute; a non-empty value is what
            // starts the upload.
            String uploadToken;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                CommDialogFactory.showProgress(InputBookingInfoActvity.this, new CommDialogFactory.ProgressViewCallback() {
                    @Override
                    public void onViewReady(TextView statusView) {
                        statusView.setText(R.string.tip_about_to_upload);
                        uploadStatusView = statusView;
                    }
                });
            }

            @Override
            protected AbstractReturnObject doInBackground(Void... params) {
                try {
                    // A cached token is reused while its stored expiry, read as seconds, is later
                    // than now: stored 100 becomes 100000 ms; the default 0 always triggers a
                    // fresh request.
                    long expiredTime = prefs.getLong("qiLiuTokenExpiredTime", 0);
                    if (expiredTime * 1000 > System.currentTimeMillis()) {
                        uploadToken = prefs.getString("qiLiuToken");
                        // Returns null with the token set, so onPostExecute uploads without
                        // looking at a response.
                        return null;
                    }
                    // Asks the server for a token for the logged-in user; the body must be JSON
                    // with "code" and a "data" object holding "upToken" and "upTokenExpired".
                    String url = ServerConfig.getInstance().getMobileUrl() + "getUpToken?userId=" + LoginManager.getInstance().getUserId();
                    AbstractReturnObject result = ApiClient.getInstance(getApplicationContext()).getSync(url);
                    if (result.code >= 200 && result.code < 300) {
                        JSONObject jsonObject = new JSONObject(result.message);
                        int code = jsonObject.getInt("code");
                        // Only code 0 yields a token, and token and expiry are then cached under
                        // "qiLiuToken" and "qiLiuTokenExpiredTime" for later uploads.
                        if (code == 0) {
                            jsonObject = jsonObject.getJSONObject("data");
                            long time = jsonObject.getLong("upTokenExpired");
                            uploadToken = jsonObject.getString("upToken");
                            prefs.setString("qiLiuToken", uploadToken);
                            prefs.setLong("qiLiuTokenExpiredTime", time);
                        }
                    }
                    // Returned even without a token, so onPostExecute can show the HTTP error; a
                    // body with a non-zero code and HTTP 200 ends in the generic upload-failed
                    // toast.
                    return result;
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                return null;
            }

            // The token takes priority over the result, because the cached-token path returns a
            // null result.
            @Override
            protected void onPostExecute(AbstractReturnObject result) {
                // The progress dialog stays open while uploading; updatePortrait or the upload
                // failure path closes it.
                if (!TextUtils.isEmpty(uploadToken)) {
                    uploadToQiniu(uploadToken, file, key, type, img);
                } else if (result == null) {
                    CommDialogFactory.dismissProgress();
                } else if (result.code != 200) {
                    CommDialogFactory.dismissProgress();
                    showToast(result.message);
                } else {
                    // HTTP 200 with no token means the server's JSON code was not 0.
                    CommDialogFactory.dismissProgress();
                    showToastById(R.string.upload_failed);
                }
            }
        }.execute();
    }

    /**
     * Uploads the file under the given key with the Qiniu UploadManager, reporting progress
     * through uploadHandler; on success the key is passed to updatePortrait as the picture URL
     * with actionType 0.
     */
    private void uploadToQiniu(final String upToken, final File file, final String key, final int type, final ImageView img) {
        UploadManager uploadManager = new UploadManager();
        uploadManager.put(file, key, upToken, new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject response) {
                // 上传成功后将key值上传到自己的服务器
                if (info.isOK()) {
                    // The object key, not a full URL, is sent to the server; updatePortrait shows
                    // the URL the server returns.
                    String picUrl = key;
                    updatePortrait(picUrl, type, img, 0);
                } else {
                    CommDialogFactory.dismissProgress();
                    showToastById(R.string.upload_failed);
                }
            }
        }, new UploadOptions(null, null, false, new UpProgressHandler() {
            @Override
            public void progress(String key, double percent) {
                // Formats the fraction as a percentage with at least one decimal, so 0.4567
                // becomes "45.7%" in a typical locale.
                NumberFormat numberFormat = NumberFormat.getPercentInstance();
                numberFormat.setMinimumFractionDigits(1);
                String numberString = numberFormat.format(percent);

                // The callback is not assumed to run on the main thread, so the text goes through
                // uploadHandler instead of setting the view here.
                Message msg = Message.obtain();
                msg.what = 1;
                msg.obj = numberString;
                uploadHandler.sendMessage(msg);
            }
        }, null));
    }

    /**
     * Tells the server to set (actionType 0) or clear (actionType 1) picture type 1 (name card) or
     * 2 (license) for the user. On success it updates the icons and the cached login info and
     * persists it.
     */
    private void updatePortrait(final String picUrl, final int type, final ImageView img, final int actionType) {
        String url = ServerConfig.getInstance().getMobileUrl() + "user/updatePortrait";

        FormParams params = new FormParams();
        String userId = LoginManager.getInstance().getUserId();
        params.put("userId", userId);
        params.put("picUrl", picUrl);
        params.put("picType", "" + type);
        params.put("actionType", "" + actionType);

        // The callback runs on the main thread, so it may update views directly.
        ApiClient.getInstance(getApplicationContext()).postOnMainThread(url, params, null, null, new ApiClient.ResultCallback() {
            @Override
            public void onError(int code, String msg) {
                CommDialogFactory.dismissProgress();
                showToast(getString(R.string.uploadFailedTip));
            }

            @Override
            public void onSuccess(Object data) {
                CommDialogFactory.dismissProgress();
                // The server's returned data becomes the new picture URL; when clearing, it
                // replaces the stored URL and an empty value makes the picture count as missing
                // again.
                String newPicUrl = data.toString();
                if (img != null) {
                    Glide.with(InputBookingInfoActvity.this).load(newPicUrl).dontAnimate().placeholder(R.drawable.bg_information_default0036).into(img);
                }
                // After an upload the icon turns into delete; after a delete it turns into upload
                // and the placeholder comes back.
                if (type == 1) {
                    LoginManager.getInstance().loadLoginInfo(getApplicationContext()).nameCardPicUrl = newPicUrl;
                    setUploadIcon(nameCardUpdateIcon, actionType);
                    if (actionType == 1) {
                        nameCardImage.setImageResource(R.drawable.icon_namecard);
                    }
                } else if (type == 2) {
                    setUploadIcon(licenseUpdateIcon, actionType);
                    LoginManager.getInstance().loadLoginInfo(getApplicationContext()).carLicensePicUrl = newPicUrl;
                    if (actionType == 1) {
                        licenseImage.setImageResource(R.drawable.icon_license);
                    }
                }
                // Persisting keeps the new URL when the login info is reloaded later.
                LoginManager.getInstance().persistLoginInfo(getApplicationContext());
            }
        });
    }

    /**
     * actionType 0 (just uploaded) shows the delete icon, 1 (just deleted) the upload icon; other
     * values leave it unchanged.
     */
    private void setUploadIcon(ImageView img, int actionType){
        if (actionType == 0){
            img.setImageResource(R.drawable.icon_delete);
        } else if (actionType == 1){
            img.setImageResource(R.drawable.icon_upload);
        }
    }

    /**
     * Checks the form in order (session, phone, SMS code, identity pictures), stopping at the
     * first failure with a toast, then submits with the selected count.
     */
    private void submitOrder() {
        // 选择场次
        EventFieldsModel model = null;
        // A session is required only when the event has sessions.
        if (eventFields != null && eventFields.size() > 0) {
            model = getSelectedField();
            if (model == null) {
                showToastById(R.string.choice_activity);
                return;
            }
        }
        String name = hotelNameInput.getText().toString().trim();
        String mobilephone = verificationCodeView.getCellPhoneNumber();
        String smsCode = verificationCodeView.getSmsCode();
        if (TextUtils.isEmpty(mobilephone)) {
            showToastById(R.string.phoneNumberTooShort);
            return;
        }
        // The SMS code must be present and must pass the view's validity check.
        if (verificationCodeView.isSmsCodeEmpty()) {
            showToastById(R.string.sms_code);
            return;
        }
        if (verificationCodeView.isSmsCodeInvalid()){
            showToastById(R.string.applet_seccode_fail_tip);
            return;
        }
        // When the identity section is shown for a free event, at least one of the two pictures is
        // needed; one alone is enough.
        if (eventDetail.isFree == 1 && identityLayout.isShown()){
            boolean nameCardMissing = isNameCardMissing();
            boolean licenseMissing = isLicenseMissing();
            if (licenseMissing && nameCardMissing){
                showToastById(R.string.tip_auth_image);
                return;
            }
        }
        StatisticsManager.getInstance().trackEventWithPosition(this, "PAYASSURE", eventDetail.id + ",填写订单", 1);

        // The count comes from the number selector, whose maximum bindEventDetail or selectField
        // set.
        String num = "" + numberSelector.getContentNumber();

        // Empty on the first submission; later submissions send the id from the previous response.
        String subscribeId = "";
        if (bookingResponse != null){
            subscribeId = bookingResponse.id;
        }
        submitBookingOrder(eventDetail.id + "", model == null ? "" : model.id, num, mobilephone, name, smsCode, subscribeId);
    }

    /**
     * Posts the order with a loading overlay, then routes by event type to the next screen and
     * saves the entered name and phone for next time.
     */
    private void submitBookingOrder(final String eventInfoId, String eventFieldId, String num, final String mobilephone, String name, String smsCode, String subscribeId) {
        loadingView.showLoadingWithBackground(R.color.transparent);
        String url = ServerConfig.getInstance().getMobileUrl() + "event/order";

        String userId = LoginManager.getInstance().getUserId();
        FormParams params = new FormParams();
        params.put("appUserId", userId);
        params.put("eventInfoId", eventInfoId);
        params.put("eventFieldId", eventFieldId);
        params.put("subscribeNum", num);
        params.put("mobilePhone", mobilephone);
        params.put("userName", name);
        params.put("smsCode", smsCode);
        params.put("subscribeId", subscribeId);
        params.put("deviceid", StringUtils.getDeviceId(this));
        // Position is sent as "longitude,latitude", or a single space when no location is known.
        LocationInfo locationInfo = LocationHelper2.getInstance().getLocation();
        if (locationInfo == null){
            params.put("pos", " ");
        } else {
            params.put("pos", locationInfo.longitude + "," + locationInfo.latitude);
        }

        // Parses the response into BookingInputResponse; both callbacks hide the overlay.
        ApiClient.getInstance(getApplicationContext()).postOnMainThread(url, params, null, BookingInputResponse.class, new ApiClient.ResultCallback<BookingInputResponse>() {
            @Override
            public void onError(int code, String msg) {
                showToast(msg);
                loadingView.hideLoading();
            }

            @Override
            public void onSuccess(BookingInputResponse bookingInputResponse) {
                loadingView.hideLoading();
                bookingResponse = bookingInputResponse;
                // If the user is no longer logged in, the response's userInfo is used to log in,
                // and the flow stops with a toast when it is missing.
                if (!LoginManager.getInstance().isLoggedIn(getApplicationContext())){
                    LoginInfoBean loginInfoBean = bookingResponse.userInfo;
                    if (loginInfoBean == null){
                        showToast(getString(R.string.tip_no_login_info));
                        return;
                    }
                    LoginManager.getInstance().login(getApplicationContext(), loginInfoBean, true, true);
                }

                Intent intent = null;
                // Free events with reserveType 3 or 4 go to the result screen and reserveType 2 to
                // the invitation card; other types open nothing. Paid events always go to the
                // payment screen with an order built from the response.
                if (eventDetail.isFree == 1) {
                    if (eventDetail.reserveType == 4 || eventDetail.reserveType == 3) {
                        intent = new Intent(InputBookingInfoActvity.this, CommonPayResultActivity.class);
                        intent.putExtra("subscribeType", 1);
                        intent.putExtra("freeEventOrderSubscribeId", bookingResponse.id);
                    } else if (eventDetail.reserveType == 2) {
                        intent = new Intent(InputBookingInfoActvity.this, InvitationCardActivity.class);
                        intent.putExtra("subscribeType", "1");
                        intent.putExtra("subscribeId", bookingResponse.id);
                        intent.putExtra("isOrderPayment", true);
                    }
                } else {
                    CommonOrderBase orderInfo = new CommonOrderBase(eventInfoId, bookingResponse.id, bookingResponse.eventTitle, bookingResponse.neededCredits, bookingResponse.beginTime, bookingResponse.subscribeNum, bookingResponse.totalPay, 1, bookingResponse.eventFieldTitle, bookingResponse.neededCredits, 1, eventDetail.supportDiscount);
                    intent = new Intent(InputBookingInfoActvity.this, OrderPayActivity.class);
                    intent.putExtra("orderInfo", orderInfo);
                    intent.putExtra("Type", bookingType);
                }
                if (intent != null) {
                    // Request code 1001 lets onActivityResult refresh the phone when the user
                    // cancels out of that screen.
                    startActivityForResult(intent, 1001);
                }
                // Saved for fillContactInfo and getContactPhone, which prefer these values the
                // next time the screen opens.
                String newName = hotelNameInput.getText().toString().trim();
                LoginInfoStore.getInstance(getApplicationContext()).setNewName(newName);
                LoginInfoStore.getInstance(getApplicationContext()).setNewPhone(mobilephone);
            }
        });
    }

    /**
     * Returns the session at selectedFieldIndex, or null when there are no sessions or none is
     * chosen.
     */
    private EventFieldsModel getSelectedField(){
        if (eventFields != null && eventFields.size() > 0 && selectedFieldIndex != -1) {
            return eventFields.get(selectedFieldIndex);
        }
        return null;
    }

    @Override
    public void onNumberChanged(View v, int newNumber) {
        // Only events with isFree 2 recompute the price when the count changes.
        if (eventDetail.isFree == 2) {
            updateTotalPrice(newNumber);
        }
    }

    @Override
    public void onMaxReached() {
        showToastById(R.string.meal_order_maxNumber);
    }

    /**
     * Index in eventFields of the chosen session; -1 means none chosen.
     */
    int selectedFieldIndex = -1;

    /**
     * Keeps at most one session checked: uncheck events are ignored, and checking the already
     * selected row does nothing.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        if (!isChecked){
            return;
        }
        int tag = (int) buttonView.getTag();
        if (tag != selectedFieldIndex){
            selectField(buttonView);
        }
    }

    /**
     * Unchecks the previous row (its uncheck event is ignored in onCheckedChanged), stores the new
     * index, shows the session's price and resets the count to 1 with a new maximum.
     */
    private void selectField(CompoundButton buttonView){
        if (changciContainer == null){
            return;
        }

        if (selectedFieldIndex != -1) {
            CheckBox cb = changciContainer.findViewWithTag(selectedFieldIndex);
            cb.setChecked(false);
        }
        selectedFieldIndex = (int) buttonView.getTag();
        final EventFieldsModel model = eventFields.get(selectedFieldIndex);
        showPrice(model.neededCredits,true);
        // Seats left are maxJoinNum minus totalJoinNum, both numeric strings parsed with
        // Integer.parseInt; 50 and 47 give 3.
        int remaining = Integer.parseInt(model.maxJoinNum) - Integer.parseInt(model.totalJoinNum);
        numberSelector.setContent(1);
        // The maximum is the smaller of seats left and the event's maxNum: 3 left and maxNum 5
        // give 3, while maxNum 2 gives 2.
        if (eventDetail.maxNum >= remaining) {
            numberSelector.setMaxNumber(remaining);
        } else {
            numberSelector.setMaxNumber(eventDetail.maxNum);
        }
    }

    /**
     * Maps request codes to the server's picture type: 1 and 0 give 1 (name card); 2, 3 and any
     * other code give 2 (license).
     */
    private int getPicType(int requestCode){
        int picType = 2;
        if (requestCode == CODE_CARD_PICK || requestCode == CODE_CARD_NONE) {
            picType = 1;
        } else if (requestCode == CODE_LICENSE_RESULT || requestCode == CODE_LICENSE_CAMERA) {
            picType = 2;
        }
        return picType;
    };
}
