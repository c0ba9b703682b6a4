/*
 * Lays children out left to right and wraps to a new row when the next child, with margins, would
 * overflow the width inside the padding. onMeasure walks the children once to count rows and total
 * the widest row and the summed row heights; onLayout repeats the same wrapping, records each
 * row's views, height and start offset in three parallel lists, then places children row by row.
 * The container gravity shifts rows horizontally and the whole block vertically, while each
 * child's own gravity aligns it vertically within its row. onLayout also gives every child a click
 * listener that reports the stored tag and the child's index.
 */
package com.meldadex.code.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.meldadex.code.R;
import com.meldadex.code.callback.FlowTagCallback;

import java.util.ArrayList;
import java.util.List;

@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public class FlowLayout extends ViewGroup {

    private FlowTagCallback itemClickListener;
    private String itemClickTag;

    /**
     * Adds a per-child gravity, -1 when unset, read from the FlowLayout_Layout styleable.
     */
    public static class LayoutParams extends MarginLayoutParams {
        public LayoutParams(int width, int height) {
            super(width, height);
        }

        /**
         * Creates a new set of layout parameters. The values are extracted from
         * the supplied attributes set and context.
         *
         * @param c     the application environment
         * @param attrs the set of attributes from which to extract the layout
         *              parameters values
         */
        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);

            TypedArray a = c.obtainStyledAttributes(attrs, R.styleable.FlowLayout_Layout);
            // The finally block recycles the TypedArray even if reading throws.
            try {
                this.gravity = a.getInt(R.styleable.FlowLayout_Layout_flowLayout_LayoutGravity, -1);
            } finally {
                a.recycle();
            }
        }

        public LayoutParams(ViewGroup.LayoutParams p) {
            super(p);
        }

        public int gravity = -1;

    }
    /**
     * These three overrides delegate to the create methods further down, which subclasses can
     * override.
     */
    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return createDefaultParams();
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return createLayoutParamsFromAttributes(attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return createLayoutParamsFrom(p);
    }

    public FlowLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FlowLayout, defStyle, 0);
        try {
            int gravity = a.getInt(R.styleable.FlowLayout_flowLayoutGravity, -1);
            // Only positive values are applied, so 0 or an absent attribute (-1) keeps the
            // default; field initializers such as the default gravity have already run after
            // super(), so setGravity compares against it.
            if (gravity > 0) {
                setGravity(gravity);
            }
        } finally {
            a.recycle();
        }
    }

    public FlowLayout(Context context) {
        this(context, null);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Default is top plus start, or top plus left below API 14.
     */
    private int gravity = Gravity.TOP | (isRtlSupported() ? Gravity.START : Gravity.LEFT);
    /**
     * The three lists are parallel and indexed by row; onLayout clears and refills them on every
     * pass.
     */
    private final List<List<View>> lineViews = new ArrayList<List<View>>();
    private final List<Integer> lineHeights = new ArrayList<Integer>();
    private final List<Integer> lineOffsets = new ArrayList<Integer>();
    /**
     * Set by onMeasure and read through getRows, so it reflects the last measure pass.
     */
    private int rowCount=1;
    private int maxLines = 2;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The super call sets a provisional size that setMeasuredDimension replaces at the end.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Content width inside horizontal padding; the wrap test compares row widths against it.
        int width = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        int tempWidth = 0;
        int tempHeight = getPaddingTop() + getPaddingBottom();

        int lineWidth = 0;
        int lineHeight = 0;

        // 每次测量重新计算行数
        rowCount = 1;

        int childCount = getChildCount();

        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            boolean lastChild = (i == childCount - 1);

            // A GONE child takes no space, but if it is last the open row still has to be added to
            // the totals.
            if (child.getVisibility() == GONE) {
                if (lastChild) {
                    tempWidth = Math.max(tempWidth, lineWidth);
                    tempHeight += lineHeight;
                }
                continue;
            }
            // The child is measured again below with this class's own specs, and that second
            // result is the one used.
            measureChildWithMargins(child, widthMeasureSpec, lineWidth, heightMeasureSpec, tempHeight);

            LayoutParams lp = (LayoutParams) child.getLayoutParams();

            int childWidthMode;
            int childWidthSize;

            // MATCH_PARENT fills the content width minus margins exactly, WRAP_CONTENT (negative)
            // is capped at the content width, and a fixed width is used exactly.
            if (lp.width == LayoutParams.MATCH_PARENT) {
                childWidthMode = MeasureSpec.EXACTLY;
                childWidthSize = width - lp.leftMargin - lp.rightMargin;
            } else if (lp.width < 0) {
                childWidthMode = MeasureSpec.AT_MOST;
                childWidthSize = width;
            } else {
                childWidthMode = MeasureSpec.EXACTLY;
                childWidthSize = lp.width;
            }

            int childHeightMode;
            int childHeightSize;

            if (lp.height >= 0) {
                // set fixed height
                childHeightMode = MeasureSpec.EXACTLY;
                childHeightSize = lp.height;
            }else {
                // If the parent leaves height open, children without a fixed height are measured
                // unbounded too.
                if (heightMode == MeasureSpec.UNSPECIFIED) {
                    childHeightMode = MeasureSpec.UNSPECIFIED;
                    childHeightSize = 0;
                } else {
                    childHeightMode = MeasureSpec.AT_MOST;
                    childHeightSize = height;
                }
            }

            child.measure(
                    MeasureSpec.makeMeasureSpec(childWidthSize, childWidthMode),
                    MeasureSpec.makeMeasureSpec(childHeightSize, childHeightMode));

            int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;

            // Example with width 300: a row holding 120 and 150 (270) plus a child of 50 gives
            // 320, so the row closes at width 270, the child starts row 2 with lineWidth 50, and
            // rowCount becomes 2. A child wider than width takes this branch even on an empty row,
            // closing a row of height 0 and still adding to rowCount.
            if (lineWidth + childWidth > width) {
                // not fit
                tempWidth = Math.max(tempWidth, lineWidth);
                tempHeight += lineHeight;
                lineWidth = childWidth;
                lineHeight = childHeight;
                rowCount++;
            } else {
                // fit
                lineHeight = Math.max(lineHeight, childHeight);
                lineWidth += childWidth;
            }

            // The last child closes the final row; with no children, height stays at the vertical
            // padding.
            if (lastChild) {
                tempWidth = Math.max(tempWidth, lineWidth);
                tempHeight += lineHeight;
            }
        }

        int wantedWidth = tempWidth + getPaddingLeft() + getPaddingRight();

        // EXACTLY keeps the given sizes; otherwise the computed width plus padding and tempHeight,
        // which already includes vertical padding, are used as they are, without clamping to an
        // AT_MOST limit.
        setMeasuredDimension(widthMode == MeasureSpec.EXACTLY ? MeasureSpec.getSize(widthMeasureSpec) : wantedWidth, heightMode == MeasureSpec.EXACTLY ? height : tempHeight);
    }
    public int getRows(){
        return rowCount;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        lineViews.clear();
        lineHeights.clear();
        lineOffsets.clear();

        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight();

        int lineHeight = 0;
        int lineWidth = 0;
        int childViewHeight = getPaddingTop();

        // This local list holds the row being filled and shadows the field, which holds all rows.
        List<View> lineViews = new ArrayList<View>();

        float offsetUnit = 0;
        int horizontalGravity = gravity & Gravity.HORIZONTAL_GRAVITY_MASK;
        // The factor scales the row's leftover width: with width 300 and a row of 200, centring
        // gives 100 * 0.5 = 50 plus paddingLeft. Under this mask START reduces to LEFT and END to
        // RIGHT.
        switch (horizontalGravity) {
            case Gravity.CENTER_HORIZONTAL:
                offsetUnit = 0.5f;
                break;
            case Gravity.RIGHT:
                offsetUnit = 1;
                break;
            default:
                offsetUnit = 0;
                break;
        }

        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            // 设置点击事件
            final int position = i;
            View child = getChildAt(i);
            // Listeners are reset on every layout and set even on GONE children; position counts
            // all children, not only visible ones.
            child.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(null != itemClickListener){
                        itemClickListener.onTagSelected(FlowLayout.this, itemClickTag, position);
                    }

                }
            });

            if (child.getVisibility() == GONE) {
                continue;
            }

            LayoutParams lp = (LayoutParams) child.getLayoutParams();

            int childWidth = child.getMeasuredWidth() + lp.leftMargin
                    + lp.rightMargin;
            int childHeight = child.getMeasuredHeight() + lp.bottomMargin
                    + lp.topMargin;

            // Same wrap test as onMeasure; a closed row records its height, views and
            // gravity-based left offset before the counters reset.
            if (lineWidth + childWidth > width) {
                lineHeights.add(lineHeight);
                this.lineViews.add(lineViews);
                this.lineOffsets.add((int)((width - lineWidth) * offsetUnit) + getPaddingLeft());

                childViewHeight += lineHeight;// 累加行高

                lineHeight = 0;
                lineWidth = 0;
                lineViews = new ArrayList<View>();
            }
            lineWidth += childWidth;
            lineHeight = Math.max(lineHeight, childHeight);
            lineViews.add(child);
        }
        // Closes the last row after the loop; with no children this records one empty row.
        lineHeights.add(lineHeight);
        this.lineViews.add(lineViews);
        this.lineOffsets.add((int)((width - lineWidth) * offsetUnit) + getPaddingLeft());
        childViewHeight += lineHeight;

        float offsetVerticalUnit = 0;
        // childViewHeight started at paddingTop, so the gap counts top padding but not bottom
        // padding; the same shift is added to every child.
        switch (gravity & Gravity.VERTICAL_GRAVITY_MASK) {
            case Gravity.BOTTOM:
                offsetVerticalUnit = height - childViewHeight;
                break;
            case Gravity.CENTER_VERTICAL:
                offsetVerticalUnit = (height - childViewHeight) / 2;
                break;
            case Gravity.TOP:
            default:
                break;
        }

        int lineViewsSize = this.lineViews.size();
        // 上一行的view的高度和
        int lineTop = getPaddingTop();
        int lineLeft;

        for (int i = 0; i < lineViewsSize; i++) {
            lineHeight = lineHeights.get(i);
            lineViews = this.lineViews.get(i);
            lineLeft = this.lineOffsets.get(i);

            int size = lineViews.size();

            for (int j = 0; j < size; j++) {
                View child = lineViews.get(j);

                if (child.getVisibility() == GONE) {
                    continue;
                }

                LayoutParams lp = (LayoutParams) child.getLayoutParams();
                // A MATCH_PARENT height child is measured again to fill its row height minus its
                // vertical margins exactly.
                if (lp.height == LayoutParams.MATCH_PARENT) {
                    int childWidthMode;
                    int childWidthSize;
                    if (lp.width == LayoutParams.MATCH_PARENT) {
                        // match parent
                        childWidthMode = MeasureSpec.EXACTLY;
                        childWidthSize = width - lp.leftMargin - lp.rightMargin;
                    } else if (lp.width < 0) {
                        // wrap content
                        childWidthMode = MeasureSpec.AT_MOST;
                        childWidthSize = width;
                    } else {
                        // fixed width
                        childWidthMode = MeasureSpec.EXACTLY;
                        childWidthSize = lp.width;
                    }
                    child.measure(
                            MeasureSpec.makeMeasureSpec(childWidthSize, childWidthMode),
                            MeasureSpec.makeMeasureSpec(lineHeight - lp.topMargin - lp.bottomMargin, MeasureSpec.EXACTLY));
                }

                int childWidth = child.getMeasuredWidth();
                int childHeight = child.getMeasuredHeight();

                int layoutTop = lineTop + lp.topMargin;
                int layoutLeft = lineLeft + lp.leftMargin;

                // This local shadows the container gravity and holds the child's own; values
                // without a vertical part, and any not matched below, keep the child at the row
                // top.
                int gravity = lp.gravity;
                if (Gravity.isVertical(gravity) == false) {
                    gravity = Gravity.NO_GRAVITY;
                }

                switch (gravity) {
                    default:
                    case Gravity.NO_GRAVITY:
                    case Gravity.TOP:
                        // nothing
                        break;
                    case Gravity.CENTER:
                    case Gravity.CENTER_VERTICAL:
                        // For a row of 60 and a child of 30 with no margins, the child moves down
                        // (60 - 30) / 2 = 15.
                        layoutTop += (lineHeight - childHeight - lp.topMargin - lp.bottomMargin) / 2;
                        break;
                    case Gravity.BOTTOM:
                        layoutTop += lineHeight - childHeight - lp.topMargin - lp.bottomMargin;
                        break;
                }

                child.layout(layoutLeft, layoutTop + (int) offsetVerticalUnit,
                        layoutLeft + childWidth, layoutTop
                                + childHeight + (int) offsetVerticalUnit);
                // Advances past the child and both its horizontal margins.
                lineLeft += childWidth + lp.leftMargin + lp.rightMargin;
            }

            lineTop += lineHeight;// 累加行高
        }
    }

    protected LayoutParams createLayoutParamsFrom(ViewGroup.LayoutParams p) {
        return new LayoutParams(p);
    }

    public LayoutParams createLayoutParamsFromAttributes(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    protected LayoutParams createDefaultParams() {
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        // Params of any other class fail this check, so the framework converts them through
        // generateLayoutParams(ViewGroup.LayoutParams) when a child is added.
        return super.checkLayoutParams(p) && p instanceof LayoutParams;
    }

    /**
     * Set the default gravity of the content. A missing horizontal part
     * becomes start (or left), a missing vertical part becomes top.
     *
     * @param gravity The default gravity as one or more of the values
     *                of the {@link Gravity} class.
     * @see #getGravity()
     * @see Gravity
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public void setGravity(int gravity) {
        // An equal value is a no-op; otherwise a missing horizontal part becomes start or left, a
        // missing vertical part becomes top, and a new layout is requested.
        if (this.gravity != gravity) {
            if ((gravity & Gravity.RELATIVE_HORIZONTAL_GRAVITY_MASK) == 0) {
                gravity |= isRtlSupported() ?
                        Gravity.START :
                        Gravity.LEFT;
            }

            if ((gravity & Gravity.VERTICAL_GRAVITY_MASK) == 0) {
                gravity |= Gravity.TOP;
            }
            this.gravity = gravity;
            requestLayout();
        }
    }

    public int getGravity() {
        return gravity;
    }

    private static boolean isRtlSupported() {
        // Right-to-left support is judged by API level 14 or above.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    }

    public void setMaxLines(int maxLines){
        this.maxLines = maxLines;
    }

    /**
     * The tag is passed back unchanged with every child click.
     */
    public void setItemClickListener(String tag, FlowTagCallback listener) {
        this.itemClickListener = listener;
        this.itemClickTag = tag;
    }

}
