/* Stand-in for the Qiniu upload SDK (not served): asked whether an upload is to stop. */
package com.qiniu.android.storage;

public interface UpCancellationSignal {
    boolean isCancelled();
}
