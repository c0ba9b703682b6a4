package com.meldadex.code.network;

import java.util.LinkedHashMap;

/**
 * Form fields of a POST, in the order they were added.
 */
public class FormParams extends LinkedHashMap<String, String> {

    /**
     * Returns this so adds can be chained. A repeated key keeps its first position but takes the
     * new value.
     */
    public FormParams add(String key, String value) {
        put(key, value);
        return this;
    }
}
