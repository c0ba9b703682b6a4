/*
 * Stand-in for the GPUImage fork's preview view (GPUImageView; an OpenGL surface, not served): shows
 * the picture at the width/height ratio asked and saves it unfiltered to the pictures folder.
 */
package org.filter.gpuimage;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class GPUImageView extends ImageView {

    /** Told the path of the saved picture. */
    public interface c {
        void c(String path);
    }

    private float ratio;
    private File file;

    public GPUImageView(Context context) {
        super(context);
    }

    public GPUImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRatio(float ratio) {
        this.ratio = ratio;
        requestLayout();
    }

    public void setImage(File file) {
        this.file = file;
        setImageBitmap(BitmapFactory.decodeFile(file.getPath()));
    }

    /**
     * Empty: the filter is ignored, unlike GPUImage, which renders through it.
     */
    public void setFilter(b filter) {
    }

    /** Renders again. */
    public void a() {
        invalidate();
    }

    /** Saves the shown picture as folder/name under the pictures directory, then tells the listener. */
    public void a(String folder, String name, final c listener) {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), folder);
        final File out = new File(dir, name);
        try {
            dir.mkdirs();
            InputStream in = new FileInputStream(file);
            OutputStream os = new FileOutputStream(out);
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) os.write(buf, 0, n);
            in.close();
            os.close();
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                listener.c(out.getAbsolutePath());
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (ratio <= 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        int width = MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(width, Math.round(width / ratio));
    }
}
