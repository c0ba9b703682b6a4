/*
 * Builds a LoadingView row of a caller-given height for a list adapter and reuses it through the
 * view's tag. obtain creates one when no recycled view is passed, getView hands the view to the
 * adapter, and setStatus either hides it or shows an empty state.
 */
package com.meldadex.code.holder;

import android.support.annotation.DrawableRes;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.meldadex.code.R;
import com.meldadex.code.view.LoadingView;

public class LoadingHolder {

	LoadingView loadingView;

	public View getView() {
		return loadingView;
	}

	private LoadingHolder(ViewGroup parent, int height) {
		loadingView = new LoadingView(parent.getContext());
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);

		loadingView.setLayoutParams(params);

		loadingView.setBackgroundColor(ContextCompat.getColor(parent.getContext(), R.color.color_f4));
		loadingView.setTag(this);
	}

	public static LoadingHolder obtain(View view, ViewGroup parent, int height) {

		if (view == null) {
			return new LoadingHolder(parent, height);
		} else {
			return (LoadingHolder) view.getTag();
		}
	}

	public void setStatus(@DrawableRes int resId, int result) {
		// A resId of 0 means no drawable: the view turns INVISIBLE but still takes up its height
		// in the list.
		if (resId == 0) {
			loadingView.setVisibility(View.INVISIBLE);
		}else {
			loadingView.showEmptyState(resId, result);
		}
	}

}
