/* Stand-in for the WeChat OpenSDK (the served one is not used, see README; obfuscated name of PayReq): the fields of a pay request. */
package com.tencent.a.a.e;

public class b extends com.tencent.a.a.b.a_2 {
    public String c_3;
    public String d;
    public String e;
    public String f;
    public String g;
    public String h;
    public String i;
    public String j;
}
