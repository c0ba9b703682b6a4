package com.meldadex.code.widget.slideBottomLayout;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.meldadex.code.R;

/**
 * 这是一个从底部向上滑出的布局，对应的：从上到下滑入的布局
 * 用法：
 * 1、引入 view 到您的xml，SlideBottomLayout 的第一个样式属性指定您的view在底部时在屏幕中显示的高度，
 * 且 SlideBottomLayout 内只能放一个子 view
 * <p>
 * 2、使用 show 方法将其展示出来，并且设置了 setOnVisibleListener 的情况下，
 * 系统会在 visible 时调用 onShow 覆盖方法，您可以在该方法中设置遮罩、设置 new View.onClickListener(..) 等操作
 * 同样，使用 hide 方法将SlideBottomLayout 隐藏后，系统会在 hide 时调用 onHide 覆盖方法，
 * 您可以在该方法中将自己设置的 OnClickListener 等操作 移除，
 * <p>
 * 3、当您的设备上舍弃了该SlideBottomLayout 时，建议调用 reset 方法将其重置
 */
@SuppressWarnings({"FieldCanBeLocal", "unused"})
public class SlideBottomLayout extends LinearLayout {

    // Distance the content scrolls between closed and open: the child's height minus
    // visibilityHeight.
    private int slideRange;
    private Scroller scroller;
    private View childView;
    private float visibilityHeight;
    private float hideWeight = 0.15f;

    private int lastY;
    private int currentY;

    private VisibleListener visibleListener;
    private ShortSlideListener shortSlideListener;

    private boolean opened = false;

    // Scroll offset tracked during drags, kept within [0, slideRange]; show and hide reset it to
    // an end value.
    private int scrollPosition;

    public SlideBottomLayout(@NonNull Context context) {
        super(context);
    }

    public SlideBottomLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initAttrs(context, attrs);
    }

    public SlideBottomLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(context, attrs);
    }

    /**
     * 设置 hideWeight
     * <p>
     * hideWeight 为 bottom-view 收起/滑入 界面的 阀值，缺省为0.15f,
     * 您可以设置(0f,1f],超出该范围会出异常
     *
     * @param hideWeight weight
     */
    public void setHideWeight(float hideWeight) {
        if (hideWeight <= 0 || hideWeight > 1.0f)
            throw new IllegalArgumentException("hideWeight should belong (0f,1f]");
        this.hideWeight = hideWeight;
    }

    /**
     * 设置 ShortSlideListener 超出范围快速拖动/点击监听
     *
     * @param listener listener
     */
    public void setShortSlideListener(ShortSlideListener listener) {
        this.shortSlideListener = listener;
    }

    /**
     * visible/hide listener
     *
     * @param listener listener
     */
    public void setOnVisibleListener(VisibleListener listener) {
        this.visibleListener = listener;
    }

    /**
     * 为了实现在非用户触发状态下，通过代码修改底部盒子的高度
     *
     * @param visibilityHeight float
     */
    public void setVisibilityHeight(float visibilityHeight) {
        // No relayout is requested here; the new height applies at the next measure.
        this.visibilityHeight = visibilityHeight;
    }

    /**
     * 在您放弃 SlideBottomLayout 的情况下调用，建议在相应的 Activity 中的 onDestroy 中调用
     */
    public void reset() {
        // The scroller is null only with the single-argument constructor until computeScroll or
        // animateOpen first runs. In that case the listeners are not cleared.
        if (scroller != null) {
            scroller.abortAnimation();
            this.setOnVisibleListener(null);
            this.setShortSlideListener(null);
        }
    }

    private void initAttrs(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SlideBottomLayout);
        // Reads the first attribute of the styleable. The default 0 leaves none of the child
        // visible while closed.
        visibilityHeight = typedArray.getDimension(R.styleable.SlideBottomLayout_visibilityHeight, 0);
        typedArray.recycle();

        initScroller(context);
    }

    private void initScroller(Context context) {
        if (scroller == null) {
            scroller = new Scroller(context);
        }
        setBackgroundColor(android.graphics.Color.TRANSPARENT);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // childView is assigned here after inflation, or in onMeasure for a child added in code.
        // onMeasure and onLayout depend on it being set.
        if (getChildCount() == 0 || getChildAt(0) == null)
            throw new RuntimeException("there have no child-View in the SlideBottomLayout！");

        if (getChildCount() > 1)
            throw new RuntimeException("there just alow one child-View in the SlideBottomLayout!");

        childView = getChildAt(0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (childView == null)
            childView = getChildAt(0);
        // Example: child 600px, visibilityHeight 120 gives slideRange 480. Only the child's top
        // 120px shows until the content scrolls up by 480.
        slideRange = (int) (childView.getMeasuredHeight() - visibilityHeight);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        // The child is pushed down by slideRange. Opening scrolls the content up by the same
        // amount.
        childView.layout(0, slideRange, childView.getMeasuredWidth(),
                childView.getMeasuredHeight() + slideRange);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        float posY = ev.getY();
        boolean hasScrolled = false;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                hasScrolled = onTouchDown(posY);
                break;
            case MotionEvent.ACTION_UP:
                hasScrolled = onTouchUp(posY);
                break;
            case MotionEvent.ACTION_MOVE:
                hasScrolled = onTouchMove(posY);
                break;
        }
        return hasScrolled || super.onTouchEvent(ev);
    }

    @Override
    public void computeScroll() {
        super.computeScroll();

        // Created here for the single-argument constructor, which skips initAttrs.
        if (scroller == null) {
            scroller = new Scroller(getContext());
        }

        if (scroller.computeScrollOffset()) {
            scrollTo(0, scroller.getCurrY());
            // Keeps redrawing until the scroller reaches its end.
            postInvalidate();
        }
    }

    // touch up, toggle your panel
    public boolean onTouchUp(float posY) {
        // Every release toggles, whatever the drag distance, so a plain tap also opens or closes.
        toggle();
        return true;
    }

    // touch move, keeping up with finger
    public boolean onTouchMove(float posY) {

        currentY = (int) posY;
        // A positive delta means the finger moved up. Example: lastY 500, currentY 480 gives 20.
        int deltaY = lastY - currentY;
        if (deltaY > 0) { // move up
            scrollPosition += deltaY;
            // Once the limit is reached, this move is not scrolled and lastY stays as it was.
            if (scrollPosition > slideRange)
                scrollPosition = slideRange;

            if (scrollPosition < slideRange) {
                scrollBy(0, deltaY);
                lastY = currentY;
                return true;
            } else if (scrollPosition == slideRange) {
                return false;
            }
        } else {// move down
            // A zero delta also lands here; the offset cannot go below 0.
            scrollPosition += deltaY;
            if (scrollPosition < 0)
                scrollPosition = 0;

            if (scrollPosition > 0) {
                scrollBy(0, deltaY);
            }
            lastY = currentY;
            return true;
        }

        return false;
    }

    // touch down, record current posY
    public boolean onTouchDown(float posY) {
        lastY = (int) posY;
        // down, if open intercept the event
        // down, if close and in hot zone then accept else discard
        if (opened) {
            return true;
        } else {
            // While closed, only touches at or below slideRange, the visible strip, start a
            // gesture.
            return lastY >= slideRange;
        }
    }

    public void show() {
        animateOpen();
        if (visibleListener != null)
            visibleListener.onShow();
    }

    public void hide() {
        animateClose();
        if (visibleListener != null)
            visibleListener.onHide();
    }

    public boolean toggle() {
        if (isOpened()) {
            hide();
        } else {
            show();
        }
        // Returns the state after toggling.
        return isOpened();
    }

    public boolean isOpened() {
        return opened;
    }

    public void animateOpen() {
        // Scrolls to slideRange over 800 ms. opened and scrollPosition change right away, not when
        // the animation ends.
        if (scroller == null)
            scroller = new Scroller(getContext());
        scroller.startScroll(0, getScrollY(), 0, slideRange - getScrollY(), 800);
        invalidate();

        scrollPosition = slideRange;
        opened = true;
    }

    public void animateClose() {
        // Scrolls back to offset 0 over 800 ms.
        scroller.startScroll(0, getScrollY(), 0, -getScrollY(), 800);
        postInvalidate();

        scrollPosition = 0;
        opened = false;
    }

}
