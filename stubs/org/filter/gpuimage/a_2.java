/*
 * Stand-in for the GPUImage fork's off-screen renderer (GPUImage; OpenGL, not served): loads the
 * picture scaled to the size asked, reports it loaded, and hands it back unfiltered.
 */
package org.filter.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

public class a_2 {

    /** Told when the picture given by a(File) has loaded. */
    public interface c {
        void a();
    }

    private int width, height;
    private c listener;
    private Bitmap bitmap;

    public a_2(Context context) {
    }

    public void a(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void a(c listener) {
        this.listener = listener;
    }

    public void a(File file) {
        Bitmap source = BitmapFactory.decodeFile(file.getAbsolutePath());
        bitmap = source != null && width > 0 && height > 0 ? Bitmap.createScaledBitmap(source, width, height, true) : source;
        if (listener != null) listener.a();
    }

    /**
     * Empty: the filter is ignored, unlike GPUImage, which applies it.
     */
    public void a(b filter) {
    }

    /** The picture with the current filter applied (here: unfiltered). */
    public Bitmap c() {
        return bitmap == null ? null : bitmap.copy(Bitmap.Config.ARGB_8888, false);
    }

    /** The picture as loaded. */
    public Bitmap d() {
        return bitmap;
    }
}
