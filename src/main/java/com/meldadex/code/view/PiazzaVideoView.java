/*
 * Shows a cover picture and an icon and, for items of type 2 with a video URL, plays a muted,
 * looping video from a cache file named by the MD5 of that URL. setData either resumes the
 * prepared player, loads the cached path, or starts downloadVideo. downloadVideo streams the
 * response into the cache file and, if the view is shown and still bound to the same URL, starts
 * playback on the UI thread. The downloadUrl field marks the download in flight so repeated binds
 * do not start it twice. The icon hides once the first frame renders and reappears on a player
 * error, which deletes the cache file and downloads it again.
 */
package com.meldadex.code.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.pili.pldroid.player.PLMediaPlayer;
import com.pili.pldroid.player.widget.PLVideoTextureView;
import com.meldadex.code.R;
import com.meldadex.code.entity.PiazzaItem;
import com.meldadex.code.network.ApiClient;
import com.meldadex.code.util.ImageUtils;
import com.meldadex.code.util.SignUtils;
import com.meldadex.code.util.StringUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class PiazzaVideoView extends FrameLayout implements PLMediaPlayer.OnCompletionListener, PLMediaPlayer.OnErrorListener, PLMediaPlayer.OnInfoListener, PLMediaPlayer.OnPreparedListener {

    private PLVideoTextureView videoView;
    private ImageView iconView;
    private ImageView coverView;
    private PiazzaItem item;
    /**
     * URL of the download in flight, or null; downloadVideo sets it, and its callbacks clear it
     * only while it still equals their own URL.
     */
    private String downloadUrl;
    /**
     * Captured in onPrepared; setData compares its data source with the cache path to see whether
     * the file is already loaded.
     */
    private PLMediaPlayer mediaPlayer;

    public PiazzaVideoView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_piazza_video_image, this, true);

        videoView = (PLVideoTextureView) findViewById(R.id.view_video);
        iconView = (ImageView) findViewById(R.id.view_video_icon);
        coverView = (ImageView) findViewById(R.id.view_video_cover);
        videoView.setLooping(true);
        videoView.setOnPreparedListener(this);
        videoView.setDisplayAspectRatio(2);
        videoView.setOnErrorListener(this);
        videoView.setOnCompletionListener(this);
        videoView.setOnInfoListener(this);
        //静音
        videoView.setVolume(0, 0);
    }


    public void setData(PiazzaItem item) {
        iconView.setVisibility(VISIBLE);
        loadImage(iconView, item.coverIcon);
        loadImage(coverView, item.picUrl);
        // Only type-2 items with a non-empty URL get video; all other items hide the video view
        // and show just the two images.
        if (!StringUtils.isEmpty(item.videoUrl) && item.type == 2) {
            File cacheFile = new File(ImageUtils.getCacheDirectory(getContext()), SignUtils.md5(item.videoUrl));
            videoView.setVisibility(VISIBLE);
            // The cache file is written in place by downloadVideo, so while any download is marked
            // it may be incomplete and is not played.
            if (cacheFile.exists() && TextUtils.isEmpty(downloadUrl)) {
                //本地存在
                if (mediaPlayer != null && TextUtils.equals(mediaPlayer.getDataSource(), cacheFile.getAbsolutePath())) {
                    iconView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (iconView == null) {
                                return;
                            }
                            iconView.setVisibility(GONE);
                        }
                    },300);
                    videoView.start();
                } else {
                    // A different source is loaded; the icon then stays until onInfo reports the
                    // first rendered frame.
                    videoView.setVideoPath(cacheFile.getAbsolutePath());
                }
            } else {
                // Also reached when the file exists but a download is marked; downloadVideo
                // returns at once if that download is for the same URL.
                downloadVideo(item.videoUrl, cacheFile);
            }
        } else {
            videoView.setVisibility(GONE);
        }
        // item is assigned last; the download callback compares the URL against item.videoUrl when
        // it runs, so a rebind in between stops stale playback.
        this.item = item;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if(videoView != null && videoView.isPlaying()) {
            videoView.pause();
        }
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Only video items react: playback pauses when the view is no longer shown, and resumes
        // only if the cache file exists.
        if(videoView != null && item != null && item.type == 2) {
            if (!isShown() && videoView.isPlaying()) {
                videoView.pause();
            } else if (isShown() && !videoView.isPlaying() && isVideoCached()) {
                videoView.start();
            }
            videoView.setFocusable(false);
        }
    }

    private void downloadVideo(final String url, final File cacheFile) {
        // An empty URL or one already downloading is skipped; a new URL replaces the marker, and
        // the older request's callbacks then leave the marker untouched.
        if (StringUtils.isEmpty(url) || TextUtils.equals(url, downloadUrl)) {
            return;
        }
        downloadUrl = url;
        ApiClient.request(url, null, null, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (TextUtils.equals(url, downloadUrl)) {
                    downloadUrl = null;
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A failed HTTP status clears the marker, so a later request for the same URL
                // can retry.
                if (!response.isSuccessful()) {
                    if (TextUtils.equals(url, downloadUrl)) {
                        downloadUrl = null;
                    }
                    return;
                }
                InputStream inputStream = null;
                FileOutputStream outputStream = null;
                try {
                    byte[] buffer = new byte[4096];
                    inputStream = response.body().byteStream();
                    outputStream = new FileOutputStream(cacheFile);
                    // Copies the body in 4096-byte chunks until read returns -1.
                    int length = inputStream.read(buffer);
                    while (length != -1) {
                        outputStream.write(buffer, 0, length);
                        length = inputStream.read(buffer);
                    }
                    outputStream.flush();
                    // post moves the player calls onto the UI thread; if the view is hidden, the
                    // file stays cached for a later setData or visibility change.
                    if (videoView != null && isShown()) {
                        videoView.post(new Runnable() {
                            @Override
                            public void run() {
                                // The view may have been rebound to another item during the
                                // download; then nothing is played.
                                if (item == null || !TextUtils.equals(url, item.videoUrl)) {
                                    return;
                                }
                                videoView.setVideoPath(cacheFile.getAbsolutePath());
                                videoView.start();
                            }
                        });
                    }
                } catch (Exception e) {
                    // Any failure while copying deletes the partial file, so isVideoCached and
                    // setData never treat it as complete.
                    cacheFile.delete();
                } finally {
                    // The marker, if it still belongs to this URL, is cleared whether the copy
                    // succeeded or threw, allowing a later retry.
                    if (TextUtils.equals(url, downloadUrl)) {
                        downloadUrl = null;
                    }
                    try {
                        if (inputStream != null) {
                            inputStream.close();
                        }
                        if (outputStream != null) {
                            outputStream.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    public void loadImage(ImageView imageView, String url) {
        // dontAnimate makes Glide set the image without its default transition.
        Glide.with(getContext()).load(url).dontAnimate().into(imageView);
    }

    @Override
    public boolean onError(PLMediaPlayer plMediaPlayer, int i) {
        iconView.post(new Runnable() {
            @Override
            public void run() {
                if (iconView != null) {
                    iconView.setVisibility(VISIBLE);
                }
            }
        });
        // The cached file is treated as bad: it is deleted and fetched again, and the icon is
        // shown over the view meanwhile.
        File cacheFile = new File(ImageUtils.getCacheDirectory(getContext()), SignUtils.md5(item.videoUrl));
        cacheFile.delete();
        //播放异常
        downloadVideo(item.videoUrl, cacheFile);
        return false;
    }

    /**
     * Reports true only for a type-2 item with a URL whose cache file exists; onVisibilityChanged
     * uses it as a resume guard.
     */
    private boolean isVideoCached() {
        if(item != null && item.type == 2 && !StringUtils.isEmpty(item.videoUrl)) {
            File cacheFile = new File(ImageUtils.getCacheDirectory(getContext()), SignUtils.md5(item.videoUrl));
            return cacheFile.exists();
        }
        return false;
    }

    @Override
    public void onCompletion(PLMediaPlayer plMediaPlayer) {

    }

    @Override
    public boolean onInfo(PLMediaPlayer plMediaPlayer, int what, int i1) {
        switch (what) {
            // Hiding the icon only on the first rendered frame keeps the images covering the view
            // until video pixels actually appear.
            case PLMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                //首帧绘制完成
                if (iconView != null && iconView.getVisibility() != GONE) {
                    iconView.setVisibility(GONE);
                }
                break;
        }
        return false;
    }

    @Override
    public void onPrepared(PLMediaPlayer plMediaPlayer) {
        mediaPlayer = plMediaPlayer;
    }
}
