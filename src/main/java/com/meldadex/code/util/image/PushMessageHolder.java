package com.meldadex.code.util.image;

public class PushMessageHolder {
    private static final PushMessageHolder INSTANCE = new PushMessageHolder();

    public static PushMessageHolder getInstance() {
        return INSTANCE;
    }
}
