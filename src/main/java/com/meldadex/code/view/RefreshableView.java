/*
 * Wraps a RecyclerView (child 0) and a jump indicator view (child 1). Once the list is scrolled to
 * its end, dragging further left pulls the indicator in from the right edge, and releasing past
 * the threshold fires OnRefreshListener. onLayout sets up the hidden margin once, and
 * dispatchTouchEvent moves both margins and advances the RefreshState. Two AsyncTasks step the
 * margins by 40 px every 10 ms on a worker thread and apply each step on the UI thread.
 * setEnable(true) is needed before any pull works, and finishRefresh slides the indicator out
 * again.
 */
package com.meldadex.code.view;

import android.content.Context;
import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meldadex.code.R;

/**
 * 可刷新的View
 */
public class RefreshableView extends RelativeLayout {

    private TextView descriptionText;
    private ImageView arrowImage;
    private View jumpView;
    private RecyclerView recyclerView;
    private RelativeLayout.LayoutParams jumpLayoutParams;
    private RelativeLayout.LayoutParams recyclerLayoutParams;


    /**
     * Raw screen X recorded at ACTION_DOWN; each drag is measured from it.
     */
    private float downX;
    private int touchSlop;
    /**
     * Negative width of the jump view, so a right margin of this value places it just past the
     * right edge, while zero means fully shown.
     */
    private int hiddenMargin;
    /**
     * Recomputed on every touch event by setIsAbleToPull.
     */
    private boolean ableToPull;
    private boolean initialized;
    /**
     * False by default, so pulling stays off until setEnable(true).
     */
    private boolean enabled;

    private OnRefreshListener refreshListener;

    public RefreshableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }


    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Children are looked up only on the first changed layout, since their margins are later
        // rewritten here and by the drag code.
        if (changed && !initialized) {
            jumpView = getChildAt(1);
            arrowImage = (ImageView) jumpView.findViewById(R.id.arrow);
            descriptionText = (TextView) jumpView.findViewById(R.id.description);
            recyclerView = (RecyclerView) getChildAt(0);
            // Only a list at least as wide as this view gets the margin setup; otherwise
            // jumpLayoutParams stays null, and setIsAbleToPull then keeps pulling off for every
            // event.
            if (recyclerView.getWidth() >= getWidth()) {
                hiddenMargin = -jumpView.getWidth();
                jumpLayoutParams = (RelativeLayout.LayoutParams) jumpView.getLayoutParams();
                recyclerLayoutParams = (RelativeLayout.LayoutParams) recyclerView.getLayoutParams();
                jumpLayoutParams.rightMargin = hiddenMargin;
                jumpLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
                jumpLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_END);
                jumpView.setVisibility(View.GONE);
            } else {
                jumpView.setVisibility(View.GONE);
                ableToPull = false;
            }
            initialized = true;
        }
    }

    /**
     * state drives the drag and the animations, while lastState holds the value last shown by
     * updateHeader so the footer text and arrow change only on transitions.
     */
    private RefreshState state = RefreshState.REFRESH_FINISHED;

    private RefreshState lastState = state;

    /**
     * 下拉刷新状态
     */
    public enum RefreshState {
        /**
         * 下拉跳转
         */
        PULL_TO_REFRESH,

        /**
         * 释放跳转
         */
        RELEASE_TO_REFRESH,

        /**
         * 跳转中
         */
        REFRESHING,
        /**
         * 完成跳转
         */
        REFRESH_FINISHED;

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        setIsAbleToPull(event);
        if (ableToPull) {
            jumpView.setVisibility(View.VISIBLE);
            int x;
            // x below is the finger's offset from the down point, and a negative value means a
            // leftward drag.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downX = event.getRawX();
                    break;
                case MotionEvent.ACTION_MOVE:
                    //下拉处理
                    x = (int) (event.getRawX() - downX);
                    // Past 10 px the parent is stopped from intercepting, so an enclosing scroller
                    // does not take over the gesture.
                    if (Math.abs(x) > 10) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                    // Rightward motion while the indicator is fully hidden is ordinary list
                    // scrolling.
                    if (x >= 0 && jumpLayoutParams.rightMargin <= hiddenMargin) {
                        return super.dispatchTouchEvent(event);
                    }
                    // Leftward motion smaller than the touch slop is swallowed without reaching
                    // the list.
                    if (x > -touchSlop) {
                        return false;
                    }
                    if (state != RefreshState.REFRESHING) {
                        // The state comes from the margin set by the previous move, before this
                        // move updates it.
                        if (jumpLayoutParams.rightMargin >= 0) {
                            state = RefreshState.RELEASE_TO_REFRESH;
                        } else {
                            state = RefreshState.PULL_TO_REFRESH;
                        }

                        // The indicator and the list move by half the drag. Example: a 200 px
                        // indicator (hiddenMargin -200) and x = -300 give an indicator margin of
                        // -50 and a list margin of 150; at x = -400 the margin reaches 0, and the
                        // next move yields RELEASE_TO_REFRESH.
                        jumpLayoutParams.rightMargin = hiddenMargin + (-x / 2);
                        jumpView.setLayoutParams(jumpLayoutParams);
                        recyclerLayoutParams.rightMargin = -x / 2;
                        recyclerView.setLayoutParams(recyclerLayoutParams);
                        // Keeps the last item in view while the list's margin grows.
                        recyclerView.scrollToPosition(recyclerView.getAdapter().getItemCount() - 1);
                        recyclerView.getAdapter().notifyDataSetChanged();
                    }
                    break;
                case MotionEvent.ACTION_UP:
                // Cancel and any other action are handled like a release.
                default:
                    if (state == RefreshState.RELEASE_TO_REFRESH) {
                        new RefreshAnimTask().execute();
                    } else if (state == RefreshState.PULL_TO_REFRESH) {
                        new ResetAnimTask().execute();
                    }
                    break;
            }

            // While a pull is in progress the event is consumed here, and the list's pressed and
            // focus states are cleared so no item click or highlight fires.
            if (state == RefreshState.PULL_TO_REFRESH
                    || state == RefreshState.RELEASE_TO_REFRESH) {

                updateHeader();
                recyclerView.setPressed(false);
                recyclerView.setFocusable(false);
                recyclerView.setFocusableInTouchMode(false);
                lastState = state;
                return true;
            }
        }

        return super.dispatchTouchEvent(event);
    }

    /**
     * Sets the list's right margin and re-pins the list to its last item; the animation tasks use
     * this to track or restore the list.
     */
    private void setRightMargin(int margin) {
        recyclerLayoutParams.rightMargin = margin;
        recyclerView.setLayoutParams(recyclerLayoutParams);
        recyclerView.scrollToPosition(recyclerView.getAdapter().getItemCount() - 1);
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    /**
     * 跳转完成调用
     */
    public void finishRefresh() {
        // The state is set before the reset task runs, so later touches already see the finished
        // state while the indicator is still sliding out.
        state = RefreshState.REFRESH_FINISHED;
        new ResetAnimTask().execute();
    }

    /**
     * 是否显示下拉提示
     */
    private void setIsAbleToPull(MotionEvent event) {
        // The last laid-out child fitting within this view's width means the list is scrolled to
        // its end, and only then is a pull allowed; otherwise a partly shown indicator is snapped
        // back to hidden.
        View root = recyclerView.getChildAt(recyclerView.getChildCount() - 1);
        if (root != null && jumpLayoutParams != null) {
            if (root.getRight() <= getWidth()) {
                ableToPull = true;
            } else {
                ableToPull = false;
                if (jumpLayoutParams.rightMargin != hiddenMargin) {
                    jumpLayoutParams.rightMargin = hiddenMargin;
                    jumpView.setLayoutParams(jumpLayoutParams);
                }
            }
        } else {
            ableToPull = false;
        }
        if (!enabled) {
            ableToPull = false;
        }
    }

    /**
     * 更新footer显示
     */
    private void updateHeader() {
        // Runs only when the state differs from lastState, so repeated moves in one state do not
        // restart the arrow animation.
        if (lastState != state) {
            if (state == RefreshState.PULL_TO_REFRESH) {
                arrowImage.setVisibility(View.VISIBLE);
                descriptionText.setVisibility(View.VISIBLE);
                descriptionText.setText("继续滑动跳到详情");
                rotateArrow();
            } else if (state == RefreshState.RELEASE_TO_REFRESH) {
                descriptionText.setVisibility(View.VISIBLE);
                arrowImage.setVisibility(View.VISIBLE);
                descriptionText.setText("松开跳到详情");
                rotateArrow();
            } else if (state == RefreshState.REFRESHING) {
                arrowImage.clearAnimation();
                descriptionText.setVisibility(View.GONE);
                arrowImage.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 箭头旋转
     */
    private void rotateArrow() {
        // The arrow turns about its center, from 180 to 360 degrees for PULL_TO_REFRESH and from 0
        // to 180 for RELEASE_TO_REFRESH, over 100 ms; setFillAfter keeps the final angle.
        float pivotX = arrowImage.getWidth() / 2f;
        float pivotY = arrowImage.getHeight() / 2f;
        float fromDegrees = 0f;
        float toDegrees = 0f;
        if (state == RefreshState.PULL_TO_REFRESH) {
            fromDegrees = 180f;
            toDegrees = 360f;
        } else if (state == RefreshState.RELEASE_TO_REFRESH) {
            fromDegrees = 0f;
            toDegrees = 180f;
        }
        RotateAnimation animation = new RotateAnimation(fromDegrees, toDegrees, pivotX, pivotY);
        animation.setDuration(100);
        animation.setFillAfter(true);
        arrowImage.startAnimation(animation);
    }

    /**
     * 释放超过最小滑动距离，回弹显示跳转图标
     */
    class RefreshAnimTask extends AsyncTask<Void, Integer, Integer> {

        /**
         * Gap between the list's and the indicator's right margins, kept so the list follows the
         * indicator during the animation.
         */
        int distance = 0;

        @Override
        protected Integer doInBackground(Void... params) {
            return runRefreshAnimation(params);
        }

        @Override
        protected void onPostExecute(Integer integer) {
            onRefreshDone(integer);
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            updateRefreshMargin(values);
        }

        protected Integer runRefreshAnimation(Void... params) {
            // Starts from the indicator's margin at release, which is at least 0 in
            // RELEASE_TO_REFRESH, then subtracts 40 per step and publishes each value until it
            // reaches 0. Example: a margin of 100 and a list margin of 150 give a distance of 50
            // and published values 60 and 20, then the loop stops at 0.
            int leftMargin = jumpLayoutParams.rightMargin;
            distance = recyclerLayoutParams.rightMargin - leftMargin;
            while (true) {
                leftMargin = leftMargin - 40;
                if (leftMargin <= 0) {
                    leftMargin = 0;
                    break;
                }
                publishProgress(leftMargin);
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            // Set before the final publish so the UI-thread updateHeader sees REFRESHING and hides
            // the arrow and text.
            state = RefreshState.REFRESHING;
            publishProgress(0);

            return leftMargin;
        }

        protected void updateRefreshMargin(Integer... marginInteger) {

            updateHeader();
            jumpLayoutParams.rightMargin = marginInteger[0];
            // At 0 the list gets a 10 px margin, the same resting value the reset task uses;
            // otherwise it keeps its offset from the indicator.
            if (marginInteger[0] == 0) {
                setRightMargin(10);
            } else {
                setRightMargin(marginInteger[0] + distance);
            }
            jumpView.setLayoutParams(jumpLayoutParams);
        }

        /**
         * The listener is called on the UI thread after the indicator has settled at margin 0.
         */
        protected void onRefreshDone(Integer marginInteger) {
            if (refreshListener != null) {
                refreshListener.onRefresh();
            }
        }
    }

    /**
     * 释放未达到最小滑动距离，回弹 跳转图标消失
     */
    class ResetAnimTask extends AsyncTask<Void, Integer, Integer> {

        @Override
        protected Integer doInBackground(Void... params) {
            return runBackAnimation(params);
        }

        @Override
        protected void onPostExecute(Integer integer) {
            finishBack(integer);
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            updateMargin(values);
        }

        protected Integer runBackAnimation(Void... params) {
            // Slides the indicator right in 40 px steps until it reaches hiddenMargin; the final
            // value is not published but applied in finishBack. Example: -50 with a hiddenMargin
            // of -200 publishes -90, -130 and -170, then returns -200.
            int margin = jumpLayoutParams.rightMargin;
            while (true) {
                margin = margin - 40;
                if (margin <= hiddenMargin) {
                    margin = hiddenMargin;
                    break;
                }
                publishProgress(margin);
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            return margin;
        }

        protected void updateMargin(Integer... marginInteger) {
            jumpLayoutParams.rightMargin = marginInteger[0];
            jumpView.setLayoutParams(jumpLayoutParams);
        }

        /**
         * Hides the indicator fully, returns the list to its 10 px resting margin and clears the
         * state so the next drag starts over.
         */
        protected void finishBack(Integer margin) {
            jumpLayoutParams.rightMargin = margin;
            setRightMargin(10);
            jumpView.setLayoutParams(jumpLayoutParams);
            state = RefreshState.REFRESH_FINISHED;
        }
    }

    /**
     * 下拉刷新监听器
     */
    public interface OnRefreshListener {

        /**
         * 刷新时回调此方法
         */
        void onRefresh();
    }

    /**
     * Read by setIsAbleToPull on every touch event.
     */
    public void setEnable(boolean enable) {
        enabled = enable;
    }

}
