package com.meldadex.code.util;

public class TitleItemDecoration {
}
