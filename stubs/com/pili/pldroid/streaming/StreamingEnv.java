/* Stand-in for the Pili streaming SDK (not served; camera, GL and native encoder): set-up, which needs nothing here. */
package com.pili.pldroid.streaming;

import android.content.Context;

public final class StreamingEnv {
    private StreamingEnv() {
    }

    public static void init(Context context) {
    }
}
