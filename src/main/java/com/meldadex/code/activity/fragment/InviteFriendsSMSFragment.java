/*
 * Shows the device's address-book contacts split into people who can be followed and people who
 * can be invited by SMS. onCreateView calls requestContacts, which checks READ_CONTACTS, loads the
 * contacts asynchronously and, when any exist, hands them to loadFriends. loadFriends posts them
 * as JSON and fills the adapter with a header Section followed by users for each non-empty group.
 * Without the permission, a lazily built prompt asks the user to grant it, and a granted result in
 * onRequestPermissionsResult runs requestContacts again. The attentionUsers and invitationUsers
 * lists returned by the server are shared with onFollowAll and with the EventBus handler, which
 * change their isFollow values and redraw the adapter.
 */
package com.meldadex.code.activity.fragment;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.meldadex.code.R;
import com.meldadex.code.adapter.InviteListAdapter;
import com.meldadex.code.network.ApiClient;
import com.meldadex.code.network.FormParams;
import com.meldadex.code.network.ServerConfig;
import com.meldadex.code.entity.BaseLists;
import com.meldadex.code.entity.Contacts;
import com.meldadex.code.entity.InviteUser;
import com.meldadex.code.entity.InviteUserList;
import com.meldadex.code.entity.Section;
import com.meldadex.code.manager.StatisticsManager;
import com.meldadex.code.util.ContactsLoader;
import com.meldadex.code.util.StringUtils;
import com.meldadex.code.util.ToastUtil;
import com.meldadex.code.util.ViewUtils;
import com.meldadex.code.util.image.GsonHelper;
import com.meldadex.code.view.RepeatLoadingView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 短信邀请好友
 */
public class InviteFriendsSMSFragment extends Fragment implements InviteListAdapter.OnFollowAllListener {

    /**
     * Built in onCreateView with the intoType read in onCreate, so onCreate must run first for the
     * adapter to see the passed value.
     */
    private InviteListAdapter adapter;
    private ListView listView;
    private RepeatLoadingView loadingView;
    private TextView emptyButton;
    private TextView emptyTips;
    private LinearLayout emptyBgLayout;
    /**
     * Contacts from the last non-empty load, with phone numbers already trimmed; loadFriends sends
     * them to the server.
     */
    private ArrayList<Contacts> contacts;
    /**
     * Server-returned groups; null until the first successful friends request, so every reader
     * checks for null.
     */
    private List<InviteUser> invitationUsers;
    private List<InviteUser> attentionUsers;

    /**
     * Starts true; it is set false when loading yields no contacts, and then loadFriends shows the
     * no-contacts state instead of calling the server.
     */
    private boolean contactsAvailable = true;

    /**
     * Read from the "intoType" argument and passed to the adapter; when it equals 1, the
     * permission result also records a statistics event.
     */
    private int intoType;

    /**
     * Created by showPermissionEmptyView on first use and then kept, so later calls reuse the same
     * view instead of adding another one to the layout.
     */
    private View emptyView;

    /**
     * The argument key must match the one read in onCreate; without the argument intoType stays 0.
     */
    public static InviteFriendsSMSFragment newInstance(int type) {
        InviteFriendsSMSFragment fragment = new InviteFriendsSMSFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("intoType", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pairs with unregister in onDestroy; between the two calls, InviteUser events reach
        // onEventMainThread.
        EventBus.getDefault().register(this);
        if (getArguments() != null) {
            intoType = getArguments().getInt("intoType");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_invite_friends_way, container, false);
        listView = (ListView) view.findViewById(R.id.pull_refresh_listview);
        loadingView = (RepeatLoadingView) view.findViewById(R.id.loading_layout);
        // container.getContext() is called here, so this relies on a non-null container.
        adapter = new InviteListAdapter(0, intoType, container.getContext());
        listView.setAdapter(adapter);
        adapter.setHighlightTip(true);
        adapter.setListener(this);
        ((TextView) view.findViewById(R.id.header_txt_title)).setText(R.string.contacts_friends);
        view.findViewById(R.id.header_left_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        // The spinner stays until requestContacts either hands off to loadFriends or replaces it
        // with an empty or permission state.
        loadingView.startLoading();
        requestContacts();
        return view;
    }

    private void requestContacts() {
        // The address book is read only when READ_CONTACTS is granted; otherwise the permission
        // prompt is shown right away.
        if (StringUtils.hasPermission(getContext(), Manifest.permission.READ_CONTACTS)) {
            // 加载通讯录
            if (emptyView != null) {
                // Hides a permission prompt left from an earlier attempt, for example when this
                // runs again after the user grants access.
                ViewUtils.setGone(true, emptyView);
            }
            ContactsLoader contactsLoader = new ContactsLoader(getContext());
            contactsLoader.load(new ContactsLoader.ContactsListener() {
                @Override
                public void onLoaded(ArrayList<Contacts> contacts) {
                    // A null list and an empty list are handled the same way: no server request is
                    // made and the no-contacts state is shown.
                    if (contacts == null || contacts.size() <= 0) {
                        contactsAvailable = false;
                        loadingView.showEmptyState(R.drawable.no_found404, R.string.no_contacts);
                    } else {
                        // Numbers are trimmed before they are stored, so the JSON that loadFriends
                        // sends has no surrounding whitespace; for example, " 123 " becomes "123".
                        for (int i = 0; i < contacts.size(); i++) {
                            contacts.get(i).mobilePhone = contacts.get(i).mobilePhone.trim();
                        }
                        InviteFriendsSMSFragment.this.contacts = contacts;
                        ViewUtils.setGone(false, loadingView);
                        loadFriends();
                        contactsAvailable = true;

                    }
                }

                @Override
                public void onEmpty(String errorMsg) {
                    // At API level 22 and below, permissions are granted at install time, so an
                    // empty result there is treated as having no contacts.
                    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
                        adapter.clear();
                        loadingView.showEmptyState(R.drawable.no_found404, R.string.no_contacts);
                        contactsAvailable = false;
                    } else if (StringUtils.hasPermission(getContext(), Manifest.permission.READ_CONTACTS)) {
                        contactsAvailable = false;
                        loadingView.showEmptyState(R.drawable.no_found404, R.string.no_contacts);
                    } else {
                        showPermissionEmptyView();
                    }
                }
            });
        } else {
            showPermissionEmptyView();
        }
    }

    /**
     * Depends on contacts having been set by requestContacts; when the list is null or empty, the
     * request goes out without the userFriend parameter.
     */
    public void loadFriends() {
        if (contactsAvailable) {
            FormParams params = new FormParams();
            String url = ServerConfig.getInstance().getSnsUrl() + "user/getAddressBookFriends";
            if (contacts != null && contacts.size() != 0) {
                // The whole contact list is serialized with the shared Gson instance into a single
                // form field.
                params.put("userFriend", GsonHelper.getInstance().gson.toJson(contacts));
            }
            ApiClient.postOnMainThread(url, params, null, InviteUserList.class, new ApiClient.ResultCallback() {
                @Override
                public void onError(int code, String message) {
                    loadingView.showEmptyState(R.drawable.no_found404, R.string.net_error_detail);
                }

                @Override
                public void onSuccess(Object resultEntry) {
                    // The response can arrive while the fragment is leaving; returning here keeps
                    // getString and the views from being used on a detached fragment.
                    if (isDetached() || isRemoving()) {
                        return;
                    }
                    loadingView.hideLoading();
                    InviteUserList inviteUserList = (InviteUserList) resultEntry;
                    attentionUsers = inviteUserList.attentionUsers;
                    invitationUsers = inviteUserList.invitationUsers;
                    // Clearing first means a repeated call replaces the list rather than appending
                    // a second copy of both groups.
                    adapter.clear();
                    if (!StringUtils.isEmpty(inviteUserList.message)) {
                        adapter.setInviteText(inviteUserList.message);
                    }
                    if (attentionUsers != null && attentionUsers.size() != 0) {
                        Section section = new Section();
                        // The server's attentionTip fills the placeholder in the waiting_attention
                        // format string.
                        section.tip = String.format(getString(R.string.waiting_attention), inviteUserList.attentionTip);
                        // Header rows use topType 1, and type distinguishes this header (1) from
                        // the invitation header (0).
                        section.topType = 1;
                        section.type = 1;
                        adapter.addAll(new BaseLists[]{section});
                        adapter.addAll(attentionUsers);
                    }
                    if (invitationUsers != null && invitationUsers.size() != 0) {
                        Section section = new Section();
                        section.tip = String.format(getString(R.string.waiting_invite), inviteUserList.invitationTip);
                        section.topType = 1;
                        section.type = 0;
                        adapter.addAll(new BaseLists[]{section});
                        adapter.addAll(invitationUsers);
                    }
                }
            });
        } else {
            loadingView.showEmptyState(R.drawable.no_found404, R.string.no_contacts);
        }
    }

    /**
     * Inflates the prompt once and adds it beside the list in the list's parent; every call then
     * resets its text, icon and click handlers.
     */
    private void showPermissionEmptyView() {
        if (emptyView == null) {
            emptyView = getActivity().getLayoutInflater().inflate(R.layout.item_contacts_empty_view, null, false);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            emptyView.setLayoutParams(params);
            emptyButton = (TextView) emptyView.findViewById(R.id.empty_btn);
            emptyTips = (TextView) emptyView.findViewById(R.id.empty_tips);
            ((ViewGroup) listView.getParent()).addView(emptyView);
            emptyBgLayout = (LinearLayout) emptyView.findViewById(R.id.bg_layout);
        }

        // Shows the prompt and hides the spinner, the reverse of the setGone call in
        // requestContacts.
        ViewUtils.setGone(false, emptyView);
        ViewUtils.setGone(true, loadingView);

        emptyButton.setText(R.string.authorized_contacts);
        emptyTips.setText(R.string.contact_permission_tips);
        emptyButton.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(getActivity(), R.drawable.permissioncontact_picto_contact), null, null, null);
        emptyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPermissionSettings();
            }
        });
        // The whole background is clickable as well as the button, and both lead to the same
        // permission request.
        emptyBgLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPermissionSettings();
            }
        });

        // Set as the list's empty view, the prompt is shown by ListView only while the adapter has
        // no rows.
        listView.setEmptyView(emptyView);
    }

    /**
     * From API 23 the runtime dialog is used, with request code 10 matched in
     * onRequestPermissionsResult, and nothing happens if the permission is already granted; below
     * that, the app's system details screen is opened instead.
     */
    public void openPermissionSettings() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, 10);
            }
        } else {
            Intent settingsIntent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
            settingsIntent.setData(Uri.parse("package:" + getActivity().getPackageName()));
            getActivity().startActivity(settingsIntent);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 10) {
            // An empty grantResults array, which occurs when the request is interrupted, is
            // treated as a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                requestContacts();
                if (intoType == 1) {
                    StatisticsManager.getInstance().trackEvent(getActivity(), "PRIBOX-contact-admit");
                }
            } else {
                if (intoType == 1) {
                    StatisticsManager.getInstance().trackEvent(getActivity(), "PRIBOX-contact-banned");
                }
            }
        }
    }

    @Override
    public void onFollowAll() {
        if (attentionUsers == null) {
            return;
        }
        int size = attentionUsers.size();
        StringBuilder userIds = new StringBuilder();
        // Builds a comma-separated id list with no trailing comma; for example, ids 5, 8 and 9
        // give "5,8,9".
        for (int i = 0; i < size; i++) {
            userIds.append(attentionUsers.get(i).userId);
            if (i != size - 1) {
                userIds.append(",");
            }
        }
        // The ids travel in the query string, while the form parameters are passed as null.
        String url = ServerConfig.getInstance().getSnsUrl() + "user/followUsers?followedUserIds=" + userIds.toString();
        ApiClient.postOnMainThread(url, null, null, null, new ApiClient.ResultCallback() {
            @Override
            public void onError(int code, String message) {
                // A refused request marks nobody followed and leaves the follow-all control.
                ToastUtil.showShort(getActivity(), message);
            }

            @Override
            public void onSuccess(Object resultEntry) {
                // Local state changes only after the server accepts the request.
                markAllFollowed();
            }
        });
    }

    /**
     * Sets isFollow to 1 on every attention user and calls the adapter's disableFollow before
     * redrawing.
     */
    private void markAllFollowed() {
        for (InviteUser user : attentionUsers) {
            user.isFollow = 1;
        }
        adapter.disableFollow();
        adapter.notifyDataSetChanged();
    }

    /**
     * Runs on the main thread because it changes adapter data and calls notifyDataSetChanged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(InviteUser user) {
        // Every entry with the same userId is updated in both lists: an event with isFollow 2 sets
        // the entry to 3, and any other value sets it to 1.
        if (attentionUsers != null) {
            for (InviteUser entry : attentionUsers) {
                if (user.userId.equals(entry.userId)) {
                    if (user.isFollow == 2) {
                        entry.isFollow = 3;
                    } else {
                        entry.isFollow = 1;
                    }
                }
            }
        }
        if (invitationUsers != null) {
            for (InviteUser entry : invitationUsers) {
                if (user.userId.equals(entry.userId)) {
                    if (user.isFollow == 2) {
                        entry.isFollow = 3;
                    } else {
                        entry.isFollow = 1;
                    }
                }
            }
        }
        // One redraw follows both loops, and it runs even when no entry matched.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate, so the bus stops delivering events to this
        // fragment once it is destroyed.
        EventBus.getDefault().unregister(this);
    }
}
