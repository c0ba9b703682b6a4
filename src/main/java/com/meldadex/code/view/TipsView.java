/*
 * A tip overlay that, when clicked, tells an optional listener, removes itself from the hosting
 * Activity's window and records true under prefKey. The remaining setters only store the target,
 * direction, content, delay and width in fields.
 */
package com.meldadex.code.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.meldadex.code.cache.AppConfigStore;

public class TipsView extends RelativeLayout implements View.OnClickListener {

	private Context context;

	private String prefKey = "tip_no_show";

    private long delayTime = 1000;

	private LayoutInflater inflater;
	private String content;

	private int direction;

	private View targetView;

    private TipClickListener tipClickListener;

	private int width;

	public TipsView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public TipsView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	public void setTargetView(View targetView) {
		this.targetView = targetView;
	}

    public void setDirection(int direction) {
        this.direction = direction;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setDelayTime(long delayTime) {
        this.delayTime = delayTime;
    }

    /**
     * The context must be an Activity, because the view removes itself from that Activity's decor
     * view; any other context fails the cast.
     */
    public void dismiss() {
        setVisibility(GONE);
        ((ViewGroup) ((Activity) context).getWindow().getDecorView()).removeView(this);
    }

	@Override
	public void onClick(View v) {
        if (tipClickListener != null) {
            tipClickListener.onTipClick(this);
        }

		dismiss();

		// Written after dismissal; the key gets no per-tip suffix, so every instance writes the
		// same key.
		AppConfigStore.getInstance(context).setBoolean(prefKey, true);
	}

    public void setWidth(int width) {
        this.width = width;
    }

    public void setOnTipClickListener(TipClickListener listener) {
        this.tipClickListener = listener;
    }

    public interface TipClickListener {
        void onTipClick(View view);
    }




}
