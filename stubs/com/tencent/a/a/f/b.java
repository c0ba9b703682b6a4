/* Stand-in for the WeChat OpenSDK (the served one is not used, see README; obfuscated name of IWXAPI). */
package com.tencent.a.a.f;

import android.content.Intent;

public interface b {
    boolean a(String appId);

    boolean a();

    int b();

    boolean a(com.tencent.a.a.b.a_2 req);

    boolean a(Intent intent, c handler);
}
