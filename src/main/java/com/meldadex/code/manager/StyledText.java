/*
 * A SpannableString whose setters each attach one span over the whole text and return this, so
 * calls can be chained. The constructors resolve a color resource, and optionally a dp size, at
 * creation. Every setter goes through applySpansInRange, the only place where spans are attached.
 */
package com.meldadex.code.manager;

import android.content.Context;
import android.support.annotation.ColorInt;
import android.support.annotation.ColorRes;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

/**
 *
 * 带有Style的文本
 */
public class StyledText extends SpannableString {
	
	/**
	 *
	 * @param color  R.color....
	 */
	public StyledText(Context context, CharSequence text, @ColorRes int color) {
		super(text);
		setColor(ContextCompat.getColor(context, color));
	}

	/**
	 *
	 * @param size    dp
	 * @param color   R.color....
	 */
	public StyledText(Context context, CharSequence text, int size, @ColorRes int color) {
		super(text);
		setTextSize(size);
		setColor(ContextCompat.getColor(context, color));
	}

	/**
	 *
	 * @param size : dp
     */
	public StyledText setTextSize(int size){
		// true marks the size as dip, so 14 means 14dp scaled by screen density rather than 14 px.
		applySpans(new AbsoluteSizeSpan(size, true));
		return this;
	}

	/**
	 *
	 * @param color : 颜色值
	 */
	public StyledText setColor(@ColorInt int color){
		applySpans(new ForegroundColorSpan(color));
		return this;
	}
	
	/**
	 *  
	 * @param spans: 需要加入的spans
	 * @return 当前对象
	 */
	public StyledText applySpans(Object... spans) {
		return applySpansInRange(0, length(), spans);
	}
	
	/**
	 * @see Typeface
	 */
	public StyledText setStyle(int style) {
		applySpans(new StyleSpan(style));
		return this;
	}
	
	public StyledText applySpansInRange(int startRange, int endRange,Object... spans) {
		// A reversed range, or no spans at all, returns the text unchanged; null entries are
		// skipped one by one.
		if (startRange > endRange || spans == null || spans.length == 0) {
			return this;
		}
		for (Object span : spans) {
			if (span != null) {
				super.setSpan(span, startRange, endRange, SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		return this;
	}

}
