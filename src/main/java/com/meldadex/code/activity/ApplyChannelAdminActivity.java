/*
 * Lets the user write and send an application to moderate the channel whose id comes in the intent
 * extra "id". A text watcher on the editor controls the header commit button. The button stays
 * disabled until the trimmed text reaches MIN_LENGTH characters, and the counter shows how many
 * are still needed. Commit posts the description to the server with spaces and line breaks
 * stripped. On success it posts a ChannelParam on EventBus and closes after 1.5 seconds; on error
 * it re-enables the inputs. The header back button and the system back key ask for confirmation
 * once enough text has been typed.
 */
package com.meldadex.code.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.meldadex.code.R;
import com.meldadex.code.entity.ChannelParam;
import com.meldadex.code.network.ApiClient;
import com.meldadex.code.network.FormParams;
import com.meldadex.code.network.ServerConfig;
import com.meldadex.code.manager.StatisticsManager;
import com.meldadex.code.util.NetworkUtils;
import com.meldadex.code.util.StringUtils;
import com.meldadex.code.util.ViewUtils;
import com.meldadex.code.view.CommDialogFactory;

public class ApplyChannelAdminActivity extends BaseActivity implements DialogInterface.OnClickListener {
    // 申请成为版主的内容限制
    private final static int MIN_LENGTH = 30;
    /**
     * Read once from the launching intent; it is sent as tagId and reused as the id of the
     * ChannelParam posted after success.
     */
    private String channelId;
    private TextView headerRightText;
    private TextView contentLengthText;
    private EditText contentEdit;
    /**
     * Built on the first back attempt that has enough text, then reused for every later one.
     */
    private Dialog confirmDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_channel_admin);

        channelId = getIntent().getStringExtra("id");
        initViews();
    }

    private void initViews() {
        ImageView backView = findViewById(R.id.header_left_back);
        headerRightText = findViewById(R.id.header_right_txt);
        contentEdit = findViewById(R.id.apply_chanel_admin_content_et);
        contentLengthText = findViewById(R.id.apply_chanel_admin_content_length_tv);
        // Before any typing the counter shows the full minimum, for example 30 characters to go.
        contentLengthText.setText(String.format(getString(R.string.content_length), MIN_LENGTH));

        title = getString(R.string.activity_title_apply_channel_admin);
        ((TextView) findViewById(R.id.header_txt_title)).setText(title);
        headerRightText.setText(R.string.commit);

        // Both header views route their clicks to this activity's onClick(View) override.
        backView.setOnClickListener(this);
        headerRightText.setOnClickListener(this);
        contentEdit.setSingleLine(false);
        // Commit starts greyed out and disabled; the text watcher enables it once enough text is
        // typed.
        headerRightText.setTextColor(android.support.v4.content.ContextCompat.getColor(this, R.color.color_c));
        headerRightText.setEnabled(false);

        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Text that is empty after trimming and removing line breaks disables commit and
                // resets the counter to the full minimum; the button colour is left as it was.
                if (StringUtils.isEmpty(s.toString().trim().replace("\n",""))) {
                    // 去掉换行后为空
                    headerRightText.setEnabled(false);
                    contentLengthText.setText(String.format(getString(R.string.content_length), MIN_LENGTH));
                } else {
                    // This count keeps inner spaces and line breaks, whereas hasUnsavedContent and
                    // submitApply remove them before measuring or sending.
                    int length = s.toString().trim().length();

                    if (length < MIN_LENGTH) {
                        ViewUtils.setGone(false, contentLengthText);
                        headerRightText.setEnabled(false);
                        // The counter shows what remains, for example 12 typed characters gives 30
                        // - 12 = 18.
                        contentLengthText.setText(String.format(getString(R.string.content_length), MIN_LENGTH - length));
                        headerRightText.setTextColor(android.support.v4.content.ContextCompat.getColor(ApplyChannelAdminActivity.this, R.color.color_c));
                    } else if (length == MIN_LENGTH) {
                        enableCommit();
                    } else if (length == 1000) {
                        // 达到最大长度时提示
                        enableCommit();
                        ApplyChannelAdminActivity.this.showToastById(R.string.limit_topic_content);
                    } else {
                        enableCommit();
                    }
                }
            }
        });
    }

    /**
     * Hides the counter, enables the commit button and restores its normal text colour.
     */
    private void enableCommit() {
        ViewUtils.setGone(true, contentLengthText);
        headerRightText.setEnabled(true);
        headerRightText.setTextColor(android.support.v4.content.ContextCompat.getColor(ApplyChannelAdminActivity.this, R.color.common_text));
    }

    @Override
    public void onClick(View v) {
        // The keyboard is hidden before either action so it does not stay over the dialog or the
        // next screen.
        StringUtils.hideKeyboard(this, contentEdit);

        if (v.getId() == R.id.header_right_txt) {
            submitApply();
        } else if (v.getId() == R.id.header_left_back) {
            // Short drafts are dropped without asking; only text that passes hasUnsavedContent
            // brings up the confirmation dialog.
            if (hasUnsavedContent()) {
                showConfirmDialog();
            } else {
                finish();
            }
        }
    }

    private void showConfirmDialog() {
        if (confirmDialog == null) {
            confirmDialog = CommDialogFactory.showConfirmDialog(this, getString(R.string.manage_channel_modify_description_tips), getString(R.string.tip_yep),
                    getString(R.string.app_cancel), this, this);
        }

        confirmDialog.show();
    }

    /**
     * The positive button sends the user back to editing by focusing the editor and raising the
     * keyboard; the negative button discards the text by finishing.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            contentEdit.requestFocus();
            contentEdit.setFocusableInTouchMode(true);
            contentEdit.setFocusable(true);
            StringUtils.showKeyboard(this, contentEdit);
        } else if (which == DialogInterface.BUTTON_NEGATIVE) {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        if (hasUnsavedContent()) {
            showConfirmDialog();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * True only when the text, with spaces and line breaks removed, is at least MIN_LENGTH long.
     * For example, 29 letters plus two spaces counts as 29, so the screen closes without asking.
     */
    private boolean hasUnsavedContent() {
        String content = contentEdit.getText().toString().trim().replace(" ", "").replace("\n", "");
        return !StringUtils.isEmpty(content) && content.length() >= MIN_LENGTH;
    }

    private void submitApply() {
        // A network type of -1 is treated as offline; nothing is sent and both inputs stay
        // enabled.
        if (NetworkUtils.getNetworkType(this) == -1) {
            showToastById(R.string.netWorkError);
            return;
        }
        StatisticsManager.getInstance().trackEvent(this, "moderator_apply_submit");
        // Both views are disabled so a second submit cannot start while this request is in flight.
        headerRightText.setEnabled(false);
        contentEdit.setEnabled(false);
        // Uses the same stripping as hasUnsavedContent, so the text sent contains no spaces or
        // line breaks at all.
        String description = contentEdit.getText().toString().trim().replace(" ", "").replace("\n", "");

        ApiClient.postOnMainThread(ServerConfig.getInstance().getSnsUrl() + "share/saveShareTagAdminApply",
                new FormParams()
                        .add("tagId", channelId)
                        .add("description", description),
                null,
                null,
                new ApiClient.ResultCallback() {
                    @Override
                    public void onError(int i, String message) {
                        // Failure gives the user their text back for editing and shows the server
                        // message if there is one.
                        headerRightText.setEnabled(true);
                        contentEdit.setEnabled(true);
                        if (!StringUtils.isEmpty(message)) {
                            ApplyChannelAdminActivity.this.showToast(message);
                        }
                    }

                    @Override
                    public void onSuccess(Object o) {
                        ApplyChannelAdminActivity.this.showToastById(R.string.apply_channel_admin_success);
                        StringUtils.hideKeyboard(ApplyChannelAdminActivity.this, contentEdit);
                        // After success the editor stays disabled and commit stays greyed out and
                        // disabled until the screen closes.
                        contentEdit.setEnabled(false);
                        headerRightText.setTextColor(android.support.v4.content.ContextCompat.getColor(ApplyChannelAdminActivity.this, R.color.color_c));
                        ViewUtils.setGone(true, contentLengthText);

                        // Posted on the default EventBus with type 0 and this channel id.
                        ChannelParam param = new ChannelParam();
                        param.type = 0;
                        param.id = channelId;
                        org.greenrobot.eventbus.EventBus.getDefault().post(param);

                        // The 1500 ms delay keeps the success toast on screen briefly before the
                        // activity closes.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                finish();
                            }
                        }, 1500);
                    }
                }
        );
    }
}
