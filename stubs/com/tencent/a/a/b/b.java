/* Stand-in for the WeChat OpenSDK (not served; obfuscated name of BaseResp): a() is the type, a the error code. */
package com.tencent.a.a.b;

public abstract class b {
    public int a;

    public abstract int a();
}
