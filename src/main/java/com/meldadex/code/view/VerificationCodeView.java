/*
 * A form row for a phone number and an SMS code, with two modes chosen by setCellPhone. With no
 * bound number, the phone field is editable and the code row is shown. With a bound number, the
 * field shows a masked copy and is locked, and the code row stays hidden until the upgrade image
 * is tapped to start a change. Clicks request SMS or voice codes on background threads, and
 * results arrive as EventBus events on the main thread while the view is attached. The text
 * watcher swaps the cancel and countdown buttons during a change, and the getters and validateForm
 * read the form for the hosting screen.
 */
package com.meldadex.code.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.meldadex.code.R;
import com.meldadex.code.entity.AbstractReturnObject;
import com.meldadex.code.task.SmsCodeSendThread;
import com.meldadex.code.task.VoiceCodeSendThread;
import com.meldadex.code.util.FormatValidator;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 短信验证码
 */
public class VerificationCodeView extends RelativeLayout implements View.OnClickListener, TextWatcher {

    LinearLayout verificationLayout;
    LinearLayout codeLayout;
    CountDownButton countDownButton;
    EditText phoneEdit;
    EditText codeEdit;
    Button cancelModifyButton;
    ImageView upgradeImage;
    /**
     * A single Toast is kept and its text replaced, so quick messages overwrite each other instead
     * of queueing.
     */
    private Toast toast;


    /**
     * The raw bound number, never masked. Null or empty means the view is in no-binding mode.
     */
    String cellPhone; // 已绑定的手机号

    public VerificationCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.item_verification_code, this, true);
        codeLayout = (LinearLayout)findViewById(R.id.item_getVerificationCode);
        countDownButton = (CountDownButton) findViewById(R.id.item_btn_getVerificationCode);
        cancelModifyButton = (Button) findViewById(R.id.item_btn_cancelModify);
        upgradeImage = (ImageView) findViewById(R.id.item_img_upgradeVerificationCode);
        upgradeImage.setOnClickListener(this);
        phoneEdit = (EditText) findViewById(R.id.item_edt_cellphone);
        phoneEdit.addTextChangedListener(this);
        codeEdit = (EditText) findViewById(R.id.item_edt_verificationCode);
        verificationLayout = (LinearLayout) findViewById(R.id.item_ll_verificationCode);
        countDownButton.setOnClickListener(this);
        cancelModifyButton.setOnClickListener(this);

        findViewById(R.id.item_voice_verification_code).setOnClickListener(this);
    }

    public void setCellPhone(String cellPhone) {
        this.cellPhone = cellPhone;
        if (TextUtils.isEmpty(cellPhone)) {
            phoneEdit.setText(null);
            phoneEdit.setEnabled(true);
            verificationLayout.setVisibility(VISIBLE);

            cancelModifyButton.setVisibility(GONE);
            countDownButton.setVisibility(VISIBLE);
            upgradeImage.setVisibility(GONE);
        } else {
            setShowCellPhone(cellPhone);
        }
    }

    private void setShowCellPhone(String cellPhone) {
        // Only the local parameter is masked. The cellPhone field keeps the full number for
        // getCellPhoneNumber and for the cancel action.
        cellPhone = maskPhone(cellPhone);
        phoneEdit.setText(cellPhone);
        phoneEdit.setEnabled(false);
        verificationLayout.setVisibility(GONE);

        cancelModifyButton.setVisibility(GONE);
        countDownButton.setVisibility(GONE);
        upgradeImage.setVisibility(VISIBLE);
        // Unlike the empty-number branch of setCellPhone, this also hides codeLayout, which only
        // the upgrade click shows again.
        codeLayout.setVisibility(GONE);
    }

    public void showToast(int messageId) {
        if (toast == null) {
            toast = Toast.makeText(getContext(), messageId, Toast.LENGTH_SHORT);
        } else {
            toast.setText(messageId);
        }
        toast.show();
    }

    public void showToast(String message) {
        if (toast == null) {
            toast = Toast.makeText(getContext(), message, Toast.LENGTH_SHORT);
        } else {
            toast.setText(message);
        }
        toast.show();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.item_btn_getVerificationCode) {
            // A typed number is used only when it passes isValidPhone. Otherwise the bound number
            // is checked and sent instead.
            String cellphone = getCellPhoneNumber();
            if (!FormatValidator.isValidPhone(cellphone)) {
                showToast(R.string.phoneNumberTooShort);
                return;
            }
            countDownButton.setVisibility(VISIBLE);
            codeEdit.requestFocus();
            // The countdown starts before the request thread. onEventMainThread resets it when a
            // result event arrives.
            countDownButton.startCountDown(60);

            SmsCodeSendThread thread = new SmsCodeSendThread(cellphone, 5);
            thread.start();

        } else if (id == R.id.item_btn_cancelModify) {//cancelModify
            // Cancelling a change restores the masked bound number and hides the code rows again.
            setShowCellPhone(cellPhone);

        } else if (id == R.id.item_img_upgradeVerificationCode) {//upgradeVerifyCode
            // Enters change mode only when a number is bound. The field is cleared and unlocked,
            // and cancel replaces the countdown until afterTextChanged sees a valid number.
            if (!TextUtils.isEmpty(cellPhone)) {
                codeLayout.setVisibility(VISIBLE);
                upgradeImage.setVisibility(GONE);
                phoneEdit.setEnabled(true);
                phoneEdit.setText(null);

                cancelModifyButton.setVisibility(VISIBLE);
                countDownButton.setVisibility(GONE);
                verificationLayout.setVisibility(VISIBLE);
            }

        } else if (R.id.item_voice_verification_code == id) {
            // Voice codes are requested only while the code row is shown. Unlike the SMS path,
            // this reads only the typed text and never falls back to the bound number.
            if (!isSmsRowVisible()) {
                return;
            }

            String cellphone = phoneEdit.getText().toString().trim();

            if (TextUtils.isEmpty(cellphone)) {
                showToast(R.string.tipNoCellPhone);
                return;
            }
            if (!FormatValidator.isValidPhone(cellphone)) {
                showToast(R.string.phoneNumberTooShort);
                return;
            }

            codeEdit.requestFocus();
            new VoiceCodeSendThread(cellphone).start();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Acts only in bound mode. A valid typed number shows the countdown so a code can be
        // requested for it; anything else shows cancel. setText calls made by this class also end
        // up here.
        String pnone = s.toString().trim();
        if (FormatValidator.isValidPhone(pnone)) {
            if (!TextUtils.isEmpty(cellPhone)) {
                cancelModifyButton.setVisibility(View.GONE);
                countDownButton.setVisibility(View.VISIBLE);
            }
        } else {
            if (!TextUtils.isEmpty(cellPhone)) {
                cancelModifyButton.setVisibility(View.VISIBLE);
                countDownButton.setVisibility(View.GONE);
            }
        }
    }

    private String maskPhone(String phone) {
        try {
            // Keeps the first three characters and everything from index 7 on, so 12345678901
            // becomes 123****8901. Empty input gives null. A string shorter than 7 throws
            // StringIndexOutOfBoundsException, which is caught below, and the number comes back
            // unmasked.
            if (TextUtils.isEmpty(phone)) return null;
            // 隐藏第4到第7位
            return phone.substring(0, 3) + "****" + phone.substring(7);
        } catch (Exception e) {
            e.printStackTrace();
            return phone;
        }
    }

    /**
     * 获取当前输入的手机号，优先获取EditText上的输入值
     */
    public String getCellPhoneNumber() {
        // When the field text fails isValidPhone, the stored bound number is returned instead;
        // that is null or empty when none was set.
        String phone = phoneEdit.getText().toString().trim();
        if (FormatValidator.isValidPhone(phone)) {
            return phone;
        }
        return cellPhone;
    }

    public String getSmsCode() {
        // Returns an empty string when the code row is hidden, the same result as an empty entry;
        // isSmsRowVisible tells the two cases apart.
        if (verificationLayout.getVisibility() != VISIBLE) {
            return "";
        }
        return codeEdit.getText().toString().trim();
    }

    /**
     * 短信区域是否可见
     */
    public boolean isSmsRowVisible() {
        return verificationLayout.getVisibility() == VISIBLE;
    }

    /**
     * 是否显示了短信验证码区域，并且未输入验证码
     */
    public boolean isSmsCodeEmpty() {
        // A hidden code row counts as not empty, so bound mode never reports a missing code here.
        if (verificationLayout.getVisibility() != VISIBLE) {
            return false;
        } else {
            return TextUtils.isEmpty(codeEdit.getText().toString().trim());
        }
    }


    /**
     * 是否显示了短信验证码区域，并且输入的验证码无效(异常)
     */
    public boolean isSmsCodeInvalid() {
        if (verificationLayout.getVisibility() != VISIBLE) {
            return false;
        } else {
            String temp = codeEdit.getText().toString().trim();
            return TextUtils.isEmpty(temp) || !FormatValidator.isSmsCode(temp);
        }
    }

    /**
     * 提交表单时使用，统一验证手机号和验证码
     */
    public boolean validateForm() {
        // With the code row hidden the form passes without any check. Otherwise checking stops at
        // the first failure and shows one toast, in this order: empty phone, invalid phone, empty
        // code, invalid code.
        if (verificationLayout.getVisibility() == VISIBLE) {
            // code holds the phone text first and is then reused for the SMS code below.
            String code = phoneEdit.getText().toString().trim();
            if (TextUtils.isEmpty(code)) {
                showToast(R.string.tipNoCellPhone);
                return false;
            }

            if (!FormatValidator.isValidPhone(code)) {
                showToast(R.string.phoneNumberTooShort);
                return false;
            }

            code = codeEdit.getText().toString().trim();

            if (TextUtils.isEmpty(code)) {
                showToast(R.string.sms_code);
                return false;
            }

            if (!FormatValidator.isSmsCode(code)) {
                showToast(R.string.applet_seccode_fail_tip);
                return false;
            }
        }

        return true;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration on attach is paired with unregistration on detach, so a detached view
        // receives no later result events.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AbstractReturnObject event) {

        // ThreadMode.MAIN delivers on the main thread, so the views can be updated here. Every
        // AbstractReturnObject posted to the default bus while attached resets the countdown and
        // shows its message.
        countDownButton.reset();
        showToast(event.message);
    }
}
