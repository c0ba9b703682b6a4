/*
 * Listener given the current text after each change.
 */
package com.meldadex.code.callback;

public interface TextCallback {
    public void onTextChanged(String text);
}
