/*
 * A cancelable prompt that gates entry into either a live room or a video player, depending on
 * which newInstance built it. With a Live in the arguments, confirming enters the room as host or
 * audience. With id, url and snapshot, it opens the player, and onViewCreated swaps the title and
 * button text to this mode's own strings. Confirming normally writes a flag into the WIFI_TIP
 * preferences before dismissing.
 */
package com.meldadex.code.activity.fragment.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meldadex.code.R;
import com.meldadex.code.activity.CommunityAudienceActivity;
import com.meldadex.code.activity.CommunityHostChatRoomActivity;
import com.meldadex.code.activity.CommunityVideoPlayerActivity;
import com.meldadex.code.cache.PrefsStore;
import com.meldadex.code.entity.LoginInfoBean;
import com.meldadex.code.entity.live.Live;
import com.meldadex.code.util.image.LoginManager;

public class WifiTipDialog extends DialogFragment implements View.OnClickListener {

    /**
     * Non-null selects the live-room mode; null selects the video-player mode using id, url and
     * snapshot.
     */
    private Live live;
    private String id;
    public String url;
    public String snapshot;

    private TextView titleText;
    private TextView enterButton;
    private TextView noEnterButton;


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.enter_btn:
                // Both modes write KEEP_WIFI_TIP = 1 into the WIFI_TIP store after launching a
                // screen.
                PrefsStore prefsStore = new PrefsStore(getContext(), "WIFI_TIP");
                if (live == null) {
                    CommunityVideoPlayerActivity.start(getContext(), url, snapshot, id);
                    prefsStore.setInt("KEEP_WIFI_TIP", 1);
                } else {
                    LoginInfoBean loginInfoBean = LoginManager.getInstance().loadLoginInfo(getContext());
                    // With no stored login, the audience screen opens and the method returns at
                    // once, so on this path the flag is not written and the dialog is not
                    // dismissed.
                    if (loginInfoBean == null) {
                        CommunityAudienceActivity.launch(getContext(), live);
                        return;
                    }
                    String userId = loginInfoBean.id;

                    // The live's owner enters the host chat room; anyone else enters as audience.
                    if (live.userId.equals(userId)) {
                        CommunityHostChatRoomActivity.launch(getContext(), live, false);
                    }else {
                        CommunityAudienceActivity.launch(getContext(), live);
                    }
                    prefsStore.setInt("KEEP_WIFI_TIP", 1);
                }
                dismiss();
                break;
            case R.id.no_enter_btn:
                dismiss();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(true);
        setStyle(STYLE_NO_FRAME, R.style.choiceDalog);
        // Arguments are null only if the fragment was built without a factory. In that case all
        // four fields stay null and the video-player mode is used.
        Bundle arguments = getArguments();
        if (arguments != null) {
            live = arguments.getParcelable("live");
            url = arguments.getString("url");
            id = arguments.getString("id");
            snapshot = arguments.getString("snapshot");
        }

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        return inflater.inflate(R.layout.dialog_wifi_tip, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        titleText = (TextView) view.findViewById(R.id.title_txt);
        enterButton = (TextView) view.findViewById(R.id.enter_btn);
        noEnterButton = (TextView) view.findViewById(R.id.no_enter_btn);
        enterButton.setOnClickListener(this);
        noEnterButton.setOnClickListener(this);

        // The layout's text fits the live mode; the video mode replaces the title and the enter
        // text with its own string resources.
        if (live == null) {
            titleText.setText(R.string.no_wifi_look_lived);
            enterButton.setText(R.string.enter_lived_room);
        }
    }

    /**
     * Live-room factory: only the Live parcel is stored, so url, id and snapshot stay null.
     */
    public static WifiTipDialog newInstance(Live live) {
        WifiTipDialog dialog = new WifiTipDialog();
        Bundle bundle = new Bundle();
        bundle.putParcelable("live", live);
        dialog.setArguments(bundle);
        return dialog;
    }

    public static WifiTipDialog newInstance(String id, String url, String snapshot) {
        WifiTipDialog dialog = new WifiTipDialog();
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putString("snapshot", snapshot);
        bundle.putString("id", id);
        dialog.setArguments(bundle);
        return dialog;
    }

}
