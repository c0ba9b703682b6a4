package com.obrefen.dace.utils;

import java.nio.charset.StandardCharsets;

public class HashUtils {
    /** 64位FNV-1a哈希, 16进制 */
    public static String hash64Hex(String text) {
        long hash = 0xcbf29ce484222325L;
        for (byte b : text.getBytes(StandardCharsets.UTF_8)) {
            // The byte is masked to 0..255 so non-ASCII UTF-8 bytes are not sign-extended.
            hash ^= (b & 0xff);
            hash *= 0x100000001b3L;
        }
        // %016x keeps leading zeros, so the result is always 16 characters.
        return String.format("%016x", hash);
    }
}
