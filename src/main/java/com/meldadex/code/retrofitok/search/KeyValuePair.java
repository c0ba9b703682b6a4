/*
 * Pair of a string key and value, set once in the constructor and exposed only through getters.
 */
package com.meldadex.code.retrofitok.search;

public class KeyValuePair {
    private String key;
    private String value;

    public KeyValuePair(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
