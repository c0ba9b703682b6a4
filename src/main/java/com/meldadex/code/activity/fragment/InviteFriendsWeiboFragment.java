/*
 * Lists the user's SinaWeibo friends in two groups: those who can be followed and those who can be
 * invited. onCreateView reads a saved token and id from the "token" PrefsStore. With a token it
 * calls loadFriends; without one it shows a bind prompt whose button starts SinaWeibo login with
 * this fragment as the callback. onLoginResult saves the new credentials and posts to a Handler,
 * which restarts the spinner and calls loadFriends. loadFriends posts token and uId to the server
 * and fills the adapter with a header Section plus users for each non-empty group.
 */
package com.meldadex.code.activity.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.sina.weibo.SinaWeibo;

import com.meldadex.code.R;
import com.meldadex.code.adapter.InviteListAdapter;
import com.meldadex.code.cache.PrefsStore;
import com.meldadex.code.network.ApiClient;
import com.meldadex.code.network.FormParams;
import com.meldadex.code.network.ServerConfig;
import com.meldadex.code.entity.BaseLists;
import com.meldadex.code.entity.InviteUser;
import com.meldadex.code.entity.InviteUserList;
import com.meldadex.code.entity.OtherPlatformBean;
import com.meldadex.code.entity.Section;
import com.meldadex.code.util.SocialLoginUtil;
import com.meldadex.code.util.ViewUtils;
import com.meldadex.code.view.RepeatLoadingView;

import java.util.List;

public class InviteFriendsWeiboFragment extends Fragment implements SocialLoginUtil.LoginCallback {

    public InviteListAdapter adapter;
    private ListView listView;
    private RepeatLoadingView loadingView;
    private TextView emptyButton;
    private TextView emptyTips;
    private List<InviteUser> invitationUsers;
    private List<InviteUser> attentionUsers;

    private View emptyView;
    /**
     * Both come from prefs or from login, and loadFriends sends them; an empty token is taken to
     * mean no account is bound.
     */
    private String weiboId;
    private String token;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_invite_friends_way, container, false);
        listView = (ListView) view.findViewById(R.id.pull_refresh_listview);
        loadingView = (RepeatLoadingView) view.findViewById(R.id.loading_layout);
        adapter = new InviteListAdapter(1, container.getContext());
        listView.setAdapter(adapter);
        ((TextView) view.findViewById(R.id.header_txt_title)).setText(R.string.sina_friends);
        view.findViewById(R.id.header_left_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        // onLoginResult writes the weiboToken and weiboID values read here, so on a later visit a
        // bound account loads its friends without logging in again.
        PrefsStore prefsStore = new PrefsStore(getContext(), "token");
        token = prefsStore.getString("weiboToken");
        weiboId = prefsStore.getString("weiboID");
        if (TextUtils.isEmpty(token)) {
            showBindEmptyView();
        } else {
            loadingView.startLoading();
            loadFriends();
        }
        return view;
    }


    /**
     * Can run again after a login; each success clears the adapter before adding rows, so the
     * groups are replaced rather than appended.
     */
    public void loadFriends() {
        FormParams params = new FormParams();
        String url = ServerConfig.getInstance().getSnsUrl() + "user/getWeiBoFriends";
        params.put("token", token);
        params.put("uId", weiboId);
        ApiClient.postOnMainThread(url, params, null, InviteUserList.class, new ApiClient.ResultCallback() {
            @Override
            public void onError(int code, String message) {
                // Responses can arrive after the fragment is removed; the isAdded checks stop both
                // callbacks before getContext or getString is used.
                if (!isAdded()) return;
                Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
                // An error code of -1 shows the no_found empty state, and any other code uses
                // showNotFound.
                if (code == -1) {
                    loadingView.showEmptyState(R.drawable.no_found404, R.string.no_found);
                } else {
                    loadingView.showNotFound();
                }
            }

            @Override
            public void onSuccess(Object resultEntry) {
                if (!isAdded()) return;
                loadingView.hideLoading();
                InviteUserList inviteUserList = (InviteUserList) resultEntry;
                attentionUsers = inviteUserList.attentionUsers;
                invitationUsers = inviteUserList.invitationUsers;
                adapter.clear();
                if (attentionUsers != null && attentionUsers.size() != 0) {
                    Section section = new Section();
                    // Unlike the contacts list, these headers use fixed strings with no tip from
                    // the server.
                    section.tip = getString(R.string.waiting_attention_without_num);
                    section.topType = 1;
                    adapter.addAll(new BaseLists[]{section});
                    adapter.addAll(attentionUsers);
                }
                if (invitationUsers != null && invitationUsers.size() != 0) {
                    Section section = new Section();
                    section.tip = getString(R.string.waiting_invite_without_num);
                    section.topType = 1;
                    adapter.addAll(new BaseLists[]{section});
                    adapter.addAll(invitationUsers);
                }
            }
        });
    }

    @Override
    public void onLoginResult(OtherPlatformBean bean) {
        String token = bean.token;
        String appId = bean.appId;
        PrefsStore prefsStore = new PrefsStore(getContext(), "token");
        // Credentials are stored only when both token and appId are non-empty; otherwise the login
        // result is ignored and the bind prompt stays.
        if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(appId)) {
            prefsStore.setString("weiboToken", token);
            prefsStore.setString("weiboID", appId);
            this.token = token;
            this.weiboId = appId;
            // The reload goes through handler rather than running directly, so it happens on that
            // handler's looper.
            handler.sendEmptyMessage(0);
        }
    }

    /**
     * Created with the no-argument constructor, so it uses the looper of the thread that built the
     * fragment; any message, whatever its what value, restarts the loading animation and calls
     * loadFriends.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            loadingView.setVisibility(View.VISIBLE);
            loadingView.playAnimation();
            loadFriends();
        }
    };


    /**
     * Builds the bind prompt once and adds it beside the list in the list's parent; later calls
     * reuse it and only reset its text, icon and click handler.
     */
    private void showBindEmptyView() {
        ViewUtils.setGone(false, emptyView);
        ViewUtils.setGone(true, loadingView);
        if (emptyView == null) {
            emptyView = getActivity().getLayoutInflater().inflate(R.layout.item_contacts_empty_view, null, false);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            emptyView.setLayoutParams(params);
            emptyButton = (TextView) emptyView.findViewById(R.id.empty_btn);
            emptyTips = (TextView) emptyView.findViewById(R.id.empty_tips);
            ((ViewGroup) listView.getParent()).addView(emptyView);
            // Only this prompt gets the shape_weibo_bg background, although it uses the same
            // layout as the contacts screen's permission prompt.
            emptyView.findViewById(R.id.bg_layout).setBackgroundResource(R.drawable.shape_weibo_bg);
        }

        emptyButton.setText(R.string.bing_weibo_account);
        emptyTips.setText(R.string.bind_weibo_tips);
        emptyButton.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(getActivity(), R.drawable.permissionweibo_icon_weibo), null, null, null);
        emptyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passing this fragment as the callback routes the login outcome to onLoginResult.
                SocialLoginUtil.loginWithPlatform(getActivity(), SinaWeibo.NAME, InviteFriendsWeiboFragment.this);
            }
        });

        // ListView shows the prompt only while the adapter is empty, so it disappears once
        // loadFriends adds rows.
        listView.setEmptyView(emptyView);
    }

}
