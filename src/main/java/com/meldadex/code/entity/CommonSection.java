/*
 * Pairs a scheme URL with a payload of any type T; serialization fails at runtime if data is not
 * Serializable.
 */
package com.meldadex.code.entity;

import java.io.Serializable;

public class CommonSection<T> implements Serializable{
    public String schemeUrl;
    public T data;

    public CommonSection(String schemeUrl, T data) {
        this.schemeUrl = schemeUrl;
        this.data = data;
    }
}
