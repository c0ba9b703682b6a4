package com.meldadex.code.util.image;

public class CrashReporter {
}
