/*
 * Listener for a card list: loaded cards with the next page, and position changes with a count.
 */
package com.meldadex.code.callback;

import com.meldadex.code.entity.CardParent;

import java.util.List;

public interface CardListCallback {
	/**刷新数据*/
	public void onCardsLoaded(List<CardParent> cards, int nextPage);
	/**位置改变*/
	public void onPositionChanged(int position, int count);
}
