/*
 * Spawns star images that pop up near the bottom centre and then travel upward along random Bezier
 * curves as a praise animation. startPraise drives a repeating 100 ms tickTimer that spawns bursts
 * of 10 or 1 stars until tickCount reaches praiseDelay. startCountdown spreads up to 100 single
 * stars over a given number of seconds with its own timer. Each star is a new ImageView added to
 * this layout and animated by animateView, which also passes this layout and the star to
 * BurstAnimatorListener. The paths use viewWidth and viewHeight from the last measure, and stop
 * removes all stars and cancels tickTimer.
 */
package com.meldadex.code.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.PointF;
import android.os.CountDownTimer;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.meldadex.code.R;
import com.meldadex.code.callback.BurstAnimatorListener;
import com.meldadex.code.callback.FadeMoveListener;
import com.meldadex.code.entity.BezierEvaluator;
import com.meldadex.code.util.RandomUtil;
import com.meldadex.code.util.ShareConstants;
import com.meldadex.code.util.StringUtils;

/**
 * Detail: 点赞5角星的动画
 */
public class PraiseAnimView extends RelativeLayout {
    //每次所出的角星数量 10个喷、1个喷
    private int burstCount = 10;
    private Context context;
    //view的宽、高
    private int viewHeight = 200;
    private int viewWidth = 100;
    //爆炸动画的宽、高
    private int itemWidth = 100;
    private int itemHeight = 100;
    //未释放的点赞数
    private int praiseCount = 0;
    //last 为最后一次
    private int lastPraiseCount = 0;
    //喷射间隔数
    private long praiseDelay = 0l;
    //最后一次喷射间隔数
    private long lastDelay = 0l;
    /**
     * Chooses which counter pair a tick uses: praiseCount, praiseDelay and tickCount when true,
     * the last* fields when false.
     */
    private boolean ascending = true;
    /**
     * Set when updateBurstCount finds nothing to spawn; spawnBurst then returns without adding
     * stars.
     */
    private boolean idle = false;
    //已经释放的点赞数
    private long tickCount = 0l;
    //最后一次已经释放的点赞数
    private long lastTickCount = 0l;
    private volatile boolean running = false;
    /**
     * A 10 s timer ticking every 100 ms and restarted from onFinish, so it keeps ticking until
     * cancel. For example, after startPraise(5, 3), ticks 1 to 3 raise tickCount to 3 and each
     * spawns a burst; tick 4 finds tickCount equal to praiseDelay, resets the counters and
     * switches to the last* pair.
     */
    private CountDownTimer tickTimer = new CountDownTimer(10000, 100) {
        @Override
        public void onTick(long millisUntilFinished) {
            if (ascending) {
                if (tickCount == praiseDelay) {
                    praiseCount = 0; // 此次点赞数
                    praiseDelay = 0; //  此次喷射间隔数
                    idle = true; //空闲
                    ascending = false;
                    return; // 停止点赞
                } else {
                    tickCount++; // 已经开始释放点赞 +1
                }
            } else {
                if (lastTickCount == lastDelay) {
                    lastPraiseCount = 0;
                    lastDelay = 0;
                    idle = true;
                    ascending = true;
                    return;
                } else {
                    lastTickCount++;
                }
            }
            // Reached only after a counter advanced; updateBurstCount may still mark the tick
            // idle.
            spawnBurst();
        }

        @Override
        public void onFinish() {
            //倒计时结束 重新开始倒计时
            tickTimer.start();
        }
    };

    public PraiseAnimView(Context context) {
        this(context, null);
    }

    public PraiseAnimView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PraiseAnimView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        context = getContext();
        // Fills the parent, so star paths span the whole area.
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setBackgroundColor(ContextCompat.getColor(context, R.color.transparent));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Cached after each measure for animateView and randomPoint.
        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();
    }

    public boolean isRunning() {
        return running;
    }

    /**
     * @param praiseCount 未释放的点赞数
     * @param delay 喷射间隔数，点赞数大于20时乘以5
     */
    public void startPraise(int praiseCount, long delay) {
        running = true;
        //设置为上升 && 非空转
        this.praiseCount = praiseCount;
        // For example, startPraise(30, 4) gives praiseDelay 20, which is 20 ticks or about 2 s of
        // bursts.
        this.praiseDelay = praiseCount > 20 ? delay * 5 : delay;
        this.ascending = true;
        this.idle = false;
        this.tickCount = 0l;
        // Cancelling first makes a repeated call restart the 10 s cycle and the counting from the
        // first tick.
        tickTimer.cancel();
        tickTimer.start();
    }

    /**
     * burstCount is reset to 10 before the test, so 10 stars per burst need count/10 > 10, that is
     * 110 or more; for example, 150 gives 10 and 50 gives 1. A zero count marks idle and flips the
     * direction.
     */
    private synchronized void updateBurstCount() {
        burstCount = 10;
        if (ascending) {
            if (praiseCount == 0) {
                ascending = false;
                idle = true;
            } else if (praiseCount > 10 && praiseCount / burstCount > 10) {
                idle = false;
                burstCount = 10;
            } else {
                idle = false;
                burstCount = 1;
            }
        } else {
            if (lastPraiseCount == 0) {
                idle = true;
                ascending = true;
            } else if (lastPraiseCount > 10 && lastPraiseCount / burstCount > 10) {
                idle = false;
                burstCount = 10;
            } else {
                idle = false;
                burstCount = 1;
            }
        }
    }

    private synchronized void spawnBurst() {
        updateBurstCount();
        if(idle){
         return;
        }

        for (int i = 0; i < burstCount; i++) {
            ImageView imageView = new ImageView(context);

            // Screens 720 px wide or narrower use 70 px stars; otherwise the current size is kept,
            // which spawnOne may have changed.
            if (StringUtils.getScreenWidth(context) <= 720) {
                itemHeight = 70;
                itemWidth = 70;
            }

            imageView.setLayoutParams(new LinearLayout.LayoutParams(itemWidth, itemHeight));
            imageView.setImageResource(ShareConstants.animFrames[RandomUtil.getInstance().randomInt(ShareConstants.animFrames.length)]);
            // Placing the star off the top-left keeps it out of view until the animators set its
            // translation.
            imageView.setX(-itemWidth);
            imageView.setY(-itemHeight);
            addView(imageView);

            animateView(imageView);
        }
    }

    //参数1 点赞数
    public synchronized void startCountdown(final int lastCount, long seconds) {
        if (lastCount == 0) {
            return;
        }

        // Capped at 100 stars. The interval is the total time divided by the count: 40 stars over
        // 4 s gives 100 ms, and 500 over 5 s gives 100 stars every 50 ms. onFinish adds one more.
        // A zero count returns early, avoiding division by zero.
        int count = 0;
        if (lastCount < 100) {
            count = lastCount;
        } else {
            count = 100;
        }
        //总的毫秒
        long millisInFuture = seconds * 1000;
        //参数2  间隔
        new CountDownTimer(millisInFuture, millisInFuture / count) {
            @Override
            public void onTick(long millisUntilFinished) {
                spawnOne();
            }

            @Override
            public void onFinish() {
                spawnOne();
            }
        }.start();
    }

    /**
     * 喷出一个角星
     */
    public void spawnOne() {
        ImageView imageView = new ImageView(context);
        // Size tiers: wider than 1080 px gives 150, wider than 720 gives 100, wider than 360 gives
        // 70; narrower screens keep the current size.
        if (StringUtils.getScreenWidth(context) > 1080) {
            itemHeight = 150;
            itemWidth = 150;
        } else if (StringUtils.getScreenWidth(context) > 720) {
            itemHeight = 100;
            itemWidth = 100;
        } else if (StringUtils.getScreenWidth(context) > 360) {
            itemHeight = 70;
            itemWidth = 70;
        }
        imageView.setLayoutParams(new LinearLayout.LayoutParams(itemWidth, itemHeight));
        imageView.setImageResource(ShareConstants.animFrames[RandomUtil.getInstance().randomInt(ShareConstants.animFrames.length)]);
        imageView.setX(-itemWidth);
        imageView.setY(-itemHeight);
        addView(imageView);
        animateView(imageView);
    }

    public synchronized void animateView(ImageView imageView) {
        //渐现 0.2f 到 1.0f
        ObjectAnimator alpha = ObjectAnimator.ofFloat(imageView, View.ALPHA, 0.2f, 1.0f);
        //渐大
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(imageView, SCALE_X, 0.2f, 1.0f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(imageView, SCALE_Y, 0.2f, 1.0f);
        //动画的路径  1/8 ---5/8
        int xPos = viewWidth / 8 + RandomUtil.getInstance().randomInt(viewWidth / 2);
        int yPos = viewHeight - itemHeight - RandomUtil.getInstance().randomInt(viewHeight / 8);
        // The pop phase starts at the horizontal centre, half an item above the bottom, and ends
        // at the random xPos and yPos near the bottom.
        ObjectAnimator translationX = ObjectAnimator.ofFloat(imageView, "translationX", viewWidth / 2, xPos);
        ObjectAnimator translationY = ObjectAnimator.ofFloat(imageView, "translationY", viewHeight - itemHeight / 2, yPos);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(400);
        //5组动画同时进行
        animatorSet.playTogether(alpha, scaleX, scaleY, translationX, translationY);
        //先加速后减速
        animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());

        //沿贝塞尔曲线从起点移动到顶部
        ValueAnimator translate = ValueAnimator.ofObject(new BezierEvaluator(randomPoint(2), randomPoint(1)),
                new PointF(xPos, yPos),
                new PointF((viewWidth - RandomUtil.getInstance().randomInt(itemWidth)) / 2, 0));

        translate.addUpdateListener(new FadeMoveListener(imageView));
        translate.setTarget(imageView);
        translate.setDuration(2500);

        AnimatorSet as = new AnimatorSet();
        as.playSequentially(animatorSet);
        // The 400 ms pop runs first, then the 2500 ms curve, for about 2.9 s per star.
        as.playSequentially(animatorSet, translate);

        as.addListener(new BurstAnimatorListener(this, imageView));
        as.start();
    }

    /**
     * 提供随机的控制点，计算曲线
     */
    private PointF randomPoint(int which) {
        PointF p = new PointF();
        // The x offset is bounded by 100 dp converted to pixels, so control points spread alike
        // across screen densities.
        p.x = RandomUtil.getInstance().randomInt(StringUtils.dpToPx(getContext(), 100.0f));
        // Control point 1 lies between one eighth and about half of the height; any other value
        // places the point in the lower half.
        if (which == 1) {
            p.y = viewHeight / 8 + RandomUtil.getInstance().randomInt(viewHeight * 3/ 8);
        } else {
            p.y = RandomUtil.getInstance().randomInt(viewHeight / 2) + viewHeight / 2;
        }
        return p;
    }

    public void stop() {
        // Removes every star still on screen and stops burst ticks; timers started by
        // startCountdown are not held and keep running.
        removeAllViews();
        tickTimer.cancel();
    }
}
