/*
 * Declares ProxyState, a source-only annotation with no members.
 */
package com.meldadex.code.util;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface StateConstants {
    @Retention(RetentionPolicy.SOURCE)
    @interface ProxyState {
    }
}
