package com.meldadex.code.network2;

public final class R {
 
    private R() {
    }
}
