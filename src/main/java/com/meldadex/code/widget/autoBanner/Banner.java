package com.meldadex.code.widget.autoBanner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.meldadex.code.widget.autoBanner.listener.BannerClickListener;
import com.meldadex.code.widget.autoBanner.loader.BannerImageLoader;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** Picture carousel: pages through the images, turning to the next one every delayTime ms while playing. */
public class Banner extends FrameLayout {
    private final ViewPager pager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Object> images = new ArrayList<>();
    private BannerImageLoader imageLoader;
    private BannerClickListener clickListener;
    /**
     * delayTime is in ms. startIndex 0 is the first picture.
     */
    private int delayTime = 3000, startIndex;
    private boolean playing;
    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            int count = images.size();
            // From the last page it goes back to 0 with an animated scroll. With 0 or 1 images it
            // does not turn but still reschedules.
            if (count > 1) pager.setCurrentItem((pager.getCurrentItem() + 1) % count, true);
            // It reschedules only while playing, so stopAutoPlay ends the loop.
            if (playing) handler.postDelayed(this, delayTime);
        }
    };

    public Banner(Context context) {
        this(context, null);
    }

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        try {
            // Puts BannerScroller into ViewPager's private mScroller by reflection. If the field
            // cannot be set, the pager's own scroller is kept.
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            field.set(pager, new BannerScroller(context));
        } catch (Exception ignored) {
            // keeps the pager's own scroller
        }
    }

    /**
     * Copies the elements. Later changes to the passed list are not seen.
     */
    public Banner setImages(List<?> list) {
        images.clear();
        if (list != null) images.addAll(list);
        return this;
    }

    public Banner setImageLoader(BannerImageLoader loader) {
        imageLoader = loader;
        return this;
    }

    /** startIndex: the picture shown first. */
    public Banner setImageLoader(BannerImageLoader loader, int startIndex) {
        imageLoader = loader;
        this.startIndex = startIndex;
        return this;
    }

    public Banner setOnBannerClickListener(BannerClickListener listener) {
        clickListener = listener;
        return this;
    }

    public Banner setDelayTime(int delayTime) {
        this.delayTime = delayTime;
        return this;
    }

    /** Shows the images set so far. */
    public Banner start() {
        // Each call sets a new adapter. Call it after setImages and setImageLoader.
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return images.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, final int position) {
                ImageView view = new ImageView(getContext());
                view.setScaleType(ImageView.ScaleType.CENTER_CROP);
                if (imageLoader != null) imageLoader.displayImage(getContext(), images.get(position), view);
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // position is the 0-based page, the same as the index in images.
                        if (clickListener != null) clickListener.onBannerClick(position);
                    }
                });
                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        // An out-of-range startIndex is ignored and page 0 shows.
        if (startIndex > 0 && startIndex < images.size()) pager.setCurrentItem(startIndex, false);
        return this;
    }

    public Banner startAutoPlay() {
        // Stopping first keeps repeated calls from queuing two runnables, which would turn pages
        // twice as often.
        stopAutoPlay();
        playing = true;
        handler.postDelayed(next, delayTime);
        return this;
    }

    public Banner stopAutoPlay() {
        playing = false;
        handler.removeCallbacks(next);
        return this;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (playing && ev.getAction() == MotionEvent.ACTION_DOWN) {
            // A touch pauses turning while the finger is down. Lifting it restarts the full delay,
            // but only while playing.
            handler.removeCallbacks(next);
        } else if (playing && (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL)) {
            handler.postDelayed(next, delayTime);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Nothing stays posted after the view leaves the window. playing stays set, so
        // startAutoPlay or a later touch-up resumes it.
        handler.removeCallbacks(next);
        super.onDetachedFromWindow();
    }
}
