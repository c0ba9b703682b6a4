/*
 * Shows the image from the "avatarPath" extra full screen in a zoomable PhotoView and lets the
 * user save it. A confirmed single tap closes the screen. A long press asks for storage write
 * permission, then opens a SaveImageDialog tagged "saveAvatar". The save itself arrives through
 * EventBus: the string event "saveAvatar" makes the activity write the decoded bitmap to the
 * gallery, so nothing is saved until loading has produced a bitmap.
 */
package com.meldadex.code.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.Glide;
import com.github.chrisbanes.photoview.PhotoView;
import com.meldadex.code.R;
import com.meldadex.code.activity.fragment.SaveImageDialog;
import com.meldadex.code.util.ImageUtils;
import com.meldadex.code.util.StringUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;

public class AvatarActivity extends BaseActivity {

    private PhotoView photoView;

    private String avatarPath;
    /**
     * Set only when the downloaded bytes decode; while it is null, for example when the default
     * drawable is shown, saving does nothing.
     */
    private Bitmap avatarBitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_avatar);

        avatarPath = getIntent().getStringExtra("avatarPath");

        // Registered before any save can be requested and unregistered in onDestroy.
        EventBus.getDefault().register(this);

        initPhotoView();
        loadAvatar();
    }

    private void initPhotoView() {
        photoView = findViewById(R.id.dialog_avatar_pv);

        // A confirmed single tap closes the viewer; both double-tap callbacks return false.
        photoView.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                AvatarActivity.this.finish();
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                return false;
            }

            @Override
            public boolean onDoubleTapEvent(MotionEvent e) {
                return false;
            }
        });

        photoView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                requestSavePermission();
                return true;
            }
        });
    }

    private void loadAvatar() {
        if (StringUtils.isEmpty(avatarPath)) {
            photoView.setImageResource(R.drawable.bg_information_default0036);
        } else {
            // Glide fetches the image as JPEG bytes at quality 80, scaled to fit within 2048 by
            // 2048, with both disk and memory caches bypassed. The bytes are decoded here so the
            // same Bitmap can be saved later.
            Glide.with(this).load(avatarPath)
                    .asBitmap()
                    .toBytes(Bitmap.CompressFormat.JPEG, 80)
                    .fitCenter()
                    .override(2048, 2048)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true)
                    .into(new SimpleTarget<byte[]>() {

                @Override
                public void onLoadStarted(Drawable placeholder) {

                }

                @Override
                public void onResourceReady(byte[] resource, com.bumptech.glide.request.animation.GlideAnimation<? super byte[]> glideAnimation) {
                    // A failed decode leaves the view unchanged and the bitmap null.
                    avatarBitmap = BitmapFactory.decodeByteArray(resource, 0, resource.length);
                    if (avatarBitmap != null) {
                        photoView.setImageBitmap(avatarBitmap);
                    }
                }

                @Override
                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                    photoView.setImageResource(R.drawable.bg_information_default0036);
                }
            });
        }
    }

    public void requestSavePermission() {
        // Below API 23 permissions are granted at install time, so the save dialog opens directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                // Both branches send the same request with code 10, which is the code
                // onRequestPermissionsResult checks for.
                if (shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    requestPermissions(
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            10);
                } else {
                    requestPermissions(
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            10);
                }
            } else {
                showSaveDialog();
            }
        } else {
            showSaveDialog();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first grant result is checked because only one permission is requested.
        if (requestCode == 10) {
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                showSaveDialog();
            } else {
                showToastById(R.string.write_external_storage_permission_tips);
            }
        }
    }

    private void showSaveDialog() {
        // The tag given here is the same string onEventMainThread checks for.
        SaveImageDialog saveImageDialog = SaveImageDialog.newInstance("saveAvatar");
        // commitAllowingStateLoss lets the dialog be added even after the activity's state has
        // been saved.
        getSupportFragmentManager().beginTransaction().add(saveImageDialog, "picture").commitAllowingStateLoss();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String type) {
        // Every String posted on the default EventBus reaches this method; only "saveAvatar" is
        // handled.
        if (type.equals("saveAvatar")) {
            saveAvatarToGallery();
        }
    }

    private void saveAvatarToGallery() {
        if (avatarBitmap != null) {
            ImageUtils.saveBitmapToGallery(this, avatarBitmap);
            showToastById(R.string.save_photo_sucess);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
