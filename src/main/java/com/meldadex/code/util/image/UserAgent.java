package com.meldadex.code.util.image;

public class UserAgent {
    private static final UserAgent INSTANCE = new UserAgent();

    public static UserAgent getInstance() {
        return INSTANCE;
    }
}
