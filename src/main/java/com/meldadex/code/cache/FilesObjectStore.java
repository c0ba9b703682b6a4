package com.meldadex.code.cache;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * One serialized object kept in a file of the app's files dir.
 */
public class FilesObjectStore<T> {
    protected final String key;

    public FilesObjectStore(String key) {
        this.key = key;
    }

    protected File file(Context context) {
        return new File(context.getFilesDir(), key);
    }

    public boolean exists(Context context) {
        return file(context).exists();
    }

    public boolean save(Context context, T value) {
        // Saving null removes the file, so load then returns null.
        if (value == null) {
            return delete(context);
        }
        // Overwrites any earlier content. A value that is not Serializable fails the write, and
        // false is returned.
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file(context)))) {
            out.writeObject(value);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @SuppressWarnings("unchecked")
    public T load(Context context) {
        File f = file(context);
        if (!f.exists()) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(f))) {
            // The cast is unchecked: a stored object of another type fails where the caller uses
            // it, not here.
            return (T) in.readObject();
        } catch (Exception e) {
            // Missing, corrupt or unreadable files all come back as null.
            e.printStackTrace();
            return null;
        }
    }

    public boolean delete(Context context) {
        return file(context).delete();
    }
}
