package com.obrefen.dace.utils;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPOutputStream;

public class HttpUrlHelper {
    /** gzip压缩后Base64编码 */
    public static String GZIPBase64Encode(String text) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        GZIPOutputStream gzip = new GZIPOutputStream(out);
        gzip.write(text.getBytes(StandardCharsets.UTF_8));
        // close() writes the gzip trailer. Without it, toByteArray() would hold a truncated
        // stream.
        gzip.close();
        // NO_WRAP gives one line with no newline characters.
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }
}
