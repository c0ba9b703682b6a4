/*
 * Popup holding a single "复制" label. Tapping the label shows a toast, puts the given text,
 * trimmed, on the clipboard and closes the popup. toggleAt shows the popup above an anchor view,
 * near the horizontal centre of the screen, or dismisses it when it is already showing.
 */
package com.meldadex.code.view;

import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.meldadex.code.R;
import com.meldadex.code.util.StringUtils;

public class CopyPopup extends PopupWindow {
    private Context context;
    private TextView copyTextView;
    /**
     * Reused buffer that getLocationOnScreen fills with the anchor's x and y.
     */
    private int[] anchorLocation = new int[2];

    public CopyPopup(final Context context, final String text) {
        super();
        this.context = context;
        copyTextView = new TextView(context);
        copyTextView.setText("复制");
        copyTextView.setTextSize(18);
        copyTextView.setPadding(16,8,16,8);
        copyTextView.setLayoutParams(new ViewGroup.LayoutParams(StringUtils.dpToPx(context, 80), StringUtils.dpToPx(context, 30)));
        copyTextView.setBackgroundColor(ContextCompat.getColor(context, R.color.color_c));
        copyTextView.setTextColor(ContextCompat.getColor(context, R.color.color_1));
        copyTextView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Toast.makeText(context,"已复制到粘贴板" , Toast.LENGTH_LONG).show();
                ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setText(text.trim());
                hide();
            }
        });
        setContentView(copyTextView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Overridden by the later setOutsideTouchable(true), so outside touches do end up
        // dismissing the popup.
        setOutsideTouchable(false);
        setClippingEnabled(true);
        update();
        setTouchable(true);
        // 加了这个popupwindow才可以消失
        setOutsideTouchable(true);

        setBackgroundDrawable(new ColorDrawable(0xa5000000));
        setInputMethodMode(INPUT_METHOD_NEEDED);
        // 这个地方使用它来设置是否缩短layout，设置了后
        // 占位popupwindow不会放在软键盘后面
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    public void toggleAt(View anchor) {
        if(!isShowing()) {
            anchor.getLocationOnScreen(anchorLocation);
            // x is half the screen width minus dpToPx(20), and y is the anchor's top minus
            // dpToPx(30), the label's height, so the label sits just above the anchor. For
            // example, a width of 1080 and a dpToPx(20) of 60 give an x of 480.
            showAtLocation(anchor, Gravity.NO_GRAVITY, StringUtils.getScreenWidth(context)/2 - StringUtils.dpToPx(context, 20), anchorLocation[1] - StringUtils.dpToPx(context, 30));
        } else
            dismiss();
    }

    /**
     * Checks isShowing first, so calling it on a hidden popup does nothing.
     */
    public void hide() {
        if(isShowing()) {
            dismiss();
        }
    }
}
