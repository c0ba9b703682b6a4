package com.meldadex.mylibrary;

public final class R {
    private R() {
    }
}
