/* Stand-in for the WeChat OpenSDK (the served one is not used, see README; obfuscated name of WXLaunchMiniProgram): mini-program request and response. */
package com.tencent.a.a.c;

public final class j {
    private j() {
    }

    public static class a_2 extends com.tencent.a.a.b.a_2 {
        public String c;
        public String d;
        public int e;
    }

    public static class b extends com.tencent.a.a.b.b {
        public String e;

        @Override
        public int a() {
            return 19;
        }
    }
}
