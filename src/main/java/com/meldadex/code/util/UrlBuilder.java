package com.meldadex.code.util;

import android.text.TextUtils;

/**
 * making url builder much easier. Typical case is meant for built first part of url using a base class and altering some parameters based on some user setting.
 * use truncateToBase to reset to base url;
 */
public class UrlBuilder {
    /**
     * Only text past baseLength is changed by truncateToBase, so the base URL stays as given.
     */
    private StringBuffer buffer = new StringBuffer();
    private int baseLength = 0;

    public UrlBuilder(String baseUrl) {
        baseLength = baseUrl.length();
        buffer.append(baseUrl);
    }

    /**
     * Empty values are skipped; the first parameter gets "?" and later ones "&". Values are not
     * encoded.
     */
    public UrlBuilder appendParam(String param, String value) {
        if (TextUtils.isEmpty(value)) {
            return this;
        }
        // A "?" already in the base URL makes the first parameter use "&".
        if (buffer.indexOf("?") == -1) {
            buffer.append("?").append(param).append("=").append(value);
        } else {
            buffer.append("&").append(param).append("=").append(value);
        }
        return this;
    }

    public void truncateToBase() {
        buffer.delete(baseLength, buffer.length());
    }

    public String toUrl() {
        return buffer.toString();
    }

    public void appendRaw(String str) {
        if (TextUtils.isEmpty(str)) {
            return;
        }
        buffer.append(str);
    }

    /**
     * Param and value are joined with no separator, so the caller must include it.
     */
    public void appendPair(String param, String value) {
        if (TextUtils.isEmpty(value)) {
            return;
        }
        buffer.append(param);
        buffer.append(value);
    }
}
