package com.obrefen.dace.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 发送失败的数据暂存为文件(每次一个), 总大小不超过cacheSize, 下次发送时按时间顺序读取.
 */
public class CacheUtils {
    /**
     * Null until init(). Until then getCacheList() is empty and writeToFile() returns false.
     */
    private static File dir;
    /**
     * The default is 1024 * 1024 = 1,048,576 bytes for all cached files together.
     */
    private static long cacheSize = 1024 * 1024;

    public static void init(Context context) {
        dir = new File(context.getFilesDir(), "dace_cache");
        dir.mkdirs();
    }

    public static void setCacheSize(long size) {
        cacheSize = size;
    }

    public static List<File> getCacheList() {
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return new ArrayList<>();
        }
        // Names begin with the millisecond time, so while those have equal digit counts, path
        // order is write order.
        Arrays.sort(files);
        return new ArrayList<>(Arrays.asList(files));
    }

    public static String readText(String name) {
        File file = new File(dir, name);
        byte[] data = new byte[(int) file.length()];
        try (FileInputStream in = new FileInputStream(file)) {
            int read = 0;
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                if (n < 0) break;
                read += n;
            }
            return new String(data, 0, read, StandardCharsets.UTF_8);
        } catch (Exception e) {
            // Any read failure, including a missing file, gives null.
            return null;
        }
    }

    public static boolean deleteFile(String name) {
        return new File(dir, name).delete();
    }

    public static boolean writeToFile(String content) {
        if (dir == null) {
            return false;
        }
        byte[] data = content.getBytes(StandardCharsets.UTF_8);
        long used = 0;
        for (File file : getCacheList()) {
            used += file.length();
        }
        // A full cache refuses the new entry and keeps the old files. Example: 1,048,000 used +
        // 600 new > 1,048,576, so false.
        if (used + data.length > cacheSize) {
            return false;
        }
        // The nanoTime suffix keeps two writes in the same millisecond from sharing a name.
        File file = new File(dir, System.currentTimeMillis() + "_" + System.nanoTime());
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
            return true;
        } catch (Exception e) {
            // A partly written file is removed so it is not read back later.
            file.delete();
            return false;
        }
    }
}
