package com.meldadex.code.callback;

import com.meldadex.code.entity.SearchKey;

/**
 * Listener given the SearchKey object that was selected.
 */
public interface SearchKeyCallback {
	public void onSearchKeySelected(SearchKey searchKey);
}
