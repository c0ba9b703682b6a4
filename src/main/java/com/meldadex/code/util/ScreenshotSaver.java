package com.meldadex.code.util;

public class ScreenshotSaver {
}
