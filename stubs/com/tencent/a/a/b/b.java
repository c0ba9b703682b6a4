/* Stand-in for the WeChat OpenSDK (the served one is not used, see README; obfuscated name of BaseResp): a() is the type, a the error code. */
package com.tencent.a.a.b;

public abstract class b {
    public int a;

    public abstract int a();
}
