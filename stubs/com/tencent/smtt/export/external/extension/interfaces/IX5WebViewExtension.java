/* Stand-in for the Tencent X5 SDK (not served): the X5 core's extra settings; absent here (getX5WebViewExtension is null). */
package com.tencent.smtt.export.external.extension.interfaces;

public interface IX5WebViewExtension {
    void setScrollBarFadingEnabled(boolean enabled);
}
