package com.meldadex.common;

public final class R {
    private R() {
    }
}
