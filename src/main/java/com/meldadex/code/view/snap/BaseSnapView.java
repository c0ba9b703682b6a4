package com.meldadex.code.view.snap;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meldadex.code.util.ImageUtils;

/**
 * Off-screen view drawn into a share picture: set the data, measure, lay out and draw it. Laid out
 * as wide as the screen when measured without a width. Subclasses inflate or build their rows.
 */
public abstract class BaseSnapView<T> extends LinearLayout {
    protected final LayoutInflater inflater;
    protected T data;

    public BaseSnapView(Context context) {
        super(context);
        inflater = LayoutInflater.from(context);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
        // These hooks run from the base constructor, before subclass field initializers. Overrides
        // must not rely on subclass fields.
        initLayout();
        initViews();
    }

    protected void initLayout() {
    }

    protected void initViews() {
    }

    protected abstract void bindData();

    /**
     * Stores data before bindData reads it. Call this before measuring and drawing.
     */
    public void setData(T data) {
        this.data = data;
        bindData();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A view with no parent may be measured UNSPECIFIED. Pinning it to the screen width lets
        // MATCH_PARENT rows and text wrapping work. The height spec is kept.
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(getResources().getDisplayMetrics().widthPixels, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private int dp(int value) {
        // Truncates, e.g. 16dp at density 2.75 is 44 px.
        return (int) (value * getResources().getDisplayMetrics().density);
    }

    protected TextView addText(String text, float sizeSp, int color) {
        TextView view = new TextView(getContext());
        // null becomes empty text.
        view.setText(text == null ? "" : text);
        view.setTextSize(sizeSp);
        view.setTextColor(color);
        view.setPadding(dp(16), dp(6), dp(16), dp(6));
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return view;
    }

    /** A picture from a local file path (skipped when empty). */
    protected void addImage(String path, int heightDp) {
        if (TextUtils.isEmpty(path)) return;
        ImageView view = new ImageView(getContext());
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // decodeFile gives null for an unreadable file. The row then stays empty but keeps its
        // height.
        view.setImageBitmap(BitmapFactory.decodeFile(path));
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, dp(heightDp)));
    }

    /** The QR code of url with its caption underneath. */
    protected void addQrCode(String url, String caption) {
        // The caption is added even when there is no url.
        if (!TextUtils.isEmpty(url)) {
            ImageView view = new ImageView(getContext());
            view.setImageBitmap(ImageUtils.createQrCode(url));
            LayoutParams lp = new LayoutParams(dp(96), dp(96));
            lp.setMargins(dp(16), dp(12), dp(16), 0);
            addView(view, lp);
        }
        addText(caption, 12, Color.GRAY);
    }
}
