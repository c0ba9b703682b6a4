package com.meldadex.code.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.hardware.Camera;
import android.net.Uri;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.meldadex.code.AppRunner;
import com.meldadex.code.AppTest;
import com.meldadex.code.activity.ScanActivity;
import com.meldadex.code.activity.ScanCodeResultActivity;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The scan screen's decode path: camera preview frames (NV21) holding a code made with ZXing's encoder. */
public class CaptureManagerTest extends AppTest {

    /** The code drawn black on white, centred in a preview frame of the camera's size: the frame's Y plane, then chroma. */
    static byte[] frame(Camera camera, BarcodeFormat format, String text, int w, int h, boolean turned) throws Exception {
        Camera.Size size = camera.getParameters().getPreviewSize();
        BitMatrix code = new MultiFormatWriter().encode(text, format, w, h);
        // NV21 is a full-size Y plane plus half as many bytes of interleaved chroma. A 640×480
        // preview needs 307200 + 153600 = 460800 bytes.
        byte[] nv21 = new byte[size.width * size.height * 3 / 2];
        // 0xEB and 0x10 are video-range white and black luma; the whole frame starts white.
        java.util.Arrays.fill(nv21, (byte) 0xEB);
        // Sizes come from the matrix, not from w and h, because the encoder may enlarge it. turned
        // swaps them for a quarter turn.
        int cw = turned ? code.getHeight() : code.getWidth();
        int ch = turned ? code.getWidth() : code.getHeight();
        int ox = (size.width - cw) / 2;
        int oy = (size.height - ch) / 2;
        for (int y = 0; y < ch; y++) {
            for (int x = 0; x < cw; x++) {
                // Frame pixel (x, y) reads code pixel (y, height − 1 − x), so the code's rows
                // become the frame's columns.
                boolean black = turned ? code.get(y, code.getHeight() - 1 - x) : code.get(x, y);
                nv21[(oy + y) * size.width + ox + x] = (byte) (black ? 0x10 : 0xEB);
            }
        }
        // Neutral chroma (0x80) keeps the frame grey. It is written after the Y loop, over the
        // initial fill.
        java.util.Arrays.fill(nv21, size.width * size.height, nv21.length, (byte) 0x80);
        return nv21;
    }

    static ScanActivity scanner() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        AppRunner.idle(500); // routes are registered in the background at start
        return Robolectric.buildActivity(ScanActivity.class).setup().get();
    }

    static Intent resultOf(ScanActivity scan) throws Exception {
        // Polls for 30 × 100 ms = 3 s, so a null result always costs the full 3 s.
        for (int t = 0; t < 3000; t += 100) {
            AppRunner.idle(100);
            Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (i != null) {
                return i;
            }
        }
        return null;
    }

    @Test
    public void qrCodeInPreviewOpensActivationPageAndEndsScan() throws Exception {
        ScanActivity scan = scanner();
        Camera camera = Camera.open();
        scan.getCaptureManager().onPreviewFrame(frame(camera, BarcodeFormat.QR_CODE, "MDX-7Q21", 240, 240, false), camera);
        Intent result = resultOf(scan);
        assertEquals(ScanCodeResultActivity.class.getName(), result.getComponent().getClassName());
        // The decoded text is appended to the activation address and passed on as the url query
        // parameter.
        assertEquals("http://m.company.example/activate/MDX-7Q21", Uri.parse(result.getDataString()).getQueryParameter("url"));
        assertTrue(scan.isFinishing());
        // a single scan: later frames are not decoded
        scan.getCaptureManager().onPreviewFrame(frame(camera, BarcodeFormat.QR_CODE, "MDX-OTHER", 240, 240, false), camera);
        assertNull(resultOf(scan));
    }

    @Test
    public void barCodeHeldUprightIsDecodedTurned() throws Exception {
        ScanActivity scan = scanner();
        Camera camera = Camera.open();
        // Turned, the 300×80 code stands 80 wide and 300 tall. The preview must be at least that
        // size, or the offsets go negative and indexes leave the array.
        scan.getCaptureManager().onPreviewFrame(frame(camera, BarcodeFormat.CODE_128, "6901234567", 300, 80, true), camera);
        Intent result = resultOf(scan);
        assertEquals("http://m.company.example/activate/6901234567", Uri.parse(result.getDataString()).getQueryParameter("url"));
    }
}
