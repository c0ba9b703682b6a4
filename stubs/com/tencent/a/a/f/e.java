/*
 * Stand-in for the WeChat OpenSDK (the served one is not used, see README; obfuscated name of WXAPIFactory). The WeChat client is never
 * present here: the API reports it not installed, sends nothing and delivers no response, so a payment stays unpaid.
 */
package com.tencent.a.a.f;

import android.content.Context;
import android.content.Intent;

public final class e {
    private e() {
    }

    public static b a(Context context, String appId) {
        return new b() {
            @Override
            public boolean a(String id) {
                return true;
            }

            @Override
            public boolean a() {
                return false;
            }

            @Override
            public int b() {
                return 0;
            }

            @Override
            public boolean a(com.tencent.a.a.b.a_2 req) {
                return false;
            }

            @Override
            public boolean a(Intent intent, c handler) {
                return false;
            }
        };
    }
}
