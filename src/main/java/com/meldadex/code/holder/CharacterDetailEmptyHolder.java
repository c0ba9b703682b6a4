/*
 * Holds the empty-state TextView, looked up once from the given view; showEmpty then widens it to
 * the parent's width and sets the no-talk string on it.
 */
package com.meldadex.code.holder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meldadex.code.R;

public class CharacterDetailEmptyHolder {
	private TextView emptyView;

	public CharacterDetailEmptyHolder(View view) {
		emptyView = (TextView) view.findViewById(R.id.live_pic_character_detail_empty_view);
	}

	public void  showEmpty(Context context){
		// LinearLayout params are used, so the text view's parent is expected to be a
		// LinearLayout; the height wraps the text.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		emptyView.setLayoutParams(params);
		emptyView.setText(context.getResources().getString(R.string.no_talk));
	}
}
