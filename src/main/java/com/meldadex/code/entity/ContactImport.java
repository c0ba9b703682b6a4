/*
 * Holds a title, two head and two tail texts, a scheme link with its label, and a friend count
 * with a list of SimplifiedUser.
 */
package com.meldadex.code.entity;

import com.meldadex.code.entity.live.SimplifiedUser;

import java.io.Serializable;
import java.util.List;

public class ContactImport implements Serializable{

	public String title;
	public String headContent1;
	public String headContent2;
	public String tailContent1;
	public String tailContent2;
	public String schemeUrl;
	public String schemeContent;
	/**
	 * Stored on its own field; this class never keeps it in step with the size of addressFriends.
	 */
	public int addressFriendNum;
	public List<SimplifiedUser> addressFriends;

	
}
