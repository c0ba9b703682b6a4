package com.meldadex.code.cache;

import android.content.Context;

import com.meldadex.code.util.image.GsonHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;

/**
 * One object kept as JSON in a file of the app's files dir.
 */
public class JsonFileStore<T> {
    private final String key;

    public JsonFileStore(String key) {
        this.key = key;
    }

    private File file(Context context) {
        // The suffix keeps these files apart from FilesObjectStore files with the same key.
        return new File(context.getFilesDir(), key + ".json");
    }

    public boolean save(Context context, T value) {
        // UTF-8 on both write and read, so the text round-trips whatever the default charset is.
        try (Writer out = new OutputStreamWriter(new FileOutputStream(file(context)), "UTF-8")) {
            GsonHelper.getInstance().gson.toJson(value, out);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * type must match what was saved; a missing or unparsable file gives null.
     */
    public T load(Context context, Class<T> type) {
        File f = file(context);
        if (!f.exists()) {
            return null;
        }
        try (Reader in = new InputStreamReader(new FileInputStream(f), "UTF-8")) {
            return GsonHelper.getInstance().gson.fromJson(in, type);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public boolean delete(Context context) {
        return file(context).delete();
    }
}
