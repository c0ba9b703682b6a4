/* Stand-in for the WeChat OpenSDK (not served; obfuscated name of BaseReq): a request sent through IWXAPI. */
package com.tencent.a.a.b;

public abstract class a_2 {
}
