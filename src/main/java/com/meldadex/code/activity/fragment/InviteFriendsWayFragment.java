/*
 * Builds a fixed list of two share targets for one pair of social platforms and shares an invite
 * when a row is tapped. The "way" argument, read in onCreate, picks the pair: 3 selects Wechat and
 * WechatMoments, and 2 selects QQ and QZone. populateItems adds one header Section and two
 * GoInvite rows for the chosen pair. onItemClick checks storage permission, builds invite text
 * through ShareContentFactory, passes a request to ShareExecutor and records a statistics event
 * naming the platform. The activity kept from onAttach is the context for every share request.
 */
package com.meldadex.code.activity.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.meldadex.code.R;
import com.meldadex.code.adapter.InviteListAdapter;
import com.meldadex.code.entity.BaseLists;
import com.meldadex.code.entity.GoInvite;
import com.meldadex.code.entity.Section;
import com.meldadex.code.manager.InviteShareContent;
import com.meldadex.code.manager.ShareContentFactory;
import com.meldadex.code.manager.StatisticsManager;
import com.meldadex.code.util.Share.ShareExecutor;
import com.meldadex.code.util.Share.ShareRequestFactory;
import com.meldadex.code.view.CommDialogFactory;
import com.meldadex.code.view.RepeatLoadingView;

import java.util.ArrayList;
import java.util.List;

/**
 * 通过QQ 微信等方式邀请好友
 */
public class InviteFriendsWayFragment extends Fragment implements AdapterView.OnItemClickListener {

    /**
     * Created in onCreateView with the way value, so onCreate must already have read the
     * arguments.
     */
    public InviteListAdapter adapter;
    private ListView listView;
    private RepeatLoadingView loadingView;
    /**
     * The values 3 and 2 select a platform pair. It defaults to 3 when the key is missing but
     * stays 0 when there are no arguments, and then populateItems adds no rows.
     */
    private int way;
    private Activity activity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            way = arguments.getInt("way", 3);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_invite_friends_way, container, false);
        listView = (ListView) view.findViewById(R.id.pull_refresh_listview);
        loadingView = (RepeatLoadingView) view.findViewById(R.id.loading_layout);
        adapter = new InviteListAdapter(way, container.getContext());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        // Any way other than 3 gets the qq_friends_invite title.
        if (way == 3) {
            ((TextView) view.findViewById(R.id.header_txt_title)).setText(R.string.wechat_friends_invite);
        } else {
            ((TextView) view.findViewById(R.id.header_txt_title)).setText(R.string.qq_friends_invite);
        }
        view.findViewById(R.id.header_left_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        populateItems();
        return view;
    }


    @Override
    public void onAttach(Activity activity) {
        // Keeps the attaching activity for share requests and statistics; a null argument leaves
        // the previous value in place.
        if (activity != null) {
            this.activity = activity;
        }
        super.onAttach(activity);
    }

    /**
     * Each case places two topType 2 rows behind a topType 1 header, so the header is list
     * position 0 and the rows are positions 1 and 2, which onItemClick checks.
     */
    public void populateItems() {
        switch (way) {
            case 3:
                List<BaseLists> wechatList = new ArrayList<BaseLists>();
                // Row i = 0 becomes list position 1 and i = 1 becomes position 2; this order must
                // match the position checks in onItemClick.
                for (int i = 0; i < 2; i++) {
                    GoInvite goInvite = new GoInvite();
                    goInvite.topType = 2;
                    if (i == 0) {
                        goInvite.resId = R.drawable.infocenter_icon_wechat_list;
                        goInvite.description = getString(R.string.send_weixin_friends);
                    } else if (i == 1) {
                        goInvite.resId = R.drawable.infocenter_icon_wechat_quan;
                        goInvite.description = getString(R.string.send_weixin_quan_friends);
                    }
                    wechatList.add(goInvite);
                }
                Section section = new Section();
                section.tip = getString(R.string.weixin_login);
                section.topType = 1;
                adapter.addAll(new BaseLists[]{section});
                adapter.addAll(wechatList);
                // The list is filled synchronously, so the loading view is hidden straight away
                // instead of waiting for a request.
                loadingView.setVisibility(View.GONE);
                break;
            case 2:
                List<BaseLists> qqList = new ArrayList<BaseLists>();
                for (int i = 0; i < 2; i++) {
                    GoInvite goInvite = new GoInvite();
                    goInvite.topType = 2;
                    if (i == 0) {
                        goInvite.resId = R.drawable.infocemter_icon_qqbot;
                        goInvite.description = getString(R.string.send_qq_friends);
                    } else if (i == 1) {
                        goInvite.resId = R.drawable.infocenter_icon_qqspace;
                        goInvite.description = getString(R.string.send_zone_friends);
                    }
                    qqList.add(goInvite);
                }
                Section qqSection = new Section();
                qqSection.tip = getString(R.string.qq_login);
                qqSection.topType = 1;
                adapter.addAll(new BaseLists[]{qqSection});
                adapter.addAll(qqList);
                loadingView.setVisibility(View.GONE);
                break;
        }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Without storage permission the click returns before any share content is built.
        if(!CommDialogFactory.checkStoragePermission(getContext())){
            return;
        }

        ShareContentFactory shareContentFactory = new ShareContentFactory(activity);
        // Empty strings and type 6 are passed, and the result is cast to InviteShareContent, so
        // the factory must return that type for 6.
        InviteShareContent shareContent = (InviteShareContent) shareContentFactory.createContent(
                "",
                "",
                "",
                6);
        switch (way) {
            case 3:
                // Position 0 is the section header, so a tap on it matches neither check and
                // shares nothing.
                if (position == 1) {
                    ShareExecutor.share(ShareRequestFactory.createWechatRequest(activity,
                            shareContent.title,
                            shareContent.content,
                            "https://m.app.example/m/mapp.htm",
                            "https://r.res.example/logo/logo2.png"));
                    StatisticsManager.getInstance().trackEventWithPosition(activity, "SOCIETY-share", Wechat.NAME, 1);
                } else if (position == 2) {
                    // The WechatMoments request uses pengyouquanTitle and an empty body instead of
                    // title and content.
                    ShareExecutor.share(ShareRequestFactory.createMomentsRequest(activity,
                            shareContent.pengyouquanTitle,
                            "",
                            "https://m.app.example/m/mapp.htm",
                            "https://r.res.example/logo/logo2.png"));
                    // Each branch logs the same event id with the platform's NAME and the constant
                    // 1 as the position argument.
                    StatisticsManager.getInstance().trackEventWithPosition(activity, "SOCIETY-share", WechatMoments.NAME, 1);
                }
                break;
            case 2:
                if (position == 1) {
                    ShareExecutor.share(ShareRequestFactory.createQqRequest(activity,
                            shareContent.title,
                            shareContent.content,
                            "https://m.app.example/m/mapp.htm",
                            "https://r.res.example/logo/logo2.png"));
                    StatisticsManager.getInstance().trackEventWithPosition(activity, "SOCIETY-share", QQ.NAME, 1);
                } else if (position == 2) {
                    // The QZone request takes qqspaceText as its body instead of content.
                    ShareExecutor.share(ShareRequestFactory.createQzoneRequest(activity,
                            shareContent.title,
                            shareContent.qqspaceText,
                            "https://m.app.example/m/mapp.htm",
                            "https://r.res.example/logo/logo2.png"));
                    StatisticsManager.getInstance().trackEventWithPosition(activity, "SOCIETY-share", QZone.NAME, 1);
                }
                break;
        }
    }

}
