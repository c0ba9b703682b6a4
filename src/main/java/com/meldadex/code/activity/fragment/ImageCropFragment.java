/*
 * Lets the user pan and zoom a picture inside a square view as wide as the screen, then cuts the
 * chosen part out of the file. onActivityCreated stores the EXIF GPS position on the host
 * ImageCropActivity. onViewCreated sizes the view, loads the file with Glide and, on the first
 * layout that has a display rect, records that rect and sets the zoom values. The next-step button
 * runs cropImage, which maps the on-screen rect onto a downsampled, EXIF-rotated bitmap and keeps
 * the result on the activity. It then writes the result as a JPEG on an AsyncTask and opens
 * ImageFilterActivity. An ImageSelectComplete event on EventBus finishes the host.
 */
package com.meldadex.code.activity.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.github.chrisbanes.photoview.PhotoView;
import com.github.chrisbanes.photoview.PhotoViewAttacher;
import com.meldadex.code.R;
import com.meldadex.code.activity.ImageCropActivity;
import com.meldadex.code.activity.ImageFilterActivity;
import com.meldadex.code.base.BaseAbsImgSelectActivity;
import com.meldadex.code.entity.ImageSelectComplete;
import com.meldadex.code.entity.LocationInfo;
import com.meldadex.code.util.ImageUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ImageCropFragment extends Fragment implements View.OnClickListener {

    /**
     * Comes from the arguments and stays null when none were given.
     */
    String filePath;

    PhotoView photoView;
    PhotoViewAttacher attacher;

    /**
     * Corners of the display rect captured once at first layout, in view pixels; cropImage mixes
     * them with the current rect.
     */
    PointF topLeft, bottomRight;

    public final int portraitMode = 1;
    public final int landscapeMode = 2;
    /**
     * Stays 0 until updateCropRect runs on first layout, which the crop branch in cropImage relies
     * on.
     */
    public int cropMode = 0;

    int screenWidth;
    /**
     * Scale at which the image first covers the square.
     */
    float minScale = 0;

    /**
     * Set by cropImage and cleared in startFilterActivity, so taps during decoding and saving are
     * ignored.
     */
    boolean isCropping = false;

    public static ImageCropFragment newInstance(String filePath) {
        ImageCropFragment fragment = new ImageCropFragment();
        Bundle args = new Bundle();
        args.putString("filePath", filePath);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            filePath = getArguments().getString("filePath");
        }
        EventBus.getDefault().register(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The cast requires the host to be an ImageCropActivity.
        ImageCropActivity activity = (ImageCropActivity) getActivity();

        // GPS tags are read through getLatLong, which also applies the hemisphere references; a
        // missing or unreadable position ends up as a null location instead of throwing.
        try {
            if (TextUtils.isEmpty(filePath)) {
                activity.location = null;
            } else {
                ExifInterface exifInterface = new ExifInterface(filePath);
                float[] latLong = new float[2];
                // getLatLong returns false when the tags are absent, and the location is then
                // cleared.
                if (exifInterface.getLatLong(latLong)) {
                    activity.location = new LocationInfo(latLong[0], latLong[1]);
                } else {
                    activity.location = null;
                }
            }
        } catch (IOException | NumberFormatException e) {
            e.printStackTrace();
            activity.location = null;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_crop_image, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must run before the layout params below, which read the cached screenWidth.
        getScreenWidth();
        photoView = (PhotoView) view.findViewById(R.id.iv_photo);
        // Square layout params of screenWidth on both sides; the parent must accept RelativeLayout
        // params.
        photoView.setLayoutParams(new RelativeLayout.LayoutParams(screenWidth, screenWidth));
        view.findViewById(R.id.cropImage_image_reset).setOnClickListener(this);

        attacher = new PhotoViewAttacher(photoView);
        attacher.b(true);
        photoView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // The display rect exists only once the image is loaded; removing the listener
                // first makes this setup run once, so later layouts keep the user's zoom.
                if (attacher.getDisplayRect() != null) {
                    photoView.removeOnLayoutChangeListener(this);
                    updateCropRect();
                    RectF rect = attacher.getDisplayRect();
                    // scale at which the image covers the square crop area
                    float scaleWidth = screenWidth * 1f / rect.width();
                    float scaleHeight = screenWidth * 1f / rect.height();
                    minScale = Math.max(scaleWidth, scaleHeight);
                    float min = Math.min(scaleWidth, scaleHeight);
                    // Takes the larger of the two: at most 0.25 below minScale but not under the
                    // smaller ratio. Example: a 1080x720 rect on a 1080-pixel screen gives 1 and
                    // 1.5, so minScale is 1.5 and min is 1.25.
                    min = minScale - 0.25f < min ? min : minScale - 0.25f;
                    // Continuing the example, maxScale is 4.5 and the midpoint passed below is
                    // (4.5 + 1.25) / 2 = 2.875.
                    float maxScale = minScale + 3;
                    attacher.e(maxScale);
                    attacher.d((maxScale + min) / 2);
                    attacher.c(min);
                    // The image starts at minScale, filling the square on both sides.
                    attacher.setScale(minScale, true);
                }
            }
        });

        Glide.with(this).load(filePath).dontAnimate().into(photoView);

        view.findViewById(R.id.cropImage_txt_nextStep).setOnClickListener(this);
        view.findViewById(R.id.cropImage_txt_preStep).setOnClickListener(this);
    }

    /**
     * Reads only the bounds first, then decodes with the smaller of the two width and height
     * ratios to the screen. Example: 4000x3000 on 1080x1920 gives ceil(3.70)=4 and ceil(1.56)=2,
     * so the sample size is 2.
     */
    public Bitmap decodeSampledBitmap(String file) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file, options);
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        int widthSimpleSize = (int) Math.ceil(options.outWidth * 1f / dm.widthPixels);
        int heightSimpleSize = (int) Math.ceil(options.outHeight * 1f / dm.heightPixels);
        int simpleSize = Math.min(widthSimpleSize, heightSimpleSize);
        if (simpleSize > 1) {
            options.inSampleSize = simpleSize;
        }
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(file, options);
        return bitmap;
    }

    /**
     * Only the three rotation orientations are applied; any other value or a read error returns
     * the bitmap unchanged.
     */
    private Bitmap rotateByExif(Bitmap bitmap, String path) {
        int degrees = 0;
        try {
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                degrees = 90;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                degrees = 180;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                degrees = 270;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (degrees == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Snapshot of the rect at the starting scale; a square image counts as landscape.
     */
    private void updateCropRect() {
        RectF rect = attacher.getDisplayRect();
        topLeft = new PointF(rect.left, rect.top);
        bottomRight = new PointF(rect.right, rect.bottom);
        if (rect.width() >= rect.height()) {
            cropMode = landscapeMode;
        } else {
            cropMode = portraitMode;
        }
    }


    /**
     * The first positive value is cached, so later calls skip the display query.
     */
    public int getScreenWidth() {
        if (screenWidth > 0) {
            return screenWidth;
        }
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);
        screenWidth = dm.widthPixels;
        return screenWidth;
    }

    private void startFilterActivity(String filePath, BaseAbsImgSelectActivity activity) {
        // Clearing the guard allows cropping again after returning from the filter screen.
        isCropping = false;
        Intent intent = new Intent(getActivity(), ImageFilterActivity.class);
        intent.putExtra("croppedMapPath", filePath);
        intent.putExtra("widthHeightRatio", activity.croppedBitmap.getWidth() * 1.0f / activity.croppedBitmap.getHeight());
        getActivity().startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        int itemId = v.getId();
        if (R.id.cropImage_image_reset == itemId) {
            attacher.f(minScale);
        } else if (R.id.cropImage_txt_preStep == itemId) {
            getActivity().finish();
        } else if (R.id.cropImage_txt_nextStep == itemId) {
            cropImage();
        }
    }

    private void cropImage() {
        if (isCropping) {
            return;
        }
        isCropping = true;
        RectF rect = attacher.getDisplayRect();
        PointF titleLT,titleRB;
        // In landscape the horizontal bounds come from the first-layout rect and the vertical ones
        // from the current rect; portrait does the reverse.
        if (cropMode == landscapeMode) {
            titleLT = new PointF(topLeft.x, rect.top);
            titleRB = new PointF(bottomRight.x, rect.bottom);
        } else {
            titleLT = new PointF(rect.left, topLeft.y);
            float rightX = rect.right > bottomRight.y ? bottomRight.y : rect.right;
            titleRB = new PointF(rightX, bottomRight.y);
            if (titleLT.x < 0) {
                titleLT.x = 0f;
            }
        }

        // The bottom is limited to the square's height and the top, below, to 0, keeping the crop
        // inside the visible square.
        if (titleRB.y > screenWidth) {
            titleRB.y = screenWidth;
        }

        float imageW = rect.width();
        float imageH = rect.height();
        if (titleLT.y < 0) {
            titleLT.y = 0f;
        }

        Bitmap bitmap = rotateByExif(decodeSampledBitmap(filePath), filePath);
        // Screen offsets are scaled by bitmap size over displayed size. Example: rect left -100,
        // width 1440, crop x 0 and bitmap width 2000 give startX = 2000*100/1440 = 138.
        int startX = (int) (bitmap.getWidth() * (titleLT.x - rect.left) / imageW);
        int startY = (int) (bitmap.getHeight() * (titleLT.y - rect.top) / imageH);
        int cropW = (int) (bitmap.getWidth() * (titleRB.x - titleLT.x) / imageW);
        int cropH = (int) (bitmap.getHeight() * (titleRB.y - titleLT.y) / imageH);

        BaseAbsImgSelectActivity activity = (BaseAbsImgSelectActivity) getActivity();
        // Kept on the activity because startFilterActivity reads its width and height for the
        // ratio extra.
        activity.croppedBitmap = Bitmap.createBitmap(bitmap, startX, startY, cropW, cropH, new Matrix(), true);
        // A millisecond timestamp names the file inside the cache directory.
        File file = new File(ImageUtils.getCacheDirectory(getActivity().getApplicationContext()), System.currentTimeMillis() + ".jpg");
        // The file is written on a background task, and the filter screen is started once the
        // write has finished.
        saveBitmap(activity.croppedBitmap, file);
    }

    /**
     * Writes JPEG at quality 100; the path is returned even when the file could not be opened, and
     * the filter screen opens only if the fragment is still attached.
     */
    public void saveBitmap(final Bitmap bitmap, final File file) {
        new AsyncTask<Void, Integer, String>() {
            @Override
            protected String doInBackground(Void... params) {
                File parent = file.getParentFile();
                if (!parent.exists()) {
                    parent.mkdirs();
                }
                try {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, new FileOutputStream(file));
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                return file.getAbsolutePath();
            }

            @Override
            protected void onPostExecute(String fileName) {
                super.onPostExecute(fileName);
                if (getActivity() != null) {
                    startFilterActivity(fileName, (BaseAbsImgSelectActivity) getActivity());
                }
            }
        }.execute();
    }

    /**
     * Runs on the main thread and closes the host once image selection completes.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ImageSelectComplete imageSelectComplete) {
        getActivity().finish();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in onCreate.
        EventBus.getDefault().unregister(this);
    }
}
