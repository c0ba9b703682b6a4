package com.meldadex.code.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

/** Row of small badges after a user's name: public account, V, talent, star, member, fans. */
public class PersonMarkView extends LinearLayout {

    public PersonMarkView(Context context) {
        this(context, null);
    }

    public PersonMarkView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
    }

    /**
     * Each shown badge is a new TextView appended in call order.
     */
    private void mark(boolean show, String text) {
        if (!show) return;
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setTextSize(10);
        // Raw pixels, not dp.
        view.setPadding(6, 0, 6, 0);
        addView(view);
    }

    public void setMarks(int isPublic, int isVip, int isTalent, int isStar) {
        // Rebuilt from scratch, so repeated calls never stack badges. Hidden (GONE) when no badge
        // applies.
        removeAllViews();
        mark(isPublic == 1, "公开");
        mark(isVip == 1, "V");
        mark(isTalent == 1, "达人");
        mark(isStar == 1, "明星");
        setVisibility(getChildCount() > 0 ? VISIBLE : GONE);
    }

    /** As {@link #setMarks}, with the V badge drawn from vipIcon when one is given. */
    public void showMarks(int isPublic, int isVip, int isTalent, int isStar, String vipIcon) {
        boolean icon = isVip == 1 && !TextUtils.isEmpty(vipIcon);
        // With an icon, the text V is suppressed and the icon goes at index 0, ahead of every
        // other badge.
        setMarks(isPublic, icon ? 0 : isVip, isTalent, isStar);
        if (icon) {
            int size = (int) (14 * getResources().getDisplayMetrics().density);
            ImageView view = new ImageView(getContext());
            addView(view, 0, new LayoutParams(size, size));
            Glide.with(getContext()).load(vipIcon).into(view);
            // Visible even when the icon is the only badge.
            setVisibility(VISIBLE);
        }
    }

    public void setMarkInfo(int isYlb, int isAdmin, int isIdol, int fansNum, String content) {
        removeAllViews();
        mark(isIdol == 1, "风尚达人");
        mark(isAdmin == 1, "会员");
        mark(isYlb == 1, "生活大师");
        // The fan count appears only when positive.
        mark(fansNum > 0, "粉丝 " + fansNum);
        // Free text comes last and is skipped when null or empty.
        mark(!TextUtils.isEmpty(content), content);
        setVisibility(getChildCount() > 0 ? VISIBLE : GONE);
    }
}
