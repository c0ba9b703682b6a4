/*
 * Hosts one invite-friends page, chosen from the "friendsType" extra, under a title bar that is
 * made visible first.
 */
package com.meldadex.code.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.RelativeLayout;

import com.meldadex.code.R;
import com.meldadex.code.activity.fragment.InviteFriendsSMSFragment;
import com.meldadex.code.activity.fragment.InviteFriendsWayFragment;
import com.meldadex.code.activity.fragment.InviteFriendsWeiboFragment;
import com.meldadex.code.base.BaseAbsImgSelectActivity;
import com.meldadex.code.util.ViewUtils;

public class FriendsActivity extends BaseAbsImgSelectActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected Fragment createFragment() {
        RelativeLayout layout = (RelativeLayout) findViewById(R.id.layout_title);
        ViewUtils.setGone(false, layout);

        // Type 0, also the default when the extra is absent, gives the SMS page built with the
        // "intoType" extra, and 1 gives the Weibo page. Any other value gives the way page with
        // that value as its "way" argument; for example, 3 becomes way 3.
        int friendsType = getIntent().getIntExtra("friendsType", 0);
        if (friendsType == 0) {
            int intoType = getIntent().getIntExtra("intoType", 0);
            return InviteFriendsSMSFragment.newInstance(intoType);
        } else if (friendsType == 1) {
            return new InviteFriendsWeiboFragment();
        }

        InviteFriendsWayFragment fragment = new InviteFriendsWayFragment();
        Bundle arg = new Bundle();
        arg.putInt("way", friendsType);
        fragment.setArguments(arg);
        return fragment;
    }
}
