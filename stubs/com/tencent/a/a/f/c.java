/* Stand-in for the WeChat OpenSDK (the served one is not used, see README; obfuscated name of IWXAPIEventHandler). */
package com.tencent.a.a.f;

public interface c {
    void onReq(com.tencent.a.a.b.a_2 req);

    void onResp(com.tencent.a.a.b.b resp);
}
