/* Stand-in for the WeChat OpenSDK (the served one is not used, see README; obfuscated name of BaseReq): a request sent through IWXAPI. */
package com.tencent.a.a.b;

public abstract class a_2 {
}
