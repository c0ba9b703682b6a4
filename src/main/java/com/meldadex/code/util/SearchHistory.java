/*
 * Keeps a most-recent-first list of search keys as one JSON string under SearchKey in a named
 * preferences file. addItem reloads the list into the history field, then moves a case-insensitive
 * match to the front, or inserts the key there and drops the last entry when the list is full.
 * removeItem, clearAll and moveToTop work on that same cached field, so their results depend on
 * what was last loaded.
 */
package com.meldadex.code.util;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.meldadex.code.cache.PrefsStore;
import com.meldadex.code.util.image.GsonHelper;

import java.util.ArrayList;
import java.util.List;

public class SearchHistory {
    private final PrefsStore prefs;
    private ArrayList<String> history;
    private int maxSize = 10;

    public SearchHistory(Context context) {
        prefs = new PrefsStore(context, "SearchHistory");
    }

    public SearchHistory(Context context, String fileName) {
        prefs = new PrefsStore(context, fileName);
    }

    public void addItem(String key) {
        if (StringUtils.isBlank(key)) {
            return;
        }
        // loadAll also sets the history field to the list it returns, so this local and
        // this.history refer to one list.
        ArrayList<String> history = loadAll();
        boolean found = false;
        int size = history.size();
        int matchIndex = -1;
        // The loop keeps going after a hit, so when stored keys differ only in case, the index of
        // the last match is the one moved.
        for (int i = 0; i < size; i++) {
            String keys = history.get(i).toString();
            if (key.equalsIgnoreCase(keys)) {
                matchIndex = i;
                found = true;
            }
        }
        // only drop the oldest entry when a new key is added to a full list
        if (!found && size == maxSize) {
            this.history.remove(maxSize - 1);
        }
        if (!found) {
            this.history.add(0, key);
        } else {
            moveToTop(key, matchIndex);
        }
        saveAll(this.history);
    }

    public void setMaxSize(int num) {
        this.maxSize = num;
    }

    public void saveAll(ArrayList<String> history) {
        // An empty or null list is not stored as "[]"; the whole preferences file is cleared
        // instead.
        if (history != null && history.size() > 0) {
            prefs.setString("SearchKey", GsonHelper.getInstance().gson.toJson(history));
        } else {
            clearAll();
        }
    }

    public ArrayList<String> loadAll() {
        history = new ArrayList<String>();
        String shistory = prefs.getString("SearchKey");
        if (TextUtils.isEmpty(shistory)) {
            return history;
        }
        ArrayList<String> tmp = GsonHelper.getInstance().gson.fromJson(shistory, new TypeToken<List<String>>() {
        }
                .getType());
        if (tmp != null && tmp.size() != 0) {
            history.addAll(tmp);
        }
        return history;
    }

    public void removeItem(String key) {
        if (history == null || history.size() == 0) {
            history = loadAll();
        }
        if (history != null && history.size() > 0) {
            if (history.contains(key)) {
                history.remove(key);
            }
            saveAll(history);
        }
    }

    public void clearAll() {
        // Clears the cached history only if it was loaded.
        if (history != null) {
            history.clear();
        }
        prefs.clear();
    }

    public void moveToTop(String key, int index) {
        try {
            if (StringUtils.isBlank(key)) {
                return;
            }
            // The index must be a valid index in the current history field.
            history.remove(index);
            history.add(0, key);
            prefs.setString("SearchKey", GsonHelper.getInstance().gson.toJson(history));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
