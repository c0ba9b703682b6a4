package com.base.databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Shares one SQLiteDatabase through a reference count: the first open() opens it and the matching
 * last close() closes it. Every open() must be balanced by exactly one close().
 */
public class DBOperation {

    @Retention(RetentionPolicy.SOURCE)
    public @interface TableNames {}

    private static DBOperation instance;
    private AppDatabaseHelper dbHelper;
    private SQLiteDatabase database;
    private AtomicInteger openCount = new AtomicInteger(0);

    private DBOperation() {}

    private Context appContext;

    /**
     * Must be called before the first database access, because open() builds the helper from
     * appContext.
     */
    public DBOperation withContext(Context context) {
        this.appContext = context.getApplicationContext();
        return this;
    }


    public static DBOperation getInstance() {
        if (instance == null) {
            synchronized (DBOperation.class) {
                if (instance == null) {
                    instance = new DBOperation();
                }
            }
        }
        return instance;
    }

    public void execSql(String sql) {
        try {
            open();
            database.execSQL(sql);
            close();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Leaves the reference count raised. The caller must call close() once after finishing with
     * the cursor. Returns null if the query throws.
     */
    public Cursor query(String tableName, String[] columns, String selection, String[] selectionArgs) {
        Cursor cursor = null;
        try {
            open();
            cursor = database.query(tableName, columns, selection, selectionArgs, null, null, null,
                    null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cursor;
    }

    private synchronized DBOperation open() {
        // Only the 0 to 1 transition opens the database. Nested calls reuse the handle already
        // open.
        if (openCount.incrementAndGet() == 1) {
            // Opening new database
            if (dbHelper == null) {
                dbHelper = new AppDatabaseHelper(appContext);
            }
            database = dbHelper.getWritableDatabase();
        }
        return this;
    }

    public synchronized void close() {
        try {
            // Only the 1 to 0 transition closes the database, so callers still holding it are not
            // cut off.
            if (openCount.decrementAndGet() == 0) {
                // Closing database
                if (database != null && database.isOpen()) {
                    database.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * close() in finally keeps the count balanced on every return path. Query exceptions are not
     * caught here and reach the caller.
     */
    public boolean hasDislikedAd(String id) {
        try {
            open();
            Cursor c = database.query("dislikeAds", new String[] { "adId" }, "adId=?",
                    new String[] { id }, null, null, null);
            if (c == null) {
                return false;
            }
            c.moveToFirst();
            if (!c.isAfterLast()) {
                c.close();
                return true;
            } else {
                c.close();
                return false;
            }
        } finally {
            close();
        }
    }

    public long addDislikedAd(String id) {
        long result = 0;
        try {
            open();
            ContentValues cv = new ContentValues();
            cv.put("adId", id);
            // With CONFLICT_IGNORE, an id that is already stored leaves the row unchanged and the
            // insert returns -1. If an exception occurs first, 0 is returned.
            result = database.insertWithOnConflict("dislikeAds", null, cv,
                    SQLiteDatabase.CONFLICT_IGNORE);
            close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public void insertRouter(ContentValues values) {
        try {
            open();
            // When the integrity check fails, the row is silently not written.
            if (database != null && database.isDatabaseIntegrityOk()) {
                // scheme is the primary key, so CONFLICT_REPLACE overwrites any earlier route for
                // the same scheme.
                database.insertWithOnConflict("router", null, values,
                        SQLiteDatabase.CONFLICT_REPLACE);
            }
            close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public ContentValues getRouter(String originalUrl) {
        try {
            open();
            Cursor cursor = database.query("router", null,
                    "scheme=?", new String[] {originalUrl},
                    null, null, null);

            if (cursor == null || cursor.getCount() <= 0) {
                close();
                return null;
            }
            cursor.moveToFirst();
            int type = cursor.getInt(cursor.getColumnIndex("type"));
            String destActivityName = cursor.getString(cursor.getColumnIndex("destActivityName"));
            ContentValues values = new ContentValues(4);
            values.put("type", type);
            values.put("destActivityName", destActivityName);
            cursor.close();
            close();

            return values;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
