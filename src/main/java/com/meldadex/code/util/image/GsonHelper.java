package com.meldadex.code.util.image;

import com.google.gson.Gson;

/**
 * The app's shared Gson (no type adapters registered).
 */
public class GsonHelper {
    private static final GsonHelper INSTANCE = new GsonHelper();
    public final Gson gson = new Gson();

    public static GsonHelper getInstance() {
        return INSTANCE;
    }
}
