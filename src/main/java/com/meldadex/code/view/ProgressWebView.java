/*
 * A WebView that carries a thin progress bar as a child view, created hidden with progress 0. The
 * bar, a Handler and a runnable that hides the bar are public, so outside code can update progress
 * and schedule the hide; this class never drives them itself.
 */
package com.meldadex.code.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.meldadex.code.util.StringUtils;
import com.meldadex.code.util.ViewUtils;

public class ProgressWebView extends WebView {


	public WebViewProgressBar progressBar;

	public Handler handler;

	public Runnable hideProgressRunnable = new Runnable() {
		public void run() {
			ViewUtils.setGone(true, progressBar);
		}
	};


	public ProgressWebView(Context context, AttributeSet attrs) {
		this(context, attrs , 0);
	}

	public ProgressWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initProgressBar(context);
	}


	private void initProgressBar(Context context) {
		progressBar = new WebViewProgressBar(context);
		// Full width and 2 dp tall, converted to pixels for the current display.
		android.widget.LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, StringUtils.dpToPx(context,2));
		progressBar.setLayoutParams(params);
		progressBar.setProgress(0);
		ViewUtils.setGone(true, progressBar);
		addView(progressBar);
		handler = new Handler();
	}

}
