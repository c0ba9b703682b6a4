/*
 * Shows recommended friends and a paged feed for a logged-in user, sending the server the device
 * contacts, a stored Weibo token and the current city. Each loadData call first reads the token.
 * It then reads contacts if READ_CONTACTS is granted and posts one request, whose callback fills
 * the adapter and moves the page cursor forward. The type extra sets the order: type 0 asks for
 * the contacts permission before the first load, and other types load first and ask after the
 * first success. SnsEvent broadcasts keep follow flags in the adapter's invite list up to date.
 */
package com.meldadex.code.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.meldadex.code.R;
import com.meldadex.code.adapter.AddFriendsAdapter;
import com.meldadex.code.base.YBaseListActivity;
import com.meldadex.code.cache.PrefsStore;
import com.meldadex.code.entity.Contacts;
import com.meldadex.code.entity.InviteUser;
import com.meldadex.code.entity.RecommendFriends;
import com.meldadex.code.entity.eventbus.SnsEvent;
import com.meldadex.code.manager.LoginGatedStarter;
import com.meldadex.code.manager.StatisticsManager;
import com.meldadex.code.network.ApiClient;
import com.meldadex.code.network.FormParams;
import com.meldadex.code.network.ServerConfig;
import com.meldadex.code.util.ContactsLoader;
import com.meldadex.code.util.StringUtils;
import com.meldadex.code.util.UrlBuilder;
import com.meldadex.code.util.image.CityManager;
import com.meldadex.code.util.image.GsonHelper;
import com.meldadex.code.util.image.LoginManager;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AddFriendsActivity extends YBaseListActivity {

	/**
	 * 0 asks for the contacts permission before any load. Any other value loads first, and 1 or 2
	 * also picks the statistics event for the permission result.
	 */
	private int type = 0;
	/**
	 * Contacts from the last read, with spaces stripped from phone numbers; sent as JSON only when
	 * non-empty.
	 */
	private ArrayList<Contacts> contacts;
	/**
	 * "1" after contacts were read, "0" when the permission is missing or the loader reports
	 * empty; sent with every request.
	 */
	private String contactsAllowed;
	private String token;
	private String userId;
	private AddFriendsAdapter adapter;
	/**
	 * Set once the permission has been asked for or found granted, not when contacts are read;
	 * stops initData and the first success from asking again.
	 */
	private boolean contactsLoaded = false;
	/**
	 * From the isScroll extra. The first completed page scrolls once to scrollTarget, which
	 * becomes 3 when recommended friends are present.
	 */
	private boolean scrollOnLoad = false;
	private int scrollTarget = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Extras are read before super.onCreate, because the base class may call initData
		// during setup and that reads type.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			type = bundle.getInt("type");
			scrollOnLoad = bundle.getBoolean("isScroll", false);
		}
		super.onCreate(savedInstanceState);
		// The login check runs after base setup; the activity finishes but still registers below,
		// and onDestroy unregisters it.
		if (!LoginManager.getInstance().isLoggedIn(this)) {
			new LoginGatedStarter(this, AddFriendsActivity.class).startActivityOrLogin();
			finish();
		}

		EventBus.getDefault().register(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	@Override
	protected void initData() {
		title = getString(R.string.add_friends);
		middleText.setText(title);
		// 设置adapter
		adapter = new AddFriendsAdapter(this);
		recyclerView.setAdapter(adapter);
		loader = new UrlBuilder(ServerConfig.getInstance().getSnsUrl() + "user/getRecommendFriends");
		// For type 0 the first pass goes through requestContactsPermission, which loads once the
		// permission is settled; later calls load directly.
		if (type != 0) {
			loadingView.showLoading();
			loadData();
		} else {
			if (!contactsLoaded) {
				requestContactsPermission();
				contactsLoaded = true;
			} else {
				loadingView.showLoading();
				loadData();
			}
		}
	}

	@Override
	public void loadData() {
		super.loadData();
		// Token first: loadContacts sends the request, so token and userId must already be set.
		loadWeiboToken();
		loadContacts();
	}

	private void requestRecommendFriends() {
		FormParams params = new FormParams();
		if (contacts != null && contacts.size() > 0) {
			params.put("userFriend", GsonHelper.getInstance().gson.toJson(contacts));
		}
		if (!StringUtils.isEmpty(token)) {
			params.put("token", token);
		}
		if (!StringUtils.isEmpty(userId)) {
			params.put("uId", userId);
		}
		params.put("page", page + "");
		params.put("pageSize", "10");
		params.put("contactsAllowed", contactsAllowed);
		// The pid cursor from the previous response is sent only for pages after the first.
		if (page != 1 && !StringUtils.isEmpty(pageToken)) {
			params.put("pid", pageToken);
		}
		String city = CityManager.getInstance().getCurrentCityIdString(this);
		if (!StringUtils.isEmpty(city)) {
			params.put("cityId", city);
		}
		ApiClient.postOnMainThread(loader.toUrl(), params, null, RecommendFriends.class,
				new ApiClient.ResultCallback() {

					@Override
					public void onError(int code, String message) {
						onLoadError(code, message, adapter.getItemCount());
					}

					@Override
					public void onSuccess(Object result) {
						// pages opened with a type ask for contacts only after the first load
						if (!contactsLoaded && type != 0) {
							// For type other than 0, requestContactsPermission starts no load, so
							// contacts take part only in a later load.
							requestContactsPermission();
							contactsLoaded = true;
						}

						loadingView.hideLoading();
						RecommendFriends friends = (RecommendFriends) result;
						if (friends == null) {
							return;
						}
						// The header shows only when the server sets isRecommendNearUser to 1.
						adapter.setHeadVisible(friends.isRecommendNearUser == 1);
						if (friends.recommendFriends != null && friends.recommendFriends.size() > 0) {
							// Recommendation data is applied from the first page only; an empty
							// first page clears the invite users.
							if (page == 1) {
								adapter.setMoreCount(friends.moreFriendsNum);
								adapter.setFriendsType(friends.moreFriendsType);
								adapter.setHeadType(friends.addressFriendNum);
								adapter.setInviteUsers(friends.recommendFriends);
							}

						} else {
							if (page == 1) {
								adapter.setInviteUsers(null);
							}

						}
						if (friends.userTalentShareContent != null) {
							if (page == 1)
								adapter.clearItems();
							adapter.addAll(friends.userTalentShareContent.doc);
							// The response's nextPage, isEnd and pid drive the next request.
							page = friends.userTalentShareContent.nextPage;
							noMoreFlag = friends.userTalentShareContent.isEnd;
							pageToken = friends.userTalentShareContent.pid;
						} else {

							// With no feed content this still redraws the invite-user change made
							// on page 1.
							if (page == 1) {
								adapter.notifyDataSetChanged();
							}
						}
						// page already holds the response's nextPage, so 2 means the first page
						// just loaded, e.g. page 1 returned nextPage 2.
						if (scrollOnLoad && page == 2) {
							scrollOnLoad = false;
							if (friends.recommendFriends != null && friends.recommendFriends.size() > 0) {
								scrollTarget = 3;
							}
							// Posted so the scroll runs after the RecyclerView has laid out the
							// new items.
							recyclerView.post(new Runnable() {

								@Override
								public void run() {
									recyclerView.scrollToPosition(scrollTarget);
								}
							});
						}
						completeRequest();
					}

				});
	}

	private void loadContacts() {
		if (StringUtils.hasPermission(this, Manifest.permission.READ_CONTACTS)) {
			new ContactsLoader(this).load(new ContactsLoader.ContactsListener() {

				@Override
				public void onLoaded(ArrayList<Contacts> list) {
					if (list != null && list.size() > 0) {
						for (int i = 0; i < list.size(); i++) {
							// Removes every space, e.g. "555 0100" becomes "5550100".
							list.get(i).mobilePhone = list.get(i).mobilePhone.replace(" ", "");
						}
					}
					contacts = list;
					contactsAllowed = "1";
					// Both outcomes still send the request, so recommendations load without
					// contacts too.
					requestRecommendFriends();
				}

				@Override
				public void onEmpty(String message) {
					contactsAllowed = "0";
					requestRecommendFriends();
				}
			});
		} else {
			contactsAllowed = "0";
			requestRecommendFriends();
		}
	}

	private void loadWeiboToken() {

		// Reads the preferences store named token; missing keys give empty strings, which the
		// request leaves out.
		PrefsStore prefStore = new PrefsStore(this, "token");
		token = prefStore.getString("weiboToken", "");
		userId = prefStore.getString("weiboID", "");
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(SnsEvent event) {
		// Type 10 carries a follow state. Its position indexes the adapter's invite users and is
		// ignored when it is past the end.
		if (event.type == 10) {
			ArrayList<InviteUser> users = adapter.getInviteUsers();
			if (users != null && users.size() > event.position) {
				InviteUser user = users.get(event.position);
				if (user != null) {
					user.isFollow = event.data;
				}
			}
		}
	}

	public void requestContactsPermission() {
		// Below API 23 the permission is granted at install, so only the type 0 load remains.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			int hasCardPermission = checkSelfPermission(Manifest.permission.READ_CONTACTS);
			if (hasCardPermission != PackageManager.PERMISSION_GRANTED) {
				// Request code 12 is matched in onRequestPermissionsResult.
				requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, 12);
			} else {
				if (type == 0) {
					loadingView.showLoading();
					loadData();
				}
			}
		} else {
			if (type == 0) {
				loadingView.showLoading();
				loadData();
			}
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode == 12) {
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				// The result is only recorded for statistics here; loadContacts checks the
				// permission again.
				switch (type) {
				case 1:
					StatisticsManager.getInstance().trackEvent(AddFriendsActivity.this, "sns_discover_recommend_more_agree");
					break;
				case 2:
					StatisticsManager.getInstance().trackEvent(AddFriendsActivity.this, "add_friend_agreemrnt");
					break;
				default:
					break;
				}
			} else {
				if (type == 2) {
					StatisticsManager.getInstance().trackEvent(AddFriendsActivity.this, "add_friend_cancel");
				}

			}
		}
		// Type 0 loads after any permission result, granted or not, which finishes the load
		// initData deferred; a denial sends contactsAllowed "0".
		if (type == 0) {
			loadData();
		}
	}
}
