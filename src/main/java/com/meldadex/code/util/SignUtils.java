package com.meldadex.code.util;

import android.util.Base64;

import java.security.MessageDigest;

/**
 * Hashes sent to the server and used for cache names: lower-case hex MD5 (passwords, request
 * signatures, file names); toBytes reads Base64 data (preview pixels).
 */
public class SignUtils {

    public static String md5(String s) {
        try {
            // Any failure, a null string included, is thrown as IllegalStateException.
            byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Two lower-case hex digits per byte, 32 characters in all.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static byte[] toBytes(String base64) {
        // DEFAULT accepts line breaks; malformed input throws IllegalArgumentException.
        return Base64.decode(base64, Base64.DEFAULT);
    }
}
