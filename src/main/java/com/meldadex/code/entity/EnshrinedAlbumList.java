/*
 * Holds two lists: HotEnshrine items, and an AbstractList of the class parameter T.
 */
package com.meldadex.code.entity;

import java.util.List;

public class EnshrinedAlbumList<T>{
	public List<HotEnshrine> myShareAlbumList;
	public AbstractList<T> myCollectShareAlbumList;
}
