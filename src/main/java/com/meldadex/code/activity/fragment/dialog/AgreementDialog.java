/*
 * Shows a modal privacy-agreement prompt whose body text carries two tappable links, and forwards
 * the agree and disagree buttons to an OnAgreementListener. onCreate inflates the layout, finds
 * the views, builds the linked text and wires the buttons. show() rebuilds the text after every
 * showing, so a setHideButtons value set before a later show() takes effect. Touches outside do
 * not close it, and the back key is taken over so that only a second press within two seconds
 * finishes the hosting activity.
 */
package com.meldadex.code.activity.fragment.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.meldadex.code.R;
import com.meldadex.code.activity.MeldaDexApplication;
import com.meldadex.code.cache.AppConfigStore;
import com.meldadex.router.Router;

public class AgreementDialog extends Dialog {

    private Button negativeButton;
    private Button positiveButton;
    private TextView titleView;
    private TextView messageView;
    public OnAgreementListener listener;
    /**
     * Time in ms of the last back press that armed the exit. Because it starts at 0 and the
     * current clock is far past 2000, the first press only arms it.
     */
    private long lastBackPressTime = 0;
    /**
     * Used to open both link targets through Router; the separate activity field is the one
     * finished by the double back press.
     */
    private Context context;
    private Activity activity;

    /**
     * When true, bindAgreementText hides the disagree button and the divider beside it, leaving
     * only the agree button.
     */
    private boolean hideButtons = false;
    private View columnLine;
    private TextView agreementText;

    public AgreementDialog(Context context, Activity activity) {
        super(context, R.style.CustomDialog);
        this.context = context;
        this.activity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialg_agreement);
        setCanceledOnTouchOutside(false);
        bindViews();
        bindAgreementText();
        setClickListeners();

        setOnKeyListener(new OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Only the ACTION_DOWN of the back key is handled, so one physical press counts
                // once. Other keys return false and get default handling.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                    // 连续两次按返回键才退出
                    long currentTime = System.currentTimeMillis();
                    // Example: a press at t=10000 arms the timer. A press at 11500 comes 1500 ms
                    // later and finishes the activity, while one at 12500 comes 2500 ms later and
                    // just re-arms. Returning true stops the back key from cancelling the dialog
                    // either way.
                    if (currentTime - lastBackPressTime >= 2000) {
                        lastBackPressTime = currentTime;
                    } else {
                        activity.finish();
                    }
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * The buttons only call the listener and nothing here dismisses the dialog, so closing it is
     * left to the listener; a null listener makes taps do nothing.
     */
    private void setClickListeners() {
        positiveButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAgree();
                }
            }
        });

        negativeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onDisagree();
                }
            }
        });

    }

    /**
     * Builds the agreement text with two ClickableSpan links and applies the hideButtons setting.
     * bindViews must have run first, since this touches agreementText, columnLine and
     * negativeButton.
     */
    private void bindAgreementText() {

        SpannableString spString = new SpannableString("示例为了更好地保护您的隐私和信息安全，根据国家相关法律规定和国家定制了《SAMPLE示例软件许可及服务协议》、《示例隐私政策》，请您在使用前务必仔细阅读并透彻理解，您同意并接受全部条款后再开始使用我们的产品服务。");
        // The first link covers character offsets 35 to 54 (end exclusive) of the fixed text.
        // Editing the text means recomputing both ranges, or the links land on the wrong
        // characters or throw if they run past its end.
        spString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // Reads the agreement target from AppConfigStore at tap time, so the most recently
                // stored value is the one opened.
                String agreement = AppConfigStore.getInstance(MeldaDexApplication.getInstance()).getString("agreement");
                Router.getInstance().open(context, agreement, null);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // super.updateDrawState sets the base link style first; the colour and
                // no-underline below then override it.
                super.updateDrawState(ds);

                ds.setColor(Color.parseColor("#581868"));
                ds.setUnderlineText(false);


            }
        }, 35, 54, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);


        // The second link spans offsets 55 to 64 and opens a fixed router URI.
        spString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Router.getInstance().open(context,"meldadex://web?hideShortcut=1&title=%E7%A4%BA%E4%BE%8B%E9%9A%90%E7%A7%81%E6%94%BF%E7%AD%96&url=http%3A%2F%2Fm.sample.example%2Fm%2Fprivacy-agreement%2Fprivacy-agreement.html",null);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);

                ds.setColor(Color.parseColor("#581868"));
                ds.setUnderlineText(false);


            }
        }, 55, 64, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Without LinkMovementMethod the ClickableSpans never receive taps. The transparent
        // highlight hides the pressed-link background.
        agreementText.setMovementMethod(LinkMovementMethod.getInstance());
        agreementText.setHighlightColor(Color.TRANSPARENT);

        agreementText.setText(spString);

        if (hideButtons) {
            columnLine.setVisibility(View.GONE);
            negativeButton.setVisibility(View.GONE);
        } else {
            negativeButton.setVisibility(View.VISIBLE);
            columnLine.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void show() {
        // Dialog.show() creates the dialog on its first call, so the text is bound twice on the
        // first showing and once on each later one.
        super.show();
        bindAgreementText();
    }

    private void bindViews() {
        negativeButton = (Button) findViewById(R.id.negtive);
        positiveButton = (Button) findViewById(R.id.positive);
        titleView = (TextView) findViewById(R.id.title);
        messageView = (TextView) findViewById(R.id.message);
        agreementText = (TextView) findViewById(R.id.message2);

        columnLine = findViewById(R.id.column_line);
    }


    /**
     * Returns this for chaining. The click handlers read the field on every tap, so the listener
     * may be set before or after showing.
     */
    public AgreementDialog setListener(OnAgreementListener listener) {
        this.listener = listener;
        return AgreementDialog.this;
    }

    public AgreementDialog setHideButtons(boolean hideButtons) {
        this.hideButtons = hideButtons;
        return this;
    }

    public interface OnAgreementListener {
        public void onAgree();

        public void onDisagree();
    }

}
