/*
 * Listener given an item id paired with a local reference string.
 */
package com.meldadex.code.callback;

public interface PairCallback {

    public void onPairResult(String itemId, String localRef);
}
