package com.meldadex.code.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.meldadex.code.R;

/** Bottom pay bar: the amount to pay on the left, the action title on the right (立即支付 unless the layout gives payTitle). */
public class PayBtn extends LinearLayout {
    /**
     * Title background colours for the enabled and disabled states.
     */
    private static final int ENABLED = Color.parseColor("#C8A063"), DISABLED = Color.parseColor("#CCCCCC");
    private final TextView moneyView, titleView;

    public PayBtn(Context context) {
        this(context, null);
    }

    public PayBtn(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        moneyView = new TextView(context);
        moneyView.setGravity(Gravity.CENTER_VERTICAL);
        moneyView.setPadding(pad, pad, pad, pad);
        titleView = new TextView(context);
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextColor(Color.WHITE);
        titleView.setPadding(pad * 2, pad, pad * 2, pad);
        titleView.setText("立即支付");
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PayBtn);
        // payTitle is optional; without it the title stays 立即支付.
        if (a.getString(R.styleable.PayBtn_payTitle) != null) {
            titleView.setText(a.getString(R.styleable.PayBtn_payTitle));
        }
        // The TypedArray must be recycled once its values are read.
        a.recycle();
        // The amount takes the remaining width (weight 1), and the title wraps its text.
        addView(moneyView, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        addView(titleView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        setEnabledColor(true);
    }

    public void setPayTitle(int resId) {
        titleView.setText(resId);
    }

    public void setPayTitle(String title) {
        titleView.setText(title);
    }

    /** Shows a price, e.g. "128" as "实付：¥128". */
    public void setPayMoneyPriceTxt(String price) {
        moneyView.setText("实付：¥" + price);
    }

    /** Shows the given text as it is. */
    public void setPayMoneyContent(String content) {
        moneyView.setText(content);
    }

    /** Enabled or not, with the title in the matching colour. */
    public void setEnabledColor(boolean enabled) {
        // Goes through the override below, so the title view follows the enabled state.
        setEnabled(enabled);
        titleView.setBackgroundColor(enabled ? ENABLED : DISABLED);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        titleView.setEnabled(enabled);
    }
}
