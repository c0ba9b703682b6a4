/*
 * Plays a video full screen in landscape. The address comes from the launching intent's "webUrl"
 * extra or, failing that, from the "url" query parameter of the intent's data URI, and the screen
 * closes at once if neither gives one. loadContent connects the shared VideoPlayer singleton to
 * the cover view, then either resumes playback already under way (when "isContinue" is true) or
 * starts the URL afresh. The close and detail controls release the player before finishing, while
 * full-screen and back only pause it.
 */
package com.meldadex.code.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.meldadex.code.R;
import com.meldadex.code.util.image.VideoPlayer;
import com.meldadex.code.util.StringUtils;
import com.meldadex.code.view.LoadingDialogs;
import com.meldadex.code.view.VideoPlayerCoverView;
import com.meldadex.router.Router;

/**
 * 视频落地页
 */
public class VideoActivity extends BaseActivity {

    /**
     * The "" default is overwritten by getStringExtra, which can return null, so the checks below
     * treat null and empty alike.
     */
    private String webUrl = "";
    private String schemaUrl;

    private VideoPlayerCoverView playerCoverView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Landscape is fixed before the base class and the layout are set up.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_layout);
        loadContent();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so playback restarts whenever the activity comes back to the
        // foreground, not only after onCreate.
        VideoPlayer.getInstance().play();
    }

    public void loadContent() {
        LoadingDialogs.showLoading(this, "\u6b63\u5728\u52a0\u8f7d\u4e2d.....");
        Intent intent = getIntent();
        boolean isContinue = false;
        if (intent != null) {
            webUrl = intent.getStringExtra("webUrl");
            isContinue = intent.getBooleanExtra("isContinue", false);
            schemaUrl = intent.getStringExtra("schemaUrl");
            // Fallback path: a missing or empty extra with data carrying ?url=X leaves webUrl as
            // X.
            if (TextUtils.isEmpty(webUrl)) {
                Uri uri = getIntent().getData();
                if (uri != null) {
                    webUrl = uri.getQueryParameter("url");
                }
            }
        }

        // With no address at all the activity finishes before playerCoverView is assigned, which
        // is why onDestroy checks it for null.
        if (StringUtils.isEmpty(webUrl)) {
            finish();
            return;
        }

        playerCoverView = (VideoPlayerCoverView) findViewById(R.id.video_cover);
        // The cover view becomes the player's listener before play or playUrl is called below.
        VideoPlayer.getInstance().setListener(playerCoverView);
        playerCoverView.showVideo();
        // onClick compares the ids of the close, full-screen and detail controls, so the cover
        // view is expected to pass those clicks on to this listener.
        playerCoverView.setOnClickListener(VideoActivity.this);
        playerCoverView.setFullScreenStatus(true);
        // When continuing, webUrl is only used for the emptiness check and is not reloaded.
        if (isContinue) {
            VideoPlayer.getInstance().play();
        } else {
            VideoPlayer.getInstance().playUrl(VideoActivity.this.getApplicationContext(), webUrl, null);
        }

        // schemaUrl may be null when the extra was absent.
        playerCoverView.setDetailIconStatus(schemaUrl);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // Close releases the player, while full-screen only pauses it; both branches detach the
        // video and finish.
        if (R.id.item_player_video_image_close == viewId) {
            VideoPlayer.getInstance().release();
            playerCoverView.removeVideo();
            VideoActivity.this.finish();
        } else if (R.id.item_player_video_image_fullScreen == viewId) {
            VideoPlayer.getInstance().pause();
            playerCoverView.removeVideo();
            VideoActivity.this.finish();
        }

        // 详情按钮：跳转到 schemaUrl 中 target 参数指定的链接
        if (viewId == R.id.item_player_video_lab) {
            // A null schemaUrl makes Uri.parse throw, and so does any failure in Router.open. The
            // catch absorbs these and the activity stays open with the player untouched.
            try {
                Uri uri = Uri.parse(schemaUrl);
                String targetString = uri.getQueryParameter("target");
                Router.getInstance().open(this, targetString, null);
                VideoPlayer.getInstance().release();
                playerCoverView.removeVideo();
                VideoActivity.this.finish();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    public void onBackPressed() {
        // Back pauses rather than releases the shared player.
        super.onBackPressed();
        VideoPlayer.getInstance().pause();
        playerCoverView.removeVideo();
    }

    @Override
    protected void onDestroy() {
        if (playerCoverView != null) {
            // Detaching the video and dropping the reference here covers exits that bypass onClick
            // and onBackPressed.
            playerCoverView.removeVideo();
            playerCoverView = null;
        }
        super.onDestroy();
    }
}
