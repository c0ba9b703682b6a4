package com.meldadex.code.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.LinearLayoutManager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.meldadex.code.entity.BaseIndexBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Vertical letter index beside a list; touching a letter scrolls the list to its first row. */
public class IndexBar extends View {
    /**
     * The default index list is A-Z followed by "#".
     */
    private static final String[] LETTERS = "A B C D E F G H I J K L M N O P Q R S T U V W X Y Z #".split(" ");
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * A mutable copy, because setData may clear and refill it.
     */
    private final List<String> indexes = new ArrayList<>(Arrays.asList(LETTERS));
    private List<? extends BaseIndexBean> data = new ArrayList<>();
    private TextView hintView;
    private boolean useRealIndex;
    private LinearLayoutManager layoutManager;
    private int headerCount;

    public IndexBar(Context context) {
        this(context, null);
    }

    public IndexBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.parseColor("#666666"));
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    public IndexBar setHintTextView(TextView hintView) {
        this.hintView = hintView;
        return this;
    }

    /** true: only the letters the data holds; false: A-Z and #. */
    public IndexBar setUseRealIndex(boolean useRealIndex) {
        this.useRealIndex = useRealIndex;
        return this;
    }

    public IndexBar setLayoutManager(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
        return this;
    }

    /** Rows above the first data row (headers of the adapter). */
    public IndexBar setHeaderCount(int headerCount) {
        this.headerCount = headerCount;
        return this;
    }

    /**
     * Call setUseRealIndex before this, since the flag is read only here. Real indexes keep the
     * order of first appearance in data, so data should already be sorted by tag. Null tags are
     * skipped and duplicates kept once.
     */
    public IndexBar setData(List<? extends BaseIndexBean> data) {
        this.data = data;
        if (useRealIndex) {
            indexes.clear();
            for (BaseIndexBean bean : data) {
                if (bean.baseIndexTag != null && !indexes.contains(bean.baseIndexTag)) indexes.add(bean.baseIndexTag);
            }
        }
        return this;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (indexes.isEmpty()) return;
        // Each index gets an equal slice of the padded height, e.g. 540 px over 27 letters gives
        // 20 px per cell.
        float cell = (getHeight() - getPaddingTop() - getPaddingBottom()) / (float) indexes.size();
        for (int i = 0; i < indexes.size(); i++) {
            // Adding a third of the text size to the cell centre puts the glyph roughly mid-cell.
            canvas.drawText(indexes.get(i), getWidth() / 2f, getPaddingTop() + cell * i + cell / 2 + paint.getTextSize() / 3, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (indexes.isEmpty()) return false;
        // Y maps onto the same cells as onDraw. The clamp makes touches beyond either end pick the
        // first or last letter.
        int i = (int) ((event.getY() - getPaddingTop()) / (getHeight() - getPaddingTop() - getPaddingBottom()) * indexes.size());
        i = Math.max(0, Math.min(indexes.size() - 1, i));
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                String tag = indexes.get(i);
                if (hintView != null) {
                    hintView.setText(tag);
                    hintView.setVisibility(VISIBLE);
                }
                // Scroll to the first row with the tag, shifted by headerCount into adapter
                // positions. A letter with no rows leaves the list where it is.
                for (int p = 0; p < data.size(); p++) {
                    if (tag.equals(data.get(p).baseIndexTag)) {
                        if (layoutManager != null) layoutManager.scrollToPositionWithOffset(p + headerCount, 0);
                        break;
                    }
                }
                return true;
            // Up or cancel hides the hint.
            default:
                if (hintView != null) hintView.setVisibility(GONE);
                return true;
        }
    }
}
